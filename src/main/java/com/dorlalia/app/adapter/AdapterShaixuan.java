package com.dorlalia.app.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Filter options (discounts or categories); an entry whose "checked" is "1" is drawn highlighted.
 */
public class AdapterShaixuan extends AdapterTag {

    public AdapterShaixuan(Context context, List<Map<String, String>> datas) {
        super(context, datas);
    }

    @Override
    protected Boolean isChecked(Map<String, String> item) {
        return "1".equals(item.get("checked"));
    }
}
