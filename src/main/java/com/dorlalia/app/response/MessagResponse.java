/*
 * General reply holder: code, message, userId and orderId as text, an isShow flag and couponUrl,
 * and numeric storeId, cartAllCount and freightPrice. MsgResponse carries it as its msg field.
 */
package com.dorlalia.app.response;

public class MessagResponse {

    private String code;
    private String message;
    private String userId;
    private String orderId;
    private String isShow;
    private String couponUrl;
    private int storeId;
    private int cartAllCount;
    /**
     * A double, so adding or subtracting it with other prices can be done through Arith to avoid
     * binary rounding.
     */
    private double freightPrice;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getCartAllCount() {
        return cartAllCount;
    }

    public double getFreightPrice() {
        return freightPrice;
    }
}
