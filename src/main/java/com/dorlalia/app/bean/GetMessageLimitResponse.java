package com.dorlalia.app.bean;

import java.util.List;

/**
 * Carries an endTime string and a list of LitmitBanner entries; the list reads null when never
 * set.
 */
public class GetMessageLimitResponse {
    private String endTime;
    private List<LitmitBanner> limitList;

    public String getEndTime() {
        return endTime;
    }

    public List<LitmitBanner> getLimitList() {
        return limitList;
    }
}
