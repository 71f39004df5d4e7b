/*
 * Plain Serializable holder for three coupon values kept as strings: limitMoney, useMoney and
 * endDate. Nothing here parses or checks them, so the amount or date format is whatever the caller
 * stores.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class CoupInfo implements Serializable {

    private String limitMoney;
    private String useMoney;
    private String endDate;

    public String getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public String getUseMoney() {
        return useMoney;
    }

    public void setUseMoney(String useMoney) {
        this.useMoney = useMoney;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
