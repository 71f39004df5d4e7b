/*
 * Shows limited-sale goods in a ListView and lets a tap add one unit of a good to the cart.
 * getView fills each row from a LitmitBanner: image, purchase limit, name, store, a struck-through
 * original price, a discounted price, and a marker whose color follows isRed. A tap acts only when
 * isRed is "1" and the user is logged in; it then posts an AddCart request. On a success code it
 * opens the store screen for that item's store; otherwise it toasts the server message or a
 * network error.
 */
package com.dorlalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.dorlalia.app.bean.LitmitBanner;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CartMessageReponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanicAdapter extends BaseAdapter {

    /**
     * Passed to DialogManager.showLoginDialog and used to start StoreActivity after a successful
     * add.
     */
    private Activity context;

    private List<LitmitBanner> banners;

    private LayoutInflater inflater;

    public PanicAdapter(Activity context) {

        this.context = context;

        inflater = LayoutInflater.from(context);

        banners = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference, so loadMore then appends into that same list.
     */
    public void setList(List<LitmitBanner> banners) {

        this.banners = banners;

        notifyDataSetChanged();
    }

    public void loadMore(List<LitmitBanner> banners) {

        this.banners.addAll(banners);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return banners.size();
    }

    @Override
    public LitmitBanner getItem(int position) {

        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_panic_view, parent, false);
        }

        ImageView bannerImage = BaseViewHolder.get(convertView, R.id.bannerImage);

        Glide.with(context).load("http://www.mall.example" + banners.get(position).getPicNormal()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(bannerImage);

        TextView limitNum = BaseViewHolder.get(convertView, R.id.limitNum);

        String limitNum2 = "";

        // A limit of "-1" or "0" means no limit; any other value is wrapped in a red font tag,
        // e.g. "5" renders as the limit text with 5 in red.
        if ("-1".equals(banners.get(position).getLimitNum()) || "0".equals(banners.get(position).getLimitNum())) {

            limitNum2 = "不限购";
        } else {

            limitNum2 = "限购 " + "<font " + " color=" + "'#FF0000'" + ">" + banners.get(position).getLimitNum() + "</font>" + " 份";
        }

        // Html.fromHtml turns the font tag into styled text; the plain no-limit text passes
        // through unchanged.
        limitNum.setText(Html.fromHtml(limitNum2));

        TextView goodName = BaseViewHolder.get(convertView, R.id.goodName);

        goodName.setText(banners.get(position).getName());

        TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);

        storeName.setText(banners.get(position).getStoreName());

        TextView cost = BaseViewHolder.get(convertView, R.id.cost);

        cost.setText("￥" + banners.get(position).getCost());

        // ORs the strike-through flag into the paint's existing flags so other flags stay set; the
        // flag persists on a recycled view, which matches since every row sets it.
        cost.getPaint().setFlags(cost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        TextView discount = BaseViewHolder.get(convertView, R.id.discount);

        discount.setText("￥" + banners.get(position).getDiscount());

        TextView textView7 = BaseViewHolder.get(convertView, R.id.textView7);

        // "0" gives a grey marker; any other value, including null, gives red, though only "1"
        // lets a tap do anything.
        if ("0".equals(getItem(position).getIsRed())) {

            textView7.setBackgroundColor(Color.parseColor("#B5B5B5"));
        } else {

            textView7.setBackgroundColor(Color.parseColor("#CC0000"));
        }

        // Sets a new listener on each bind so it captures this row's position, replacing any
        // listener from the view's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ("1".equals(getItem(position).getIsRed())) {

                    if (!UserUitls.validateLogin()) {

                        DialogManager.showLoginDialog(context, "是否立即登录");
                    } else {

                        // Repeats the isRed check made above, so the cart call runs only when
                        // isRed is "1" and the login check passes.
                        if ("1".equals(getItem(position).getIsRed())) {

                            String storeId = banners.get(position).getShid();
                            String goodsId = banners.get(position).getGoodid();
                            // Fixed spec id "0" and quantity "1": a tap always adds a single unit
                            // with no spec choice.
                            String spId = "0";
                            String goodsNum = "1";

                            AddCart(storeId, goodsId, spId, goodsNum);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    private void AddCart(final String storeId, final String goodsId, final String spId, final String goodsNum) {

        Map<String, String> params = new HashMap<>();

        params.put("action", "AddCart");

        params.put("storeId", storeId);

        params.put("userId", UserUitls.getUserId());

        params.put("goodsId", goodsId);

        params.put("spId", spId);

        params.put("goodsNum", goodsNum);

        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {

                Gson gson = new Gson();

                CartMessageReponse response = gson.fromJson(result, CartMessageReponse.class);

                // A null parse result, such as from an empty reply, is ignored with no message.
                if (response != null) {

                    // Code "1" counts as success and opens StoreActivity with the store id
                    // captured from the tap; any other code shows the server's message.
                    if (TextUtils.equals("1", response.getCode())) {

                        Intent intent1 = new Intent();

                        intent1.setClass(context, StoreActivity.class);

                        intent1.putExtra("storeId", storeId);

                        context.startActivity(intent1);
                    } else {

                        ToastHelper.getInstance()._toast(response.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

                // Network or request failures show a fixed toast asking the user to check the
                // network and retry.
                ToastHelper.getInstance()._toast("加入购物车失败，请检查网络后重试");
            }
        });
    }
}
