/*
 * Holds a result code and a double doubleScrat, 0.0 if never assigned.
 */
package com.dorlalia.app.response;

public class RubblerResponse {

    private String code;
    private double doubleScrat;

    public String getCode() {
        return code;
    }

    public double getDoubleScrat() {
        return doubleScrat;
    }
}
