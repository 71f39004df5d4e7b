/*
 * Holds the reply to a pay request: code, message, orderId and result, plus partnerId, prepayId,
 * timeStamp, paySign and nonceStr. All nine fields are Strings, timeStamp included, so each is
 * passed on as text with no numeric conversion.
 */
package com.dorlalia.app.response;

public class PayResponse {

    private String code;
    private String message;
    private String orderId;
    private String result;
    private String partnerId;
    private String prepayId;
    private String timeStamp;
    private String paySign;
    private String nonceStr;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getResult() {
        return result;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getNonceStr() {
        return nonceStr;
    }
}
