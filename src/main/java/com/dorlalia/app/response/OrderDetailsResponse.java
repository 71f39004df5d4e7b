/*
 * Holds a result code and a list of ItemOrderDetails entries, kept in a field named couponList.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemOrderDetails;

import java.util.List;

public class OrderDetailsResponse {

    private String code;
    private List<ItemOrderDetails> couponList;

    public String getCode() {
        return code;
    }

    public List<ItemOrderDetails> getCouponList() {
        return couponList;
    }
}
