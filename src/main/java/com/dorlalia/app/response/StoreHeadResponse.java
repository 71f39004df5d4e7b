/*
 * Holds a result code, videoUrl and isShow as text, an int isFav that reads 0 if never assigned,
 * and storeInfo, a list of ItemStore rather than a single object.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemStore;

import java.util.List;

public class StoreHeadResponse {

    private String code;
    private String videoUrl;
    private String isShow;
    private int isFav;
    private List<ItemStore> storeInfo;

    public String getCode() {
        return code;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getIsShow() {
        return isShow;
    }

    public int getIsFav() {
        return isFav;
    }

    public List<ItemStore> getStoreInfo() {
        return storeInfo;
    }
}
