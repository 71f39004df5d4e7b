/*
 * Carries a code, a message and a list of regions, each an int regionid with a name. The list
 * reads null, not empty, when never set.
 */
package com.dorlalia.app.bean;

import java.util.List;

public class AddressListResponse {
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

    public static class DataInfoBean {
        private int regionid;
        private String name;

        public int getRegionid() {
            return regionid;
        }

        public String getName() {
            return name;
        }
    }
}
