/*
 * Wraps a name so it can serve as picker data: getPickerViewText returns that name, or null when
 * it is unset.
 */
package com.dorlalia.app.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class ReportType implements IPickerViewData, Serializable {
    private String name;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
