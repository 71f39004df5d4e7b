package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable order line of name, count, total price and isLimit. All are strings, so any
 * arithmetic needs parsing first.
 */
public class ConfirmGoods implements Serializable {
    private String goodsName;
    private String goodsNum;
    private String goodsAllPrice;
    private String isLimit;

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsAllPrice() {
        return goodsAllPrice;
    }

    public String getIsLimit() {
        return isLimit;
    }
}
