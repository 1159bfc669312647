/*
 * Recognises a camera-captured invoice image and returns the recognised fields as JSON. onCreate
 * reads crop coordinates and the capture mode from the Intent, takes the image bytes from
 * DataUtil, initialises the EInvoiceAPI kernel and starts recognition at once. OCRDiscern
 * recognises on a worker thread and saves the processed image. Back on the UI thread it shows that
 * image, fills the result list and releases the kernel, so each instance recognises one image.
 * Confirm delivers JSON through the static callback; return and back both reopen VatScanActivity
 * with the same auto-photo setting.
 */
package com.minovel.VATDetectLine.activity;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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
import com.minovel.VATDetectLine.utils.DataUtil;
import com.minovel.VATDetectLine.utils.ImgFileNameUtil;
import com.minovel.VATDetectLine.utils.VatResultCallback;
import com.minovel.einvoice.EInvoiceAPI;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VATDiscernActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Static and shared across instances; must be set before confirm is pressed, since onClick
     * calls it without a null check.
     */
    private static VatResultCallback vatResultCallBack;
    private Bitmap bitmap;
    private ProgressDialog progress;// 对话框
    private LinearLayout llDiscern; //识别中
    private ImageView ivPic;    //显示图片
    private TextView tvFailedResult;    //识别结果
    private ListView resultListView;    //识别结果
    private ArrayList<String> mResultList = null;// 识别结果保持在这个链表里面
    private EInvoiceAPI eiapi = null; //识别接口
    private ResultAdapter resultAdapter;
    private int[] m_lineX;  //裁剪图片坐标x
    private int[] m_lineY;  //裁剪图片坐标y
    private String strCaptureFilePath;    //原始图片路径
    private String strCropFilePath; //裁剪图片路径
    /**
     * Handed back to VatScanActivity when retaking, so the scan screen reopens in the same mode.
     */
    private boolean isAutoPhoto;    //是否自动拍照
    private String UserID = ConstantUtil.getUserId();

    public static void setVatResultCallBack(VatResultCallback vatResultCallBack){
        VATDiscernActivity.vatResultCallBack = vatResultCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etop_activity_vat_discern);
        ivPic = (ImageView) findViewById(R.id.iv_pic_etop);
        llDiscern = (LinearLayout)findViewById(R.id.ll_discern_etop);
        tvFailedResult = (TextView) findViewById(R.id.tv_failed_result_etop);
        resultListView = (ListView) findViewById(R.id.lv_result_etop);
        Button btnCertain = (Button) findViewById(R.id.btn_title_certain);
        Button btnReturn = (Button) findViewById(R.id.btn_title_return);

        Intent intent = getIntent();
        m_lineX = intent.getIntArrayExtra("m_lineX");
        m_lineY = intent.getIntArrayExtra("m_lineY");
        strCaptureFilePath= intent.getStringExtra("strCaptureFilePath");
        // Defaults to false when the extra is missing.
        isAutoPhoto = intent.getBooleanExtra("isAutoPhoto", false);
        // Must return a non-null array, since its length is read straight away and passed to the
        // kernel together with the bytes.
        byte[] txtimagebuff = DataUtil.getData();
        int nlen = txtimagebuff.length;

        // 初始化识别组件
        if (eiapi == null) {
            eiapi = new EInvoiceAPI();

            //授权文件路径
            String cacheDir = getExternalCacheDir().getPath();
            String FilePath = cacheDir + "/" + UserID + ".lic";

            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
            // A non-zero return only shows a toast; the recognition below still runs with this
            // eiapi.
            int nRet = eiapi.EIKernalInit("", FilePath, UserID, 21, 2, telephonyManager, VATDiscernActivity.this);
            if (nRet != 0) {
                Toast.makeText(getApplicationContext(), "激活失败", Toast.LENGTH_SHORT).show();
            }
        }
        btnCertain.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        // Called last, after the listeners are set, so the buttons already respond while
        // recognition runs.
        OCRDiscern(txtimagebuff, nlen, m_lineX, m_lineY);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Same JSON shape as EtRecogImgActivity: fifteen list entries mapped to named fields under
        // StateCode 0, or only StateCode -1 when recognition produced no adapter.
        if (i == R.id.btn_title_certain) {
            JSONObject tmpobj = new JSONObject();
            String tmpresult = "";
            if (resultAdapter != null) {
                // Indices 12 to 14 hold EIGetResult 15 to 17, because OCRDiscern skips results 13
                // and 14.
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
            if (progress != null) {
                progress.dismiss();//弹窗停止
            }
            // While a recognition still runs ("识别中" shows), it holds the kernel and releases it
            // when it ends.
            if (eiapi != null && llDiscern.getVisibility() != View.VISIBLE) {
                eiapi.EIKernalUnInit();
                eiapi = null;
            }
            // Return always reopens the scanner rather than delivering a result.
            startCameraActivity();
        }
    }

    /**
     * 识别程序
     *
     * @param txtimagebuff  图片数据
     * @param nlen  图片数据长度
     * @param m_lineX   裁剪图片坐标x
     * @param m_lineY   裁剪图片坐标y
     */
    private void OCRDiscern(final byte[] txtimagebuff, final int nlen, final int[] m_lineX, final int[] m_lineY) {
        llDiscern.setVisibility(View.VISIBLE);  //显示"识别中..."弹窗
        mResultList = new ArrayList<>();
        //裁剪后识别后图片路径
        strCropFilePath = ConstantUtil.ImgPATH + ImgFileNameUtil.pictureName("VAT") + ".jpg";
        // The path is fixed before the worker starts, so the worker that writes the image and the
        // UI-thread step that reads it use the same file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking recognition of the raw bytes using the crop lines; 0 means success.
                final int nRet = eiapi.EIRecognizePhotoEx(txtimagebuff, nlen, m_lineX, m_lineY);//识别
                // Saved whatever nRet is, so the processed image is shown even when recognition
                // fails.
                eiapi.EISaveRecogImg(strCropFilePath);//保存识别后图片
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = BitmapFactory.decodeFile(strCropFilePath);
                        ivPic.setImageBitmap(bitmap);//显示图片
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strCropFilePath))));
                        if (nRet == 0) { //识别成功
                            // Fifteen results in the order confirm reads them: 1 to 12 fill
                            // indices 0 to 11, and 15 to 17 fill 12 to 14.
                            for (int i = 1; i < 13; i++) {
                                mResultList.add(eiapi.EIGetResult(i));
                            }
                            for (int i = 15; i < 18; i++) {
                                mResultList.add(eiapi.EIGetResult(i));
                            }
                            resultAdapter = new ResultAdapter(VATDiscernActivity.this, mResultList);
                            resultListView.setAdapter(resultAdapter);
                            resultListView.setVisibility(View.VISIBLE);
                        } else { //识别失败
                            tvFailedResult.setText("识别失败!\r\n请重新拍照!");
                            tvFailedResult.setVisibility(View.VISIBLE);
                        }
                        // The kernel is released after every recognition, success or not, so eiapi
                        // is null afterwards and this instance recognises only once.
                        if (eiapi != null) {
                            eiapi.EIKernalUnInit();
                            eiapi = null;
                        }
                        llDiscern.setVisibility(View.GONE);//不显示"识别中..."弹窗
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        if (progress != null) {
            progress.dismiss();
        }
        // Reopens the scanner before the default back handling closes this screen.
        startCameraActivity();
        super.onBackPressed();
    }

    //重新拍照
    private void startCameraActivity() {
        // Passes isAutoPhoto back so the scanner keeps its capture mode, and finishes this screen
        // so it is not left on the back stack.
        Intent intent = new Intent(this, VatScanActivity.class);
        intent.putExtra("isAutoPhoto", isAutoPhoto);
        startActivity(intent);
        finish();
    }
}
