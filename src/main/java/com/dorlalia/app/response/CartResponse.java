/*
 * Holds a result code, an int cartAllCount and the ItemCart list; getCartList returns the stored
 * list itself, not a copy.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemCart;

import java.util.List;

public class CartResponse {

    private String code;
    private int cartAllCount;
    private List<ItemCart> cartList;

    public String getCode() {
        return code;
    }

    public int getCartAllCount() {
        return cartAllCount;
    }

    public List<ItemCart> getCartList() {
        return cartList;
    }
}
