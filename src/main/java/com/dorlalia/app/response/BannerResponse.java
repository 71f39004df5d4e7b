/*
 * Holds a result code and the ItemBanner list; bannerList stays null unless something assigns the
 * private field.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemBanner;

import java.util.List;

public class BannerResponse {

    private String code;
    private List<ItemBanner> bannerList;

    public String getCode() {
        return code;
    }

    public List<ItemBanner> getBannerList() {
        return bannerList;
    }
}
