/*
 * Holds a reply's code, message, osn, payTypeName, double amount and int oid, all read-only. The
 * last four also appear in PaySubmitResponse with the same types.
 */
package com.dorlalia.app.bean;

public class PayResultNewResponse {
    private String code;
    private String message;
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
