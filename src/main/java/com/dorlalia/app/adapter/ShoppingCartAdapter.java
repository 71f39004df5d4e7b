/*
 * Backs a two-level cart list in which each group is a store from carts and each child is one of
 * its goods, plus one extra trailing child per store that shows the store total, the delivery
 * threshold and a settle button. Click handlers change the ItemCart and ItemCartGood objects in
 * place (selection, editing flags, quantity strings, the store's allPrice string) and then call
 * notifyDataSetChanged so the list redraws from that state. Quantities changed while a store is
 * being edited stay local until its edit label is pressed again, which posts them all in one
 * request. Dropping a good from one to zero instead posts a delete at once. After either request
 * succeeds, the listener gets the cart-wide count from the response, and the message and list
 * views are swapped when the last store is removed.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.ConfirmOrder;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.bean.ItemCart;
import com.dorlalia.app.bean.ItemCartGood;
import com.dorlalia.app.bean.SetGoodNumBean;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CartMessageReponse;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.Arith;
import com.dorlalia.app.tools.Constants;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.RoundedImageView;
import com.dorlalia.app.widget.SceneChoiceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直接操作复杂数据的Adapter
 */

public class ShoppingCartAdapter extends BaseExpandableListAdapter {

    // 刷新数量
    public interface ShoppingCartListener {
        /**
         * Receives the cart-wide item count returned by the server after a batch quantity save or
         * a delete succeeds.
         */
        void onMinusCount(int count);
    }

    /**
     * May be null; both callers check it before use.
     */
    private ShoppingCartListener listener;

    private Context context;
    /**
     * Replaced as a whole by setList; emptied stores are removed from this same list by the click
     * handlers.
     */
    private List<ItemCart> carts;//所有的店铺和商品的集合
    /**
     * Written by the store and goods checkbox handlers with the result of selectGroup or
     * selectOne.
     */
    private boolean isSelectAll = false;
    private LayoutInflater inflater;
    /**
     * Made visible in place of cartList when a removal leaves carts empty.
     */
    private RelativeLayout messageLayout;
    private ExpandableListView cartList;


    public ShoppingCartAdapter(Context context, RelativeLayout messageLayout, ExpandableListView cartList, ShoppingCartListener listener) {
        this.context = context;
        this.messageLayout = messageLayout;
        this.cartList = cartList;
        inflater = LayoutInflater.from(context);
        // Starts empty so the count methods work before setList is called.
        carts = new ArrayList<>();

        this.listener = listener;
    }

    /**
     * The list is kept as given, so stores removed by the handlers also disappear from the
     * caller's list.
     */
    public void setList(List<ItemCart> carts) {
        this.carts = carts;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return carts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A store with 2 goods reports 3 children, and getChildView treats childPosition 2 as that
        // footer.
        return carts.get(groupPosition).getGoodsList().size() + 1;// 加一个是显示底部价格视图
    }

    @Override
    public ItemCart getGroup(int groupPosition) {
        return carts.get(groupPosition);
    }

    /**
     * Only valid for childPosition below the goods count; the footer position has no good behind
     * it and get would throw.
     */
    @Override
    public ItemCartGood getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getGoodsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups, which is allowed because hasStableIds returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //当前店铺名称
        if (convertView == null) {
            // Group rows are recycled, so every widget below is reset and its listener rebound on
            // each call.
            convertView = inflater.inflate(R.layout.item_cart_view, parent, false);
        }
        // 商铺名称
        TextView shopName = BaseViewHolder.get(convertView, R.id.tvShopNameGroup);
        shopName.setText(getGroup(groupPosition).getStoreName());
        shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The store is looked up again at click time through groupPosition.
                data.putExtra("storeId", getGroup(groupPosition).getStoreId());
                data.setClass(context, StoreActivity.class);
                context.startActivity(data);
            }
        });
        // 商铺选中
        final ImageView ivCheckGroup = BaseViewHolder.get(convertView, R.id.ivCheckGroup);
        checkItem(getGroup(groupPosition).isSelected(), ivCheckGroup);
        ivCheckGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the store and all its goods to the same state, then redraws so the child
                // checkboxes follow.
                isSelectAll = selectGroup(getGroup(groupPosition));
                notifyDataSetChanged();
            }
        });
        //编辑与完成
        final TextView tvEdit = BaseViewHolder.get(convertView, R.id.tvEdit);
        // The label mirrors the store's editing flag, and the click handler below tests the label
        // text to choose between saving and starting to edit.
        if (getGroup(groupPosition).isEditing()) {
            tvEdit.setText("完成");
        } else {
            tvEdit.setText("编辑");
        }
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the done label posts the edited quantities; the editing flags are
                // cleared only when the server answers with code "1", so on any other answer the
                // store stays in edit mode.
                if (tvEdit.getText().toString().equals("完成")) {
                    String json = getJsonSetNum(getGroup(groupPosition));
                    SetCartCountList(json, groupPosition);
                } else {
                    // Flags the store and every one of its goods, so each goods row shows its plus
                    // and minus buttons through editeItem.
                    getGroup(groupPosition).setEditing(true);
                    for (int i = 0; i < getGroup(groupPosition).getGoodsList().size(); i++) {
                        getGroup(groupPosition).getGoodsList().get(i).setEditing(true);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 最后一项是店铺底部的结算视图，其余为商品
        if (childPosition == carts.get(groupPosition).getGoodsList().size()) {
            // convertView is ignored here and in the goods branch, so a new view is inflated on
            // every bind.
            convertView = inflater.inflate(R.layout.cart_bottom_view, parent, false);
            final TextView price = BaseViewHolder.get(convertView, R.id.price);
            price.setText("￥" + getGroup(groupPosition).getAllPrice());
            TextView distribution = BaseViewHolder.get(convertView, R.id.distribution);
            distribution.setText("￥" + getGroup(groupPosition).getSendPrice());
            Button btnSettle = BaseViewHolder.get(convertView, R.id.btnSettle);
            TextView isRest = BaseViewHolder.get(convertView, R.id.isRest);
            RelativeLayout payInfo = BaseViewHolder.get(convertView, R.id.payInfo);
            //商店是否正常营业
            isRest.setVisibility("0".equals(getGroup(groupPosition).getIsRest()) ? View.VISIBLE : View.GONE);
            payInfo.setVisibility("1".equals(getGroup(groupPosition).getIsRest()) ? View.VISIBLE : View.GONE);
            // Both strings must parse as numbers, or Double.parseDouble throws while the row is
            // being bound.
            final double PRICE = Double.parseDouble(getGroup(groupPosition).getAllPrice());
            final double DISTRIBUTION = Double.parseDouble(getGroup(groupPosition).getSendPrice());
            // The button is grey when the store is resting or its total is below the send price;
            // for example allPrice 15 against sendPrice 20 stays grey, while 20 against 20 turns
            // red because the test is strictly less than.
            if ("0".equals(getGroup(groupPosition).getIsRest())) {
                btnSettle.setBackgroundColor(Color.parseColor("#CCCCCC"));
            } else {
                if (PRICE < DISTRIBUTION) {
                    btnSettle.setBackgroundColor(Color.parseColor("#CCCCCC"));
                } else {
                    btnSettle.setBackgroundColor(ContextCompat.getColor(context, R.color.app_red));
                }
            }
            final int groupIndex = groupPosition;
            btnSettle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the colour test, so a grey button does nothing; isRest is read at
                    // click time, but PRICE and DISTRIBUTION are the values captured at bind time.
                    if ("1".equals(getGroup(groupIndex).getIsRest()) && PRICE >= DISTRIBUTION) {
                        if (getGroup(groupIndex).isEditing()) {
                            // Settling is refused during edit mode, because quantities changed
                            // there have not been posted yet.
                            ToastHelper.getInstance()._toast("请完成编辑后操作");
                        } else {
                            // Collects the selected goods' ids, each followed by a comma, e.g.
                            // "12,15,"; an empty result means nothing is selected and the click
                            // does nothing.
                            String message = getJsonPay(getGroup(groupIndex));
                            if (!TextUtils.isEmpty(message)) {
                                // The store id and id list go into Constants before branching, so
                                // they are set on both paths; the dialog receives only the
                                // context, while the order screen also gets them as extras.
                                Constants.storeId = getGroup(groupIndex).getStoreId();
                                Constants.ids = message;
                                //判断数据中，店铺是否支持桌台吃饭
                                if (TextUtils.equals(getGroup(groupIndex).getIsDesk(), "1")) {
                                    SceneChoiceDialog choiceDialog = new SceneChoiceDialog(context);
                                    choiceDialog.initView();
                                    choiceDialog.show();
                                } else {
                                    Intent data = new Intent(context, ConfirmOrder.class);
                                    data.putExtra("ids", message);
                                    data.putExtra("storeId", getGroup(groupIndex).getStoreId());
                                    context.startActivity(data);
                                }
                            }

                        }

                    }
                }
            });
            LinearLayout sendPriceLayout = BaseViewHolder.get(convertView, R.id.sendPriceLayout);
            // Shown only when getTag2() is "1".
            sendPriceLayout.setVisibility("1".equals(getGroup(groupPosition).getTag2()) ? View.VISIBLE : View.GONE);
        } else {
            // Captured at bind time; the minus and plus handlers change this object's quantity,
            // while prices are read through getChild with the same positions.
            final ItemCartGood good = carts.get(groupPosition).getGoodsList().get(childPosition);
            convertView = inflater.inflate(R.layout.item_goods_view, parent, false);
            //商品名称
            TextView goodName = BaseViewHolder.get(convertView, R.id.goodName);
            goodName.setText(getChild(groupPosition, childPosition).getGoodsName());
            //价格
            TextView goodprice = BaseViewHolder.get(convertView, R.id.goodprice);
            goodprice.setText("￥" + getChild(groupPosition, childPosition).getGoodsPrice());
            //数量
            TextView goodNum = BaseViewHolder.get(convertView, R.id.goodNum);
            goodNum.setText(String.valueOf(getChild(groupPosition, childPosition).getGoodsNum()));
            //商品图片
            RoundedImageView goodImage = BaseViewHolder.get(convertView, R.id.goodImage);
            // The stored picture path is appended to a fixed host, and the default image is shown
            // while loading and when loading fails.
            Glide
                    .with(context.getApplicationContext())
                    .load("http://www.shop.example" + getChild(groupPosition, childPosition).getGoodsPic())
                    .centerCrop()
                    .dontAnimate()
                    .error(R.drawable.defaut_image)
                    .placeholder(R.drawable.defaut_image)
                    .into(goodImage);
            goodImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("goodId", getChild(groupPosition, childPosition).getGoodsId());
                    data.setClass(context, GoodsDetailsActivity.class);
                    context.startActivity(data);
                }
            });
            //数量减
            Button btnMinus = BaseViewHolder.get(convertView, R.id.btnMinus);
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //首先拿到当前的数字
                    //购物车华中的数字变化只能从1来递减所以需要一直判断是不是1
                    int i = Integer.parseInt(good.getGoodsNum().trim());
                    // Above one, the change is local only: quantity 3 at price 12.5 with allPrice
                    // 37.5 becomes 2 and "25.0". At one or below, the good is deleted on the
                    // server instead.
                    if (i > 1) {
                        String num = String.valueOf(i - 1);
                        good.setGoodsNum(num);//点点改变数量
                        //每当childView改变后
                        //取出点击的视图的金钱，并且计算当期那店铺的结算金额
                        double price = Double.parseDouble(getChild(groupPosition,childPosition).getGoodsPrice());
                        double money = Double.parseDouble(getGroup(groupPosition).getAllPrice());
                        //相减
                        money = Arith.sub(money, price);//防止出现坑爹的精读问题
                        //设置给每个店铺的所以选钟商品
                        getGroup(groupPosition).setAllPrice(money + "");
                        // 当前店铺没有数量了，就删除店铺和事物
                        if(ListUtils.isEmpty(getGroup(groupPosition).getGoodsList())){
                            //删除商品
                            carts.remove(groupPosition);
                            if (ListUtils.isEmpty(carts)) {
                                messageLayout.setVisibility(View.VISIBLE);
                                cartList.setVisibility(View.GONE);
                            } else {
                                messageLayout.setVisibility(View.GONE);
                                cartList.setVisibility(View.VISIBLE);
                            }
                        }
                        notifyDataSetChanged();
                    } else {//如果就剩一个了，那么就是移除商品
                        //移除成功后再计算金额并且重新计算
                        delGoods(groupPosition, childPosition);//不需要再次更新UI交由方法执行即可
                    }
                }
            });

            //数量加
            Button btnPlus = BaseViewHolder.get(convertView, R.id.btnPlus);
            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentNum = good.getGoodsNum().trim();
                    // A cap of zero means no purchase limit, so stock is the ceiling; otherwise
                    // only the cap is checked, even if stock is lower. With stock 5 and cap 0,
                    // going from 5 to 6 is refused with a toast.
                    if (getChild(groupPosition, childPosition).getXgCount() == 0) {
                        if (Integer.parseInt(currentNum) + 1 > getChild(groupPosition, childPosition).getStock()) {
                            ToastHelper.getInstance()._toast("库存不足");
                            return;
                        }
                    } else {
                        if (Integer.parseInt(currentNum) + 1 > getChild(groupPosition, childPosition).getXgCount()) {
                            ToastHelper.getInstance()._toast("此商品限购" + getChild(groupPosition, childPosition).getXgCount() + "份");
                            return;
                        }

                    }
                    // As with minus, the new count and total stay local until the store's edit is
                    // finished.
                    String num = String.valueOf(Integer.parseInt(currentNum) + 1);
                    good.setGoodsNum(num);
                    //首先加一个
                    //取出点击的视图的金钱，并且计算当期那店铺的结算金额
                    double price = Double.parseDouble(getChild(groupPosition,childPosition).getGoodsPrice());
                    double money = Double.parseDouble(getGroup(groupPosition).getAllPrice());
                    //相加
                    money = Arith.add(money, price);//防止出现坑爹的精读问题
                    //设置给每个店铺的所以选钟商品
                    getGroup(groupPosition).setAllPrice(money + "");
                    notifyDataSetChanged();
                }
            });
            //商品加减
            editeItem(getChild(groupPosition, childPosition).isEditing(), btnPlus, btnMinus);

            //商品选中
            ImageView ivCheckGood = BaseViewHolder.get(convertView, R.id.ivCheckGood);
            checkItem(getChild(groupPosition, childPosition).isSelected(), ivCheckGood);
            ivCheckGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this good and sets the store's flag to whether all of its goods are
                    // now selected.
                    isSelectAll = selectOne(getGroup(groupPosition), groupPosition, childPosition);
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * 选中商铺方法, 设置商铺的状态，且设置商品列表选中或不选中全部
     *
     * @param cart 参数商铺类Shop
     */
    public boolean selectGroup(ItemCart cart) {
        //如果点击的是选中，则是false
        boolean isSelected = !cart.isSelected();

        // The new state is pushed to every good, so the store and its goods agree afterwards; the
        // returned value is true when the store was just selected, or when it has no goods.
        cart.setSelected(isSelected);
        for (int i = 0; i < cart.getGoodsList().size(); i++) {
            cart.getGoodsList().get(i).setSelected(isSelected);
        }
        boolean isSelectAll = isSelectAllGroup(cart);
        return isSelectAll;
    }

    /**
     * Returns true for an empty list, so a store with no goods counts as fully selected.
     */
    private static boolean isSelectAllChild(List<ItemCartGood> list) {
        for (int i = 0; i < list.size(); i++) {
            boolean isSelectGroup = list.get(i).isSelected();
            if (!isSelectGroup) {
                return false;//只要有一个没选中，就返回false
            }
        }
        return true;
    }

    /**
     * 选中商铺中某个商品方法，根据商品是否选中的状态设置商品为选中或不选中的状态。
     * 商品选中状态对应改变商铺选中状态。商品不选中对应改变商铺不选中，反之商品选中需要其他的商品也选中商铺才会对应选中
     *
     * @param cart 参数商铺类
     */
    public boolean selectOne(ItemCart cart, int groudPosition, int childPosition) {
        // childPosition must point at a real good; only goods rows, never the footer, are wired to
        // this method.
        boolean isSelected = !cart.getGoodsList().get(childPosition).isSelected();

        cart.getGoodsList().get(childPosition).setSelected(isSelected);//点击墙模块已经选中则，取消选中状态，否则相当于再一次添加
        boolean isSelectCurrentGroup = isSelectAllChild(cart.getGoodsList());
        // Deselecting one good always clears the store, while selecting one sets the store only if
        // every other good is already selected.
        cart.setSelected(isSelectCurrentGroup);

        // isSelectAllGroup scans the same list, so this returns the same value as
        // isSelectCurrentGroup.
        boolean isSelectAll = isSelectAllGroup(cart);
        return isSelectAll;
    }

    /**
     * 遍历商铺内所有商品的状态，如果都为选中，则返回true，否则返回false
     *
     * @return 是否全选
     */
    private boolean isSelectAllGroup(ItemCart cart) {
        // Scans only the given store's goods, not the other stores in carts, and gives true for an
        // empty list just like isSelectAllChild.
        for (int i = 0; i < cart.getGoodsList().size(); i++) {
            boolean isSelectGroup = cart.getGoodsList().get(i).isSelected();
            if (!isSelectGroup) {
                return false;//只要有一个没选中，就返回false
            }
        }
        return true;
    }

    /**
     * 返回商品选中的状态,并且设置图标
     *
     * @param isSelect true or false
     * @param ivCheck  图标的ImageView
     * @return 是否选中
     */
    public boolean checkItem(boolean isSelect, ImageView ivCheck) {
        if (isSelect) {
            ivCheck.setImageResource(R.drawable.ic_checked);
        } else {
            ivCheck.setImageResource(R.drawable.ic_uncheck);
        }
        // Returns the flag it was given; the callers in this adapter ignore it.
        return isSelect;
    }

    /**
     * 返回商品编辑状态，并且设置图标的显示情况
     *
     * @param isEdite  是否编辑
     * @param btnPlus  +ID
     * @param btnMinus -ID
     * @return 返回商品编辑状态
     */
    public boolean editeItem(boolean isEdite, Button btnPlus, Button btnMinus) {
        // INVISIBLE rather than GONE outside edit mode, so the row keeps the buttons' space and
        // its layout does not shift when editing is toggled.
        btnPlus.setVisibility(isEdite ? View.VISIBLE : View.INVISIBLE);
        btnMinus.setVisibility(isEdite ? View.VISIBLE : View.INVISIBLE);
        return isEdite;
    }

    /**
     * 获取所有选中商品的id，以逗号分隔
     */
    public String getJsonSelect() {
        // Walks every store in carts, unlike getJsonPay, which covers one store; every id is
        // followed by a comma, including the last, so ids 3 and 7 give "3,7," and no selection
        // gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (ItemCart cart : carts) {
            for (int i = 0; i < cart.getGoodsList().size(); i++) {
                if (cart.getGoodsList().get(i).isSelected()) {
                    sb.append(cart.getGoodsList().get(i).getId() + ",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 获取商品数量变化的JSON
     *
     * @param group 商铺
     * @return 没有编辑中的商品时返回空字符串
     */

    public String getJsonSetNum(ItemCart group) {
        // Only goods whose editing flag is set are included, each with its id and current quantity
        // string; because the edit toggle flags every good of the store at once, this normally
        // covers the whole store.
        List<SetGoodNumBean> datas = new ArrayList<>();
        for (ItemCartGood good : group.getGoodsList()) {
            if (good.isEditing()) {
                datas.add(new SetGoodNumBean(good.getId(), good.getGoodsNum()));
            }
        }
        String s = "";
        if (ListUtils.isEmpty(datas)) {
            return s;
        } else {
            Gson gson = new Gson();
            s = gson.toJson(datas);
            return s;
        }

    }

    /**
     * 获取商铺结算项的id，以逗号分隔
     *
     * @param group 商铺
     * @return String
     */
    public String getJsonPay(ItemCart group) {
        // Only this store's selected goods; the result becomes the ids extra and Constants.ids in
        // the settle handler.
        StringBuffer sb = new StringBuffer();
        for (ItemCartGood good : group.getGoodsList()) {
            if (good.isSelected()) {
                sb.append(good.getId() + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Posts the JSON from getJsonSetNum as paraStr together with the user id; the reply arrives
     * asynchronously, and the store is looked up again from groupPosition when it does.
     */
    private void SetCartCountList(String ids, final int groupPosition) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "SetCartCountList");
        map.put("paraStr", ids);
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result)) {
                    // Success is code "1"; only then are the store's and its goods' editing flags
                    // cleared, which turns the label back to the edit text on redraw.
                    if ("1".equals(response.getCode())) {
                        getGroup(groupPosition).setEditing(false);
                        for (int i = 0; i < getGroup(groupPosition).getGoodsList().size(); i++) {
                            getGroup(groupPosition).getGoodsList().get(i).setEditing(false);
                        }
                        notifyDataSetChanged();
                        if(listener!=null) {
                            // Passes the server's cart-wide count, not a count worked out locally.
                            listener.onMinusCount(response.getCartAllCount());
                        }
                    }
                }
            }

            // Errors are ignored, leaving the store in edit mode with its local quantities.
            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    /**
     * Deletes one good by posting quantity 0 for its cart id; the group and good are captured as
     * objects before the request, so the reply updates and removes them by reference rather than
     * by position.
     */
    private void delGoods(final int groupPosition, final int childPosition) {
        final ItemCart group = getGroup(groupPosition);
        final ItemCartGood good = getChild(groupPosition, childPosition);
        Map<String, String> map = new HashMap<>();
        map.put("action", "SetCartNum");
        map.put("cartId", good.getId());
        map.put("userId", UserUitls.getUserId());
        map.put("goodNum", "0");
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                CartMessageReponse reponse = new Gson().fromJson(result, CartMessageReponse.class);
                if(reponse!=null && TextUtils.equals("1",reponse.getCode())) {
                    // The price is subtracted once, matching a quantity of one, since the minus
                    // handler calls this only when the quantity is not above one.
                    double price = Double.parseDouble(good.getGoodsPrice());
                    double money = Double.parseDouble(group.getAllPrice());
                    money = Arith.sub(money, price);//防止出现坑爹的精读问题
                    group.setAllPrice(money + "");
                    group.getGoodsList().remove(good);
                    // A store left with no goods is removed by object, and when no stores remain
                    // the message layout replaces the list.
                    if(ListUtils.isEmpty(group.getGoodsList())) {
                        carts.remove(group);
                        if (ListUtils.isEmpty(carts)) {
                            messageLayout.setVisibility(View.VISIBLE);
                            cartList.setVisibility(View.GONE);
                        } else {
                            messageLayout.setVisibility(View.GONE);
                            cartList.setVisibility(View.VISIBLE);
                        }
                    }
                    notifyDataSetChanged();
                    if(listener!=null) {
                        listener.onMinusCount(reponse.getCartAllCount());
                    }
                }
            }

            // Errors are ignored, so the good stays in the cart with its count and the store total
            // unchanged.
            @Override
            public void onError(Throwable ex) {

            }
        });

    }

}
