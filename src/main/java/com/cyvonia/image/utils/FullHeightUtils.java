/*
 * Reports the display's real height in pixels, including system bars, which resource display
 * metrics can leave out.
 */
package com.cyvonia.image.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class FullHeightUtils {
    /**
     * 屏幕的完整高度（含导航栏），单位像素
     */
    public static int getHeightDpi(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
