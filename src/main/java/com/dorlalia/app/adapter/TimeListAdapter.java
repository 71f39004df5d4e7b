/*
 * Shows time slots in a RecyclerView, where each cell is a quarter of the screen wide and shows
 * either the slot's time range with a status label or a running countdown. The adapter itself is
 * the click listener for every cell. It reads the position stored in the cell's tag and forwards
 * it to TimelistListener. When a countdown ends, the listener receives the next slot, or null
 * after the last one. selectOne sets the isRed flags so only the chosen slot gets the highlight
 * background.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemsecList;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.TimeUtils;
import com.dorlalia.app.widget.TimerListTextView;

import java.util.ArrayList;
import java.util.List;

public class TimeListAdapter extends RecyclerView.Adapter<TimeListAdapter.TimeHolder> implements View.OnClickListener{

	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<ItemsecList> times = new ArrayList<ItemsecList>();
	/**
	 * May stay null; every callback checks it before calling.
	 */
	private TimelistListener listener ;
	
	public  interface TimelistListener{
		void onItemClick(int position);
		void timeFinish(ItemsecList item);
	}
	
	public TimeListAdapter(Context context){
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public void setListener(TimelistListener listener){
		this.listener = listener;
	}
	
	public void setTimes(List<ItemsecList> times){
		this.times = times;
		notifyDataSetChanged();
	}
	
	static class TimeHolder extends RecyclerView.ViewHolder{

		LinearLayout itemTime;
		TextView timeName,limitTime;
		TimerListTextView actionTime;
		
		public TimeHolder(View view) {
			super(view);
			itemTime = (LinearLayout) view.findViewById(R.id.itemTime);
			timeName = (TextView) view.findViewById(R.id.timeName);
			limitTime = (TextView) view.findViewById(R.id.limitTime);
			actionTime = (TimerListTextView) view.findViewById(R.id.actionTime);
		}
	}
	
	@Override
	public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.item_limit_by_time,parent, false);
		// The width is the screen width minus 5, divided by 4 using integer division; for example,
		// a 1080 pixel screen gives 1075 / 4 = 268.
		int w = (ScreenUtils.getScreenWidth(context)-5)/4;
		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		return new TimeHolder(view);
	}

	@Override
	public void onBindViewHolder(TimeHolder holder, final int position) {
		ItemsecList item = times.get(position);
		// Status "-1" shows the time range with a finished label and stops the countdown view.
		if(TextUtils.equals("-1", item.getStatus())){
			holder.timeName.setText(item.getBeginTime()+"-"+item.getEndTime());
			holder.limitTime.setVisibility(View.VISIBLE);
			holder.limitTime.setText("已结束");
			holder.actionTime.setVisibility(View.GONE);
			holder.actionTime.setRun(false);
		}else if(TextUtils.equals("0", item.getStatus())){
			// Status "0" counts down to the slot's end time, and beginRun is called only when the
			// timer is not already running, so rebinding a live cell does not start it twice.
			holder.timeName.setText("距离结束");
			holder.limitTime.setVisibility(View.GONE);
			holder.actionTime.setVisibility(View.VISIBLE);
			holder.actionTime.setTimes(TimeUtils.getTimes(item.getFendTime()));
			if(!holder.actionTime.isRun()){
				holder.actionTime.beginRun();
			}
		}else if(TextUtils.equals("1", item.getStatus())){
			// Status "1" shows the time range with an upcoming label; any status other than these
			// three leaves the recycled cell's previous content.
			holder.timeName.setText(item.getBeginTime()+"-"+item.getEndTime());
			holder.limitTime.setVisibility(View.VISIBLE);
			holder.limitTime.setText("即将开始");
			holder.actionTime.setVisibility(View.GONE);
			holder.actionTime.setRun(false);
		}
		// An isRed of "1" gives the highlight colour and "0" gives grey; any other value keeps the
		// old background.
		if(TextUtils.equals("1", item.getIsRed())){
			holder.itemTime.setBackgroundColor(Color.parseColor("#CC0000"));
		}else if(TextUtils.equals("0", item.getIsRed())){
			holder.itemTime.setBackgroundColor(Color.parseColor("#B5B5B5"));;
		}
		holder.itemTime.setOnClickListener(this);
		// The position is stored under the R.id.position key so onClick can recover it from the
		// clicked view.
		holder.itemTime.setTag(R.id.position, position);
		// The finish callback is replaced on each bind, so it always refers to the position most
		// recently bound to this holder.
		holder.actionTime.setListener(new TimerListTextView.TimeFinishListener() {
			
			@Override
			public void isTimeFinish() {
				ItemsecList nextItem =  null;
				// For the last slot there is no next item, and null is passed on.
				if(position<times.size()-1){
					nextItem = times.get(position+1);
				}
				if(listener!=null){
					listener.timeFinish(nextItem);
				}
			}
		});
	}
	
	public ItemsecList getItem(int position){
		return times.get(position);
	}
	
	@Override
	public int getItemCount() {
		return times.size();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.itemTime:
			// Unboxes the Integer that onBindViewHolder stored under R.id.position.
			int position = (int) v.getTag(R.id.position);
			if(listener!=null){
				listener.onItemClick(position);
			}
			break;
		}
	}

	/**
	 * Sets isRed to "1" on the chosen index and "0" on all others, then rebinds the list so the
	 * backgrounds change.
	 */
	public void selectOne(int position) {
		for(int i=0;i<times.size();i++){
			if(position==i){
				times.get(i).setIsRed("1");
			}else{
				times.get(i).setIsRed("0");;
			}
		}
		notifyDataSetChanged();
	}
}
