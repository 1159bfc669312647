/*
 * Receives the result of a camera or gallery activity, turns the returned content URI into a file
 * path through the media store, and hands it to the registered callback.
 */
package com.cyvonia.image.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相机、相册返回的图片：解析出文件路径后交给 OnGetImgSuccess
 */
public class GetImgUtil {
    private final Activity activity;
    private OnGetImgSuccess onGetImgSuccess;

    public interface OnGetImgSuccess {
        void onSuccess(String mCameraFilePath);
    }

    public GetImgUtil(Activity activity) {
        this.activity = activity;
    }

    public void setOnGetImgSuccess(OnGetImgSuccess onGetImgSuccess) {
        this.onGetImgSuccess = onGetImgSuccess;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 本工具不申请权限
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, missing data and no callback end silently; requestCode is not
        // checked, so any OK result carrying a URI is handled.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || onGetImgSuccess == null) {
            return;
        }
        Uri uri = data.getData();
        // Fallback path from the URI itself, kept when the query gives no cursor or no rows.
        String path = uri.getPath();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Index 0 is the DATA column, the only one in the projection.
                path = cursor.getString(0);
            }
            cursor.close();
        }
        onGetImgSuccess.onSuccess(path);
    }
}
