/*
 * Models a JSON document as a tree of mutable beans. The root holds status, session and connection
 * strings plus a list of barcode groups. Each group holds the files filed under its barcode and
 * optional default rules, and each file holds its rule type, flags and attached train and invoice
 * data. Gson fills the tree by field name; the only renamed key is each group's filename array,
 * bound to filenameList. Every accessor just reads or writes one field, so nothing is validated or
 * copied, and a key missing from the input leaves a String or List null, an int 0 and a boolean
 * false.
 */
package com.cyvonia.image.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageListBean {
    /**
     * sucessflag : 1
     * message :
     * sessionid : 2160ae46-c1a3-4774-9daa-5a588f7513b5
     * typeflag : 1
     * autoclose : 1
     * stip : 192.168.31.105
     * stuser :
     * stpwd :
     * barcodelist : [{"barcode":"502","filename":[{"filename":"111.png","ruletypecode":"101","ruletypename":"单据条码","checkflag":"1","candelete":"1","infor":"","traindata":{},"invoicedata":{}}]},{"barcode":"","filename":[{"filename":"222.png","ruletypecode":"200","ruletypename":"增值税专票","checkflag":"0","candelete":"1","infor":"","traindata":{},"invoicedata":{}}]},{"barcode":"","filename":[{"filename":"333.png","ruletypecode":"201","ruletypename":"增值税普票","checkflag":"0","candelete":"0","infor":"","traindata":{},"invoicedata":{}},{"filename":"444.png","ruletypecode":"200","ruletypename":"增值税专票","checkflag":"0","candelete":"1","infor":"","traindata":{},"invoicedata":{}}]}]
     */

    private String sucessflag;
    private String message;
    private String sessionid;
    /**
     * The status and flag fields keep the raw strings from the input, such as "1" in the sample. A
     * test therefore reads like "1".equals(getTypeflag()), which stays false rather than throwing
     * when the key was absent and the field is null.
     */
    private String typeflag;
    private String autoclose;
    private String stip;
    private String stuser;
    /**
     * Held as plain text. toString prints it next to stuser, so this value appears wherever that
     * output is written.
     */
    private String stpwd;
    /**
     * Like invoicecheck below, this field is left out of toString, so neither value shows in that
     * output.
     */
    private String ocrenable;
    /**
     * Compared as a string. An absent key leaves null, which matches neither "0" nor "1".
     */
    private String invoicecheck; //是否进行发票核验 0--不进行 1--进行
    /**
     * The sample calls this key barcodelist and its inner list key filename, which the nested
     * field filenameList is bound to.
     */
    private List<BarcodelistBean> barcodelist;

    /**
     * Builds the summary by string concatenation. barcodelist contributes List.toString, and
     * BarcodelistBean does not override toString, so each group prints as its class name and hash
     * code rather than its contents. A null list prints as "null".
     */
    @Override
    public String toString() {
        return "ImageListBean{" +
                "sucessflag='" + sucessflag + '\'' +
                ", message='" + message + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", typeflag='" + typeflag + '\'' +
                ", autoclose='" + autoclose + '\'' +
                ", stip='" + stip + '\'' +
                ", stuser='" + stuser + '\'' +
                ", stpwd='" + stpwd + '\'' +
                ", barcodelist=" + barcodelist +
                '}';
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

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getTypeflag() {
        return typeflag;
    }

    public void setTypeflag(String typeflag) {
        this.typeflag = typeflag;
    }

    public String getAutoclose() {
        return autoclose;
    }

    public void setAutoclose(String autoclose) {
        this.autoclose = autoclose;
    }

    public String getStip() {
        return stip;
    }

    public void setStip(String stip) {
        this.stip = stip;
    }

    public String getStuser() {
        return stuser;
    }

    public void setStuser(String stuser) {
        this.stuser = stuser;
    }

    public String getStpwd() {
        return stpwd;
    }

    public void setStpwd(String stpwd) {
        this.stpwd = stpwd;
    }

    /**
     * Returns the live list, not a copy, so adding or removing groups through it changes this
     * bean. It is null when the input had no barcodelist key.
     */
    public List<BarcodelistBean> getBarcodelist() {
        return barcodelist;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here too.
     */
    public void setBarcodelist(List<BarcodelistBean> barcodelist) {
        this.barcodelist = barcodelist;
    }

    public String getOcrenable() {
        return ocrenable;
    }

    public void setOcrenable(String ocrenable) {
        this.ocrenable = ocrenable;
    }

    public String getInvoicecheck() {
        return invoicecheck;
    }

    public void setInvoicecheck(String invoicecheck) {
        this.invoicecheck = invoicecheck;
    }

    /**
     * One barcode group. The sample has groups whose barcode is an empty string, and this class
     * handles that like any other value. The simple name clashes with PutFileBean.BarcodelistBean,
     * so code that uses both must qualify one of them.
     */
    public static class BarcodelistBean {
        /**
         * barcode : 502
         * filename : [{"filename":"111.png","ruletypecode":"101","ruletypename":"单据条码","checkflag":"1","candelete":"1","infor":"","traindata":{},"invoicedata":{}}]
         */
        private int filedFlag;//首图标志：1表示首图，0表示非首图
        private String barcode;
        /**
         * Gson reads and writes fields directly. This annotation, not the getFilenameList accessor
         * name, decides the JSON key filename in both directions.
         */
        @SerializedName("filename")
        private List<FilenameListBean> filenameList;
        /**
         * Has no key in the sample. It stays null unless the input carries ruleDefault, so
         * iterating it needs a null check first.
         */
        private List<RuleDefaultBean> ruleDefault;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        /**
         * An int, so a missing key reads as 0, the same as an explicit non-first image.
         */
        public int getFiledFlag() {
            return filedFlag;
        }

        public void setFiledFlag(int filedFlag) {
            this.filedFlag = filedFlag;
        }

        public List<RuleDefaultBean> getRuleDefault() {
            return ruleDefault;
        }

        public void setRuleDefault(List<RuleDefaultBean> ruleDefault) {
            this.ruleDefault = ruleDefault;
        }

        public List<FilenameListBean> getFilenameList() {
            return filenameList;
        }

        public void setFilenameList(List<FilenameListBean> filenameList) {
            this.filenameList = filenameList;
        }

        /**
         * One default rule entry. Its checkflag is a bare JSON boolean in the sample (false),
         * unlike the quoted flag values on the file entries.
         */
        public static class RuleDefaultBean {
            /**
             * ruleid : {"mostSigBits":-1479693210561467000,"leastSigBits":-7296160249612816000}
             * ruletypecode : 201
             * ruletypename : 增值税普票
             * checkflag : false
             */

            private RuleidBean ruleid;
            private String ruletypecode;
            private String ruletypename;
            private boolean checkflag;

            public RuleidBean getRuleid() {
                return ruleid;
            }

            public void setRuleid(RuleidBean ruleid) {
                this.ruleid = ruleid;
            }

            public String getRuletypecode() {
                return ruletypecode;
            }

            public void setRuletypecode(String ruletypecode) {
                this.ruletypecode = ruletypecode;
            }

            public String getRuletypename() {
                return ruletypename;
            }

            public void setRuletypename(String ruletypename) {
                this.ruletypename = ruletypename;
            }

            public boolean isCheckflag() {
                return checkflag;
            }

            public void setCheckflag(boolean checkflag) {
                this.checkflag = checkflag;
            }

            /**
             * The pair fits the java.util.UUID(long, long) constructor, whose parameters have the
             * same names and types. new UUID(getMostSigBits(), getLeastSigBits()) therefore turns
             * an entry back into a UUID value.
             */
            public static class RuleidBean {
                /**
                 * mostSigBits : -1479693210561467000
                 * leastSigBits : -7296160249612816000
                 */
                private long mostSigBits;
                /**
                 * Both halves are signed longs, so negative values like the sample's are in range
                 * and need no conversion.
                 */
                private long leastSigBits;

                public long getMostSigBits() {
                    return mostSigBits;
                }

                public void setMostSigBits(long mostSigBits) {
                    this.mostSigBits = mostSigBits;
                }

                public long getLeastSigBits() {
                    return leastSigBits;
                }

                public void setLeastSigBits(long leastSigBits) {
                    this.leastSigBits = leastSigBits;
                }
            }
        }

        /**
         * One image file in a group; a group in the sample holds two such entries. List order
         * follows the input array. ordernum is a separate int that the input may supply and that
         * reads 0 when absent.
         */
        public static class FilenameListBean {
            /**
             * filename : 111.png
             * ruletypecode : 101
             * ruletypename : 单据条码
             * checkflag : 1
             * candelete : 1
             * infor :
             * traindata : {}
             * invoicedata : {}
             */

            private String filename;
            private String ruletypecode;
            private String ruletypename;
            private boolean checkflag;
            /**
             * Stays a string such as "0" or "1" rather than a boolean, so it is compared by string
             * value.
             */
            private String candelete;
            private int filedFlag;//首图标志：1表示首图，0表示非首图
            private String infor;
            private String ocrtype;
            /**
             * An empty JSON object, such as the sample's traindata {} and invoicedata {}, yields a
             * bean with every field at its default. An absent key leaves this field null, so
             * telling the two cases apart takes a null check.
             */
            private TraindataBean traindata;
            private InvoicedataBean invoicedata;
            private int ordernum;

            public String getFilename() {
                return filename;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public int getOrdernum() {
                return ordernum;
            }

            public void setOrdernum(int ordernum) {
                this.ordernum = ordernum;
            }

            public String getRuletypecode() {
                return ruletypecode;
            }

            public void setRuletypecode(String ruletypecode) {
                this.ruletypecode = ruletypecode;
            }

            public String getRuletypename() {
                return ruletypename;
            }

            public void setRuletypename(String ruletypename) {
                this.ruletypename = ruletypename;
            }

            public boolean isCheckflag() {
                return checkflag;
            }

            public void setCheckflag(boolean checkflag) {
                this.checkflag = checkflag;
            }

            public String getCandelete() {
                return candelete;
            }

            public void setCandelete(String candelete) {
                this.candelete = candelete;
            }

            /**
             * Independent of the enclosing group's filedFlag. Nothing in these classes keeps the
             * file-level and group-level flags in step.
             */
            public int getFiledFlag() {
                return filedFlag;
            }

            public void setFiledFlag(int filedFlag) {
                this.filedFlag = filedFlag;
            }

            public String getInfor() {
                return infor;
            }

            public void setInfor(String infor) {
                this.infor = infor;
            }

            public String getOcrtype() {
                return ocrtype;
            }

            public void setOcrtype(String ocrtype) {
                this.ocrtype = ocrtype;
            }

            public TraindataBean getTraindata() {
                return traindata;
            }

            public void setTraindata(TraindataBean traindata) {
                this.traindata = traindata;
            }

            /**
             * Returns the held InvoicedataBean instance itself. Changes made to it are seen by
             * everything that holds this file entry.
             */
            public InvoicedataBean getInvoicedata() {
                return invoicedata;
            }

            public void setInvoicedata(InvoicedataBean invoicedata) {
                this.invoicedata = invoicedata;
            }

        }
    }
}
