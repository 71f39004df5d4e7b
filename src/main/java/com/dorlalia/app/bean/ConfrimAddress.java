package com.dorlalia.app.bean;

import java.io.Serializable;

/**
 * A Serializable address of addId, contacts, tel and addressInfo, all strings.
 */
public class ConfrimAddress implements Serializable {
    private String addId;
    private String contacts;
    private String tel;
    private String addressInfo;

    public String getAddId() {
        return addId;
    }

    /**
     * The only setter, so addId is the one field changeable after creation.
     */
    public void setAddId(String addId) {
        this.addId = addId;
    }

    public String getContacts() {
        return contacts;
    }

    public String getTel() {
        return tel;
    }

    public String getAddressInfo() {
        return addressInfo;
    }
}
