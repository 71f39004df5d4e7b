/*
 * One product row inside a search result, listed in SearchResult's goodList, holding an id, a
 * picture reference, a name, a price and a sales count.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemGoodsBySearch implements Serializable{

    private String id;
    private String picNormal;
    private String name;
    /**
     * storePrice and saleNum are text, so sorting or summing them needs parsing first; a plain
     * text sort would put "10" before "9".
     */
    private String storePrice;
    private String saleNum;

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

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

    public String getStorePrice() {
        return storePrice;
    }

    public void setStorePrice(String storePrice) {
        this.storePrice = storePrice;
    }
}
