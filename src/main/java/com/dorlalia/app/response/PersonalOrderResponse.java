/*
 * Holds a result code and ItemPersonalOrder entries, kept in a field named couponList as in
 * OrderDetailsResponse.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemPersonalOrder;

import java.util.List;

public class PersonalOrderResponse {

    private String code;
    private List<ItemPersonalOrder> couponList;

    public String getCode() {
        return code;
    }

    public List<ItemPersonalOrder> getCouponList() {
        return couponList;
    }
}
