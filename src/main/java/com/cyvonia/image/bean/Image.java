/*
 * One gallery picture by file path and display name; ISListActivity uses an Image with null path
 * and name as its camera tile.
 */
package com.cyvonia.image.bean;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class Image implements Serializable {
    public String path;
    public String name;

    public Image(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
