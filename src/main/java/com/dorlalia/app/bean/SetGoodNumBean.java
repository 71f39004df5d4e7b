/*
 * Pairs cartId with goodNum; only the constructor sets them, and no getter exposes them.
 */
package com.dorlalia.app.bean;

public class SetGoodNumBean {
    private String cartId;
    private String goodNum;

    public SetGoodNumBean(String cartId, String goodNum) {
        this.cartId = cartId;
        this.goodNum = goodNum;
    }
}
