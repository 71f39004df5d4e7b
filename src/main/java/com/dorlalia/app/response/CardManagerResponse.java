/*
 * Read-only holder of card and verification details: a result code plus eight text fields,
 * including both bankNo and bankNohide and both safehide and safemobile.
 */
package com.dorlalia.app.response;

public class CardManagerResponse {

    /**
     * Every field, the flags included, is a String, so ifVerify and ifBindCard must be compared as
     * text, not as booleans or ints.
     */
    private String code;
    private String ifVerify;
    private String ifBindCard;
    private String safehide;
    private String safemobile;
    private String bankNo;
    private String bankNohide;
    private String bankImg;
    private String bankUser;

    public String getCode() {
        return code;
    }

    public String getIfVerify() {
        return ifVerify;
    }

    public String getIfBindCard() {
        return ifBindCard;
    }

    public String getSafehide() {
        return safehide;
    }

    public String getSafemobile() {
        return safemobile;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBankNohide() {
        return bankNohide;
    }

    public String getBankImg() {
        return bankImg;
    }

    public String getBankUser() {
        return bankUser;
    }
}
