/*
 * Read-only adapter over a Goods list given at construction, each row showing name, an X-prefixed
 * count and money. No method here replaces the list, so changes go into the passed list followed
 * by notifyDataSetChanged from outside.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.Goods;

import java.util.List;

public class GoodAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference; a null list makes getCount throw.
	 */
	private List<Goods> goodses;

	public GoodAdapter(Context context, List<Goods> goodes) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		goodses = goodes;
	}

	@Override
	public int getCount() {
		return goodses.size();
	}

	@Override
	public Goods getItem(int position) {
		return goodses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_good_view, parent, false);
		}

		TextView goodsName = BaseViewHolder.get(convertView, R.id.goodsName);
		TextView goodsNum = BaseViewHolder.get(convertView, R.id.goodsNum);
		TextView goodMoney = BaseViewHolder.get(convertView, R.id.goodMoney);
		goodsName.setText(getItem(position).getGoodsName());
		// Prefixes the count with X, so a count of 3 reads X3.
		goodsNum.setText("X" + getItem(position).getGoodsNum());
		goodMoney.setText(getItem(position).getGoodMoney());
		return convertView;
	}
}
