/*
 * Models a JSON payload that lists files grouped by barcode, together with a typeflag. Each file
 * carries its name, rule type code, info text, check flag and attached train and invoice data. It
 * is a smaller shape than ImageListBean's file entries, and its nested classes reuse the same
 * simple names. Code that uses both must qualify them, e.g. PutFileBean.BarcodelistBean. Accessors
 * only read and write fields.
 */
package com.cyvonia.image.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PutFileBean {
    /**
     * barcodelist : [{"barcode":"","filename":[{"filename":"screen_20191121091358.png","ruletypecode":"","infor":"","checkflag":"true","traindata":{}}]}]
     */

    private String typeflag;
    /**
     * Live list reference. It is null when the input has no barcodelist key.
     */
    private List<BarcodelistBean> barcodelist;

    public String getTypeflag() {
        return typeflag;
    }

    public void setTypeflag(String typeflag) {
        this.typeflag = typeflag;
    }

    public List<BarcodelistBean> getBarcodelist() {
        return barcodelist;
    }

    public void setBarcodelist(List<BarcodelistBean> barcodelist) {
        this.barcodelist = barcodelist;
    }

    public static class BarcodelistBean {
        /**
         * barcode :
         * filename : [{"filename":"screen_20191121091358.png","ruletypecode":"","infor":"","checkflag":"true","traindata":{}}]
         */

        private String barcode;
        /**
         * Gson binds the field, so this annotation maps the JSON key filename to filenameList for
         * both reading and writing.
         */
        @SerializedName("filename")
        private List<FilenameListBean> filenameList;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public List<FilenameListBean> getFilenameList() {
            return filenameList;
        }

        public void setFilenameList(List<FilenameListBean> filenameList) {
            this.filenameList = filenameList;
        }

        public static class FilenameListBean {
            /**
             * filename : screen_20191121091358.png
             * ruletypecode :
             * infor :
             * checkflag : true
             * traindata : {}
             */

            private String filename;
            private String ruletypecode;
            private String infor;
            /**
             * The sample sends "true" as a quoted string. Gson's boolean reading accepts a string
             * token by passing its text to Boolean.parseBoolean, so "true" in any letter case
             * gives true and any other text gives false.
             */
            private boolean checkflag;
            private TraindataBean traindata;
            /**
             * Not in the sample. It stays null unless the input supplies an invoicedata object.
             */
            private InvoicedataBean invoicedata;

            public String getFilename() {
                return filename;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public String getRuletypecode() {
                return ruletypecode;
            }

            public void setRuletypecode(String ruletypecode) {
                this.ruletypecode = ruletypecode;
            }

            public String getInfor() {
                return infor;
            }

            public void setInfor(String infor) {
                this.infor = infor;
            }

            public TraindataBean getTraindata() {
                return traindata;
            }

            public void setTraindata(TraindataBean traindata) {
                this.traindata = traindata;
            }

            public InvoicedataBean getInvoicedata() {
                return invoicedata;
            }

            public void setInvoicedata(InvoicedataBean invoicedata) {
                this.invoicedata = invoicedata;
            }

            /**
             * Named get rather than is. Gson binds the field itself, so the accessor name has no
             * effect on the JSON key.
             */
            public boolean getCheckflag() {
                return checkflag;
            }

            public void setCheckflag(boolean checkflag) {
                this.checkflag = checkflag;
            }

        }
    }
}
