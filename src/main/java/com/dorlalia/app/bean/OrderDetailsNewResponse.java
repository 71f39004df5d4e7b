/*
 * Models an order-details reply: a code and message, the order state and its name, button text and
 * markup, the delivery type name, consignee contact and address, the osn, times, pay mode, amount
 * strings, a buyer remark, an isMain flag and a list of product lines. The nested ProductListBean
 * holds each line's name, attrStr, buycount, discountprice and showimg. The outer object hands its
 * list out without copying.
 */
package com.dorlalia.app.bean;

import java.util.List;

public class OrderDetailsNewResponse {
    private String code;
    private String message;
    private String stateName;
    private String orderState;
    private String addTime;
    private String btnName;
    private String btnHtml;
    private String freetypeName;
    private String consignee;
    private String mobile;
    private String address;
    private String osn;
    private String addOrderTime;
    private String payMode;
    private String payTime;
    /**
     * productAmount, shipAmount, allCredit and allAmount are strings, so totals are held as text
     * and must be parsed before any arithmetic. A null string means the value was never set.
     */
    private String productAmount;
    private String shipAmount;
    private String allCredit;
    private String allAmount;
    private String aname;
    private String buyerremark;
    /**
     * isMain is an int that defaults to 0, so an unassigned flag cannot be told apart from an
     * explicit 0.
     */
    private int isMain;
    private List<ProductListBean> productList;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStateName() {
        return stateName;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getBtnHtml() {
        return btnHtml;
    }

    public String getFreetypeName() {
        return freetypeName;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getOsn() {
        return osn;
    }

    public String getAddOrderTime() {
        return addOrderTime;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getShipAmount() {
        return shipAmount;
    }

    public String getAllCredit() {
        return allCredit;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public String getAname() {
        return aname;
    }

    public String getBuyerremark() {
        return buyerremark;
    }

    public int getIsMain() {
        return isMain;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    /**
     * Static nested, so it can be built without an outer instance. buycount is an int and
     * discountprice a double, and both read 0 when unassigned.
     */
    public static class ProductListBean {
        private String name;
        private String attrStr;
        private int buycount;
        private double discountprice;
        private String showimg;

        public String getName() {
            return name;
        }

        public String getAttrStr() {
            return attrStr;
        }

        public int getBuycount() {
            return buycount;
        }

        public double getDiscountprice() {
            return discountprice;
        }

        public String getShowimg() {
            return showimg;
        }
    }
}
