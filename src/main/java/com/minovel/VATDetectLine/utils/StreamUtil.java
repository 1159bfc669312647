/*
 * Copies the recognition data files from the assets folder into the app's private files folder,
 * skipping those already there.
 */
package com.minovel.VATDetectLine.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    // 训练库在 assets 中的目录
    private static final String DATA_DIR = "einvoice";

    /**
     * Copies the recognition engine's data files from the assets into the app's files, once.
     */
    public static void copyDataBase(Context context) throws IOException {
        String[] names = context.getAssets().list(DATA_DIR);
        File dir = new File(context.getFilesDir(), DATA_DIR);
        // Returns without copying when the asset folder is empty or missing, or when the target
        // folder cannot be made.
        if (names == null || names.length == 0 || !(dir.isDirectory() || dir.mkdirs())) {
            return;
        }
        // One 8 KB buffer is reused for every file.
        byte[] buffer = new byte[8192];
        for (String name : names) {
            File file = new File(dir, name);
            // An existing file is kept, so an asset that changes later is not copied again.
            if (file.exists()) {
                continue;
            }
            InputStream in = context.getAssets().open(DATA_DIR + "/" + name);
            OutputStream out = new FileOutputStream(file);
            try {
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
        }
    }
}
