package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable coupon of ids, store name, useMoney, limitMoney, coupType, startEnd and count,
 * all strings with no setters.
 */
public class ItemCouponList implements Serializable {
    private String id;
    private String storeId;
    private String storeName;
    /**
     * A string; MainCouponAdapter writes it after a currency sign, so "20" shows as "￥20".
     */
    private String useMoney;
    private String limitMoney;
    private String coupType;
    private String startEnd;
    private String count;

    public String getId() {
        return id;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getUseMoney() {
        return useMoney;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public String getCoupType() {
        return coupType;
    }

    public String getStartEnd() {
        return startEnd;
    }

    public String getCount() {
        return count;
    }
}
