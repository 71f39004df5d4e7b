/*
 * Describes one selectable time slot for a picker from the com.bigkoo.pickerview library. It
 * carries an id, a time text, an isNow flag and the remaining count in both int and string form.
 */
package com.dorlalia.app.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class ConfrimTime implements IPickerViewData, Serializable {
    private String timeSec; // 时间
    private String isNow; // 是否立即配送 1 是 0 否
    private int surNumber; // 当前配送时间剩余单数
    private String surNumbern; // 当前配送时间剩余单数
    private String Id; // 配送时间id

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTimeSec() {
        return timeSec;
    }

    public void setTimeSec(String timeSec) {
        this.timeSec = timeSec;
    }

    public String getIsNow() {
        return isNow;
    }

    public void setIsNow(String isNow) {
        this.isNow = isNow;
    }

    public int getSurNumber() {
        return surNumber;
    }

    public void setSurNumber(int surNumber) {
        this.surNumber = surNumber;
    }

    public String getSurNumbern() {
        return surNumbern;
    }

    public void setSurNumbern(String surNumbern) {
        this.surNumbern = surNumbern;
    }

    /**
     * The picker text uses the string count surNumbern, not the int surNumber, so setting only the
     * int leaves the shown text unchanged. For example, timeSec "12:00" and surNumbern "5" give
     * "12:00,5", and a null field prints as "null".
     */
    @Override
    public String getPickerViewText() {
        return timeSec + "," + surNumbern;
    }
}
