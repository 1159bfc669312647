/*
 * Result listener with two channels, invoice data or a list of photo entries; JQImagingSystem
 * implements both to resolve its promises.
 */
package com.cyvonia.image.inter;

import com.cyvonia.image.bean.IdentificationBackBean;
import com.cyvonia.image.bean.InvoiceCheckBean;

import java.util.List;

public interface InvoiceScannerCallBack {
    public void InvoiceMessage(InvoiceCheckBean.DataBean info);
    public void TakePhotoMessage(List<IdentificationBackBean.ImagelistBean> info);
}
