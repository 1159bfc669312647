/*
 * Runs the invoice capture screen. The preview surface's callbacks open and release the camera.
 * The shutter button, or the preview start when isAutoPhoto is set, takes one JPEG. onPicture
 * saves it, parks the bytes in DataUtil, converts the guide frame to picture coordinates and
 * starts VATDiscernActivity, closing this screen. The taking flag keeps a second shot from
 * starting before the first one's callback.
 */
package com.minovel.VATDetectLine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.minovel.VATDetectLine.R;
import com.minovel.VATDetectLine.utils.ConstantUtil;
import com.minovel.VATDetectLine.utils.DataUtil;
import com.minovel.VATDetectLine.utils.DotRotateUtils;
import com.minovel.VATDetectLine.utils.ImgFileNameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Capture screen: the camera preview with a frame to fit the invoice in. The photo goes to
 * VATDiscernActivity with the frame's corners in picture pixels.
 */
public class VatScanActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    // 取景框占画面的比例，与布局中的取景框一致
    static final float FRAME_LEFT = 0.1f, FRAME_TOP = 0.25f, FRAME_RIGHT = 0.9f, FRAME_BOTTOM = 0.75f;
    /**
     * Open only between surfaceCreated and surfaceDestroyed; null otherwise, which makes
     * takePicture do nothing.
     */
    private Camera camera;
    private boolean isAutoPhoto;    //是否自动拍照
    /**
     * True from takePicture until the JPEG arrives, so repeated shutter presses are ignored.
     */
    private boolean taking;

    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            onPicture(data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.etop_activity_vat_scan);
        // Read once: it triggers a shot as soon as the preview starts, and it is forwarded to the
        // recognition screen.
        isAutoPhoto = getIntent().getBooleanExtra("isAutoPhoto", false);
        ((SurfaceView) findViewById(R.id.sv_camera_etop)).getHolder().addCallback(this);
        findViewById(R.id.btn_shutter_etop).setOnClickListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // This turns only the preview, not the saved JPEG, so frameCorners has to handle
            // landscape pictures.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            if (isAutoPhoto) {
                takePicture();
            }
        } catch (IOException | RuntimeException e) {
            // Any failure while opening or starting the preview only shows a message.
            Toast.makeText(this, R.string.etop_camera_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            // Released when the surface goes away; clearing the field stops later takePicture
            // calls.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        takePicture();
    }

    private void takePicture() {
        if (camera != null && !taking) {
            taking = true;
            camera.takePicture(null, null, jpegCallback);
        }
    }

    private void onPicture(byte[] data) {
        // Cleared first, before any early return.
        taking = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the picture size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // ImgPATH ends with '/', so the name is appended directly.
        String path = ConstantUtil.ImgPATH + ImgFileNameUtil.pictureName("VAT") + ".jpg";
        try {
            // The folder is made before writing; if that fails, opening the file throws and the
            // message is shown.
            new File(ConstantUtil.ImgPATH).mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            out.write(data);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, R.string.etop_camera_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The full JPEG goes through the static holder; only the path, corners and flag go in the
        // intent.
        DataUtil.setData(data);
        Intent intent = new Intent(this, VATDiscernActivity.class);
        int[][] corners = frameCorners(width, height);
        int[] lineX = new int[4];
        int[] lineY = new int[4];
        // Corner i splits into lineX[i] and lineY[i], in the order top-left, top-right,
        // bottom-right, bottom-left.
        for (int i = 0; i < 4; i++) {
            lineX[i] = corners[i][0];
            lineY[i] = corners[i][1];
        }
        intent.putExtra("m_lineX", lineX);
        intent.putExtra("m_lineY", lineY);
        intent.putExtra("strCaptureFilePath", path);
        intent.putExtra("isAutoPhoto", isAutoPhoto);
        startActivity(intent);
        // Finished so going back from the recognition screen does not return to this camera.
        finish();
    }

    /**
     * The frame's corners (top-left, top-right, bottom-right, bottom-left of the portrait screen)
     * in the picture's pixels. A landscape picture is the sensor's view of the portrait screen
     * turned by 90 degrees, so the corners are turned back into it.
     */
    static int[][] frameCorners(int width, int height) {
        // A picture wider than tall is treated as turned. For 4000×3000, w=3000 and h=4000, giving
        // left 300, right 2700, top 1000 and bottom 3000 before the turn.
        boolean turned = width > height;
        int w = turned ? height : width;
        int h = turned ? width : height;
        int left = (int) (w * FRAME_LEFT), right = (int) (w * FRAME_RIGHT);
        int top = (int) (h * FRAME_TOP), bottom = (int) (h * FRAME_BOTTOM);
        int[] x = {left, right, right, left};
        int[] y = {top, top, bottom, bottom};
        if (!turned) {
            // A portrait picture uses the corners as computed: 3000×4000 gives (300,1000),
            // (2700,1000), (2700,3000), (300,3000).
            return new int[][]{{x[0], y[0]}, {x[1], y[1]}, {x[2], y[2]}, {x[3], y[3]}};
        }
        DotRotateUtils rotate = new DotRotateUtils();
        // The helper is given the picture's height, the short side of a turned picture, together
        // with the portrait corners.
        rotate.setBitWH(height);
        return rotate.completeXY(x, y);
    }
}
