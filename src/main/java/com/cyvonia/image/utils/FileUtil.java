/*
 * Gives the image folder on external storage, creating it if missing; the path is returned even if
 * creation fails.
 */
package com.cyvonia.image.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * 影像文件目录（不以 "/" 结尾），不存在时创建
     */
    public static String getAppPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ImageLibrary");
        dir.mkdirs();
        return dir.getPath();
    }
}
