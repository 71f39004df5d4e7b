/*
 * Models a reply holding a code, a message, the osn, an add time, double allAmount and
 * workAccount, an isMain flag, a payPwd string and a list of PayListBean entries.
 */
package com.dorlalia.app.bean;

import java.util.List;

public class PayToListResponse {
    private String code;
    private String message;
    private String osn;
    private String addtime;
    /**
     * Both amounts are doubles that default to 0.0, so an unassigned balance reads as zero rather
     * than as absent.
     */
    private double allAmount;
    private double workAccount;
    private int isMain;
    private String payPwd;
    private List<PayListBean> payList;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOsn() {
        return osn;
    }

    public String getAddtime() {
        return addtime;
    }

    public double getAllAmount() {
        return allAmount;
    }

    public double getWorkAccount() {
        return workAccount;
    }

    public int getIsMain() {
        return isMain;
    }

    public String getPayPwd() {
        return payPwd;
    }

    public List<PayListBean> getPayList() {
        return payList;
    }

    /**
     * Each entry pairs a code and name with an int checked flag that has a setter, so callers can
     * change which entries are marked. Nothing here ensures only one entry is marked at a time.
     */
    public static class PayListBean {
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

        public void setChecked(int checked) {
            this.checked = checked;
        }
    }
}
