// Stand-in for the city picker's district (com.lljjcoder.citypickerview.model).
package com.lljjcoder.citypickerview.model;

public class DistrictModel {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
