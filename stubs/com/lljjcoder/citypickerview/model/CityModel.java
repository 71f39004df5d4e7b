// Stand-in for the city picker's city (com.lljjcoder.citypickerview.model).
package com.lljjcoder.citypickerview.model;

import java.util.List;

/**
 * No setter exists here; every getter returns null.
 */
public class CityModel {
    private String name;
    private String code;
    private List<DistrictModel> distinctList;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<DistrictModel> getDistinctList() {
        return distinctList;
    }
}
