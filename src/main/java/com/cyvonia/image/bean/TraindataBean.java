/*
 * Holds one train ticket's fields as strings, with a plain getter and setter for each. Being
 * Serializable, it can be put in an intent extra or bundle, and IdentificationCallbackBean holds
 * one. Dates, times and the amount stay text and are never parsed here.
 */
package com.cyvonia.image.bean;

import java.io.Serializable;

/**
 * 火车票数据
 */
public class TraindataBean implements Serializable{
    /**
     * 出发地
     */
    private String fromplace;


    /**
     * 目的地
     */
    private String toplace;
    /**
     * 出发日期
     */
    private String begindate;
    /**
     * 车次
     */
    private String trainnum;
    /**
     * 出发时间
     */
    private String begintime;
    /**
     * 金额
     */
    private String trainmoney;
    /**
     * 座位号
     */
    private String seatnum;
    /**
     * 座位类型
     */
    private String seattype;
    /**
     * 用户体名称
     */
    private String username;
    /**
     * 票价号
     */
    private String ticketnum;
    /**
     * 序列号
     */
    private String serno;

    /**
     * Accessors do no checks: null, empty or malformed text is stored and returned unchanged, so
     * callers must check values themselves.
     */
    public String getFromplace() {
        return fromplace;
    }

    public void setFromplace(String fromplace) {
        this.fromplace = fromplace;
    }

    public String getToplace() {
        return toplace;
    }

    public void setToplace(String toplace) {
        this.toplace = toplace;
    }

    /**
     * Date and time are separate strings; combining them is left to the reader.
     */
    public String getBegindate() {
        return begindate;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public String getTrainnum() {
        return trainnum;
    }

    public void setTrainnum(String trainnum) {
        this.trainnum = trainnum;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    /**
     * The amount is text, so summing or comparing it needs parsing first.
     */
    public String getTrainmoney() {
        return trainmoney;
    }

    public void setTrainmoney(String trainmoney) {
        this.trainmoney = trainmoney;
    }

    public String getSeatnum() {
        return seatnum;
    }

    public void setSeatnum(String seatnum) {
        this.seatnum = seatnum;
    }

    public String getSeattype() {
        return seattype;
    }

    public void setSeattype(String seattype) {
        this.seattype = seattype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTicketnum() {
        return ticketnum;
    }

    public void setTicketnum(String ticketnum) {
        this.ticketnum = ticketnum;
    }

    public String getSerno() {
        return serno;
    }

    public void setSerno(String serno) {
        this.serno = serno;
    }
}
