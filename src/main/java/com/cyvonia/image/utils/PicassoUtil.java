/*
 * Manages the cache folder under the image folder that holds compressed copies, and empties it.
 */
package com.cyvonia.image.utils;

import java.io.File;

public class PicassoUtil {
    /**
     * 上传前压缩的临时图片目录
     */
    static File cacheDir() {
        File dir = new File(FileUtil.getAppPath(), "cache");
        dir.mkdirs();
        return dir;
    }

    /**
     * 清空临时图片目录
     */
    public static void deleteFilesByDirectory() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Only files directly inside are removed; a non-empty subfolder stays, and failed
                // deletions are ignored.
                file.delete();
            }
        }
    }
}
