/*
 * Holds a result code, paypwd and account as text, and the ItemPayType entries in a field named
 * areaList, as BlockResponse does.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemPayType;

import java.util.List;

public class PayTypeResponse {

    private String code;
    private String paypwd;
    private String account;
    private List<ItemPayType> areaList;

    public String getCode() {
        return code;
    }

    public String getPaypwd() {
        return paypwd;
    }

    public String getAccount() {
        return account;
    }

    public List<ItemPayType> getAreaList() {
        return areaList;
    }
}
