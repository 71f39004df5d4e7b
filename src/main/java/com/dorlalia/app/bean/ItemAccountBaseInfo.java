package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable account record of title, addTime, goodStr and recordVal, all strings with no
 * setters.
 */
public class ItemAccountBaseInfo implements Serializable {
    private String title;
    private String addTime;
    private String goodStr;
    private String recordVal;

    public String getTitle() {
        return title;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getGoodStr() {
        return goodStr;
    }

    public String getRecordVal() {
        return recordVal;
    }
}
