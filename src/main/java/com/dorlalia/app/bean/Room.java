/*
 * Has the same shape as Lobby: a count string and a list of DeskBean entries.
 */
package com.dorlalia.app.bean;

import java.util.List;

/**
 * 包间实体
 */
public class Room {

    private String scount;
    private List<DeskBean> deskList;

    public String getScount() {
        return scount;
    }

    public void setScount(String scount) {
        this.scount = scount;
    }

    /**
     * Exposed as roomList while stored in deskList, so bean-style and field-based mapping use
     * different names.
     */
    public List<DeskBean> getRoomList() {
        return deskList;
    }

    public void setRoomList(List<DeskBean> roomList) {
        deskList = roomList;
    }
}
