/*
 * Pairs a count string with a list of DeskBean entries.
 */
package com.dorlalia.app.bean;

import java.util.List;

/**
 * 大厅实体
 */
public class Lobby {

    private String scount;
    private List<DeskBean> deskList;

    public String getScount() {
        return scount;
    }

    public void setScount(String scount) {
        this.scount = scount;
    }

    /**
     * The accessors name the list lobbyList while the field is deskList, so bean-style mapping and
     * field-based mapping see different names.
     */
    public List<DeskBean> getLobbyList() {
        return deskList;
    }

    public void setLobbyList(List<DeskBean> lobbyList) {
        this.deskList = lobbyList;
    }

}
