/*
 * Holds a result code and an ItemCouponList dataList, the same item type that CouponResponse and
 * RegisterResponse use.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemCouponList;

import java.util.List;

public class MyDiscountResponse {

    private String code;
    private List<ItemCouponList> dataList;

    public String getCode() {
        return code;
    }

    public List<ItemCouponList> getDataList() {
        return dataList;
    }
}
