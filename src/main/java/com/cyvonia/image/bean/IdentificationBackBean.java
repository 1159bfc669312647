/*
 * Carries one image recognition reply: a barcode, success flag and message at the top, then one
 * ImagelistBean per recognised image. Each entry holds its own result flag and text, type code,
 * file name, image path, region points and rotation, plus slots for invoice, train, business
 * licence and identity card data. The invoice, licence and identity card beans are nested here as
 * plain String holders. Every accessor reads or writes its field directly, with no validation,
 * parsing or copying, and every type here is Serializable so the whole reply can travel as one
 * object.
 */
package com.cyvonia.image.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：图片识别返回数据
 */
public class IdentificationBackBean implements Serializable{


    private String barcode;
    /**
     * A String rather than a boolean, unlike each entry's resultflag, so callers must compare its
     * text.
     */
    private String sucessflag;
    private String message;
    /**
     * Stored by reference: the setter keeps the caller's list and the getter hands back that same
     * list, so edits on either side are shared.
     */
    private List<ImagelistBean> imagelist;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSucessflag() {
        return sucessflag;
    }

    public void setSucessflag(String sucessflag) {
        this.sucessflag = sucessflag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ImagelistBean> getImagelist() {
        return imagelist;
    }

    public void setImagelist(List<ImagelistBean> imagelist) {
        this.imagelist = imagelist;
    }

    /**
     * One recognition result per image; nothing here ties typecode to which data slot is filled,
     * so several or none of the data beans may be non-null.
     */
    public static class ImagelistBean implements Serializable {

        /**
         * 单据类型代码
         */
        private String typecode;
        private String filename;
        /**
         * Primitive, so an entry that was never set reads as false.
         */
        private boolean resultflag;
        /**
         * Result text kept alongside resultflag; either can be set without the other.
         */
        private String resultinfor;
        private InvoicedataBean invoicedata;
        private TraindataBean traindata;
        private BusinesslicendataBean businesslicendata;
        private IndentitycardocrdataBean indentitycardocrdata;
        /**图片位置
         */
        private String  imageFilePath;
        /**
         * Plain accessor pair for the image file location, which toString leaves out.
         */
        public String getImageFilePath() {
            return imageFilePath;
        }

        public void setImageFilePath(String imageFilePath) {
            this.imageFilePath = imageFilePath;
        }
        /**
         * 定位点
         *
         */
        private List<Integer> region;

        /**
         * 旋转角度
         *
         */
        private Float orientation;

        /**
         * Returns the boxed Float as stored, which is null when never set; unboxing it to float
         * then throws NullPointerException.
         */
        public Float getOrientation() {
            return orientation;
        }

        public void setOrientation(Float orientation) {
            this.orientation = orientation;
        }

        /**
         * The region list is returned and stored by reference, with no check on its length or
         * values.
         */
        public List<Integer> getRegion() {
            return region;
        }

        public void setRegion(List<Integer> region) {
            this.region = region;
        }

        /**
         * Type code text, whose values this class does not restrict.
         */
        public String getTypecode() {
            return typecode;
        }

        public void setTypecode(String typecode) {
            this.typecode = typecode;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public boolean isResultflag() {
            return resultflag;
        }

        public void setResultflag(boolean resultflag) {
            this.resultflag = resultflag;
        }

        public String getResultinfor() {
            return resultinfor;
        }

        public void setResultinfor(String resultinfor) {
            this.resultinfor = resultinfor;
        }

        /**
         * Returns the nested invoice bean, or null if none was set.
         */
        public InvoicedataBean getInvoicedata() {
            return invoicedata;
        }

        public void setInvoicedata(InvoicedataBean invoicedata) {
            this.invoicedata = invoicedata;
        }

        public TraindataBean getTraindata() {
            return traindata;
        }

        public void setTraindata(TraindataBean traindata) {
            this.traindata = traindata;
        }

        public BusinesslicendataBean getBusinesslicendata() {
            return businesslicendata;
        }

        public void setBusinesslicendata(BusinesslicendataBean businesslicendata) {
            this.businesslicendata = businesslicendata;
        }

        /**
         * Returns null unless setIndentitycardocrdata, declared below toString, has been called.
         */
        public IndentitycardocrdataBean getIndentitycardocrdata() {
            return indentitycardocrdata;
        }

        /**
         * Lists type code, file name, result flag and text, and the four data beans through their
         * own toString; imageFilePath, region and orientation are not included.
         */
        @Override
        public String toString() {
            return "ImagelistBean{" +
                    "typecode='" + typecode + '\'' +
                    ", filename='" + filename + '\'' +
                    ", resultflag=" + resultflag +
                    ", resultinfor='" + resultinfor + '\'' +
                    ", invoicedata=" + invoicedata +
                    ", traindata=" + traindata +
                    ", businesslicendata=" + businesslicendata +
                    ", indentitycardocrdata=" + indentitycardocrdata +
                    '}';
        }

        public void setIndentitycardocrdata(IndentitycardocrdataBean indentitycardocrdata) {
            this.indentitycardocrdata = indentitycardocrdata;
        }

        /**
         * 身份证
         */
        public static class IndentitycardocrdataBean implements Serializable{
            /**
             * 姓名
             */
           private String name;
/**
         * 性别
             */
            private String sex;
            /**
         * //民族
             */
            private String nation;
            /**
         * //出生
             */
            private String  birth;
            /**
         * //住址
             */
            private String address;
            /**
         * //公民身份证号码
             */
            private String idnum;

            /**
             * Every identity card field is a raw String; birth date and ID number are not parsed
             * or checked here.
             */
            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Sex is text; no fixed set of values is enforced.
             */
            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getNation() {
                return nation;
            }

            public void setNation(String nation) {
                this.nation = nation;
            }

            /**
             * Birth is kept as text exactly as received, so date order and format depend on the
             * sender.
             */
            public String getBirth() {
                return birth;
            }

            public void setBirth(String birth) {
                this.birth = birth;
            }

            /**
             * Address is one free-text string, not split into parts.
             */
            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            /**
             * The ID number stays a String, which keeps leading zeros and any non-digit character
             * intact.
             */
            public String getIdnum() {
                return idnum;
            }

            public void setIdnum(String idnum) {
                this.idnum = idnum;
            }
        }

        /**
         * 营业执照
         */
        public static class BusinesslicendataBean implements Serializable{
            /**
         * 主体名称
             */
           private String name;
/**
         * //社会信用代码
             */
            private String socialcreditcode;
            /**
         * //类型
             */
            private String cyptye;
            /**
         * //住所
             */
            private String address;
            /**
         * //法定代表人
             */
            private String legalrepresentative;
            /**
         * //注册资本
             */
            private String registeredcaptial;
            /**
         * //成立日期
             */
            private String foundeddate;
            /**
         * //营业期限
             */
            private String bussinessterm;
            /**
         * //经营范围
             */
            private String bussinessscope;

            /**
             * Business licence fields are likewise plain Strings with no parsing or validation.
             */
            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * The credit code stays a String so letters and leading zeros survive.
             */
            public String getSocialcreditcode() {
                return socialcreditcode;
            }

            public void setSocialcreditcode(String socialcreditcode) {
                this.socialcreditcode = socialcreditcode;
            }

            /**
             * Accessor names follow the field spelling cyptye, so code matching on the property
             * name must use that spelling.
             */
            public String getCyptye() {
                return cyptye;
            }

            public void setCyptye(String cyptye) {
                this.cyptye = cyptye;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLegalrepresentative() {
                return legalrepresentative;
            }

            public void setLegalrepresentative(String legalrepresentative) {
                this.legalrepresentative = legalrepresentative;
            }

            /**
             * Registered capital is text, not a number, so any currency unit or separators arrive
             * as received.
             */
            public String getRegisteredcaptial() {
                return registeredcaptial;
            }

            public void setRegisteredcaptial(String registeredcaptial) {
                this.registeredcaptial = registeredcaptial;
            }

            /**
             * Founding date and business term are stored as text; no date parsing happens in this
             * class.
             */
            public String getFoundeddate() {
                return foundeddate;
            }

            public void setFoundeddate(String foundeddate) {
                this.foundeddate = foundeddate;
            }

            public String getBussinessterm() {
                return bussinessterm;
            }

            public void setBussinessterm(String bussinessterm) {
                this.bussinessterm = bussinessterm;
            }

            public String getBussinessscope() {
                return bussinessscope;
            }

            /**
             * Business scope can be long free text; no length limit is applied.
             */
            public void setBussinessscope(String bussinessscope) {
                this.bussinessscope = bussinessscope;
            }
        }

        /**
         * 发票数据
         */
        public static class InvoicedataBean implements Serializable {
            /**
             * 发票代码
             */
            private String invoicecode;
            /**
             * 发票号码
             */
            private String invoicenum;
            /**
             * 开票日期
             */
            private String invocedate;
            /**
             * 购买方名称
             */
            private String purname;
            /**
             * 购买方税号
             */
            private String purtaxno;
            /**
             * 销售方名称
             */
            private String sailname;
            /**
             * 销售方税号
             */
            private String sailtaxno;
            /**
             * 未税金额
             */
            private String notaxmoney;
            /**
             * 税额
             */
            private String taxmoney;
            /**
             * 总金额
             */
            private String totalmoney;
            /**
             * 备注
             */
            private String invoicememo;
            /**
             * 查验码
             */
            private String checknum;
            /**
             * 电子发票右下角是否有电子签章
             */
            private boolean signatureflag;
            /**
             * 发票类型
             */
            private String checkflag;

            /**
             * Invoice fields are all Strings except signatureflag, so money amounts and dates need
             * parsing by the caller.
             */
            public String getInvoicecode() {
                return invoicecode;
            }

            public void setInvoicecode(String invoicecode) {
                this.invoicecode = invoicecode;
            }

            /**
             * Invoice code and number are Strings, keeping leading zeros that a numeric type would
             * drop.
             */
            public String getInvoicenum() {
                return invoicenum;
            }

            public void setInvoicenum(String invoicenum) {
                this.invoicenum = invoicenum;
            }

            /**
             * The getter and setter keep the field's spelling invocedate.
             */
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

            /**
             * Buyer and seller tax numbers are Strings with no format check.
             */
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

            /**
             * Amounts are kept as text: nothing here checks that notaxmoney plus taxmoney equals
             * totalmoney.
             */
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

            /**
             * Total amount as text; compare amounts only after parsing them.
             */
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

            /**
             * Primitive boolean, so an invoice without this value reads as false.
             */
            public boolean isSignatureflag() {
                return signatureflag;
            }

            public void setSignatureflag(boolean signatureflag) {
                this.signatureflag = signatureflag;
            }

            public String getCheckflag() {
                return checkflag;
            }

            public void setCheckflag(String checkflag) {
                this.checkflag = checkflag;
            }
        }
    }
}
