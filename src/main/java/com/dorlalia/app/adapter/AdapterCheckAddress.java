package com.dorlalia.app.adapter;

import android.content.Context;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.AddressListResponse;

import java.util.List;

/**
 * One level of regions (province, city or district) to pick from, a name per row.
 */
public class AdapterCheckAddress extends ChoiceAdapter<AddressListResponse.DataInfoBean> {

    public AdapterCheckAddress(Context context, List<AddressListResponse.DataInfoBean> datas) {
        super(context, datas, R.layout.item_menu);
    }

    @Override
    protected String getName(AddressListResponse.DataInfoBean item) {
        return item.getName();
    }
}
