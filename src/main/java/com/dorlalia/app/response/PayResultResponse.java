/*
 * Holds a payment result: store logo, name and phone, order number, paid price and pay type as
 * text, the mall phone, and the haveCoup, haveScrat and coupInfo fields.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.CoupInfo;

public class PayResultResponse {

    private String code;
    private String storelogo;
    private String storeName;
    private String orderNo;
    private String payPrice;
    private String payType;
    private String storeTel;
    private String mallTel;
    /**
     * haveCoup is an int and haveScrat a double, both 0 if never assigned; coupInfo is then null,
     * so check it before reading its fields.
     */
    private int haveCoup;
    private double haveScrat;
    private CoupInfo coupInfo;

    public String getCode() {
        return code;
    }

    public String getStorelogo() {
        return storelogo;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getPayType() {
        return payType;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public String getMallTel() {
        return mallTel;
    }

    public int getHaveCoup() {
        return haveCoup;
    }

    public double getHaveScrat() {
        return haveScrat;
    }

    public CoupInfo getCoupInfo() {
        return coupInfo;
    }
}
