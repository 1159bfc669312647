/*
 * Request body for deleting pictures of one barcode: an operator flag, the barcode and a list of
 * file names.
 */
package com.cyvonia.image.bean;

import java.util.List;

/**
 * 功能：删除图片请求数据
 */
public class DeletePicture {
    private String operatorflag;
    private String barcode;
    private List<FilelistBean> filelist;

    public void setOperatorflag(String operatorflag) {
        this.operatorflag = operatorflag;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setFilelist(List<FilelistBean> filelist) {
        this.filelist = filelist;
    }

    /**
     * Wraps one file name, so the list holds objects with a filename field rather than bare
     * strings.
     */
    public static class FilelistBean {
        private String filename;

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }
}
