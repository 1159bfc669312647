/*
 * Runs a barcode scanner view and, when a scan decodes to comma-separated invoice data, sends
 * selected parts as JSON to an invoice-check service. onScannerCompletion filters the scanned text
 * and either calls invoiceScanner or restarts the preview. invoiceScanner maps parts by position,
 * shows a progress dialog and posts the request; each outcome dismisses the dialog. A failed check
 * or a network error restarts the preview after 500 ms, while a successful check leaves it
 * stopped.
 */
package com.cyvonia.image.imagelibrary.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.cyvonia.image.bean.InvoiceCheckBean;
import com.cyvonia.image.bean.InvoiceScannerBean;
import com.cyvonia.image.http.ResponseTransformer;
import com.cyvonia.image.http.RetrofitHelper;
import com.cyvonia.image.http.SchedulerProvider;
import com.cyvonia.image.imagelibrary.R;
import com.cyvonia.image.utils.DialogUtil;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

import io.reactivex.functions.Consumer;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ScanFragment extends Fragment implements View.OnClickListener, OnScannerCompletionListener {

    private ScannerView scannerView;
    private ImageView er_code_scan_close;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_img_sel, container, false);
        scannerView = view.findViewById(R.id.ais_srv_view);
        er_code_scan_close = view.findViewById(R.id.er_code_scan_close);
        er_code_scan_close.setOnClickListener(this);

        // Decoded scans arrive in onScannerCompletion, the only path into invoiceScanner.
        scannerView.setOnScannerCompletionListener(this);

        return view;
    }

    @Override
    public void onResume() {
        // The scanner's preview is resumed and paused together with the fragment, so it follows
        // the fragment's visibility.
        scannerView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        scannerView.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // The scanned text is split on commas. Fewer than 8 parts, or a date shorter than
        // yyyyMMdd, is no invoice code: the preview restarts after 500 ms.
        String[] splite = rawResult.toString().split(",");
        // For parts p0..p7 with p5 "12345678", both checks pass and invoiceScanner gets the array;
        // with seven parts the preview restarts. Eight parts also guarantee that index 6, read for
        // the check code, exists.
        if (splite.length >= 8 && splite[5].length() >= 8) {
            invoiceScanner(splite);
        } else {
            scannerView.restartPreviewAfterDelay(500);
        }
    }

    @SuppressLint("CheckResult")
    public void invoiceScanner(final String[] splite) {
        // The dialog stays up until one of the two consumers below dismisses it.
        DialogUtil.progressDialog(getContext(), "识别中...");

        InvoiceScannerBean invoiceScannerBean = new InvoiceScannerBean();
        invoiceScannerBean.setTaxno("9144040057317581XJ");
        // Parts map by position: 2 is the code, 3 the number, 4 the amount and 5 the date, which
        // FormatDate rewrites.
        invoiceScannerBean.setInvoicecode(splite[2]);
        invoiceScannerBean.setInvoicenum(splite[3]);
        invoiceScannerBean.setInvoicedate(FormatDate(splite[5]));
        // Part 1 equal to "01" sends an empty check code; any other value sends part 6.
        if (splite[1].equals("01")) {
            invoiceScannerBean.setCheckcode("");
        } else {
            invoiceScannerBean.setCheckcode(splite[6]);
        }
        invoiceScannerBean.setNotaxmoney(splite[4]);
        Gson gson = new Gson();
        String json = gson.toJson(invoiceScannerBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Sets the same global "putFile" key that TicketIdentificationActivity sets, so the value
        // left by the last request wins.
        RetrofitUrlManager.getInstance()
                .putDomain("putFile", "");
        RetrofitHelper.getInstance()
                .getService()
                .invoicecheck("99", requestBody)
                .compose(SchedulerProvider.getInstance().<InvoiceCheckBean>applySchedulers())
                .compose(ResponseTransformer.<InvoiceCheckBean>handleResult())
                .subscribe(new Consumer<InvoiceCheckBean>() {
                    @Override
                    public void accept(InvoiceCheckBean invoiceCheckBean) throws Exception {
                        // Only the failure branch restarts the preview; after a successful check
                        // the scanner stays stopped.
                        if (invoiceCheckBean.isSuccess()) {
                            Toast.makeText(getContext(), "识别成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "识别失败", Toast.LENGTH_SHORT).show();
                            scannerView.restartPreviewAfterDelay(500);
                        }
                        DialogUtil.dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogUtil.dismissDialog();
                        Toast.makeText(getContext(), "网络异常，请稍后重试！！！", Toast.LENGTH_SHORT).show();
                        scannerView.restartPreviewAfterDelay(500);
                    }
                });
    }

    /**
     * Reads only the first 8 characters, so "12345678" becomes "1234-56-78"; input shorter than 8
     * characters throws StringIndexOutOfBoundsException, which the caller's length check prevents.
     */
    public String FormatDate(String date) {
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        return year + "-" + month + "-" + day;
    }

}
