/*
 * Holds code, message, cartId and cartAllCount; cartAllCount is an int that reads 0 if never
 * assigned.
 */
package com.dorlalia.app.response;

public class CartMessageReponse {

    private String code;
    private String message;
    private String cartId;
    private int cartAllCount;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getCartId() {
        return cartId;
    }

    public int getCartAllCount() {
        return cartAllCount;
    }
}
