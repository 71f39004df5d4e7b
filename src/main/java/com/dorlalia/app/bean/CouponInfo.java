/*
 * Serializable holder for storeId, useMoney and startend, all raw strings. It shares useMoney with
 * CoupInfo but is a separate type, so moving data between the two means copying each field.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class CouponInfo implements Serializable{

    private String storeId;
    private String useMoney;
    private String startend;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUseMoney() {
        return useMoney;
    }

    public void setUseMoney(String useMoney) {
        this.useMoney = useMoney;
    }

    public String getStartend() {
        return startend;
    }

    public void setStartend(String startend) {
        this.startend = startend;
    }
}
