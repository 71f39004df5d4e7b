/*
 * Renders a store's goods as rows grouped under category headers and lets the user change how many
 * of each sit in the cart. setList supplies the rows plus a rest flag and a self flag that decide
 * whether the cart controls appear. setListener must be called before any click, since the
 * handlers call both listeners directly, and setStoreId before the first add. A plus tap on an
 * item not yet in the cart posts AddCart; later plus taps and minus taps post SetCartNum, using
 * the cart id stored as the count TextView's tag. On a success code each request updates the row's
 * count, notifies ShoppingListener, sends a refresh broadcast and updates MainActivity's badge.
 */
package com.dorlalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.bean.FoodData;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CartMessageReponse;
import com.dorlalia.app.tools.AnimUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UIUtils;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends BaseAdapter {
	/**
	 * When true, the whole option row is hidden whatever isRest holds.
	 */
	private boolean isSelf = false;
	private Activity context;
	private List<FoodData> foodDatas;
	private OnclickListener onclickListener;
	private ShoppingListener listener;
	/**
	 * Only "1" shows the option row, and only when isSelf is false.
	 */
	private String isRest;

	public HomeAdapter(Activity context) {
		this.context = context;
		foodDatas = new ArrayList<>();
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * Sent as storeId in AddCart; stays null until setStoreId is called.
	 */
	private String storeId;

	public void setList(List<FoodData> foodDatas, String isRest, boolean isSelf) {
		this.foodDatas = foodDatas;
		this.isRest = isRest;
		this.isSelf = isSelf;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Guards a null list that setList may store; getItem has no such guard.
		return foodDatas != null ? foodDatas.size() : 0;
	}

	public void setListener(ShoppingListener listener, OnclickListener onclickListener) {
		this.listener = listener;
		this.onclickListener = onclickListener;
	}

	@Override
	public FoodData getItem(int position) {
		return foodDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home, null);
		}

		final TextView tv_title = BaseViewHolder.get(convertView, R.id.item_home_title);
		final TextView tv_name = BaseViewHolder.get(convertView, R.id.item_home_name);
		ImageView goodAvater = BaseViewHolder.get(convertView, R.id.goodAvater);
		LinearLayout titleLayout = BaseViewHolder.get(convertView, R.id.titleLayout);
		// The listener is reset on every bind because the row may be recycled for another
		// position; the captured position picks the item.
		goodAvater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickListener.toDetials(getItem(position).getId());
			}
		});
		Glide.with(context).load("http://www.app-host.example" + getItem(position).getPicNormal()).dontAnimate().centerCrop().error(R.drawable.defaut_image).into(goodAvater);
		TextView price = BaseViewHolder.get(convertView, R.id.price);
		TextView discount = BaseViewHolder.get(convertView, R.id.discount);
		// Adds strike-through to the existing paint flags so the original price appears crossed
		// out.
		discount.getPaint().setFlags(discount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// An empty discount counts as "0". A positive value means a sale, so price shows the
		// discount and the struck line shows getStorePrice: discount "8.5" and store price "10"
		// show 8.5 above a crossed-out 10. A non-numeric string makes parseDouble throw.
		if(Double.parseDouble(TextUtils.isEmpty(getItem(position).getDiscount()) ? "0" : getItem(position).getDiscount()) > 0){ //有折扣
			discount.setVisibility(View.VISIBLE);
			price.setText("￥" + getItem(position).getDiscount());
			discount.setText("￥" + getItem(position).getStorePrice());
		} else {
			price.setText("￥" + getItem(position).getStorePrice());
			discount.setVisibility(View.GONE);
		}
		TextView saleNum = BaseViewHolder.get(convertView, R.id.saleNum);
		saleNum.setText("销量" + getItem(position).getSaleNum() + "单");
		ImageView ratingBar1 = BaseViewHolder.get(convertView, R.id.ratingBar1);
		ImageView ratingBar2 = BaseViewHolder.get(convertView, R.id.ratingBar2);
		ImageView ratingBar3 = BaseViewHolder.get(convertView, R.id.ratingBar3);
		ImageView ratingBar4 = BaseViewHolder.get(convertView, R.id.ratingBar4);
		ImageView ratingBar5 = BaseViewHolder.get(convertView, R.id.ratingBar5);

		tv_name.setText(getItem(position).getName());
		tv_title.setText(getItem(position).getLableName());
		TextView goodDetial = BaseViewHolder.get(convertView, R.id.goodDetial);
		if (TextUtils.isEmpty(getItem(position).getSummary())) {
			goodDetial.setVisibility(View.GONE);
		} else {
			goodDetial.setVisibility(View.VISIBLE);
			goodDetial.setText(getItem(position).getSummary());
		}
		// A header shows on the first row and wherever the label name differs from the row above,
		// so rows must arrive grouped by label. For example, labels A, A, B show headers at rows 0
		// and 2.
		if (position == 0) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			if (!TextUtils.equals(foodDatas.get(position).getLableName(), foodDatas.get(position - 1).getLableName())) {
				titleLayout.setVisibility(View.VISIBLE);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
		}
		double grade = getItem(position).getGoodsGrade();
		UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);
		final Button btnMinus = BaseViewHolder.get(convertView, R.id.btnMinus);
		final Button btnPlus = BaseViewHolder.get(convertView, R.id.btnPlus);
		final TextView goodNum = BaseViewHolder.get(convertView, R.id.goodNum);
		TextView spec = BaseViewHolder.get(convertView, R.id.spec);
		// isSku "0" gives the item the plus button. Other items get the spec button and the minus
		// and count controls, which the quantity check below then overrides.
		btnPlus.setVisibility(TextUtils.equals("0", getItem(position).getIsSku()) ? View.VISIBLE : View.GONE);
		btnMinus.setVisibility(TextUtils.equals("0", getItem(position).getIsSku()) ? View.GONE : View.VISIBLE);
		goodNum.setVisibility(TextUtils.equals("0", getItem(position).getIsSku()) ? View.GONE : View.VISIBLE);
		spec.setVisibility(TextUtils.equals("0", getItem(position).getIsSku()) ? View.GONE : View.VISIBLE);
		goodNum.setText(String.valueOf(getItem(position).getCartgoodnum()));
		// The tag carries the cart id that SetCartNum sends. If the tag is empty or null,
		// SetCartNum returns without a request.
		goodNum.setTag(getItem(position).getCartId());

		// A quantity below 1 hides minus and count for every item, so a row with nothing in the
		// cart shows only plus or spec.
		if (getItem(position).getCartgoodnum() < 1) {
			goodNum.setVisibility(View.GONE);
			btnMinus.setVisibility(View.GONE);
		} else {
			goodNum.setVisibility(View.VISIBLE);
			btnMinus.setVisibility(View.VISIBLE);
		}

		btnMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserUitls.validateLogin()) {
					DialogManager.showLoginDialog(context, "是否立即登录");
				} else {
					SetCartNum(goodNum, false, btnMinus);
				}

			}
		});

		btnPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserUitls.validateLogin()) {
					DialogManager.showLoginDialog(context, "是否立即登录");
				} else {
					// Reads the count from the displayed text, not the item data, so it includes
					// earlier successful taps on this row.
					int num = Integer.parseInt(goodNum.getText().toString());
					//判断库存或限购数量
					if (getItem(position).getXgnumber() == 0) {
						if (num + 1 > getItem(position).getStock()) {
							ToastHelper.getInstance()._toast("库存不足");
							return;
						}
					} else {
						if (num + 1 > getItem(position).getXgnumber()) {
							ToastHelper.getInstance()._toast("此商品限购" + getItem(position).getXgnumber() + "份");
							return;
						}
					}
					// A count of 0 means no cart entry exists yet, so AddCart creates one with
					// spId "0" and quantity "1"; otherwise SetCartNum raises the existing entry.
					if (num == 0) {
						AddCart(storeId, getItem(position).getId(), "0", "1", goodNum, btnMinus);
					} else {
						SetCartNum(goodNum, true, btnMinus);
					}
				}
			}
		});

		spec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserUitls.validateLogin()) {
					DialogManager.showLoginDialog(context, "是否立即登录");
				} else {
					onclickListener.clickSpe(getItem(position));
				}
			}
		});

		LinearLayout llOption = BaseViewHolder.get(convertView, R.id.llOption);
		// isSelf takes priority and hides the option row; otherwise isRest decides.
		if (isSelf) {
			llOption.setVisibility(isSelf ? View.GONE : View.VISIBLE);
		} else {
			llOption.setVisibility("1".equals(isRest) ? View.VISIBLE : View.GONE);
		}

		//折扣显示
		TextView zkremark = BaseViewHolder.get(convertView, R.id.zkremark);
		// Uses the same empty-as-zero parse as the price block. The remark shows only for a
		// nonzero discount that has a non-empty getZkremark.
		if (Double.parseDouble(TextUtils.isEmpty(getItem(position).getDiscount()) ? "0" : getItem(position).getDiscount()) == 0) { // 无折扣
			zkremark.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(getItem(position).getZkremark())) { // 有折扣
				zkremark.setVisibility(View.VISIBLE);
				zkremark.setText(getItem(position).getZkremark());
			} else {
				zkremark.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 添加商品到购物车
	 *
	 * @param storeId
	 * @param goodsId
	 * @param spId
	 * @param goodsNum
	 */
	private void AddCart(String storeId, String goodsId, String spId, String goodsNum, final TextView goodNum, final Button btnMinus) {
		// Every value is sent as a string in a form map, together with the action name and the
		// logged-in user id.
		Map<String, String> map = new HashMap<>();
		map.put("action", "AddCart");
		map.put("storeId", storeId);
		map.put("userId", UserUitls.getUserId());
		map.put("goodsId", goodsId);
		map.put("spId", spId);
		map.put("goodsNum", goodsNum);

		Xutils.getInstance().post("https://www.app-host.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

			@Override
			public void onResponse(String result) {
				Gson gson = new Gson();
				CartMessageReponse reponse = gson.fromJson(result, CartMessageReponse.class);
				// A null parse result is ignored silently; a code other than "1" shows the server
				// message.
				if (reponse != null) {
					if (TextUtils.equals("1", reponse.getCode())) {
						btnMinus.setAnimation(AnimUtils.getShowAnimation());
						btnMinus.setVisibility(View.VISIBLE);
						goodNum.setVisibility(View.VISIBLE);
						// The count is bumped locally from the shown text rather than taken from
						// the response. The tag then takes the returned cart id, so later taps on
						// this row go through SetCartNum.
						int num = Integer.parseInt(goodNum.getText().toString());
						goodNum.setText(String.valueOf(num + 1));
						goodNum.setTag(reponse.getCartId());
						// 修改底部购物车显示数量
						if (MainActivity.instance != null) {
							MainActivity.instance.showMessage(2, reponse.getCartAllCount());
						}
						// listener must already be set through setListener when this callback
						// runs.
						listener.plus();
						//广播通知刷新屏幕
						Intent i = new Intent();
						i.setAction("send_broadcast_updata_store_index");
						i.putExtra("regId", UserUitls.getRegId());
						context.sendBroadcast(i);
					} else {
						ToastHelper.getInstance()._toast(reponse.getMessage());
					}

				}
			}

			@Override
			public void onError(Throwable ex) {
				ToastHelper.getInstance()._toast("网络异常，请稍后重试");
			}
		});
	}

	/**
	 * 编辑购物车中的商品
	 *
	 * @param goodNum
	 * @param isPlus
	 */
	private void SetCartNum(final TextView goodNum, final boolean isPlus, final Button btnMinus) {
		// Without a cart id no request is made, so the tap does nothing.
		if (TextUtils.isEmpty((String) goodNum.getTag())) {
			return;
		}

		int num = Integer.parseInt(goodNum.getText().toString());
		Map<String, String> map = new HashMap<>();
		map.put("action", "SetCartNum");
		map.put("cartId", (String) goodNum.getTag());
		map.put("userId", UserUitls.getUserId());
		// Minus clamps at 0, so 1 becomes 0 rather than -1. The server receives the new total, not
		// a change.
		if (isPlus) {
			num = num + 1;
		} else {
			num = num - 1;
			if (num < 1) {
				num = 0;
			}
		}
		map.put("goodNum", String.valueOf(num));
		// Final copy so the callback can use the total computed before the request.
		final int newNum = num;

		Xutils.getInstance().post("https://www.app-host.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

			@Override
			public void onResponse(String result) {
				Gson gson = new Gson();
				CartMessageReponse reponse = gson.fromJson(result, CartMessageReponse.class);
				if (reponse != null && TextUtils.equals("1", reponse.getCode())) {
					// On success the plus path writes newNum, but the minus path recomputes from
					// the current text. With text 1 it becomes 0 and hides minus and count; with
					// text 3 it becomes 2.
					int num = Integer.parseInt(goodNum.getText().toString());
					if (isPlus) {
						goodNum.setText(String.valueOf(newNum));
						listener.plus();
					} else {
						if (num - 1 < 1) {
							num = 0;
							btnMinus.setAnimation(AnimUtils.getHiddenAnimation());
							btnMinus.setVisibility(View.GONE);
							goodNum.setVisibility(View.GONE);
						} else {
							num = num - 1;
						}
						goodNum.setText(String.valueOf(num));
						listener.minus();
					}

					//广播通知刷新屏幕
					Intent i = new Intent();
					i.setAction("send_broadcast_updata_store_index");
					i.putExtra("regId", UserUitls.getRegId());
					context.sendBroadcast(i);

					// 修改底部购物车显示数量
					if (MainActivity.instance != null) {
						MainActivity.instance.showMessage(2, reponse.getCartAllCount());
					}
				}
			}

			@Override
			public void onError(Throwable ex) {
				ToastHelper.getInstance()._toast("网络异常，请稍后重试");
			}
		});
	}

	/**
	 * Called once after each successful plus or minus cart change, after the row's count text is
	 * updated.
	 */
	public interface ShoppingListener {
		void plus();

		void minus();
	}

	/**
	 * clickSpe fires on the spec tap only after a login check; toDetials fires on the image tap
	 * with no login check.
	 */
	public interface OnclickListener {
		void clickSpe(FoodData data);

		void toDetials(String goodsId);
	}

}
