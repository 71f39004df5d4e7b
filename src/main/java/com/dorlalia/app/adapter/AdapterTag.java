package com.dorlalia.app.adapter;

import android.content.Context;

import com.dorlalia.app.R;

import java.util.List;
import java.util.Map;

/**
 * Search-history tags laid out by a flexbox; each entry's "name" is its text.
 */
public class AdapterTag extends ChoiceAdapter<Map<String, String>> {

    public AdapterTag(Context context, List<Map<String, String>> datas) {
        super(context, datas, R.layout.item_details_choice);
    }

    @Override
    protected String getName(Map<String, String> item) {
        return item.get("name");
    }

    @Override
    protected Boolean isChecked(Map<String, String> item) {
        return false;
    }
}
