/*
 * Lets the user reset either the login password or the payment password after proving control of a
 * phone number with an SMS code. onCreate reads the intent extras, wires the views and registers
 * an SMSSDK event handler. The get-code button passes a dialog check before starting the countdown
 * and requesting a code. The submit button validates the form and asks SMSSDK to verify the code,
 * and only a successful verification event leads to submit(), which posts the new password with an
 * action chosen from type. The countdown helper is shared by all paths and is stopped on SMS
 * errors and on failed server replies.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPassWordActivity extends BaseActivity implements View.OnClickListener{

    private TextView pageName,btnSubmit;
    private EditText userTel,verificationCode,newPassWord;
    private Button btnGetCode;
    private EventHandler eventHandler;
    private CountDownButtonHelper helper;
    /**
     * Per the inline note, type is "modifypwd" or "modifypaypwd" and decides both the server
     * action and how the screen closes. MOBILE, when non-empty, prefills the phone field, and
     * pageTitle becomes the header text.
     */
    private String type,pageTitle,MOBILE;//modifypwd 修改密码   modifypaypwd 修改支付密码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_pwd);
        type = getIntent().getStringExtra("type");
        MOBILE = getIntent().getStringExtra("MOBILE");
        pageTitle = getIntent().getStringExtra("pageName");

        pageName = (TextView) findViewById(R.id.pageName);
        pageName.setText(pageTitle);

        findViewById(R.id.btnBack).setOnClickListener(this);

        userTel = (EditText) findViewById(R.id.userTel);
        if (!TextUtils.isEmpty(MOBILE)){
            userTel.setText(MOBILE);
        }
        verificationCode = (EditText) findViewById(R.id.verificationCode);
        newPassWord = (EditText) findViewById(R.id.newPassWord);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);
        // When IfVerify is "1", the phone field gets TYPE_NULL, so the soft keyboard does not edit
        // the prefilled number. Any other value, including a missing extra, leaves it as an
        // editable phone field.
        String IfVerify = getIntent().getStringExtra("IfVerify");
        if ("1".equals(IfVerify)) {
            userTel.setInputType(InputType.TYPE_NULL);
        }else {
            userTel.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        CodeWatcher watcher = new CodeWatcher(btnGetCode,this);
        userTel.addTextChangedListener(watcher);
        // The countdown is built with the retry label and the values 60 and 1. It is started when
        // a code is requested and stopped whenever a request or a submission fails, so the button
        // can be used again.
        helper =new CountDownButtonHelper(btnGetCode,"重新获取",60,1);
        // This runs after helper is assigned because the registered callbacks call helper.stop().
        initCode();
    }

    private void initCode(){
        eventHandler = new EventHandler(){

            @Override
            public void afterEvent(int event, int result, Object data) {
                // Every UI action in this callback is posted to the main looper, so toasts and
                // submit() run on the UI thread whichever thread SMSSDK calls from.
                if (data instanceof Throwable)
                {
                    Throwable throwable = (Throwable) data;
                    final String msg = throwable.getMessage();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            helper.stop();
                            try {
                                // The error message is tried as JSON. If it has a "detail" key,
                                // that text is toasted. Valid JSON without "detail" shows nothing,
                                // and a message that is not JSON is toasted as-is.
                                JSONObject jsonObject = new JSONObject(msg);
                                if (jsonObject.has("detail")){
                                    String detail = jsonObject.getString("detail");
                                    Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }else {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),"验证码已经发送",Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        // A successful code verification is the only route into submit(), so the
                        // server never receives a password change without an accepted SMS code.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                submit();
                            }
                        });
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * The checks run in order and stop at the first failure: phone, code, then password length 6
     * to 20 inclusive. For example, a 5-character password is rejected and a 20-character one
     * passes. Only then is the code sent to SMSSDK, and its outcome comes back through afterEvent.
     */
    public void checkCode() {
        String tel = userTel.getText().toString();
        String code = verificationCode.getText().toString();
        String newPwd = newPassWord.getText().toString();

        if (TextUtils.isEmpty(tel)) {
            ToastHelper.getInstance()._toast("请输入注册时填写的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastHelper.getInstance()._toast("请输入验证码");
        } else if (TextUtils.isEmpty(newPwd)){
            ToastHelper.getInstance()._toast("请输入6到20位数的新密码");
        } else if (newPwd.length()<6||newPwd.length()>20){
            ToastHelper.getInstance()._toast("请输入6到20位密码");
        }else {
            SMSSDK.submitVerificationCode("86", tel, code);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnGetCode:
                // tel is final because the dialog listener below captures it. The code is
                // requested for the number as it was when clicked.
                final String tel = userTel.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    ToastHelper.getInstance()._toast("请输入注册时填写的手机号");
                } else {
                    if (PhoneNumUtil.isMobile(tel)) {
                        // The dialog acts as a gate. Only its onSuccess starts the countdown and
                        // asks SMSSDK to send a code with "86" and the number.
                        DialogManager.showCodeDialog(btnGetCode, new DialogManager.OnCodeListener() {
                            @Override
                            public void onSuccess() {
                                //发送验证码
                                helper.start();
                                SMSSDK.getVerificationCode("86", tel);
                            }
                        });
                    } else {
                        ToastHelper.getInstance()._toast("请检查手机号是否正确");
                    }
                }
                break;

            case R.id.btnSubmit:
                checkCode();
            break;
        }
    }



    /**
     * The same checks as checkCode are repeated because the fields can be edited while
     * verification is pending. The values sent are read at this moment.
     */
    private void submit(){
        String tel = userTel.getText().toString();
        String code = verificationCode.getText().toString();
        String newPwd = newPassWord.getText().toString();

        if (TextUtils.isEmpty(tel)) {
            ToastHelper.getInstance()._toast("请输入注册时填写的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastHelper.getInstance()._toast("请输入验证码");
        } else if (TextUtils.isEmpty(newPwd)){
            ToastHelper.getInstance()._toast("请输入6到20位数的新密码");
        } else if (newPwd.length()<6||newPwd.length()>20){
            ToastHelper.getInstance()._toast("请输入6到20位密码");
        }else {

            Map<String,String>map = new HashMap<>();
            map.put("userId",UserUitls.getUserId());
            map.put("mobile",tel);
            // Only the two known type values add an "action" entry, and any other value leaves the
            // map without one.
            switch (type){
                case "modifypwd":
                    map.put("action","ModifyPwdNew");
                    break;
                case "modifypaypwd":
                    map.put("action","ModifyPayNew");
                    break;
            }
            map.put("newPwd",newPwd);

            Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    Gson gson = new Gson();
                    MessagResponse msg = gson.fromJson(result,MessagResponse.class);
                    if (msg!=null) {
                        // A code of "1" means success. "modifypwd" just closes the screen.
                        // "modifypaypwd" returns the new password under "paypassword" with
                        // RESULT_OK so the caller can use it.
                        if("1".equals(msg.getCode())) {
                            switch (type) {
                                case "modifypwd":
                                    finish();
                                    break;
                                case "modifypaypwd":
                                    Intent data = new Intent();
                                    data.putExtra("paypassword",newPassWord.getText().toString());
                                    setResult(RESULT_OK,data);
                                    finish();
                                    break;
                            }
                            // After either success, a broadcast with action
                            // "AccountEnadbleActivity" and active=REFRESH_ACTIVE tells listeners
                            // to refresh. The server message below is toasted on both success and
                            // failure.
                            Intent intent = new Intent("AccountEnadbleActivity");
                            intent.putExtra("active","REFRESH_ACTIVE");
                            sendBroadcast(intent);
                        } else {
                            helper.stop();
                        }
                        ToastHelper.getInstance()._toast(msg.getMessage());
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Network failure re-enables the code button and shows a generic retry
                    // message.
                    helper.stop();
                    ToastHelper.getInstance()._toast("网络异常，请稍后重试");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops SMSSDK from calling back into a destroyed activity.
        SMSSDK.unregisterEventHandler(eventHandler);
    }
}
