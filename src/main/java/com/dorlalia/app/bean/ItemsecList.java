package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * Holds beginTime, endTime and fendTime strings, a status and an isRed flag, all as text.
 */
public class ItemsecList implements Serializable {
    private String beginTime;
    private String endTime;
    private String fendTime;
    private String status;
    private String isRed;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFendTime() {
        return fendTime;
    }

    public String getStatus() {
        return status;
    }

    public String getIsRed() {
        return isRed;
    }

    /**
     * isRed is the only field with a setter, so it is the one value callers can change after
     * construction.
     */
    public void setIsRed(String isRed) {
        this.isRed = isRed;
    }
}
