/*
 * Feeds an expandable list of categories. Each group row shows a category name with an icon picked
 * from that name. Each group has a single child row that holds a NoSlideGridView of the category's
 * subcategories, filled by AllClassChildAdapter. Tapping a grid cell starts ItemClassActivity with
 * that subcategory's siId as the "cateId" extra. Data comes in only through setList, which
 * replaces the list and redraws.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.activity.ItemClassActivity;
import com.dorlalia.app.bean.ItemClass;
import com.dorlalia.app.bean.ItemClassChild;
import com.dorlalia.app.widget.NoSlideGridView;

import java.util.ArrayList;
import java.util.List;

public class AllClassAdapter extends BaseExpandableListAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so the group count is 0 until setList runs. setList then keeps the caller's
	 * list object itself.
	 */
	private List<ItemClass> classes;

	public AllClassAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		classes = new ArrayList<ItemClass>();
	}
	
	public void setList(List<ItemClass> list){
		this.classes = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return classes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each category gets exactly one child row, which holds the whole subcategory grid rather
		// than one row per subcategory.
		return 1;
	}

	@Override
	public ItemClass getGroup(int groupPosition) {
		return classes.get(groupPosition);
	}

	@Override
	public ItemClassChild getChild(int groupPosition, int childPosition) {
		// Because there is only one child row, the list asks only for childPosition 0, so this
		// returns the first subcategory of the group.
		return classes.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever setList swaps the list.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_class_group_view, parent, false);
		}
		TextView className = BaseViewHolder.get(convertView, R.id.className);
		className.setText(getGroup(groupPosition).getItemName());
		int drawable = 0;
		// A switch on a String throws NullPointerException for a null value, so every group needs
		// a name. Names not listed here fall back to the same icon as the first case.
		switch(getGroup(groupPosition).getItemName()){
		case "生活服务":
			drawable = R.drawable.shenghuofuwu;
			break;
		case "休闲娱乐":
			drawable = R.drawable.xiuxian_yule;
			break;
		case "教育培训":
			drawable = R.drawable.jiaoyupeixun;
			break;
		case "美食":
			drawable = R.drawable.meishi;
			break;
		case "宾馆":
			drawable = R.drawable.binguan;
			break;
		case "养生":
			drawable = R.drawable.yangshengbao;
			break;
		default:
			drawable = R.drawable.shenghuofuwu;
			break;
		}
		className.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, drawable), null, null, null);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.class_child_view, parent, false);
		}
		NoSlideGridView slideGridView = BaseViewHolder.get(convertView, R.id.classChildView);
		// A fresh child adapter is built on each bind, so a recycled child row always shows the
		// subcategories of the group now being drawn.
		final AllClassChildAdapter adapter = new AllClassChildAdapter(context, getGroup(groupPosition).getChildList());
		slideGridView.setAdapter(adapter);
		slideGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the adapter captured for this bind, so position indexes
				// into this group's own subcategory list.
				Intent data = new Intent(context, ItemClassActivity.class);
				data.putExtra("cateId", adapter.getItem(position).getSiId());
				context.startActivity(data);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false keeps the child row itself from being selected. Taps are handled per
		// cell by the grid's item click listener instead.
		return false;
	}

}
