/*
 * Holds a result code, an endTime kept as text, a LitmitBanner list and an OldStore list; the list
 * getters return the stored lists, not copies.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.LitmitBanner;
import com.dorlalia.app.bean.OldStore;

import java.util.List;

public class HomeIndexResponse {

    private String code;
    private String endTime;
    private List<LitmitBanner> limitList;
    private List<OldStore> oldStore;

    public String getCode() {
        return code;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<LitmitBanner> getLimitList() {
        return limitList;
    }

    public List<OldStore> getOldStore() {
        return oldStore;
    }
}
