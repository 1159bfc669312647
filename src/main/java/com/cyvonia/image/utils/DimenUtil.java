/*
 * Reads the screen metrics and converts dp to pixels.
 */
package com.cyvonia.image.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimenUtil {

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 7 dp at density
        // 1.5 is 10.5, giving 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
