/*
 * Shows a store's cart lines in a popup placed just above an anchor view and lets the user change
 * each line's quantity or empty the store's cart. Each row's plus and minus buttons check login
 * and limits, then call AddCart or SetCartNum. Those post to the shop API and, on a success code,
 * update the row's count, the shared goods list and the adapter, and notify the registered
 * SpeListener. Every successful change also broadcasts an index-refresh action, and adds and
 * quantity changes push the cart total to MainActivity when it exists. setInfoListener supplies
 * the store id and listener and must be called before any button is used, since the callbacks call
 * the listener without a null check.
 */
package com.dorlalia.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.bean.ItemStoreCart;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CartMessageReponse;
import com.dorlalia.app.response.StoreCartResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupOrderCartDetail extends PopupWindow {
    private int popupWidth;
    private int popupHeight;
    private CartAdpter adpter;
    private Activity context;
    /**
     * Response whose goods list backs the rows; SetCartNum removes entries through it and then
     * refreshes the adapter.
     */
    private StoreCartResponse data;
    public PopupOrderCartDetail(Activity context, StoreCartResponse data, final View v) {
        super(context);
        this.context = context;
        this.data = data;
        // With no data nothing is inflated, configured or shown, so the popup never appears.
        if(data==null){
            return;
        }
        View view = initView();
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //加载动画
        this.setAnimationStyle(R.style.popup_animation);
        this.setContentView(view);
        // A non-null background, together with setOutsideTouchable, lets touches outside the popup
        // dismiss it.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Measuring with 0 specs (UNSPECIFIED) gives the content's natural height before any
        // layout pass, which the placement below needs.
        view.measure(0,0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        // Replaces the empty listener set above; on dismiss the anchor's background goes back to
        // transparent.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                v.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        });
        // The popup's top edge is the anchor's top minus the popup height: an anchor at y=1500
        // with a 600 px popup shows from y=900, so its bottom meets the anchor.
        int[] a = new int[2];
        v.getLocationOnScreen(a);
        // show directly above the anchor view
        this.showAtLocation(v,Gravity.TOP, a[0], a[1]-popupHeight);
    }
    private String storeId;
    /**
     * Stores the callback for count changes and the store id sent by AddCart and clearStoreCart;
     * call it right after construction, before any row can be tapped.
     */
    public void setInfoListener(SpeListener listener,String id){

        this.listener = listener;
        storeId = id;
    }
    private TextView btnClear;
    private ListView cartList;
    private View initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cart_pop_windows, null);
        btnClear = (TextView) view.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStoreCart();
            }
        });
        cartList = (ListView) view.findViewById(R.id.cartList);
        cartList.setSelector(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        // Rows are bound from the response's goods list, the same list SetCartNum edits through
        // data.getGoodsList() before notifying this adapter.
        adpter = new CartAdpter(data.getGoodsList());
        cartList.setAdapter(adpter);
        return view;
    }

    /**
     * Binds one cart line per row: name, price, count, and the line id kept in the count view's
     * tag for later quantity updates.
     */
    private class CartAdpter extends BaseAdapter{

        private LayoutInflater inflater;
        private List<ItemStoreCart> stants;
        public CartAdpter(List<ItemStoreCart> stants){
            this.stants = stants;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return stants.size();
        }

        @Override
        public ItemStoreCart getItem(int position) {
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
            // The count view carries both the shown quantity, which the click handlers parse back
            // as an int, and the line id as its tag, so each click works from what the row shows.
            goodNum.setText(getItem(position).getGoodsNum());
            goodNum.setTag(getItem(position).getId());
            specName.setText(getItem(position).getGoodsName());
            price.setText("￥"+getItem(position).getGoodsPrice());
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserUitls.validateLogin()){
                        DialogManager.showLoginDialog(context,"是否立即登录");
                        return;
                    }
                    // Decreasing needs no limit check; SetCartNum floors the sent quantity at 0.
                    SetCartNum(goodNum,false,position);
                }
            });
            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserUitls.validateLogin()){
                        DialogManager.showLoginDialog(context,"是否立即登录");
                        return;
                    }
                    int num = Integer.parseInt(goodNum.getText().toString());
                    // A bigcost of 0 makes stock the cap; otherwise bigcost is the purchase limit.
                    // For example, bigcost 2 with 2 shown gives 3 > 2, so the limit toast appears
                    // and nothing is sent.
                    if (getItem(position).getBigcost()==0){
                        if (num+1>getItem(position).getStock()){
                            ToastHelper.getInstance()._toast("库存不足");
                            return;
                        }
                    }else {
                        if (num+1>getItem(position).getBigcost()){
                            ToastHelper.getInstance()._toast("此商品限购"+getItem(position).getBigcost()+"份");
                            return;
                        }
                    }
                    // With a zero count, AddCart creates the line with quantity 1 and stores the
                    // returned cart id in the tag; otherwise the existing line's quantity is set.
                    if(num==0){
                        AddCart(storeId,getItem(position).getGoodsId(),getItem(position).getGoodsId(),"1",goodNum);
                    }else{
                        SetCartNum(goodNum,true,position);
                    }
                }
            });
            return convertView;
        }
    }
    private SpeListener listener;
    /**
     * Callbacks fired after a successful add or increase, decrease, or clearing of the store cart.
     */
    public interface SpeListener{
        void cartPlus();
        void cartMinus();
        void delCart();
    }
    /**
     * Posts an add-to-cart request. On code "1" the row count goes up by one from what it shows (0
     * becomes 1), the tag takes the server's cart id, and the listener, main activity and
     * broadcast are updated; other codes toast the server message, and a null parse result is
     * ignored.
     */
    private void AddCart(String storeId, String goodsId, String spId, String goodsNum, final TextView goodNum) {
        final Map<String,String> map = new HashMap<>();
        map.put("action" ,"AddCart");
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
                        listener.cartPlus();
                        if(MainActivity.instance!=null){
                            MainActivity.instance.showMessage(2,reponse.getCartAllCount());
                        }
                        Intent i = new Intent();
                        i.setAction("send_broadcast_updata_store_index");
                        context.sendBroadcast(i);
                    }else{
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
     * Sends the line's new absolute quantity and changes the row only after the server accepts it;
     * with no id in the tag it returns before any request.
     */
    private void SetCartNum(final TextView goodNum, final boolean isPlus,final int position) {
        if(TextUtils.isEmpty((String)goodNum.getTag())){
            return;
        }
        int num = Integer.parseInt(goodNum.getText().toString());
        final Map<String,String> map = new HashMap<>();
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
                    // The count is read again when the reply arrives rather than reused from the
                    // request.
                    int num = Integer.parseInt(goodNum.getText().toString());
                    if(isPlus){
                        // An increase shows exactly the quantity that was sent, e.g. 2 shown sends
                        // and then displays 3.
                        goodNum.setText(map.get("goodNum"));
                        listener.cartPlus();
                    }else{
                        // A decrease recomputes from the shown count: 1 means the line reached 0
                        // and leaves the list; otherwise it shows one less, e.g. 3 becomes 2.
                        if(num-1<1){
                            // the item drops out of the cart
                            if(position<data.getGoodsList().size()){
                                data.getGoodsList().remove(position);
                                adpter.notifyDataSetChanged();
                            }
                            // Once the last line is gone, the popup closes itself.
                            if(ListUtils.isEmpty(data.getGoodsList())){
                                PopupOrderCartDetail.this.dismiss();
                            }
                        }else{
                            num = num - 1;
                            goodNum.setText(String.valueOf(num));
                        }
                        listener.cartMinus();
                    }
                    Intent i = new Intent();
                    i.setAction("send_broadcast_updata_store_index");
                    context.sendBroadcast(i);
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
     * Empties every line of this store's cart. On code "1" the listener and broadcast are told and
     * the popup closes; other codes toast the message, and network errors are ignored.
     */
    private void clearStoreCart(){
        final Map<String,String> map = new HashMap<>();
        map.put("action" , "ClearStoreCart");
        map.put("storeId",storeId);
        map.put("userId",UserUitls.getUserId());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                CartMessageReponse reponse = gson.fromJson(result, CartMessageReponse.class);
                if(reponse==null){
                    return;
                }
                if(TextUtils.equals("1",reponse.getCode())){
                    listener.delCart();
                    Intent i = new Intent();
                    i.setAction("send_broadcast_updata_store_index");
                    context.sendBroadcast(i);
                    PopupOrderCartDetail.this.dismiss();
                }else{
                    ToastHelper.getInstance()._toast(reponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

}
