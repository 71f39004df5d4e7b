/*
 * Summarises one order: its ids, the store name, logo and phone, add and end times, price, type,
 * status, istime and three button fields.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemPersonalOrder implements Serializable {
    private String id;
    private String orderNo;
    private String storeName;
    private String logo;
    private String storeTel;
    private String addTime;
    private String endTime;
    private String orderPrice;
    private String type;
    private String status;
    private String istime;
    private String showBtn;
    private int warnBtn;
    private int payForBtn;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getLogo() {
        return logo;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status and istime are the only fields with setters, so they are the only values callers can
     * update in place.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getIstime() {
        return istime;
    }

    public void setIstime(String istime) {
        this.istime = istime;
    }

    public String getShowBtn() {
        return showBtn;
    }

    /**
     * warnBtn and payForBtn are ints here, whereas ItemOrderDetails keeps warnBtn as a String.
     * Both default to 0 when never assigned.
     */
    public int getWarnBtn() {
        return warnBtn;
    }

    public int getPayForBtn() {
        return payForBtn;
    }
}
