/*
 * Holds code, message and payStatus, all Strings; it implements Serializable, so instances can go
 * through Java object serialization.
 */
package com.dorlalia.app.response;

import java.io.Serializable;

public class GetOrderPayStatusResponse implements Serializable {

    private String code;
    private String message;
    private String payStatus;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPayStatus() {
        return payStatus;
    }
}
