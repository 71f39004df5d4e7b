/*
 * Runs the forgot-password screen: the user asks for an SMS code, submits it to SMSSDK, and only
 * after SMSSDK reports the code as verified is the new password posted to the server. Control
 * passes from onClick through checkCode to SMSSDK, then back through the registered eventHandler,
 * which posts forgetPassword onto the main thread. The EditText fields are the shared state, read
 * once when submitting and again after verification. The handler is registered in onCreate and
 * must be unregistered in onDestroy.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.CodeWatcher;
import com.dorlalia.app.tools.CountDownButtonHelper;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdStepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The input fields are read at two points: in checkCode before the SMS check, and again in
     * forgetPassword after it. An edit made while verification is pending therefore changes what
     * is sent.
     */
    private EditText userName;
    private EditText userTel;
    private EditText verificationCode;
    private EditText newPassWord;
    private EditText passWord;
    private Button btnGetCode;
    private CountDownButtonHelper helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_step1);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        this.userName = (EditText) findViewById(R.id.userMessage);
        this.userTel = (EditText) findViewById(R.id.userTel);
        this.verificationCode = (EditText) findViewById(R.id.verificationCode);
        this.newPassWord = (EditText) findViewById(R.id.newPassWord);
        this.passWord = (EditText) findViewById(R.id.passWord);
        this.btnGetCode = (Button) findViewById(R.id.btnGetCode);
        this.btnGetCode.setOnClickListener(this);
        // The button starts disabled. The CodeWatcher attached to the phone field below receives
        // this button and can enable it.
        this.btnGetCode.setEnabled(false);
        this.userTel.addTextChangedListener(new CodeWatcher(btnGetCode, this));
        this.helper = new CountDownButtonHelper(btnGetCode, "重新获取", 60, 1);
        // Registers the SMSSDK callback through which every SMS result reaches this screen, both
        // sends and verifications.
        initCode();
    }

    /**
     * Kept as a field so that onDestroy can unregister the same instance that initCode registered.
     */
    private EventHandler eventHandler;

    private void initCode() {
        eventHandler = new EventHandler() {
            // Each branch hands its work to the main looper, because toasts, the countdown helper
            // and forgetPassword all touch the UI.
            @Override
            public void afterEvent(int event, int result, Object data) {
                // SMSSDK failures arrive as a Throwable whose message is parsed as JSON. A
                // "detail" value is toasted. A message that is valid JSON but has no "detail"
                // shows nothing. A message that is not JSON is toasted raw.
                if (data instanceof Throwable) {
                    Throwable throwable = (Throwable) data;
                    final String msg = throwable.getMessage();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the countdown started in onClick, since the request or check
                            // it was waiting on has failed.
                            helper.stop();
                            try {
                                JSONObject message = new JSONObject(msg);
                                if (message.has("detail")) {
                                    String detail = message.getString("detail");
                                    Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    // 2：验证码已发送；3：验证码校验通过
                    if (event == 2) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (event == 3) {
                        // A passed check is the only path that reaches forgetPassword, so the
                        // server request depends on SMSSDK verifying the code first. Other event
                        // values are ignored.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                forgetPassword();
                            }
                        });
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Submit only sends the code to SMSSDK. The password reset itself happens later,
                // from the callback.
                checkCode();

                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnGetCode:
                // The checks run in order: name, then non-empty phone, then phone format. The
                // first failure toasts and stops. For example, a name with an empty phone produces
                // the "enter phone" toast, and no dialog appears.
                final String tel = userTel.getText().toString();
                final String name = userName.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    if (!TextUtils.isEmpty(tel)) {
                        if (PhoneNumUtil.isMobile(tel)) {
                            // The countdown starts and the SMS is requested, with country code
                            // "86", only when the dialog reports success.
                            DialogManager.showCodeDialog(btnGetCode, new DialogManager.OnCodeListener() {
                                @Override
                                public void onSuccess() {
                                    helper.start();
                                    SMSSDK.getVerificationCode("86", tel);
                                }
                            });
                        } else {
                            ToastHelper.getInstance()._toast("请检查手机号是否正确");
                        }
                    } else {
                        ToastHelper.getInstance()._toast("请输入注册时填写的手机号");
                    }
                }else{
                    ToastHelper.getInstance()._toast("请输入用户名");

                }

                break;
        }
    }

    /**
     * Validates the fields in a fixed order: new password, confirmation, equality, phone format,
     * code, then name. For example, "abc" against "abd" toasts the mismatch message, and SMSSDK is
     * never called.
     */
    public void checkCode() {
        if (TextUtils.isEmpty(newPassWord.getText().toString())) {
            ToastHelper.getInstance()._toast("请设置密码");
            return;
        }
        if (TextUtils.isEmpty(passWord.getText().toString())) {
            ToastHelper.getInstance()._toast("请确认密码");
            return;
        }

        if (!newPassWord.getText().toString().equals(passWord.getText().toString())) {
            ToastHelper.getInstance()._toast("两次密码不一致");
            return;
        }
        final String mobile = userTel.getText().toString();
        if (!PhoneNumUtil.isMobile(mobile)) {
            ToastHelper.getInstance()._toast("请输入正确的手机号");
            return;
        }
        String moibleCode = verificationCode.getText().toString();
        if (TextUtils.isEmpty(moibleCode)) {
            ToastHelper.getInstance()._toast("请输入验证码");
            return;
        }
        final String name = userName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.getInstance()._toast("请输入用户名");
            return;
        }
        // The result comes back asynchronously through eventHandler rather than as a return value.
        SMSSDK.submitVerificationCode("86", mobile, moibleCode);

    }

    /**
     * Repeats checkCode's checks on the current field values, because it runs later, from the
     * SMSSDK callback, and the fields may have changed in the meantime.
     */
    private void forgetPassword() {
        if (TextUtils.isEmpty(newPassWord.getText().toString())) {
            ToastHelper.getInstance()._toast("请设置密码");
            return;
        }
        if (TextUtils.isEmpty(passWord.getText().toString())) {
            ToastHelper.getInstance()._toast("请确认密码");
            return;
        }

        if (!newPassWord.getText().toString().equals(passWord.getText().toString())) {
            ToastHelper.getInstance()._toast("两次密码不一致");
            return;
        }
        final String mobile = userTel.getText().toString();
        if (!PhoneNumUtil.isMobile(mobile)) {
            ToastHelper.getInstance()._toast("请输入正确的手机号");
            return;
        }
        String moibleCode = verificationCode.getText().toString();
        if (TextUtils.isEmpty(moibleCode)) {
            ToastHelper.getInstance()._toast("请输入验证码");
            return;
        }
        final String name = userName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.getInstance()._toast("请输入用户名");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "ForgetPasswordNew");
        map.put("mobile", mobile);
        map.put("userName", name);
        // The confirmation field is sent; the check above has made it equal to the new password.
        map.put("passWord", passWord.getText().toString());

        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // Gson yields null for an empty body. Both uses of message sit behind the
                // non-empty check, so an empty reply only reaches helper.stop.
                MessagResponse message = gson.fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result)) {
                    ToastHelper.getInstance()._toast(message.getMessage());
                }
                // A code of "1" closes the screen. Any other code, or an empty reply, stops the
                // countdown so the user can retry.
                if (!TextUtils.isEmpty(result)&&"1".equals(message.getCode())) {
                    ForgetPwdStepActivity.this.finish();
                }else {
                    helper.stop();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Network errors toast the message but leave the countdown running.
                if (ex != null) {
                    ToastHelper.getInstance()._toast(ex.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so that SMSSDK stops calling back into a finished activity.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

}
