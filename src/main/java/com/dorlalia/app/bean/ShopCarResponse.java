/*
 * Models a cart reply: a status string and a list of CartInfoBean lines. Each line carries the int
 * ids recordid, pid, said, regionid and storestid, plus a product name, image and attrStr. It also
 * holds a ship address and freeTypeName, double discountprice, shipFee, productAmount and
 * xiaojiMoney, int buycount, minbuy, number and isLess, and a String isSelect.
 */
package com.dorlalia.app.bean;

import java.util.List;

public class ShopCarResponse {
    private String status;
    private List<CartInfoBean> cartInfo;

    public String getStatus() {
        return status;
    }

    public List<CartInfoBean> getCartInfo() {
        return cartInfo;
    }

    public static class CartInfoBean {
        private int recordid;
        private int pid;
        private int said;
        private int regionid;
        private int storestid;
        private String name;
        private String showimg;
        private String attrStr;
        private String shipAddress;
        private String freeTypeName;
        private double discountprice;
        private double shipFee;
        private double productAmount;
        /**
         * xiaojiMoney and isSelect are the only fields with setters. Nothing here ties xiaojiMoney
         * to buycount or discountprice, so it keeps whatever value was last set.
         */
        private double xiaojiMoney;
        private int buycount;
        /**
         * minbuy and buycount are separate ints, and nothing here checks that buycount is at least
         * minbuy.
         */
        private int minbuy;
        private int number;
        private int isLess;
        /**
         * isSelect is a String here but an int in OrderFlowResponse.ActionInfoBean, so in this
         * class selection is compared as text.
         */
        private String isSelect;

        public int getRecordid() {
            return recordid;
        }

        public int getPid() {
            return pid;
        }

        public int getSaid() {
            return said;
        }

        public int getRegionid() {
            return regionid;
        }

        public int getStorestid() {
            return storestid;
        }

        public String getName() {
            return name;
        }

        public String getShowimg() {
            return showimg;
        }

        public String getAttrStr() {
            return attrStr;
        }

        public String getShipAddress() {
            return shipAddress;
        }

        public String getFreeTypeName() {
            return freeTypeName;
        }

        public double getDiscountprice() {
            return discountprice;
        }

        public double getShipFee() {
            return shipFee;
        }

        public double getProductAmount() {
            return productAmount;
        }

        public double getXiaojiMoney() {
            return xiaojiMoney;
        }

        public void setXiaojiMoney(double xiaojiMoney) {
            this.xiaojiMoney = xiaojiMoney;
        }

        public int getBuycount() {
            return buycount;
        }

        public int getMinbuy() {
            return minbuy;
        }

        public int getNumber() {
            return number;
        }

        public int getIsLess() {
            return isLess;
        }

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }
    }
}
