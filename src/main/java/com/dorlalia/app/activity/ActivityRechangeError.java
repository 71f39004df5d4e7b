/*
 * Shows a failed recharge on the shared failure layout, filled through ActivityPayError.showError
 * with recharge texts; submit opens the recharge screen again.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorlalia.app.R;
import com.dorlalia.app.response.GetOrderPayStatusResponse;

/**
 * Shows that a recharge was not paid (extra "GetOrderPayStatusResponse") and offers to recharge
 * again.
 */
public class ActivityRechangeError extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_error);
        // When the extra is null, showError shows "充值未支付成功".
        GetOrderPayStatusResponse response = (GetOrderPayStatusResponse) getIntent().getSerializableExtra("GetOrderPayStatusResponse");
        ActivityPayError.showError(this, "充值失败", response, "充值未支付成功", "重新充值");
    }

    @Override
    public void onClick(View v) {
        // Either button finishes this screen; only submit first starts RechargeActivity so the
        // user can try again.
        if (v.getId() == R.id.btnSubmit) {
            startActivity(new Intent(this, RechargeActivity.class));
        }
        finish();
    }
}
