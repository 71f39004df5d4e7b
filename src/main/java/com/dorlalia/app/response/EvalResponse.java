/*
 * Wraps a single ItemEva list, dataList, with no result code.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemEva;

import java.util.List;

public class EvalResponse {

    private List<ItemEva> dataList;

    public List<ItemEva> getDataList() {
        return dataList;
    }
}
