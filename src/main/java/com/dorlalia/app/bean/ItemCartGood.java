package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable cart line. It holds ids, a name, a picture, a price and a count as strings, stock
 * and xgCount as ints, and selected and editing flags. Only goodsNum and the two flags have
 * setters.
 */
public class ItemCartGood implements Serializable {
    private String id;
    private String goodsId;
    private String goodsName;
    private String goodsPic;
    private String goodsPrice;
    private String goodsNum;
    /**
     * ints, so missing values read 0, not null.
     */
    private int stock;
    private int xgCount;
    private boolean isSelected;
    private boolean isEditing;

    public String getId() {
        return id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    /**
     * A string, so a new count such as 3 is stored as "3"; nothing here checks it against stock or
     * xgCount.
     */
    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getStock() {
        return stock;
    }

    public int getXgCount() {
        return xgCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }
}
