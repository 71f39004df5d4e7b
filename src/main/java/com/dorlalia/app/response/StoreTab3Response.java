/*
 * Holds a result code and storeInfo, a list of ItemStoreTab3 entries returned as the stored list.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemStoreTab3;

import java.util.List;

public class StoreTab3Response {

    private String code;
    private List<ItemStoreTab3> storeInfo;

    public String getCode() {
        return code;
    }

    public List<ItemStoreTab3> getStoreInfo() {
        return storeInfo;
    }
}
