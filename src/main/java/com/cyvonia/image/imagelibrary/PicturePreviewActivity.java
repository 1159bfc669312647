/*
 * Lets the user crop, rotate and apply one of three tone filters to a captured or stored picture,
 * then hands the result back. onCreate reads the crop rectangle and the source from the intent
 * extras. It builds the working bitmap either directly from a file or, for a network edit, through
 * a background download that posts the decoded image to the handler. Both paths then keep an
 * unfiltered initialImage, fill the three filter thumbnails, show the image and save it under
 * fileName. onClick works on the shared bitmap and file fields and saves after each change;
 * confirm hands the saved path on as a result, an event or to the recognition screens.
 */
package com.cyvonia.image.imagelibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.image.bean.EventBean;
import com.cyvonia.image.utils.BitmapUtils;
import com.cyvonia.image.utils.DialogUtil;
import com.cyvonia.image.utils.SPUtils;
import com.cyvonia.image.widget.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class PicturePreviewActivity extends Activity implements View.OnClickListener {

    /**
     * Starts as the source path or URL from the "test" extra; after each save it holds the path
     * returned by BitmapUtils.saveBitmap, which is what confirm hands on.
     */
    private String file;//文件路径
    private ImageView imageView;//图片
    private CircleImageView initial_picture_iv;//初始图
    private CircleImageView auto_levels_iv;//自动色阶
    private CircleImageView tone_optimization_iv;//色调优化
    private CircleImageView image_enhancement_iv;//图像增强
    private LinearLayout left_rotate_ll;//左旋转
    private LinearLayout right_rotate_ll;//右旋转
    private ImageView title_left;
    private TextView title;
    private LinearLayout confirm_ll;//确定
    /**
     * Crop rectangle in source coordinates, used only when from is not "edit" and the image is
     * local.
     */
    private int x, y, width, height;
    /**
     * Name passed to every saveBitmap call and forwarded to the recognition screens.
     */
    private String fileName;
    /**
     * The image currently shown; null while a network image is still downloading, which onClick
     * checks before editing.
     */
    private Bitmap bitmap;
    /**
     * Unfiltered base that every filter click and the initial picture click start from, so filters
     * never stack on each other.
     */
    private Bitmap initialImage;//初始图片
    /**
     * When true in edit mode, the image is fetched from the URL in file on a background thread.
     */
    private boolean isnet;//是否是网络文件
    /**
     * "edit" selects editing an existing image; any other value is treated as a fresh capture that
     * is cropped and rotated 90 degrees.
     */
    private String from;
    /**
     * Only overwritten in edit mode; "1" makes confirm open the recognition type dialog.
     */
    private String ocrenable = "1";//是否开启识别
    private String invoicecheck;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The key must match the one the download thread uses when filling the bundle.
            bitmap = data.getParcelable("bitmap");

            if (null != bitmap) {
                // Identity matrix: this path is only reached in edit mode, where no rotation is
                // applied.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), new Matrix(), true);
                initialImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                initial_picture_iv.setImageBitmap(bitmap);
                auto_levels_iv.setImageBitmap(BitmapUtils.change_image(bitmap, -60.94488f, 1.6692914f, 1.3937008f));
                tone_optimization_iv.setImageBitmap(BitmapUtils.change_image(bitmap, -4.2519684f, 1.6692914f, 1.3937008f));
                image_enhancement_iv.setImageBitmap(BitmapUtils.change_image(bitmap, -8.503937f, 1.0787401f, 1.3937008f));
                imageView.setImageBitmap(bitmap);
                // Saving replaces file, which until now held the URL, with a local path the
                // confirm and recognition branches can pass on.
                file = BitmapUtils.saveBitmap(bitmap, fileName);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 视图的特征window.FEATURE_NO_TITLE，不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置布局文件
        setContentView(R.layout.activity_picture_preview);

        // Must follow setContentView and come before the title and listener calls, which use the
        // views it looks up.
        init();

        Bundle bundle = getIntent().getExtras();

        file = bundle.getString("test");

        from = bundle.getString("from");

        title.setText("影像编辑");

        // The extras are crossed over on purpose by name: x comes from "topY", y from "leftX",
        // width from "height" and height from "width". The crop below happens before the 90 degree
        // rotation, so it uses the source orientation.
        x = bundle.getInt("topY");

        y = bundle.getInt("leftX");

        width = bundle.getInt("height");

        height = bundle.getInt("width");

        isnet = bundle.getBoolean("isNet");

        fileName = bundle.getString("fileName");

        // The capture flow decodes the file directly whatever isnet says; only edit mode may
        // download.
        if (!from.equals("edit")) {
            bitmap = BitmapFactory.decodeFile(file);
        } else {
            // Edit-only extras: if ocrenable comes back null, confirm takes the plain result
            // branch, since the check is "1".equals(ocrenable).
            ocrenable = bundle.getString("ocrenable");
            invoicecheck = bundle.getString("invoicecheck");
            if (!isnet) {
                bitmap = BitmapFactory.decodeFile(file);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        URL imageurl = null;
                        try {
                            imageurl = new URL(file);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        try {
                            HttpURLConnection conn = (HttpURLConnection) imageurl
                                    .openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            Message msg = new Message();
                            InputStream is = conn.getInputStream();
                            Bundle data = new Bundle();

                            data.putParcelable("bitmap", BitmapFactory.decodeStream(is));

                            msg.setData(data);

                            // The message carries the decoded bitmap back to the main thread; this
                            // thread never touches the views.
                            handler.sendMessage(msg);
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
        // Capture images get a 90 degree turn; edit images keep their orientation.
        Matrix matrix = new Matrix();
        if (!from.equals("edit")) {
            matrix.setRotate(90);
        }

        // For a network image this whole block is skipped; the handler does the same work once the
        // download ends.
        if (!isnet) {
            if (from.equals("edit")) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                initialImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                initial_picture_iv.setImageBitmap(bitmap);
                auto_levels_iv.setImageBitmap(BitmapUtils.change_image(bitmap, -60.94488f, 1.6692914f, 1.3937008f));
                tone_optimization_iv.setImageBitmap(BitmapUtils.change_image(bitmap, -4.2519684f, 1.6692914f, 1.3937008f));
                image_enhancement_iv.setImageBitmap(BitmapUtils.change_image(bitmap, -8.503937f, 1.0787401f, 1.3937008f));
            } else {
                // Crops in source coordinates, then rotates: with width 1000 and height 600 the
                // crop is 965 by 600, and after the 90 degree turn the result is 600 wide and 965
                // tall. The rectangle must fit inside the decoded bitmap or createBitmap throws.
                bitmap = Bitmap.createBitmap(bitmap, x, y, width - 35, height,
                        matrix, true);
                // Taken after cropping and rotation, so resetting to the initial picture keeps
                // both.
                initialImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                initial_picture_iv.setImageBitmap(bitmap);
                auto_levels_iv.setImageBitmap(BitmapUtils.change_image(bitmap, -60.94488f, 1.6692914f, 1.3937008f));
                tone_optimization_iv.setImageBitmap(BitmapUtils.change_image(bitmap, -4.2519684f, 1.6692914f, 1.3937008f));
                image_enhancement_iv.setImageBitmap(BitmapUtils.change_image(bitmap, -8.503937f, 1.0787401f, 1.3937008f));
            }
            imageView.setImageBitmap(bitmap);
            // Saved once up front so confirm has a local file even if the user changes nothing.
            file = BitmapUtils.saveBitmap(bitmap, fileName);
        }
        // All eight controls share onClick, which dispatches on the view id.
        initial_picture_iv.setOnClickListener(this);
        auto_levels_iv.setOnClickListener(this);
        tone_optimization_iv.setOnClickListener(this);
        image_enhancement_iv.setOnClickListener(this);
        left_rotate_ll.setOnClickListener(this);
        right_rotate_ll.setOnClickListener(this);
        confirm_ll.setOnClickListener(this);
        title_left.setOnClickListener(this);
    }

    private void init() {
        imageView = (ImageView) findViewById(R.id.image);
        initial_picture_iv = (CircleImageView) findViewById(R.id.initial_picture_iv);
        auto_levels_iv = (CircleImageView) findViewById(R.id.auto_levels_iv);
        tone_optimization_iv = (CircleImageView) findViewById(R.id.tone_optimization_iv);
        image_enhancement_iv = (CircleImageView) findViewById(R.id.image_enhancement_iv);
        left_rotate_ll = (LinearLayout) findViewById(R.id.left_rotate_ll);
        right_rotate_ll = (LinearLayout) findViewById(R.id.right_rotate_ll);
        confirm_ll = (LinearLayout) findViewById(R.id.confirm_ll);
        title_left = (ImageView) findViewById(R.id.title_left);
        title = (TextView) findViewById(R.id.title_name);
    }

    /**
     * Every action except back and the two recognition entries replaces the saved file, so confirm
     * returns whatever was shown last. Confirming an edit with recognition on asks for the
     * recognition type instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            finish();
        } else if (bitmap == null) {
            // A network image still downloading: there is nothing yet to edit or confirm.
            return;
        } else if (v.getId() == R.id.initial_picture_iv) {
            // Shows initialImage itself; later rotations create new bitmaps rather than altering
            // the base.
            bitmap = initialImage;
            imageView.setImageBitmap(bitmap);
            file = BitmapUtils.saveBitmap(bitmap, fileName);
        } else if (v.getId() == R.id.auto_levels_iv) {
            // Starting from initialImage means any rotation done since is dropped, and a second
            // filter replaces the first rather than adding to it.
            bitmap = BitmapUtils.change_image(initialImage, -30.94488f, 1.6692914f, 1.3937008f);
            imageView.setImageBitmap(bitmap);
            file = BitmapUtils.saveBitmap(bitmap, fileName);
        } else if (v.getId() == R.id.tone_optimization_iv) {
            bitmap = BitmapUtils.change_image(initialImage, -4.2519684f, 1.6692914f, 1.3937008f);
            imageView.setImageBitmap(bitmap);
            file = BitmapUtils.saveBitmap(bitmap, fileName);
        } else if (v.getId() == R.id.image_enhancement_iv) {
            bitmap = BitmapUtils.change_image(initialImage, -8.503937f, 1.0787401f, 2.3937008f);
            imageView.setImageBitmap(bitmap);
            file = BitmapUtils.saveBitmap(bitmap, fileName);
        } else if (v.getId() == R.id.left_rotate_ll) {
            Matrix matrix = new Matrix();
            matrix.setRotate(-90);
            // Rotates the current image, so turns accumulate: four left turns bring it back to
            // where it started.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
            file = BitmapUtils.saveBitmap(bitmap, fileName);
        } else if (v.getId() == R.id.right_rotate_ll) {
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
            file = BitmapUtils.saveBitmap(bitmap, fileName);
        } else if (v.getId() == R.id.confirm_ll) {
            if (!from.equals("edit")) {
                // The stored acquisitionType decides the channel: "1" posts the path on the
                // default EventBus; otherwise it goes back as an activity result with code 1000.
                // The activity finishes either way.
                if (SPUtils.get(this,"acquisitionType","").toString().equals("1")){
                    EventBean eventBean = new EventBean();
                    eventBean.setType("1");
                    eventBean.setObject(file);
                    EventBus.getDefault().post(eventBean);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("path", file);
                    setResult(1000, intent);
                }
                finish();
            } else if ("1".equals(ocrenable)) {
                // With recognition on, the edited image goes to the ticket or invoice screen
                // chosen in this dialog.
                DialogUtil.recognitionTypeDialog(this, this);
            } else {
                Intent intent = new Intent();
                intent.putExtra("path", file);
                // Edit results without recognition use code 100000, distinct from the 1000 of the
                // capture flow.
                setResult(100000, intent);
                finish();
            }
        } else if (v.getId() == R.id.dialog_ticket_tv) {//票据识别
            // Reached only from the recognition dialog, which was given this activity as its
            // listener; the saved path travels under the "bitmap" extra, and the dialog is closed
            // before this activity finishes.
            Intent intent = new Intent(PicturePreviewActivity.this, TicketIdentificationActivity.class);
            intent.putExtra("bitmap", file);
            intent.putExtra("fileName", fileName);
            intent.putExtra("from", from);
            startActivity(intent);
            DialogUtil.closeDialog();
            finish();
        } else if (v.getId() == R.id.dialog_bill_tv) {//单据识别
            // Same hand-off as the ticket branch, to the invoice screen instead.
            Intent intent = new Intent(PicturePreviewActivity.this, InvoiceIdentificationActivity.class);
            intent.putExtra("bitmap", file);
            intent.putExtra("fileName", fileName);
            intent.putExtra("from", from);
            startActivity(intent);
            DialogUtil.closeDialog();
            finish();
        }
    }
}
