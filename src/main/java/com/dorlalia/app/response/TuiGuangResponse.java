/*
 * Holds a result code, three counts and three money amounts, all as Strings, and an ItemTuiguang
 * dataList. Each figure comes in all, one and sec forms, each read through its own getter; being
 * text, they need parsing before any sum or comparison.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemTuiguang;

import java.util.List;

public class TuiGuangResponse {

    private String code;
    private String allCount;
    private String oneCount;
    private String secCount;
    private String allMoney;
    private String oneMoney;
    private String secMoney;
    private List<ItemTuiguang> dataList;

    public String getCode() {
        return code;
    }

    public String getAllCount() {
        return allCount;
    }

    public String getOneCount() {
        return oneCount;
    }

    public String getSecCount() {
        return secCount;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public String getOneMoney() {
        return oneMoney;
    }

    public String getSecMoney() {
        return secMoney;
    }

    public List<ItemTuiguang> getDataList() {
        return dataList;
    }
}
