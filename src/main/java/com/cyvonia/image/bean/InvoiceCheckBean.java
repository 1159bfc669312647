/*
 * Maps an invoice check result. The root holds the invoice type, a success flag, a code and a
 * message, plus a Data object with the invoice header, buyer and seller details, totals and a list
 * of item rows. Field names are capitalized exactly like the keys in the sample, so a reader that
 * binds by field name, as Gson does, needs no renaming annotations. Each accessor reads or writes
 * one field with no checks. Money values are doubles, while quantity and tax rate stay strings.
 */
package com.cyvonia.image.bean;

import java.util.List;

public class InvoiceCheckBean {

    /**
     * InvoiceType : 01
     * Data : {"AdministrativeDivisionNo":"...","AdministrativeDivisionName":"...","InvoiceCode":"...","InvoiceNumber":"...","BillingDate":"...","PurchaserName":"...","PurchaserTaxNo":"...","PurchaserBank":"","PurchaserAddressPhone":"","SalesName":"...","SalesTaxNo":"...","SalesAddressPhone":"...","SalesBank":"...","TotalAmount":2179.03,"TotalTax":130.74,"AmountTax":2309.77,"AmountTaxCN":"贰仟叁佰零玖圆柒角柒分","Amount":3,"Remarks":"","MachineCode":"","CheckCode":"...","State":1,"InvoiceList":[{"RowNo":1,"CommodityName":"...","SpecificationModel":"...","Unit":"次","Quantity":"2","UnitPrice":524.76,"Amount":1049.52,"TaxRate":"6%","Tax":62.97}]}
     * Success : true
     * Code :
     * Message :
     */

    private String InvoiceType;
    /**
     * Null whenever the input lacks a Data object, so it must be checked before any invoice detail
     * is read.
     */
    private DataBean Data;
    /**
     * A primitive, so a result without a Success key reads as false, the same as an explicit
     * failure.
     */
    private boolean Success;
    /**
     * Code and Message are empty strings in the successful sample. They stay null when their keys
     * are absent.
     */
    private String Code;
    private String Message;

    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String InvoiceType) {
        this.InvoiceType = InvoiceType;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * Data appears through Object's toString, because DataBean does not override it. The output
     * therefore shows a class name and hash code instead of the invoice fields.
     */
    @Override
    public String toString() {
        return "InvoiceCheckBean{" +
                "InvoiceType='" + InvoiceType + '\'' +
                ", Data=" + Data +
                ", Success=" + Success +
                ", Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                '}';
    }

    /**
     * Holds the invoice header and totals. In the sample, TotalAmount 2179.03 plus TotalTax 130.74
     * gives AmountTax 2309.77, and AmountTaxCN spells that same 2309.77 in Chinese capital
     * numerals.
     */
    public static class DataBean {
        /**
         * PurchaserBank :
         * PurchaserAddressPhone :
         * TotalAmount : 2179.03
         * TotalTax : 130.74
         * AmountTax : 2309.77
         * AmountTaxCN : 贰仟叁佰零玖圆柒角柒分
         * Amount : 3
         * Remarks :
         * MachineCode :
         * State : 1
         */

        private String AdministrativeDivisionNo;
        private String AdministrativeDivisionName;
        private String InvoiceCode;
        private String InvoiceNumber;
        private String BillingDate;
        private String PurchaserName;
        private String PurchaserTaxNo;
        private String PurchaserBank;
        private String PurchaserAddressPhone;
        private String SalesName;
        private String SalesTaxNo;
        private String SalesAddressPhone;
        private String SalesBank;
        /**
         * Money is held in binary doubles, which store cents only approximately. 2179.03 + 130.74
         * may therefore not compare equal to 2309.77 with ==, so comparisons round to two places
         * or allow a small tolerance.
         */
        private double TotalAmount;
        private double TotalTax;
        private double AmountTax;
        private String AmountTaxCN;
        /**
         * Held as an int, whereas the totals are doubles. It is 3 in the sample, and an absent key
         * reads as 0.
         */
        private int Amount;
        private String Remarks;
        private String MachineCode;
        private String CheckCode;
        /**
         * An int whose codes are not defined in this class. An absent key reads as 0, which cannot
         * be told apart from a 0 that was sent.
         */
        private int State;
        /**
         * Item rows. This is null if the key is missing, and an empty list when the input sends
         * [].
         */
        private List<InvoiceListBean> InvoiceList;

        public String getAdministrativeDivisionNo() {
            return AdministrativeDivisionNo;
        }

        public void setAdministrativeDivisionNo(String AdministrativeDivisionNo) {
            this.AdministrativeDivisionNo = AdministrativeDivisionNo;
        }

        public String getAdministrativeDivisionName() {
            return AdministrativeDivisionName;
        }

        public void setAdministrativeDivisionName(String AdministrativeDivisionName) {
            this.AdministrativeDivisionName = AdministrativeDivisionName;
        }

        public String getInvoiceCode() {
            return InvoiceCode;
        }

        public void setInvoiceCode(String InvoiceCode) {
            this.InvoiceCode = InvoiceCode;
        }

        public String getInvoiceNumber() {
            return InvoiceNumber;
        }

        public void setInvoiceNumber(String InvoiceNumber) {
            this.InvoiceNumber = InvoiceNumber;
        }

        public String getBillingDate() {
            return BillingDate;
        }

        public void setBillingDate(String BillingDate) {
            this.BillingDate = BillingDate;
        }

        public String getPurchaserName() {
            return PurchaserName;
        }

        public void setPurchaserName(String PurchaserName) {
            this.PurchaserName = PurchaserName;
        }

        public String getPurchaserTaxNo() {
            return PurchaserTaxNo;
        }

        public void setPurchaserTaxNo(String PurchaserTaxNo) {
            this.PurchaserTaxNo = PurchaserTaxNo;
        }

        public String getPurchaserBank() {
            return PurchaserBank;
        }

        public void setPurchaserBank(String PurchaserBank) {
            this.PurchaserBank = PurchaserBank;
        }

        public String getPurchaserAddressPhone() {
            return PurchaserAddressPhone;
        }

        public void setPurchaserAddressPhone(String PurchaserAddressPhone) {
            this.PurchaserAddressPhone = PurchaserAddressPhone;
        }

        public String getSalesName() {
            return SalesName;
        }

        public void setSalesName(String SalesName) {
            this.SalesName = SalesName;
        }

        public String getSalesTaxNo() {
            return SalesTaxNo;
        }

        public void setSalesTaxNo(String SalesTaxNo) {
            this.SalesTaxNo = SalesTaxNo;
        }

        public String getSalesAddressPhone() {
            return SalesAddressPhone;
        }

        public void setSalesAddressPhone(String SalesAddressPhone) {
            this.SalesAddressPhone = SalesAddressPhone;
        }

        public String getSalesBank() {
            return SalesBank;
        }

        public void setSalesBank(String SalesBank) {
            this.SalesBank = SalesBank;
        }

        public double getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(double TotalAmount) {
            this.TotalAmount = TotalAmount;
        }

        public double getTotalTax() {
            return TotalTax;
        }

        public void setTotalTax(double TotalTax) {
            this.TotalTax = TotalTax;
        }

        public double getAmountTax() {
            return AmountTax;
        }

        public void setAmountTax(double AmountTax) {
            this.AmountTax = AmountTax;
        }

        public String getAmountTaxCN() {
            return AmountTaxCN;
        }

        public void setAmountTaxCN(String AmountTaxCN) {
            this.AmountTaxCN = AmountTaxCN;
        }

        public int getAmount() {
            return Amount;
        }

        public void setAmount(int Amount) {
            this.Amount = Amount;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String Remarks) {
            this.Remarks = Remarks;
        }

        public String getMachineCode() {
            return MachineCode;
        }

        public void setMachineCode(String MachineCode) {
            this.MachineCode = MachineCode;
        }

        public String getCheckCode() {
            return CheckCode;
        }

        public void setCheckCode(String CheckCode) {
            this.CheckCode = CheckCode;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        /**
         * Returns the live list, so edits through it change this bean.
         */
        public List<InvoiceListBean> getInvoiceList() {
            return InvoiceList;
        }

        public void setInvoiceList(List<InvoiceListBean> InvoiceList) {
            this.InvoiceList = InvoiceList;
        }

        /**
         * One item row. In the sample, Quantity "2" times UnitPrice 524.76 gives Amount 1049.52.
         * Then 1049.52 at TaxRate "6%" gives 62.9712, which rounds to the Tax of 62.97.
         */
        public static class InvoiceListBean {
            /**
             * RowNo : 1
             * Unit : 次
             * Quantity : 2
             * UnitPrice : 524.76
             * Amount : 1049.52
             * TaxRate : 6%
             * Tax : 62.97
             */

            private int RowNo;
            private String CommodityName;
            private String SpecificationModel;
            private String Unit;
            /**
             * A string, so it is parsed before arithmetic, e.g. Double.parseDouble("2") gives 2.0.
             * A null or non-numeric value makes that call throw.
             */
            private String Quantity;
            private double UnitPrice;
            private double Amount;
            /**
             * Carries the percent sign, as in "6%". The sign has to be stripped and the number
             * divided by 100 before use: "6%" becomes 6, then 0.06.
             */
            private String TaxRate;
            /**
             * Taken as sent, not recomputed, so it need not equal Amount times the rate exactly.
             * The sample's 62.97 is the two-place rounding of 62.9712.
             */
            private double Tax;

            public int getRowNo() {
                return RowNo;
            }

            public void setRowNo(int RowNo) {
                this.RowNo = RowNo;
            }

            public String getCommodityName() {
                return CommodityName;
            }

            public void setCommodityName(String CommodityName) {
                this.CommodityName = CommodityName;
            }

            public String getSpecificationModel() {
                return SpecificationModel;
            }

            public void setSpecificationModel(String SpecificationModel) {
                this.SpecificationModel = SpecificationModel;
            }

            public String getUnit() {
                return Unit;
            }

            public void setUnit(String Unit) {
                this.Unit = Unit;
            }

            public String getQuantity() {
                return Quantity;
            }

            public void setQuantity(String Quantity) {
                this.Quantity = Quantity;
            }

            public double getUnitPrice() {
                return UnitPrice;
            }

            public void setUnitPrice(double UnitPrice) {
                this.UnitPrice = UnitPrice;
            }

            public double getAmount() {
                return Amount;
            }

            public void setAmount(double Amount) {
                this.Amount = Amount;
            }

            public String getTaxRate() {
                return TaxRate;
            }

            public void setTaxRate(String TaxRate) {
                this.TaxRate = TaxRate;
            }

            public double getTax() {
                return Tax;
            }

            public void setTax(double Tax) {
                this.Tax = Tax;
            }

        }
    }
}
