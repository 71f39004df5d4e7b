/*
 * Feeds the platform page's GridView from the shared cells list and carries the column count that
 * the page sets on the grid. Each cell is a centred TextView: a CustomerLogo shows its label with
 * its bitmap above it, and anything else is cast to Platform and shows its name.
 */
package com.dorlalia.app.cn.onekeyshare.themes.classic;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.cn.onekeyshare.CustomerLogo;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * Cells of the platform page: a platform's name, or an extra logo above its label.
 */
public class PlatformPageAdapter extends BaseAdapter {
    private final PlatformPage page;
    private final ArrayList<Object> cells;
    private final int numColumns;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells, int numColumns) {
        this.page = page;
        this.cells = cells;
        this.numColumns = numColumns;
    }

    public int getNumColumns() {
        return numColumns;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view can be cast to TextView because this adapter only ever creates
        // TextViews.
        TextView cell = convertView == null ? new TextView(page.impl.getContext()) : (TextView) convertView;
        cell.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not scaled for screen density.
        cell.setPadding(0, 24, 0, 24);
        Object item = cells.get(position);
        if (item instanceof CustomerLogo) {
            CustomerLogo logo = (CustomerLogo) item;
            cell.setText(logo.label);
            cell.setCompoundDrawablesWithIntrinsicBounds(null,
                    new BitmapDrawable(cell.getResources(), logo.logo), null, null);
        } else {
            cell.setText(((Platform) item).getName());
            // Clears any logo drawable that a recycled cell may still carry from a CustomerLogo.
            cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return cell;
    }
}
