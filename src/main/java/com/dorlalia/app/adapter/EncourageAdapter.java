/*
 * Shows a list of ItemEncourageDetails records, one row each with a time, a value, a two-way
 * status label and an optional icon. setList replaces the held list and loadMore appends to it.
 * Both then call notifyDataSetChanged so the view refreshes.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemEncourageDetails;

import java.util.ArrayList;
import java.util.List;

public class EncourageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ItemEncourageDetails> detailsList;

	public EncourageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		detailsList = new ArrayList<>();
	}

	public void setList(List<ItemEncourageDetails> detailsList) {
		this.detailsList = detailsList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends into whatever list setList last stored, so the caller's own list grows too. After
	 * setList(null), this call throws.
	 */
	public void loadMore(List<ItemEncourageDetails> detailsList){
		this.detailsList.addAll(detailsList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return detailsList.size();
	}

	@Override
	public ItemEncourageDetails getItem(int position) {
		return detailsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_encourage_view, parent, false);
		}

		TextView time = BaseViewHolder.get(convertView, R.id.time);
		TextView price = BaseViewHolder.get(convertView, R.id.price);
		TextView status = BaseViewHolder.get(convertView, R.id.status);
		ImageView icon = BaseViewHolder.get(convertView, R.id.icon);

		time.setText(getItem(position).getAddTime());
		price.setText(getItem(position).getRecordVal());
		// Status "1" selects the first label; every other value, including null, shows the second.
		status.setText("1".equals(getItem(position).getStatus()) ? "冻结中" : "已到账");
		// The icon shows only when getIsDouble is positive. Zero or negative hides it with GONE so
		// it takes no space in the row.
		icon.setVisibility(getItem(position).getIsDouble() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
