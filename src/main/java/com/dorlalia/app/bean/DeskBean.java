package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable desk of id, deskNum, roomName, pnumber, minPrice, remark and isEnble. All are
 * strings with no setters, so nothing here changes them after they are filled.
 */
public class DeskBean implements Serializable {
    private String id;
    private String deskNum;
    private String roomName;
    private String pnumber;
    private String minPrice;
    private String remark;
    private String isEnble;

    public String getId() {
        return id;
    }

    public String getDeskNum() {
        return deskNum;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getPnumber() {
        return pnumber;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getRemark() {
        return remark;
    }

    public String getIsEnble() {
        return isEnble;
    }
}
