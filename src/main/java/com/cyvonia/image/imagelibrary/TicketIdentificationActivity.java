/*
 * Shows an image given by file path, sends it as base64 JSON to a recognition service and fills
 * editable train-ticket fields from the reply. initData reads the intent extras, decodes the
 * image, saves a copy, starts the request through getIdentification and then builds a date picker.
 * The success handler writes every field and moves the picker to the recognized date. setTime and
 * getTime share one date pattern, so picker text and parsed dates match. Tapping the title's right
 * control packs the current field text, the saved file and the caller tag into an event on the
 * default EventBus, then closes the activity.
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
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.cyvonia.image.bean.EventBean;
import com.cyvonia.image.bean.IdentificationBackBean;
import com.cyvonia.image.bean.IdentificationBean;
import com.cyvonia.image.bean.IdentificationCallbackBean;
import com.cyvonia.image.bean.TraindataBean;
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

public class TicketIdentificationActivity extends Activity implements View.OnClickListener {


    private TextView center;
    private ImageView left;
    private TextView right;
    private EditText fromplace_et;
    private EditText toplace_et;
    private EditText trainnum_et;
    private TextView begindate_et;
    private EditText begintime_et;
    private EditText seatnum_et;
    private EditText seattype_et;
    private EditText trainmoney_et;
    private EditText username_et;
    private EditText serno_et;
    private EditText ticketnum_et;
    private ImageView identification_iv;
    /**
     * Source image path from the "bitmap" extra; it is decoded separately for the upload, the
     * preview and the saved copy.
     */
    private String bitmapPath;
    private String filename;
    /**
     * Caller tag from the "from" extra, only echoed back in the posted callback bean.
     */
    private String from;
    /**
     * Set in initData before getIdentification reads it, so the request body always carries the
     * encoded image.
     */
    private String bitmapBase64;
    /**
     * Result of BitmapUtils.saveBitmap, handed to subscribers as the callback bean's file.
     */
    private String file;


    /**
     * Built at the end of initData; selection writes into begindate_et, and the recognition reply
     * moves its current date.
     */
    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features requested before setContentView, so this call must
        // stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ticket_identification);
        // init must run before initData, which sets listeners and text on the views found here.
        init();
        initData();
    }

    private void init() {
        center = findViewById(R.id.title_name);
        left = findViewById(R.id.title_left);
        right = findViewById(R.id.title_right);
        fromplace_et = findViewById(R.id.fromplace_et);
        toplace_et = findViewById(R.id.toplace_et);
        trainnum_et = findViewById(R.id.trainnum_et);
        begindate_et = findViewById(R.id.begindate_et);
        begintime_et = findViewById(R.id.begintime_et);
        seatnum_et = findViewById(R.id.seatnum_et);
        seattype_et = findViewById(R.id.seattype_et);
        trainmoney_et = findViewById(R.id.trainmoney_et);
        username_et = findViewById(R.id.username_et);
        serno_et = findViewById(R.id.serno_et);
        ticketnum_et = findViewById(R.id.ticketnum_et);
        identification_iv = findViewById(R.id.identification_iv);
    }

    public void initData() {
        // The extras are dereferenced without a check, so the launching intent must carry them.
        Bundle extras = getIntent().getExtras();
        bitmapPath = extras.getString("bitmap");
        filename = extras.getString("fileName");
        from = extras.getString("from");

        right.setText("完成");
        center.setText("识别信息");
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        begindate_et.setOnClickListener(this);

        // These steps must precede getIdentification, which reads bitmapBase64 and filename to
        // build its request.
        bitmapBase64 = BitmapUtils.bitmapToBase64(BitmapFactory.decodeFile(bitmapPath));
        identification_iv.setImageBitmap(BitmapFactory.decodeFile(bitmapPath));
        file = BitmapUtils.saveBitmap(BitmapFactory.decodeFile(bitmapPath), filename);
        getIdentification();

        // The picker is built after the request has been started; the response handler calls
        // setDate on it.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                begindate_et.setText(getTime(date));
            }
        })

                .build();
    }

    /**
     * Parses text in the same pattern getTime writes. Text in any other form makes parse throw,
     * the stack trace is printed and null is returned instead of a Calendar.
     */
    private Calendar setTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar cal = null;
        try {
            Date date = format.parse(time);
            cal = Calendar.getInstance();
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Formats the chosen date with the pattern setTime parses, so a picked date can be read back
     * into the picker.
     */
    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // R.id fields are not constants in a library module, so no switch here
        if (id == R.id.title_left) {
            finish();
        } else if (id == R.id.title_right) {
            EventBean eventBean = new EventBean();
            eventBean.setType("2");

            IdentificationCallbackBean identificationCallbackBean = new IdentificationCallbackBean();
            identificationCallbackBean.setFrom(from);
            identificationCallbackBean.setType("train");
            identificationCallbackBean.setFile(file);

            // Field text is read at tap time, so edits made after recognition are what subscribers
            // receive; finish follows the post.
            TraindataBean traindataBean = new TraindataBean();
            traindataBean.setFromplace(fromplace_et.getText().toString());
            traindataBean.setToplace(toplace_et.getText().toString());
            traindataBean.setTrainnum(trainnum_et.getText().toString());
            traindataBean.setBegindate(begindate_et.getText().toString());
            traindataBean.setBegintime(begintime_et.getText().toString());
            traindataBean.setSeatnum(seatnum_et.getText().toString());
            traindataBean.setSeattype(seattype_et.getText().toString());
            traindataBean.setTrainmoney(trainmoney_et.getText().toString());
            traindataBean.setUsername(username_et.getText().toString());
            traindataBean.setTicketnum(ticketnum_et.getText().toString());
            traindataBean.setSerno(serno_et.getText().toString());

            identificationCallbackBean.setTraindataBean(traindataBean);
            eventBean.setObject(identificationCallbackBean);
            EventBus.getDefault().post(eventBean);
            finish();
        } else if (id == R.id.begindate_et) {
            // The picker's selection handler writes the formatted date back into begindate_et.
            pvTime.show();
        }
    }

    @SuppressLint("CheckResult")
    public void getIdentification() {
        IdentificationBean identificationBean = new IdentificationBean();
        // The barcode comes from shared preferences, falling back to an empty string when none is
        // stored.
        identificationBean.setBarcode(SPUtils.get(this, "barcode", "").toString());

        List<IdentificationBean.ImagelistBean> imagelist = new ArrayList<>();
        IdentificationBean.ImagelistBean imagelistBean = new IdentificationBean.ImagelistBean();
        imagelistBean.setTypecode("003");
        imagelistBean.setFilename(filename);
        imagelistBean.setImagedata(bitmapBase64);
        imagelist.add(imagelistBean);
        identificationBean.setImagelist(imagelist);
        Gson gson = new Gson();
        String json = gson.toJson(identificationBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // RetrofitUrlManager keeps the "putFile" mapping globally; ScanFragment rewrites the same
        // key, so it is set again right before each request.
        RetrofitUrlManager.getInstance()
                .putDomain("putFile", Params.BaseUrl);
        RetrofitHelper.getInstance()
                .getService()
                .identification(SPUtils.get(this, "sessionid", "").toString(),
                        SPUtils.get(this, "token", "").toString(), requestBody)
                .compose(SchedulerProvider.getInstance().<IdentificationBackBean>applySchedulers())
                .compose(ResponseTransformer.<IdentificationBackBean>handleResult())
                .subscribe(new Consumer<IdentificationBackBean>() {
                    @Override
                    public void accept(IdentificationBackBean identificationBackBean) throws Exception {
                        // Only the first image entry is read, so the reply must hold at least one
                        // entry with train data.
                        fromplace_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getFromplace());
                        toplace_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getToplace());
                        trainnum_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getTrainnum());
                        begindate_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getBegindate());
                        begintime_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getBegintime());
                        seatnum_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getSeatnum());
                        seattype_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getSeattype());
                        trainmoney_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getTrainmoney());
                        username_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getUsername());
                        serno_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getSerno());
                        ticketnum_et.setText(identificationBackBean.getImagelist().get(0).getTraindata().getTicketnum());
                        // Parses the recognized date with setTime; a date not in the shared
                        // pattern gives null here.
                        pvTime.setDate(setTime(identificationBackBean.getImagelist().get(0).getTraindata().getBegindate()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
