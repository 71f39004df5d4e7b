/*
 * Response holding a code, a message and a list of shipping options, each a nested ExpressInfoBean
 * with an amount, a name, int ids and flags, and two text fields. Both classes implement
 * Serializable, so an instance can be written with Java object serialization when the list it
 * holds is serializable too.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsFreightResponse implements Serializable {

    private String code;
    private String message;
    /**
     * ExpressInfo keeps its capital letter as a field name, while the accessors read
     * getExpressInfo. The list is null until set, and the getter returns the stored list itself.
     */
    private List<ExpressInfoBean> ExpressInfo;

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

    public List<ExpressInfoBean> getExpressInfo() {
        return ExpressInfo;
    }

    public void setExpressInfo(List<ExpressInfoBean> ExpressInfo) {
        this.ExpressInfo = ExpressInfo;
    }

    /**
     * This nested class repeats GoodsDetailsNewResponse.ExpressInfoBean field for field, yet the
     * two are unrelated types, so a list of one cannot be passed where a list of the other is
     * wanted.
     */
    public static class ExpressInfoBean implements Serializable {

        private double shipAmount;
        private String shipName;
        private int storeStid;
        private int freeType;
        private int isSelect;
        private int shipType;
        private String totalstr;
        private String shipremark;

        public int getStoreStid() {
            return storeStid;
        }

        public void setStoreStid(int storeStid) {
            this.storeStid = storeStid;
        }

        public String getShipName() {
            return shipName;
        }

        public void setShipName(String shipName) {
            this.shipName = shipName;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public int getFreeType() {
            return freeType;
        }

        public void setFreeType(int freeType) {
            this.freeType = freeType;
        }

        public int getShipType() {
            return shipType;
        }

        public void setShipType(int shipType) {
            this.shipType = shipType;
        }

        public double getShipAmount() {
            return shipAmount;
        }

        public void setShipAmount(double shipAmount) {
            this.shipAmount = shipAmount;
        }

        public String getTotalstr() {
            return totalstr;
        }

        public void setTotalstr(String totalstr) {
            this.totalstr = totalstr;
        }

        public String getShipremark() {
            return shipremark;
        }

        public void setShipremark(String shipremark) {
            this.shipremark = shipremark;
        }
    }
}
