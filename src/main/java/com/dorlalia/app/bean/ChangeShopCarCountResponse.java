/*
 * Carries a status and a message string, where similar replies use code instead of status.
 */
package com.dorlalia.app.bean;

public class ChangeShopCarCountResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
