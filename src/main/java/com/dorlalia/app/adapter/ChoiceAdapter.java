/*
 * Base class for lists of names to choose from. Subclasses supply each row's text through getName
 * and, if they want, its highlight through isChecked. This class inflates the given layout, binds
 * the text and background, and reports clicks to one listener. Rows under a flexbox layout manager
 * stretch to share the free space of their line.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.dorlalia.app.R;

import java.util.List;

/**
 * Names to choose from, one TextView row each; reports the clicked position.
 */
public abstract class ChoiceAdapter<T> extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {

    private final List<T> mDatas;
    private final LayoutInflater mInflater;
    private final int layout;
    /**
     * Rows bound while this is null get no click handler, so it should be set before the list is
     * shown.
     */
    private OnItemClickLitener mOnItemClickLitener;

    protected ChoiceAdapter(Context context, List<T> datas, int layout) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.layout = layout;
    }

    protected abstract String getName(T item);

    /** Whether the row is drawn highlighted; null keeps the layout's own background. */
    protected Boolean isChecked(T item) {
        return null;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        T item = mDatas.get(position);
        holder.item_name.setText(getName(item));
        Boolean checked = isChecked(item);
        // A null result leaves the background as inflated; true draws shape_checked and false
        // draws shape_normal.
        if (checked != null)
            holder.item_name.setBackgroundResource(checked ? R.drawable.shape_checked : R.drawable.shape_normal);
        ViewGroup.LayoutParams lp = holder.item_name.getLayoutParams();
        // Applies only under a FlexboxLayoutManager; with another layout manager the row keeps its
        // own width.
        if (lp instanceof FlexboxLayoutManager.LayoutParams) {
            ((FlexboxLayoutManager.LayoutParams) lp).setFlexGrow(1f);
        }
        if (mOnItemClickLitener != null) {
            // The handler reads the listener field at click time but keeps the position from this
            // bind, so rows must be rebound after items move.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_name;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
