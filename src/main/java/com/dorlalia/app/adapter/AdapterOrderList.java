/*
 * Renders an order list: each row shows an order's number, status, item count and bold total, plus
 * one or two action buttons and either a single product or a horizontal strip of product
 * thumbnails. onCreateViewHolder inflates item_order_list and caches its child views in the
 * holder, and onBindViewHolder fills them from the OrderListBean at that position. The
 * comma-separated button codes are turned into labels by setText, and each code is stored as the
 * button's tag. Five optional click listeners are registered through setters and are attached to
 * the row's views during binding.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.OrderPayResponse;
import com.dorlalia.app.widget.ScrollViewHorizontal;

import java.util.List;

public class AdapterOrderList extends RecyclerView.Adapter<AdapterOrderList.ViewHolder> {

    private LayoutInflater mInflater;
    private List<OrderPayResponse.OrderListBean> mDatas;
    private Context mContext;
    /**
     * The click callbacks stay null until their setter is called. onBindViewHolder only wires the
     * ones that are non-null at bind time, so a listener set after rows are bound only reaches
     * rows bound later.
     */
    private OnItemBtnOneClickListener mOnItemBtnOneClickListener;
    private OnItemBtnTwoClickListener mOnItemBtnTwoClickListener;
    private OnItemDelClickListener mOnItemDelClickListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemScrollviewClickListener mOnItemScrollviewClickListener;
    /**
     * The fields are filled by onCreateViewHolder, not by this constructor, so the holder is only
     * usable through this adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_number,tv_status,btn_1,btn_2,tv_time,tv_name,tv_money,tv_2,tv_count;
        private ScrollViewHorizontal scrollView;
        private ImageView delete,image_goods;
        private RelativeLayout rl_goods,rl_4;
        private LinearLayout image_show;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the caller's list itself, so getItemCount and binding read whatever that list holds at
     * the time.
     */
    public AdapterOrderList(Context context, List<OrderPayResponse.OrderListBean> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
    }
    public  void setOnItemBtnOneClickLitener(OnItemBtnOneClickListener onItemBtnOneClickLitener) {
        this.mOnItemBtnOneClickListener = onItemBtnOneClickLitener;
    }

    public  void setOnItemBtnTwoClickLitener(OnItemBtnTwoClickListener onItemBtnTwoClickLitener) {
        this.mOnItemBtnTwoClickListener = onItemBtnTwoClickLitener;
    }
    public  void setOnItemDelClickLitener(OnItemDelClickListener onItemDelClickLitener) {
        this.mOnItemDelClickListener = onItemDelClickLitener;
    }

    public void setOnItemClickLitener(OnItemClickListener OnItemClickListener) {
     this.mOnItemClickListener = OnItemClickListener;
     }
    public void setOnItemScrollviewClickLitener(OnItemScrollviewClickListener OnItemScrollviewClickListener) {
       this.mOnItemScrollviewClickListener = OnItemScrollviewClickListener;
     }
    @Override
    public AdapterOrderList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row while the parent's
        // layout params still apply.
        View view = mInflater.inflate(R.layout.item_order_list, parent, false);
        AdapterOrderList.ViewHolder viewHolder = new AdapterOrderList.ViewHolder(view);
        viewHolder.delete= (ImageView) view.findViewById(R.id.delete);
        viewHolder.tv_number= (TextView) view.findViewById(R.id.tv_number);
        viewHolder.tv_status= (TextView) view.findViewById(R.id.tv_status);
        viewHolder.rl_goods= (RelativeLayout) view.findViewById(R.id.rl_goods);
        viewHolder.image_goods= (ImageView) view.findViewById(R.id.image_goods);
        viewHolder.tv_name= (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_time= (TextView) view.findViewById(R.id.tv_time);
        viewHolder.scrollView= (ScrollViewHorizontal) view.findViewById(R.id.scrollView);
        viewHolder.tv_money= (TextView) view.findViewById(R.id.tv_money);
        viewHolder.tv_count= (TextView) view.findViewById(R.id.tv_count);
        viewHolder.tv_2= (TextView) view.findViewById(R.id.tv_2);
        viewHolder.btn_1= (TextView) view.findViewById(R.id.btn_1);
        viewHolder.btn_2= (TextView) view.findViewById(R.id.btn_2);
        viewHolder.rl_4= (RelativeLayout) view.findViewById(R.id.rl_4);
        viewHolder.image_show= (LinearLayout) view.findViewById(R.id.image_show);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterOrderList.ViewHolder holder, final int position) {
        holder.tv_2.setText(mDatas.get(position).getBtnName());
        // Stops the thumbnail strip's children from taking focus.
        holder.scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        holder.tv_number.setText(mDatas.get(position).getOsn());
        String stateName = mDatas.get(position).getStateName();
        holder.tv_status.setText(stateName);
        // For example, a product count of 3 gives "共3件商品".
        holder.tv_count.setText("共"+mDatas.get(position).getProductCount()+"件商品");
        holder.tv_money.setText("￥"+mDatas.get(position).getOrderamount());
        holder.tv_money.getPaint().setFakeBoldText(true);
        String btnHtml = mDatas.get(position).getBtnHtml();
        // An empty code string hides the whole button row.
        if ("".equals(btnHtml)){
            holder.rl_4.setVisibility(View.GONE);
        }else {
            holder.rl_4.setVisibility(View.VISIBLE);
            String[] split = btnHtml.split(",");
            // A single code always goes on btn_2. Codes 2, 3, 6 and 7 get white text on the red
            // background, and any other code gets the plain style.
            if (split.length==1){
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.VISIBLE);
                setText(holder.btn_2,split[0]);
                if("2".equals(split[0])||"3".equals(split[0])
                        ||"6".equals(split[0])||"7".equals(split[0])){
                    holder.btn_2.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    holder.btn_2.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_bg_red));
                    holder.btn_2.setTag(split[0]);
                }else {
                    holder.btn_2.setTextColor(ContextCompat.getColor(mContext,R.color.app_text_color));
                    holder.btn_2.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_bg));
                    holder.btn_2.setTag(split[0]);
                }
            }else {
                // Both buttons are hidden first because holders are recycled. The loop then
                // re-shows only the buttons it fills.
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
               // Red-group codes (2, 3, 6, 7) go to btn_2 and any other non-empty code goes to
               // btn_1, so a later code in the same group overwrites an earlier one. For example,
               // "4,2" shows "订单跟踪" on btn_1 and "去支付" on btn_2.
               for (int i=0;i<split.length;i++){
                  if("2".equals(split[i])||"3".equals(split[i])
                          ||"6".equals(split[i])||"7".equals(split[i])){
                      setText(holder.btn_2,split[i]);
                      // The button copies rl_4's visibility rather than being set VISIBLE, so once
                      // an empty entry has hidden the row, buttons filled later in the loop stay
                      // GONE as well.
                      holder.btn_2.setVisibility(holder.rl_4.getVisibility());
                      holder.btn_2.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                      holder.btn_2.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_bg_red));
                      holder.btn_2.setTag(split[i]);
                  }else {
                      // String.split drops trailing empty strings, so "4," yields just ["4"]. An
                      // empty entry only appears from input such as ",4" or "4,,2", and it hides
                      // the whole row.
                      if ("".equals(split[i])){
                          holder.btn_1.setVisibility(View.GONE);
                          holder.btn_2.setVisibility(View.GONE);
                          holder.rl_4.setVisibility(View.GONE);
                      }else {
                          setText(holder.btn_1,split[i]);
                          holder.btn_1.setVisibility(holder.rl_4.getVisibility());
                          holder.btn_1.setTextColor(ContextCompat.getColor(mContext,R.color.app_text_color));
                          holder.btn_1.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_bg));
                          holder.btn_1.setTag(split[i]);
                      }
                  }
               }
            }
        }
        List<OrderPayResponse.OrderListBean.ProductListBean> productList = mDatas.get(position).getProductList();
        // Exactly one product uses the single-product layout. Any other count, including zero,
        // uses the thumbnail strip, which is then just left empty.
        if (productList.size()==1){
            holder.rl_goods.setVisibility(View.VISIBLE);
            holder.scrollView.setVisibility(View.INVISIBLE);
            // The image path from the bean is appended to a fixed host prefix. dontAnimate shows
            // the image without Glide's fade.
            Glide.with(mContext).load("http://www.mall.example"+
                    productList.get(0).getShowimg()).dontAnimate().into(holder.image_goods);
            holder.tv_name.setText(productList.get(0).getName());
            holder.tv_time.setText(mDatas.get(position).getAddtime());
        }else {
            holder.scrollView.setVisibility(View.VISIBLE);
            holder.rl_goods.setVisibility(View.INVISIBLE);
        // Clearing is needed because a recycled holder still holds the thumbnails from the order
        // it showed before.
        holder.image_show.removeAllViews();
        for (int i=0;i<productList.size();i++){
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setAdjustViewBounds(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // A 40-pixel right margin spaces out the thumbnails, which match the strip's height
            // and take their width from the scaled image.
            lp.setMargins(0, 0, 40, 0);
            iv.setLayoutParams(lp);
            Glide.with(mContext).load("http://www.mall.example"+
                    productList.get(i).getShowimg()).dontAnimate().into(iv);
            holder.image_show.addView(iv);
           }
        }
            // The delete icon is only shown for the awaiting-payment, completed and cancelled
            // states. It is made INVISIBLE rather than GONE, so it keeps its space.
            if ("待付款".equals(stateName)||"已完成".equals(stateName)||"已取消".equals(stateName)){
                holder.delete.setVisibility(View.VISIBLE);
            }else {
                holder.delete.setVisibility(View.INVISIBLE);
            }
        // Each callback gets the position captured when the row was bound, along with the button,
        // whose tag holds its code.
        if (mOnItemBtnOneClickListener!=null){
            holder.btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemBtnOneClickListener.onItemBtnOneClick(holder.btn_1,position);
                }
            });
        }
        if (mOnItemBtnTwoClickListener!=null){
            holder.btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemBtnTwoClickListener.onItemBtnTwoClick(holder.btn_2,position);
                }
            });
        }
        if (mOnItemDelClickListener!=null){
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete, row and thumbnail callbacks all receive the whole row view, not
                    // the view that was clicked.
                    mOnItemDelClickListener.onItemDelClick(holder.itemView,position);
                }
            });
        }
        if (mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }
        if (mOnItemScrollviewClickListener!=null){
            holder.image_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemScrollviewClickListener.onItemScrollviewClick(holder.itemView,position);
                }
            });
        }

    }
    /**
     * Maps an action code from "1" to "7" to its button label. An empty or unknown code leaves the
     * view's current text unchanged, which may be a label left over from a recycled row.
     */
    private void setText(TextView view,String text){
        switch (text){
            case "":
                break;
            case "1":
                view.setText("取消订单");
                break;
            case "2":
                view.setText("去支付");
                break;
            case "3":
                view.setText("确认收货");
                break;
            case "4":
                view.setText("订单跟踪");
                break;
            case "5":
                view.setText("再次购买");
                break;
            case "6":
                view.setText("申请售后");
                break;
            case "7":
                view.setText("取消售后");

                break;
        }
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    /**
     * Each callback gets the view and the adapter position of the clicked row.
     */
    public interface  OnItemClickListener{
        void onItemClick(View view, int position);
    }
    public interface OnItemBtnOneClickListener {
        void onItemBtnOneClick(View view, int position);
    }

    public interface OnItemBtnTwoClickListener {
        void onItemBtnTwoClick(View view, int position);
    }
    public interface OnItemDelClickListener {
        void onItemDelClick(View view, int position);
    }
    public interface OnItemScrollviewClickListener {
        void onItemScrollviewClick(View view, int position);
    }
}
