/*
 * Holds the two string ids, cartId and goodId, that go together for a cart deletion. Serializable
 * lets an instance be written with Java object serialization.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class CartDelSubmitData implements Serializable {
    private String cartId;
    private String goodId;

    /**
     * The no-argument constructor leaves both ids null until the setters run.
     */
    public CartDelSubmitData() {

    }

    public CartDelSubmitData(String cartId, String goodId) {
        this.cartId = cartId;
        this.goodId = goodId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }
}
