/*
 * Holds code, message, userId, content, a double useMoney and an ItemCouponList list; useMoney
 * reads 0.0 and couponList null if never assigned, so check the list before iterating.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemCouponList;

import java.util.List;

public class RegisterResponse {

    private String code;
    private String message;
    private String userId;
    private String content;
    private double useMoney;
    private List<ItemCouponList> couponList;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public double getUseMoney() {
        return useMoney;
    }

    public List<ItemCouponList> getCouponList() {
        return couponList;
    }
}
