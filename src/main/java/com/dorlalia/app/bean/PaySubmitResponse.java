/*
 * Holds a pay-submit reply: a code, message, orderNo and result, then partnerId, prepayId,
 * nonceStr, timeStamp and paySign. It also has the same osn, payTypeName, amount and oid fields as
 * PayResultNewResponse, and every field is read-only.
 */
package com.dorlalia.app.bean;

public class PaySubmitResponse {
    private String code;
    private String message;
    private String orderNo;
    private String result;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * timeStamp is kept as a String, so it is returned exactly as stored rather than parsed into a
     * number. nonceStr and paySign are likewise plain text returned unchanged.
     */
    private String timeStamp;
    private String paySign;
    private String osn;
    private String payTypeName;
    private double amount;
    private int oid;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderNo() {
        return orderNo;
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

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getOsn() {
        return osn;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public double getAmount() {
        return amount;
    }

    public int getOid() {
        return oid;
    }
}
