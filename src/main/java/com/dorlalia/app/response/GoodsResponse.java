/*
 * Holds a result code, the havehead text and two Goods lists, goodTop3 and goodsList; nothing in
 * the class limits goodTop3 to three entries.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.Goods;

import java.util.List;

public class GoodsResponse {

    private String code;
    private String havehead;
    private List<Goods> goodTop3;
    private List<Goods> goodsList;

    public String getCode() {
        return code;
    }

    public String getHavehead() {
        return havehead;
    }

    public List<Goods> getGoodTop3() {
        return goodTop3;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
