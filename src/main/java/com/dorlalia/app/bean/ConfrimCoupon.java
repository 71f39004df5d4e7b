package com.dorlalia.app.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

/**
 * A Serializable coupon choice with an id, a name and a double useMoney; it implements the
 * picker's item interface.
 */
public class ConfrimCoupon implements IPickerViewData, Serializable {
    private String id;
    private String name;
    private double useMoney;

    public String getId() {
        return id;
    }

    public double getUseMoney() {
        return useMoney;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows name as this entry's text, so a null name shows nothing usable.
        return name;
    }
}
