/*
 * First tab of the scene choice screen: it shows Constants.tab1Name and offers two buttons. Submit
 * opens ConfirmOrder with the cart ids and store id read from Constants at tap time, so whatever
 * those statics hold then is what gets ordered. Back finishes the ScencActivity through its static
 * instance.
 */
package com.dorlalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.activity.ConfirmOrder;
import com.dorlalia.app.activity.ScencActivity;
import com.dorlalia.app.tools.Constants;

/**
 * First tab of the scene choice ("叫外卖" or "到店使用"): the cart is ordered the ordinary way,
 * without a table.
 */
public class ScencTab1Fragment extends BaseFragment {
    public static final String TAG = "ScencTab1Fragment";

    @Override
    public String getFragmentName() {
        return TAG;
    }

    public static ScencTab1Fragment newInstance() {
        return new ScencTab1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenc_tab1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(Constants.tab1Name);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ConfirmOrder reads the order from the extras, not from the fragment, so both
                // values must already be in Constants before the tap.
                Intent intent = new Intent(getActivity(), ConfirmOrder.class);
                intent.putExtra("ids", Constants.ids);
                intent.putExtra("storeId", Constants.storeId);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instance can be null when no ScencActivity is alive; Back then does nothing.
                if (ScencActivity.instance != null) {
                    ScencActivity.instance.finish();
                }
            }
        });
    }
}
