/*
 * Holds a result code, a message and two separate lists, one of Lobby and one of Room; each getter
 * returns its stored list or null.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.Lobby;
import com.dorlalia.app.bean.Room;

import java.util.List;

public class ScencInfoResponse {

    private String code;
    private String message;
    private List<Lobby> lobbyList;
    private List<Room> roomList;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Lobby> getLobbyList() {
        return lobbyList;
    }

    public List<Room> getRoomList() {
        return roomList;
    }
}
