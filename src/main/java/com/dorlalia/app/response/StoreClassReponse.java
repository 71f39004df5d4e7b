/*
 * Holds code, storeUser, the isRest and isDesk flags, tag2 and sendPrice, a single CouponInfo
 * object and a FoodData list named lableList.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.CouponInfo;
import com.dorlalia.app.bean.FoodData;

import java.util.List;

public class StoreClassReponse {

    private String code;
    private String storeUser;
    /**
     * isRest and isDesk are Strings, not booleans, so tests on them compare text; sendPrice is
     * text too and needs parsing for sums.
     */
    private String isRest;
    private String isDesk;
    private String tag2;
    private String sendPrice;
    private CouponInfo couponInfo;
    private List<FoodData> lableList;

    public String getCode() {
        return code;
    }

    public String getStoreUser() {
        return storeUser;
    }

    public String getIsRest() {
        return isRest;
    }

    public String getIsDesk() {
        return isDesk;
    }

    public String getTag2() {
        return tag2;
    }

    public String getSendPrice() {
        return sendPrice;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public List<FoodData> getLableList() {
        return lableList;
    }
}
