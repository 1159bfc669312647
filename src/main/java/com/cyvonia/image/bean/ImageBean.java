/*
 * Holds one row of the image list: its itemType picks a title, image or add row, and the other
 * fields carry the row's name, path, title, type code and name, display flags, selection state and
 * attached invoice or train data. The display and selection flags default to false and fromNetwork
 * to true, so a new bean shows as a server image with no checkbox until set otherwise.
 * ImageListAdapter reads these flags when binding and its checkbox listener writes the choose flag
 * back, so selection lives in the bean between binds.
 */
package com.cyvonia.image.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 功能：图像实体类
 */
public class ImageBean implements MultiItemEntity, Serializable {
    /**
     * item类型
     */
    private int itemType;
    /**
     * 图像名称
     */
    private String name;
    /**
     * 图像路径
     */
    private String path;
    /**
     * 抬头
     */
    private String title;
    /**
     * 图类型编码
     */
    private String ruletypecode;

    /**
     * 是否展示选择按钮，默认为false
     */
    private boolean showRadioButton = false;
    /**
     * 是否被选择
     */
    private boolean isChoose = false;
    /**
     * 是否展示底部，默认为false
     */
    private boolean isShowSubmit = false;
    /**
     * 是否来自服务器，默认为true
     */
    private boolean fromNetwork = true;
    /**
     * 图片类型名称
     */
    private String ruletypename;
    /*发票数据*/
    private InvoicedataBean invoicedataBean;
    /*火车票票数据*/
    private TraindataBean traindataBean;
    /*单据类型编码*/
    private String billType="";

    /**
     * billType starts as an empty string rather than null, so comparisons on it need no null check
     * unless a caller sets null.
     */
    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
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

    public String getRuletypecode() {
        return ruletypecode;
    }

    public void setRuletypecode(String ruletypecode) {
        this.ruletypecode = ruletypecode;
    }

    /**
     * These three values are the only item types the list adapter registers layouts for; a bean
     * with any other itemType has no layout there.
     */
    public static final int TYPE_SERIES = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_ADD = 3;
    //是否跟新说明,默认没有更新说明
    private boolean isUpdateExplain = false;


    /**
     * Required by MultiItemEntity; the multi-item adapter reads it to pick the row's layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isShowRadioButton() {
        return showRadioButton;
    }

    public String getRuletypename() {
        return ruletypename;
    }

    public void setRuletypename(String ruletypename) {
        this.ruletypename = ruletypename;
    }

    public void setShowRadioButton(boolean showRadioButton) {
        this.showRadioButton = showRadioButton;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * Called from the list checkbox listener, so the flag mirrors the last checkbox state shown
     * for this bean.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * In the adapter, true hides the submit text for local images and false shows it.
     */
    public boolean isShowSubmit() {
        return isShowSubmit;
    }

    public void setShowSubmit(boolean showSubmit) {
        isShowSubmit = showSubmit;
    }

    /**
     * Decides how the adapter loads path: true fetches it through Picasso as a URL, false decodes
     * it as a local file.
     */
    public boolean isFromNetwork() {
        return fromNetwork;
    }

    public void setFromNetwork(boolean fromNetwork) {
        this.fromNetwork = fromNetwork;
    }


    /**
     * 解释
     */
    private String infor;
    /*是否审核回单*/
    private boolean checkflag;

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public boolean isUpdateExplain() {
        return isUpdateExplain;
    }

    public void setUpdateExplain(boolean updateExplain) {
        isUpdateExplain = updateExplain;
    }


    public boolean isCheckflag() {
        return checkflag;
    }

    public void setCheckflag(boolean checkflag) {
        this.checkflag = checkflag;
    }

    /**
     * Prints every field except ruletypename.
     */
    @Override
    public String toString() {
        return "ImageBean{" +
                "itemType=" + itemType +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", ruletypecode='" + ruletypecode + '\'' +
                ", showRadioButton=" + showRadioButton +
                ", isChoose=" + isChoose +
                ", isShowSubmit=" + isShowSubmit +
                ", fromNetwork=" + fromNetwork +
                ", invoicedataBean=" + invoicedataBean +
                ", traindataBean=" + traindataBean +
                ", billType='" + billType + '\'' +
                ", infor='" + infor + '\'' +
                ", isUpdateExplain=" + isUpdateExplain +
                ", checkflag=" + checkflag +
                '}';
    }
}
