package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * Holds a user name, avatar, creation time, levels and fawardMoney as strings behind getters, so
 * levels and fawardMoney need parsing before any numeric use.
 */
public class ItemTuiguang implements Serializable {
    private String userName;
    private String avatar;
    private String createTime;
    private String levels;
    private String fawardMoney;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLevels() {
        return levels;
    }

    public String getFawardMoney() {
        return fawardMoney;
    }
}
