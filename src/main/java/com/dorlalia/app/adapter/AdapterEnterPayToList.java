/*
 * Binds a list of payment options to RecyclerView rows, each showing an icon and a note chosen by
 * the option's code, the option name and a check-state image. The host supplies a balance through
 * setAm and a click callback through setOnItemClickLitener. Both are read at bind time, so they
 * only affect rows bound after they are set. onCreateViewHolder inflates item_pay_view and keeps
 * its four child views in the holder, and onBindViewHolder fills them from mDatas at the given
 * position.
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
import com.dorlalia.app.bean.EnterPayToListResponse;

import java.util.List;

public class AdapterEnterPayToList extends RecyclerView.Adapter<AdapterEnterPayToList.ViewHolder> {
    /**
     * Balance amount shown in the scorepay row; it is read on each bind, so setAm must be called
     * before the list binds (or followed by a refresh) for that row to show it.
     */
    private String money;

    public void setAm(String money) {
        this.money = money;
    }

    /**
     * 声明变量
     */
    private List<EnterPayToListResponse.AreaListBean> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Optional click callback; while it is null, binding attaches no click listener.
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * 创建管理类的实例化对象
     *
     * @param context:上下文
     * @param datats：链表
     */
    public AdapterEnterPayToList(Context context, List<EnterPayToListResponse.AreaListBean> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
    }

    /**
     * 创建 setOnItemClickLitener 作为item的点击事件
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_pay_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        //支付图标
        viewHolder.payIcon = (ImageView) view.findViewById(R.id.payIcon);
        //支付名字
        viewHolder.typeName = (TextView) view.findViewById(R.id.typeName);
        //支付备注
        viewHolder.typeInfo = (TextView) view.findViewById(R.id.typeInfo);
        //选择状态
        viewHolder.ivCheckGood = (ImageView) view.findViewById(R.id.ivCheckGood);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //判断类型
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
                holder.typeInfo.setText(Html.fromHtml(mDatas.get(position).getName() + ",<font color = '#cc0000'>可用余额" + money + "元</font>"));
                break;
        }
        holder.typeName.setText(mDatas.get(position).getName());
        // getChecked 1 shows the checked image, 0 the unchecked one and -1 the disabled one; any
        // other value leaves the background unchanged.
        if (mDatas.get(position).getChecked() == 1) {
            holder.ivCheckGood.setBackgroundResource(R.drawable.pay_checked);
        } else if (mDatas.get(position).getChecked() == 0) {
            holder.ivCheckGood.setBackgroundResource(R.drawable.pay_no_checked);
        } else if (mDatas.get(position).getChecked() == -1) {
            holder.ivCheckGood.setBackgroundResource(R.drawable.pay_cant_checked);
        }
        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when this row was bound, not looked up at click
                    // time.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 创建ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 图标
         */
        ImageView payIcon;
        /**
         * 类型名字
         */
        TextView typeName;
        /**
         * 备注
         */
        TextView typeInfo;
        /**
         * 选择
         */
        ImageView ivCheckGood;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 创建一个点击事件的接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
