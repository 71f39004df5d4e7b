/*
 * Shows one good's specifications in a popup placed just above an anchor view, with the picture,
 * name and spec count on top and a row per spec with plus and minus buttons. Each click checks
 * login and stock, then posts to the shop API through AddCart for a spec with no cart line yet or
 * SetCartNum for one that has, changing the row count only after a success code. Successful
 * changes notify the SpeListener and broadcast an index-refresh action, and the cart total is
 * pushed to MainActivity when it exists. setInfoListener supplies the listener and store id and
 * must be called before any button is used.
 */
package com.dorlalia.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.bean.GoodStant;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CartMessageReponse;
import com.dorlalia.app.response.GoodStantListResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupOrderSpeDetail extends PopupWindow {
    private int popupWidth;
    private int popupHeight;
    private Activity context;
    public PopupOrderSpeDetail(final Activity context, GoodStantListResponse data, final View v) {
        super(context);
        this.context = context;
        // data must be non-null: initView reads its picture, name, count and spec list at once.
        View view = initView(data);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //加载动画
        this.setAnimationStyle(R.style.popup_animation);
        this.setContentView(view);
        // A non-null background is what lets outside touches dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        // Measuring with UNSPECIFIED (0) specs yields the natural height needed to place the popup
        // before layout.
        view.measure(0,0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                v.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        });
        // Top edge equals the anchor's top minus the popup height; an anchor at y=1400 with a 500
        // px popup shows from y=900.
        int[] a = new int[2];
        v.getLocationOnScreen(a);
        // show directly above the anchor view
        this.showAtLocation(v,Gravity.TOP, a[0], a[1]-popupHeight);

    }
    private String storeId;
    /**
     * Sets the callback for spec count changes and the store id sent with AddCart; the callbacks
     * use the listener without a null check.
     */
    public void setInfoListener(SpeListener listener,String id){
        this.listener = listener;
        storeId = id;
    }
    private View initView(GoodStantListResponse data) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.spe_pop_windows, null);
        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.cartImage);
        // The picture path from the response is appended to the site host, and a failed load shows
        // the default image.
        Glide.with(context).load("http://www.shop.example"+data.getGoodpic()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(imageView);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupOrderSpeDetail.this.dismiss();
            }
        });
        TextView goodName = (TextView) view.findViewById(R.id.goodName);
        goodName.setText(data.getGoodName());
        TextView speCount = (TextView) view.findViewById(R.id.speCount);
        // The count text comes from standNum, not from the size of the spec list.
        speCount.setText("共有" + data.getStandNum() + "种规格");
        ListView speList = (ListView) view.findViewById(R.id.speList);
        speList.setSelector(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        SpesAdapter adapter = new SpesAdapter(data.getGoodStantList());
        speList.setAdapter(adapter);
        return view;
    }

    /**
     * Binds one spec per row; the count view's tag holds the spec's cart id, which SetCartNum
     * needs and AddCart fills in.
     */
    private class SpesAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private List<GoodStant> stants;
        public SpesAdapter(List<GoodStant> stants){
            this.stants = stants;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return stants.size();
        }

        @Override
        public GoodStant getItem(int position) {
            return stants.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_spe_item,null);
            }
            final TextView specName = BaseViewHolder.get(convertView,R.id.specName);
            final TextView price = BaseViewHolder.get(convertView,R.id.price);
            Button btnMinus = BaseViewHolder.get(convertView,R.id.btnMinus);
            Button btnPlus = BaseViewHolder.get(convertView,R.id.btnPlus);
            final TextView goodNum = BaseViewHolder.get(convertView,R.id.goodNum);
            // The shown count is parsed back by the click handlers, so it must stay an integer
            // string.
            goodNum.setText(getItem(position).getCartgoodnum());
            goodNum.setTag(getItem(position).getCartId());
            specName.setText(getItem(position).getName());
            price.setText("￥"+getItem(position).getStorePrice());
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserUitls.validateLogin()){
                        DialogManager.showLoginDialog(context,"是否立即登录");
                        return;
                    }
                    // Decreasing goes straight to SetCartNum, which sends nothing when the row has
                    // no cart id.
                    SetCartNum(goodNum,false);
                }
            });
            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserUitls.validateLogin()){
                        DialogManager.showLoginDialog(context,"是否立即登录");
                        return;
                    }
                    // Only stock limits an increase here: with stock 5 and 5 shown, 6 > 5 triggers
                    // the stock toast and no request is sent.
                    int num = Integer.parseInt(goodNum.getText().toString());
                    if(num+1>getItem(position).getStock()){
                        ToastHelper.getInstance()._toast("库存不足");
                        return;
                    }
                    // With 0 shown, the spec gets a new cart line of quantity 1 using its own
                    // spid; otherwise the existing line's quantity is set.
                    if(num==0){
                        AddCart(storeId,getItem(position).getGoodsId(),getItem(position).getSpid(),"1",goodNum);
                    }else{
                        SetCartNum(goodNum,true);
                    }
                }
            });
            return convertView;
        }
    }
    private SpeListener listener;
    /**
     * Callbacks fired after a successful increase or decrease of a spec's count.
     */
    public interface SpeListener{
        void spePlus();
        void speMinus();
    }

    /**
     * Posts an add-to-cart request. On code "1" the count goes up by one from what is shown and
     * the tag takes the returned cart id, so later clicks go to SetCartNum; other codes toast the
     * server message. Any parsed reply, success or not, pushes its cart total to MainActivity.
     */
    private void AddCart(String storeId, String goodsId, String spId, String goodsNum, final TextView goodNum) {
        final Map<String,String> map = new HashMap<>();
        map.put("action" , "AddCart");
        map.put("storeId",storeId);
        map.put("userId",UserUitls.getUserId());
        map.put("goodsId",goodsId);
        map.put("spId",spId);
        map.put("goodsNum",goodsNum);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                CartMessageReponse reponse = gson.fromJson(result, CartMessageReponse.class);
                if(reponse!=null){
                    if(TextUtils.equals("1",reponse.getCode())){
                        int num = Integer.parseInt(goodNum.getText().toString());
                        goodNum.setText(String.valueOf(num+1));
                        goodNum.setTag(reponse.getCartId());
                        listener.spePlus();
                        Intent i = new Intent();
                        i.setAction("send_broadcast_updata_store_index");
                        context.sendBroadcast(i);
                    }else{
                        ToastHelper.getInstance()._toast(reponse.getMessage());
                    }
                    if(MainActivity.instance!=null){
                        MainActivity.instance.showMessage(2,reponse.getCartAllCount());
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
     * Sends the line's new absolute quantity and updates the row only when the server replies with
     * code "1"; with no cart id in the tag, no request is made.
     */
    private void SetCartNum(final TextView goodNum, final boolean isPlus) {
        if(TextUtils.isEmpty((String)goodNum.getTag())){
            return;
        }
        int num = Integer.parseInt(goodNum.getText().toString());
        final Map<String,String> map = new HashMap<String,String>();
        map.put("action" ,"SetCartNum");
        map.put("cartId",(String)goodNum.getTag());
        map.put("userId",UserUitls.getUserId());
        if(isPlus){
            num = num + 1;
        }else{
            --num;
            if(num<1){
                num = 0;
            }
        }
        map.put("goodNum",String.valueOf(num));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                CartMessageReponse reponse = gson.fromJson(result, CartMessageReponse.class);
                if(reponse!=null && TextUtils.equals("1",reponse.getCode())){
                    int num = Integer.parseInt(goodNum.getText().toString());
                    // An increase shows exactly the quantity that was sent.
                    if(isPlus){
                        goodNum.setText(map.get("goodNum"));
                        listener.spePlus();
                    }else{
                        // A decrease is recomputed from the count shown at reply time and floored
                        // at 0; the row stays in the list even at 0.
                        if(num-1<1){
                            num = 0;
                        }else{
                            num = num - 1;
                        }
                        goodNum.setText(String.valueOf(num));
                        listener.speMinus();
                    }
                    Intent i = new Intent();
                    i.setAction("send_broadcast_updata_store_index");
                    context.sendBroadcast(i);
                    if(MainActivity.instance!=null){
                        MainActivity.instance.showMessage(2,reponse.getCartAllCount());
                    }
                }
            }

            // Network failures toast a retry message and leave the row unchanged.
            @Override
            public void onError(Throwable ex) {
                ToastHelper.getInstance()._toast("网络异常，请稍后重试");
            }
        });
    }

}
