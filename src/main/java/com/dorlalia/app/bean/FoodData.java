/*
 * Serializable record of one listed goods item: ids, name, picture, prices and labels as strings,
 * plus int counts for cart quantity, stock and xgnumber, and a double goodsGrade. Fields and
 * accessors are declared in mixed order, and getDiscount sits apart from setDiscount further down.
 * Every member is a plain field read or write with no checks.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class FoodData implements Serializable {
    /**
     * cartId stays null when no value is set, and nothing here ties it to cartgoodnum.
     */
    private String cartId;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    private String id;
    private String picNormal;
    private String name;
    /**
     * goodsGrade is the only floating-point field, and it reads 0.0 when never set.
     */
    private double goodsGrade;
    /**
     * storePrice and discount are kept as text, so any arithmetic on them needs a parse by the
     * caller, which fails on null or non-numeric text.
     */
    private String storePrice;
    private String discount;
    private String saleNum;
    private String lableName;

    /**
     * Kept as a String flag, so tests must compare its text with equals rather than use an int
     * check.
     */
    private String isSku; // 商品规格标识 1是有规格  0是无规格

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicNormal() {
        return picNormal;
    }

    public void setPicNormal(String picNormal) {
        this.picNormal = picNormal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getGoodsGrade() {
        return goodsGrade;
    }

    public void setGoodsGrade(double goodsGrade) {
        this.goodsGrade = goodsGrade;
    }

    public String getStorePrice() {
        return storePrice;
    }

    public void setStorePrice(String storePrice) {
        this.storePrice = storePrice;
    }


    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getIsSku() {
        return isSku;
    }

    public void setIsSku(String isSku) {
        this.isSku = isSku;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    private String orders;

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    private String lableId;

    public String getLableId() {
        return lableId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    /**
     * As an int, cartgoodnum reads 0 when never set, so an unset value cannot be told apart from
     * an explicit zero.
     */
    private int cartgoodnum; // 商品加入到购物车的数量

    public int getCartgoodnum() {
        return cartgoodnum;
    }

    public void setCartgoodnum(int cartgoodnum) {
        this.cartgoodnum = cartgoodnum;
    }

    private int stock; // 商品库存数量

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }


    private int xgnumber;

    public int getXgnumber() {
        return xgnumber;
    }

    public void setXgnumber(int xgnumber) {
        this.xgnumber = xgnumber;
    }

    private String zkremark;

    public String getDiscount() {
        return discount;
    }

    public String getZkremark() {
        return zkremark;
    }

    public void setZkremark(String zkremark) {
        this.zkremark = zkremark;
    }
}
