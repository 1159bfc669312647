/*
 * Callback that receives a single Bitmap as its result.
 */
package com.cyvonia.image.inter;

import android.graphics.Bitmap;

public interface ImageResult {
    void BitmapResult(Bitmap bmp);
}
