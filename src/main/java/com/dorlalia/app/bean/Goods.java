/*
 * A Serializable goods entry with ids, names, a picture, prices and counts, all as strings, plus
 * two doubles. It has no setters, so the values stay as filled.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class Goods implements Serializable {
    private String goodid;
    private String name;
    private String storeName;
    private String picBig;
    /**
     * distince and goodsGrade are doubles that read 0.0 when missing. saleNum, zkprice and
     * goodMoney are strings, so comparing them with these needs parsing.
     */
    private double distince;
    private double goodsGrade;
    private String saleNum;
    private String zkprice;
    private String discount;
    private String goodsName;
    private String goodsNum;
    private String goodMoney;

    public String getGoodid() {
        return goodid;
    }

    public String getName() {
        return name;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPicBig() {
        return picBig;
    }

    public double getDistince() {
        return distince;
    }

    public double getGoodsGrade() {
        return goodsGrade;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getZkprice() {
        return zkprice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodMoney() {
        return goodMoney;
    }
}
