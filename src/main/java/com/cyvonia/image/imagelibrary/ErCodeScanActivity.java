/*
 * Scans QR codes and, for one that splits into an invoice's comma-separated fields, sends those
 * fields as JSON to the invoicecheck service, passing the returned data to a static callback. The
 * base URL comes from the launching intent in initViews and is registered with RetrofitUrlManager
 * before each request. setInvoiceScannerCallBack has to be called before a check succeeds, since
 * the success path calls the stored callback directly. After a failed check or a network error
 * scanning resumes after 500 ms; after a success it stays stopped.
 */
package com.cyvonia.image.imagelibrary;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.cyvonia.image.BaseActivity;
import com.cyvonia.image.bean.InvoiceCheckBean;
import com.cyvonia.image.bean.InvoiceScannerBean;
import com.cyvonia.image.http.Params;
import com.cyvonia.image.http.ResponseTransformer;
import com.cyvonia.image.http.RetrofitHelper;
import com.cyvonia.image.http.SchedulerProvider;
import com.cyvonia.image.inter.InvoiceScannerCallBack;
import com.cyvonia.image.utils.DialogUtil;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

import io.reactivex.functions.Consumer;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ErCodeScanActivity extends BaseActivity implements
        OnScannerCompletionListener {

    private ScannerView scannerView;
    private TextView title_name;
    /**
     * Static, so it is shared by every instance and stays set after this screen closes.
     */
    private static InvoiceScannerCallBack invoiceScannerCallBack;


    public static void setInvoiceScannerCallBack(InvoiceScannerCallBack invoiceScannerCallBack) {
        ErCodeScanActivity.invoiceScannerCallBack = invoiceScannerCallBack;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_er_code_scan;
    }

    @Override
    protected void initViews() {
        scannerView = (ScannerView) findViewById(R.id.scannerView);
        title_name = findViewById(R.id.title_name);
        scannerView.setOnScannerCompletionListener(this);
        title_name.setText("二维码扫描");
        // The archive server of the invoice check, as the other screens take it from the intent.
        Params.BaseUrl = getIntent().getStringExtra("BaseUrl");
    }

    @Override
    protected void onResume() {
        scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        scannerView.onPause();
        super.onPause();
    }

    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // rawResult.toString() gives the decoded text, which is split at each comma;
        // invoiceScanner reads fields 1 to 6.
        String str = rawResult.toString();
        String[] splite = str.split(",");
        // Fewer than 8 fields, or a date shorter than yyyyMMdd, is no invoice code: scanning goes
        // on after 500 ms.
        if (splite.length >= 8 && splite[5].length() >= 8) {
            invoiceScanner(splite);
        } else {
            scannerView.restartPreviewAfterDelay(500);
        }
    }

    /**
     * 此方法请求接口识别发票信息
     */
    @SuppressLint("CheckResult")
    public void invoiceScanner(String[] splite) {
        DialogUtil.progressDialog(this, "识别中...");
        InvoiceScannerBean invoiceScannerBean = new InvoiceScannerBean();
        // The tax number is a fixed value. Fields map as 2 to invoicecode, 3 to invoicenum, 4 to
        // notaxmoney and 5 to the date.
        invoiceScannerBean.setTaxno("910000000000000000");
        invoiceScannerBean.setInvoicecode(splite[2]);

        invoiceScannerBean.setInvoicenum(splite[3]);
        invoiceScannerBean.setInvoicedate(FormatDate(splite[5]));
        // Field 1 equal to "01" sends an empty check code; any other value sends field 6, which
        // exists because the caller required at least 8 fields.
        if (splite[1].equals("01")) {
            invoiceScannerBean.setCheckcode("");
        } else {
            invoiceScannerBean.setCheckcode(splite[6]);
        }

        invoiceScannerBean.setNotaxmoney(splite[4]);

        Gson gson = new Gson();
        String json = gson.toJson(invoiceScannerBean);
        // The bean goes out as a UTF-8 JSON body; the first argument "99" is passed to
        // invoicecheck as given.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUrlManager.getInstance().putDomain("putFile", Params.BaseUrl);
        RetrofitHelper.getInstance().getService()
                .invoicecheck("99", body)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.<InvoiceCheckBean>handleResult())
                .subscribe(new Consumer<InvoiceCheckBean>() {
                    @Override
                    public void accept(InvoiceCheckBean invoiceCheckBean) throws Exception {
                        // The progress dialog is closed after the toast in both branches; on
                        // success the preview is not restarted, so no further code is scanned.
                        if (invoiceCheckBean.isSuccess()) {
                            Toast.makeText(ErCodeScanActivity.this, "识别成功", Toast.LENGTH_SHORT).show();
                            invoiceScannerCallBack.InvoiceMessage(invoiceCheckBean.getData());
                        } else {
                            Toast.makeText(ErCodeScanActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
                            scannerView.restartPreviewAfterDelay(500);
                        }
                        DialogUtil.dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The dialog is closed first, and the preview resumes after 500 ms so the
                        // user can scan again.
                        DialogUtil.dismissDialog();
                        Toast.makeText(ErCodeScanActivity.this, "网络异常，请稍后重试！！！", Toast.LENGTH_SHORT).show();
                        scannerView.restartPreviewAfterDelay(500);
                    }
                });
    }

    /**
     * Reads the first eight characters as yyyyMMdd and returns them as yyyy-MM-dd, e.g. "12345678"
     * gives "1234-56-78". Characters past the eighth are dropped. A shorter string throws, which
     * the length check in onScannerCompletion rules out.
     */
    public String FormatDate(String str) {
        String year = str.substring(0, 4);
        String month = str.substring(4, 6);
        String day = str.substring(6, 8);
        String date = year + "-" + month + "-" + day;
        return date;
    }
}
