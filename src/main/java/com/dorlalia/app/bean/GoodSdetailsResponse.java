/*
 * Result of a goods detail lookup: code and message, name, sale count, current and old prices,
 * stock and xgCount, cart and store ids, store contact values, tags, rating, discount info, a
 * favourite flag and a list of ItemBanner entries. Unlike most classes beside it, it does not
 * implement Serializable, so it cannot be written with Java object serialization and a
 * Serializable holder cannot keep it in a non-transient field. Members are declared in mixed
 * order, but each accessor only reads or writes its own field.
 */
package com.dorlalia.app.bean;

import java.util.List;

public class GoodSdetailsResponse {
    private String code;
    private String message;
    private String goodsName;
    private String saleNum;
    /**
     * Prices and cartGoodsNum are strings while stock and xgCount are ints, so mixing them needs a
     * parse, and the int fields read 0 when absent.
     */
    private String goodsPrice;
    private String goodsOldPrice;
    private String isSku;
    private String remark;
    private String cartId;
    private String storeId;
    private String cartGoodsNum;
    private String tag2;
    private String sendPrice;
    private String evalRate;
    private String zkInfo;
    private String isFav;

    /**
     * isRest is a String flag whose values this class does not define, so callers compare its
     * text.
     */
    private String isRest;

    private int stock;
    private int xgCount;

    public String getIsRest() {
        return isRest;
    }

    public void setIsRest(String isRest) {
        this.isRest = isRest;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The banner list field is declared mid-class. It stays null until setBannerList runs, and the
     * getter returns that same list.
     */
    private List<ItemBanner> bannerList;

    public List<ItemBanner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<ItemBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsOldPrice() {
        return goodsOldPrice;
    }

    public void setGoodsOldPrice(String goodsOldPrice) {
        this.goodsOldPrice = goodsOldPrice;
    }

    public String getIsSku() {
        return isSku;
    }

    public void setIsSku(String isSku) {
        this.isSku = isSku;
    }

    public String getCartGoodsNum() {
        return cartGoodsNum;
    }

    public void setCartGoodsNum(String cartGoodsNum) {
        this.cartGoodsNum = cartGoodsNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getXgCount() {
        return xgCount;
    }

    public void setXgCount(int xgCount) {
        this.xgCount = xgCount;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    private String storeTel; // 商户联系电话

    public String getStoreTel() {
        return storeTel;
    }

    public void setStoreTel(String storeTel) {
        this.storeTel = storeTel;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getSendPrice() {
        return sendPrice;
    }

    public void setSendPrice(String sendPrice) {
        this.sendPrice = sendPrice;
    }

    private String activStr;

    public String getActivStr() {
        return activStr;
    }

    public void setActivStr(String activStr) {
        this.activStr = activStr;
    }

    public String getEvalRate() {
        return evalRate;
    }

    public void setEvalRate(String evalRate) {
        this.evalRate = evalRate;
    }

    public String getZkInfo() {
        return zkInfo;
    }

    public void setZkInfo(String zkInfo) {
        this.zkInfo = zkInfo;
    }

    /**
     * isFav is stored as text, so a favourite check has to compare strings.
     */
    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    /**
     * storeUser and storeTel are separate string fields, each set on its own, and nothing here
     * keeps them consistent.
     */
    private String storeUser; // 联系商户电话

    public String getStoreUser() {
        return storeUser;
    }

    public void setStoreUser(String storeUser) {
        this.storeUser = storeUser;
    }
}
