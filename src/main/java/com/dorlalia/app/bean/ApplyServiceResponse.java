/*
 * Carries a code, a message, osn, a product list and a type list. The outer class and both nested
 * classes are Serializable, so the whole object can be serialized as one. TypeListBean alone has a
 * setter, letting its isChecked value change after loading.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class ApplyServiceResponse implements Serializable {
    private String code;
    private String message;
    private String osn;
    private List<ProductListBean> productList;
    private List<TypeListBean> typeList;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOsn() {
        return osn;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public List<TypeListBean> getTypeList() {
        return typeList;
    }

    /**
     * Must stay Serializable. Writing the outer object writes these list elements, and a
     * non-serializable element throws NotSerializableException.
     */
    public static class ProductListBean implements Serializable {
        private String name;
        private String attrStr;
        private double discountprice;
        private int buycount;
        private String showimg;

        public String getName() {
            return name;
        }

        public String getAttrStr() {
            return attrStr;
        }

        public double getDiscountprice() {
            return discountprice;
        }

        public int getBuycount() {
            return buycount;
        }

        public String getShowimg() {
            return showimg;
        }
    }

    public static class TypeListBean implements Serializable {
        private int typeid;
        private String typename;
        /**
         * An int, not a boolean; setIsChecked stores any value it gets, with no range check.
         */
        private int isChecked;

        public int getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }

        public int getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(int isChecked) {
            this.isChecked = isChecked;
        }
    }
}
