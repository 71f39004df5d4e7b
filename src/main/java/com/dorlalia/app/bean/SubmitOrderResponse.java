/*
 * Holds the reply to an order submission as read-only fields: code, message, osn and the isMain
 * flag; nothing in the class sets them.
 */
package com.dorlalia.app.bean;

public class SubmitOrderResponse {
    private String code;
    private String message;
    private String osn;
    private int isMain;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOsn() {
        return osn;
    }

    public int getIsMain() {
        return isMain;
    }
}
