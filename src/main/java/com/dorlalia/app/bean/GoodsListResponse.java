package com.dorlalia.app.bean;

import java.util.List;

/**
 * Carries a code, a message and a list of products. Each product has a pid, a name, showimg,
 * sellwhere, a stock, usedscorestr and two prices.
 */
public class GoodsListResponse {
    private String code;
    private String message;
    private List<ProductListBean> productList;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    /**
     * pid and stock are ints and both prices doubles, so missing values read 0 rather than null.
     * The string fields read null.
     */
    public static class ProductListBean {
        private int pid;
        private String name;
        private String showimg;
        private String sellwhere;
        private int stock;
        private String usedscorestr;
        /**
         * As doubles, prices can carry binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004,
         * so exact comparisons of sums may fail.
         */
        private double shopprice;
        private double platprice;

        public int getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public String getShowimg() {
            return showimg;
        }

        public String getSellwhere() {
            return sellwhere;
        }

        public int getStock() {
            return stock;
        }

        public String getUsedscorestr() {
            return usedscorestr;
        }

        public double getShopprice() {
            return shopprice;
        }

        public double getPlatprice() {
            return platprice;
        }
    }
}
