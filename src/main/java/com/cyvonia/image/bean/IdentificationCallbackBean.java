/*
 * Carries one recognition result back: where it started, which kind of ticket, the file, and a
 * data bean for each kind.
 */
package com.cyvonia.image.bean;

/**
 * 识别页面返回给图片列表的结果
 */
public class IdentificationCallbackBean {
    /**
     * "edit" 或 "camera"
     */
    private String from;
    /**
     * "invoice" 或 "train"
     */
    private String type;
    private String file;
    /**
     * Both data beans have their own setter and are independent of type; readers choose which one
     * to read.
     */
    private InvoicedataBean invoicedataBean;
    private TraindataBean traindataBean;

    /**
     * Plain accessors with no checks; any value, null included, is stored and returned unchanged.
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public InvoicedataBean getInvoicedataBean() {
        return invoicedataBean;
    }

    public void setInvoicedataBean(InvoicedataBean invoicedataBean) {
        this.invoicedataBean = invoicedataBean;
    }

    public TraindataBean getTraindataBean() {
        return traindataBean;
    }

    public void setTraindataBean(TraindataBean traindataBean) {
        this.traindataBean = traindataBean;
    }
}
