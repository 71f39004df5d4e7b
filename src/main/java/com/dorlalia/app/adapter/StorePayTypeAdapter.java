/*
 * Lists payment methods as rows with a name, an icon and a check mark, and tracks the choice
 * through each item's select flag. selectOne sets the flag on the given index, clears it on the
 * rest and then redraws the list. getView draws the check mark from the flag through checkItem,
 * and getSelect reads the chosen item back.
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
import com.dorlalia.app.bean.ItemPayType;

import java.util.ArrayList;
import java.util.List;

public class StorePayTypeAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<ItemPayType> types;
	
	public StorePayTypeAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Starts empty so the adapter reports zero rows until setList is called.
		types = new ArrayList<ItemPayType>();
	}
	
	public void setList(List<ItemPayType> types){
		this.types = types;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return types.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pay_to_store_view,parent, false);
		}
		TextView typeName = BaseViewHolder.get(convertView, R.id.typeName);
		typeName.setText(getItem(position).getName());
		ImageView ivCheckGood = BaseViewHolder.get(convertView, R.id.ivCheckGood);
		// The check image is set on every bind, so a recycled row never keeps the previous item's
		// mark.
		checkItem(getItem(position).isSelect(),ivCheckGood);
		ImageView payIcon = BaseViewHolder.get(convertView, R.id.payIcon);
		// The icon is picked by payment code; any other code leaves the icon as it was.
		switch(getItem(position).getCode()){
		case "scorepay":
			payIcon.setImageResource(R.drawable.umsocial_yue);
			break;
		case "alipay":
			payIcon.setImageResource(R.drawable.umsocial_alipay);
			break;
		case "wxpay":
			payIcon.setImageResource(R.drawable.umsocial_wechat);
			break;
		}
		return convertView;
	}
	
	/**
	 * Returns its input unchanged after setting the image, either the selected or the unchecked
	 * image.
	 */
	public boolean checkItem(boolean isSelect,ImageView ivCheck){
		if(isSelect){
			ivCheck.setImageResource(R.drawable.yuan_blue);
		}else{
			ivCheck.setImageResource(R.drawable.ic_uncheck);
		}
		return isSelect;
	}
	
	/**
	 * A position outside the list clears every flag, leaving no item selected.
	 */
	public void selectOne(int position){
		for(int i=0;i<types.size();i++){
			if(i==position){
				types.get(i).setSelect(true);
			}else{
				types.get(i).setSelect(false);
			}
		}
		notifyDataSetChanged();
	}
	
	public ItemPayType getSelect(){
		// Returns null when no item is selected, and if several are flagged the last one in the
		// list wins.
		ItemPayType type=null;
		for(ItemPayType payType: types){
			if(payType.isSelect()){
				type = payType;
			}
		}
		return type;
	}
}
