/*
 * Holds a confirm-order reply in which every price is a string. Alongside the prices it keeps the
 * status code and message, the store name, coupon and cart lists, contact name and phone, desk
 * details and a main order number. It only stores values, so any arithmetic on the prices needs
 * parsing by the caller. Unlike ConfirmOrderResponse, no field has a default, so a field that is
 * never set stays null.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ConfirmGoods;
import com.dorlalia.app.bean.ConfrimCoupon;

import java.util.List;

public class ConfirmOrder2Response {
    private String code;
    private String message;
    /**
     * Stored as text rather than as a boolean, so callers must compare its string value.
     */
    private String isShow;
    private String storeName;


    /**
     * Null rather than empty when never set, so a caller must check before iterating.
     */
    private List<ConfrimCoupon> couponList;
    private String yTrueName;
    private String yTel;
    private String disPrice;
    /**
     * Kept as strings here, while ConfirmOrderResponse holds cutPrice and fristPrice as doubles,
     * so moving values between the two classes means converting them.
     */
    private String fristPrice;
    private String cutPrice;
    private String allPrice;
    private String allPayPrice;
    private String fullcutId;
    private String consumerStr;
    private String account;
    private List<ConfirmGoods> cartdt;
    private String deskInfo;
    private String deskId;
    private String mainOrderNo;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getConsumerStr() {
        return consumerStr;
    }

    public void setConsumerStr(String consumerStr) {
        this.consumerStr = consumerStr;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<ConfirmGoods> getCartdt() {
        return cartdt;
    }

    public void setCartdt(List<ConfirmGoods> cartdt) {
        this.cartdt = cartdt;
    }


    public String getFullcutId() {
        return fullcutId;
    }

    public void setFullcutId(String fullcutId) {
        this.fullcutId = fullcutId;
    }


    public List<ConfrimCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<ConfrimCoupon> couponList) {
        this.couponList = couponList;
    }


    public String getDisPrice() {
        return disPrice;
    }

    public void setDisPrice(String disPrice) {
        this.disPrice = disPrice;
    }

    public String getFristPrice() {
        return fristPrice;
    }

    public void setFristPrice(String fristPrice) {
        this.fristPrice = fristPrice;
    }

    public String getCutPrice() {
        return cutPrice;
    }

    public void setCutPrice(String cutPrice) {
        this.cutPrice = cutPrice;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public String getAllPayPrice() {
        return allPayPrice;
    }

    public void setAllPayPrice(String allPayPrice) {
        this.allPayPrice = allPayPrice;
    }

    public String getyTrueName() {
        return yTrueName;
    }

    public void setyTrueName(String yTrueName) {
        this.yTrueName = yTrueName;
    }

    public String getyTel() {
        return yTel;
    }

    public void setyTel(String yTel) {
        this.yTel = yTel;
    }

    public String getDeskInfo() {
        return deskInfo;
    }

    public void setDeskInfo(String deskInfo) {
        this.deskInfo = deskInfo;
    }

    public String getDeskId() {
        return deskId;
    }

    public void setDeskId(String deskId) {
        this.deskId = deskId;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    /**
     * The setters accept any value, including null, and validate nothing, so the object holds
     * exactly what was set last.
     */
    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }
}
