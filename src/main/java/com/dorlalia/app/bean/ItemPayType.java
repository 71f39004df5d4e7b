package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * Pairs a payment code and name with a boolean selection flag that setSelect can change after
 * construction.
 */
public class ItemPayType implements Serializable {
    private String code;
    private String name;
    private boolean isSelect;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
