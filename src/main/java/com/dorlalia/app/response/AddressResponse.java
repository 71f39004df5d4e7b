/*
 * Reply carrying a code and the list of address items; it has getters but no setters.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemAddress;

import java.util.List;

public class AddressResponse {

    private String code;
    private List<ItemAddress> dataList;

    public String getCode() {
        return code;
    }

    public List<ItemAddress> getDataList() {
        return dataList;
    }
}
