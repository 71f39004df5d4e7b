/*
 * Describes one store in a search result. It carries identity, logo, name, grade, order figures, a
 * rest flag, distance, ActivStr activities, an activity count, matching ItemGoodsBySearch goods,
 * two open flags and a new-store marker. Accessors only store and return fields.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable{
    private String id;
    private String logo;
    private String storeName;
    private double storeGrade;
    /**
     * orderCount and orders are two separate text fields, each set on its own; nothing keeps them
     * in step.
     */
    private String orderCount;
    private String orders;
    private String isRest ;
    private double distince;
    /**
     * activStr and activCount are independent, so the list size and the count text can differ
     * unless the caller sets them together.
     */
    private List<ActivStr> activStr;

    private List<ItemGoodsBySearch> goodList;
    private String activCount;
    /**
     * activeIsOpen and goodsIsOpen both start false and are separate toggles. Their getters read
     * isActiveIsOpen and isGoodsIsOpen because the bean pattern puts "is" before each field name,
     * which already contains "Is".
     */
    private boolean activeIsOpen = false;
    private boolean goodsIsOpen = false;

    /**
     * Unlike Store and ItemBlockStore, this field starts null rather than as an empty string, so
     * callers must handle null before using it.
     */
    private String isnewstore ;

    public String getIsRest() {
        return isRest;
    }

    public void setIsRest(String isRest) {
        this.isRest = isRest;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public double getDistince() {
        return distince;
    }

    public void setDistince(double distince) {
        this.distince = distince;
    }

    public List<ActivStr> getActivStr() {
        return activStr;
    }

    public void setActivStr(List<ActivStr> activStr) {
        this.activStr = activStr;
    }

    public String getActivCount() {
        return activCount;
    }

    public void setActivCount(String activCount) {
        this.activCount = activCount;
    }

    public List<ItemGoodsBySearch> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<ItemGoodsBySearch> goodList) {
        this.goodList = goodList;
    }

    public boolean isActiveIsOpen() {
        return activeIsOpen;
    }

    public void setActiveIsOpen(boolean activeIsOpen) {
        this.activeIsOpen = activeIsOpen;
    }

    public boolean isGoodsIsOpen() {
        return goodsIsOpen;
    }

    public void setGoodsIsOpen(boolean goodsIsOpen) {
        this.goodsIsOpen = goodsIsOpen;
    }

    public String getIsnewstore() {
        return isnewstore;
    }

    public void setIsnewstore(String isnewstore) {
        this.isnewstore = isnewstore;
    }
}
