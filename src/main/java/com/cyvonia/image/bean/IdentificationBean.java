/*
 * Request body for recognizing pictures under one barcode, each picture carrying a type code, a
 * file name and its data.
 */
package com.cyvonia.image.bean;

import java.util.List;

/**
 * 功能：图片识别请求数据
 */
public class IdentificationBean {
    private String barcode;
    private List<ImagelistBean> imagelist;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setImagelist(List<ImagelistBean> imagelist) {
        this.imagelist = imagelist;
    }

    /**
     * One picture in the request; the setters do no checks, so empty or null values are stored as
     * given.
     */
    public static class ImagelistBean {
        private String typecode;
        private String filename;
        /**
         * 图片的 base64 数据
         */
        private String imagedata;

        public void setTypecode(String typecode) {
            this.typecode = typecode;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setImagedata(String imagedata) {
            this.imagedata = imagedata;
        }
    }
}
