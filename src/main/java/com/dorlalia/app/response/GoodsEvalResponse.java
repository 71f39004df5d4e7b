/*
 * Holds a goods-evaluation reply: message, status code, the string counts allCount and recomCount,
 * and a list of ItemEva entries. Being Serializable lets it travel in an Intent or Bundle, but
 * only if every ItemEva in the list is serializable as well.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemEva;

import java.io.Serializable;
import java.util.List;

public class GoodsEvalResponse implements Serializable {


    private String message;
    private String code;
    private String allCount;
    private String recomCount;
    private List<ItemEva> evalList;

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

    public String getAllCount() {
        return allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public String getRecomCount() {
        return recomCount;
    }

    public void setRecomCount(String recomCount) {
        this.recomCount = recomCount;
    }

    /**
     * Null when never set, so a caller must check before iterating.
     */
    public List<ItemEva> getEvalList() {
        return evalList;
    }

    public void setEvalList(List<ItemEva> evalList) {
        this.evalList = evalList;
    }


}
