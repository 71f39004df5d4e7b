/*
 * Holds one notice: its id, title, content, send time and read flag, plus item and order fields
 * such as item id, order number, store name, order status and refund remark, and the link fields
 * url and urlType. Every field is a String, so numbers and flags are held as text.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemNotice implements Serializable {
    private String id;
    private String title;
    private String content;
    private String sendtime;
    private String isread;
    private String actionType;
    private String itemId;
    private String logo;
    private String orderNo;
    private String storeName;
    private String goodStr;
    private String orderStatus;
    private String dmname;
    private String dmmobile;
    private String refundRemark;
    private String pic;
    private String remark;
    private String url;
    private String urlType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getIsread() {
        return isread;
    }

    /**
     * setIsread is the only setter, so the read flag is the one field this class lets callers
     * change after construction.
     */
    public void setIsread(String isread) {
        this.isread = isread;
    }

    /**
     * actionType and urlType are free-form strings; nothing here limits which values they may
     * hold.
     */
    public String getActionType() {
        return actionType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLogo() {
        return logo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getGoodStr() {
        return goodStr;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getDmname() {
        return dmname;
    }

    public String getDmmobile() {
        return dmmobile;
    }

    public String getRefundRemark() {
        return refundRemark;
    }

    public String getPic() {
        return pic;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }
}
