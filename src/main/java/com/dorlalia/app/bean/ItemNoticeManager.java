/*
 * Holds a type string, a content string and an int count; getmType keeps the lowercase m from the
 * field name mType.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemNoticeManager implements Serializable {
    private String mType;
    private String content;
    private int number;

    public String getmType() {
        return mType;
    }

    public String getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }
}
