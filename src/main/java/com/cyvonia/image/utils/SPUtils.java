/*
 * Stores values as strings in one private preferences file.
 */
package com.cyvonia.image.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 影像采集的本地设置（token、sessionid、barcode、采集方式）
 */
public class SPUtils {
    private static final String FILE_NAME = "image_library";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // Any value is saved as its toString text; a null value writes a null string, which
        // removes the key.
        preferences(context).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // Returns a String despite the Object type; a number saved earlier comes back as text.
        return preferences(context).getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
