/*
 * Holds a result code and the Store list; getStoreList returns null if the list was never
 * assigned.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.Store;

import java.util.List;

public class HomeStoreResponse {

    private String code;
    private List<Store> storeList;

    public String getCode() {
        return code;
    }

    public List<Store> getStoreList() {
        return storeList;
    }
}
