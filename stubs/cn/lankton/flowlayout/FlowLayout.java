// Stand-in for FlowLayout (cn.lankton.flowlayout): places its children left to right in rows,
// starting a new row when a child does not fit. After relayoutToCompress each child goes into the
// first row that still has room for it, so the rows are packed tighter.
package cn.lankton.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    private boolean compress;
    private int[] lefts = new int[0];
    private int[] tops = new int[0];

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void relayoutToCompress() {
        compress = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int avail = width - getPaddingLeft() - getPaddingRight();
        int n = getChildCount();
        int[] rows = new int[n];
        lefts = new int[n];
        tops = new int[n];
        List<int[]> used = new ArrayList<>(); // per row: {width used, height}
        int widest = 0;
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int row = -1;
            for (int r = compress ? 0 : Math.max(0, used.size() - 1); r < used.size() && row < 0; r++) {
                if (used.get(r)[0] + w <= avail) row = r;
            }
            if (row < 0) {
                row = used.size();
                used.add(new int[2]);
            }
            int[] u = used.get(row);
            rows[i] = row;
            lefts[i] = getPaddingLeft() + u[0] + lp.leftMargin;
            u[0] += w;
            u[1] = Math.max(u[1], h);
            widest = Math.max(widest, u[0]);
        }
        int[] rowTops = new int[used.size()];
        int height = getPaddingTop();
        for (int r = 0; r < used.size(); r++) {
            rowTops[r] = height;
            height += used.get(r)[1];
        }
        for (int i = 0; i < n; i++) {
            if (rowTops.length > 0) tops[i] = rowTops[rows[i]] + ((MarginLayoutParams) getChildAt(i).getLayoutParams()).topMargin;
        }
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
