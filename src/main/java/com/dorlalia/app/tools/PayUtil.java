package com.dorlalia.app.tools;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment of a signed order string from the shop server. The result map (read with
 * alipay.PayResult) goes to the handler as message 10001.
 * Stand-in: the Alipay app and SDK can't be had here, so every payment ends unpaid, as a user who
 * cancels ("6001").
 */
public class PayUtil {

    private static final int SDK_PAY_FLAG = 10001;

    private static PayUtil instance;
    private Handler mHandler;

    public static PayUtil getInstance() {
        if (instance == null) {
            instance = new PayUtil();
        }
        return instance;
    }

    /** The paying screen; the stand-in opens nothing on it. */
    public void _init(Context context) {
    }

    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    /** Pays orderInfo through Alipay (the method's name is the callers'). */
    public void WXPay(String orderInfo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
    }
}
