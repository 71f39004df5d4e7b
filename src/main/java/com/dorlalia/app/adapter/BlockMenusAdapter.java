/*
 * Feeds a RecyclerView with topic menu titles that repeat without end. The item count is reported
 * as Integer.MAX_VALUE, and each position is mapped back into the list with a modulo. Tapping a
 * title opens BlockDetailsActivity with that block's id.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.activity.BlockDetailsActivity;
import com.dorlalia.app.bean.ItemBlock;

import java.util.List;

/**
 * 专题的菜单
 */
public class BlockMenusAdapter extends RecyclerView.Adapter<BlockMenusAdapter.MarqueHolder> {

    private Context context;
    private List<ItemBlock> itemBlocks;
    private LayoutInflater mLayoutInflater;
    private int size;

    public BlockMenusAdapter(List<ItemBlock> shops, Context context) {
        this.itemBlocks = shops;
        // The size is taken once here; later changes to the list's length are not seen by the
        // modulo.
        size = shops.size();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MarqueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_block_menu_view, parent, false);

        return new MarqueHolder(view);
    }

    @Override
    public void onBindViewHolder(MarqueHolder holder, final int position) {
        // With an empty list nothing is bound, and the holder keeps whatever the layout or an
        // earlier bind set.
        if (size > 0) {
            // With 3 blocks, position 7 gives 7 % 3 = 1, which is the second block.
            holder.menusName.setText(itemBlocks.get(position % size).getTitle());

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String blockId = itemBlocks.get(position % size).getId();
                    Intent data = new Intent(context, BlockDetailsActivity.class);
                    data.putExtra("blockId", blockId);
                    context.startActivity(data);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Reports the largest int so that scrolling in effect never reaches an end; the real data
        // length is kept in size.
        return Integer.MAX_VALUE;
    }


    static class MarqueHolder extends RecyclerView.ViewHolder {

        View view;

        //专题菜单
        TextView menusName;

        public MarqueHolder(View view) {
            super(view);
            this.view = view;
            menusName = (TextView) view.findViewById(R.id.menusName);
        }
    }
}
