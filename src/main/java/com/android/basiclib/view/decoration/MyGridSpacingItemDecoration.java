/*
 * Adds even gaps between the cells of a RecyclerView grid by filling each item's offsets from its
 * column, with includeEdge choosing whether the outer border also gets spacing.
 */
package com.android.basiclib.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spanCount;
    public final int spacing;
    public final boolean includeEdge;

    public MyGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Column is position modulo spanCount; span sizes are not consulted.
        int column = position % spanCount;
        //取得当前 item 位于第几列

        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left 30, 20, 10 and
            // right 10, 20, 30, so every gap between neighbours is 30 and both outer edges are
            // also 30.
            outRect.left = spacing - column * spacing / spanCount;
            //item左侧间距
            outRect.right = (column + 1) * spacing / spanCount;
            //item右侧间距

            if (position < spanCount) {
                outRect.top = spacing;
            }
            //当前item位于第一行 则顶部需要添加间距

            outRect.bottom = spacing;
            //item底部间距
        } else {
            // Same numbers without edges: left 0, 10, 20 and right 20, 10, 0, so inner gaps stay
            // 30 and the outer edges get nothing; only rows after the first get top spacing.
            outRect.left = column * spacing / spanCount;
            //左侧也需要间距
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            //右侧间距
            if (position >= spanCount) {
                outRect.top = spacing;
            }
            //非第一行顶部间距
        }
    }
}
