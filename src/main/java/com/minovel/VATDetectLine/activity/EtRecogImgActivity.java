/*
 * Lets the user pick an invoice image from the gallery, runs it through the EInvoiceAPI
 * recognition kernel and hands the recognised fields back as JSON. onCreate copies data files,
 * initialises the kernel and launches the picker. onActivityResult resolves the picked image to a
 * file path, shows it, recognises it on a worker thread and fills a ResultAdapter back on the UI
 * thread. The confirm button serialises the adapter's list through the static callback. The kernel
 * is shared between the worker, the buttons and onDestroy, and the destroyed flag and the progress
 * dialog decide who releases it.
 */
package com.minovel.VATDetectLine.activity;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.VATDetectLine.R;
import com.minovel.VATDetectLine.adapter.ResultAdapter;
import com.minovel.VATDetectLine.utils.ConstantUtil;
import com.minovel.VATDetectLine.utils.StreamUtil;
import com.minovel.VATDetectLine.utils.VatResultCallback;
import com.minovel.einvoice.EInvoiceAPI;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EtRecogImgActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and outlives them; setVatResultCallBack must have
     * been called before confirm is pressed, since onClick invokes it without a null check.
     */
    private static VatResultCallback vatResultCallBack;
    private ProgressDialog progress;// 对话框
    private LinearLayout llDiscern;//识别中
    private ImageView ivPic;//显示图片
    private TextView tvFailedResult;//识别结果
    private ListView resultListView;//识别结果
    private static final int IMPORT_RECOG_CODE = 102;//选择相册是否成功返回
    private ArrayList<String> mResultList = null;// 识别结果保持在这个链表里面
    private EInvoiceAPI eiapi = null;//识别接口
    /**
     * Set by onDestroy and read by the recognition callback on the UI thread, which then releases
     * the kernel itself if it is still held.
     */
    private boolean destroyed;
    private ResultAdapter resultAdapter;
    /**
     * Read once when the activity is constructed; it also names the licence file, so a different
     * id points at a different licence file.
     */
    private String UserID = ConstantUtil.getUserId();
    private String imagePath = "";//选择照片路径

    public static void setVatResultCallBack(VatResultCallback vatResultCallBack) {
        EtRecogImgActivity.vatResultCallBack = vatResultCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etop_activity_vat_discern);
        ivPic = (ImageView) findViewById(R.id.iv_pic_etop);
        llDiscern = (LinearLayout) findViewById(R.id.ll_discern_etop);
        tvFailedResult = (TextView) findViewById(R.id.tv_failed_result_etop);
        resultListView = (ListView) findViewById(R.id.lv_result_etop);
        Button btnCertain = (Button) findViewById(R.id.btn_title_certain);
        Button btnReturn = (Button) findViewById(R.id.btn_title_return);

        // 复制训练库
        try {
            // Runs before kernel initialisation; an IOException is only printed, so initialisation
            // still proceeds even if the copy failed.
            StreamUtil.copyDataBase(this);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // 初始化识别组件
        if (eiapi == null) {
            eiapi = new EInvoiceAPI();

            //授权文件路径
            String cacheDir = getExternalCacheDir().getPath();
            // For example, a cache directory a/cache and user id u1 give a/cache/u1.lic.
            String FilePath = cacheDir + "/" + UserID + ".lic";

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
            // A non-zero return only shows a toast; eiapi stays non-null, so recognition is still
            // attempted after a failed init.
            int nRet = eiapi.EIKernalInit("", FilePath, UserID, 21, 2, telephonyManager, this);
            if (nRet != 0) {
                Toast.makeText(getApplicationContext(), "激活失败", Toast.LENGTH_SHORT).show();
            }
        }

        //初始化选择窗口，让用户选择需要识别的图片
        Intent selectIntent = new Intent(Intent.ACTION_PICK);
        selectIntent.setType("image/*");
        // If no app can handle the pick, nothing is launched and the screen stays empty until a
        // button is pressed.
        if (selectIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(selectIntent, IMPORT_RECOG_CODE);
        }
        btnCertain.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Confirm: with an adapter present, its fifteen entries become named JSON fields under
        // StateCode 0; with none (no recognition ran, or it failed), only StateCode -1 is sent.
        if (i == R.id.btn_title_certain) {
            JSONObject tmpobj = new JSONObject();
            String tmpresult = "";
            if (resultAdapter != null) {
                // Indices 0 to 14 line up with the results gathered in onActivityResult:
                // EIGetResult 1 to 12 fill indices 0 to 11 and 15 to 17 fill 12 to 14, so
                // invoiceSheets at index 14 comes from EIGetResult(17).
                ArrayList<String> resultList = resultAdapter.getResultList();
                try {
                    tmpobj.put("StateCode", "0");
                    tmpobj.put("invoiceCode", resultList.get(0));//发票代码
                    tmpobj.put("invoiceNum", resultList.get(1));//发票号码
                    tmpobj.put("invoiceMakeDate", resultList.get(2));//开票日期
                    tmpobj.put("purchaseTaxNo", resultList.get(3));//购方识别号
                    tmpobj.put("saleTaxNo", resultList.get(4));//销方识别号
                    tmpobj.put("invoiceMoney", resultList.get(5));//发票金额
                    tmpobj.put("sumMoney", resultList.get(6));//含税总金额
                    tmpobj.put("invoiceTax", resultList.get(7));//发票税额
                    tmpobj.put("validCode", resultList.get(8));//校验码
                    tmpobj.put("purchaseName", resultList.get(9));//购方名称
                    tmpobj.put("saleName", resultList.get(10));//销方名称
                    tmpobj.put("DXJE", resultList.get(11));//大写金额
                    tmpobj.put("DYFPDM", resultList.get(12));//抵扣发票代码
                    tmpobj.put("DYFPHM", resultList.get(13));//抵扣发票号码
                    tmpobj.put("invoiceSheets", resultList.get(14));//发票卷号
                    // On a JSONException tmpresult keeps its initial value, and that is still
                    // delivered to the callback below.
                    tmpresult = tmpobj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    tmpobj.put("StateCode", "-1");
                    tmpresult = tmpobj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            vatResultCallBack.getResult(tmpresult);
            finish();
        } else if (i == R.id.btn_title_return) {
            // Return: releases the kernel and closes without calling the callback, so the caller
            // receives no result at all.
            if (progress != null) {
                progress.dismiss();//弹窗停止
            }
            if (eiapi != null) {
                eiapi.EIKernalUnInit();
                eiapi = null;
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // resultCode is not checked; only a null data Intent closes the screen.
            if (requestCode == IMPORT_RECOG_CODE) {
                if (data == null) {//如果路径返回为空，关闭此页面
                    finish();
                } else {
                    Uri imageFileUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Asks the media provider for the file-system path of the picked image; when
                    // the resolver returns no cursor, the URI's own path is used instead.
                    Cursor cursor = getContentResolver().query(imageFileUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            imagePath = cursor.getString(columnIndex);
                        } finally {
                            // Closed in finally so the cursor is released even if reading the
                            // column throws.
                            cursor.close();
                        }
                    } else {
                        imagePath = imageFileUri.getPath();
                    }

                    //选择好照片以后显示照片
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    ivPic.setImageBitmap(bitmap);

                    // Recreated for each pick so results from an earlier image are not mixed in;
                    // if eiapi is null it stays empty and no adapter is built.
                    mResultList = new ArrayList<>();
                    if (eiapi != null) {
                        progress = ProgressDialog.show(this, "", "正在识别...");
                        // Recognition blocks, so it runs off the UI thread; widgets and fields are
                        // touched again only inside runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 0 means success; any other value shows the failure text instead
                                // of the list.
                                final int nRet = eiapi.EIRecognizeImagePath(imagePath);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (nRet == 0) {
                                            // Gathers results 1 to 12, then 15 to 17, fifteen
                                            // entries in all, in the order the confirm button
                                            // reads them; results 13 and 14 are skipped.
                                            for (int i = 1; i < 13; i++) {
                                                mResultList.add(eiapi.EIGetResult(i));
                                            }
                                            for (int i = 15; i < 18; i++) {
                                                mResultList.add(eiapi.EIGetResult(i));
                                            }
                                            resultAdapter = new ResultAdapter(EtRecogImgActivity.this, mResultList);
                                            resultListView.setAdapter(resultAdapter);
                                            resultListView.setVisibility(View.VISIBLE);
                                        } else {
                                            tvFailedResult.setText("识别失败!\r\n请重新拍照!");
                                            tvFailedResult.setVisibility(View.VISIBLE);
                                        }
                                        if (progress != null) {
                                            progress.dismiss();
                                        }
                                        // A screen destroyed while this ran left the kernel to it.
                                        if (destroyed && eiapi != null) {
                                            eiapi.EIKernalUnInit();
                                            eiapi = null;
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the path lookup or setup is only printed, and the screen stays
            // open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the release decision, so a callback still queued on the UI thread knows it
        // must release the kernel if this method does not.
        destroyed = true;
        // A recognition still running (its dialog shows) holds the kernel and releases it when it
        // ends.
        boolean recognising = progress != null && progress.isShowing();
        if (progress != null) {
            progress.dismiss();
        }
        if (eiapi != null && !recognising) {
            eiapi.EIKernalUnInit();
            eiapi = null;
        }
    }
}
