/*
 * Holds a reply code and message as strings, read only through getters.
 */
package com.dorlalia.app.bean;

public class ShopCarNormalCodeResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
