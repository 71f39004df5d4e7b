/*
 * Lets the user replace the bank card tied to the account, gated by an SMS code sent to the number
 * passed in the launching Intent. Tapping the code button shows a picture-code dialog, then starts
 * the countdown and asks SMSSDK for a code. Tapping submit runs checkCode, which validates the
 * form and hands the typed code to SMSSDK. The SDK answers through the EventHandler registered in
 * onCreate, which moves to the main thread and, on a verified code, calls submit to validate again
 * and post the change to the server. The handler is unregistered in onDestroy.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 更换银行卡
public class ChangeCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldankNo;
    private EditText bankUser;
    private EditText bankNo;
    private EditText bankName;
    private EditText moibleCode;
    private ImageView btnClear;
    private Button btnGetCode;
    private CountDownButtonHelper helper;
    private TextView mobile;
    private TextView btnSubmit;
    /**
     * Safehide is only displayed in the mobile TextView, while Safemobile is the number the SMS
     * code is sent to and checked against, and is also sent to the server.
     */
    private String Safehide;
    private String Safemobile;
    /**
     * Card number the user must retype in oldankNo; submission is blocked unless the typed text
     * matches it exactly.
     */
    private String BankNo;
    /**
     * Kept as a field so onDestroy can unregister the same instance that initCode registered.
     */
    private EventHandler eventHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_card);

        Safehide = getIntent().getStringExtra("Safehide");
        Safemobile = getIntent().getStringExtra("Safemobile");
        BankNo = getIntent().getStringExtra("BankNo");
        initView();
        
        // Registration comes after initView because the callbacks use helper and, through submit,
        // the form fields that initView looks up.
        initCode();
    }

    private void initView() {
        oldankNo = (EditText) findViewById(R.id.oldankNo);
        bankUser = (EditText) findViewById(R.id.bankUser);
        bankNo = (EditText) findViewById(R.id.bankNo);
        bankName = (EditText) findViewById(R.id.bankName);
        moibleCode = (EditText) findViewById(R.id.moibleCode);
        btnClear = (ImageView) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);
        mobile = (TextView) findViewById(R.id.mobile);
        mobile.setText(Safehide);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        mobile.addTextChangedListener(new CodeWatcher(btnGetCode,ChangeCardActivity.this));
        // Drives the retry label on btnGetCode; it is started when a code is requested and stopped
        // when a request, a code check or the server call fails.
        helper = new CountDownButtonHelper(btnGetCode, "重新获取", 60, 1);
    }

    private void initCode() {
        eventHandler = new EventHandler(){

            @Override
            public void afterEvent(int event, int result, Object data) {
                // SMSSDK reports failures by passing a Throwable as data, and every UI action here
                // is posted to the main looper rather than run directly in afterEvent.
                if(data instanceof Throwable){
                    final Throwable throwable = (Throwable) data;
                    String msg = throwable.getMessage();
                    final String finalMsg = msg;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            helper.stop();
                            String str = finalMsg;
                            JSONObject json = null;
                            // The error message is tried as JSON: a "detail" field is toasted,
                            // valid JSON without it shows nothing, and text that is not JSON is
                            // toasted as is, e.g. a message "timeout" throws JSONException and
                            // appears verbatim.
                            try {
                                json = new JSONObject(str);
                                if (json.has("detail")){
                                    String detail = json.getString("detail");
                                    Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), finalMsg, Toast.LENGTH_LONG)
                                        .show();
                            }

                        }
                    });
                }else {
                    // A successful code request only confirms sending; a successful code check is
                    // what triggers the actual card change.
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),"验证码已经发送", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main thread because submit reads the EditText
                                // fields and shows toasts.
                                submit();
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
            case R.id.btnClear:
                break;
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.btnGetCode:
                // The country code is fixed at 86, and the countdown starts before the request
                // goes out, so a failing request stops it again in afterEvent.
                if (PhoneNumUtil.isMobile(Safemobile)) {
                    //图形验证码输入框
                    DialogManager.showCodeDialog(btnGetCode, new DialogManager.OnCodeListener() {
                        @Override
                        public void onSuccess() {
                            helper.start();
                            SMSSDK.getVerificationCode("86",Safemobile);

                        }
                    });

                } else {
                    ToastHelper.getInstance()._toast("请检查手机号是否正确");
                }
                break;
            case R.id.btnSubmit:
                // Does not post to the server directly; the SMS code is verified first, and submit
                // runs only from the success event.
                checkCode();
                break;
        }
    }

    /**
     * Repeats the checkCode validation in the same order before building the request, then posts
     * the holder, new and old card numbers and bank name with action ChangeCardNew.
     */
    private void submit() {
        String oldankNost = oldankNo.getText().toString();
        String bankUserst = bankUser.getText().toString();
        String bankNost = bankNo.getText().toString();
        String bankNamest = bankName.getText().toString();
        String code = moibleCode.getText().toString();
        if (TextUtils.isEmpty(bankUserst)) {
            ToastHelper.getInstance()._toast("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(bankNost)) {
            ToastHelper.getInstance()._toast("请输入银行卡号");
        } else if (!TextUtils.equals(oldankNost, BankNo)) {

            ToastHelper.getInstance()._toast("原卡号错误");
        } else {
            // luhmCheck returns a message string; only the three texts below block submission, and
            // any other return value counts as a pass.
            String result = CardIdUtil.luhmCheck(bankNost);
            if (result.equals("银行卡号长度必须在16到19之间")) {
                ToastHelper.getInstance()._toast("银行卡号长度必须在16到19之间");
            }else if (result.equals("银行卡必须全部为数字")) {
                ToastHelper.getInstance()._toast("银行卡必须全部为数字");
            }else if (result.equals("银行卡不符合规则")) {
                ToastHelper.getInstance()._toast("银行卡不符合规则");
            } else if (TextUtils.isEmpty(bankNamest)) {
                ToastHelper.getInstance()._toast("填写开户银行");
            }else if (TextUtils.isEmpty(code)) {
                ToastHelper.getInstance()._toast("短信验证码");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("action", "ChangeCardNew");
                map.put("userId", UserUitls.getUserId());
                map.put("mobile", Safemobile);
                map.put("bankUser", bankUserst);
                map.put("bankNo", bankNost);
                map.put("bankName", bankNamest);
                map.put("oldbankNo", oldankNost);

                // On a parsed reply its message is toasted, and code "1" means the change
                // succeeded.
                Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // Gson returns null for an empty body, in which case the countdown is
                        // stopped and nothing is shown.
                        MessagResponse msg = new Gson().fromJson(result, MessagResponse.class);
                        if (msg == null) {
                            helper.stop();
                            return;
                        }
                        ToastHelper.getInstance()._toast(msg.getMessage());
                        if (TextUtils.equals("1", msg.getCode())) {
                            // The broadcast carries REFRESH_ACTIVE to any receiver registered for
                            // that action string, and setResult(-1) is RESULT_OK for the calling
                            // activity.
                            Intent data = new Intent("AccountEnadbleActivity");
                            data.putExtra("active", "REFRESH_ACTIVE");
                            sendBroadcast(data);

                            setResult(-1);
                            ChangeCardActivity.this.finish();
                        } else {
                            helper.stop();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        helper.stop();
                        ToastHelper.getInstance()._toast("网络请求失败，请稍后重试");
                    }
                });
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops SDK callbacks from reaching this activity and its views after it is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * Checks run in order: holder name, new card number, old card match, card format, bank name,
     * then SMS code; the first failure shows its toast and stops. Only when all pass is the code
     * sent to SMSSDK, whose answer arrives in the EventHandler.
     */
    public void checkCode(){
        String oldankNost = oldankNo.getText().toString();
        String bankUserst = bankUser.getText().toString();
        String bankNost = bankNo.getText().toString();
        String bankNamest = bankName.getText().toString();
        String code = moibleCode.getText().toString();
        if (TextUtils.isEmpty(bankUserst)) {
            ToastHelper.getInstance()._toast("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(bankNost)) {
            ToastHelper.getInstance()._toast("请输入银行卡号");
        } else if (!TextUtils.equals(oldankNost, BankNo)) {

            ToastHelper.getInstance()._toast("原卡号错误");
        } else {
            String result = CardIdUtil.luhmCheck(bankNost);
            if (result.equals("银行卡号长度必须在16到19之间")) {
                ToastHelper.getInstance()._toast("银行卡号长度必须在16到19之间");
            }else if (result.equals("银行卡必须全部为数字")) {
                ToastHelper.getInstance()._toast("银行卡必须全部为数字");
            }else if (result.equals("银行卡不符合规则")) {
                ToastHelper.getInstance()._toast("银行卡不符合规则");
            } else if (TextUtils.isEmpty(bankNamest)) {
                ToastHelper.getInstance()._toast("填写开户银行");
            }else if (TextUtils.isEmpty(code)) {
                ToastHelper.getInstance()._toast("短信验证码");
            } else {
                SMSSDK.submitVerificationCode("86", Safemobile, code);

            }

        }
    }
}
