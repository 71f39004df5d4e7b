/*
 * Holds a result code, the havehead text and two ItemEva lists, hdt and evaList, which share an
 * item type but are separate fields.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemEva;

import java.util.List;

public class EvaResponse {

    private String code;
    private String havehead;
    private List<ItemEva> hdt;
    private List<ItemEva> evaList;

    public String getCode() {
        return code;
    }

    public String getHavehead() {
        return havehead;
    }

    public List<ItemEva> getHdt() {
        return hdt;
    }

    public List<ItemEva> getEvaList() {
        return evaList;
    }
}
