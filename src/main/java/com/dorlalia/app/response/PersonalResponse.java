/*
 * Holds the personal page data: a result code, the user's names, image, mall phone and account as
 * text, three totals kept as Strings, and seven int counters. The class is read-only; callers get
 * each value through its getter.
 */
package com.dorlalia.app.response;

public class PersonalResponse {

    private String code;
    private String userName;
    private String nickName;
    private String userImg;
    private String mallTel;
    private String account;
    /**
     * allcashback, allScratch and allAward are Strings, so they need parsing before any
     * arithmetic.
     */
    private String allcashback;
    private String allScratch;
    private String allAward;
    /**
     * Each counter is an int and reads 0 if never assigned, so a missing count cannot be told
     * apart from a real zero.
     */
    private int coupCount;
    private int waitPay;
    private int waitAccept;
    private int waitSend;
    private int waitRecive;
    private int waitEvalue;
    private int pushCount;

    public String getCode() {
        return code;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getMallTel() {
        return mallTel;
    }

    public String getAccount() {
        return account;
    }

    public String getAllcashback() {
        return allcashback;
    }

    public String getAllScratch() {
        return allScratch;
    }

    public String getAllAward() {
        return allAward;
    }

    public int getCoupCount() {
        return coupCount;
    }

    public int getWaitPay() {
        return waitPay;
    }

    public int getWaitAccept() {
        return waitAccept;
    }

    public int getWaitSend() {
        return waitSend;
    }

    public int getWaitRecive() {
        return waitRecive;
    }

    public int getWaitEvalue() {
        return waitEvalue;
    }

    public int getPushCount() {
        return pushCount;
    }
}
