package com.dorlalia.app.alipay;

import java.util.Map;

/**
 * An Alipay result as PayUtil hands it over: "resultStatus" ("9000" paid, "6001" cancelled by
 * the user) and "result" (the signed order details of a payment).
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
