/*
 * Minimal reply: a code and a message string, both null until filled.
 */
package com.dorlalia.app.bean;

public class CodeMsgResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
