/*
 * Lists the goods of an order being confirmed. Each row shows a badge for the two flagged item
 * kinds, the trimmed name, the quantity and the total price. The list comes from the constructor
 * and can be replaced by setList, which notifies the view.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ConfirmGoods;

import java.util.List;

/**
 * 确认订单商品适配器
 */
public class ConfrimGoodAdapter extends BaseAdapter {

    private Context context;
    private List<ConfirmGoods> cartdt;
    private LayoutInflater inflater;

    /**
     * A list is required here, because a null one makes getCount throw on the first layout.
     */
    public ConfrimGoodAdapter(Context context, List<ConfirmGoods> cartdt) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cartdt = cartdt;
    }

    public void setList(List<ConfirmGoods> cartdt) {
        this.cartdt = cartdt;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cartdt.size();
    }

    @Override
    public ConfirmGoods getItem(int position) {
        return cartdt.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_confrim_good_view, parent, false);
        }
        ImageView msgType = BaseViewHolder.get(convertView, R.id.msgType);

        // A switch on a String needs a non-null value. "折" selects confirm_zhe and "抢" selects
        // confirm_qiang; anything else hides the badge, so a recycled row loses its old one.
        switch (getItem(position).getIsLimit()) {
            case "折":
                msgType.setImageResource(R.drawable.confirm_zhe);
                msgType.setVisibility(View.VISIBLE);
                break;
            case "抢":
                msgType.setImageResource(R.drawable.confirm_qiang);
                msgType.setVisibility(View.VISIBLE);
                break;
            default:
                msgType.setVisibility(View.GONE);
                break;

        }

        TextView goodsName = BaseViewHolder.get(convertView, R.id.goodsName);
        TextView goodsNum = BaseViewHolder.get(convertView, R.id.goodsNum);
        TextView goodMoney = BaseViewHolder.get(convertView, R.id.goodMoney);

        // A null or empty name shows as blank; otherwise leading and trailing whitespace is
        // trimmed.
        goodsName.setText(!TextUtils.isEmpty(getItem(position).getGoodsName()) ? getItem(position).getGoodsName().trim() : "");

        // A quantity of 2 reads x2, and the price follows ￥ exactly as getGoodsAllPrice returns
        // it, with no formatting.
        goodsNum.setText("x" + getItem(position).getGoodsNum());
        goodMoney.setText("￥" + getItem(position).getGoodsAllPrice());
        return convertView;
    }
}
