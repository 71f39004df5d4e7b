package com.dorlalia.app.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

/**
 * A Serializable picker entry built from an id and a name; nothing here changes them later.
 */
public class ItemConfirmOrderPeople implements IPickerViewData, Serializable {
    private String id;
    private String name;

    public ItemConfirmOrderPeople(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows name as this entry's text.
        return name;
    }
}
