/*
 * Password reset form with fields for user name, registered phone, verification code and the new
 * password entered twice. The get-code button starts disabled and is handed, with this activity,
 * to a CodeWatcher on the phone field. Tapping the button validates name and phone, puts the phone
 * in the button's tag, and opens DialogManager's code dialog with "forgetpwd" and the name. Submit
 * runs forgetPassword, which checks the fields in a fixed order, toasts the first failure, and
 * posts action ForgetPassword. The server's message is toasted, and code "1" closes the screen.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.CodeWatcher;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.DialogManager;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdStep1Activity extends BaseActivity implements View.OnClickListener {

    private EditText userName,userTel,verificationCode,newPassWord,passWord;
    private Button btnGetCode;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_step1);
        // ToastHelper is bound to this activity before any toast in this screen is shown.
        ToastHelper.getInstance().init(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        userName=(EditText)findViewById(R.id.userMessage);
        userTel =(EditText)findViewById(R.id.userTel);
        verificationCode=(EditText)findViewById(R.id.verificationCode);
        newPassWord=(EditText)findViewById(R.id.newPassWord);
        passWord=(EditText)findViewById(R.id.passWord);

        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener( this);
        btnGetCode.setEnabled(false);
        userTel.addTextChangedListener( new CodeWatcher(btnGetCode,this));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnGetCode:
                String tel = userTel.getText().toString();
                String name=userName.getText().toString();
                // Checks in this order: name not empty, phone not empty, phone format through
                // PhoneNumUtil.isMobile. Only a phone that passes all three reaches the dialog.
                if (TextUtils.isEmpty(name)){
                    ToastHelper.getInstance()._toast("请输入用户名");
                }else{
                    if (TextUtils.isEmpty(tel)) {
                        ToastHelper.getInstance()._toast("请输入注册时填写的手机号");
                    }else{
                        boolean result = PhoneNumUtil.isMobile(tel);
                        if (result){
                            // The dialog receives the button, which carries the phone number in
                            // its tag.
                            btnGetCode.setTag(tel);
                            DialogManager.showRegistCodeDialog(btnGetCode,"forgetpwd",name);
                        }else{
                            ToastHelper.getInstance()._toast("请检查手机号是否正确");
                        }
                    }
                }
                break;
            case R.id.btnSubmit:
                forgetPassword();
                break;
        }

    }

    /**
     * Validation order is new password, confirmation, equality, phone format, code, then user
     * name; the first failure toasts and stops. For example, matching passwords with a malformed
     * phone stop at the phone toast, and the code is never checked.
     */
    private void forgetPassword() {
        if (TextUtils.isEmpty(newPassWord.getText().toString())){
            ToastHelper.getInstance()._toast("请设置密码");
        }else if (TextUtils.isEmpty(passWord.getText().toString())){
            ToastHelper.getInstance()._toast("请确认密码");
        }else if (!newPassWord.getText().toString().equals(passWord.getText().toString())){
            ToastHelper.getInstance()._toast("两次密码不一致");
        }else{
            String mobile = userTel.getText().toString();
            if (PhoneNumUtil.isMobile(mobile)){
                String moibleCode=verificationCode.getText().toString();
                if (TextUtils.isEmpty(moibleCode)){
                    ToastHelper.getInstance()._toast("请输入验证码");
                }else{
                    String name=userName.getText().toString();
                    if (TextUtils.isEmpty(name)){
                        ToastHelper.getInstance()._toast("请输入用户名");
                    }else{
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "ForgetPassword");
                        map.put("mobile", mobile);
                        map.put("sendType", "forgetpwd");
                        map.put("moibleCode", moibleCode);
                        map.put("userName", name);
                        // Sends the confirmation field, which the equality check above guarantees
                        // matches the new password.
                        map.put("passWord", passWord.getText().toString());
                        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                            @Override
                            public void onResponse(String result) {
                                Gson gson = new Gson();
                                MessagResponse message = gson.fromJson(result, MessagResponse.class);
                                // A null parse result ends the callback silently, with no toast.
                                if (message == null) {
                                    return;
                                }
                                ToastHelper.getInstance()._toast(message.getMessage());
                                // Only code "1" closes the screen; any other code leaves the form
                                // filled so the user can correct it.
                                if ("1".equals(message.getCode())) {
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable ex) {
                                // The exception's message is toasted only when an exception object
                                // is supplied.
                                if (ex!=null){
                                    ToastHelper.getInstance()._toast(ex.getMessage());
                                }
                            }
                        });
                    }

                }
            }else{
                ToastHelper.getInstance()._toast("请输入正确的手机号");
            }
        }

    }
}
