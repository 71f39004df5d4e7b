/*
 * Registers a new account from a phone number, a password and an SMS verification code checked
 * through SMSSDK. Typing a number lets CodeWatcher enable the get-code button. Tapping it checks
 * the number, shows a code dialog, and on success starts the countdown and requests an SMS. Submit
 * runs checkCode's local checks and then hands the code to SMSSDK. The SMSSDK event handler,
 * registered in onCreate and unregistered in onDestroy, calls registUser on the main thread once
 * the code is accepted. registUser posts to the server, stores the login state on success, then
 * closes the screens or shows the coupons granted. The countdown helper is stopped on each failure
 * so the user can ask for a new code.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.MainCouponAdapter;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.RegisterResponse;
import com.dorlalia.app.tools.CodeWatcher;
import com.dorlalia.app.tools.CountDownButtonHelper;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.ColorTextView;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.RegistSuccessDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    /**判断是否接受注册协议**/
    private boolean flag=true;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that initCode registered.
     */
    private EventHandler eventHandler;
    private Button btnGetCode;
    private EditText userTel;
    /**
     * Countdown bound to btnGetCode, created in initView. start runs when a code is requested;
     * stop runs on any failure.
     */
    private CountDownButtonHelper helper;
    private CheckBox registerCk,showNewPwd,showPwd;     //protocol
    private EditText verificationCode;
    /**
     * newPassWord is the first password entry and passWord is the confirmation; both must match in
     * checkCode.
     */
    private EditText newPassWord,passWord;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        initView();
        // Runs after initView because the callbacks use helper, which initView creates.
        initCode();
    }

    private void initCode() {
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // SMSSDK reports a failure by passing a Throwable as data; its message may be JSON
                // carrying a "detail" field.
                if (data instanceof Throwable) {
                    Throwable throwable = (Throwable)data;

                    String msg = throwable.getMessage();
                    // Posted to the main looper so that toasts and helper.stop run on the UI
                    // thread, whatever thread SMSSDK calls from.
                    new Handler(Looper.getMainLooper()).post(new Runnable(){
                        @Override
                        public void run() {
                            helper.stop();
                            try {
                                // JSON with "detail" shows that text, JSON without it shows
                                // nothing, and a message that is not JSON is shown raw from the
                                // catch.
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
                    // A successful get-code event only toasts. A successful submit-code event goes
                    // on to registration; other events are ignored.
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        new Handler(Looper.getMainLooper()).post(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                        new Handler(Looper.getMainLooper()).post(new Runnable(){
                            @Override
                            public void run() {
                                registUser();
                            }
                        });
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        userTel = (EditText) findViewById(R.id.userTel);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        verificationCode = (EditText) findViewById(R.id.verificationCode);
        // CodeWatcher receives the button so it can enable it as the number is typed; the button
        // starts disabled below.
        userTel.addTextChangedListener(new CodeWatcher(btnGetCode,this));
        btnGetCode.setOnClickListener(this);
        btnGetCode.setEnabled(false);

        newPassWord = (EditText) findViewById(R.id.newPassWord);
        newPassWord.addTextChangedListener(newPwd);
        showNewPwd = (CheckBox) findViewById(R.id.showNewPwd);
        showNewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switches between plain and masked text.
                if (b){
                    newPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                newPassWord.postInvalidate();
                // Changing the transformation method can move the cursor, so the selection is put
                // back at the end of the text.
                CharSequence charSequence = newPassWord.getText();
                if(charSequence instanceof Spannable){
                    Spannable spanText = (Spannable)charSequence;
                    Selection.setSelection(spanText,charSequence.length());
                }
            }
        });
        passWord = (EditText) findViewById(R.id.passWord);
        passWord.addTextChangedListener(Pwd);

        showPwd = (CheckBox) findViewById(R.id.showPwd);
        showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Same toggle and cursor handling as for newPassWord.
                passWord.postInvalidate();
                CharSequence charSequence = passWord.getText();
                if(charSequence instanceof Spannable){
                    Spannable spanText = (Spannable)charSequence;
                    Selection.setSelection(spanText,charSequence.length());
                }
            }
        });

        registerCk = (CheckBox) findViewById(R.id.registerCk);
        registerCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // flag mirrors the agreement checkbox. It starts true and is checked in checkCode
                // before any code is submitted.
                flag=isChecked;
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.registerMessage).setOnClickListener(this);

        helper = new CountDownButtonHelper(btnGetCode, "重新获取", 60, 1);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetCode:
                // Captured here so the dialog's callback uses the number as it was when the button
                // was tapped.
                String tel = userTel.getText().toString();
                if(TextUtils.isEmpty(tel))
                    ToastHelper.getInstance()._toast("请输入注册时填写的手机号");
                else {
                    if(PhoneNumUtil.isMobile(tel)) {
                        // The code dialog must succeed before the countdown starts and the SMS is
                        // requested.
                        DialogManager.showCodeDialog(btnGetCode, new DialogManager.OnCodeListener() {

                            @Override
                            public void onSuccess() {
                                helper.start();
                                SMSSDK.getVerificationCode("86",tel);
                            }
                        });
                    } else
                        ToastHelper.getInstance()._toast("请检查手机号是否正确");
                }
                break;
            case R.id.btnSubmit:
                // Only local validation happens here; registration happens later, in the SMSSDK
                // submit-success callback.
                checkCode();
                break;
            case R.id.registerMessage:
                startActivity(new Intent(this,BaseWebActivity.class).putExtra("url","http://www.shop.example/m/app/newsDetail.aspx?Id=321").putExtra("pageName","示例商城用户协议" ));
                break;
        }
    }

    /**
     * 注册用户
     */
    private void registUser() {
        // Shown first and dismissed on every path below, including the validation failures.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        final String mobile = userTel.getText().toString();
        // The number is checked again because this runs from the SMS callback, after the field may
        // have been edited.
        if(!PhoneNumUtil.isMobile(mobile)) {
            dialog.dismiss();
            ToastHelper.getInstance()._toast("请输入正确的手机号");
        } else if(TextUtils.isEmpty(passWord.getText().toString())) {
            dialog.dismiss();
            ToastHelper.getInstance()._toast("请确认密码");
        } else {
            Map<String,String> map = new HashMap<>();
            map.put("action", "RegistUserNew");
            map.put("mobile", mobile);
            map.put("passWord", passWord.getText().toString());
            Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    // An empty body is treated like a network error: the dialog closes, a toast
                    // shows and the countdown stops.
                    if(!TextUtils.isEmpty(result)) {
                        RegisterResponse message = new Gson().fromJson(result, RegisterResponse.class);

                        // The server's message is shown whether or not registration succeeded.
                        ToastHelper.getInstance()._toast(message.getMessage());
                        dialog.dismiss();
                        // Code "1" means registered. The phone, the returned userId and the
                        // isLogin flag go into shared preferences so the app treats the user as
                        // logged in.
                        if("1".equals(message.getCode())) {
                            SharePreUtil.putString(RegisterActivity.this,"userName", mobile);
                            SharePreUtil.putString(RegisterActivity.this,"userId", message.getUserId());
                            SharePreUtil.putBoolean(RegisterActivity.this,"isLogin", true);
                            // When nothing was granted (useMoney 0 and no coupons), the login
                            // screen, if open, and this screen close at once. Otherwise the dialog
                            // shows the grants and its cancel button does the closing.
                            if(message.getUseMoney() == 0 && ListUtils.isEmpty(message.getCouponList())) {
                                if(LoginActivity.instance != null)
                                    LoginActivity.instance.finish();
                                finish();
                            } else {
                                showRegistSuccessDialog(message);
                            }

                            // Closes that activity if an instance is open, whichever branch was
                            // taken above.
                            if(BanderWebActivity.instence != null)
                                BanderWebActivity.instence.finish();
                            //发送广播
                            Intent data = new Intent("PersonalFragment");
                            // Broadcasts to the PersonalFragment and CartFragment actions,
                            // carrying REFRESH_ACTIVE in the first, so those listeners can react
                            // to the new login.
                            data.putExtra("active", "REFRESH_ACTIVE");
                            RegisterActivity.this.sendBroadcast(data);
                            Intent intent1 = new Intent("CartFragment");//"CartFragment"为广播的action
                            RegisterActivity.this.sendBroadcast(intent1);
                            /**重启推送广播**/
                            Intent i = new Intent();
                            // Sends the stored regId on this action to the push registration
                            // receiver.
                            i.setAction("send_broadcast_updata_regid");
                            i.putExtra("regId", UserUitls.getRegId());
                            RegisterActivity.this.sendBroadcast(i);
                        } else {
                            // The server refused the registration; its message is already shown,
                            // so only the countdown is stopped to allow a new code.
                            helper.stop();
                        }
                    } else {
                        dialog.dismiss();
                        ToastHelper.getInstance()._toast("网络异常");
                        helper.stop();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    dialog.dismiss();
                    ToastHelper.getInstance()._toast("网络异常");
                    helper.stop();
                }
            });
        }

    }

    /**
     * 注册成功显示领取优惠券
     */
    private void showRegistSuccessDialog(RegisterResponse message) {
        final RegistSuccessDialog dialog = new RegistSuccessDialog(this);
        View view = dialog.getCustomView();
        ListView conpunList = (ListView) view.findViewById(R.id.conpunList);
        // The header showing the amount and content text is added only when useMoney is non-zero.
        // Example: useMoney 0 with two coupons shows just the two coupon rows.
        if(message.getUseMoney() != 0) {
            View headView = LayoutInflater.from(this).inflate(R.layout.conpun_head_view, null);
            TextView useMoney = (TextView) headView.findViewById(R.id.useMoney);
            useMoney.setText("￥" + message.getUseMoney());
            ColorTextView content = (ColorTextView) headView.findViewById(R.id.content);
            content.setText(message.getContent());
            conpunList.addHeaderView(headView);
        }
        // Coupon rows come straight from the register response.
        MainCouponAdapter adapter = new MainCouponAdapter(message.getCouponList(), this);
        conpunList.setAdapter(adapter);

        // Closing the dialog also closes the login screen, if open, and this activity, finishing
        // the flow.
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(LoginActivity.instance != null)
                    LoginActivity.instance.finish();

                finish();
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same handler registered in initCode.
        SMSSDK.unregisterEventHandler(eventHandler); //在程序退出时，取消注册
    }

    /**
     *请输入密码
     */
    TextWatcher newPwd = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The show-password checkbox appears only while the field has text.
            if(TextUtils.isEmpty(s.toString()))
                showNewPwd.setVisibility(View.GONE);
            else
                showNewPwd.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 请确认密码
     */
    TextWatcher Pwd = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same visibility rule as the first password field, for the confirmation field.
            if(TextUtils.isEmpty(s.toString()))
                showPwd.setVisibility(View.GONE);
            else
                showPwd.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 检查验证码
     */
    public void checkCode() {
        // Checks run in order and only the first failure shows a toast. Example: "abc12" typed
        // twice passes the empty and match checks but fails the length check. The later
        // empty-phone and empty-code checks are reached only after the earlier checks pass.
        final String checkTel = userTel.getText().toString();
        String code = verificationCode.getText().toString();

        if (TextUtils.isEmpty(newPassWord.getText().toString())) {
            ToastHelper.getInstance()._toast("请设置密码");
        }  else if (TextUtils.isEmpty(passWord.getText().toString())) {
            ToastHelper.getInstance()._toast("请确认密码");
        } else if(!newPassWord.getText().toString().equals(passWord.getText().toString())) {
            ToastHelper.getInstance()._toast("两次密码不一致");
        } else if (newPassWord.getText().toString().length() < 6 || newPassWord.getText().toString().length() > 20) {
            ToastHelper.getInstance()._toast("请输入6到20位密码");
        } else if (!PhoneNumUtil.isMobile(checkTel)) {
            ToastHelper.getInstance()._toast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastHelper.getInstance()._toast("请输入验证码");
        } else if(!flag){
            ToastHelper.getInstance()._toast("请同意示例商城用户协议");
        } else if(TextUtils.isEmpty(checkTel)) {
            ToastHelper.getInstance()._toast("请填写手机号码");
        } else if(TextUtils.isEmpty(code)) {
            ToastHelper.getInstance()._toast("请填写验证码码");
        } else {
            // The result comes back asynchronously through eventHandler, which calls registUser on
            // success.
            SMSSDK.submitVerificationCode("86",checkTel,code);
        }
    }
}
