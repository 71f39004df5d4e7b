/*
 * Stores a reply as text fields: status code and message, scrcount, finish and frost, and a list
 * of ItemEncourageDetails rows. Nothing is parsed or checked, so numeric-looking values stay
 * strings, and a field that is never set is null.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemEncourageDetails;

import java.util.List;

public class EncourageResponse {


    private String code;
    private String message;
    private String scrcount;
    private String finish;
    private String frost;
    private List<ItemEncourageDetails> dataList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getScrcount() {
        return scrcount;
    }

    public void setScrcount(String scrcount) {
        this.scrcount = scrcount;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getFrost() {
        return frost;
    }

    public void setFrost(String frost) {
        this.frost = frost;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<ItemEncourageDetails> getDataList() {
        return dataList;
    }

    public void setDataList(List<ItemEncourageDetails> dataList) {
        this.dataList = dataList;
    }
}
