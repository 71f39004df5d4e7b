package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable item of goodsId, spid, name, storePrice, stock, cartId and cartgoodnum, with no
 * setters.
 */
public class GoodStant implements Serializable {
    private String goodsId;
    private String spid;
    private String name;
    private String storePrice;
    /**
     * The only int here; a missing stock reads as 0, while the string fields read null.
     */
    private int stock;
    private String cartId;
    private String cartgoodnum;

    public String getGoodsId() {
        return goodsId;
    }

    public String getSpid() {
        return spid;
    }

    public String getName() {
        return name;
    }

    public String getStorePrice() {
        return storePrice;
    }

    public int getStock() {
        return stock;
    }

    public String getCartId() {
        return cartId;
    }

    public String getCartgoodnum() {
        return cartgoodnum;
    }
}
