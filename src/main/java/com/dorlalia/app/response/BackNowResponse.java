/*
 * Holds a result code, two money amounts kept as text, and a list of ItemBackNow rows; there are
 * no setters, so callers can only read it.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemBackNow;

import java.util.List;

public class BackNowResponse {

    private String code;
    private String backMoney;
    private String oldbackMoney;
    private List<ItemBackNow> dataList;

    public String getCode() {
        return code;
    }

    public String getBackMoney() {
        return backMoney;
    }

    public String getOldbackMoney() {
        return oldbackMoney;
    }

    public List<ItemBackNow> getDataList() {
        return dataList;
    }
}
