/*
 * Lists a product's attribute groups for spec selection, one BaseAdapter row per SkuInfoBean with
 * the attribute name and a label strip of its values. getView builds a fresh row on every call,
 * without using the recycled view argument. It marks one value as chosen and forwards selections
 * to the host through OnItemCheckListener. Only selecting a value flagged as linked produces a
 * callback, and that callback carries the value's product id.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.GoodsDetailsNewResponse;
import com.dorlalia.app.widget.MyLablesView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格适配器
 */
public class AdapterGoodsSpec extends BaseAdapter {
    private List<GoodsDetailsNewResponse.SkuInfoBean> data;
    private Context mContext;
    /**
     * It is called without a null check, so it must be set before a linked value can be selected.
     */
    private OnItemCheckListener mOnItemCheckListener;

    public AdapterGoodsSpec(Context mContext, List<GoodsDetailsNewResponse.SkuInfoBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public void setOnItemCheckLitener(OnItemCheckListener mOnItemCheckListener){
        this.mOnItemCheckListener = mOnItemCheckListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id.
        return i;
    }

    @Override
    public View getView(final int i, final View view, ViewGroup viewGroup) {
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_goods_spec, null);
        TextView spec_name = (TextView) inflate.findViewById(R.id.spec_name);
        spec_name.setText(data.get(i).getAttrName() + "：");
        final MyLablesView labels = (MyLablesView) inflate.findViewById(R.id.labels);
        //设置两个text之间的距离
        labels.setWordMargin(40);

        final List<GoodsDetailsNewResponse.SkuInfoBean.AttrValueListBean> attrValueList = data.get(i).getAttrValueList();
        ArrayList<String> label = new ArrayList<>();
        //添加到集合中
        for (int j = 0; j < attrValueList.size(); j++) {
            label.add(attrValueList.get(j).getAttrValueName());
        }
        // The default selection is the first value with isSelect 1, or index 0 when none has it;
        // e.g. flags 0, 1, 1 give 1.
        int checked = 0;
        //设置默认选择
        for (int k = 0; k < attrValueList.size(); k++) {
            if (attrValueList.get(k).getIsSelect() == 1) {
                checked = k;
                break;
            }
        }
        labels.setLabels(label,checked);
        //监听选择值得改变
        labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // Deselection events and values whose isLink is not 1 are ignored; a linked value
                // reports its productId.
                if (isSelect) {
                    int isLink = attrValueList.get(position).getIsLink();
                    if (isLink == 1) {
                        int productId = attrValueList.get(position).getProductId();
                        // The inflated row for this position is passed to the listener.
                        mOnItemCheckListener.onItemCheckClick(inflate, isLink, productId);
                    }
                }
            }
        });
        return inflate;
    }

    public interface OnItemCheckListener{
        void onItemCheckClick(View view, int isLink, int productId);
    }
}
