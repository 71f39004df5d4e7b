/*
 * Shows limited-purchase products in a banner, each with its image, a purchase-limit line, name,
 * store, a struck-through original price and the discount price. Tapping an item requires login
 * and then posts an add-to-cart request for one unit. On success code "1" the app opens that
 * store's page; otherwise it shows the server message as a toast. The list and its size are fixed
 * at construction, and in loop mode getCount reports Integer.MAX_VALUE while positions wrap by
 * modulo of that size.
 */
package com.dorlalia.app.widget.bannerview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.bean.LitmitBanner;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CartMessageReponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitBannerPagerAdapter extends BaseAdapter {
    private Activity context;
    private List<LitmitBanner> banners;
    /**
     * Set once in the constructor, since there is no setter; when it is 0, getView returns the
     * layout without filling it.
     */
    private int size ;
    private boolean isInfiniteLoop;
    private LayoutInflater inflater;

    public LimitBannerPagerAdapter(Activity context, List<LitmitBanner> banners) {
        this.context = context;
        this.banners = banners;
        if(banners != null){
            this.size = banners.size();
        }
        isInfiniteLoop = false;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : banners.size();
    }

    private int getPosition(int position) {
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_banner_center, null);
        }
        if(size>0){
            ImageView imageView = (ImageView)  BaseViewHolder.get(view, R.id.bannerImage);
            // A placeholder shows while loading and the image is center-cropped to the view.
            Glide.with(context).load("http://www.shop.example" + banners.get(getPosition(position)).getPicNormal()).
                    centerCrop().dontAnimate().error(R.drawable.defaut_image).placeholder(R.drawable.defaut_image)
                    .into(imageView);
            if(!ListUtils.isEmpty(banners)){
                TextView limitNum = (TextView) BaseViewHolder.get(view, R.id.limitNum);
                String  limit ;
                // A limit of "-1" or "0" displays the fixed no-limit text; any other value, such
                // as "3", is embedded in HTML so that Html.fromHtml renders the number in red
                // between the limit words.
                if(("-1").equals(banners.get(getPosition(position)).getLimitNum())||("0").equals(banners.get(getPosition(position)).getLimitNum())){
                    limit ="不限购";
                }else{
                    limit ="限购 <font  color='#FF0000'>"+banners.get(getPosition(position)).getLimitNum()+"</font> 份";
                }
                limitNum.setText(Html.fromHtml(limit));

                TextView goodName = (TextView) BaseViewHolder.get(view, R.id.goodName);
                goodName.setText(banners.get(getPosition(position)).getName());

                TextView message = (TextView) BaseViewHolder.get(view, R.id.storeName);
                message.setText(banners.get(getPosition(position)).getStoreName());

                TextView cost = (TextView) BaseViewHolder.get(view,R.id.cost);
                cost.setText("￥"+banners.get(getPosition(position)).getCost());
                // ORing in the strike-through flag keeps the paint's other flags, and repeated
                // calls on a recycled view leave it set.
                cost.getPaint().setFlags(cost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView discount = (TextView) BaseViewHolder.get(view, R.id.discount);
                discount.setText("￥"+banners.get(getPosition(position)).getDiscount());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login, only the login dialog is shown and no request is sent.
                        if(!UserUitls.validateLogin()){
                            DialogManager.showLoginDialog(context,"是否立即登录");
                        }else{
                            if(getPosition(position)>=0||getPosition(position)<=banners.size()-1){
                                String storeId  =banners.get(getPosition(position)).getShid();
                                String goodsId = banners.get(getPosition(position)).getGoodid();
                                // The add-to-cart request always uses spec id "0" and quantity
                                // "1".
                                String  spId="0";
                                String goodsNum = "1";
                                AddCart(storeId,goodsId,spId,goodsNum);
                            }

                        }
                    }
                });
            }


        }

        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public LimitBannerPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public LitmitBanner getItem(int position) {
        return banners.get(getPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 加入购物车，成功后跳转到店铺页
     */
    private void AddCart(final String storeId, String goodsId, String spId, String goodsNum) {
        // The action parameter picks the server operation; the user id comes from the current
        // login.
        Map<String, String> map = new HashMap<>();
        map.put("action", "AddCart");
        map.put("storeId", storeId);
        map.put("userId", UserUitls.getUserId());
        map.put("goodsId", goodsId);
        map.put("spId", spId);
        map.put("goodsNum", goodsNum);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx",map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // The response body is parsed with Gson; if parsing yields null, nothing is shown.
                CartMessageReponse reponse = gson.fromJson(result, CartMessageReponse.class);
                if(reponse!=null){
                    // The captured store id lets a successful add open the store the item belongs
                    // to.
                    if(TextUtils.equals(("1"),reponse.getCode())){
                        Intent data = new Intent();
                        data.setClass(context, StoreActivity.class);
                        data.putExtra("storeId",storeId);
                        context.startActivity(data);
                    }else{
                        ToastHelper.getInstance()._toast(reponse.getMessage());
                    }
                }

            }

            @Override
            public void onError(Throwable ex) {
                // Transport failures get a fixed network-error toast instead of a server message.
                ToastHelper.getInstance()._toast("加入购物车失败，请检查网络");
            }
        });
    }
}
