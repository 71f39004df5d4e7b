/*
 * Models a reply holding a code, a message and a list of DataInfoBean addresses. Each address has
 * an int said and regionid, a consignee and mobile, province and city names, a name, a street
 * address and an int isdefault flag.
 */
package com.dorlalia.app.bean;

import java.util.List;

public class ReceivingAddressResponse {
    private String code;
    private String message;
    private List<DataInfoBean> dataInfo;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataInfoBean> getDataInfo() {
        return dataInfo;
    }

    /**
     * Every field is read-only, so an entry cannot be edited in place; a different isdefault value
     * needs a new object.
     */
    public static class DataInfoBean {
        private int said;
        private int regionid;
        private String consignee;
        private String mobile;
        private String provincename;
        private String cityname;
        private String name;
        private String address;
        /**
         * isdefault is an int, and nothing here stops several entries in one list from holding the
         * same non-zero value.
         */
        private int isdefault;

        public int getSaid() {
            return said;
        }

        public int getRegionid() {
            return regionid;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvincename() {
            return provincename;
        }

        public String getCityname() {
            return cityname;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public int getIsdefault() {
            return isdefault;
        }
    }
}
