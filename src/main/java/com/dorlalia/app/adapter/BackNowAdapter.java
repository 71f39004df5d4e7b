/*
 * Shows a list of records, each row giving the record's add time, record value and history money
 * in three text views. The list is replaced by setList or extended by loadMore, and each is
 * followed by a redraw.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemBackNow;

import java.util.ArrayList;
import java.util.List;

public class BackNowAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ItemBackNow> detailsList;

	public BackNowAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Starts empty, so getCount is 0 and loadMore has a list to append to before setList runs.
		detailsList = new ArrayList<ItemBackNow>();
	}

	public void setList(List<ItemBackNow> list) {
		// Keeps the caller's list object, so a later loadMore appends into that same list.
		this.detailsList = list;
		notifyDataSetChanged();
	}
	
	public void loadMore(List<ItemBackNow> list){
		this.detailsList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return detailsList.size();
	}

	@Override
	public ItemBackNow getItem(int position) {
		return detailsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, and all three texts are reset on every bind, so none of them carries
		// over from an earlier record.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_backnow_view, parent, false);
		}
		TextView time = BaseViewHolder.get(convertView, R.id.time);
		TextView price = BaseViewHolder.get(convertView, R.id.price);
		TextView status = BaseViewHolder.get(convertView, R.id.status);
		
		time.setText(getItem(position).getAddTime());
		price.setText(getItem(position).getRecordVal());
		status.setText(getItem(position).getHisMoney());
		
		return convertView;
	}

}
