/*
 * Holds a record's add time, value and status as strings plus an int isDouble flag, each read
 * through a getter; nothing in this class assigns them.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemEncourageDetails implements Serializable {
    private String addTime;
    private String recordVal;
    private String status;
    private int isDouble;

    public String getAddTime() {
        return addTime;
    }

    public String getRecordVal() {
        return recordVal;
    }

    public String getStatus() {
        return status;
    }

    public int getIsDouble() {
        return isDouble;
    }
}
