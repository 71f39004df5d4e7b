/*
 * Holds code, a double storeGrade, and allGrade, fiveGrade, fourGrade and oneGrade as Strings;
 * there are fields for five, four and one but none for two or three.
 */
package com.dorlalia.app.response;

public class Tab2HeadResponse {

    private String code;
    private double storeGrade;
    private String allGrade;
    private String fiveGrade;
    private String fourGrade;
    private String oneGrade;

    public String getCode() {
        return code;
    }

    public double getStoreGrade() {
        return storeGrade;
    }

    public String getAllGrade() {
        return allGrade;
    }

    public String getFiveGrade() {
        return fiveGrade;
    }

    public String getFourGrade() {
        return fourGrade;
    }

    public String getOneGrade() {
        return oneGrade;
    }
}
