/*
 * Listener given a position and the matching Folder when onChange fires.
 */
package com.cyvonia.image.inter;

import com.cyvonia.image.bean.Folder;

public interface  OnFolderChangeListener {
    void onChange(int position, Folder folder);
}
