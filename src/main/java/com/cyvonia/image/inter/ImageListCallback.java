/*
 * Callback that receives an ArrayList of image strings as one list.
 */
package com.cyvonia.image.inter;

import java.util.ArrayList;

public interface ImageListCallback {
    void getImageList(ArrayList<String> images);
}
