/*
 * Shows menu entries as RecyclerView rows of an icon and a title, each built from a Map with the
 * keys icon and name. onCreateViewHolder inflates activity_gift_menu and keeps the two child views
 * in the holder. onBindViewHolder fills them and, when the host has set OnItemClickLitener,
 * attaches a click handler that reports the row and its position.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;

import java.util.List;
import java.util.Map;

public class AdapterGiftMenu extends RecyclerView.Adapter<AdapterGiftMenu.ViewHolder> {

    /**
     * Each map must hold an Integer drawable resource id under icon and a non-null value under
     * name, because binding unboxes the first and calls toString on the second without checks.
     */
    private List<Map<String, Object>> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;

    public AdapterGiftMenu(Context context, List<Map<String, Object>> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.activity_gift_menu, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.iv_menu_home = (ImageView) view.findViewById(R.id.iv_menu_home);
        viewHolder.tv_menu_title_home = (TextView) view.findViewById(R.id.tv_menu_title_home);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The (int) cast unboxes the stored Integer, so Glide loads it as a resource id rather
        // than as a path; dontAnimate shows it without a fade.
        Glide.with(mContext).load((int) mDatas.get(position).get("icon")).dontAnimate().into(holder.iv_menu_home);
        holder.tv_menu_title_home.setText(mDatas.get(position).get("name").toString());
        //如果设置了回调，则设置点击事件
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

    /**
     * 创建ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 图片
         */
        ImageView iv_menu_home;

        /**
         * 名字
         */
        TextView tv_menu_title_home;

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
