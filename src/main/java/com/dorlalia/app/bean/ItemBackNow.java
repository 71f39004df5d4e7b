/*
 * Holds one record as four strings, id, hisMoney, addTime and recordVal, with plain accessors.
 * Unlike most classes beside it, it does not implement Serializable, so it cannot go through Java
 * object serialization.
 */
package com.dorlalia.app.bean;

public class ItemBackNow {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String hisMoney;

    public String getHisMoney() {
        return hisMoney;
    }

    public void setHisMoney(String hisMoney) {
        this.hisMoney = hisMoney;
    }

    private String addTime;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    private String recordVal;

    public String getRecordVal() {
        return recordVal;
    }

    public void setRecordVal(String recordVal) {
        this.recordVal = recordVal;
    }
}
