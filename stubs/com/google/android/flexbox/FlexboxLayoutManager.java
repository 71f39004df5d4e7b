// Stand-in for FlexboxLayoutManager (com.google.android.flexbox, support-library RecyclerView):
// lays the items out left to right in rows, starting a new row when an item does not fit; the
// space left in a row goes to items with a flex grow, in proportion; every item takes its row's
// height. Scrolls vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int scroll;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    /**
     * Only flexGrow is kept here; the library's params also carry flexShrink, alignSelf,
     * flexBasisPercent and order, which have no setter here.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        private float flexGrow;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }
    }

    /** Rows always wrap (FlexWrap.WRAP), the only choice offered. */
    public void setFlexWrap(int flexWrap) {
    }

    /** Items always stretch to their row's height (AlignItems.STRETCH), the only choice offered. */
    public void setAlignItems(int alignItems) {
    }

    /** Rows (FlexDirection.ROW) are the only direction offered. */
    public void setFlexDirection(int flexDirection) {
    }

    /** Rows are always packed at their start (JustifyContent.FLEX_START), the only choice offered. */
    public void setJustifyContent(int justifyContent) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int avail = getWidth() - left - getPaddingRight();
        List<List<View>> rows = new ArrayList<>();
        List<View> row = null;
        int used = 0;
        // Every item is bound and laid out on each pass, with none left out or recycled off
        // screen; the library's manager fills only the visible area.
        for (int i = 0; i < state.getItemCount(); i++) {
            View v = recycler.getViewForPosition(i);
            addView(v);
            measureChildWithMargins(v, 0, 0);
            int w = outerWidth(v);
            if (row == null || (used + w > avail && !row.isEmpty())) {
                row = new ArrayList<>();
                rows.add(row);
                used = 0;
            }
            row.add(v);
            used += w;
        }
        int top = getPaddingTop();
        for (List<View> r : rows) {
            float grow = 0;
            int free = avail;
            int height = 0;
            for (View v : r) {
                grow += ((LayoutParams) v.getLayoutParams()).flexGrow;
                free -= outerWidth(v);
                height = Math.max(height, outerHeight(v));
            }
            int x = left;
            for (View v : r) {
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                int w = getDecoratedMeasuredWidth(v) + (grow > 0 && free > 0 ? (int) (free * lp.flexGrow / grow) : 0);
                int h = height - lp.topMargin - lp.bottomMargin;
                int insetW = getDecoratedMeasuredWidth(v) - v.getMeasuredWidth();
                int insetH = getDecoratedMeasuredHeight(v) - v.getMeasuredHeight();
                if (w != getDecoratedMeasuredWidth(v) || h != getDecoratedMeasuredHeight(v)) {
                    v.measure(View.MeasureSpec.makeMeasureSpec(w - insetW, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(h - insetH, View.MeasureSpec.EXACTLY));
                }
                layoutDecoratedWithMargins(v, x, top, x + w + lp.leftMargin + lp.rightMargin, top + h + lp.topMargin + lp.bottomMargin);
                x += w + lp.leftMargin + lp.rightMargin;
            }
            top += height;
        }
        contentHeight = top + getPaddingBottom();
        scroll = Math.max(0, Math.min(scroll, contentHeight - getHeight()));
        offsetChildrenVertical(-scroll);
    }

    private int outerWidth(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Scrolling only shifts the views already laid out, with none added or recycled, unlike the
     * library, which fills and recycles as it scrolls.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scroll + dy, contentHeight - getHeight()));
        int delta = target - scroll;
        scroll = target;
        offsetChildrenVertical(-delta);
        return delta;
    }
}
