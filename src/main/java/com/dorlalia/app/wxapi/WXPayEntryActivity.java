package com.dorlalia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorlalia.app.SampleApplicationLike;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Opened by WeChat with the answer to a payment; broadcasts it as {@link #action} with the
 * answer's errCode as the int extra "status" (BaseResp.ErrCode), then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String action = "com.dorlalia.app.WX_PAY_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SampleApplicationLike.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SampleApplicationLike.api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("status", resp.errCode));
        finish();
    }
}
