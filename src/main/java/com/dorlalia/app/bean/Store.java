/*
 * Holds one store's listing data: identity, name, grade, logo, tag, sale and order figures,
 * distance, a rest flag, a list of ActivStr entries, an activity toggle and a new-store marker. It
 * matches ItemBlockStore field for field, except that it has no storeUser and its toggle starts
 * open.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class Store implements Serializable {

    private String id;
    private String storeName;
    /**
     * storeGrade and distince are primitive doubles and read 0.0 when unset.
     */
    private double storeGrade;
    private String logo;
    private String tag2;
    private String sale;
    private double distince;
    private String orderCount;
    private String isRest ;

    /**
     * Null until set; the getter returns the very list that was passed in.
     */
    private List<ActivStr> activStr;

    //控制直减、优惠券、乐享豆、包邮开启隐藏
    private boolean isActiveOpen = true;
    /**
     * Starts as an empty string, so it stays non-null until a null is set explicitly.
     */
    private String isnewstore ="";

    public String getIsRest() {
        return isRest;
    }

    public void setIsRest(String isRest) {
        this.isRest = isRest;
    }

    /**
     * The toggle starts true here, unlike ItemBlockStore where it starts false; bean-style tools
     * see the property as activeOpen.
     */
    public boolean isActiveOpen() {
        return isActiveOpen;
    }

    public void setActiveOpen(boolean activeOpen) {
        isActiveOpen = activeOpen;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public double getStoreGrade() {
        return storeGrade;
    }

    public void setStoreGrade(double storeGrade) {
        this.storeGrade = storeGrade;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public double getDistince() {
        return distince;
    }

    public void setDistince(double distince) {
        this.distince = distince;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public List<ActivStr> getActivStr() {
        return activStr;
    }

    public void setActivStr(List<ActivStr> activStr) {
        this.activStr = activStr;
    }

    public String getIsnewstore() {
        return isnewstore;
    }

    public void setIsnewstore(String isnewstore) {
        this.isnewstore = isnewstore;
    }
}
