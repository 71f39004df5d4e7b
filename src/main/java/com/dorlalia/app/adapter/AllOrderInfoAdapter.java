/*
 * Shows a list of personal orders, where each order's status string picks both a view type and a
 * row layout with its own buttons. getItemViewType maps the status to a type, and getView inflates
 * the layout for that type and wires its buttons. getView then fills the fields that every layout
 * shares. Most button taps are passed to the host through Listener with the row position; the
 * others start activities, open dialogs or call OrderInfoModel directly. setList, loadMore,
 * setStatis and setstTime change the data and redraw, and a status change moves a row to a
 * different layout.
 */
package com.dorlalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.OrderDetails;
import com.dorlalia.app.activity.PayActivity;
import com.dorlalia.app.bean.ItemPersonalOrder;
import com.dorlalia.app.net.OrderInfoModel;
import com.dorlalia.app.tools.DateUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.OrderTimeOutDialog;
import com.dorlalia.app.widget.PhoneDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllOrderInfoAdapter extends BaseAdapter {

	/**
	 * Each constant equals the status number it stands for and also serves as the view type id, so
	 * each must stay below getViewTypeCount.
	 */
	private final int STATUS_1 = 1;// 待付款
	private final int STATUS_2 = 2;// 待接单
	private final int STATUS_3 = 3;// 待收货
	private final int STATUS_13 = 13;
	private final int STATUS_4 = 4;// 待评价
	private final int STATUS_14 = 14;
	private final int STATUS_5 = 5;// 已完成
	private final int STATUS_12 = 12;
	private final int STATUS_8 = 8;// 已退款
	private LayoutInflater inflater;
	private Activity context;
	private List<ItemPersonalOrder> orders;
	/**
	 * Must be set through setListener before any row button that calls it can be tapped.
	 */
	private Listener listener;

	public AllOrderInfoAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Starts empty, so getCount is 0 until setList runs.
		orders = new ArrayList<>();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setList(List<ItemPersonalOrder> orders) {
		// Stores the caller's list object itself, so a later loadMore appends into that same list.
		this.orders = orders;
		notifyDataSetChanged();
	}

	public void loadMore(List<ItemPersonalOrder> orders) {
		this.orders.addAll(orders);
		notifyDataSetChanged();
	}

	public void setStatis(int position, String statis) {
		// Changing the status changes getItemViewType, so the redraw moves the row to the layout
		// for its new status. For example, going from "2" to "3" swaps in the layout with the
		// receive button.
		this.orders.get(position).setStatus(statis);
		notifyDataSetChanged();
	}
	
	public void setstTime(int position,String istime){
		// istime decides what the reminder button on status 3 rows does: "1" opens the phone
		// dialog, and any other value calls showTimeoutWindow.
		this.orders.get(position).setIstime(istime);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public ItemPersonalOrder getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps the status string to the matching constant. Any other value falls through to
		// STATUS_12, including null, since equals called on a literal never throws. For example,
		// "14" gives 14 and "7" gives 12.
		ItemPersonalOrder order = getItem(position);
		return ("1".equals(order.getStatus()) ? STATUS_1 : ("2".equals(order.getStatus()) ? STATUS_2 : ("13".equals(order.getStatus()) ? STATUS_13
				: ("3".equals(order.getStatus()) ? STATUS_3 : ("14".equals(order.getStatus()) ? STATUS_14 : ("4".equals(order.getStatus()) ? STATUS_4
						: (("5".equals(order.getStatus()) ? STATUS_5 : ("8".equals(order.getStatus()) ? STATUS_8 : STATUS_12)))))))));
	}

	@Override
	public int getViewTypeCount() {
		// View type ids must lie between 0 and count minus 1. The largest id used is 14, so 15
		// covers them all, with some ids in between left unused.
		return 15;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView orderNo, storeName, orderPrice, addTime;
		Button button, button2;
		Button payForBtn; 
		ImageView logo;
		// Every case inflates a new view and ignores convertView, so listeners and visibilities
		// never carry over from a row with another status.
		switch (getItemViewType(position)) {
		case STATUS_1:
			convertView = inflater.inflate(R.layout.item_daifukuan_view, parent, false);
			orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
			// The price goes through Html.fromHtml so that only the amount is shown in red.
			orderPrice.setText(Html.fromHtml("实付款：<font  color='#FF0000'>￥" + getItem(position).getOrderPrice() + "</font>"));
			button2 = BaseViewHolder.get(convertView, R.id.button2);
			button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.showCancelWindow(position);
				}
			});
			button = BaseViewHolder.get(convertView, R.id.button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts payment for this order and then finishes the host activity.
					Intent data = new Intent(context, PayActivity.class);
					data.putExtra("orderId", getItem(position).getId());
					context.startActivity(data);
					context.finish();
				}
			});
			break;

		case STATUS_2:
			convertView = inflater.inflate(R.layout.item_daijiedan_view, parent, false);
			orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
			orderPrice.setText(Html.fromHtml("实付款：<font  color='#FF0000'>￥" + getItem(position).getOrderPrice() + "</font>"));
			button = BaseViewHolder.get(convertView, R.id.button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rows waiting for acceptance offer only a refund request, which is handled by
					// the host.
					listener.showRefundWindow(position);
				}
			});
			break;

		case STATUS_3:
			convertView = inflater.inflate(R.layout.item_daishouhuo_view, parent, false);
			orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
			orderPrice.setText(Html.fromHtml("实付款：<font  color='#FF0000'>￥" + getItem(position).getOrderPrice() + "</font>"));
			button2 = BaseViewHolder.get(convertView, R.id.button2);
			button2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if("1".equals(getItem(position).getIstime())){
						PhoneDialog dialog = new PhoneDialog(context);
						dialog.initView(getItem(position).getStoreTel());
						dialog.show();
					}else{
						listener.showTimeoutWindow(position);
					}
					
				}
			});
			// The reminder button shows only when the order's warnBtn is nonzero.
			button2.setVisibility(getItem(position).getWarnBtn() == 0 ? View.GONE : View.VISIBLE);
			button = BaseViewHolder.get(convertView, R.id.button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.showReceiveWindow(position);
				}
			});
			break;

		case STATUS_13:
			// Uses the same layout as status 3 but hides the reminder button and keeps only the
			// receive action.
			convertView = inflater.inflate(R.layout.item_daishouhuo_view, parent, false);
			orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
			orderPrice.setText(Html.fromHtml("实付款：<font  color='#FF0000'>￥" + getItem(position).getOrderPrice() + "</font>"));
			button = BaseViewHolder.get(convertView, R.id.button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.showReceiveWindow(position);
				}
			});
			button2 = BaseViewHolder.get(convertView, R.id.button2);
			button2.setVisibility(View.GONE);
			break;

		case STATUS_4:
			convertView = inflater.inflate(R.layout.item_daipingjia_view, parent, false);
			orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
			orderPrice.setText(Html.fromHtml("实付款：<font  color='#FF0000'>￥" + getItem(position).getOrderPrice() + "</font>"));
			button = BaseViewHolder.get(convertView, R.id.button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.showEvalOrderWindow(position);
				}
			});
			// In this layout the second button has the id button1. OrderInfoModel is initialised
			// with the activity before each _RecurOrder call with the order id.
			button2 = BaseViewHolder.get(convertView, R.id.button1);
			button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderInfoModel.getInstance().init(context);
					OrderInfoModel.getInstance()._RecurOrder(getItem(position).getId());
				}
			});
			payForBtn = BaseViewHolder.get(convertView, R.id.payForBtn);
			payForBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					String endTime = getItem(position).getEndTime();
					String nowTime = DateUtil.getTime(new Date(), "yyyy-MM-dd HH:mm:ss");
					// When compareDate2 returns 1 for the current time against endTime, a dialog
					// opens with the end time and order id. Any other result shows a toast and
					// sends the "send_broadcast_jpush" broadcast.
					int result = DateUtil.compareDate2(nowTime, endTime, "yyyy-MM-dd HH:mm:ss");
					if(result == 1){
						OrderTimeOutDialog dialog = new OrderTimeOutDialog(context);
						dialog.initView(endTime, getItem(position).getId());
						dialog.show();
					}else{
						ToastHelper.getInstance()._toast("已过期");
						context.sendBroadcast(new Intent("send_broadcast_jpush"));
					}
				}
			});
			// For type "7", the second button is hidden and payForBtn keeps the layout's own
			// visibility. For other types, a payForBtn value of 0 shows only the second button, 1
			// shows only payForBtn, and any other value shows both.
			if(!"7".equals(getItem(position).getType())){
				payForBtn.setVisibility(getItem(position).getPayForBtn() == 0?View.GONE:View.VISIBLE);
				button2.setVisibility(getItem(position).getPayForBtn() == 1?View.GONE:View.VISIBLE);
			}else{
				button2.setVisibility(View.GONE);
			}
			break;

		case STATUS_5:
			convertView = inflater.inflate(R.layout.item_order_finish_view, parent, false);
			orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
			orderPrice.setText(Html.fromHtml("实付款：<font  color='#FF0000'>￥" + getItem(position).getOrderPrice() + "</font>"));
			button = BaseViewHolder.get(convertView, R.id.button);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderInfoModel.getInstance().init(context);
					OrderInfoModel.getInstance()._RecurOrder(getItem(position).getId());
				}
			});
			// Orders of type "7" get no button here, and all other types show it.
			if(!"7".equals(getItem(position).getType())){
				button.setVisibility(View.VISIBLE);
			}else{
				button.setVisibility(View.GONE);
			}
			break;
		case STATUS_8:
			convertView = inflater.inflate(R.layout.item_order_close_view, parent, false);
			TextView type = BaseViewHolder.get(convertView, R.id.type);
			// Status 8 and the catch-all STATUS_12 share one layout. Only status 8 sets the type
			// label, so STATUS_12 rows keep the label text that comes with the layout.
			type.setText("已退款");
			break;
		case STATUS_12:
			convertView = inflater.inflate(R.layout.item_order_close_view, parent, false);
			break;
			
		case STATUS_14:
			convertView = inflater.inflate(R.layout.item_daishouhuo_view_use, parent, false);
			orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
			orderPrice.setText(Html.fromHtml("实付款：<font  color='#FF0000'>￥" + getItem(position).getOrderPrice() + "</font>"));
			button = BaseViewHolder.get(convertView, R.id.button);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Status 14 rows offer a used action and a refund request, both of which are
					// handled by the host.
					listener.showUsedWindow(position);
				}
			});
			button2 = BaseViewHolder.get(convertView, R.id.button1);
			button2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.showRefundWindow(position);
				}
			});
			
			// The second button is shown for type "1". For type "8" it is shown only when showBtn
			// is "1". For any other type it keeps the visibility the layout gives it.
			if("1".equals(getItem(position).getType())){
				button2.setVisibility(View.VISIBLE);
			}
			if("8".equals(getItem(position).getType())){
				if("1".equals(getItem(position).getShowBtn())){
					button2.setVisibility(View.VISIBLE);
				}else{
					button2.setVisibility(View.GONE);
				}
			}
			break;
		}
		// Runs for every status, so every row layout must contain these ids.
		orderNo = BaseViewHolder.get(convertView, R.id.orderNo);
		orderNo.setText("订单号：" + getItem(position).getOrderNo());
		storeName = BaseViewHolder.get(convertView, R.id.storeName);
		storeName.setText(getItem(position).getStoreName());
		logo = BaseViewHolder.get(convertView, R.id.logo);
		// The logo path is appended to a fixed base address. A failed load shows the default
		// image, and dontAnimate skips Glide's transition.
		Glide.with(context).load("http://www.shop.example" + getItem(position).getLogo()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(logo);
		addTime = BaseViewHolder.get(convertView, R.id.addTime);
		addTime.setText("下单时间：" + getItem(position).getAddTime());
		// Tapping the row anywhere other than its buttons opens OrderDetails for this order.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, OrderDetails.class).putExtra("orderId", getItem(position).getId()));
			}
		});
		return convertView;
	}
	
	
	/**
	 * Implemented by the host to handle the row actions the adapter does not perform itself. Each
	 * method receives the adapter position, which works with getItem, setStatis and setstTime.
	 */
	public interface Listener {
		void showCancelWindow(int position);

		void showRefundWindow(int position);

		void showReceiveWindow(int position);

		void showTimeoutWindow(int position);

		void showEvalOrderWindow(int position);

		void showUsedWindow(int position);
	}
	
}
