/*
 * Binds a list of payment options into RecyclerView rows, each showing an icon and info line
 * chosen by the option's code, the option's name, and a selection mark chosen by its checked
 * state. The host passes the option list to the constructor, may pass a balance string through
 * setAm for the balance option, and may register a click listener. Binding reads the balance and
 * the listener, so both should be set before rows are bound.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.PayToListResponse;

import java.util.List;

/**
 * 支付方式列表
 */

public class AdapterPayToList extends RecyclerView.Adapter<AdapterPayToList.ViewHolder> {
    private LayoutInflater mInflater;
    private List<PayToListResponse.PayListBean> mDatas;//数据
    private Context mContext;

    public AdapterPayToList(Context mContext, List<PayToListResponse.PayListBean> datats) {
        mInflater = LayoutInflater.from(mContext);
        mDatas = datats;
        this.mContext = mContext;
    }

    /**
     * Balance text used only in the info line of the "scorepay" option; it is concatenated as
     * given, so setAm must run before that row is bound for an amount to appear.
     */
    private String money;

    public void setAm(String money) {
        this.money = money;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.item_pay_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.payIcon = (ImageView) view.findViewById(R.id.payIcon);
        viewHolder.typeName = (TextView) view.findViewById(R.id.typeName);
        viewHolder.typeInfo = (TextView) view.findViewById(R.id.typeInfo);
        viewHolder.ivCheckGood = (ImageView) view.findViewById(R.id.ivCheckGood);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only three codes set the icon and info text; any other code leaves both as the view had
        // them from an earlier binding or the layout.
        switch (mDatas.get(position).getCode()) {
            case "wxpay":
                Glide.with(mContext).load(R.drawable.umsocial_wechat).into(holder.payIcon);
                holder.typeInfo.setText(mDatas.get(position).getName() + ",无需开通网银");
                break;
            case "alipay":
                Glide.with(mContext).load(R.drawable.umsocial_alipay).into(holder.payIcon);
                holder.typeInfo.setText(mDatas.get(position).getName() + ",无需开通网银");
                break;
            case "scorepay":
                Glide.with(mContext).load(R.drawable.umsocial_yue).into(holder.payIcon);
                // Html.fromHtml turns the font tag into a red span, so only the balance part after
                // the comma is colored, for example the name followed by the red balance text for
                // money "12.50".
                holder.typeInfo.setText(Html.fromHtml(mDatas.get(position).getName() + ",<font color = '#cc0000'>可用余额" + money + "元</font>"));
                break;
        }

        holder.typeName.setText(mDatas.get(position).getName());

        // Checked values 1, 0 and -1 pick the selected, unselected and unavailable marks; any
        // other value leaves the background unchanged.
        if (mDatas.get(position).getChecked() == 1) {
            holder.ivCheckGood.setBackgroundResource(R.drawable.pay_checked);
        } else if (mDatas.get(position).getChecked() == 0) {
            holder.ivCheckGood.setBackgroundResource(R.drawable.pay_no_checked);
        } else if (mDatas.get(position).getChecked() == -1) {
            holder.ivCheckGood.setBackgroundResource(R.drawable.pay_cant_checked);
        }

        // The listener is attached only if it was registered before binding, and it reports the
        // position passed to this bind together with the row's itemView.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView payIcon;
        TextView typeName;
        TextView typeInfo;
        ImageView ivCheckGood;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
}
