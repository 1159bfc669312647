/*
 * Runs a full-screen camera preview with a framing overlay, takes JPEG pictures and gathers the
 * paths of accepted ones to hand back to its caller. onResume opens and configures the camera, and
 * the surface callbacks start or restart the preview; onPause and surfaceDestroyed release it, so
 * each return to the screen works on a newly opened camera. A sensor listener triggers autofocus
 * at the screen centre, guarded by the isFocusing flag and the sensor's focus lock. Each picture
 * goes to PicturePreviewActivity with the frame rectangle, and the paths it reports back collect
 * in filePath until the confirm button returns them.
 */
package com.cyvonia.image.imagelibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvonia.image.utils.DimenUtil;
import com.cyvonia.image.utils.FileUtil;
import com.cyvonia.image.utils.ImageUtil;
import com.cyvonia.image.utils.SPUtils;
import com.cyvonia.image.widget.ViewFinderView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback,View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    private SurfaceView surfaceView;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private ViewFinderView viewFinderView;
    private ImageView title_left;
    private TextView title;
    private RadioGroup radioGroup;
    private ImageView camera_confirm;

    /**
     * Receives the JPEG bytes after takePicture and writes them to a new .jpg under the app path.
     * It then opens PicturePreviewActivity with the file path under "test", the file name, and the
     * viewfinder frame's left, top, width and height, so that screen can cut out the framed part.
     * If writing fails, the preview is started again, since the camera stops its preview once a
     * picture is taken.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            File file = new File(FileUtil.getAppPath() +"/"+ ImageUtil.newImageName() + ".jpg");
            Log.d("图片路径",file.getAbsolutePath());
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(data);
                fileOutputStream.close();
                Intent intent = new Intent(CameraActivity.this, PicturePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("test", String.valueOf(file.getAbsoluteFile()));

                bundle.putInt("leftX",viewFinderView.getLeftX());
                bundle.putInt("topY",viewFinderView.getTopY());
                bundle.putInt("width",viewFinderView.getCenterWidth());
                bundle.putInt("height",viewFinderView.getCenterHeight());
                bundle.putString("from", "camera");
                bundle.putString("fileName", file.getName());
                intent.putExtras(bundle);
                // With acquisitionType "1" in preferences, the preview screen replaces this one.
                // Otherwise it is started for result with request code 100, and its answer arrives
                // in onActivityResult. Either way, launching it pauses this activity, which
                // releases the camera, so onResume opens a new one on return.
                if (SPUtils.get(CameraActivity.this,"acquisitionType","").toString().equals("1")){
                    startActivity(intent);
                    finish();
                }else {
                    startActivityForResult(intent,100);
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                camera.startPreview();
            } catch (IOException e2) {
                e2.printStackTrace();
                camera.startPreview();
            }
        }
    };

    private SensorControler mSensorControler;
    /**
     * Created with the activity on its thread, so the delayed reset posted by autoFocusCallback
     * runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * True from the start of an autofocus until one second after it completes; newFocus refuses to
     * start another while it is set.
     */
    private boolean isFocusing;
    /**
     * Kept from getCamera so setMeteringRect can change the metering area and apply the same
     * parameters again; it is null until the first camera is opened.
     */
    private Camera.Parameters parameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        viewFinderView = (ViewFinderView) findViewById(R.id.viewFinderView);
        title_left = (ImageView) findViewById(R.id.title_left);
        title = (TextView) findViewById(R.id.title_name);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        camera_confirm = (ImageView) findViewById(R.id.camera_confirm);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        title.setText("影像采集");

        radioGroup.setOnCheckedChangeListener(this);
        mSensorControler = SensorControler.getInstance(this);
        mSensorControler
                .setCameraFocusListener(new SensorControler.CameraFocusListener() {
                    @Override
                    public void onFocus() {
                        if (camera != null) {
                            // E.g. a 1080x1920 display gives the focus point (540, 960).
                            DisplayMetrics mDisplayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                            int mScreenWidth = mDisplayMetrics.widthPixels;
                            int mScreenHeight = mDisplayMetrics.heightPixels;

                            // A centre focus is asked for only while the sensor's focus is
                            // unlocked, and the lock is taken only if newFocus really started one;
                            // autoFocusCallback unlocks it a second after that focus ends.
                            if (!mSensorControler.isFocusLocked()) {
                                // Focuses on the screen centre.
                                if (newFocus(mScreenWidth / 2,
                                        mScreenHeight / 2)) {
                                    mSensorControler.lockFocus();
                                }
                            }
                        }
                    }
                });
        title_left.setOnClickListener(this);
        camera_confirm.setOnClickListener(this);
        // Stays hidden until onActivityResult has gathered at least one path.
        camera_confirm.setVisibility(View.GONE);
    }


    /**
     * Returns false when there is no camera, a focus is already running, or autoFocus throws. A
     * throw clears the isFocusing flag, so a later call tries again.
     */
    private boolean newFocus(int x, int y) {
        boolean started = true;
        if ((camera != null) && (!this.isFocusing)) {
            // Set before the camera calls, so a second sensor trigger arriving meanwhile is
            // rejected by the check above.
            this.isFocusing = true;
            setMeteringRect(x, y);
            // Any focus still running is cancelled before the new one starts with the fresh
            // metering area.
            this.camera.cancelAutoFocus();
            try {
                this.camera.autoFocus(this.autoFocusCallback);
            } catch (Exception e) {
                e.printStackTrace();
                this.isFocusing = false;
                started = false;
            }
        } else {
            started = false;
        }
        return started;
    }


    /**
     * Whether focusing succeeded or not, the flag and the sensor's focus lock are cleared only
     * after 1000 ms, so no new focus starts during that second.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            CameraActivity.this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraActivity.this.isFocusing = false;
                    CameraActivity.this.mSensorControler.unlockFocus();
                }
            }, 1000L);
        }
    };

    public void paizhao(View view) {
        // With null shutter and raw callbacks, only the JPEG data is delivered, to
        // pictureCallback.
        camera.takePicture(null, null, pictureCallback);
    }

    /**
     * Opens the first back-facing camera in auto focus mode with JPEG output, picks the preview
     * and picture sizes and applies the parameters; the camera is also stored in the camera field.
     */
    private Camera getCamera() {

        camera = Camera.open();
        camera.cancelAutoFocus();
        parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        int PreviewWidth = 0;
        int PreviewHeight = 0;
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.set("jpeg-quality", 100);

        try {
            List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
            // A size at least as large on both sides replaces the one kept so far, so the largest
            // size of a list in either order is chosen.
            if (sizeList.size() > 0) {
                Iterator<Camera.Size> itor = sizeList.iterator();
                while (itor.hasNext()) {
                    Camera.Size cur = itor.next();
                    // E.g. for 640x480, 1920x1080, 1280x720 the kept pair moves 0x0, 640x480,
                    // 1920x1080, and 1280x720 is skipped; a size wider but not taller than the
                    // kept one is also skipped.
                    if (cur.width >= PreviewWidth
                            && cur.height >= PreviewHeight) {
                        PreviewWidth = cur.width;
                        PreviewHeight = cur.height;
                    }
                }
            }

            parameters.setPreviewSize(PreviewWidth, PreviewHeight);
            // The picture takes the preview's size, which the viewfinder's crop rests on, where the
            // camera offers that size for pictures.
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                // If no picture size matches, the picture size is left as the camera had it.
                if (size.width == PreviewWidth && size.height == PreviewHeight) {
                    parameters.setPictureSize(PreviewWidth, PreviewHeight);
                }
            }
        } catch (Exception e) {
            // A failure while choosing sizes is only logged; the parameters set so far are still
            // applied below.
            Log.e("MyCameraDemo", e.toString());
        }

        // Parameters are applied here, and again by setMeteringRect with its metering area.
        camera.setParameters(parameters);
        return camera;
    }

    /**
     * Maps a 200-pixel square around the screen point (x, y) into the camera's area space, -1000
     * to 1000 on each axis, and applies it as the single metering area. E.g. on a 1080x1920
     * screen, the centre (540, 960) gives the square 440..640 by 860..1060. That becomes left
     * 440*2000/1080-1000 = -186, right 185, top -105 and bottom 104. A camera with no
     * metering-area support is left unchanged.
     */
    private void setMeteringRect(int x, int y) {
        if (this.parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            Rect rect = new Rect(x - 100, y - 100, x + 100, y + 100);
            int left = rect.left * 2000
                    / DimenUtil.getScreenSize(this).widthPixels - 1000;
            int top = rect.top * 2000
                    / DimenUtil.getScreenSize(this).heightPixels - 1000;
            int right = rect.right * 2000
                    / DimenUtil.getScreenSize(this).widthPixels - 1000;
            int bottom = rect.bottom * 2000
                    / DimenUtil.getScreenSize(this).heightPixels - 1000;

            // Near an edge the square spills past the screen, so only the sides that overflow are
            // clamped to the area limits; the square shrinks there rather than moving.
            if (left < -1000) {
                left = -1000;
            }
            if (top < -1000) {
                top = -1000;
            }
            if (right > 1000) {
                right = 1000;
            }
            if (bottom > 1000) {
                bottom = 1000;
            }
            Rect area1 = new Rect(left, top, right, bottom);

            // 1000 is the highest weight a camera area can take.
            areas.add(new Camera.Area(area1, 1000));
            this.parameters.setMeteringAreas(areas);
            this.camera.setParameters(this.parameters);
        }
    }

    private void start(Camera camera, SurfaceHolder surfaceHolder)
            throws IOException {
        camera.setPreviewDisplay(surfaceHolder);
        // This turns only the on-screen preview by 90 degrees; the JPEG bytes handed to
        // pictureCallback are not rotated by it.
        camera.setDisplayOrientation(90);
        camera.startPreview();
    }


    /**
     * A second call, as when onPause and surfaceDestroyed both run, does nothing, because camera
     * is null after the first.
     */
    private void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // The sensor listener is stopped only when a camera was open; onResume starts it again
            // with the next camera.
            mSensorControler.stop();
            // Cleared so onResume opens a new camera rather than reusing the released one.
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened only if none is held. The preview starts here, since the holder is
        // set in onCreate, and again from surfaceCreated once the surface is ready.
        if (camera == null) {
            camera = getCamera();
            mSensorControler.start();
            surfaceView.setOnClickListener(this);
            if (surfaceHolder != null) {
                try {
                    start(camera, surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The frame is reset to this default on every resume, whatever radio button is checked.
        viewFinderView.setCenterRect(0, 0, 1.6);
    }

    @Override
    protected void onPause() {
        super.onPause();
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            start(camera, holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Called on each surface size or format change: the preview is stopped and bound again to
        // the holder.
        camera.stopPreview();
        try {
            start(camera, holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void onClick(View v) {
        // The back button closes without a result; confirm returns the gathered paths under
        // "pathList" with result code 2000.
        int i = v.getId();
        if (i == R.id.title_left) {
            finish();
        }
        if (i==R.id.camera_confirm){
            Intent intent=new Intent();
            intent.putStringArrayListExtra("pathList",filePath);
            setResult(2000,intent);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Buttons 1 and 5 set the same frame as onResume; each other button passes two
        // DimenUtil.dip2px values and its own third value to setCenterRect.
        if (checkedId==R.id.radioButton1){
            viewFinderView.setCenterRect(0, 0, 1.6);
        }else if (checkedId==R.id.radioButton2){
            viewFinderView.setCenterRect(DimenUtil.dip2px(this,15), DimenUtil.dip2px(this,50), 1.3);
        }else if (checkedId==R.id.radioButton3){
            viewFinderView.setCenterRect(DimenUtil.dip2px(this,20), DimenUtil.dip2px(this,50), 1.2);
        }else if (checkedId==R.id.radioButton4){
            viewFinderView.setCenterRect(DimenUtil.dip2px(this,10), DimenUtil.dip2px(this,150), 0.6);
        }else if (checkedId==R.id.radioButton5){
            viewFinderView.setCenterRect(0, 0, 1.6);
        }
    }

    private int widthProportion;
    private int heightProportion;
    /**
     * Paths reported by PicturePreviewActivity, in arrival order; duplicates are not filtered.
     */
    private ArrayList<String> filePath = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1000 adds the "path" extra whatever the request code, so a data intent must
        // come with it. The confirm button shows once the list is non-empty and is never hidden
        // again.
        if (resultCode==1000){
            filePath.add(data.getStringExtra("path"));
        }
        if (filePath.size()>0){
            camera_confirm.setVisibility(View.VISIBLE);
        }
    }
}
