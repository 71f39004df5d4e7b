/*
 * Shows after-sale types as choice rows, each labelled with its type name and highlighted when its
 * isChecked value is 1.
 */
package com.dorlalia.app.adapter;

import android.content.Context;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ApplyServiceResponse;

import java.util.List;

/**
 * After-sale types to choose from; the checked type (isChecked 1) is drawn highlighted.
 */
public class ApplyServiceItemAdapter extends ChoiceAdapter<ApplyServiceResponse.TypeListBean> {

    public ApplyServiceItemAdapter(Context context, List<ApplyServiceResponse.TypeListBean> datas) {
        super(context, datas, R.layout.item_details_choice);
    }

    @Override
    protected String getName(ApplyServiceResponse.TypeListBean item) {
        return item.getTypename();
    }

    @Override
    protected Boolean isChecked(ApplyServiceResponse.TypeListBean item) {
        // Any other value, such as 0, draws the normal background.
        return item.getIsChecked() == 1;
    }
}
