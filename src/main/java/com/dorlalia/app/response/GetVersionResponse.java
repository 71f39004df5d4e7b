/*
 * Holds a result code, an int versoncode that reads 0 if never assigned, and a description text.
 */
package com.dorlalia.app.response;

public class GetVersionResponse {

    private String code;
    private int versoncode;
    private String description;

    public String getCode() {
        return code;
    }

    public int getVersoncode() {
        return versoncode;
    }

    public String getDescription() {
        return description;
    }
}
