/*
 * Holds code, message and the lng and lat coordinates; the coordinates are Strings, so callers
 * must parse them for numeric use.
 */
package com.dorlalia.app.response;

public class CreateAddressResponse {

    private String code;
    private String message;
    private String lng;
    private String lat;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
