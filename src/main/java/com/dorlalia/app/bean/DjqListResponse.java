package com.dorlalia.app.bean;

import java.util.List;

/**
 * Carries a code, a message and a list of records. Each record is a title, addTime, remark and
 * recordVal.
 */
public class DjqListResponse {
    private String code;
    private String message;
    private List<DataListBean> dataList;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * Every field is a string, recordVal included; nothing here parses or checks them.
     */
    public static class DataListBean {
        private String title;
        private String addTime;
        private String remark;
        private String recordVal;

        public String getTitle() {
            return title;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getRecordVal() {
            return recordVal;
        }
    }
}
