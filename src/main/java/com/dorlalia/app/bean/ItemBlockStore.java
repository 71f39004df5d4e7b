/*
 * Holds one store's listing data as a plain Serializable bean. It carries identity, name, grade,
 * logo, tag, sale and order figures, distance, a rest flag, a list of ActivStr entries and a
 * new-store marker. Every accessor only reads or writes its own field; nothing is validated or
 * derived. It has the same fields as Store plus storeUser, but its activity toggle starts closed.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class ItemBlockStore implements Serializable{
        private String id;
        private String storeUser;
        private String storeName;
        /**
         * storeGrade and distince are primitive doubles, so an unset value reads as 0.0 rather
         * than null.
         */
        private double storeGrade;
        private String logo;
        private String tag2;
        private String sale;
        private double distince;
        /**
         * orderCount and sale are kept as text, so any numeric comparison or sum needs the caller
         * to parse them first.
         */
        private String orderCount;
        private String isRest ;

        /**
         * Stays null until setActivStr is called, and the getter hands back the same list instance
         * that was set, so changes made to it through either side show here.
         */
        private List<ActivStr> activStr;

//控制直减、优惠券、乐享豆、包邮开启隐藏
    private boolean isActiveOpen = false;
        /**
         * Starts as an empty string rather than null, so it can be read without a null check until
         * a null is set explicitly.
         */
        private String isnewstore ="";

        public String getId() {
                return id;
        }

        public void setId(String id) {
                this.id = id;
        }

        public String getIsRest() {
                return isRest;
        }

        public void setIsRest(String isRest) {
                this.isRest = isRest;
        }

        public String getStoreUser() {
                return storeUser;
        }

        public void setStoreUser(String storeUser) {
                this.storeUser = storeUser;
        }

        public String getStoreName() {
                return storeName;
        }

        public void setStoreName(String storeName) {
                this.storeName = storeName;
        }

        public double getStoreGrade() {
                return storeGrade;
        }

        public void setStoreGrade(double storeGrade) {
                this.storeGrade = storeGrade;
        }

        public String getLogo() {
                return logo;
        }

        public void setLogo(String logo) {
                this.logo = logo;
        }

        public String getTag2() {
                return tag2;
        }

        public void setTag2(String tag2) {
                this.tag2 = tag2;
        }

        public String getSale() {
                return sale;
        }

        public void setSale(String sale) {
                this.sale = sale;
        }

        public double getDistince() {
                return distince;
        }

        public void setDistince(double distince) {
                this.distince = distince;
        }

        public String getOrderCount() {
                return orderCount;
        }

        public void setOrderCount(String orderCount) {
                this.orderCount = orderCount;
        }

        public List<ActivStr> getActivStr() {
                return activStr;
        }

        public void setActivStr(List<ActivStr> activStr) {
                this.activStr = activStr;
        }

        /**
         * The toggle starts false here, unlike Store where it starts true. The is/set pair follows
         * the boolean bean pattern, so bean-style tools name the property activeOpen rather than
         * isActiveOpen.
         */
        public boolean isActiveOpen() {
                return isActiveOpen;
        }

        public void setActiveOpen(boolean activeOpen) {
                isActiveOpen = activeOpen;
        }

        public String getIsnewstore() {
                return isnewstore;
        }

        public void setIsnewstore(String isnewstore) {
                this.isnewstore = isnewstore;
        }
}
