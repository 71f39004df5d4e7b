/*
 * Binds user reviews (ItemEva) into item_comment_view: Glide avatar, user name, a five-image
 * service rating, time, review text, goods score text and reply. setList replaces the backing list
 * and loadMore appends to it, and each then calls notifyDataSetChanged. Optional texts are hidden
 * when empty, so recycled rows do not show stale content.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemEva;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<ItemEva> evas = new ArrayList<> ();
    private LayoutInflater inflater;

    public CommentAdapter(Context context) {
        this.context = context;
        evas = new ArrayList<> ();
        inflater = LayoutInflater.from (context);
    }

    public void setList(List<ItemEva> evas) {
        this.evas = evas;
        notifyDataSetChanged ();
    }

    /**
     * Adds to the list last passed to setList, which is held by reference.
     */
    public void loadMore(List<ItemEva> stores) {
        this.evas.addAll (stores);
        notifyDataSetChanged ();
    }

    @Override
    public int getCount() {
        return evas.size ();
    }

    @Override
    public ItemEva getItem(int position) {
        return evas.get (position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row passed in is reused; only a null one is inflated, using the parent's
        // layout params but not attached to it.
        if (convertView == null) {
            convertView = inflater.inflate (R.layout.item_comment_view, parent, false);
        }
        //用户图标
        RoundedImageView userAvater = BaseViewHolder.get (convertView, R.id.userAvater);

        // The avatar path is joined to the site host, and a failed load falls back to
        // defaut_avatar.
        Glide.with (context).load ("http://www.shop.example" + getItem (position).getAvatar ()).centerCrop ().dontAnimate ().error (R.drawable.defaut_avatar).into (userAvater);

        //用户名
        TextView userName = BaseViewHolder.get (convertView, R.id.userMessage);

        userName.setText (getItem (position).getUserName ());

        //服务星1
        ImageView ratingBar1 = BaseViewHolder.get (convertView, R.id.ratingBar1);

        //服务星2
        ImageView ratingBar2 = BaseViewHolder.get (convertView, R.id.ratingBar2);

        //服务星3
        ImageView ratingBar3 = BaseViewHolder.get (convertView, R.id.ratingBar3);

        //服务星4
        ImageView ratingBar4 = BaseViewHolder.get (convertView, R.id.ratingBar4);

        //服务星5
        ImageView ratingBar5 = BaseViewHolder.get (convertView, R.id.ratingBar5);

        //设置星星
        double grade = getItem (position).getService ();

        // Each range (n-1, n] sets the first n images to wujiaoxing and the rest to
        // huisewujiaoxing. A service of 2.5 falls in (2, 3] and gives three, and exactly 3.0 also
        // gives three.
        if ((0 < grade) && (grade <= 1)) {
            ratingBar1.setImageResource (R.drawable.wujiaoxing);
            ratingBar2.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar3.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar4.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar5.setImageResource (R.drawable.huisewujiaoxing);
        } else if ((1 < grade) && (grade <= 2)) {
            ratingBar1.setImageResource (R.drawable.wujiaoxing);
            ratingBar2.setImageResource (R.drawable.wujiaoxing);
            ratingBar3.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar4.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar5.setImageResource (R.drawable.huisewujiaoxing);
        } else if ((2 < grade) && (grade <= 3)) {
            ratingBar1.setImageResource (R.drawable.wujiaoxing);
            ratingBar2.setImageResource (R.drawable.wujiaoxing);
            ratingBar3.setImageResource (R.drawable.wujiaoxing);
            ratingBar4.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar5.setImageResource (R.drawable.huisewujiaoxing);
        } else if ((3 < grade) && (grade <= 4)) {
            ratingBar1.setImageResource (R.drawable.wujiaoxing);
            ratingBar2.setImageResource (R.drawable.wujiaoxing);
            ratingBar3.setImageResource (R.drawable.wujiaoxing);
            ratingBar4.setImageResource (R.drawable.wujiaoxing);
            ratingBar5.setImageResource (R.drawable.huisewujiaoxing);
        } else if ((4 < grade) && (grade <= 5)) {
            ratingBar1.setImageResource (R.drawable.wujiaoxing);
            ratingBar2.setImageResource (R.drawable.wujiaoxing);
            ratingBar3.setImageResource (R.drawable.wujiaoxing);
            ratingBar4.setImageResource (R.drawable.wujiaoxing);
            ratingBar5.setImageResource (R.drawable.wujiaoxing);
        } else {
            // A grade at or below 0, above 5 or NaN matches no range and sets all five to
            // huisewujiaoxing.
            ratingBar1.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar2.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar3.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar4.setImageResource (R.drawable.huisewujiaoxing);
            ratingBar5.setImageResource (R.drawable.huisewujiaoxing);
        }
        //添加时间
        TextView addTime = BaseViewHolder.get (convertView, R.id.addTime);

        // The time string is shown exactly as the item supplies it, with no formatting.
        addTime.setText (getItem (position).getAddTime ());

        //点评内容
        TextView remark = BaseViewHolder.get (convertView, R.id.remark);

        // Null or empty text hides the view; the old text stays in place but is not visible.
        if (TextUtils.isEmpty (getItem (position).getRemark ())) {
            remark.setVisibility (View.GONE);
        } else {
            remark.setVisibility (View.VISIBLE);
            remark.setText (getItem (position).getRemark ());
        }

        //商品评分
        TextView goodStr = BaseViewHolder.get (convertView, R.id.goodStr);

        // The text is always set, but when the goods score is empty it is the wrapper llgoodStr
        // that is hidden, not this view.
        goodStr.setText (getItem (position).getGoodStr ());

        LinearLayout llgoodStr = BaseViewHolder.get (convertView, R.id.llgoodStr);

        if (TextUtils.isEmpty (getItem (position).getGoodStr ())) {
            llgoodStr.setVisibility (View.GONE);
        } else {
            llgoodStr.setVisibility (View.VISIBLE);
        }

        //内容回复

        TextView replyMark = BaseViewHolder.get (convertView, R.id.replyMark);
        // Same rule as the remark: the reply is shown only when it is non-empty.
        if (TextUtils.isEmpty (getItem (position).getReplyMark ())) {
            replyMark.setVisibility (View.GONE);
        } else {
            replyMark.setVisibility (View.VISIBLE);
            replyMark.setText (getItem (position).getReplyMark ());
        }

        return convertView;
    }
}
