/*
 * Lists one category's subcategories for the grid in AllClassAdapter, showing each subcategory's
 * name in a reused cell view.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemClassChild;

import java.util.List;

public class AllClassChildAdapter extends BaseAdapter{
	
	private List<ItemClassChild> classChildren;
	private Context mContext;
	public AllClassChildAdapter(Context mContext,List<ItemClassChild> classChildren) {
		this.mContext = mContext;
		// Keeps the given list by reference, and getCount calls size on it, so it must be
		// non-null.
		this.classChildren = classChildren;
	}

	@Override
	public int getCount() {
		return classChildren.size();
	}

	@Override
	public ItemClassChild getItem(int position) {
		return classChildren.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when no recycled view is offered. Its text is reset on every
		// bind, so old names never carry over.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_child_view, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.childText);
		tv.setText(getItem(position).getItemName());
		return convertView;
	}

}
