/*
 * Static helpers that build and show the app's prompt dialogs. Login, update, permission and
 * account notices use the flyco NormalDialog family. An image-code dialog gates sending a mobile
 * verification code. Each helper shows its dialog at once and wires its buttons to dismiss it and,
 * depending on the case, start an activity, call back, or post a form through Xutils. Server
 * replies are parsed with Gson as MessagResponse, with code "1" treated as success.
 */
package com.dorlalia.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.NormalTipDialog;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.LoginActivity;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.CodeUtils;
import com.dorlalia.app.tools.CountDownButtonHelper;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.tools.VerifyStoragePermissions;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框管理类
 */

public class DialogManager {

    /**
     * One enter and one exit animator are kept for the whole class and passed to every dialog that
     * animates; showPowerDialog uses neither.
     */
    private static BaseAnimatorSet bas_in = new FadeEnter();
    private static BaseAnimatorSet bas_out = new FadeExit();

    /**
     * 弹出登录框
     *
     * @param context
     * @param content
     */
    public static void showLoginDialog(final Activity context, String content) {
        // The dialog is shown first; the extra styling, button texts and listeners are applied
        // afterwards to the already visible dialog.
        final NormalDialog dialog = new NormalDialog(context);
        // The content is wrapped in newlines to add a blank line above and below the message.
        dialog.cornerRadius(10)
                .content("\n" + content + "\n")
                .btnTextSize(16, 16)
                .btnTextColor(Color.parseColor("#666666"), Color.parseColor("#666666"))
                .style(1)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.contentGravity(Gravity.CENTER);
        dialog.dividerColor(Color.parseColor("#cccccc"));
        dialog.titleLineColor(Color.parseColor("#cccccc"));
        dialog.titleTextColor(ContextCompat.getColor(context, R.color.app_red));
        dialog.btnText("取消", "登录");
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                // Dismisses before starting LoginActivity from the caller's activity.
                dialog.dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }
    /**
     * 弹出更新
     *
     * @param context
     * @param content
     */
    public static void showUpdataDialog(final Activity context, String content, final OnDownLoadLisener lisener) {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.cornerRadius(10)
                .content("\n" + content + "\n")
                .btnTextSize(16, 16)
                .btnTextColor(Color.parseColor("#666666"), Color.parseColor("#666666"))
                .style(1)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.contentGravity(Gravity.CENTER);
        dialog.dividerColor(Color.parseColor("#cccccc"));
        dialog.titleLineColor(Color.parseColor("#cccccc"));
        dialog.titleTextColor(ContextCompat.getColor(context, R.color.app_red));
        dialog.btnText("取消", "更新");
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                // The caller's download callback runs before the dismissal. The left button only
                // closes the dialog.
                lisener.startDownLoad();
                dialog.dismiss();
            }
        });
    }

    public interface OnDownLoadLisener{
        void startDownLoad();
    }

    /**
     * 权限提示
     *
     * @param context
     * @param content
     */
    public static void showPowerDialog(final Activity context, String content) {
        final NormalDialog dialog = new NormalDialog(context);
        // Unlike the other notices, this one is shown without enter or exit animation.
        dialog.cornerRadius(10)
                .content("\n" + content + "\n")
                .btnTextSize(16, 16)
                .btnTextColor(Color.parseColor("#666666"), Color.parseColor("#666666"))
                .style(1)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.contentGravity(Gravity.CENTER);
        dialog.dividerColor(Color.parseColor("#cccccc"));
        dialog.titleLineColor(Color.parseColor("#cccccc"));
        dialog.titleTextColor(ContextCompat.getColor(context, R.color.app_red));
        dialog.btnText("前往设置", "知道了");
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                // The left button opens the app's system settings page through
                // VerifyStoragePermissions, then closes. The right button only closes the dialog.
                VerifyStoragePermissions.goAppDetailSettingIntent(context);
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出账号提示框
     *
     * @param context
     * @param content
     */
    public static void showAccountDialog(final Activity context, String content) {
        // Single-button tip dialog. Its button posts the read request and closes at once, without
        // waiting for the reply.
        final NormalTipDialog dialog = new NormalTipDialog(context);
        dialog.cornerRadius(10)
                .content("\n" + content + "\n")
                .btnText("知道了")
                .btnTextColor(Color.parseColor("#666666"))
                .style(1)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.contentGravity(Gravity.CENTER);
        dialog.dividerColor(Color.parseColor("#cccccc"));
        dialog.titleLineColor(Color.parseColor("#cccccc"));
        dialog.titleTextColor(ContextCompat.getColor(context, R.color.app_red));
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                ReadAccountInfo(context);
                dialog.dismiss();
            }
        });
    }

    /**
     * 阅读账号信息
     */
    private static void ReadAccountInfo(final Activity context) {
        // Posts action ReadAccountInfo with the current user id. On success it broadcasts an
        // Intent with action PersonalFragment and extra active=REFRESH_ACTIVE, so a receiver
        // registered for that action can refresh. Network errors are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("action", "ReadAccountInfo");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                // The emptiness check comes first, so getCode is read only for a non-empty reply.
                if (!TextUtils.isEmpty(result)&&"1".equals(response.getCode())) {
                    Intent data = new Intent("PersonalFragment");
                    data.putExtra("active", "REFRESH_ACTIVE");
                    context.sendBroadcast(data);
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * 显示验证码
     */
    public static void showCodeDialog(final Button button, final OnCodeListener listener) {
        // Builds the dialog from RegistCodeDialog's custom view, with the button supplying the
        // context. It shows the dialog only after every handler is wired.
        final RegistCodeDialog dialog = new RegistCodeDialog(button.getContext());
        final View view = dialog.getCustomView();
        final ImageView imageCode = (ImageView) view.findViewById(R.id.imageCode);
        final CodeUtils codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();
        imageCode.setImageBitmap(bitmap);
        // Tapping the image asks CodeUtils for a new one.
        imageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = codeUtils.createBitmap();
                imageCode.setImageBitmap(bitmap);
            }
        });
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText etCode = (EditText) view.findViewById(R.id.code);
        final TextView message = (TextView) view.findViewById(R.id.message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so spaces alone count as empty and bring up the red prompt in
                // the message view.
                String codeStr = etCode.getText().toString().trim();
                if (codeStr == null || TextUtils.isEmpty(codeStr)) {
                    message.setText("请输入验证码");
                    message.setTextColor(ContextCompat.getColor(button.getContext(), R.color.app_red));
                } else {
                    String code = codeUtils.getCode();
                    // The comparison ignores case, so input "ab3k" matches a code "AB3K". On a
                    // match the dialog closes before onSuccess runs.
                    if (code.equalsIgnoreCase(codeStr)) {
                        dialog.dismiss();
                        listener.onSuccess();
                    } else {
                        // A wrong entry shows an error, draws a new image and clears the field, so
                        // the next try is made against a fresh image.
                        message.setText("验证码错误");
                        Bitmap bitmap = codeUtils.createBitmap();
                        imageCode.setImageBitmap(bitmap);
                        etCode.setText("");
                        message.setTextColor(ContextCompat.getColor(button.getContext(), R.color.app_red));
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 图片验证码通过后，由服务器向按钮tag中的手机号发送短信验证码
     */
    public static void showRegistCodeDialog(final Button button, final String sendType, final String userName) {
        // The code request is sent only after the image code passes. The target number is read
        // from the button's tag, so callers must store it there before calling.
        showCodeDialog(button, new OnCodeListener() {
            @Override
            public void onSuccess() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "SendMobileCode");
                map.put("mobile", String.valueOf(button.getTag()));
                map.put("sendType", sendType);
                map.put("userName", userName);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                        if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                            // Only on success is the button that opened the dialog handed to
                            // CountDownButtonHelper with a retry label.
                            new CountDownButtonHelper(button, "重新获取", 60, 1).start();
                        }
                        // The server message is toasted whether or not the send succeeded, as long
                        // as the reply parsed.
                        if (response != null) {
                            ToastHelper.getInstance()._toast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Network failures show a generic retry toast and leave the button as it
                        // was.
                        ToastHelper.getInstance()._toast("网络异常，请稍后再试");
                    }
                });
            }
        });
    }

    public interface OnCodeListener {
        void onSuccess();
    }

}
