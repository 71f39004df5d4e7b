/*
 * Wraps one MessagResponse under msg, which is null unless assigned.
 */
package com.dorlalia.app.response;

public class MsgResponse {

    private MessagResponse msg;

    public MessagResponse getMsg() {
        return msg;
    }
}
