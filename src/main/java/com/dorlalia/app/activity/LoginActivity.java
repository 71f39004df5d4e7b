/*
 * Collects a user name and password, posts them with the action UserLogin, and on a success code
 * stores userId, userName and isLogin in shared preferences. It then reloads an open
 * BanderWebActivity, sends three broadcasts and finishes. The static instance lives from onCreate
 * to onDestroy so other code can reach this screen. The register and forgot-password buttons only
 * open their activities.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity{

    private EditText userName;
    private EditText passWord;
    public static LoginActivity instance=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        instance=this;
        userName = (EditText) findViewById(R.id.userMessage);
        passWord = (EditText) findViewById(R.id.passWord);
        // Prefills the name saved by the last successful login, or an empty string if there was
        // none.
        userName.setText(SharePreUtil.getString(LoginActivity.this,"userName",""));
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        findViewById(R.id.forgetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPwdStepActivity.class));

            }
        });

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogin();
            }
        });

    }


    private void userLogin(){
      final String name=userName.getText().toString();
      final String pwd=passWord.getText().toString();
        // The name is checked before the password; either one empty shows a toast and returns
        // before any dialog or request.
        if(TextUtils.isEmpty(name)){
            ToastHelper.getInstance()._toast("请输入用户名");
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            ToastHelper.getInstance()._toast("请输入密码");
            return;
        }
        // Shown before the request and dismissed in both callbacks, so it cannot be left open.
        final LoadingDialog dialog=new LoadingDialog(LoginActivity.this);
        dialog.show();
        Map<String,String> map=new HashMap<>();
        map.put("action","UserLogin");
        map.put("userName",name);
        map.put("passWord",pwd);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson=new Gson();
                MessagResponse message=gson.fromJson(result,MessagResponse.class);
                dialog.dismiss();
                // A null parse result ends the handler silently, with no toast.
                if(message==null){
                    return;
                }
                if("1".equals(message.getCode())){
                    SharePreUtil.putString(LoginActivity.this,"userId",message.getUserId());
                    SharePreUtil.putString(LoginActivity.this,"userName",name);
                    SharePreUtil.putBoolean(LoginActivity.this,"isLogin",true);
                    // Reloads the web screen only while its static reference points to a live
                    // instance.
                    if(BanderWebActivity.instence!=null){
                        BanderWebActivity.instence.reLoadUrl();
                    }
                    // Broadcasts by action name; the personal screen's intent carries
                    // REFRESH_ACTIVE in its active extra, while the cart one carries nothing.
                    Intent data=new Intent("PersonalFragment");
                    data.putExtra("active","REFRESH_ACTIVE");
                    sendBroadcast(data);
                    Intent intent=new Intent("CartFragment");
                    sendBroadcast(intent);

                    Intent i =new Intent();
                    i.setAction("send_broadcast_updata_regid");
                    // Also broadcasts the registration id so it can be sent for the newly
                    // logged-in user.
                    i.putExtra("regId", UserUitls.getRegId());
                    sendBroadcast(i);
                    LoginActivity.this.finish();
                }
                // Runs on success and on failure alike, showing the server's message even after
                // finish has been called.
                ToastHelper.getInstance()._toast(message.getMessage());
            }

            @Override
            public void onError(Throwable ex) {
              dialog.dismiss();
                // Nothing is shown when the error has no Throwable.
                if (ex != null) {
                    ToastHelper.getInstance()._toast(ex.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance=null;
    }
}
