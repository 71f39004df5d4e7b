/*
 * Shows a scratch-card reward for an order: the amount from the intent appears in a first-step
 * panel and in an animated number view, and the scratch view is started. The panel's share button
 * opens a share popup; when sharing completes, DoubleScratch posts the order id. If the server
 * answers with code "1", the panel hides, the number animates from the original amount to the
 * returned one, and a button leading to ScratchActivity appears. When that number animation ends,
 * a hint label showing the returned amount slides and fades out.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorlalia.app.R;
import com.dorlalia.app.cn.BaseShare;
import com.dorlalia.app.cn.ShareData;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.RubblerResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.NumberAnimTextView;
import com.dorlalia.app.widget.RubblerView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class RubblerActivity extends BaseActivity implements View.OnClickListener {

    private RubblerView rubblerView;
    private TextView imageButton;
    private RelativeLayout rubblerMessageStep1; //步骤一
    private RelativeLayout rubblerMessage;      //步骤二
    private TextView btnShareStep1; // 分享获取双倍积分按钮
    private NumberAnimTextView money;      // 初始得分
    private TextView moneyHit;
    private TextView moneyStep1;
    /**
     * Amount from the intent extra content, 0.00 when absent; shown with two decimals and used as
     * the start value of the number animation.
     */
    private double content;
    /**
     * Order id sent with DoubleScratch; null if the extra is missing.
     */
    private String orderId;
    /**
     * Share content built in initView; the share button only acts when it is non-null.
     */
    private ShareData shareData;

    private ImageView topImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubbler);
        content = getIntent().getDoubleExtra("content", 0.00);
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    private void initView() {

        shareData = new ShareData();
        // Title, text and links for the share popup; the share link carries the current user id as
        // shareId.
        shareData.setTitle("吃饭何须自己掏钱?给你25元，上【示例商城】随便花！");
        shareData.setComment("");
        shareData.setContent("烧烤龙虾炖牛蛙，炸鸡汉堡和披萨，二十五块随便花，美好食代开启啦。");
        shareData.setShareUrl("http://www.shop.example/m/active/invite.aspx?shareId=" + UserUitls.getUserId());
        shareData.setLinkUrl("http://www.shop.example/m/image/sharePic.png");

        findViewById(R.id.btnBack).setOnClickListener(this);

        // Pattern gives at least one integer digit and exactly two decimals, e.g. 7.5 becomes
        // 7.50.
        final DecimalFormat df = new DecimalFormat("######0.00");

        rubblerMessageStep1 = (RelativeLayout) findViewById(R.id.rubblerMessageStep1);

        moneyStep1 = (TextView) findViewById(R.id.moneyStep1);
        moneyStep1.setText(df.format(content));

        btnShareStep1 = (TextView) findViewById(R.id.btnShareStep1);
        btnShareStep1.setOnClickListener(this);

        rubblerMessage = (RelativeLayout) findViewById(R.id.rubblerMessage);
        moneyHit = (TextView) findViewById(R.id.moneyHit);
        money = (NumberAnimTextView) findViewById(R.id.money);
        money.setText(df.format(content));
        // When the number animation ends, moneyHit is shown, then moved right by the width of
        // money and down by its top while fading from 0.8 to 0, both over 600 ms, and hidden when
        // the set ends.
        money.setOnAnimationLisenter(new NumberAnimTextView.onAnimationLisenter() {
            @Override
            public void onAnimationEnd() {
                if (moneyHit != null) {
                    moneyHit.setVisibility(View.VISIBLE);
                    TranslateAnimation ta = new TranslateAnimation(0, money.getWidth(), 0, money.getTop());
                    ta.setInterpolator(new AccelerateDecelerateInterpolator());
                    ta.setDuration(600);

                    AlphaAnimation aa = new AlphaAnimation(0.8f, 0.0f);
                    aa.setDuration(600);

                    // true makes the set's interpolator apply to both child animations.
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(ta);
                    set.addAnimation(aa);

                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            moneyHit.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    moneyHit.startAnimation(set);
                }
            }
        });


        imageButton = (TextView) findViewById(R.id.imageButton);
        imageButton.setOnClickListener(this);
        rubblerView = (RubblerView) findViewById(R.id.rubbler);
        // Starts the scratch view through runOnUiThread; as onCreate already runs on the UI
        // thread, the call runs at once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rubblerView.beginRubbler(40, (float) 1.0, "");
            }
        });

        topImageView = (ImageView) findViewById(R.id.topImageView);
        // Any touch on the top overlay image hides it; returning false lets the touch continue to
        // other handlers.
        topImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                topImageView.setVisibility(View.GONE);
                return false;
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnShareStep1:
                if (shareData != null) {

                    // Opens the share popup and registers the listener; only onComplete leads to
                    // the reward request, while error and cancel just toast.
                    BaseShare.initSharePop(RubblerActivity.this, R.layout.activity_rubbler, shareData);
                    BaseShare.setShareListener(new BaseShare.ShareListener() {
                        @Override
                        public void onComplete() {
                            DoubleScratch();
                        }

                        @Override
                        public void onError() {
                            ToastHelper.getInstance()._toast("分享失败");
                        }

                        @Override
                        public void onCancel() {
                            ToastHelper.getInstance()._toast("取消分享");
                        }
                    });

                }
                break;
            case R.id.imageButton:
                // Moves on to ScratchActivity and closes this screen, so back does not return
                // here.
                startActivity(new Intent(RubblerActivity.this, ScratchActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 抽取分享积分接口
     */
    private void DoubleScratch() {
        // Loading dialog kept up until one of the two callbacks dismisses it.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "DoubleScratch");
        map.put("orderId", orderId);

        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dialog.dismiss();
                RubblerResponse response;
                // A parse failure becomes null, so the single check below covers an empty body,
                // bad JSON and any code other than "1" alike.
                try {
                    response = new Gson().fromJson(result, RubblerResponse.class);
                } catch (JsonParseException e) {
                    response = null;
                }

                if (TextUtils.isEmpty(result) || response == null || !("1".equals(response.getCode()))) {
                    ToastHelper.getInstance()._toast("分享获取失败");
                } else {

                    // On success the next-step button appears, the share panel hides, money
                    // animates from content to the returned amount, and moneyHit shows that amount
                    // with two decimals; the end of this animation triggers the hint animation set
                    // up in initView.
                    imageButton.setVisibility(View.VISIBLE);
                    rubblerMessageStep1.setVisibility(View.GONE);
                    DecimalFormat df = new DecimalFormat("######0.00");
                    money.setNumberString(String.valueOf(content), String.valueOf(response.getDoubleScrat()));

                    moneyHit.setText(df.format(response.getDoubleScrat()));
                    ToastHelper.getInstance()._toast("分享获取成功");
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Network failure toasts and dismisses the dialog; the share panel stays visible
                // so the user can share again.
                ToastHelper.getInstance()._toast("网路异常，分享获取失败");
                dialog.dismiss();
            }
        });

    }
}
