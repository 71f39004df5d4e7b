// Stand-in for the city picker's province (com.lljjcoder.citypickerview.model).
package com.lljjcoder.citypickerview.model;

import java.util.List;

public class ProvinceModel {
    private String name;
    private String code;
    private List<CityModel> cityList;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
