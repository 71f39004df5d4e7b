/*
 * Shows the signed-in user's profile for editing and saves it back to the server. getUserInfoNet
 * checks connectivity on a worker thread, then posts GetUserInfo, fills the fields and locks some
 * of them according to flags in the reply. Submit validates and posts SaveUserInfo, and the avatar
 * view opens an image picker whose chosen file is uploaded as Base64. The verification and
 * password screens return results through onActivityResult, which patch the cached
 * userInfoResponse so later clicks see the new state. That cached response and securityTelNum are
 * shared by every handler.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.GetUserInfoResponse;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.Constants;
import com.dorlalia.app.tools.GlideLoader;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.NetworkUtils;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.tools.image.FileUtil;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDataAcitivtiy extends BaseActivity implements View.OnClickListener {


    /**
     * 选择头像图片的请求码
     */
    private static final int PHOTO_REQUESE = 3;


    private EditText userName;
    private EditText securityTel;
    private EditText trueName;
    private EditText nickName;
    private EditText userTel;
    private TextView btnSubmit;
    private RoundedImageView userAvatar;
    private LoadingDialog dialog;
    /**
     * Assigned from every parsed GetUserInfo reply, whatever its code; the fix, pay and submit
     * buttons act only once it is non-null.
     */
    private GetUserInfoResponse userInfoResponse;
    private ScrollView scrollView;
    private TextView btnRefresh;
    private LinearLayout loadingLayout;
    private TextView btnFix;
    private TextView btnFixPay;
    private TextView PayPassWord;
    /**
     * Unmasked security phone; the securityTel field shows only the masked form from
     * PhoneNumUtil.replacMobile, so intents and submit read this field, not the EditText.
     */
    private String securityTelNum;
    private TextView btnCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_edit_data);
        // Views must be bound first, because the load callback writes straight into them.
        findView();
        getUserInfoNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        // One dialog is reused for both save and avatar upload; every callback dismisses it.
        dialog = new LoadingDialog(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        userName = (EditText) findViewById(R.id.userMessage);
        trueName = (EditText) findViewById(R.id.trueName);
        securityTel = (EditText) findViewById(R.id.securityTel);
        PayPassWord = (TextView) findViewById(R.id.PayPassWord);
        btnCheck = (TextView) findViewById(R.id.btnGetCode);
        btnCheck.setOnClickListener(this);

        btnFix = (TextView) findViewById(R.id.btnFix);
        btnFix.setOnClickListener(this);
        btnFixPay = (TextView) findViewById(R.id.btnFixPay);
        btnFixPay.setOnClickListener(this);

        nickName = (EditText) findViewById(R.id.nickName);
        userTel = (EditText) findViewById(R.id.userTel);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        userAvatar = (RoundedImageView) findViewById(R.id.userAvatar);
        userAvatar.setOnClickListener(this);

        btnRefresh = (TextView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.userAvatar:
                getPhoto();
                break;
            case R.id.btnGetCode://验证
                Intent intent = new Intent();
                intent.setClass(EditDataAcitivtiy.this, VerificationAcitivity.class);
                intent.putExtra("securityTel", securityTelNum);
                // The button label doubles as state: "验证" (verify) is set while ifVerify is "0",
                // so this branch opens verification; any other label opens the change-phone flow.
                if("验证".equals(btnCheck.getText().toString())) {
                    intent.putExtra("isSet", true);
                    intent.putExtra("pageName", "验证密保手机");
                }else{
                    intent.putExtra("isSet", false);
                    intent.putExtra("pageName", "更换密保手机");
                }
                // Request code 0 is handled in onActivityResult, which stores the returned phone
                // and marks the user verified.
                startActivityForResult(intent,0);
                break;
            case R.id.btnFix:
                if (userInfoResponse != null) {
                    String ifVerify = userInfoResponse.getUserInfo().getIfVerify();

                    // Only "0" and "1" are handled; any other ifVerify value makes the click do
                    // nothing.
                    switch (ifVerify) {
                        case "0":
                            ToastHelper.getInstance()._toast("请先验证密保手机");
                            break;
                        case "1":
                            Intent fix = new Intent();
                            fix.setClass(EditDataAcitivtiy.this, UpdataPassWordActivity.class);
                            fix.putExtra("MOBILE",securityTelNum);
                            fix.putExtra("IfVerify",userInfoResponse.getUserInfo().getIfVerify());
                            fix.putExtra("pageName", "修改密码");
                            fix.putExtra("type","modifypwd");
                            // Started without a result, so a login password change leaves this
                            // screen unchanged.
                            startActivity(fix);
                            break;
                    }
                }
                break;
            case R.id.btnFixPay:
                if (userInfoResponse != null) {
                    String ifVerify = userInfoResponse.getUserInfo().getIfVerify();
                    switch (ifVerify) {
                        case "0":
                            ToastHelper.getInstance()._toast("请先验证密保手机");
                            break;
                        case "1":
                            Intent fix = new Intent();
                            fix.setClass(EditDataAcitivtiy.this, UpdataPassWordActivity.class);
                            fix.putExtra("MOBILE", securityTelNum);
                            fix.putExtra("type","modifypaypwd");
                            fix.putExtra("IfVerify",userInfoResponse.getUserInfo().getIfVerify());
                            fix.putExtra("pageName", "修改支付密码");
                            // Request code 1 lets onActivityResult show the new pay password and
                            // switch the button to "修改".
                            startActivityForResult(fix,1);
                            break;
                    }
                }
                break;
            case R.id.btnSubmit:
                // Submitting needs a loaded response; before the first reply arrives, clicks are
                // ignored.
                if (userInfoResponse != null) {
                    submit();
                }
                break;
            case R.id.btnRefresh:
                getUserInfoNet();
                break;
        }
    }

    public void getPhoto(){
        // Single-select picker with camera, cropped 1:1 to 300x300; the chosen path comes back
        // under PHOTO_REQUESE as the "select_result" extra.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                // 状态栏颜色
                .steepToolBarColor(ContextCompat.getColor(this,R.color.app_red))
                // 标题的背景颜色
                .titleBgColor(ContextCompat.getColor(this,R.color.app_red))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(ContextCompat.getColor(this,R.color.white))
                // 标题颜色
                .titleTextColor(ContextCompat.getColor(this,R.color.white))
                // 单选
                .singleSelect()
                // 拍照后存放的图片路径
                .filePath(Constants.PHOTO_SAVE_PATH)
                //拍照
                .showCamera()
                // 裁剪
                .crop(1,1,300,300)
                .requestCode(PHOTO_REQUESE)
                .build();
        ImageSelector.open(this,imageConfig);
    }

    private void getUserInfoNet() {
        // The ping check blocks, so it runs off the main thread; the result is then handled on the
        // UI thread, which owns the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean online = NetworkUtils.isConnected() && NetworkUtils.isAvailableByPing();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(online){
                            // With no stored user id nothing is posted, and the views keep their
                            // current state.
                            if (!TextUtils.isEmpty(UserUitls.getUserId())) {
                                Map<String, String> map = new HashMap<>();
                                map.put("action", "GetUserInfo");
                                map.put("userId", UserUitls.getUserId());
                                Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                                    @Override
                                    public void onResponse(String result) {
                                        userInfoResponse = new Gson().fromJson(result, GetUserInfoResponse.class);
                                        // Only code "1" counts as success; it reveals the form and
                                        // hides the loading and refresh views.
                                        if (!TextUtils.isEmpty(result) && "1".equals(userInfoResponse.getCode())) {
                                            scrollView.setVisibility(View.VISIBLE);
                                            loadingLayout.setVisibility(View.GONE);
                                            btnRefresh.setVisibility(View.GONE);

                                            userName.setText(userInfoResponse.getUserInfo().getUserName());
                                            trueName.setText(userInfoResponse.getUserInfo().getTrueName());
                                            nickName.setText(userInfoResponse.getUserInfo().getNickName());
                                            userTel.setText(userInfoResponse.getUserInfo().getTel());
                                            securityTelNum = userInfoResponse.getUserInfo().getSafemobile();
                                            securityTel.setText(PhoneNumUtil.replacMobile(userInfoResponse.getUserInfo().getSafemobile()));

                                            // A username that is already set is locked by removing
                                            // its input type; an empty one stays editable.
                                            if(!TextUtils.isEmpty(userInfoResponse.getUserInfo().getUserName())){//用户名不为空 不可编辑
                                                userName.setInputType(InputType.TYPE_NULL);
                                            }else{
                                                userName.setInputType(InputType.TYPE_CLASS_TEXT);
                                            }
                                            // The server flag value 0 forbids nickname edits; any
                                            // other value allows them.
                                            if (userInfoResponse.getUserInfo().getIsModifyNick()==0) {//是否可以修改昵称
                                                nickName.setInputType(InputType.TYPE_NULL);
                                            }else {
                                                nickName.setInputType(InputType.TYPE_CLASS_TEXT);
                                            }

                                            // Unverified users may type a security phone; once
                                            // verified the field is locked and the button offers
                                            // "更换" (change).
                                            switch (userInfoResponse.getUserInfo().getIfVerify()) {
                                                case "0":
                                                    btnCheck.setText("验证");
                                                    securityTel.setInputType(InputType.TYPE_CLASS_TEXT);
                                                    break;
                                                case "1":
                                                    btnCheck.setText("更换");
                                                    securityTel.setInputType(InputType.TYPE_NULL);
                                                    break;
                                            }


                                            // An empty pay password shows "设置" (set) and a blank
                                            // field; otherwise the button reads "修改" and the field
                                            // gets a fixed string, not the real password.
                                            if(TextUtils.isEmpty(userInfoResponse.getUserInfo().getPayPass())){//支付密码
                                                btnFixPay.setText("设置");
                                                PayPassWord.setText("");
                                            }else{
                                                btnFixPay.setText("修改");
                                                PayPassWord.setText("123456");
                                            }

                                            // The avatar value is a path that is appended to the
                                            // host; if loading fails, the default head drawable is
                                            // shown.
                                            Glide.with(getApplicationContext())
                                                    .load("http://api.shop.example"+userInfoResponse.getUserInfo().getAvatar())
                                                    .error(R.drawable.personal_data_head)
                                                    .centerCrop()
                                                    .into(userAvatar);
                                        } else {
                                            // On failure the server message is shown when one
                                            // exists, and only the refresh button remains, so the
                                            // user can retry.
                                            if (userInfoResponse != null) {
                                                ToastHelper.getInstance()._toast(userInfoResponse.getMessage());
                                            }
                                            scrollView.setVisibility(View.GONE);
                                            loadingLayout.setVisibility(View.GONE);
                                            btnRefresh.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex) {
                                        // A transport error shows the same retry state as a failed
                                        // reply, but without a message.
                                        scrollView.setVisibility(View.GONE);
                                        loadingLayout.setVisibility(View.GONE);
                                        btnRefresh.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }else{
                            ToastHelper.getInstance()._toast("请检查网络");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked path is used, because the picker is single-select.
        if (requestCode == PHOTO_REQUESE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (!ListUtils.isEmpty(pathList)){
                String path = pathList.get(0);
                _UpdataAvatar(path);
            }

        }
        // A returned tel replaces the stored and masked phone and sets ifVerify to "1", which
        // unlocks the password buttons.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String tel = data.getStringExtra("tel");

            if(!TextUtils.isEmpty(tel)){
                securityTelNum = tel;
                securityTel.setText(PhoneNumUtil.replacMobile(tel));
                userInfoResponse.getUserInfo().setIfVerify("1");
            }

            // These run even when no tel came back, so the field locks and the label leaves "验证",
            // which sends the next click to the change flow.
            securityTel.setInputType(InputType.TYPE_NULL);
            btnCheck.setText("修改");
        }
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The returned pay password goes into the visible field and the cache, so btnFixPay
            // still works on the next click.
            String payPass = data.getStringExtra("paypassword");
            if(!TextUtils.isEmpty(payPass)){
                PayPassWord.setText(payPass);
                userInfoResponse.getUserInfo().setPayPass(payPass);
            }
            btnFixPay.setText("修改");
        }

    }

    /**
     * Checks in order: a username, a real name, then phone format. The first failing check toasts
     * and returns before anything is sent.
     */
    private void submit() {
        String userNameStr = userName.getText().toString();
        String trueNameStr = trueName.getText().toString();
        // Uses the unmasked number kept in securityTelNum, not the masked EditText text.
        String securityTelStr = securityTelNum;
        String tel = userTel.getText().toString();
        String nickNameStr = nickName.getText().toString();
        if (TextUtils.isEmpty(userNameStr)) {
            ToastHelper.getInstance()._toast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(trueNameStr)) {
            ToastHelper.getInstance()._toast("请输入真实姓名");
            return;
        }

        // 未填电话时使用密保手机
        if (TextUtils.isEmpty(tel) && !TextUtils.isEmpty(securityTelStr)) {
            // Example: the phone field is empty and securityTelNum holds a number, so tel becomes
            // that number and is both validated and sent as tel.
            tel = securityTelStr;
        }

        // An empty phone passes, since only non-empty values are format-checked.
        if(!TextUtils.isEmpty(tel) && !PhoneNumUtil.isMobile(tel)){
            ToastHelper.getInstance()._toast("请检查手机号是否正确");
            return;
        }

        if(!TextUtils.isEmpty(securityTelStr) && !PhoneNumUtil.isMobile(securityTelStr)){
            ToastHelper.getInstance()._toast("请检查手机号是否正确");
            return;
        }

        // Shown only after validation passes; both callbacks dismiss it.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "SaveUserInfo");
        map.put("userId", UserUitls.getUserId());
        map.put("userName", userNameStr);
        map.put("safemobile", securityTelStr);
        map.put("trueName", trueNameStr);
        map.put("nickName", nickNameStr);
        map.put("tel", tel);

        Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialog.dismiss();
                MessagResponse messagResponse = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result)) {
                    ToastHelper.getInstance()._toast(messagResponse.getMessage());
                }
                if (!TextUtils.isEmpty(result) && "1".equals(messagResponse.getCode())) {
                    // On success, a live BanderWebActivity is reloaded and PersonalFragment
                    // listeners get a refresh broadcast before this screen closes.
                    if (BanderWebActivity.instence != null) {
                        BanderWebActivity.instence.reLoadUrl();
                    }

                    Intent intent = new Intent("PersonalFragment");
                    intent.putExtra("active", "REFRESH_ACTIVE");
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
                dialog.dismiss();
                ToastHelper.getInstance()._toast("操作失败");
            }
        });
    }


    /**
     * 修改头像
     */
    public void _UpdataAvatar(final String filePath){
        // Encodes the whole file as Base64. If encoding throws, a toast is shown and it returns
        // before the dialog opens or any request is made.
        String base64;
        try {
           base64 = FileUtil.encodeBase64File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance()._toast("未找到图像资源,请重新上传");
            return;
        }

        dialog.setMessage("正在上传");
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "UploadUserAvar");
        map.put("userId", UserUitls.getUserId());
        map.put("imgStr", base64);
        Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx",map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialog.dismiss();
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                // A null parse ends the callback with no toast; the dialog is already dismissed.
                if (response == null) {
                    return;
                }
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    // On success, listeners get the local file path, and the view loads that same
                    // file without fetching from the server.
                    Intent i = new Intent("PersonalFragment");
                    i.putExtra("active","UPDATA_AVATER_ACTIVE");
                    i.putExtra("photoPath",filePath);
                    sendBroadcast(i);
                    Glide.with(getApplicationContext()).load(filePath)
                            .centerCrop()
                            .error(R.drawable.personal_touxiang)
                            .skipMemoryCache(false)
                            .into(userAvatar);
                }
                // The server message is shown whether the upload succeeded or not.
                ToastHelper.getInstance()._toast(response.getMessage());
            }

            @Override
            public void onError(Throwable ex) {
                dialog.dismiss();
            }
        });
    }
}
