/*
 * Holds an entry's id, its order and store ids, a store name, a user name and avatar, an add time,
 * two double scores and several text fields. Each field is read through a getter, and the class
 * has no setters.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemEva implements Serializable {
    private String id;
    private String orderId;
    private String storeId;
    private String storeName;
    private String userName;
    private String avatar;
    private String addTime;
    /**
     * service and star are doubles, so an unassigned score reads 0.0, while the String fields read
     * null.
     */
    private double service;
    private double star;
    private String remark;
    private String replyMark;
    private String goodStr;
    /**
     * isShow is a String rather than a boolean, so callers compare its text instead of testing a
     * flag.
     */
    private String isShow;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddTime() {
        return addTime;
    }

    public double getService() {
        return service;
    }

    public double getStar() {
        return star;
    }

    public String getRemark() {
        return remark;
    }

    public String getReplyMark() {
        return replyMark;
    }

    public String getGoodStr() {
        return goodStr;
    }

    public String getIsShow() {
        return isShow;
    }
}
