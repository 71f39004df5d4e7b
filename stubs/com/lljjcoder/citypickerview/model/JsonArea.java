// Stand-in for the city picker's data root (com.lljjcoder.citypickerview.model), read with Gson
// from the area data file: {"dataList":[{"name","code","cityList":[{"name","code","distinctList":[...]}]}]}.
package com.lljjcoder.citypickerview.model;

import java.util.List;

public class JsonArea {
    private List<ProvinceModel> dataList;

    public List<ProvinceModel> getDataList() {
        return dataList;
    }
}
