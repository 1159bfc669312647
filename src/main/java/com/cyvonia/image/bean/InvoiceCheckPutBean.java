/*
 * Request body of invoice fields, all strings, with setters only; InvoiceScannerBean extends it
 * unchanged.
 */
package com.cyvonia.image.bean;

/**
 * 功能：发票查验请求数据
 */
public class InvoiceCheckPutBean {
    /**
     * No field is parsed or checked here, so a date or amount keeps whatever text form the caller
     * gives it.
     */
    private String invoicecode;
    private String invoicenum;
    private String invoicedate;
    private String taxno;
    private String checkcode;
    private String notaxmoney;

    public void setInvoicecode(String invoicecode) {
        this.invoicecode = invoicecode;
    }

    public void setInvoicenum(String invoicenum) {
        this.invoicenum = invoicenum;
    }

    public void setInvoicedate(String invoicedate) {
        this.invoicedate = invoicedate;
    }

    public void setTaxno(String taxno) {
        this.taxno = taxno;
    }

    public void setCheckcode(String checkcode) {
        this.checkcode = checkcode;
    }

    public void setNotaxmoney(String notaxmoney) {
        this.notaxmoney = notaxmoney;
    }
}
