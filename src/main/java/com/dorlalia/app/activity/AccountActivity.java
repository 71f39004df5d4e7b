/*
 * Shows a summary of the current user's account. On creation it binds eight text views, posts a
 * GetAccountInfo request with the stored user id, and fills the views from the JSON reply when its
 * code is "1". If the launching intent carries a positive messageCount extra, a successful reply
 * also opens a dialog quoting the total cashback. Taps on the summary rows open detail screens:
 * three rows share AllconsumedActivity and differ only in the pageName extra, two open their own
 * screens, and the back button finishes.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.AccountResponse;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound once in initView and written later by setView from the network callback.
     */
    private TextView account,score,oldscore,allconsumed,alltopup,allwithdraw,allcashback,allScratch;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // initView has to run before getAccountInfo so that every view field is set by the time
        // the reply reaches setView.
        initView();
        getAccountInfo();
    }

    private void initView() {
        account=(TextView)findViewById(R.id.account);
        score=(TextView)findViewById(R.id.score);
        oldscore=(TextView)findViewById(R.id.oldscore);
        allconsumed=(TextView)findViewById(R.id.allconsumed);

        alltopup=(TextView)findViewById(R.id.alltopup);
        allwithdraw=(TextView)findViewById(R.id.allwithdraw);
        allcashback=(TextView)findViewById(R.id.allcashback);
        allScratch=(TextView)findViewById(R.id.allScratch);

        findViewById(R.id.rlAllconsumed).setOnClickListener(this);
        findViewById(R.id.rlAlltopup).setOnClickListener(this);
        findViewById(R.id.rlAllwithdraw).setOnClickListener(this);
        findViewById(R.id.rlAllcashback).setOnClickListener(this);
        findViewById(R.id.rlAllEncouEd).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void getAccountInfo() {
        // The loading dialog stays up for the length of the request and is dismissed in both the
        // success and the error callbacks.
        final LoadingDialog dialog=new LoadingDialog(this);
        dialog.setMessage("");
        dialog.show();
        Map<String,String > map=new HashMap<>();
        map.put("action","GetAccountInfo");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Dismiss only runs while the dialog is still showing, on both paths.
                if(dialog.isShowing())
                    dialog.dismiss();
                Gson gson=new Gson();
                // Gson returns null for a null or empty body, and the null check covers that case;
                // any code other than "1" leaves every view at its layout default.
                AccountResponse response=gson.fromJson(result,AccountResponse.class);
                if(response!=null&&TextUtils.equals("1",response.getCode())){
                    setView(response);
                    // getIntExtra falls back to 0 when the extra is absent, so the cashback dialog
                    // only appears when the caller passed a count above zero.
                    if(getIntent().getIntExtra("messageCount",0)>0){
                        // The message embeds the allcashback value from the reply as is, without
                        // formatting.
                        String s="您已累计获得返现"+response.getAllcashback()+"元";
                        DialogManager.showAccountDialog(AccountActivity.this,s);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if(dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Copies each reply field straight into its matching view, with no formatting or null handling
     * of its own.
     */
    private void setView(AccountResponse response) {
        account.setText(response.getAccount());
        score.setText(response.getScore());
        oldscore.setText(response.getOldscore());
        allconsumed.setText(response.getAllconsumed());
        alltopup.setText(response.getAlltopup());
        allwithdraw.setText(response.getAllwithdraw());
        allcashback.setText(response.getAllcashback());
        allScratch.setText(response.getAllScratch());
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and used only by the navigating cases; the back case
        // finishes without using it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            // The consumption, top-up and withdrawal rows all open AllconsumedActivity, and the
            // pageName extra is the only thing that tells them apart.
            case R.id.rlAllconsumed:
                intent.setClass(this,AllconsumedActivity.class);
                intent.putExtra("pageName","消费记录");
                startActivity(intent);
                break;
            case R.id.rlAlltopup:
                intent.setClass(this,AllconsumedActivity.class);
                intent.putExtra("pageName","充值记录");
                startActivity(intent);
                break;
            case R.id.rlAllwithdraw:
                intent.setClass(this,AllconsumedActivity.class);
                intent.putExtra("pageName","提现记录");
                startActivity(intent);
                break;
            case R.id.rlAllcashback:
                intent.setClass(this,BackNowActivity.class);
                startActivity(intent);
                break;
            case R.id.rlAllEncouEd:
                intent.setClass(this,ScratchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
