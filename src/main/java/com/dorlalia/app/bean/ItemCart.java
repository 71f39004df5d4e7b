package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A Serializable store group of cart goods. Its store strings come with a goodsList and two UI
 * flags, selected and editing. allPrice and both flags have setters, so they can change after
 * loading; the other fields cannot.
 */
public class ItemCart implements Serializable {
    private String storeId;
    private String storeName;
    private String tag2;
    private String isRest;
    private String isDesk;
    private String sendPrice;
    private String allPrice;
    private List<ItemCartGood> goodsList;
    /**
     * Plain fields, not transient, so the flags are written with the rest whenever the object is
     * serialized.
     */
    private boolean isSelected;
    private boolean isEditing;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTag2() {
        return tag2;
    }

    public String getIsRest() {
        return isRest;
    }

    public String getIsDesk() {
        return isDesk;
    }

    public String getSendPrice() {
        return sendPrice;
    }

    public String getAllPrice() {
        return allPrice;
    }

    /**
     * Takes a string, so a computed total such as 12.5 must be turned into text like "12.5" first.
     */
    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public List<ItemCartGood> getGoodsList() {
        return goodsList;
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
