/*
 * Sends order actions to the user API endpoint as form posts through the shared Xutils client,
 * then turns each reply into a callback or a screen change. Status changes and ratings report back
 * through a Listener: a reply whose code is "1" calls success, and any other reply calls error.
 * Repeating an order shows a loading dialog and, on success, opens the store page. One instance is
 * shared across the app, and init must run before _RecurOrder because that method uses the stored
 * Activity for both the dialog and the navigation.
 */
package com.dorlalia.app.net;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class OrderInfoModel {

    /**
     * Created on the first getInstance call; a later init replaces the Activity for every caller
     * of the shared instance.
     */
    private static OrderInfoModel option;

    public static OrderInfoModel getInstance() {
        if (null == option) {
            option = new OrderInfoModel();
        }

        return option;
    }

    private Activity context;

    public void init(Activity context) {

        this.context = context;
    }


    /**
     * Posts action SetOrderStatus with the order id, operation type and refund remark. The
     * callbacks use the listener parameter rather than the field, so each request reports to its
     * own caller. An empty reply, which Gson parses to null, or a network error gives error with a
     * fixed failure text; a reply with code "0" and message "closed" gives error("closed").
     */
    public void _SetOrderStatus(String orderId, String operType, String refundremark, final Listener listener) {
        this.listener = listener;
        Map<String, String> map = new HashMap<>();
        map.put("action", "SetOrderStatus");
        map.put("orderId", orderId);
        map.put("operType", operType);
        map.put("refundremark", refundremark);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {


            @Override
            public void onResponse(String result) {
                MessagResponse msg = new Gson().fromJson(result, MessagResponse.class);
                if (msg == null) {
                    listener.error("操作失败");
                    return;
                }
                if (TextUtils.equals("1", msg.getCode())) {
                    listener.success();

                } else {
                    listener.error(msg.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                listener.error("操作失败");

            }
        });
    }


    /**
     * Follows the same reply handling as _SetOrderStatus but with action EvalOrder, sending the
     * star rating, remark and hide flag exactly as the caller formatted them.
     */
    public void _EvalOrder(String orderId, String orderStar, String remark, String ishide, final Listener listener) {
        this.listener = listener;
        Map<String, String> map = new HashMap<>();
        map.put("action", "EvalOrder");
        map.put("orderId", orderId);
        map.put("orderStar", orderStar);
        map.put("remark", remark);
        map.put("ishide", ishide);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                MessagResponse msg = new Gson().fromJson(result, MessagResponse.class);
                if (msg == null) {
                    listener.error("操作失败");
                    return;
                }
                if (TextUtils.equals("1", msg.getCode())) {
                    listener.success();

                } else {
                    listener.error(msg.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                listener.error("操作失败");

            }
        });
    }


    /**
     * 再来一单
     *
     * @param orderId
     */
    public void _RecurOrder(String orderId) {
        // Built from the Activity stored by init, and dismissed at the start of both callbacks so
        // it closes whatever the outcome.
        final LoadingDialog pd = new LoadingDialog(context);
        pd.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "RecurOrder");
        map.put("userId", UserUitls.getUserId());
        map.put("orderId", orderId);

        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                pd.dismiss();
                MessagResponse response;
                // A malformed reply ends the method quietly after the dialog has closed. An empty
                // reply parses to null, which is why the empty check below runs before any getter.
                try {
                    response = new Gson().fromJson(result, MessagResponse.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    if (TextUtils.equals("1", response.getCode())) {
                        // Only a positive store id navigates: storeId 12 opens StoreActivity with
                        // the extra "storeId" set to the string "12", while 0 leaves the user
                        // where they are.
                        if (response.getStoreId() > 0) {
                            Intent data = new Intent();
                            data.setClass(context, StoreActivity.class);
                            data.putExtra("storeId", String.valueOf(response.getStoreId()));
                            context.startActivity(data);

                        }

                    }
                }

            }

            @Override
            public void onError(Throwable ex) {
                pd.dismiss();
            }
        });
    }

    private Listener listener;

    public interface Listener {

        void success();

        void error(String msg);
    }


}
