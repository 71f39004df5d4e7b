/*
 * Supplies address rows to an AdapterView through BaseAdapter, inflating the same item layout as
 * AdapterReceivingAddress and finding child views through BaseViewHolder.get. The adapter holds a
 * list that setList replaces, loadMore appends to and remove shrinks, each followed by
 * notifyDataSetChanged so the view redraws. Delete, edit and set-default taps are forwarded by
 * position to the DelListener given at construction.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址
 */
public class AddressAdapter extends BaseAdapter {
    private Context context ;
    private LayoutInflater inflater ;
    private List<ItemAddress> addresses ;
    private DelListener listener ;

    public AddressAdapter(Context context , DelListener listener){
        this.context = context ;
        this.listener = listener ;
        // Starts empty so getCount returns 0 before setList or loadMore is called.
        addresses = new ArrayList<>() ;
        inflater = LayoutInflater.from(context) ;
    }

    public void setList(List<ItemAddress> addresses) {
        // Stores the caller's list itself, so later loadMore and remove calls change that same
        // list object.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void loadMore(List<ItemAddress> addresses) {
        this.addresses.addAll(addresses);
        notifyDataSetChanged();
    }

    /**
     * List.remove throws for a position outside the list; later items shift down by one before the
     * redraw.
     */
    public void remove(int position) {
        this.addresses.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public ItemAddress getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than a particular
        // address.
        return position ;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is reused when given, so every view below is set on each call to replace an
        // earlier row's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rece_address, parent, false);
        }
        TextView userMessage = BaseViewHolder.get(convertView, R.id.tv_name);
        userMessage.setText(getItem(position).getContacts());

        TextView userTel = BaseViewHolder.get(convertView , R.id.tv_tel) ;
        userTel.setText(getItem(position).getTel());

        TextView addressCode = BaseViewHolder.get(convertView , R.id.tv_address) ;
        addressCode.setText(getItem(position).getProvName() + " " + getItem(position).getCityName()
                + " " + getItem(position).getAddressName() +" " + getItem(position).getAddressInfo());

        TextView btnEdit = BaseViewHolder.get(convertView , R.id.tv_edit) ;
        ImageView btnDel = BaseViewHolder.get(convertView , R.id.image_delete) ;
        RelativeLayout setDef = BaseViewHolder.get(convertView , R.id.rl_moren) ;
        CheckBox checked = BaseViewHolder.get(convertView , R.id.checked) ;
        TextView tv_option = BaseViewHolder.get(convertView , R.id.tv_option) ;
        // TextUtils.equals accepts a null isDefault, which counts as not default, like any value
        // other than "1".
        if(TextUtils.equals("1" , getItem(position).getIsDefault())){
            checked.setChecked(true);
            tv_option.setTextColor(ContextCompat.getColor(context , R.color.app_red));
        }else{
            checked.setChecked(false);
            tv_option.setTextColor(ContextCompat.getColor(context ,R.color.app_text_color));
        }
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.del(position);
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editor(position);
            }
        });

        // Tapping the default area on a row that is already default does nothing; only other rows
        // call setDefault.
        setDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.equals("1" , getItem(position).getIsDefault())){
                    listener.setDefault(position);
                }
            }
        });


        return convertView;
    }

    public interface DelListener{
        void del(int p);
        void editor(int p) ;
        void setDefault(int p) ;
    }
}
