/*
 * Holds a result code, a message and a nested UserInfo with the account's names, phone numbers and
 * flags. The outer fields are read-only; in UserInfo only ifVerify and payPass can be changed
 * after the object is filled, through their setters.
 */
package com.dorlalia.app.response;

public class GetUserInfoResponse {

    private String code;
    private String message;
    private UserInfo userInfo;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Static nested, so it needs no outer instance; userInfo stays null unless assigned, so
     * callers should check it before reading its fields.
     */
    public static class UserInfo {
        private String userName;
        private String trueName;
        private String nickName;
        private String tel;
        private String safemobile;
        /**
         * An int flag, unlike ifVerify which is text; it reads 0 if never assigned.
         */
        private int isModifyNick;
        private String ifVerify;
        private String payPass;
        private String avatar;

        public String getUserName() {
            return userName;
        }

        public String getTrueName() {
            return trueName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getTel() {
            return tel;
        }

        public String getSafemobile() {
            return safemobile;
        }

        public int getIsModifyNick() {
            return isModifyNick;
        }

        public String getIfVerify() {
            return ifVerify;
        }

        public void setIfVerify(String ifVerify) {
            this.ifVerify = ifVerify;
        }

        public String getPayPass() {
            return payPass;
        }

        public void setPayPass(String payPass) {
            this.payPass = payPass;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
