/*
 * Lists referral records, each row showing a user's avatar, name, creation time, level and reward
 * amount from an ItemTuiguang. setList replaces the backing list with the caller's own list, and
 * loadMore appends to whichever list was last set, so that list must accept additions. Each change
 * triggers a redraw through notifyDataSetChanged.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemTuiguang;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ShareNominateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ItemTuiguang> data;

    public ShareNominateAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    public void setList(List<ItemTuiguang> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends a page, e.g. 10 rows plus 10 more gives getCount 20.
     */
    public void loadMore(List<ItemTuiguang> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ItemTuiguang getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every view below is rewritten on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_view, parent, false);
        }

        RoundedImageView roundedImageView = BaseViewHolder.get(convertView, R.id.roundedImageView);
        // The avatar path is appended to a fixed base address. DiskCacheStrategy.NONE keeps these
        // images out of Glide's disk cache, so a load that misses memory goes to the network, and
        // share_red_head covers both loading and failure.
        Glide.with(context.getApplicationContext())
                .load("http://www.shop.example" + getItem(position).getAvatar())
                .error(R.drawable.share_red_head)
                .placeholder(R.drawable.share_red_head)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(roundedImageView);

        // The remaining fields are copied straight from the item without formatting.
        TextView userName = BaseViewHolder.get(convertView, R.id.userName);
        userName.setText(getItem(position).getUserName());

        TextView createTime = BaseViewHolder.get(convertView, R.id.createTime);
        createTime.setText(getItem(position).getCreateTime());
        TextView levels = BaseViewHolder.get(convertView, R.id.levels);
        levels.setText(getItem(position).getLevels());

        TextView fawardMoney = BaseViewHolder.get(convertView, R.id.fawardMoney);
        fawardMoney.setText(getItem(position).getFawardMoney());


        return convertView;
    }


}
