/*
 * Carries a code, a message and one DataInfoBean. That bean holds consignee, mobile, province,
 * city, county, street address and an int region id. Nothing assigns these fields here, so getters
 * return null or 0 until filled by reflection. Neither class implements Serializable.
 */
package com.dorlalia.app.bean;

public class AddressDetailsResponse {
    private String code;
    private String message;
    private DataInfoBean dataInfo;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class DataInfoBean {
        private String consignee;
        private String mobile;
        private String provinceName;
        private String cityName;
        private String countyName;
        private String address;
        /**
         * An int, so a missing value reads as 0 rather than null.
         */
        private int regionId;

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getAddress() {
            return address;
        }

        public int getRegionId() {
            return regionId;
        }
    }
}
