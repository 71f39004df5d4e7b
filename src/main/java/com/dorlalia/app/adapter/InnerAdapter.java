/*
 * Supplies a RecyclerView with store icon tiles built from OldStore beans, each showing a name and
 * a Glide-loaded logo. Data enters through the list constructor or setShops, and both also record
 * the list size used to index items. Tapping a tile starts StoreActivity with the store's id and
 * name.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.bean.OldStore;

import java.util.ArrayList;
import java.util.List;

public class InnerAdapter extends RecyclerView.Adapter<InnerAdapter.MarqueHolder> {
    private List<OldStore> shops;
    /**
     * Cached list size used for the modulo indexing. Only the list constructor and setShops set
     * it, so with the Context-only constructor it stays 0 and binding fills nothing until setShops
     * is called.
     */
    private int size = 0;
    private Context context;
    private LayoutInflater mLayoutInflater;

    public InnerAdapter(List<OldStore> shops,Context context) {
        this.shops = shops;
        this.size = shops.size();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public InnerAdapter(Context context){
        shops = new ArrayList<>();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setShops(List<OldStore> shops){
        this.shops = shops;
        this.size = shops.size();
        this.notifyDataSetChanged();
    }

    @Override
    public MarqueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_shop_icon, parent, false);
        return new MarqueHolder(view);
    }

    @Override
    public void onBindViewHolder(MarqueHolder holder, final int position) {
        // Skips binding when size is 0, which also keeps the modulo below from dividing by zero.
        if(size > 0){
            // position % size keeps the index inside the list. For example, with size 4, position
            // 5 reads item 1.
            holder.shopName.setText(shops.get(position % size).getStoreName());
            Glide.with(context).load("http://www.shop.example" + shops.get(position % size).getLogo()).error(R.drawable.defaut_image).dontAnimate().centerCrop().into(holder.shopIcon);
            // The listener re-reads the store at click time, using the captured position and the
            // size held then.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String storeId = shops.get(position % size).getId();
                    String storeName = shops.get(position % size).getStoreName();
                    Intent data = new Intent();
                    data.putExtra("storeId", storeId);
                    data.putExtra("storeName", storeName);
                    data.setClass(context, StoreActivity.class);
                    context.startActivity(data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list itself, not from the cached size field.
        return shops.size();
    }

    /**
     * Looks up its two child views once at creation, so binding only has to set their content.
     */
    static class MarqueHolder extends RecyclerView.ViewHolder {
        ImageView shopIcon;
        TextView  shopName;
        View view;

        public MarqueHolder(View itemView) {
            super(itemView);
            view = itemView;
            shopIcon = (ImageView) itemView.findViewById(R.id.shopIcon);
            shopName = (TextView) itemView.findViewById(R.id.shopName);
        }
    }

}
