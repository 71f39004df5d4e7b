/*
 * Holds a result code and the ItemNotice list, returned as the stored list itself.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemNotice;

import java.util.List;

public class NoticeListResponse {

    private String code;
    private List<ItemNotice> dataList;

    public String getCode() {
        return code;
    }

    public List<ItemNotice> getDataList() {
        return dataList;
    }
}
