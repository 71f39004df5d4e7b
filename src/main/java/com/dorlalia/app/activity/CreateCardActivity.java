/*
 * Binds a bank card to the current user after SMS verification of a phone number passed in through
 * the intent. Tapping the get-code button checks the number and shows a dialog. When the dialog
 * succeeds, the countdown starts and SMSSDK is asked for a code. Tapping submit validates the form
 * and sends the entered code to SMSSDK, which reports back through the event handler registered in
 * onCreate. A verified code posts submit(), which validates again and posts the BindCardNew
 * request, returning RESULT_OK to the caller on success.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.CardIdUtil;
import com.dorlalia.app.tools.CodeWatcher;
import com.dorlalia.app.tools.CountDownButtonHelper;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText userName;
    private EditText userCardId;
    private EditText userCardName;
    private Button btnGetCode;
    private EditText userCode;
    private TextView btnSubmit;
    private TextView userTel;
    private ImageView btnClear;
    /**
     * Display form of the phone number, shown as-is in userTel; Safemobile is the form actually
     * checked and sent to SMSSDK and the server. Both come from intent extras and are null if the
     * caller omits them.
     */
    private String Safehide;
    private String Safemobile;
    /**
     * Countdown on the get-code button; started when a code request goes out and stopped on SDK
     * errors and failed bind attempts so the user can request again.
     */
    private CountDownButtonHelper helper;
    private EventHandler eventHandler;
    /**
     * Set in onCreate and nulled in onDestroy; the network callbacks in submit() test it for null
     * to skip UI work once the activity is destroyed.
     */
    private WeakReference<FragmentActivity> weakReference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card);
        Safehide = getIntent().getStringExtra("Safehide");
        Safemobile = getIntent().getStringExtra("Safemobile");
        weakReference = new WeakReference<>(this);
        initView();
        // initView runs first so helper exists before any SDK callback can reference it.
        initCode();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        userName = (EditText) findViewById(R.id.userMessage);
        userCardId = (EditText) findViewById(R.id.userCardId);
        userTel = (TextView) findViewById(R.id.userTel);
        userTel.setText(Safehide);
        btnClear = (ImageView) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        userCardName = (EditText) findViewById(R.id.userCardName);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);
        userTel.addTextChangedListener(new CodeWatcher(btnGetCode, this));
        userCode = (EditText) findViewById(R.id.userCode);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        // Created once here but only started from onClick after the code dialog succeeds.
        helper = new CountDownButtonHelper(btnGetCode, "重新获取", 60, 1);
    }

    private void initCode() {
        // Each branch posts to a main-looper Handler so the countdown, toasts and submit() run on
        // the UI thread whatever thread the SDK calls back on.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // A Throwable in data marks a failed request of either kind; its message is
                // expected to be JSON with a detail field, and the countdown is stopped so the
                // button can be used again.
                if (data instanceof Throwable) {
                    final Throwable throwable = (Throwable) data;
                    final String msg = throwable.getMessage();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            helper.stop();
                            try {
                                // If the message parses as JSON but lacks detail nothing is shown;
                                // if it is not JSON at all, the raw message is toasted in the
                                // catch instead.
                                JSONObject object = new JSONObject(msg);
                                if (object.has("detail")) {
                                    String detail = object.getString("detail");
                                    Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    // Success of the code request only confirms sending; the countdown keeps
                    // running.
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //回调完成
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // This is the only caller of submit(), so the bind request goes
                                // out only after SMSSDK has accepted the entered code.
                                submit();
                            }
                        });
                    }
                }
            }
        };
        // Paired with the unregister in onDestroy so the handler does not outlive the activity.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnGetCode:
                // The check uses Safemobile, not the displayed Safehide text; an invalid number
                // only shows a toast and sends nothing.
                if (PhoneNumUtil.isMobile(Safemobile)) {
                    DialogManager.showCodeDialog(btnGetCode, new DialogManager.OnCodeListener() {
                        @Override
                        public void onSuccess() {
                            // The countdown starts as the request is made; a failure later
                            // reported to the event handler stops it.
                            helper.start();
                            // 86 is the country code passed along with the number.
                            SMSSDK.getVerificationCode("86", Safemobile);
                        }
                    });
                } else {
                    ToastHelper.getInstance()._toast("请检查手机号是否正确");
                }
                break;
            case R.id.btnSubmit:
                // Validation and SMS code check only; the bind request follows from the event
                // handler.
                checkCode();
                break;
            case R.id.btnClear:
                userCardId.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * Reads the form again and repeats the checks of checkCode in the same order, then posts
     * BindCardNew with the user id, Safemobile and the card fields; the SMS code is checked but
     * not included in the request.
     */
    private void submit() {
        String bankUser = userName.getText().toString();
        String bankNo = userCardId.getText().toString();
        String bankName = userCardName.getText().toString();
        String code = userCode.getText().toString();
        if (TextUtils.isEmpty(bankUser)) {
            ToastHelper.getInstance()._toast("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(bankNo)) {
            ToastHelper.getInstance()._toast("请输入银行卡号");
        } else {
            // luhmCheck returns a message string; only the three texts compared below count as
            // failures, and any other returned value is treated as a valid card number.
            String result = CardIdUtil.luhmCheck(bankNo);
            if (result.equals("银行卡号长度必须在16到19之间")) {
                ToastHelper.getInstance()._toast("银行卡号长度必须在16到19之间");
            } else if (result.equals("银行卡必须全部为数字")) {
                ToastHelper.getInstance()._toast("银行卡必须全部为数字");
            } else if (result.equals("银行卡不符合规则")) {
                ToastHelper.getInstance()._toast("银行卡不符合规则");
            } else if (TextUtils.isEmpty(bankName)) {
                ToastHelper.getInstance()._toast("填写开户银行");
            } else if (TextUtils.isEmpty(code)) {
                ToastHelper.getInstance()._toast("短信验证码");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("action", "BindCardNew");
                map.put("userId", UserUitls.getUserId());
                map.put("mobile", Safemobile);
                map.put("bankUser", bankUser);
                map.put("bankNo", bankNo);
                map.put("bankName", bankName);
                Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // weakReference is null only after onDestroy, so a late response does
                        // nothing.
                        if (weakReference != null) {
                            MessagResponse msg = new Gson().fromJson(result, MessagResponse.class);
                            if (!TextUtils.isEmpty(result)) {
                                ToastHelper.getInstance()._toast(msg.getMessage());
                            }
                            // An empty body or any code other than "1" counts as failure: the
                            // countdown stops and the screen stays open for another try, while "1"
                            // sets RESULT_OK and closes.
                            if (TextUtils.isEmpty(result) || !TextUtils.equals("1", msg.getCode())) {
                                helper.stop();
                                return;
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (weakReference != null) {
                            helper.stop();
                            ToastHelper.getInstance()._toast("网络异常，请稍后重试");
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so pending network callbacks see null and return early instead of touching a
        // destroyed screen.
        weakReference = null;
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * Runs the same validation as submit() and, if all fields pass, asks SMSSDK to verify the
     * entered code for Safemobile; the outcome arrives in the event handler, which calls submit()
     * on success or toasts the error.
     */
    public void checkCode() {
        String bankUser = userName.getText().toString();
        String bankNo = userCardId.getText().toString();
        String bankName = userCardName.getText().toString();
        String code = userCode.getText().toString();
        if (TextUtils.isEmpty(bankUser)) {
            ToastHelper.getInstance()._toast("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(bankNo)) {
            ToastHelper.getInstance()._toast("请输入银行卡号");
        } else {
            String result = CardIdUtil.luhmCheck(bankNo);
            if (result.equals("银行卡号长度必须在16到19之间")) {
                ToastHelper.getInstance()._toast("银行卡号长度必须在16到19之间");
            } else if (result.equals("银行卡必须全部为数字")) {
                ToastHelper.getInstance()._toast("银行卡必须全部为数字");
            } else if (result.equals("银行卡不符合规则")) {
                ToastHelper.getInstance()._toast("银行卡不符合规则");
            } else if (TextUtils.isEmpty(bankName)) {
                ToastHelper.getInstance()._toast("填写开户银行");
            } else if (TextUtils.isEmpty(code)) {
                ToastHelper.getInstance()._toast("短信验证码");
            } else {
                SMSSDK.submitVerificationCode("86", Safemobile, code);
            }
        }
    }
}
