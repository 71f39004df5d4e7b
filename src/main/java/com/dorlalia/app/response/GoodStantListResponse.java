/*
 * Carries a goods-spec reply: goods name and picture, a status code, standNum and a list of
 * GoodStant entries. It is Serializable so it can travel in an Intent or Bundle, which works only
 * if the list and its GoodStant items are serializable too.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.GoodStant;

import java.io.Serializable;
import java.util.List;

public class GoodStantListResponse implements Serializable {

    private String goodName;
    private String goodpic;
    private String code;
    private String standNum;
    /**
     * The capitalized name is the key a reflective mapper reads; the setter needs no "this."
     * because its parameter differs from the field only in case.
     */
    private List<GoodStant> GoodStantList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodpic() {
        return goodpic;
    }

    public void setGoodpic(String goodpic) {
        this.goodpic = goodpic;
    }

    public String getStandNum() {
        return standNum;
    }

    public void setStandNum(String standNum) {
        this.standNum = standNum;
    }

    public List<GoodStant> getGoodStantList() {
        return GoodStantList;
    }

    public void setGoodStantList(List<GoodStant> goodStantList) {
        GoodStantList = goodStantList;
    }

}
