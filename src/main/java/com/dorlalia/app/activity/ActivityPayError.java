/*
 * Shows a failed payment. onCreate reads the status response from the intent and passes it to
 * showError, which fills the shared activity_pay_error layout and sends the clicks of both buttons
 * to the screen's onClick. ActivityRechangeError reuses showError with its own texts.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.response.GetOrderPayStatusResponse;

/**
 * Shows that an order's payment failed (extra "GetOrderPayStatusResponse") and leads to the orders.
 */
public class ActivityPayError extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_error);
        // The value is null when the extra is absent; showError then shows the default message.
        GetOrderPayStatusResponse response = (GetOrderPayStatusResponse) getIntent().getSerializableExtra("GetOrderPayStatusResponse");
        showError(this, "支付失败", response, "订单未支付成功", "查看订单");
    }

    /** Fills the shared failure layout: title, the server's message (or a default) and the button. */
    static <A extends BaseActivity & View.OnClickListener> void showError(A activity, String title, GetOrderPayStatusResponse response,
                          String defaultMessage, String button) {
        ((TextView) activity.findViewById(R.id.pageName)).setText(title);
        // A missing or empty server message falls back to defaultMessage, here "订单未支付成功".
        String message = response == null ? null : response.getMessage();
        ((TextView) activity.findViewById(R.id.tvMessage)).setText(TextUtils.isEmpty(message) ? defaultMessage : message);
        TextView btnSubmit = (TextView) activity.findViewById(R.id.btnSubmit);
        btnSubmit.setText(button);
        // The bound on A requires a BaseActivity that is also a click listener, so the same object
        // owns the views and receives their clicks.
        btnSubmit.setOnClickListener(activity);
        activity.findViewById(R.id.btnBack).setOnClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // Submit first opens the full order list; back and submit both finish this screen.
        if (v.getId() == R.id.btnSubmit) {
            startActivity(new Intent(this, AllOrderInfoActivity.class));
        }
        finish();
    }
}
