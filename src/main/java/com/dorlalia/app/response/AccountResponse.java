/*
 * Read-only account summary reply: the code, the account, current and old score, and the totals
 * consumed, topped up, withdrawn, cashed back and scratched. All of them are held as strings, so a
 * caller must parse any numbers.
 */
package com.dorlalia.app.response;

public class AccountResponse {

    private String code;
    private String account;
    private String score;
    private String oldscore;
    private String allconsumed;
    private String alltopup;
    private String allwithdraw;
    private String allcashback;
    private String allScratch;

    public String getCode() {
        return code;
    }

    public String getAccount() {
        return account;
    }

    public String getScore() {
        return score;
    }

    public String getOldscore() {
        return oldscore;
    }

    public String getAllconsumed() {
        return allconsumed;
    }

    public String getAlltopup() {
        return alltopup;
    }

    public String getAllwithdraw() {
        return allwithdraw;
    }

    public String getAllcashback() {
        return allcashback;
    }

    public String getAllScratch() {
        return allScratch;
    }
}
