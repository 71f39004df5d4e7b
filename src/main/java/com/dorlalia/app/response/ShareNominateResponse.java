/*
 * Holds a result code, allCount and allMoney as text, an int totals, qrCode and qrImg, shareTitle
 * and shareContent, and an ItemTuiguang dataList, the item type TuiGuangResponse also carries.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.ItemTuiguang;

import java.util.List;

public class ShareNominateResponse {

    private String code;
    private String allCount;
    private String allMoney;
    /**
     * totals is the only int here; the other counts stay text, so compare them only after parsing.
     */
    private int totals;
    private String qrCode;
    private String qrImg;
    private String shareTitle;
    private String shareContent;
    private List<ItemTuiguang> dataList;

    public String getCode() {
        return code;
    }

    public String getAllCount() {
        return allCount;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public int getTotals() {
        return totals;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getQrImg() {
        return qrImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public List<ItemTuiguang> getDataList() {
        return dataList;
    }
}
