/*
 * One picture in the viewer: a path, whether it comes from the network, and a chosen flag.
 */
package com.cyvonia.image.bean;

import java.io.Serializable;

/**
 * 查看大图的一张图片：网络图片为地址，本地图片为路径
 */
public class ImageShowBean implements Serializable {
    private String path;
    /**
     * DetailsPagerAdapter loads through Picasso when true and decodes a local file when false.
     */
    private boolean fromNetwork;
    private boolean choose;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isFromNetwork() {
        return fromNetwork;
    }

    public void setFromNetwork(boolean fromNetwork) {
        this.fromNetwork = fromNetwork;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
