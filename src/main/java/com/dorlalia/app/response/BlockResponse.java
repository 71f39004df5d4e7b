/*
 * Wraps only a list of ItemBlock entries, named areaList, with no result code.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemBlock;

import java.util.List;

public class BlockResponse {

    private List<ItemBlock> areaList;

    public List<ItemBlock> getAreaList() {
        return areaList;
    }
}
