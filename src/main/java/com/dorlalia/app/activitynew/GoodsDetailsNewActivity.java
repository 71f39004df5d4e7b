/*
 * Shows one product's details fetched by product id and lets the user pick a quantity, a shipping
 * option, a spec variant and a delivery address, then posts an add-to-cart request. onCreate binds
 * views and configures widgets, then initData posts a detail request whose callback stores the
 * parsed result in the shared response field, and showData fills every section from it. Quantity
 * buttons, shipping-option taps and returned addresses update count, storestid, regionid and
 * saidId, which getFreight and addShopCar read to build their request maps. Picking another spec
 * replaces pid and reruns initData, so the whole screen is refilled from the new response.
 */
package com.dorlalia.app.activitynew;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterDetailsChoice;
import com.dorlalia.app.adapter.AdapterGoodsSpec;
import com.dorlalia.app.bean.GoodsDetailsNewResponse;
import com.dorlalia.app.bean.GoodsFreightResponse;
import com.dorlalia.app.bean.ShopCarNormalCodeResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.GlideGoodsImageLoader;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.BaseDialog;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.NoScrollListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils ContentView annotation, and every ViewInject field stays null
 * until x.view().inject(this) runs in onCreate.
 */
@ContentView(R.layout.activity_goods_details_new)
public class GoodsDetailsNewActivity extends BaseNewActivity implements View.OnClickListener {

    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.tv_5)
    private TextView tv_5;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.rl_3)
    private RelativeLayout rl_3;
    @ViewInject(R.id.rl_7)
    private RelativeLayout rl_7;
    @ViewInject(R.id.rl_4)
    private RelativeLayout rl_4;
    @ViewInject(R.id.baoyou)
    private TextView baoyou;
    @ViewInject(R.id.baoyou_1)
    private TextView baoyou_1;
    @ViewInject(R.id.baoyou_2)
    private TextView baoyou_2;
    @ViewInject(R.id.recy)
    private RecyclerView recy;
    @ViewInject(R.id.qiding)
    private TextView qiding;
    @ViewInject(R.id.tv_4_1)
    private ImageView tv_4_1;
    @ViewInject(R.id.tv_4_2)
    private ImageView tv_4_2;
    @ViewInject(R.id.tv_prize)
    private TextView tv_prize;
    @ViewInject(R.id.old_prize)
    private TextView old_prize;
    @ViewInject(R.id.prize)
    private TextView prize;
    @ViewInject(R.id.stock)
    private TextView stock;
    @ViewInject(R.id.sales)
    private TextView sales;
    @ViewInject(R.id.discount)
    private TextView discount;
    @ViewInject(R.id.channel)
    private TextView channel;
    @ViewInject(R.id.goodsName)
    private TextView goodsName;
    @ViewInject(R.id.is_ok)
    private TextView is_ok;
    @ViewInject(R.id.banner)
    private Banner banner;
    @ViewInject(R.id.spec)
    private NoScrollListView spec;

    /**
     * Kept as a field so the shipping-option click listener can call notifyDataSetChanged on it
     * after changing the selection flags.
     */
    private AdapterDetailsChoice adapterDetailsChoice;
    private LoadingDialog dialog;
    /**
     * Product id from the launching intent (0 when the extra is missing); replaced by the chosen
     * variant's id when a spec is picked.
     */
    private int pid;
    /**
     * Latest parsed detail response, replaced by every detail request that parses to a non-null
     * object, even when its code is not "1"; showData, the increase button and addShopCar all read
     * it.
     */
    private GoodsDetailsNewResponse response;
    /**
     * Id of the selected shipping option, 0 until showData finds a preselected option or the user
     * taps one.
     */
    private int storestid = 0;
    /**
     * Current purchase quantity; reset from the server's buyNum each time showData runs, so
     * switching spec discards the user's quantity.
     */
    private int count = 1;
    /**
     * Freight text with the currency suffix, while freightMoney_d holds the numeric amount from
     * the last getFreight reply.
     */
    private String freightMoney;
    private double freightMoney_d;
    /**
     * -999 marks an address not yet known; showData overwrites both ids from the response's
     * address info, and a returned address replaces them again.
     */
    private int regionid = -999;
    private int saidId = -999;
    /**
     * Step size used by the quantity buttons, copied from the response's minbuy.
     */
    private int minbuy = 0;
    private ShopCarNormalCodeResponse shopCarNormalCodeResponse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registers with the application-wide activity list; onDestroy removes it again.
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
        // Must be created before initData, which shows it straight away.
        dialog = new LoadingDialog(this);
        initData();
    }

    private void initView() {
        // Falls back to 0 when the extra is absent.
        pid = getIntent().getIntExtra("pid", 0);
        // setFlags replaces all paint flags, so anti-aliasing is set together with the
        // strike-through to keep it.
        old_prize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        rl_3.setOnClickListener(this);
        tv_4_1.setOnClickListener(this);
        tv_4_2.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        is_ok.setOnClickListener(this);
        // Wrapping flexbox layout lets the shipping-option chips flow onto extra rows,
        // left-aligned.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
        //设置属性
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recy.setLayoutManager(flexboxLayoutManager);
        baoyou.setText("　　包邮：");
        // Passing the current time makes every cache file last modified before now eligible for
        // deletion, subdirectories included.
        clearCacheFolder(mContext.getCacheDir(), System.currentTimeMillis());
        webview.getSettings().setJavaScriptEnabled(true);
        // The description HTML is never served from the WebView cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Sets the banner height equal to the screen width so images show square; the cast
        // requires the banner's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        linearParams.height = width;
        banner.setLayoutParams(linearParams);
    }

    private void initData() {
        // Shown before the post and dismissed in both callbacks, so it never outlives the request.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetProductDetail");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("pid", String.valueOf(pid));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // Gson returns null for empty input, which the next check turns into a silent
                // return.
                response = new Gson().fromJson(result, GoodsDetailsNewResponse.class);
                if (response == null) {
                    return;
                }
                // A code of "1" means success; any other code only shows the server's message,
                // leaving the old screen contents while the field already holds the failed
                // response.
                if ("1".equals(response.getCode())) {
                    showData();
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    private void showData() {
        initBanner();
        goodsName.setText(response.getName());
        // Channel label is hidden for a null or empty value.
        if (response.getSellWhere() == null || "".equals(response.getSellWhere())) {
            channel.setVisibility(View.GONE);
        } else {
            channel.setText(response.getSellWhere());
        }
        discount.setText(response.getUsedscorestr());
        // Zero stock swaps the label to a sold-out text on a gray background; otherwise the stock
        // count is shown on white.
        if (response.getStockNum() == 0) {
            stock.setText("已售罄");
            stock.setBackgroundResource(R.drawable.shape_bg_deep_gray);
            stock.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            stock.setText("库存：" + response.getStockNum());
            stock.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            stock.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
        }
        sales.setText("销量：" + response.getSaleCount());
        prize.setText("￥" + response.getShopprice());
        old_prize.setText("￥" + response.getPlatprice());
        // The minimum-order label appears for any minbuy other than 1, including 0.
        if (response.getMinbuy() != 1) {
            qiding.setVisibility(View.VISIBLE);
            qiding.setText("起订量" + response.getMinbuy());
        } else {
            qiding.setVisibility(View.GONE);
        }
        count = response.getBuyNum();
        minbuy = response.getMinbuy();
        // The struck-through original price is shown only when it is strictly higher than the
        // selling price.
        if (response.getPlatprice() > response.getShopprice()) {
            old_prize.setVisibility(View.VISIBLE);
        } else {
            old_prize.setVisibility(View.GONE);
        }
        tv_count.setText(String.valueOf(response.getBuyNum()));
        initSpec();
        // Assumes the response always carries address info.
        tv_address.setText(response.getAddressInfo().getShipAddressInfo());
        regionid = response.getAddressInfo().getRegionid();
        saidId = response.getAddressInfo().getSaid();
        // The first option's amount is only a placeholder; the loop below replaces it with the
        // option the server marks as selected.
        if (response.getExpressInfo() != null && response.getExpressInfo().size() > 0) {
            tv_prize.setText(String.valueOf(response.getExpressInfo().get(0).getShipAmount()));
        } else {
            tv_prize.setText("包邮");
        }
        if (response.getExpressInfo() != null && response.getExpressInfo().size() > 0) {
            adapterDetailsChoice = new AdapterDetailsChoice(mContext, response.getExpressInfo());
            recy.setAdapter(adapterDetailsChoice);
            // Single-select: clears every option's flag, marks the tapped one and remembers its
            // storestid before redrawing the chips.
            adapterDetailsChoice.setOnItemClickLitener(new AdapterDetailsChoice.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    List<GoodsDetailsNewResponse.ExpressInfoBean> info = response.getExpressInfo();
                    for (int i = 0; i < info.size(); i++) {
                        info.get(i).setIsSelect(0);
                    }
                    info.get(position).setIsSelect(1);
                    storestid = response.getExpressInfo().get(position).getStoreStid();
                    adapterDetailsChoice.notifyDataSetChanged();
                    // At quantity 1 the option's own amount is shown directly; otherwise the
                    // server recomputes freight, e.g. count 3 posts buyNum=3 with the new
                    // storestid.
                    if (count != 1) {
                        getFreight();
                    } else {
                        tv_prize.setText(info.get(position).getShipAmount() + "元");
                    }
                }
            });
        } else {
            rl_4.setVisibility(View.GONE);
            tv_prize.setText("包邮");
        }
        // The first option flagged as selected wins; if none is flagged, storestid keeps its
        // earlier value.
        for (int i = 0; response.getExpressInfo() != null && i < response.getExpressInfo().size(); i++) {
            if (response.getExpressInfo().get(i).getIsSelect() == 1) {
                freightMoney = response.getExpressInfo().get(i).getShipAmount() + "元";
                tv_prize.setText(freightMoney);
                storestid = response.getExpressInfo().get(i).getStoreStid();
                break;
            }
        }
        // The threshold row rl_7 stays visible when either threshold is positive; e.g. minweight 5
        // with freenumber 0 shows only baoyou_2, while both at 0 hide the whole row.
        if (response.getMinweight() > 0) {
            rl_7.setVisibility(View.VISIBLE);
            baoyou_2.setVisibility(View.VISIBLE);
            baoyou_2.setText("物流包邮最低" + response.getMinweight() + "件");
        } else {
            baoyou_2.setVisibility(View.GONE);
        }
        if (response.getFreenumber() > 0) {
            rl_7.setVisibility(View.VISIBLE);
            baoyou_1.setVisibility(View.VISIBLE);
            baoyou_1.setText("快递包邮最低" + response.getFreenumber() + "件");
        } else {
            if (baoyou_2.getVisibility() == View.GONE) {
                rl_7.setVisibility(View.GONE);
            } else {
                baoyou_1.setVisibility(View.GONE);
            }
        }
        // The description is loaded now but stays hidden until the detail button is tapped; that
        // button is shown again on every refill.
        webview.loadDataWithBaseURL(null, response.getDescription(), "text/html", "utf-8", null);
        tv_5.setVisibility(View.VISIBLE);
        webview.setVisibility(View.GONE);
    }

    /**
     * Runs once per showData; with no images the banner is hidden and nothing here makes it
     * visible again.
     */
    private void initBanner() {
        if (response.getImageInfo() != null && response.getImageInfo().size() > 0) {
            //设置banner样式
            banner.setBannerStyle(1);
            //设置图片加载器
            banner.setImageLoader(new GlideGoodsImageLoader());
            //设置图片集合
            List<String> images = new ArrayList<>();
            for (int i = 0; i < response.getImageInfo().size(); i++) {
                // Image paths arrive relative and are prefixed with the site host.
                images.add("http://www.shop.example" + response.getImageInfo().get(i).getShowimg());
            }
            banner.setImages(images);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.DepthPage);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(5000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(6);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * A new spec adapter is built on each showData; an empty or null list hides the spec list.
     */
    private void initSpec() {
        List<GoodsDetailsNewResponse.SkuInfoBean> skuInfo = response.getSkuInfo();
        if (skuInfo != null && skuInfo.size() != 0) {
            AdapterGoodsSpec adapterGoodsSpec = new AdapterGoodsSpec(mContext, skuInfo);
            spec.setAdapter(adapterGoodsSpec);
            adapterGoodsSpec.setOnItemCheckLitener(new AdapterGoodsSpec.OnItemCheckListener() {
                @Override
                public void onItemCheckClick(View view, int isLink, int productId) {
                    // Choosing a variant swaps pid and reloads the whole screen, then scrolls back
                    // to the top.
                    pid = productId;
                    initData();
                    scrollview.smoothScrollTo(0, 0);
                }
            });
        } else {
            spec.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Result 999 is the same one the back key and the continue-shopping dialog button
                // return.
                setResult(999);
                finish();
                break;
            // Request code 1001 starts the address picker; onActivityResult matches its result
            // code 1001, not the request code.
            case R.id.rl_3://收货地址
                startActivityForResult(new Intent(mContext, ReceivingAddressActivity.class)
                        .putExtra("flag", "1"), 1001);
                break;
            case R.id.is_ok://确定
                addShopCar();
                break;
            case R.id.tv_4_1://减少数量
                // Steps down by minbuy and falls back to 1 once the subtraction reaches zero or
                // below, e.g. count 10 with minbuy 5 gives 5, then 1; at 1 nothing changes, yet
                // freight is still requested.
                if (count > 1) {
                    if (count - minbuy <= 0) {
                        count = 1;
                    } else {
                        count = count - minbuy;
                    }
                }
                tv_count.setText(count + "");
                getFreight();
                break;
            case R.id.tv_4_2://增加数量
                // With minbuy 1 the count rises by one up to stock; otherwise the first step from
                // 1 jumps to minbuy and later steps add minbuy, refusing when count plus minbuy
                // exceeds stock, e.g. stock 12, minbuy 5: 1 to 5, 5 to 10, then 15 > 12 is
                // refused.
                int stockNum = response.getStockNum();
                if (count < stockNum) {
                    if (minbuy != 1) {
                        if (count + minbuy > stockNum) {
                            ToastHelper.getInstance()._toast("库存不足！");
                            // Leaving the switch here skips both the label update and the freight
                            // request.
                            break;
                        } else {
                            if (count == 1) {
                                count = minbuy;
                            } else {
                                count = count + minbuy;
                            }
                        }
                    } else {
                        count++;
                    }
                } else {
                    ToastHelper.getInstance()._toast("库存不足！");
                }
                tv_count.setText(count + "");
                getFreight();
                break;
            case R.id.tv_5://查看图文详情
                // One-way reveal: the WebView is shown and the button hidden, with nothing here
                // reversing it.
                if (webview.getVisibility() == View.GONE) {
                    webview.setVisibility(View.VISIBLE);
                    tv_5.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Posts the current pid, count, address ids and shipping option id; the loading dialog covers
     * the request.
     */
    private void addShopCar() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "AddMallCart");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("pid", String.valueOf(pid));
        map.put("buyNum", String.valueOf(count));
        if (saidId == -999 && regionid == -999) {
            map.put("said", String.valueOf(response.getAddressInfo().getSaid()));
            map.put("regionid", String.valueOf(response.getAddressInfo().getRegionid()));
        } else {
            map.put("said", String.valueOf(saidId));
            map.put("regionid", String.valueOf(regionid));
        }
        map.put("said", String.valueOf(saidId));
        map.put("regionid", String.valueOf(regionid));
        map.put("storestid", String.valueOf(storestid));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // On success a dialog offers continuing to shop, which finishes with result 999,
                // or opening the cart, which leaves this screen on the stack.
                shopCarNormalCodeResponse = new Gson().fromJson(result, ShopCarNormalCodeResponse.class);
                if (shopCarNormalCodeResponse == null) {
                    return;
                }
                if ("1".equals(shopCarNormalCodeResponse.getCode())) {
                    BaseDialog _baseDialog = new BaseDialog(mContext);
                    _baseDialog.setTitle("提示");
                    _baseDialog.setMessage("加入购物车成功");
                    _baseDialog.setButton("继续选货", "去结算");
                    _baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
                        @Override
                        public void onLeftClick(View view) {
                            if (_baseDialog != null && _baseDialog.isShowing()) {
                                _baseDialog.dismiss();
                            }
                            setResult(999);
                            finish();
                        }
                    });
                    _baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick(View view) {
                            if (_baseDialog != null && _baseDialog.isShowing()) {
                                _baseDialog.dismiss();
                            }
                            startActivity(new Intent(mContext, ShopCarActivity.class).putExtra("flag", 0));
                        }
                    });
                    _baseDialog.show();
                } else {
                    ToastHelper.getInstance()._toast(shopCarNormalCodeResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Runs without the loading dialog, and network errors are ignored, so the old freight label
     * stays on failure.
     */
    private void getFreight() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetProductShipFee");
        map.put("pid", String.valueOf(pid));
        map.put("buyNum", String.valueOf(count));
        map.put("regionid", String.valueOf(regionid));
        map.put("storestid", String.valueOf(storestid));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The local response shadows the field, so the stored detail response is
                // untouched.
                GoodsFreightResponse response = new Gson().fromJson(result, GoodsFreightResponse.class);
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    // Takes the option the server marks as selected; if none is marked, both
                    // freight fields keep their previous values.
                    List<GoodsFreightResponse.ExpressInfoBean> expressInfo = response.getExpressInfo();
                    for (int i = 0; i < expressInfo.size(); i++) {
                        if (expressInfo.get(i).getIsSelect() == 1) {
                            freightMoney = expressInfo.get(i).getShipAmount() + "元";
                            freightMoney_d = expressInfo.get(i).getShipAmount();
                            break;
                        }
                    }
                    // A zero amount shows the free-shipping label instead of "0元".
                    if (freightMoney_d == 0) {
                        tv_prize.setText("包邮");
                    } else {
                        tv_prize.setText(freightMoney);
                    }
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    // Recursively deletes files in dir last modified before the given time; returns how many were deleted
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles can return null on an I/O error; that exception, like any other, is
                // caught below and the count so far is returned.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Children are cleared first because File.delete fails on a directory that
                        // still has entries.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // numDays is compared directly with the millisecond modification time, so it
                    // acts as a cutoff timestamp.
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1001 from the address picker is handled; missing extras give -100, and
        // data is assumed non-null.
        if (resultCode == 1001) {
            regionid = data.getIntExtra("regionid", -100);
            saidId = data.getIntExtra("said", -100);
            tv_address.setText(data.getStringExtra("address"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key finishes with the same 999 result as the back button instead of the default
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(999);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        SampleApplicationLike.getInstance().removeActivity(this);
    }
}
