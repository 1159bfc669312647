/*
 * Runs a receipt-scanning camera screen that sends document images as Base64 JSON to a recognition
 * service and hands the results to a static callback before closing. Images arrive three ways: an
 * autofocused camera shot, the ISListActivity picker through ImageListCallback, or a system
 * gallery pick in onActivityResult, and all of them end in getIdentification. In single mode a
 * shot is sent at once; in continuous mode shots queue in pathList, with a thumbnail and a count,
 * until complete_tv triggers continuePost. The token fetched in initViews and the path field are
 * shared state: the token goes with every request, and path is what single-mode result handling
 * crops. surfaceCreated opens and configures the camera through initCamera, and onDestroy releases
 * it.
 */
package com.cyvonia.image.imagelibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvonia.image.BaseActivity;
import com.cyvonia.image.bean.GetTokenBean;
import com.cyvonia.image.bean.IdentificationBackBean;
import com.cyvonia.image.bean.IdentificationBean;
import com.cyvonia.image.config.ISListConfig;
import com.cyvonia.image.http.ApiException;
import com.cyvonia.image.http.Params;
import com.cyvonia.image.http.ResponseTransformer;
import com.cyvonia.image.http.RetrofitHelper;
import com.cyvonia.image.http.SchedulerProvider;
import com.cyvonia.image.inter.ImageListCallback;
import com.cyvonia.image.inter.InvoiceScannerCallBack;
import com.cyvonia.image.utils.BitmapUtils;
import com.cyvonia.image.utils.CameraManager;
import com.cyvonia.image.utils.DialogUtil;
import com.cyvonia.image.utils.DimenUtil;
import com.cyvonia.image.utils.FileUtil;
import com.cyvonia.image.utils.FullHeightUtils;
import com.cyvonia.image.utils.ImageUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 报账单单据扫描
 */
public class BaoZhangActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SurfaceView face_attendance_sv;
    private ImageButton pause_ib;
    private ImageButton Album_ib;
    private ImageButton scan_er_code_ib;
    private ImageView open_flash_lamp, image_iv, close_iv;
    private TextView scan_er_code_complete_tv, image_num_tv;
    /**
     * Static, so it is shared by every instance and outlives the activity; it must be set through
     * setInvoiceScannerCallBack before a successful recognition reaches the success handler, which
     * calls it directly.
     */
    private static InvoiceScannerCallBack invoiceScannerCallBack;
    private RadioButton single, continuity;
    private RelativeLayout top_title_rl, pause_rl;
    /**
     * Each entry holds two keys: "name", the file name sent to the service and later used to match
     * results, and "path", the compressed file on disk. The list is cleared after a fully
     * successful continuous batch and when switching to single mode.
     */
    private ArrayList<HashMap<String, String>> pathList;
    /**
     * Filled by getTokenLogin's success consumer and stays null until that response arrives.
     */
    private String token;
    /**
     * Tracks the torch state that onClick toggles; it is flipped on every tap whether or not the
     * device has a flash.
     */
    private boolean isOpenFlash = false;
    private CameraManager cameraManager;
    private SurfaceHolder surfaceHolder;
    // 获取宽高
    private int screenWidth;
    private int screenHeight;
    /**
     * Request code that onActivityResult matches for a gallery pick started by importAlbumRecog.
     */
    private static final int IMPORT_PHOTO = 102;
    /**
     * True in continuous mode (photos queue in pathList until complete_tv is tapped), false in
     * single mode (each shot is sent for recognition at once).
     */
    private boolean isContinuous = false;//为true时是连续拍摄，否则是单张拍摄
    private RelativeLayout er_code_scan_rl;
    //相机类
    private Camera mCamera;
    /**
     * Most recent image path, written by the capture callback, the picker callback and the gallery
     * result; getIdentification's single-mode branch decodes this file to crop the recognised
     * regions.
     */
    private String path;
    private Bitmap bitmap;

    /**
     * Static setter, so the caller registers the receiver before starting this activity and it is
     * reused by later instances.
     */
    public static void setInvoiceScannerCallBack(InvoiceScannerCallBack invoiceScannerCallBack) {
        BaoZhangActivity.invoiceScannerCallBack = invoiceScannerCallBack;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_bao_zhang;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initViews() {
        face_attendance_sv = (SurfaceView) findViewById(R.id.face_attendance_sv);
        pause_ib = (ImageButton) findViewById(R.id.pause_ib);
        Album_ib = (ImageButton) findViewById(R.id.Album_ib);
        scan_er_code_ib = (ImageButton) findViewById(R.id.scan_er_code_ib);
        open_flash_lamp = (ImageView) findViewById(R.id.open_flash_lamp);
        image_iv = (ImageView) findViewById(R.id.image_iv);
        close_iv = (ImageView) findViewById(R.id.close_iv);
        scan_er_code_complete_tv = (TextView) findViewById(R.id.complete_tv);
        image_num_tv = (TextView) findViewById(R.id.image_num_tv);
        single = (RadioButton) findViewById(R.id.single);
        continuity = (RadioButton) findViewById(R.id.continuity);
        top_title_rl = (RelativeLayout) findViewById(R.id.top_title_rl);
        pause_rl = (RelativeLayout) findViewById(R.id.pause_rl);
        cameraManager = new CameraManager();
        // Only the width is measured here; initCamera pairs it with FullHeightUtils' height when
        // choosing a preview size.
        screenWidth = DimenUtil.getScreenSize(this).widthPixels;
        surfaceHolder = face_attendance_sv.getHolder();
        // Registering this activity as the holder callback is what leads to surfaceCreated, where
        // the camera is actually opened.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        face_attendance_sv.setFocusable(true);
        pause_ib.setOnClickListener(this);
        Album_ib.setOnClickListener(this);
        scan_er_code_ib.setOnClickListener(this);
        open_flash_lamp.setOnClickListener(this);
        scan_er_code_complete_tv.setOnClickListener(this);
        close_iv.setOnClickListener(this);
        single.setOnCheckedChangeListener(this);
        continuity.setOnCheckedChangeListener(this);
        pathList = new ArrayList<>();

        // The base URL from the launching intent goes into the static Params field;
        // getIdentification later registers it as the "putFile" domain for the recognition call.
        Params.BaseUrl = getIntent().getStringExtra("BaseUrl");
        // On a fresh instance mCamera is only assigned in surfaceCreated, so it is still null here
        // and preview starts from initCamera instead.
        if (mCamera != null) {
            mCamera.startPreview();
        }
        // The token arrives asynchronously; a recognition sent before it returns goes out with a
        // null token, and a failed token request is shown as a toast.
        getTokenLogin();

        //注册回调接口
        ISListActivity.setImageListCallback(new ImageListCallback() {
            @Override
            public void getImageList(ArrayList<String> pathList) {
                // Only the first selected path is used. compressImage returns a new file path that
                // replaces path, so the name and Base64 data both come from the compressed file.
                if (pathList.size() > 0) {
                    Log.e("dinglpaaa", pathList.get(0));
                    path = pathList.get(0);
                    path = ImageUtil.compressImage(path);
                    List<IdentificationBean.ImagelistBean> imagelistBeans = new ArrayList<>();
                    IdentificationBean.ImagelistBean imagelistBean = new IdentificationBean.ImagelistBean();
                    imagelistBean.setFilename(ImageUtil.getImageName(path));
                    imagelistBean.setImagedata(BitmapUtils.fileToBase64(path));
                    imagelistBeans.add(imagelistBean);
                    getIdentification(imagelistBeans);
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A camera kept from an earlier surface is reused; Camera.open() with no argument opens
        // the first back-facing camera.
        if (mCamera == null) {
            // 获取相机对象
            try {
                mCamera = Camera.open();
                // 创建Camera.Parameters对象，为相机添加参数
                Camera.Parameters mParameters = mCamera.getParameters();
                // 将Camera.Parameters设置予Camera
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                e.printStackTrace();
                // Releases a camera that opened but failed during parameter setup, so the next
                // surfaceCreated can try again from a null state.
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                Toast.makeText(this, "无法启用相机", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Runs for both a newly opened and a reused camera, so preview is reattached to each new
        // surface.
        initCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Binds the camera to the surface, then picks a preview size from screen width and full height
     * and a picture size matched to that preview. The sizes stay 0 when a helper returns null, and
     * continuous focus is chosen when supported before preview starts.
     */
    private void initCamera(SurfaceHolder holder) {

        try {
            //holder是一个句柄，设置预览显示，可以方便获取内存数据
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int preWidth = 0;
        int preHeight = 0;
        int picWidth = 0;
        int picHeight = 0;
        // 获取相机参数
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();// 相机可用的预览尺寸
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();// 相机可用的拍照尺寸
        int heightDpi = FullHeightUtils.getHeightDpi(this);
        Camera.Size previewSize = cameraManager.getAdapterPreviewSize(previewSizes, screenWidth, heightDpi);
        if (previewSize != null) {
            preWidth = previewSize.width;
            preHeight = previewSize.height;
        }
        Camera.Size pictureSize = cameraManager.getAdapterPictureSize(pictureSizes, preWidth, preHeight);
        if (pictureSize != null) {
            picWidth = pictureSize.width;
            picHeight = pictureSize.height;
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setPreviewSize(preWidth, preHeight); // 设置预览尺寸
        parameters.setPictureSize(picWidth, picHeight); // 设置保存的图片尺寸
        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO); // 设置场景模式为自动
        List<String> focusModes = parameters.getSupportedFocusModes();
        // 设置连续对焦
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // Rotates only the on-screen preview by 90 degrees for portrait; JPEG bytes delivered to
        // onPictureTaken are not rotated by this, which is why the thumbnail is rotated
        // separately.
        mCamera.setDisplayOrientation(90);
        mCamera.setParameters(parameters);
        mCamera.startPreview();
    }


    // PictureCallback对象用来保存图像到文件中
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        // onPictureToken方法将照片的byte[]数据传入
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 获取到文件应该保存的地址
            File file = new File(FileUtil.getAppPath() + "/" + ImageUtil.newImageName() + ".jpg");
            // path is set before writing, so if the write fails the field already names a file
            // that may not exist.
            path = file.getAbsolutePath();
            try {
                // 通过FileOutputStream将数据写入文件
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
            } catch (Exception e) {
                // 如果有异常打印异常信息; nothing was saved, so the preview goes on for another shot
                e.printStackTrace();
                camera.startPreview();
                return;
            }
            // Replaces path with the compressed copy; the uncompressed file's name is still the
            // one used as the filename in requests and in pathList.
            path = ImageUtil.compressImage(path);
            // 拍摄结束时，相机会处于停止预览的状态，要继续预览，必须重新开启
            if (!isContinuous) {
                // In single mode preview stays stopped while recognition runs; the result handlers
                // restart it on failure, and on success the activity finishes.
                camera.stopPreview();

                List<IdentificationBean.ImagelistBean> imagelistBeans = new ArrayList<>();
                IdentificationBean.ImagelistBean imagelistBean = new IdentificationBean.ImagelistBean();
                // The filename sent is the original capture name, while the image data comes from
                // the compressed path.
                imagelistBean.setFilename(file.getName());
                imagelistBean.setImagedata(BitmapUtils.fileToBase64(path));
                imagelistBeans.add(imagelistBean);
                getIdentification(imagelistBeans);
            } else {
                // Continuous mode queues the shot instead of sending it; the map's "name" must
                // match the filename continuePost sends so results can be matched back.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("name", file.getName());
                hashMap.put("path", path);
                pathList.add(hashMap);
                if (pathList.size() > 0) {
                    image_num_tv.setVisibility(View.VISIBLE);
                    image_num_tv.setText("" + pathList.size());
                    // Decodes the newest queued photo and rotates it 90 degrees so the thumbnail
                    // matches the portrait preview; with 3 queued shots the count shows 3 and the
                    // thumbnail shows the third.
                    Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(pathList.size() - 1).get("path"));
                    Matrix m = new Matrix();
                    m.postRotate(90);
                    image_iv.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true));
                }
                // Restarts preview, which the camera stops after each capture, so the next shot
                // can be taken.
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        }
    };


    /**
     * 拍照
     */
    private void toTakePicture() {
        if (mCamera != null) {
            // 获取相机参数
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Switches to AUTO focus because autoFocus is used below; this replaces the continuous
            // mode set in initCamera until initCamera runs again.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // 添加拍照参数到相机
            mCamera.setParameters(parameters);
            // 拍照需要自动聚焦，在拍照的回调中拍摄
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // A picture is taken only when focus succeeds; a failed focus does nothing and
                    // the user has to tap again.
                    if (success) {
                        try {
                            // 拍照
                            mCamera.takePicture(null, null, pictureCallback);
                        } catch (RuntimeException e) {
                            // 捕获运行时异常
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    //获取token值
    @SuppressLint("CheckResult")
    public void getTokenLogin() {
        // Requests a token for the userName intent extra; the schedulers transformer sets the
        // threads and handleResult unwraps the response before the consumers run.
        RetrofitHelper.getInstance().getService()
                .getToken(getIntent().getStringExtra("userName"))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<GetTokenBean>() {
                    @Override
                    public void accept(GetTokenBean getTokenBean) throws Exception {
                        token = getTokenBean.getToken();
                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException throwable) throws Exception {
                        Toast.makeText(BaoZhangActivity.this, throwable.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void getIdentification(List<IdentificationBean.ImagelistBean> imagelistBean) {
        // Shows a progress dialog that every branch of both result consumers dismisses.
        DialogUtil.progressDialog(this, "识别中...");
        IdentificationBean identificationBean = new IdentificationBean();
        identificationBean.setImagelist(imagelistBean);
        Gson gson = new Gson();
        // Wraps the image list as the imagelist field of one JSON object, so a single request
        // carries one image or a whole continuous batch.
        String json = gson.toJson(identificationBean);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        String url = Params.BaseUrl;
        // Maps the "putFile" domain to the intent-supplied base URL before the call, letting the
        // service route this request there.
        RetrofitUrlManager.getInstance().putDomain("putFile", url);
        RetrofitHelper.getInstance().getService()
                .identification(token,body)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.<IdentificationBackBean>handleResult())
                .subscribe(new Consumer<IdentificationBackBean>() {
                    @Override
                    public void accept(IdentificationBackBean identificationBean) throws Exception {
                        // The success flag is compared as the string "true"; any other value shows
                        // the service message and restarts preview.
                        if (identificationBean.getSucessflag().equals("true")) {
                            // The batch passes only if every result's flag is true; with 3 results
                            // and one false, the user sees 识别失败, preview restarts and pathList is
                            // kept, so complete can be tapped again.
                            boolean isOk = true;
                            for (int i = 0; i < identificationBean.getImagelist().size(); i++) {
                                if (identificationBean.getImagelist().get(i).isResultflag() == false) {
                                    isOk = false;
                                }
                            }
                            if (isOk) {
                                if (!isContinuous) {
                                    // Single mode crops from the file named by path, which is the
                                    // last captured, picked or gallery image.
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    for (int i = 0; i < identificationBean.getImagelist().size(); i++) {
                                        Matrix m = new Matrix();
                                        if (identificationBean.getImagelist().get(i).getOrientation() != null)
                                            m.postRotate(360 - identificationBean.getImagelist().get(i).getOrientation());
                                        if (identificationBean.getImagelist().get(i).getRegion() != null) {
                                            // Region is read as left, top, right, bottom; for
                                            // [100, 200, 700, 600] the crop starts at (100, 200)
                                            // and is 600 by 400 before rotation.
                                            int left = identificationBean.getImagelist().get(i).getRegion().get(0);
                                            int top = identificationBean.getImagelist().get(i).getRegion().get(1);
                                            int width = identificationBean.getImagelist().get(i).getRegion().get(2) - identificationBean.getImagelist().get(i).getRegion().get(0);
                                            int height = identificationBean.getImagelist().get(i).getRegion().get(3) - identificationBean.getImagelist().get(i).getRegion().get(1);

                                            // Each cropped, rotated result is saved under a
                                            // timestamped IMG_ name, and its path is stored on the
                                            // result bean for the callback.
                                            identificationBean.getImagelist().get(i).setImageFilePath(BitmapUtils.saveBitmap(Bitmap.createBitmap(bitmap, left, top,
                                                    width, height, m, true), "IMG_" + System.currentTimeMillis() + ".jpg"));
                                        } else {
                                            // With no region the whole original file is passed
                                            // back uncropped.
                                            identificationBean.getImagelist().get(i).setImageFilePath(path);
                                        }
                                    }
                                } else {
                                    // Each queued photo is decoded once and compared with every
                                    // result, so n photos and m results make n times m name
                                    // comparisons.
                                    for (int j = 0; j < pathList.size(); j++) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(j).get("path"));
                                        for (int i = 0; i < identificationBean.getImagelist().size(); i++) {
                                            // Results are matched back to queued photos by file
                                            // name, so names sent in continuePost must stay
                                            // identical to the "name" entries in pathList; an
                                            // unmatched result keeps no image file path.
                                            if (identificationBean.getImagelist().get(i).getFilename().equals(pathList.get(j).get("name"))) {
                                                Matrix m = new Matrix();
                                                if (identificationBean.getImagelist().get(i).getOrientation() != null)
                                                    m.postRotate(360 - identificationBean.getImagelist().get(i).getOrientation());
                                                if (identificationBean.getImagelist().get(i).getRegion() != null) {
                                                    int left = identificationBean.getImagelist().get(i).getRegion().get(0);
                                                    int top = identificationBean.getImagelist().get(i).getRegion().get(1);
                                                    int width = identificationBean.getImagelist().get(i).getRegion().get(2) - identificationBean.getImagelist().get(i).getRegion().get(0);
                                                    int height = identificationBean.getImagelist().get(i).getRegion().get(3) - identificationBean.getImagelist().get(i).getRegion().get(1);
                                                    identificationBean.getImagelist().get(i).setImageFilePath(BitmapUtils.saveBitmap(Bitmap.createBitmap(bitmap, left, top,
                                                            width, height, m, true), "IMG_" + System.currentTimeMillis() + ".jpg"));
                                                } else {
                                                    identificationBean.getImagelist().get(i).setImageFilePath(pathList.get(j).get("path"));
                                                }
                                            }
                                        }
                                    }
                                    // Clears the queue only after a fully successful batch, so a
                                    // failed batch keeps the photos for retry.
                                    pathList.clear();
                                }
                                Log.e("dinglpw", "" + identificationBean.getImagelist().toString());

                                // Delivers the updated result list, each result carrying its image
                                // file path when matched, then closes the screen.
                                invoiceScannerCallBack.TakePhotoMessage(identificationBean.getImagelist());
                                finish();
                            } else {
                                Toast.makeText(BaoZhangActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
                                mCamera.startPreview();
                            }
                        } else {
                            Toast.makeText(BaoZhangActivity.this, identificationBean.getMessage(), Toast.LENGTH_SHORT).show();
                            mCamera.startPreview();
                        }
                        DialogUtil.dismissDialog();
                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException throwable) throws Exception {
                        // A network or API error restarts preview, dismisses the dialog and shows
                        // the error text; pathList is left as it was.
                        mCamera.startPreview();
                        DialogUtil.dismissDialog();
                        Toast.makeText(BaoZhangActivity.this, throwable.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery request code; a null intent means nothing was picked and
        // nothing is sent.
        if (requestCode == IMPORT_PHOTO && data != null) {
            Uri uri = data.getData();
            String imageFilePath;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Resolves the content URI to a file path through the MediaStore DATA column, falling
            // back to the URI's own path when the query returns no cursor.
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imageFilePath = cursor.getString(columnIndex);
                cursor.close();
            } else {
                imageFilePath = uri.getPath();
            }

            // Setting path lets the single-mode result handler crop from the gallery file.
            path = imageFilePath;

            List<IdentificationBean.ImagelistBean> imagelistBeans = new ArrayList<>();
            IdentificationBean.ImagelistBean imagelistBean = new IdentificationBean.ImagelistBean();
            imagelistBean.setFilename(ImageUtil.getImageName(imageFilePath));
            imagelistBean.setImagedata(BitmapUtils.fileToBase64(path));
            imagelistBeans.add(imagelistBean);
            getIdentification(imagelistBeans);
        }
    }

    /**
     * 导入相册
     */
    private void importAlbumRecog() {
        // Opens a system picker for any image type, starting it only if an app can handle the
        // intent; the choice returns to onActivityResult under IMPORT_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, IMPORT_PHOTO);
        }
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        // Stops preview and detaches the preview callback before releasing, and nulls the field so
        // a later surfaceCreated opens a fresh camera.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 打开或关闭闪光灯
     */
    private void alterFlash(boolean isFlash) {
        // 获取拍照参数
        Camera.Parameters parameters = mCamera.getParameters();
        // 判断是否有闪关灯
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // 打开闪光灯
            parameters.setFlashMode(isFlash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            // 添加修改过的参数到相机
            mCamera.setParameters(parameters);
        } else {
            Toast.makeText(BaoZhangActivity.this, "当前设备不支持闪光灯", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Separate if checks, each matching one view id, dispatch the taps.
        if (id == R.id.pause_ib) {
            toTakePicture();
        }
        if (id == R.id.Album_ib) {
            // The album button opens the in-app single-select picker; its choice comes back
            // through the ImageListCallback registered in initViews, not through onActivityResult.
            ISListConfig config = new ISListConfig.Builder()
                    // 是否多选
                    .multiSelect(false)
                    // 是否记住上次选中记录
                    .rememberSelected(false)
                    // 第一个是否显示相机
                    .needCamera(false)
                    .statusBarColor(Color.parseColor("#3F51B5"))
                    .build();

            // 跳转到图片选择器
            Intent intent = new Intent(BaoZhangActivity.this, ISListActivity.class);
            intent.putExtra("config", config);
            BaoZhangActivity.this.startActivity(intent);
        }
        if (id == R.id.open_flash_lamp) {
            alterFlash(!isOpenFlash);
            isOpenFlash = !isOpenFlash;
        }
        // The complete button, shown only in continuous mode, sends the queued batch.
        if (id == R.id.complete_tv) {
            continuePost();
        }

        if(id==R.id.close_iv){
            finish();
        }
    }

    /**
     * 连续识别的结果回传
     */
    public void continuePost() {
        // Builds one bean per queued photo with the same name stored at capture, so results can be
        // matched back; an empty queue still sends a request with an empty list.
        List<IdentificationBean.ImagelistBean> imagelistBeans = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            IdentificationBean.ImagelistBean imagelistBean = new IdentificationBean.ImagelistBean();
            imagelistBean.setFilename(pathList.get(i).get("name"));
            imagelistBean.setImagedata(BitmapUtils.fileToBase64(pathList.get(i).get("path")));
            imagelistBeans.add(imagelistBean);
        }
        getIdentification(imagelistBeans);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int checkedButtonId = buttonView.getId();
        // isChecked is tested because the radio button that loses its check also fires this
        // listener.
        if (checkedButtonId == R.id.single && isChecked) {
            scan_er_code_complete_tv.setVisibility(View.GONE);
            image_iv.setVisibility(View.GONE);
            Album_ib.setVisibility(View.VISIBLE);
            scan_er_code_ib.setVisibility(View.VISIBLE);
            isContinuous = false;
            // Leaving continuous mode drops any queued photos and clears the thumbnail without
            // sending them.
            pathList.clear();
            image_iv.setImageBitmap(null);
        }
        if (checkedButtonId == R.id.continuity && isChecked) {
            scan_er_code_complete_tv.setVisibility(View.VISIBLE);
            image_iv.setVisibility(View.VISIBLE);
            Album_ib.setVisibility(View.GONE);
            scan_er_code_ib.setVisibility(View.GONE);
            // The count stays hidden until the first continuous shot makes it visible again.
            image_num_tv.setVisibility(View.GONE);
            isContinuous = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the camera when the activity is destroyed, including after finish on a
        // successful recognition or from close_iv.
        super.onDestroy();
        releaseCamera();
    }
}
