/*
 * Reply with a code and the list of class items, held in calssList.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemClass;

import java.util.List;

public class AllClassResponse {

    private String code;
    private List<ItemClass> calssList;

    public String getCode() {
        return code;
    }

    public List<ItemClass> getCalssList() {
        return calssList;
    }
}
