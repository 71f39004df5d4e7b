/*
 * Parsed account list reply: a code and the list of base account items, readable through getters
 * only.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemAccountBaseInfo;

import java.util.List;

public class AccountBaseResponse {

    private String code;
    private List<ItemAccountBaseInfo> dataList;

    public String getCode() {
        return code;
    }

    public List<ItemAccountBaseInfo> getDataList() {
        return dataList;
    }
}
