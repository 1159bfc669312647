/*
 * Serializable strategy for showing the image at a path in an ImageView; the caller supplies the
 * Context.
 */
package com.cyvonia.image.inter;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
