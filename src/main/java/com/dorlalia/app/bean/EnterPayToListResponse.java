/*
 * Holds only the nested AreaListBean: a code, a name and an int checked value that reads 0 when
 * unset.
 */
package com.dorlalia.app.bean;

public class EnterPayToListResponse {

    public static class AreaListBean {
        private String code;
        private String name;
        private int checked;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getChecked() {
            return checked;
        }
    }
}
