/*
 * Holds the recognition user id and the folder for captured pictures, which is on external storage
 * and ends with a slash.
 */
package com.minovel.VATDetectLine.utils;

import android.os.Environment;

/**
 * Settings of the recognition screens.
 */
public class ConstantUtil {
    // 识别授权的用户名，授权文件为 <externalCache>/<UserID>.lic
    private static final String USER_ID = "VATDetectLine";

    // 拍照和识别图片的保存目录
    public static String ImgPATH = Environment.getExternalStorageDirectory() + "/VATDetectLine/";

    public static String getUserId() {
        return USER_ID;
    }
}
