/*
 * Holds one invoice's details as plain strings plus two boolean flags. Its getters and setters
 * only read and write fields. The file entries of ImageListBean and PutFileBean each carry one of
 * these under the key invoicedata.
 */
package com.cyvonia.image.bean;

public class InvoicedataBean {
    private String invoicecode; //发票代码
    private String invoicenum; //发票号码
    /**
     * A free-form string; no date format is enforced or parsed here.
     */
    private String invocedate; //开票日期
    private String purname;  //购买方名称
    private String purtaxno; //购买方纳税人识别号
    private String sailname; //销售方名称
    private String sailtaxno; //销售方纳税人识别号
    /**
     * The three money fields are strings, unlike the doubles in InvoiceCheckBean.DataBean. Moving
     * values between the two therefore needs a parse in one direction and formatting in the other,
     * and an empty or null string makes Double.parseDouble throw.
     */
    private String notaxmoney; //金额
    private String taxmoney; //税额
    private String totalmoney; //价税合计
    private String invoicememo; //备注
    private String checknum; //报销单上电子发票验证码显示字段，可替代“查验”
    /**
     * Both flags are primitives that default to false. An empty invoicedata object {} therefore
     * reads as having no signature and as a failed check, the same as explicit false values.
     */
    private boolean signatureflag;//发票是否自带签名 : true-- 自带签名 false--不带签名
    private boolean checkflag;//发票查验标志 true--验真成功 false--验真失败

    public String getInvoicecode() {
        return invoicecode;
    }

    public void setInvoicecode(String invoicecode) {
        this.invoicecode = invoicecode;
    }

    public String getInvoicenum() {
        return invoicenum;
    }

    public void setInvoicenum(String invoicenum) {
        this.invoicenum = invoicenum;
    }

    public String getInvocedate() {
        return invocedate;
    }

    public void setInvocedate(String invocedate) {
        this.invocedate = invocedate;
    }

    public String getPurname() {
        return purname;
    }

    public void setPurname(String purname) {
        this.purname = purname;
    }

    public String getPurtaxno() {
        return purtaxno;
    }

    public void setPurtaxno(String purtaxno) {
        this.purtaxno = purtaxno;
    }

    public String getSailname() {
        return sailname;
    }

    public void setSailname(String sailname) {
        this.sailname = sailname;
    }

    public String getSailtaxno() {
        return sailtaxno;
    }

    public void setSailtaxno(String sailtaxno) {
        this.sailtaxno = sailtaxno;
    }

    public String getNotaxmoney() {
        return notaxmoney;
    }

    public void setNotaxmoney(String notaxmoney) {
        this.notaxmoney = notaxmoney;
    }

    public String getTaxmoney() {
        return taxmoney;
    }

    public void setTaxmoney(String taxmoney) {
        this.taxmoney = taxmoney;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getInvoicememo() {
        return invoicememo;
    }

    public void setInvoicememo(String invoicememo) {
        this.invoicememo = invoicememo;
    }

    public String getChecknum() {
        return checknum;
    }

    public void setChecknum(String checknum) {
        this.checknum = checknum;
    }

    public boolean isSignatureflag() {
        return signatureflag;
    }

    public void setSignatureflag(boolean signatureflag) {
        this.signatureflag = signatureflag;
    }

    public boolean isCheckflag() {
        return checkflag;
    }

    public void setCheckflag(boolean checkflag) {
        this.checkflag = checkflag;
    }
}
