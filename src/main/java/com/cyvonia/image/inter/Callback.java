/*
 * Serializable listener for single and multiple image picks and removals, camera shots, and
 * preview moves with position, total and check state.
 */
package com.cyvonia.image.inter;

import java.io.File;
import java.io.Serializable;

public interface Callback extends Serializable{
    void onSingleImageSelected(String path);

    void onImageSelected(String path);

    void onImageUnselected(String path);

    void onCameraShot(File imageFile);
    void onPreviewChanged(int position,int total,boolean isChecked);
}
