/*
 * Models a reply holding a code and a list of OrderListBean orders. Each order has oid and osn, an
 * isMain flag, state and button text, a product count, a double orderamount, an add time, and a
 * list of ProductListBean entries with a name and showimg. None of these classes has a setter.
 */
package com.dorlalia.app.bean;

import java.util.List;

public class OrderPayResponse {
    private String code;
    private List<OrderListBean> orderList;

    public String getCode() {
        return code;
    }

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    /**
     * This ProductListBean is a different class from OrderDetailsNewResponse.ProductListBean
     * despite the same name, so references must name the enclosing class to pick the right one.
     */
    public static class OrderListBean {
        private String oid;
        private String osn;
        private int isMain;
        private String stateName;
        private String btnName;
        private String btnHtml;
        private int productCount;
        private double orderamount;
        private String addtime;
        private List<ProductListBean> productList;

        public String getOid() {
            return oid;
        }

        public String getOsn() {
            return osn;
        }

        public int getIsMain() {
            return isMain;
        }

        public String getStateName() {
            return stateName;
        }

        public String getBtnName() {
            return btnName;
        }

        public String getBtnHtml() {
            return btnHtml;
        }

        /**
         * productCount is stored apart from productList, and nothing here keeps it equal to the
         * list's size.
         */
        public int getProductCount() {
            return productCount;
        }

        public double getOrderamount() {
            return orderamount;
        }

        public String getAddtime() {
            return addtime;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public static class ProductListBean {
            private String name;
            private String showimg;

            public String getName() {
                return name;
            }

            public String getShowimg() {
                return showimg;
            }
        }
    }
}
