package com.dorlalia.app.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay payment of a signed order string from the shop server, through the Alipay SDK's pay task
 * on a worker thread. The result map (read with alipay.PayResult) goes to the handler as message 10001.
 */
public class PayUtil {

    private static final int SDK_PAY_FLAG = 10001;

    private static PayUtil instance;
    private Activity activity;
    private Handler mHandler;

    public static PayUtil getInstance() {
        if (instance == null) {
            instance = new PayUtil();
        }
        return instance;
    }

    /** Keeps the paying screen, on which the SDK's pay task opens. */
    public void _init(Context context) {
        this.activity = (Activity) context;
    }

    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    /** Pays orderInfo through Alipay (the method's name is the callers'). */
    public void WXPay(final String orderInfo) {
        final PayTask payTask = new PayTask(activity);
        final Handler handler = mHandler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = payTask.payV2(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }
}
