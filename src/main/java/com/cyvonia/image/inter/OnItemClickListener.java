/*
 * Image click listener with separate handlers for the image and its check; the check handler
 * returns an int.
 */
package com.cyvonia.image.inter;

import com.cyvonia.image.bean.Image;

public interface OnItemClickListener {
    void onImageClick(int position, Image image);

    int onCheckedClick(int position, Image image);
}
