/*
 * Builds a three-column grid of device images, newest first, optionally headed by a camera tile. A
 * tap starts the camera, toggles a path in the shared Constant.imageList, or finishes with one
 * path; confirming in multi-select finishes with a copy of that list. Every exit with paths goes
 * through finishWith, which hands them to the static callback.
 */
package com.cyvonia.image.imagelibrary;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvonia.image.BaseActivity;
import com.cyvonia.image.adapter.ImageListsAdapter;
import com.cyvonia.image.bean.Image;
import com.cyvonia.image.config.ISListConfig;
import com.cyvonia.image.inter.Constant;
import com.cyvonia.image.inter.ImageListCallback;
import com.cyvonia.image.inter.OnItemClickListener;
import com.cyvonia.image.utils.FileUtil;
import com.cyvonia.image.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择：列出手机中的图片，按 ISListConfig 单选或多选，选中的路径交给静态的 ImageListCallback
 */
public class ISListActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {
    private static final int REQUEST_CAMERA = 5;
    /**
     * Static, so it must be set before the activity starts, and it stays set after it finishes for
     * any later picker.
     */
    private static ImageListCallback imageListCallback;
    private ISListConfig config;
    private ImageListsAdapter adapter;
    private File cameraFile;

    public static void setImageListCallback(ImageListCallback callback) {
        imageListCallback = callback;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_is_list;
    }

    @Override
    protected void initViews() {
        // The starting intent must carry an ISListConfig under "config"; the rest of setup reads
        // it.
        config = (ISListConfig) getIntent().getSerializableExtra("config");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        // Constant.imageList is static, so with rememberSelected the previous session's paths stay
        // selected.
        if (!config.rememberSelected) {
            Constant.imageList.clear();
        }
        TextView title = findViewById(R.id.title_name);
        title.setText("选择图片");
        TextView confirm = findViewById(R.id.title_right);
        confirm.setText("确定");
        confirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);

        List<Image> images = new ArrayList<>();
        // A null-path Image at index 0 is the camera tile, shifting every picture by one.
        if (config.needCamera) {
            images.add(new Image(null, null));
        }
        // Columns are read by index, 0 for the file path and 1 for the display name, matching this
        // projection order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves only the camera tile, if any.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new Image(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        adapter = new ImageListsAdapter(this, images, config);
        adapter.setShowCamera(config.needCamera);
        adapter.setMutiSelect(config.multiSelect);
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rvImageList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onImageClick(int position, Image image) {
        // Index 0 is the camera only when the tile was added; otherwise it is the newest picture.
        if (config.needCamera && position == 0) {
            cameraFile = new File(FileUtil.getAppPath(), ImageUtil.newImageName() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to cameraFile, so no image data comes back in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (config.multiSelect) {
            onCheckedClick(position, image);
            adapter.notifyItemChanged(position);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(image.path);
            finishWith(paths);
        }
    }

    /**
     * 切换一张图片的选中状态，返回 1 表示已切换
     */
    @Override
    public int onCheckedClick(int position, Image image) {
        // remove returns false when the path was not selected, so it is added instead: tapping a
        // selected picture removes its path, tapping again adds it back.
        if (!Constant.imageList.remove(image.path)) {
            Constant.imageList.add(image.path);
        }
        return 1;
    }

    @Override
    public void onClick(View v) {
        // title_left is the only other view with this listener, so it closes without a result.
        if (v.getId() == R.id.title_right) {
            finishWith(new ArrayList<>(Constant.imageList));
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the picker open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(cameraFile.getPath());
            finishWith(paths);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        // With no callback or an empty selection nothing is reported, but the activity still
        // finishes.
        if (imageListCallback != null && !paths.isEmpty()) {
            imageListCallback.getImageList(paths);
        }
        finish();
    }
}
