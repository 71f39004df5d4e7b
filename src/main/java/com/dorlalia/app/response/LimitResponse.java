/*
 * Holds a result code plus two lists: ItemsecList entries in secList and LitmitBanner entries in
 * limitList, the same banner type HomeIndexResponse carries.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemsecList;
import com.dorlalia.app.bean.LitmitBanner;

import java.util.List;

public class LimitResponse {

    private String code;
    private List<ItemsecList> secList;
    private List<LitmitBanner> limitList;

    public String getCode() {
        return code;
    }

    public List<ItemsecList> getSecList() {
        return secList;
    }

    public List<LitmitBanner> getLimitList() {
        return limitList;
    }
}
