package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * Holds one cart line: an id, a goods id and name, a quantity and a price as strings, plus int
 * stock and bigcost.
 */
public class ItemStoreCart implements Serializable {
    private String id;
    private String goodsId;
    private String goodsName;
    /**
     * goodsNum and goodsPrice are strings while stock is an int. Comparing goodsNum with stock
     * means parsing goodsNum first, which throws on non-numeric text.
     */
    private String goodsNum;
    private String goodsPrice;
    private int stock;
    private int bigcost;

    public String getId() {
        return id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getStock() {
        return stock;
    }

    public int getBigcost() {
        return bigcost;
    }
}
