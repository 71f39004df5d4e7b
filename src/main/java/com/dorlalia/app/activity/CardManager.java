/*
 * Shows the user's bound bank card, or a placeholder when none is bound, loaded by getMyBank on
 * creation and again whenever a screen it launched returns RESULT_OK. The last parsed reply is
 * kept in response, and both the change tap and the add tap read it. Each tap is refused with a
 * toast when IfVerify is "0"; otherwise it passes the secure-phone fields on. A loading dialog
 * covers each fetch and is dismissed by either callback.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CardManagerResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class CardManager extends BaseActivity implements View.OnClickListener{
    /**
     * llNotEmp holds the card details; rlEmp is the placeholder shown when no card is bound, and
     * tapping it opens the add screen.
     */
    private LinearLayout llNotEmp;
    private RelativeLayout rlEmp;
    private ImageView iconBank;
    private TextView userName,  bankNo;
    private Button btnChange;
    /**
     * The change screen and the add screen share this one request code, so RESULT_OK from either
     * triggers a reload.
     */
    private final int REQUEST_ADD_CARD = 0x00;
    /**
     * Null until the first reply that parses, so until then both taps do nothing.
     */
    private CardManagerResponse response;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manager);
        initView();

        getMyBank();
    }


    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        llNotEmp = (LinearLayout) findViewById(R.id.llNotEmp);
        rlEmp = (RelativeLayout) findViewById(R.id.rlEmp);
        rlEmp.setOnClickListener(this);
        iconBank = (ImageView) findViewById(R.id.icon_bank);
        userName = (TextView) findViewById(R.id.userMessage);
        bankNo = (TextView) findViewById(R.id.bankNo);
        btnChange = (Button) findViewById(R.id.btnChange);
        btnChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnChange:
                // Ignored while no reply has parsed yet, for example before the first load
                // finishes.
                if(response != null){
                    if("0".equals(response.getIfVerify())){
                        ToastHelper.getInstance()._toast("请设置安全手机");
                        return;
                    }
                    // Unlike the add screen, the change screen also gets the current BankNo.
                    Intent i = new Intent(this, ChangeCardActivity.class);
                    i.putExtra("Safehide", response.getSafehide());
                    i.putExtra("Safemobile", response.getSafemobile());
                    i.putExtra("BankNo", response.getBankNo());
                    startActivityForResult(i, REQUEST_ADD_CARD);
                }
                break;
            case R.id.rlEmp:
                if(response != null){
                    if("0".equals(response.getIfVerify())){
                        ToastHelper.getInstance()._toast("请设置安全手机");
                        return;
                    }
                    Intent data = new Intent(this, CreateCardActivity.class);
                    data.putExtra("Safehide", response.getSafehide());
                    data.putExtra("Safemobile", response.getSafemobile());
                    startActivityForResult(data, REQUEST_ADD_CARD);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_ADD_CARD:
                // Any other result code, such as leaving with back, keeps the card already on
                // screen.
                if(resultCode == RESULT_OK){
                    getMyBank();
                }
                break;
        }
    }

    private void getMyBank(){
        // A new dialog for each call; both callbacks dismiss it.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("Loading");
        dialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("action", "GetMyBank");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Dismissed before parsing so the dialog also closes when the body cannot be
                // parsed.
                dialog.dismiss();
                // Response is replaced on every parseable reply, including ones with a failing
                // code, and later taps read from it.
                try {
                    response = new Gson().fromJson(result, CardManagerResponse.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if(!TextUtils.isEmpty(result)){
                    if("1".equals(response.getCode())){
                        // IfBindCard "1" shows the card block; any other value shows the empty
                        // placeholder.
                        if(TextUtils.equals("1",response.getIfBindCard())){
                            llNotEmp.setVisibility(View.VISIBLE);
                            rlEmp.setVisibility(View.GONE);
                            // Glide is given the application context, so the load is tied to the
                            // app's lifecycle rather than this activity's.
                            Glide.with(getApplicationContext())
                                    .load("https://www.shop.example" + response.getBankImg()).dontAnimate().into(iconBank);
                            userName.setText(response.getBankUser());
                            // The masked number is preferred; the full BankNo is shown only when
                            // BankNohide is empty.
                            if(TextUtils.isEmpty(response.getBankNohide())){
                                bankNo.setText(response.getBankNo());
                            }else{
                                bankNo.setText(response.getBankNohide());
                            }

                        }else{
                            llNotEmp.setVisibility(View.GONE);
                            rlEmp.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On failure only the dialog closes; views and response keep whatever they held
                // before.
                dialog.dismiss();
            }
        });
    }
}
