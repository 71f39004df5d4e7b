/*
 * Bottom-anchored sheet for choosing an address level by level. init fills a RecyclerView with
 * entries, and each tapped item updates up to three header tabs before handing the position and
 * level to the caller's item listener. Because deep is fixed per init call and the inflated view
 * is kept, moving to the next level takes another init call with the next list and deep. A cancel
 * view and an overridden dismiss report back through their own listeners.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.adapter.AdapterCheckAddress;
import com.dorlalia.app.bean.AddressListResponse;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog {
    /**
     * Inflated on the first init and reused after it, so header tab texts and visibility set by
     * earlier picks persist across init calls.
     */
    private View inflate;
    private AdapterCheckAddress adapterCheckAddress;
    /**
     * This is the list bound to the adapter. The one- and two-argument constructors create it, and
     * init clears and refills it.
     */
    private List<AddressListResponse.DataInfoBean> dataAll;
    private OnItemClickListener mOnItemClickListener;
    private OnOneOptionClickListener mOnOneOptionClickListener;
    private OnTwoOptionClickListener mOnTwoOptionClickListener;
    private OnDismissClickListener mOnDismissClickListener;
    private OnCancelClickListener mOnCancelClickListener;


    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    public void setOnOneOptionClickLitener(OnOneOptionClickListener mOnItemClickLitener) {
        this.mOnOneOptionClickListener = mOnItemClickLitener;
    }

    public void setOnTwoOptionClickLitener(OnTwoOptionClickListener mOnItemClickLitener) {
        this.mOnTwoOptionClickListener = mOnItemClickLitener;
    }

    public void setOnDismissClickLitener(OnDismissClickListener mOnItemClickLitener) {
        this.mOnDismissClickListener = mOnItemClickLitener;
    }

    public void setOnCancelClickLitener(OnCancelClickListener mOnItemClickLitener) {
        this.mOnCancelClickListener = mOnItemClickLitener;
    }

    //与BottomDialog关联的btnItemClickListener
    public interface OnItemClickListener {
        void onItemClick(View v, int position, int deep);
    }

    //与BottomDialog关联的btnItemClickListener
    public interface OnOneOptionClickListener {
        void onOneOptionClick(View v, int position);
    }

    //与BottomDialog关联的btnItemClickListener
    public interface OnTwoOptionClickListener {
        void onTwoOptionClick(View v, int position);
    }

    public interface OnDismissClickListener {
        void onDismissClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public BottomDialog(Context context) {
        super(context, R.style.bottom_dialog);
        dataAll = new ArrayList<>();
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        dataAll = new ArrayList<>();
    }

    public BottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Sets the content view, sizes the window and wires a fresh adapter on each call. deep selects
     * which header tab a tap fills: 0, 1 or 2. Any other value leaves the tabs unchanged but still
     * reports the click.
     */
    public void init(final Context context, final List<AddressListResponse.DataInfoBean> dataInfoBeen, final int deep) {
        if (inflate == null) {
            inflate = LayoutInflater.from(context).inflate(R.layout.dialog_address, null);
        }
        setContentView(inflate);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is fixed at 256 dp converted to pixels, e.g. 512 px at density 2.0, while the
        // width spans the screen.
        params.height = BottomDialog.dip2px(context, 256.0f);

        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        // Copies the entries into the adapter's own list instead of binding the caller's list, so
        // later changes to dataInfoBeen do not reach the adapter.
        dataAll.clear();
        dataAll.addAll(dataInfoBeen);
        final TextView tv_selection_1 = (TextView) inflate.findViewById(R.id.tv_selection_1);
        final TextView tv_selection_2 = (TextView) inflate.findViewById(R.id.tv_selection_2);
        final TextView tv_selection_3 = (TextView) inflate.findViewById(R.id.tv_selection_3);
        final TextView line1 =  inflate.findViewById(R.id.line_1);
        final TextView line2 =  inflate.findViewById(R.id.line_2);
        final TextView line3 =  inflate.findViewById(R.id.line_3);


        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A new adapter is made on every init, always over the same dataAll list.
        adapterCheckAddress = new AdapterCheckAddress(context, dataAll);
        recyclerView.setAdapter(adapterCheckAddress);
        adapterCheckAddress.setOnItemClickLitener(new AdapterCheckAddress.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (deep) {
                    case 0:
                        tv_selection_1.setVisibility(View.VISIBLE);
                        tv_selection_2.setVisibility(View.VISIBLE);
                        tv_selection_3.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.GONE);
                        // Names are read from the caller's list, which matches dataAll by position
                        // right after init.
                        tv_selection_1.setText(dataInfoBeen.get(position).getName());
                        tv_selection_1.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                        tv_selection_2.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                        break;
                    case 1:
                        tv_selection_1.setVisibility(View.VISIBLE);
                        tv_selection_2.setVisibility(View.VISIBLE);
                        tv_selection_3.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.VISIBLE);
                        tv_selection_2.setText(dataInfoBeen.get(position).getName());
                        tv_selection_1.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                        tv_selection_2.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                        tv_selection_3.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                        break;
                    case 2:
                        tv_selection_1.setVisibility(View.VISIBLE);
                        tv_selection_2.setVisibility(View.VISIBLE);
                        tv_selection_3.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.VISIBLE);
                        tv_selection_3.setText(dataInfoBeen.get(position).getName());
                        tv_selection_1.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                        tv_selection_2.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                        tv_selection_3.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                        break;
                }
                // Called for every tap, including deep values the switch skips. The item listener
                // is not null-checked, so it must be set before the user can tap.
                mOnItemClickListener.onItemClick(view, position, deep);
            }
        });
        // The cancel view only reports to the cancel listener, which is not null-checked. It does
        // not dismiss the sheet itself.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnCancelClickListener.onCancelClick();
            }
        });
    }

    /**
     * Converts dp to pixels by screen density and rounds half up. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, truncated to 5; 256 dp at 1.5 gives 384.5, truncated to 384.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Creates and shows a sheet in the bottom_dialog style without calling init, so the returned
     * dialog has no content until init is called on it.
     */
    public static BottomDialog show(Context context) {
        BottomDialog dialog = new BottomDialog(context, R.style.bottom_dialog);
        dialog.show();
        return dialog;
    }


    /**
     * Runs the dismiss listener after the base dismissal, for any route that ends in dismiss(),
     * including Dialog.cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnDismissClickListener != null) {
            mOnDismissClickListener.onDismissClick();
        }
    }
}
