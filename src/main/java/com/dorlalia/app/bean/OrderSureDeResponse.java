/*
 * Models the settlement page response: a status code and message, the user's own score, a list of
 * CartInfoBean entries and a list of TotalInfoBean entries. CartInfoBean nests its own
 * ProductListBean list, which gives a response, then cart, then product hierarchy. Nothing here
 * computes or cross-checks totals. Each figure is stored exactly as set, so agreement between
 * per-cart and overall amounts depends on whoever fills the beans.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 点餐结算页面
 */
public class OrderSureDeResponse implements Serializable{
    //自己的乐享豆数量
    private int ownScore;
    /**
     * code and message are plain text, and no set of allowed values is checked here; ownScore
     * above them is an int and reads 0 if it was never set.
     */
    private String code;
    private String message;
    /**
     * Both lists stay null until their setters run, and they are returned as the same instances,
     * so callers iterating them need a null check when nothing was set.
     */
    private List<CartInfoBean> cartInfo;
    private List<TotalInfoBean> totalInfo;

    public int getOwnScore() {
        return ownScore;
    }

    public void setOwnScore(int ownScore) {
        this.ownScore = ownScore;
    }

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

    public List<CartInfoBean> getCartInfo() {
        return cartInfo;
    }

    public void setCartInfo(List<CartInfoBean> cartInfo) {
        this.cartInfo = cartInfo;
    }

    public List<TotalInfoBean> getTotalInfo() {
        return totalInfo;
    }

    public void setTotalInfo(List<TotalInfoBean> totalInfo) {
        this.totalInfo = totalInfo;
    }


    /**
     * Holds the overall totals, all as doubles, so unset amounts read 0.0. Two of its field names
     * also appear in CartInfoBean, where they are Strings instead.
     */
    public static class TotalInfoBean implements Serializable{
        private double allSubMoney;
        private double allProductMoney;
        private double allShipFee;

        public double getAllSubMoney() {
            return allSubMoney;
        }

        public void setAllSubMoney(double allSubMoney) {
            this.allSubMoney = allSubMoney;
        }

        public double getAllProductMoney() {
            return allProductMoney;
        }

        public void setAllProductMoney(double allProductMoney) {
            this.allProductMoney = allProductMoney;
        }

        public double getAllShipFee() {
            return allShipFee;
        }

        public void setAllShipFee(double allShipFee) {
            this.allShipFee = allShipFee;
        }
    }

    /**
     * Holds one cart's checkout data: amounts, delivery contact details, score figures, the chosen
     * coupon and direct-reduction strings, and its product list.
     */
    public static class CartInfoBean implements Serializable{
        /**
         * allProductAmount is a double, while allProductMoney and allShipFee just below are
         * Strings, unlike the double fields of the same names in TotalInfoBean. Moving a value
         * between the two needs parsing.
         */
        private double allProductAmount;
        private String allProductMoney;
        private String allShipFee;
        /**
         * shipAddress, consignee and mobile are free text; no format or emptiness is checked.
         */
        private String shipAddress;
        private String consignee;
        private String mobile;
        //乐享豆
        private int allScore;
        //可用乐享豆
        private int ownScore;
        /**
         * Stays null until setProductList is called.
         */
        private List<ProductListBean> productList;
        //用户配送方式备注
        private String remark;
        //优惠券串
        private String cardIdStr;
        //直减优惠字符串
        private String freeTypeName;

        //商品配送费
        private float shipFee;
        /**
         * djMoney is an int, so only whole amounts fit. shipFee above it is a float and the totals
         * are doubles, so a sum that mixes them is widened to double; for example, shipFee 3.5f
         * plus allSubMoney 20.0 gives 23.5.
         */
        private int djMoney;
        //使用乐享豆数量
        private int usedScore;
        //使用乐享豆钱数
        private int usedAllScore;

        /**
         * usedAllScore and usedScore are separate ints. Setting one never changes the other or
         * ownScore, so keeping them consistent is up to the caller.
         */
        public int getUsedAllScore() {
            return usedAllScore;
        }

        public void setUsedAllScore(int usedAllScore) {
            this.usedAllScore = usedAllScore;
        }

        public int getUsedScore() {
            return usedScore;
        }

        /**
         * The parameter is named userScore, but it writes the usedScore field.
         */
        public void setUsedScore(int userScore) {
            this.usedScore = userScore;
        }

        public int getDjMoney() {
            return djMoney;
        }

        public void setDjMoney(int djMoney) {
            this.djMoney = djMoney;
        }

        public int getOwnScore() {
            return ownScore;
        }

        public void setOwnScore(int ownScore) {
            this.ownScore = ownScore;
        }

        public int getAllScore() {
            return allScore;
        }

        public void setAllScore(int allScore) {
            this.allScore = allScore;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCardIdStr() {
            return cardIdStr;
        }

        public void setCardIdStr(String cardIdStr) {
            this.cardIdStr = cardIdStr;
        }

        public String getFreeTypeName() {
            return freeTypeName;
        }

        public void setFreeTypeName(String freeTypeName) {
            this.freeTypeName = freeTypeName;
        }

        public float getShipFee() {
            return shipFee;
        }

        public void setShipFee(float shipFee) {
            this.shipFee = shipFee;
        }

        public double getAllProductAmount() {
            return allProductAmount;
        }

        public void setAllProductAmount(double allProductAmount) {
            this.allProductAmount = allProductAmount;
        }

        public String getShipAddress() {
            return shipAddress;
        }

        public void setShipAddress(String shipAddress) {
            this.shipAddress = shipAddress;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

        public String getAllProductMoney() {
            return allProductMoney;
        }

        public void setAllProductMoney(String allProductMoney) {
            this.allProductMoney = allProductMoney;
        }

        public String getAllShipFee() {
            return allShipFee;
        }

        public void setAllShipFee(String allShipFee) {
            this.allShipFee = allShipFee;
        }

        /**
         * One product line in the cart: a record id, image, name, attribute text, discount price
         * and buy count.
         */
        public static class ProductListBean implements Serializable{

            /**
             * recordid and buycount are ints and read 0 when unset; nothing here rejects a zero or
             * negative count.
             */
            private int recordid;
            private String showimg;
            private String name;
            private String attrStr;
            /**
             * No line total is derived from discountprice and buycount here; callers compute any
             * such product.
             */
            private double discountprice;
            //商品购买数量
            private int buycount;

            public int getRecordid() {
                return recordid;
            }

            public void setRecordid(int recordid) {
                this.recordid = recordid;
            }

            public String getShowimg() {
                return showimg;
            }

            public void setShowimg(String showimg) {
                this.showimg = showimg;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAttrStr() {
                return attrStr;
            }

            public void setAttrStr(String attrStr) {
                this.attrStr = attrStr;
            }

            public double getDiscountprice() {
                return discountprice;
            }

            public void setDiscountprice(double discountprice) {
                this.discountprice = discountprice;
            }

            public int getBuycount() {
                return buycount;
            }

            public void setBuycount(int buycount) {
                this.buycount = buycount;
            }

        }
    }
}
