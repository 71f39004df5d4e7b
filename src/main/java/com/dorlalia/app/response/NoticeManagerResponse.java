/*
 * Holds a result code and a dataList whose items are ItemNoticeManager, not the ItemNotice of
 * NoticeListResponse.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemNoticeManager;

import java.util.List;

public class NoticeManagerResponse {

    private String code;
    private List<ItemNoticeManager> dataList;

    public String getCode() {
        return code;
    }

    public List<ItemNoticeManager> getDataList() {
        return dataList;
    }
}
