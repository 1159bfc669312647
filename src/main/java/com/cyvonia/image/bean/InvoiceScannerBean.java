package com.cyvonia.image.bean;

/**
 * 扫码查验发票的请求数据，与 InvoiceCheckPutBean 相同
 */
public class InvoiceScannerBean extends InvoiceCheckPutBean {
}
