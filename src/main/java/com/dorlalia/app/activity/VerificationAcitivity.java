/*
 * Verifies a security phone number by SMS code and saves it on the server. With isSet true, which
 * is the default, one verification saves the entered number. With isSet false, the flow has two
 * steps: first the existing number is verified, then a new number is entered, verified and saved.
 * The step field is shared by setView and the SMSSDK callback to track which stage is active.
 * Clicks request codes through a dialog gate or submit the code to SMSSDK. Verification events
 * arrive in afterEvent and either advance the step or call submit(), whose success sends two
 * broadcasts and returns the number to the caller.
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
import com.dorlalia.app.tools.CountDownButtonHelper;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationAcitivity extends BaseActivity implements View.OnClickListener{
    private TextView pageName,btnSubmit;
    private EditText securityTel,verificationCode;
    private Button btnGetCode;
    private EventHandler eventHandler;
    private CountDownButtonHelper helper;
    private String securityTelStr;
    private String pageTitle,mobileCode;
    /**
     * isSet comes from the intent and defaults to true when the extra is absent.
     */
    private boolean isSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        isSet = getIntent().getBooleanExtra("isSet",true);
        pageTitle = getIntent().getStringExtra("pageName");
        pageName = (TextView) findViewById(R.id.pageName);
        pageName.setText(pageTitle);
        securityTelStr = getIntent().getStringExtra("securityTel");

        findViewById(R.id.btnBack).setOnClickListener(this);


        securityTel = (EditText) findViewById(R.id.securityTel);
        securityTel.setText(securityTelStr);
        verificationCode = (EditText) findViewById(R.id.verificationCode);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        // In replace mode, setView at step 1 makes the prefilled old number non-editable and
        // relabels the page and button for verifying it.
        if (!isSet){
            setView();
        }

        helper =new CountDownButtonHelper(btnGetCode,"重新获取",60,1);
        initCode();
    }

    private void initCode(){
        eventHandler = new EventHandler(){

            @Override
            public void afterEvent(int event, int result, Object data) {
                if (data instanceof Throwable)
                {
                    Throwable throwable = (Throwable) data;
                    final String msg = throwable.getMessage();
                    // As in the password screen, the error message is parsed as JSON and its
                    // "detail" is toasted. A message that is not JSON is toasted raw, and JSON
                    // without "detail" shows nothing.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            helper.stop();
                            try {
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
                        // A successful verification either saves the number directly or, in
                        // replace mode, decides by step whether this was the old number or the new
                        // one.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (isSet){
                                    submit();
                                } else {
                                    // Once the old number is verified, the countdown is stopped so
                                    // a code can be requested at once for the new number. step
                                    // moves to 2 and setView clears both fields. The next
                                    // successful verification falls to the else branch and saves.
                                    if (step == 1){
                                        helper.stop();
                                        step = 2;
                                        setView();
                                    }else {
                                        submit();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * step starts at 1, is changed only in the verification callback and matters only when isSet
     * is false.
     */
    private int step = 1;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
            break;
            case R.id.btnGetCode:
                final String tel = securityTel.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    ToastHelper.getInstance()._toast("请输入手机号");
                } else {
                    if (PhoneNumUtil.isMobile(tel)) {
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
     * Only the phone and code are required here. The code goes to SMSSDK for checking, and the
     * server request waits for the success event.
     */
    public void checkCode() {
        String tel = securityTel.getText().toString();
        String code = verificationCode.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastHelper.getInstance()._toast("请输入注册时填写的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastHelper.getInstance()._toast("请输入验证码");
        }else {
            SMSSDK.submitVerificationCode("86", tel, code);
        }
    }


    private void submit(){
        // tel is final because the response callback returns it to the caller.
        final String tel = securityTel.getText().toString();
        String code = verificationCode.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastHelper.getInstance()._toast("请输入注册时填写的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastHelper.getInstance()._toast("请输入验证码");
        }else {

            Map<String,String>map = new HashMap<>();
            // The request carries the action, user id and the number. The SMS code itself is not
            // sent because SMSSDK has already accepted it.
            map.put("action","SaveSafeMobileNew");
            map.put("userId",UserUitls.getUserId());
            map.put("mobile",tel);
            Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    Gson gson = new Gson();
                    MessagResponse msg = gson.fromJson(result,MessagResponse.class);
                    // An empty or unparseable reply only re-enables the code button, with no
                    // message.
                    if (msg == null) {
                        helper.stop();
                        return;
                    }
                    ToastHelper.getInstance()._toast(msg.getMessage());

                    // On "1", the two broadcasts notify listeners registered for those action
                    // strings. The saved number is returned under "tel" with RESULT_OK.
                    if ("1".equals(msg.getCode())){
                        Intent intent = new Intent();
                        intent.setAction("com.youxuan.app.acitivity.BalanceActivity");
                        sendBroadcast(intent);

                        Intent edit = new Intent();
                        edit.setAction("com.youxuan.app.activity.EditDataAcitivtiy");
                        sendBroadcast(edit);

                        Intent data = new Intent();
                        data.putExtra("tel",tel);
                        setResult(RESULT_OK,data);
                        finish();
                    }else {
                        helper.stop();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    helper.stop();
                    ToastHelper.getInstance()._toast("网络异常，请稍后重试");
                }
            });
        }
    }

    /**
     * 设置验证原密保或者替换新密保的时候界面上的样式和提示内容
     */
    private void setView(){
        // Step 1 locks the field to the old number. Any later step makes it editable as a phone
        // field and clears the number and code, so the old values cannot be resubmitted as the new
        // number.
        if (step == 1){
            securityTel.setInputType(InputType.TYPE_NULL);
            pageName.setText("验证原密保手机");
            securityTel.setHint("请输入原密保手机");
            btnSubmit.setText("验证");
        } else {
            securityTel.setInputType(InputType.TYPE_CLASS_PHONE);
            pageName.setText("验证新密保手机");
            securityTel.setHint("请输入新密保手机");
            btnSubmit.setText("更换");
            securityTel.setText("");
            verificationCode.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK events from reaching a finished activity.
        SMSSDK.unregisterEventHandler(eventHandler);
    }
}
