/*
 * Shows the payment options as a list. Each row has an icon, a name, an info line and a check mark
 * that follows the item's select flag. setList replaces the items and stores a balance text that
 * only the "scorepay" row shows. selectOne marks one position as the only selected item and
 * redraws the list, and getSelect reads that choice back.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemPayType;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    private List<ItemPayType> types;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Balance text for the "scorepay" info line. A null or empty value is shown as 0.
     */
    private  String account;
    public PayTypeAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        types=new ArrayList<>();
    }
    public void setList(List<ItemPayType> types,String account)
    {
        // The caller's list is kept, not copied, so selectOne later changes the select flags on
        // the caller's own items.
        this.types=types;
        this.account=account;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return  types.size();
    }

    @Override
    public ItemPayType getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.item_pay_view,parent,false);
        }
        TextView name=BaseViewHolder.get(convertView,R.id.typeName);
        name.setText(getItem(position).getName());
        TextView info=BaseViewHolder.get(convertView,R.id.typeInfo);
        ImageView ivCheckGood=BaseViewHolder.get(convertView,R.id.ivCheckGood);
        // The check mark is set again on every bind, so a recycled row never keeps the state of
        // the row it showed before.
        checkItem(getItem(position).isSelect(),ivCheckGood);
        ImageView ivPayIcon=BaseViewHolder.get(convertView,R.id.payIcon);
        // Only the codes "alipay", "wxpay" and "scorepay" set the icon and info text. A row with
        // any other code keeps whatever those views last held.
        switch (getItem(position).getCode())
        {
            case "alipay":
                ivPayIcon.setImageResource(R.drawable.umsocial_alipay);
                info.setText(getItem(position).getName()+","+"无需开通网银");
                break;
            case "wxpay":
                ivPayIcon.setImageResource(R.drawable.umsocial_wechat);
                info.setText(getItem(position).getName()+","+"无需开通网银");
                break;
            case "scorepay":
                ivPayIcon.setImageResource(R.drawable.umsocial_yue);
                // Html.fromHtml shows the balance part in red. For example, with account "12.5"
                // the text reads name, then a comma, then the red label with 12.5 and the currency
                // unit.
                info.setText(Html.fromHtml(getItem(position).getName() + ","+"<font color = '#cc0000'>可用余额"+
                (TextUtils.isEmpty(account)?"0":account)+"元</font>"));
                break;

        }

        return convertView;
    }
    /**
     * Returns the flag it was given, unchanged. getView does not use this return value.
     */
    public boolean  checkItem(boolean select,ImageView view) {
        if (select) {
            view.setImageResource(R.drawable.yuan_blue);
        } else {
            view.setImageResource(R.drawable.ic_uncheck);
        }
        return  select;
    }
    /**
     * With three items, selectOne(1) sets index 1 to true and indexes 0 and 2 to false. A position
     * outside the list clears every flag.
     */
    public  void selectOne(int position)
    {
        for (int i = 0; i < types.size(); i++) {
            if(i==position)
            {
                types.get(i).setSelect(true);
            }else
            {
                types.get(i).setSelect(false);
            }

        }
        notifyDataSetChanged();
    }
    /**
     * Scans the whole list, so if several items are selected, the last one in list order is
     * returned. Returns null when none is selected.
     */
    public ItemPayType getSelect()
    {
        ItemPayType temp=null;
        for (ItemPayType item:types) {
            if(item.isSelect())
            {
              temp=item;
            }
        }
        return  temp;
    }
}
