/*
 * Shows StoreImages entries as rows of a picture loaded by URL over a type name. The list is fixed
 * at construction, and there is no setter to replace it. getView recycles rows and starts an image
 * load on each bind.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.StoreImages;

import java.util.List;

/**
 * The store's licence pictures, each with the name of its licence.
 */
public class StoreQuailficteAdapter extends BaseAdapter {
    /**
     * Kept for inflating rows and, through its application context, for Glide loads.
     */
    private Context context;
    private List<StoreImages> images;

    public StoreQuailficteAdapter(Context context, List<StoreImages> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // images must not be null, as there is no null guard here.
        return images.size();
    }

    @Override
    public StoreImages getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated from the stored context only when no recycled row is supplied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_qualificat_view, parent, false);
        }
        ImageView image = BaseViewHolder.get(convertView, R.id.image);
        // The application context ties the load to the app's lifetime rather than an activity's.
        // The same default image shows while loading and on failure. Loading into a reused
        // ImageView replaces its earlier request.
        Glide.with(context.getApplicationContext())
                .load(getItem(position).getImageUrl())
                .placeholder(R.drawable.defaut_image)
                .error(R.drawable.defaut_image)
                .centerCrop()
                .into(image);
        TextView name = BaseViewHolder.get(convertView, R.id.name);
        name.setText(getItem(position).getTypeName());
        return convertView;
    }
}
