package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable saved item that carries both goods fields and store fields in one shape. The
 * goods side has goodsId, name, picture, price, grade and saleNum; the store side has storeId,
 * name, logo, grade, orderCount, address and tag2. It has no setters.
 */
public class ItemCollection implements Serializable {
    private String id;
    private String goodsId;
    private String name;
    private String picNormal;
    private String storePrice;
    /**
     * goodsGrade and storeGrade are doubles reading 0.0 when missing; the other fields are strings
     * reading null.
     */
    private double goodsGrade;
    private String saleNum;
    private String addTime;
    private String storeId;
    private String storeName;
    private String logo;
    private double storeGrade;
    private String orderCount;
    private String address;
    private String tag2;

    public String getId() {
        return id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getPicNormal() {
        return picNormal;
    }

    public String getStorePrice() {
        return storePrice;
    }

    public double getGoodsGrade() {
        return goodsGrade;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getLogo() {
        return logo;
    }

    public double getStoreGrade() {
        return storeGrade;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getAddress() {
        return address;
    }

    public String getTag2() {
        return tag2;
    }
}
