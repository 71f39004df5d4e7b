/*
 * Carries a code and a list of ItemCollection entries, with no message field.
 */
package com.dorlalia.app.bean;

import java.util.List;

public class CollectionResponse {
    private String code;
    private List<ItemCollection> dataList;

    public String getCode() {
        return code;
    }

    public List<ItemCollection> getDataList() {
        return dataList;
    }
}
