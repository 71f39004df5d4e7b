/*
 * Holds a result code, allPrice and cartNum as Strings, and the ItemStoreCart entries in
 * goodsList; the price and count need parsing before arithmetic.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemStoreCart;

import java.util.List;

public class StoreCartResponse {

    private String code;
    private String allPrice;
    private String cartNum;
    private List<ItemStoreCart> goodsList;

    public String getCode() {
        return code;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public String getCartNum() {
        return cartNum;
    }

    public List<ItemStoreCart> getGoodsList() {
        return goodsList;
    }
}
