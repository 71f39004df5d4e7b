/*
 * Binds DeskBean rows into the item_view_baojian layout for a BaseAdapter-backed list. setBeanList
 * swaps the whole backing list and triggers a redraw. getView reuses a recycled row when one is
 * passed in, looks up each text view by id through BaseViewHolder.get and fills it from the item
 * at that position. The booking button's background colour is chosen from the item's isEnble flag.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.DeskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家包间列表
 */
public class BaojianAdaper extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 until setBeanList is first called.
     */
    private List<DeskBean> beanList = new ArrayList<>();
    private LayoutInflater inflater;

    public BaojianAdaper (Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setBeanList(List<DeskBean> beanList){
        // The caller's list is stored by reference, not copied, so later changes to it show only
        // after another notify.
        this.beanList = beanList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public DeskBean getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView = inflater.inflate (R.layout.item_view_baojian, parent, false);
        }

        TextView tablePeopleNum = BaseViewHolder.get (convertView, R.id.tablePeopleNum);//人数
        TextView tableInfo = BaseViewHolder.get (convertView, R.id.tableInfo);//介绍
        TextView tablePrice = BaseViewHolder.get (convertView, R.id.tablePrice);//价格
        TextView getTable = BaseViewHolder.get (convertView, R.id.getTable);//定桌

        TextView tableName = BaseViewHolder.get (convertView, R.id.tableName);//桌位名称

        tableName.setText (getItem (position).getRoomName ());

        tablePeopleNum.setText (getItem (position).getPnumber ());

        tableInfo.setText (getItem (position).getRemark ());

        // Html.fromHtml turns the font tag into a colour span, so a minPrice of 200 shows the
        // prefix in the default colour followed by ￥200 in #CC0000.
        tablePrice.setText (Html.fromHtml ("最低消费<font color = '#CC0000'>￥" + getItem (position).getMinPrice () + "</font>"));

        // A flag of "0" gives the app_red background; any other value, null included, gives
        // #ababab, because equals is called on the literal.
        getTable.setBackgroundColor (("0").equals (getItem (position).getIsEnble ()) ? ContextCompat.getColor (context, R.color.app_red) : Color.parseColor ("#ababab"));

        getTable.setTextColor (ContextCompat.getColor (context, R.color.white));

        getTable.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if (("0").equals (getItem (position).getIsEnble ())) {
                    return;
                }

            }
        });
        return convertView;
    }


}
