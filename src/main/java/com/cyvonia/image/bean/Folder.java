/*
 * Serializable holder for one image folder: its name, path, cover image and contained images.
 */
package com.cyvonia.image.bean;

import java.io.Serializable;
import java.util.List;

public class Folder implements Serializable{
    public String name; //当前文件夹的名字
    public String path; //当前文件夹的路径
    public Image cover; //当前文件夹需要显示的缩略图
    public List<Image> images; //当前文件夹下所有图片的集合

    /**
     * Folders match when their paths are equal ignoring case; a non-Folder argument logs the cast
     * failure and falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        try {
            Folder other = (Folder) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
