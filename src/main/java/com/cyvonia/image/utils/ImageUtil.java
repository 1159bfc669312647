/*
 * Shrinks images into the temporary folder for upload and makes names for new images.
 */
package com.cyvonia.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageUtil {
    // 压缩后图片的最长边
    private static final int MAX_SIDE = 1600;

    /**
     * 压缩图片，返回压缩后副本的路径；无法压缩时返回原路径
     */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits: a 4000×3000 photo gives 4000, then 2000,
        // then 1000 at sample 4. An unreadable file reports -1 sizes, leaving sample 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The second pass decodes pixels at the chosen sample; null means the file could not be
        // decoded, so the original path is returned.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The copy keeps the source file name, so two sources with the same name share one cache
        // file.
        File file = new File(PicassoUtil.cacheDir(), getImageName(path));
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            return path;
        }
        return file.getPath();
    }

    /**
     * 路径中的文件名
     */
    public static String getImageName(String path) {
        // With no '/', lastIndexOf gives -1, so the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * 新图片名（不含扩展名），同一毫秒内也不重复
     */
    public static String newImageName() {
        // The counter is process-wide and never reset; AtomicInteger keeps concurrent calls from
        // getting the same number.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date())
                + "_" + sequence.incrementAndGet();
    }
}
