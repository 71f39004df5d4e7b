/*
 * Shows one product's detail screen: it fetches the product by the id from the launching intent,
 * then fills the banner, prices, quantity controls, web description and share data, and finally
 * loads the store's cart to drive the checkout bar. Cart changes go through AddCart for the first
 * unit and SetCartNum for later changes. Their success callbacks update the quantity label, send a
 * broadcast, update the main screen's badge and call plus() or minus(), which adjust the badge and
 * refetch the store cart. The detail response, the cart response, storeId, SENDPRICE and the cart
 * id kept in goodNum's tag are shared by these callbacks. storeId and the cart exist only after
 * the detail request succeeds, so most click paths first check for a null response.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.GoodSdetailsResponse;
import com.dorlalia.app.bean.ItemBanner;
import com.dorlalia.app.bean.ItemStoreCart;
import com.dorlalia.app.cn.BaseShare;
import com.dorlalia.app.cn.ShareData;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CartMessageReponse;
import com.dorlalia.app.response.GoodStantListResponse;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.response.StoreCartResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.web.GoodsDetailsWebClient;
import com.dorlalia.app.web.GoodsJavascriptInterface;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.NoHorizontalScrollView;
import com.dorlalia.app.widget.PopupOrderCartDetail;
import com.dorlalia.app.widget.PopupOrderSpeDetail;
import com.dorlalia.app.widget.bannerview.ImagePagerDetailsAdapter;
import com.dorlalia.app.widget.bannerview.ViewFlow;
import com.dorlalia.app.widget.toprightmenu.MenuItem;
import com.dorlalia.app.widget.toprightmenu.TopRightMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:商品详情页面
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener, NoHorizontalScrollView.ScrollViewListener {
    /**
     * Scroll container; the activity registers itself as its scroll listener, but onScrollChanged
     * does nothing.
     */
    private NoHorizontalScrollView body;
    /**
     * Notice text that replaces the cart bar, either when the store is resting or when the viewer
     * owns the store.
     */
    private TextView isRest;
    private TextView btnPay;                     //去结算
    private TextView sendPrice;                 //起送价
    private TextView allPrice;                     //结算总价
    private ImageView cartImage;
    /**
     * Cart badge count; plus() and minus() parse its text as an int, so it must hold digits
     * whenever they run.
     */
    private TextView goodCount;             //购物车商品数量
    /**
     * Hidden or shown together with llCart, depending on whether buying is allowed.
     */
    private LinearLayout llOption;
    private RelativeLayout llCart;
    private View line;

    //主体内容
    private TextView goodsName;                    //商品名称
    private TextView saleNum;                    //商品销量
    private TextView goodsPrice;                    //商品价格
    private TextView goodsOldPrice;
    private ViewFlow bannerView;                     //商品详情轮播图
    private TextView evalRate;                    //商品好评率
    /**
     * This product's quantity in the cart; its tag holds the cart id string that SetCartNum needs,
     * and AddCart replaces that tag after a first add.
     */
    private TextView goodNum;                    //常规商品
    private Button btnMinus;                    //常规减按钮
    private Button btnPlus;                    //常规加按钮
    private TextView spec;                    //常规商品规格选型
    private WebView webView;                    //商品详情web
    private RelativeLayout btnEval;

    private ImageView btnShare;

    /**
     * Null until the detail request succeeds; btnPlus and btnShare check it, and the favorite
     * calls flip its isFav value in place.
     */
    private GoodSdetailsResponse goodSdetailsResponse;

    /**
     * Latest store cart, replaced on every getStoreCart reply; null before the first reply, so
     * btnPay and cartImage guard on it.
     */
    private StoreCartResponse response;

    private TopRightMenu mTopRightMenu;

    /**
     * Built in the detail callback; the share menu item does nothing while it is still null.
     */
    private ShareData shareData;

    /**
     * Minimum order total parsed from the send price; it stays 0 when delivery is unsupported, and
     * getStoreCart handles that case by text instead.
     */
    private double SENDPRICE;

    /**
     * goodsId comes from the intent extra "goodId"; storeId is filled only from the detail
     * response.
     */
    private String goodsId, storeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        //实现沉浸式状态栏核心代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//大于4.4版本的才有效
            Window window = getWindow();
            // Translucent status bar is only requested on API 19 and above.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        goodsId = getIntent().getStringExtra("goodId");
        initView();
        // Runs after initView because the callback writes straight into the bound views.
        GetGoodsDetail();
    }


    private void initView() {
        body = (NoHorizontalScrollView) findViewById(R.id.body);
        body.setScrollViewListener(this);
        isRest = (TextView) findViewById(R.id.isRest);
        llCart = (RelativeLayout) findViewById(R.id.llCart);
        llOption = (LinearLayout) findViewById(R.id.llOption);
        // Reports RESULT_OK to the caller before finishing.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_OK);
                GoodsDetailsActivity.this.finish();
            }
        });
        btnShare = (ImageView) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        bannerView = (ViewFlow) findViewById(R.id.bannerView);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        // Banner height is 0.87 of the screen width, e.g. a 1080 px wide screen gives (int) 939.6
        // = 939 px; the params object is changed in place.
        linearParams.height=(int) (ScreenUtils.getScreenWidth(this)*0.87);

        goodsName = (TextView) findViewById(R.id.goodsName);
        saleNum = (TextView) findViewById(R.id.saleNum);
        goodsPrice = (TextView) findViewById(R.id.goodsPrice);
        goodsOldPrice = (TextView) findViewById(R.id.goodsOldPrice);
        //中划线
        goodsOldPrice.getPaint().setFlags(goodsOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //抗锯齿
        goodsOldPrice.getPaint().setAntiAlias(true);
        evalRate = (TextView) findViewById(R.id.evalRate);
        goodNum = (TextView) findViewById(R.id.goodsNum);

        btnMinus = (Button) findViewById(R.id.btnMinus);
        btnMinus.setOnClickListener(this);

        btnPlus = (Button) findViewById(R.id.btnPlus);
        btnPlus.setOnClickListener(this);

        spec = (TextView) findViewById(R.id.spec);
        spec.setOnClickListener(this);

        goodCount = (TextView) findViewById(R.id.cartGoodsNum);
        sendPrice = (TextView) findViewById(R.id.sendPrice);
        allPrice = (TextView) findViewById(R.id.allPrice);

        btnPay = (TextView) findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);

        line = findViewById(R.id.line);
        cartImage = (ImageView) findViewById(R.id.cartImage);
        cartImage.setOnClickListener(this);

        btnEval = (RelativeLayout) findViewById(R.id.btnEval);
        btnEval.setOnClickListener(this);

        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        // Images load automatically only on API 19 and above; on older versions automatic image
        // loading is turned off.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        // Cache and history are cleared so each opening starts with no previous page state.
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setSaveEnabled(true);

        //隐藏垂直和水平滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Exposes GoodsJavascriptInterface to page scripts under the name "imagelistner"; this
        // depends on JavaScript being enabled just above.
        webView.addJavascriptInterface(new GoodsJavascriptInterface(this), "imagelistner");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，总是从网络加载
        webView.setWebViewClient(new GoodsDetailsWebClient(webView));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Loads an empty page before destroying, so the current content is dropped first.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

        if (webView != null)
            webView.destroy();
    }

    @Override
    public void onScrollChanged(NoHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {

    }


    private void initBanner(List<ItemBanner> paths) {
        if (!ListUtils.isEmpty(paths)) {
            bannerView.setVisibility(View.VISIBLE);
            ImagePagerDetailsAdapter adapter = new ImagePagerDetailsAdapter(this, paths);
            // Looping only makes sense with two or more images; a single image stays fixed.
            if (paths.size() > 1) {
                adapter.setInfiniteLoop(true);
            } else {
                adapter.setInfiniteLoop(false);
            }
            bannerView.setAdapter(adapter);
            //设置自动播放
            bannerView.setmSideBuffer(paths.size()); // 实际图片张数，
            bannerView.setTimeSpan(5000);//自动播放时间间隔
            // Starts far into the looped range at a multiple of the image count, e.g. 3 images
            // give position 3000, so the user can also swipe backwards.
            bannerView.setSelection(paths.size() * 1000); // 设置初始位置
            bannerView.startAutoFlowTimer();
        } else {
            // A null or empty list hides the banner entirely.
            bannerView.setVisibility(View.GONE);
        }
    }


    public void GetGoodsDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetGoodsDetail");
        map.put("userId", UserUitls.getUserId());
        map.put("goodsId", goodsId);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map,
                new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // Parses before the empty check, and any code other than "1" leaves the
                        // whole screen unchanged.
                        goodSdetailsResponse = new Gson().fromJson(result, GoodSdetailsResponse.class);
                        if (!TextUtils.isEmpty(result) && "1".equals(goodSdetailsResponse.getCode())) {
                            initBanner(goodSdetailsResponse.getBannerList());

                            shareData = new ShareData();
                            shareData.setTitle(goodSdetailsResponse.getGoodsName());
                            shareData.setComment("");
                            shareData.setContent("这货真不孬，不管你信不信反正我信了！");
                            shareData.setShareUrl("http://www.shop.example/m/goods/goodsDetails.aspx?Id=" + goodsId + "&shareId=" + UserUitls.getUserId());
                            // The share image is the first banner's normal picture, prefixed with
                            // the site host; a default share picture is used when the list is
                            // empty or that path is empty.
                            if (!ListUtils.isEmpty(goodSdetailsResponse.getBannerList())) {
                                if (TextUtils.isEmpty(goodSdetailsResponse.getBannerList().get(0).getPicNormal())) {
                                    shareData.setLinkUrl("http://www.shop.example/m/image/sharePic.png");
                                } else {
                                    shareData.setLinkUrl("http://www.shop.example" + goodSdetailsResponse.getBannerList().get(0).getPicNormal());
                                }
                            } else {
                                shareData.setLinkUrl("http://www.shop.example/m/image/sharePic.png");
                            }

                            goodsName.setText(goodSdetailsResponse.getGoodsName());
                            saleNum.setText("销量 " + goodSdetailsResponse.getSaleNum());
                            goodsPrice.setText("￥" + goodSdetailsResponse.getGoodsPrice());
                            // An empty old price counts as 0, and 0 hides it, e.g. "0.00" parses
                            // to 0.0 and is hidden; a non-numeric value would throw
                            // NumberFormatException.
                            if (Double.parseDouble(TextUtils.isEmpty(goodSdetailsResponse.getGoodsOldPrice()) ? "0" : goodSdetailsResponse.getGoodsOldPrice()) == 0) {
                                //无旧价
                                goodsOldPrice.setVisibility(View.GONE);
                            } else {
                                goodsOldPrice.setVisibility(View.VISIBLE);
                                goodsOldPrice.setText("￥" + goodSdetailsResponse.getGoodsOldPrice());
                            }

                            evalRate.setText("(好评率" + goodSdetailsResponse.getEvalRate() + ")");
                            //IsSku不为0时有SKU，3个按钮隐藏，显示规格选择
                            btnMinus.setVisibility(TextUtils.equals("0", goodSdetailsResponse.getIsSku()) ? View.VISIBLE : View.GONE);
                            btnPlus.setVisibility(TextUtils.equals("0", goodSdetailsResponse.getIsSku()) ? View.VISIBLE : View.GONE);
                            goodNum.setVisibility(TextUtils.equals("0", goodSdetailsResponse.getIsSku()) ? View.VISIBLE : View.GONE);
                            spec.setVisibility(TextUtils.equals("0", goodSdetailsResponse.getIsSku()) ? View.GONE : View.VISIBLE);

                            // The quantity text must be numeric, because btnPlus and SetCartNum
                            // parse it.
                            goodNum.setText(goodSdetailsResponse.getCartGoodsNum());
                            //购物车id默认绑定
                            goodNum.setTag(goodSdetailsResponse.getCartId());

                            // If the send price contains the no-delivery text, only that text is
                            // shown and SENDPRICE keeps its previous value.
                            if (goodSdetailsResponse.getSendPrice().contains("不支持配送")) {
                                sendPrice.setText("不支持配送");
                            } else {
                                sendPrice.setText(goodSdetailsResponse.getSendPrice() + "元起送");
                                // For example, "20" sets SENDPRICE to 20.0, which getStoreCart
                                // compares with the cart total.
                                SENDPRICE = Double.parseDouble(TextUtils.isEmpty(goodSdetailsResponse.getSendPrice()) ? "0" : goodSdetailsResponse.getSendPrice());
                            }

                            storeId = goodSdetailsResponse.getStoreId();
                            // The cart request needs storeId, so it is only sent once the detail
                            // reply has set it.
                            getStoreCart();

                            // The description page path comes from the remark field.
                            webView.loadUrl("https://www.shop.example" + goodSdetailsResponse.getRemark());

                            // A tag2 of "0" hides the send-price text; any other non-empty value
                            // repeats the send-price handling and makes the text visible again.
                            if (!TextUtils.isEmpty(goodSdetailsResponse.getTag2())) {
                                if ("0".equals(goodSdetailsResponse.getTag2())) {
                                    sendPrice.setVisibility(View.GONE);
                                } else {
                                    if (goodSdetailsResponse.getSendPrice().contains("不支持配送")) {
                                        sendPrice.setText("不支持配送");
                                    } else {
                                        sendPrice.setVisibility(View.VISIBLE);
                                        sendPrice.setText(goodSdetailsResponse.getSendPrice() + "元起送");
                                        SENDPRICE = Double.parseDouble(TextUtils.isEmpty(goodSdetailsResponse.getSendPrice()) ? "0" : goodSdetailsResponse.getSendPrice());
                                    }
                                }
                            }

                            // Viewing one's own store's product blocks buying: the notice is shown
                            // and both cart bars are hidden.
                            if (UserUitls.getUserId().equals(goodSdetailsResponse.getStoreUser())) {
                                isRest.setText("无法购买自己店铺的商品");
                                isRest.setVisibility(View.VISIBLE);
                                llCart.setVisibility(View.GONE);
                                llOption.setVisibility(View.GONE);
                            } else {
                                isRest.setText("商家休息中");
                                // An isRest of "0" shows the resting notice and "1" shows the cart
                                // bars; any other value hides all three.
                                isRest.setVisibility("0".equals(goodSdetailsResponse.getIsRest()) ? View.VISIBLE : View.GONE);
                                llCart.setVisibility("1".equals(goodSdetailsResponse.getIsRest()) ? View.VISIBLE : View.GONE);
                                llOption.setVisibility("1".equals(goodSdetailsResponse.getIsRest()) ? View.VISIBLE : View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ToastHelper.getInstance()._toast("商品详情加载失败，请检查网络后重试");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnPay:
                // Builds the id list from the last fetched cart; an empty cart gives an empty
                // string, so no order screen opens.
                if (response != null) {
                    String ids = getJsonPay(response.getGoodsList());
                    if (!TextUtils.isEmpty(ids)) {
                        intent = new Intent(this, ConfirmOrder.class);
                        intent.putExtra("ids", ids);
                        intent.putExtra("storeId", storeId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.spec:
                // Spec selection needs a logged-in user, because the request is tied to the user
                // id.
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(this, "是否立即登录");
                    return;
                }
                Map<String, String> aMap = new HashMap<>();
                aMap.put("action", "GetSpidList");
                aMap.put("storeId", storeId);
                aMap.put("userId", UserUitls.getUserId());
                aMap.put("goodsId", goodsId);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", aMap, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        GoodStantListResponse response = new Gson().fromJson(result, GoodStantListResponse.class);
                        // On success the cart bar turns grey and the spec popup opens; its
                        // callbacks go through speListener to minus() and plus().
                        if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                            llCart.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            new PopupOrderSpeDetail(GoodsDetailsActivity.this, response, llCart).setInfoListener(speListener, storeId);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                    }
                });
                break;
            case R.id.btnMinus:
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(this, "是否立即登录");
                    return;
                }
                // SetCartNum does nothing when no cart id is bound, i.e. when the product is not
                // yet in the cart.
                SetCartNum(false);
                break;
            case R.id.btnPlus:
                if (goodSdetailsResponse != null) {
                    if (!UserUitls.validateLogin()) {
                        DialogManager.showLoginDialog(this, "是否立即登录");
                        return;
                    }
                    // A limit (xgCount) of 0 means no purchase limit, so stock is the cap;
                    // otherwise the limit caps it, e.g. limit 2 with 2 in the cart makes 3 > 2 and
                    // shows a toast.
                    int num = Integer.parseInt(goodNum.getText().toString());
                    if (goodSdetailsResponse.getXgCount() == 0) {
                        if (num + 1 > goodSdetailsResponse.getStock()) {
                            ToastHelper.getInstance()._toast("库存不足");
                            return;
                        }
                    } else {
                        if (num + 1 > goodSdetailsResponse.getXgCount()) {
                            ToastHelper.getInstance()._toast("此商品限购" + goodSdetailsResponse.getXgCount() + "份");
                            return;
                        }
                    }

                    // A quantity of 0 means no cart line exists yet, so AddCart creates one with
                    // spec id "0" and one unit; otherwise the existing line is raised by one.
                    if (num == 0) {
                        AddCart(storeId, goodsId, "0", "1");
                    } else {
                        SetCartNum(true);
                    }
                }
                break;
            case R.id.btnEval:
                intent = new Intent(this, GoodsDetailsEvalActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                break;
            case R.id.cartImage:
                // The cart popup opens only when the last fetched cart has goods; its callbacks go
                // through cartListener.
                if (response != null && !ListUtils.isEmpty(response.getGoodsList())) {
                    llCart.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    new PopupOrderCartDetail(this, response, llCart).setInfoListener(cartListener, storeId);
                }
                break;

            case R.id.btnShare:
                // The favorite icon and label are chosen from isFav when the menu is built, so a
                // toggle shows only the next time the menu opens.
                if (goodSdetailsResponse != null) {
                    mTopRightMenu = new TopRightMenu(this);

                    mTopRightMenu
                            .setHeight(320)
                            .setWidth(320)
                            .showIcon(true)
                            .dimBackground(false)
                            .needAnimationStyle(true)
                            .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                            .addMenuItem(new MenuItem("0".equals(goodSdetailsResponse.getIsFav()) ? R.drawable.collect : R.drawable.collect_red,  "0".equals(goodSdetailsResponse.getIsFav()) ? "收藏商品" : "已收藏"))
                            .addMenuItem(new MenuItem(R.drawable.share, "分享商品"))
                            .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(int position) {
                                    switch (position) {
                                        case 0://收藏或者取消收藏

                                            if (!UserUitls.validateLogin()) {
                                                DialogManager.showLoginDialog(GoodsDetailsActivity.this, "是否立即登录");
                                                return;
                                            }

                                            // The same menu item adds or cancels the favorite,
                                            // depending on the current isFav.
                                            if ("0".equals(goodSdetailsResponse.getIsFav())) {
                                                AddUserFav();
                                            } else {
                                                CancelFav();
                                            }
                                            break;

                                        case 1://分享
                                            if (shareData != null) {
                                                BaseShare.initSharePop(GoodsDetailsActivity.this, R.layout.activity_goods_details, shareData);
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            })
                            .showAsDropDown(btnShare, -125, 0);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Quantity changes made in the spec popup update the badge and refetch the cart through
     * minus() and plus().
     */
    PopupOrderSpeDetail.SpeListener speListener = new PopupOrderSpeDetail.SpeListener() {

        @Override
        public void speMinus() {
            minus();
        }

        @Override
        public void spePlus() {
            plus();
        }
    };

    /**
     * Same routing for the cart popup; a deletion only refetches the cart, because the server
     * already holds the new state.
     */
    PopupOrderCartDetail.SpeListener cartListener = new PopupOrderCartDetail.SpeListener() {

        @Override
        public void cartMinus() {
            minus();
        }

        @Override
        public void cartPlus() {
            plus();
        }

        @Override
        public void delCart() {
            getStoreCart();
        }
    };

    /**
     * Joins the cart line ids with a trailing comma, e.g. ids 5 and 8 give "5,8,"; an empty list
     * gives "".
     */
    public String getJsonPay(List<ItemStoreCart> getGoodsList) {
        StringBuffer sb = new StringBuffer();
        for (ItemStoreCart good : getGoodsList) {
            sb.append(good.getId() + ",");
        }
        return sb.toString();
    }

    private void AddUserFav() {

        Map<String, String> aMap = new HashMap<>();
        aMap.put("action", "AddUserFav");
        aMap.put("userId", UserUitls.getUserId());
        aMap.put("itemId", goodsId);
        aMap.put("itemName", goodsName.getText().toString());
        aMap.put("favType", "1");
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", aMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    // Success marks the product as a favorite locally, so the next menu shows the
                    // collected state.
                    goodSdetailsResponse.setIsFav("1");
                }
                // The server message is toasted for any non-empty reply, success or not.
                if (!TextUtils.isEmpty(result)) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex) {
            }
        });

    }

    private void CancelFav() {

        Map<String, String> aMap = new HashMap<>();
        aMap.put("action", "CancelFav");
        aMap.put("userId", UserUitls.getUserId());
        aMap.put("itemId", goodsId);
        aMap.put("favType", "1");
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", aMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    // Success clears the local favorite flag, which mirrors AddUserFav.
                    goodSdetailsResponse.setIsFav("0");
                }
                if (!TextUtils.isEmpty(result)) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex) {
            }
        });

    }

    /**
     * Refreshes the checkout bar from the server: total price, badge count and whether checkout is
     * enabled.
     */
    private void getStoreCart() {

        Map<String, String> map = new HashMap<>();
        map.put("action", "GetStoreCart");
        map.put("storeId", storeId);
        map.put("userId", UserUitls.getUserId());

        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // Replaces the shared cart response even when the reply code is not "1".
                response = gson.fromJson(result, StoreCartResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    allPrice.setText("￥" + response.getAllPrice());
                    int count = 0;
                    // A cart count of "0" hides the badge and leaves count at 0, which disables
                    // checkout below.
                    if (!TextUtils.equals("0", response.getCartNum())) {
                        goodCount.setVisibility(View.VISIBLE);
                        goodCount.setText(response.getCartNum());
                        count = Integer.parseInt(response.getCartNum());
                    } else {
                        goodCount.setVisibility(View.GONE);
                    }

                    // Checkout turns red and enabled only if the cart is non-empty and either
                    // delivery is unsupported or the total reaches SENDPRICE, e.g. SENDPRICE 20
                    // with total "15.5" stays grey and disabled.
                    if (count > 0) {
                        if (goodSdetailsResponse.getSendPrice().contains("不支持配送")) {
                            goodCount.setVisibility(View.VISIBLE);
                            btnPay.setBackgroundResource(R.color.app_red);
                            btnPay.setTextColor(Color.parseColor("#FFFFFF"));
                            btnPay.setEnabled(true);
                        } else {
                            if (Double.parseDouble(TextUtils.isEmpty(response.getAllPrice()) ? "0" : response.getAllPrice()) >= SENDPRICE) {
                                goodCount.setVisibility(View.VISIBLE);
                                btnPay.setBackgroundResource(R.color.app_red);
                                btnPay.setTextColor(Color.parseColor("#FFFFFF"));
                                btnPay.setEnabled(true);
                            } else {
                                goodCount.setVisibility(View.VISIBLE);
                                btnPay.setBackgroundColor(Color.parseColor("#DBDBDB"));
                                btnPay.setTextColor(Color.parseColor("#999999"));
                                btnPay.setEnabled(false);
                            }
                        }
                    } else {
                        // An empty cart hides the badge and greys out checkout.
                        goodCount.setVisibility(View.GONE);
                        btnPay.setBackgroundColor(Color.parseColor("#DBDBDB"));
                        btnPay.setTextColor(Color.parseColor("#999999"));
                        btnPay.setEnabled(false);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastHelper.getInstance()._toast("购物车信息加载失败，请检查网络后重试");
            }
        });

    }


    /**
     * Adds goodsNum units of a product and spec to the user's cart in the given store; btnPlus
     * calls it only when the quantity shown is 0.
     */
    private void AddCart(String storeId, String goodsId, String spId, String goodsNum) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "AddCart");
        map.put("userId", UserUitls.getUserId());
        map.put("storeId", storeId);
        map.put("userId", UserUitls.getUserId());
        map.put("goodsId", goodsId);
        map.put("spId", spId);
        map.put("goodsNum", goodsNum);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                CartMessageReponse reponse = gson.fromJson(result, CartMessageReponse.class);
                // On code "1" the quantity label goes up by one and the new cart id is bound, so
                // later presses go through SetCartNum.
                if (reponse != null) {
                    if (TextUtils.equals("1", reponse.getCode())) {
                        int num = Integer.parseInt(goodNum.getText().toString());
                        goodNum.setText(String.valueOf(num + 1));
                        goodNum.setTag(reponse.getCartId());

                        // The main screen is reached through a static instance, which may be null;
                        // it updates the badge at index 2 with the cart's total count.
                        if (MainActivity.instance != null) {
                            MainActivity.instance.showMessage(2, reponse.getCartAllCount());
                        }

                        // This broadcast action, carrying regId, tells receivers that the store
                        // cart changed.
                        Intent i = new Intent();
                        i.setAction("send_broadcast_updata_store_index");
                        i.putExtra("regId", UserUitls.getRegId());
                        sendBroadcast(i);
                        // Bumps the badge right away, then getStoreCart replaces it with the
                        // server value.
                        plus();
                    } else {
                        // A failure code shows the server's message and leaves the label
                        // unchanged.
                        ToastHelper.getInstance()._toast(reponse.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastHelper.getInstance()._toast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 修改购物车数量
     *
     * @param isPlus 是否加一，否则减一
     */
    private void SetCartNum(final boolean isPlus) {
        //不为空，即有购物车
        if (!TextUtils.isEmpty((String) goodNum.getTag())) {
            // Works out the absolute target quantity: plus adds one, and minus never goes below 0,
            // e.g. 1 becomes 0 and 0 stays 0.
            int num = Integer.parseInt(goodNum.getText().toString());
            final Map<String, String> map = new HashMap<>();
            map.put("action", "SetCartNum");
            map.put("cartId", (String) goodNum.getTag());
            map.put("userId", UserUitls.getUserId());
            if (isPlus) {
                num++;
            } else {
                if (num - 1 < 1) {
                    num = 0;
                } else {
                    num--;
                }
            }
            // The server receives the new total quantity, not a change.
            map.put("goodNum", String.valueOf(num));

            Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    CartMessageReponse reponse = new Gson().fromJson(result, CartMessageReponse.class);
                    if (reponse != null && TextUtils.equals("1", reponse.getCode())) {
                        // Plus writes back the value that was sent; minus works the value out
                        // again from the current label with the same floor at 0.
                        int num = Integer.parseInt(goodNum.getText().toString());
                        //如果加操作
                        if (isPlus) {
                            goodNum.setText(map.get("goodNum"));
                            plus();
                        } else {
                            if (num - 1 < 1) {
                                num = 0;
                            } else {
                                num--;
                            }
                            goodNum.setText(String.valueOf(num));
                            // The badge is lowered locally, and then minus() refetches the cart.
                            minus();
                        }

                        // Same change broadcast as in AddCart, so receivers refresh after either
                        // path.
                        Intent i = new Intent();
                        i.setAction("send_broadcast_updata_store_index");
                        i.putExtra("regId", UserUitls.getRegId());
                        sendBroadcast(i);

                        if (MainActivity.instance != null) {
                            MainActivity.instance.showMessage(2, reponse.getCartAllCount());
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ToastHelper.getInstance()._toast("网络异常，请稍后重试");
                }
            });
        }
    }

    /**
     * 购物车加一
     */
    public void plus() {
        // Increments the badge locally and enables checkout at once; the getStoreCart that follows
        // reapplies the server count and the minimum-order rule.
        int count = Integer.parseInt(goodCount.getText().toString());
        count = count + 1;
        goodCount.setText(String.valueOf(count));
        goodCount.setVisibility(View.VISIBLE);
        btnPay.setBackgroundResource(R.color.app_red);
        btnPay.setTextColor(Color.parseColor("#FFFFFF"));
        btnPay.setEnabled(true);

        getStoreCart();
    }

    private void minus() {
        // A count of 0 or below hides the badge and greys out checkout; a positive count only
        // re-enables it.
        int count = Integer.parseInt(goodCount.getText().toString());
        count = count - 1;
        if (count > 0) {
            goodCount.setVisibility(View.VISIBLE);
            goodCount.setText(String.valueOf(count));
            btnPay.setEnabled(true);
        } else {
            goodCount.setVisibility(View.GONE);
            btnPay.setBackgroundColor(Color.parseColor("#DBDBDB"));
            btnPay.setTextColor(Color.parseColor("#999999"));
            btnPay.setEnabled(false);
        }

        // Always refetches, so the server state replaces the local estimate.
        getStoreCart();
    }


}
