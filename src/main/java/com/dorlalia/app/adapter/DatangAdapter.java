/*
 * Backs a list of DeskBean rows. setDeskBeanList replaces the held list and redraws. getView fills
 * one TextView per row with the desk number and getPnumber value, shown red with white text when
 * getIsEnble is "0" and grey otherwise.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.DeskBean;

import java.util.ArrayList;
import java.util.List;

public class DatangAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 before any data arrives. setDeskBeanList stores the
	 * caller's list object itself, so later edits to that list appear on the next redraw.
	 */
	private List<DeskBean> deskBeanList = new ArrayList<>();

	public DatangAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(){

	}

	public void setDeskBeanList(List<DeskBean> deskBeanList ){
		this.deskBeanList = deskBeanList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return deskBeanList.size();
	}

	@Override
	public DeskBean getItem(int position) {
		return deskBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; otherwise the old row is rewritten in
		// place, which is why both branches below set both colours.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_view_datang, parent, false);
		}

		TextView tv = (TextView) BaseViewHolder.get(convertView, R.id.tv);

		// Any value other than exactly "0", including null, falls to the grey branch; calling
		// equals on the literal avoids a null check.
		if("0".equals(getItem(position).getIsEnble())){
			tv.setBackgroundColor(ContextCompat.getColor(context, R.color.app_red));
			tv.setTextColor(ContextCompat.getColor(context, R.color.white));
		}else{
			tv.setBackgroundColor(Color.parseColor("#ababab"));
			tv.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		String nums = getItem(position).getDeskNum() + "号 " + getItem(position).getPnumber();
		tv.setText(nums);
		return convertView;
	}
}
