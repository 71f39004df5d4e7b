/*
 * Holds a result code, the havehead text and two Store lists, storeTop and storeList, laid out
 * like GoodsResponse and EvaResponse but with Store items.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.Store;

import java.util.List;

public class StoreResponse {

    private String code;
    private String havehead;
    private List<Store> storeTop;
    private List<Store> storeList;

    public String getCode() {
        return code;
    }

    public String getHavehead() {
        return havehead;
    }

    public List<Store> getStoreTop() {
        return storeTop;
    }

    public List<Store> getStoreList() {
        return storeList;
    }
}
