/*
 * Carries an order's full detail: store phone and logo, order type and timing fields, prices,
 * shipping and address data, the buyer's name and phone, the dmname and dmmobile fields, the list
 * of Goods, remarks and three button fields. Every value is read through a getter, and there are
 * no setters.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class ItemOrderDetails implements Serializable {
    private String id;
    private String storeTel;
    private String logo;
    private String storeName;
    private String type;
    private String orderType;
    private String istime;
    private String endTime;
    /**
     * orderPrice, packPrice and freightPrice are strings, while couponPrice is a double.
     * Arithmetic across them needs parsing first, and an unassigned couponPrice reads 0.0.
     */
    private String orderPrice;
    private String booking;
    private String packPrice;
    private String freightPrice;
    private String shipType;
    private String addressInfo;
    private String trueName;
    private String userTel;
    private String stime;
    private String status;
    private String dmname;
    private String dmmobile;
    /**
     * getGoodList returns the held list itself, not a copy, so edits a caller makes through it
     * show up in later calls; it is null if never assigned.
     */
    private List<Goods> goodList;
    private String addTime;
    private double couponPrice;
    private String remark;
    private String refundRemark;
    /**
     * warnBtn and showBtn are strings and payForBtn is an int. In ItemPersonalOrder warnBtn is an
     * int, so the same name needs different handling in each class.
     */
    private String warnBtn;
    private String showBtn;
    private int payForBtn;

    public String getId() {
        return id;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public String getLogo() {
        return logo;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getType() {
        return type;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getIstime() {
        return istime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getBooking() {
        return booking;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public String getShipType() {
        return shipType;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getStime() {
        return stime;
    }

    public String getStatus() {
        return status;
    }

    public String getDmname() {
        return dmname;
    }

    public String getDmmobile() {
        return dmmobile;
    }

    public List<Goods> getGoodList() {
        return goodList;
    }

    public String getAddTime() {
        return addTime;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public String getRemark() {
        return remark;
    }

    public String getRefundRemark() {
        return refundRemark;
    }

    public String getWarnBtn() {
        return warnBtn;
    }

    public String getShowBtn() {
        return showBtn;
    }

    public int getPayForBtn() {
        return payForBtn;
    }
}
