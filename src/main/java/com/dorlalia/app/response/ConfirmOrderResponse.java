/*
 * Holds the goods confirm-order reply: status code and message, several string flags, the store
 * name, time and coupon lists, price totals, the cart and a nested address. Most prices are
 * strings, but cutPrice and fristPrice are doubles. Five price strings start as "0" instead of
 * null. If Gson fills the object through its default constructor, a key missing from the reply
 * keeps that "0", while an explicit JSON null still replaces it.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ConfirmGoods;
import com.dorlalia.app.bean.ConfrimAddress;
import com.dorlalia.app.bean.ConfrimCoupon;
import com.dorlalia.app.bean.ConfrimTime;

import java.util.List;

/**
 * 商品确认订单
 */
public class ConfirmOrderResponse {
    private String code;
    private String message;
    private String outMai;
    private String isHotel;
    private String isShow;
    private String storeName;

    private List<ConfrimTime> timeList;
    private List<ConfrimCoupon> couponList;
    /**
     * These defaults let callers show or parse the price without a null check when the reply omits
     * it; calling a setter with null removes that guarantee.
     */
    private String allPackPrice = "0";
    private String freightPrice = "0";
    private String disPrice = "0";

    /**
     * Primitive doubles cannot be null, so an absent value and a real zero both read as 0.0.
     */
    private double cutPrice;
    private double fristPrice;

    private String allPrice = "0";
    private String allPayPrice = "0";
    private String fullcutId;
    private String consumerStr;

    private String account;

    private List<ConfirmGoods> cartdt;

    /**
     * A single nested object rather than a list, and null when never set.
     */
    private ConfrimAddress userAddress;



    public List<ConfirmGoods> getCartdt() {
        return cartdt;
    }

    public void setCartdt(List<ConfirmGoods> cartdt) {
        this.cartdt = cartdt;
    }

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

    public String getOutMai() {
        return outMai;
    }

    public void setOutMai(String outMai) {
        this.outMai = outMai;
    }

    public String getIsHotel() {
        return isHotel;
    }

    public void setIsHotel(String isHotel) {
        this.isHotel = isHotel;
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

    public ConfrimAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(ConfrimAddress userAddress) {
        this.userAddress = userAddress;
    }

    public List<ConfrimTime> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<ConfrimTime> timeList) {
        this.timeList = timeList;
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

    public String getAllPackPrice() {
        return allPackPrice;
    }

    public void setAllPackPrice(String allPackPrice) {
        this.allPackPrice = allPackPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public void setFreightPrice(String freightPrice) {
        this.freightPrice = freightPrice;
    }

    public String getDisPrice() {
        return disPrice;
    }

    public void setDisPrice(String disPrice) {
        this.disPrice = disPrice;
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

    /**
     * Returns the primitive as stored, so display formatting is the caller's job; String.valueOf
     * gives "2.5" for 2.5 but "3.0" for 3.
     */
    public double getCutPrice() {
        return cutPrice;
    }

    public void setCutPrice(double cutPrice) {
        this.cutPrice = cutPrice;
    }

    public double getFristPrice() {
        return fristPrice;
    }

    public void setFristPrice(double fristPrice) {
        this.fristPrice = fristPrice;
    }
}
