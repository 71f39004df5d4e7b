/*
 * Holds a goodid, a shid, a goods name and a store name, a picture, cost, discount, limitNum,
 * endtime and isRed. All are strings behind getters, and the class has no setters.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class LitmitBanner implements Serializable {
    private String goodid;
    private String shid;
    private String name;
    private String storeName;
    private String picNormal;
    /**
     * cost, discount and limitNum are text, so numeric use needs parsing, and an unassigned value
     * is null rather than 0.
     */
    private String cost;
    private String discount;
    private String limitNum;
    private String endtime;
    private String isRed;

    public String getGoodid() {
        return goodid;
    }

    public String getShid() {
        return shid;
    }

    public String getName() {
        return name;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPicNormal() {
        return picNormal;
    }

    public String getCost() {
        return cost;
    }

    public String getDiscount() {
        return discount;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public String getEndtime() {
        return endtime;
    }

    /**
     * Unlike ItemsecList, isRed here has no setter, so it cannot be changed after construction.
     */
    public String getIsRed() {
        return isRed;
    }
}
