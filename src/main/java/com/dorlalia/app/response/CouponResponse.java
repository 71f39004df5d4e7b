/*
 * Holds a result code and the ItemCouponList entries; both are read through getters only, with no
 * setters.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemCouponList;

import java.util.List;

public class CouponResponse {

    private String code;
    private List<ItemCouponList> couponList;

    public String getCode() {
        return code;
    }

    public List<ItemCouponList> getCouponList() {
        return couponList;
    }
}
