/*
 * Holds a balance-info reply: status code and message, giveMoney, withaccount, safemobile, and the
 * flags ifVerify, payPass and ifBindCard. Every field is a string with a plain getter and setter,
 * so a flag must be compared as text rather than tested as a boolean, and a field that is never
 * set is null.
 */
package com.dorlalia.app.response;

public class GetBlanceInfoResponse {


    private String code;
    private String message;
    private String giveMoney;

    private String withaccount;
    private String safemobile;
    private String ifVerify;
    private String payPass;
    private String ifBindCard;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(String giveMoney) {
        this.giveMoney = giveMoney;
    }

    public String getWithaccount() {
        return withaccount;
    }

    public void setWithaccount(String withaccount) {
        this.withaccount = withaccount;
    }

    public String getSafemobile() {
        return safemobile;
    }

    public void setSafemobile(String safemobile) {
        this.safemobile = safemobile;
    }

    public String getIfVerify() {
        return ifVerify;
    }

    public void setIfVerify(String ifVerify) {
        this.ifVerify = ifVerify;
    }

    /**
     * Returns payPass exactly as stored; this class neither masks nor checks it.
     */
    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }

    public String getIfBindCard() {
        return ifBindCard;
    }

    public void setIfBindCard(String ifBindCard) {
        this.ifBindCard = ifBindCard;
    }
}
