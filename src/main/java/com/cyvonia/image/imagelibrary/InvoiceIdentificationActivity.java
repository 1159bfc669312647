/*
 * Shows an invoice photo whose path arrives in the launching intent, sends it base64-encoded to a
 * recognition service, and fills the editable fields with the invoice data that comes back. The
 * user can correct the fields, choose the signature flag (有/无) and the date from two pickers, and
 * ask a separate check service to verify the invoice; that answer overwrites the fields and
 * switches between the success and failure panels. The checkFlag field is written by both network
 * callbacks and read when the finish button packs every field into an event posted on EventBus
 * before closing.
 */
package com.cyvonia.image.imagelibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.cyvonia.image.bean.EventBean;
import com.cyvonia.image.bean.IdentificationBackBean;
import com.cyvonia.image.bean.IdentificationBean;
import com.cyvonia.image.bean.IdentificationCallbackBean;
import com.cyvonia.image.bean.InvoiceCheckBean;
import com.cyvonia.image.bean.InvoiceCheckPutBean;
import com.cyvonia.image.bean.InvoicedataBean;
import com.cyvonia.image.http.Params;
import com.cyvonia.image.http.ResponseTransformer;
import com.cyvonia.image.http.RetrofitHelper;
import com.cyvonia.image.http.SchedulerProvider;
import com.cyvonia.image.utils.BitmapUtils;
import com.cyvonia.image.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnClickListener so that the single onClick below serves every view registered in
 * initData, telling them apart by view id.
 */
public class InvoiceIdentificationActivity extends Activity implements View.OnClickListener{

    private TextView center;
    private ImageView left;
    private TextView right;
    private ImageView identification_iv;
    private EditText invoicecode_et;
    private EditText invoicenum_et;
    private TextView invocedate_et;
    private EditText notaxmoney_et;
    private EditText checknum_et;
    private EditText taxmoney_et;
    private EditText totalmoney_et;
    private EditText purname_et;
    private EditText purtaxno_et;
    private EditText sailname_et;
    private EditText sailtaxno_et;
    private TextView signatureflag_et;
    private EditText invoicememo_et;
    /**
     * Base64 form of the decoded photo, computed once in initData and sent as the image data of
     * the recognition request.
     */
    private String bitmapBase64;
    private String bitmapPath;
    /**
     * Backing list for the signature-flag picker; the picker returns an index into it, so its
     * order decides which text each wheel position writes.
     */
    private List<String> cardItem = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;
    private TimePickerView pvTime;
    /**
     * Taken from the "fileName" extra; used both as the name of the saved copy and as the file
     * name inside the recognition request.
     */
    private String filename;
    /**
     * Whatever BitmapUtils.saveBitmap returned for the saved copy; it is handed back unchanged in
     * the finish event.
     */
    private String file;
    private LinearLayout inspect_defeated_layout;
    private LinearLayout inspect_success_layout;
    private TextView defeated_reason_tv;
    private TextView invoice_identification_tv;
    /**
     * Starts false and stays false until a recognition or check answer reports success, so
     * finishing before any answer sends an unchecked invoice.
     */
    private boolean checkFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView has to follow the requestWindowFeature call, which Android rejects once
        // content is set; init must then run before initData, because initData uses the views that
        // init looks up.
        setContentView(R.layout.activity_invoice_identification);
        init();
        initData();
    }

    /**
     * Looks up every view once; the date and signature-flag fields are plain TextViews because
     * their values come only from the pickers, not from typing.
     */
    private void init() {
        center = (TextView) findViewById(R.id.title_name);
        left = (ImageView) findViewById(R.id.title_left);
        right = (TextView) findViewById(R.id.title_right);
        identification_iv = (ImageView) findViewById(R.id.identification_iv);
        invoicecode_et = (EditText) findViewById(R.id.invoicecode_et);
        invoicenum_et = (EditText) findViewById(R.id.invoicenum_et);
        invocedate_et = (TextView) findViewById(R.id.invocedate_et);
        notaxmoney_et = (EditText) findViewById(R.id.notaxmoney_et);
        checknum_et = (EditText) findViewById(R.id.checknum_et);
        taxmoney_et = (EditText) findViewById(R.id.taxmoney_et);
        totalmoney_et = (EditText) findViewById(R.id.totalmoney_et);
        purname_et = (EditText) findViewById(R.id.purname_et);
        purtaxno_et = (EditText) findViewById(R.id.purtaxno_et);
        sailname_et = (EditText) findViewById(R.id.sailname_et);
        sailtaxno_et = (EditText) findViewById(R.id.sailtaxno_et);
        signatureflag_et = (TextView) findViewById(R.id.signatureflag_et);
        invoicememo_et = (EditText) findViewById(R.id.invoicememo_et);
        inspect_defeated_layout = (LinearLayout) findViewById(R.id.inspect_defeated_layout);
        inspect_success_layout = (LinearLayout) findViewById(R.id.inspect_success_layout);
        defeated_reason_tv = (TextView) findViewById(R.id.defeated_reason_tv);
        invoice_identification_tv = (TextView) findViewById(R.id.invoice_identification_tv);

    }

    /**
     * Expects the intent to carry extras with the keys "bitmap" and "fileName"; without extras the
     * bundle is null and the first getString fails.
     */
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        bitmapPath = bundle.getString("bitmap");
        filename = bundle.getString("fileName");
        right.setText("完成");
        center.setText("识别信息");
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        signatureflag_et.setOnClickListener(this);
        invocedate_et.setOnClickListener(this);
        invoice_identification_tv.setOnClickListener(this);
        // Each of these three lines decodes the file afresh: one for the request payload, one for
        // display, one for the saved copy.
        bitmapBase64 = BitmapUtils.bitmapToBase64(BitmapFactory.decodeFile(bitmapPath));
        identification_iv.setImageBitmap(BitmapFactory.decodeFile(bitmapPath));
        file = BitmapUtils.saveBitmap(BitmapFactory.decodeFile(bitmapPath), filename);
        // The success callback of getIdentification calls pvTime.setDate, and pvTime is only
        // assigned a few lines below, so that callback must not run before initData returns.
        getIdentification();
        initCustomOptionPicker();
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats with the same yyyyMMdd pattern that setTime parses, so text written here
                // converts back to the same day.
                invocedate_et.setText(getTime(date));
            }
        }).build();

    }

    /**
     * Turns an eight-digit yyyyMMdd string into a Calendar for the time picker; calendar is only
     * assigned after parse succeeds, so an unparsable string yields null.
     */
    private Calendar setTime(String time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        Calendar calendar = null;
        try {
            date = simpleDateFormat.parse(time);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Logs the chosen instant in milliseconds, then returns it as eight digits, year, month, then
     * day.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);

    }

    /**
     * Dispatches taps on the back arrow, the finish button, the check button and the two picker
     * fields.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            finish();
        } else if (id == R.id.title_right) {
            // Every value is read from the fields at the moment of the tap, so manual edits made
            // after recognition or checking are what the receiver gets.
            EventBean eventBean = new EventBean();
            eventBean.setType("2");
            IdentificationCallbackBean identificationCallbackBean = new IdentificationCallbackBean();
            // Echoes the caller's "from" extra back so the receiver of the event can tell which
            // screen started this one.
            identificationCallbackBean.setFrom(getIntent().getStringExtra("from"));
            identificationCallbackBean.setType("invoice");
            identificationCallbackBean.setFile(file);
            InvoicedataBean invoicedataBean = new InvoicedataBean();
            invoicedataBean.setInvoicecode(invoicecode_et.getText().toString());
            invoicedataBean.setInvoicenum(invoicenum_et.getText().toString());
            invoicedataBean.setInvocedate(invocedate_et.getText().toString());
            invoicedataBean.setNotaxmoney(notaxmoney_et.getText().toString());
            invoicedataBean.setChecknum(checknum_et.getText().toString());
            invoicedataBean.setTaxmoney(taxmoney_et.getText().toString());
            invoicedataBean.setTotalmoney(totalmoney_et.getText().toString());
            invoicedataBean.setPurname(purname_et.getText().toString());
            invoicedataBean.setPurtaxno(purtaxno_et.getText().toString());
            invoicedataBean.setSailname(sailname_et.getText().toString());
            invoicedataBean.setSailtaxno(sailtaxno_et.getText().toString());
            // The flag is true only when the field's text equals "有", which the picker and both
            // network callbacks write; any other text, including the empty text before any answer,
            // gives false.
            if(signatureflag_et.getText().equals("有")){
                invoicedataBean.setSignatureflag(true);
            }else {
                invoicedataBean.setSignatureflag(false);
            }
            // Carries the outcome of the last recognition or check answer, not of the values now
            // in the fields.
            invoicedataBean.setCheckflag(checkFlag);
            invoicedataBean.setInvoicememo(invoicememo_et.getText().toString());
            identificationCallbackBean.setInvoicedataBean(invoicedataBean);
            eventBean.setObject(identificationCallbackBean);
            EventBus.getDefault().post(eventBean);
            finish();
        } else if (id == R.id.invoice_identification_tv) {
            // Sends the current field values to the check service; its answer overwrites the
            // fields.
            checkInvoice();
        } else if (id == R.id.signatureflag_et) {
            pvCustomOptions.show();
        } else if (id == R.id.invocedate_et) {
            pvTime.show();
        }
    }

    /**
     * Called once from initData; a second call would add "有" and "无" to cardItem again.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局

        cardItem.add("有");
        cardItem.add("无");

        //条件选择器
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardItem.get(options1);
                // options1 is the wheel index into cardItem: 0 writes "有", 1 writes "无".
                signatureflag_et.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel position to the
                                // OnOptionsSelectListener above, so the field only changes on
                                // confirm; cancel below just closes the dialog and keeps the old
                                // text.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();

        // A single-level list, so option2 and options3 in the listener carry no data.
        pvCustomOptions.setPicker(cardItem);//添加数据源

    }

    /**
     * Sends one image entry with the barcode, session id and token taken from SPUtils, each
     * falling back to an empty string when nothing is stored.
     */
    @SuppressLint("CheckResult")
    public void getIdentification(){
        IdentificationBean identificationBean = new IdentificationBean();
        identificationBean.setBarcode(SPUtils.get(this,"barcode","").toString());
        List<IdentificationBean.ImagelistBean> imagelistBeans = new ArrayList<>();
        IdentificationBean.ImagelistBean imagelistBean = new IdentificationBean.ImagelistBean();
        imagelistBean.setTypecode("001");
        imagelistBean.setFilename(filename);
        imagelistBean.setImagedata(bitmapBase64);
        imagelistBeans.add(imagelistBean);
        identificationBean.setImagelist(imagelistBeans);
        Gson gson = new Gson();
        String str = gson.toJson(identificationBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);
        // Maps the domain key "putFile" to Params.BaseUrl in RetrofitUrlManager before the call,
        // so service methods tagged with that key go to that base URL.
        RetrofitUrlManager.getInstance().putDomain("putFile", Params.BaseUrl);
        RetrofitHelper.getInstance().getService().identification(SPUtils.get(this,"sessionid","").toString(),SPUtils.get(this,"token","").toString(),requestBody)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<IdentificationBackBean>() {
                    @Override
                    public void accept(IdentificationBackBean identificationBackBean) throws Exception {
                        // Reads only the first entry of the image list. Checkflag "1" shows the
                        // success panel and "2" shows the failure panel with its reason; any other
                        // value leaves both panels and checkFlag as they were, and neither branch
                        // hides the other panel.
                        if(identificationBackBean.getImagelist().get(0).getInvoicedata().getCheckflag().equals("1")){
                            inspect_success_layout.setVisibility(View.VISIBLE);
                            checkFlag = true;
                        }else if(identificationBackBean.getImagelist().get(0).getInvoicedata().getCheckflag().equals("2")){
                            inspect_defeated_layout.setVisibility(View.VISIBLE);
                            defeated_reason_tv.setText(identificationBackBean.getImagelist().get(0).getResultinfor());
                            checkFlag = false;
                        }
                        // All fields are overwritten with the recognized values, discarding
                        // anything typed before the answer arrived.
                        invoicecode_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getInvoicecode());
                        invoicenum_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getInvoicenum());
                        invocedate_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getInvocedate());
                        notaxmoney_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getNotaxmoney());
                        checknum_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getChecknum());
                        taxmoney_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getTaxmoney());
                        totalmoney_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getTotalmoney());
                        purname_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getPurname());
                        purtaxno_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getPurtaxno());
                        sailname_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getSailname());
                        sailtaxno_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getSailtaxno());
                        // Maps the boolean signature flag onto the same "有"/"无" texts the picker
                        // offers, which is what onClick compares against.
                        if(identificationBackBean.getImagelist().get(0).getInvoicedata().isSignatureflag()){
                            signatureflag_et.setText("有");
                        }else {
                            signatureflag_et.setText("无");
                        }
                        invoicememo_et.setText(identificationBackBean.getImagelist().get(0).getInvoicedata().getInvoicememo());
                        // Moves the time picker to the recognized date; an unparsable date string
                        // hands setDate a null Calendar.
                        pvTime.setDate(setTime(identificationBackBean.getImagelist().get(0).getInvoicedata().getInvocedate()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only a toast appears; the fields stay empty and checkFlag
                        // keeps its value.
                        Toast.makeText(InvoiceIdentificationActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Builds the check request from what the fields hold now, using the purchaser tax number as
     * the tax number.
     */
    @SuppressLint("CheckResult")
    public void checkInvoice(){
        InvoiceCheckPutBean invoiceCheckPutBean = new InvoiceCheckPutBean();
        invoiceCheckPutBean.setInvoicecode(invoicecode_et.getText().toString());
        invoiceCheckPutBean.setInvoicenum(invoicenum_et.getText().toString());
        invoiceCheckPutBean.setInvoicedate(invocedate_et.getText().toString());
        invoiceCheckPutBean.setTaxno(purtaxno_et.getText().toString());
        // Check code and pre-tax amount are sent only together and only when a check code was
        // entered; with an empty check code neither is set on the request.
        if(!checknum_et.getText().toString().equals("")){
            invoiceCheckPutBean.setCheckcode(checknum_et.getText().toString());
            invoiceCheckPutBean.setNotaxmoney(notaxmoney_et.getText().toString());
        }
        Gson gson = new Gson();
        String str = gson.toJson(invoiceCheckPutBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);
        RetrofitUrlManager.getInstance().putDomain("putFile", Params.BaseUrl);
        // Unlike the recognition call, this one passes only the session id, no token.
        RetrofitHelper.getInstance().getService().invoicecheck(SPUtils.get(this,"sessionid","").toString(),requestBody)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<InvoiceCheckBean>() {
                    @Override
                    public void accept(InvoiceCheckBean invoiceCheckBean) throws Exception {
                        // Both panels are set on every answer here, so exactly one is visible
                        // afterwards, replacing whatever recognition showed.
                        if(invoiceCheckBean.isSuccess()){
                            inspect_success_layout.setVisibility(View.VISIBLE);
                            inspect_defeated_layout.setVisibility(View.GONE);
                            checkFlag = true;
                        }else {
                            inspect_success_layout.setVisibility(View.GONE);
                            inspect_defeated_layout.setVisibility(View.VISIBLE);
                            defeated_reason_tv.setText(invoiceCheckBean.getMessage());
                            checkFlag = false;
                        }
                        invoicecode_et.setText(invoiceCheckBean.getData().getInvoiceCode());
                        invoicenum_et.setText(invoiceCheckBean.getData().getInvoiceNumber());
                        invocedate_et.setText(invoiceCheckBean.getData().getBillingDate());
                        // The answer's totalAmount fills the pre-tax field, totalTax the tax field
                        // and amountTax the total field; String.valueOf turns the numbers into
                        // text.
                        notaxmoney_et.setText(String.valueOf(invoiceCheckBean.getData().getTotalAmount()));
                        checknum_et.setText(invoiceCheckBean.getData().getCheckCode());
                        taxmoney_et.setText(String.valueOf(invoiceCheckBean.getData().getTotalTax()));
                        totalmoney_et.setText(String.valueOf(invoiceCheckBean.getData().getAmountTax()));
                        purname_et.setText(invoiceCheckBean.getData().getPurchaserName());
                        purtaxno_et.setText(invoiceCheckBean.getData().getPurchaserTaxNo());
                        sailname_et.setText(invoiceCheckBean.getData().getSalesName());
                        sailtaxno_et.setText(invoiceCheckBean.getData().getSalesTaxNo());
                        // State 1 shows "有"; every other state shows "无".
                        if(invoiceCheckBean.getData().getState() == 1){
                            signatureflag_et.setText("有");
                        }else {
                            signatureflag_et.setText("无");
                        }
                        invoicememo_et.setText(invoiceCheckBean.getData().getRemarks());
                        // Keeps the time picker on the billing date just written to the date
                        // field.
                        pvTime.setDate(setTime(invoiceCheckBean.getData().getBillingDate()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // No answer: the invoice counts as not checked.
                        inspect_success_layout.setVisibility(View.GONE);
                        // The failure panel is left as it was, so an earlier failure reason can
                        // stay on screen together with this toast.
                        checkFlag = false;
                        Toast.makeText(InvoiceIdentificationActivity.this, "网络异常，请稍后重试！！！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
