/*
 * Holds a result code and a list of static nested KeyListBean entries, each carrying just one
 * keyWord string.
 */
package com.dorlalia.app.response;

import java.util.List;

public class SearchKeyResponse {

    private String code;
    private List<KeyListBean> keyList;

    public String getCode() {
        return code;
    }

    public List<KeyListBean> getKeyList() {
        return keyList;
    }

    public static class KeyListBean {
        private String keyWord;

        public String getKeyWord() {
            return keyWord;
        }
    }
}
