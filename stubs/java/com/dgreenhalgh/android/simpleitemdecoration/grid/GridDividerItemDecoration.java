// Stand-in for com.dgreenhalgh.android.simpleitemdecoration.grid.GridDividerItemDecoration of the
// BigNerdRanch simple-item-decoration library (not on Maven Central): grid dividers drawn from the
// two drawables.
package com.dgreenhalgh.android.simpleitemdecoration.grid;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal divider under each row but the last, the vertical one right of each cell but the
 * last column.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable horizontalDivider;
    private final Drawable verticalDivider;
    private final int numColumns;

    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int numColumns) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.numColumns = numColumns;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        int rows = (state.getItemCount() + numColumns - 1) / numColumns;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0) {
                continue;
            }
            if (position / numColumns < rows - 1) {
                horizontalDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + horizontalDivider.getIntrinsicHeight());
                horizontalDivider.draw(canvas);
            }
            if (position % numColumns < numColumns - 1) {
                verticalDivider.setBounds(child.getRight(), child.getTop(),
                        child.getRight() + verticalDivider.getIntrinsicWidth(), child.getBottom());
                verticalDivider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, position % numColumns < numColumns - 1 ? verticalDivider.getIntrinsicWidth() : 0,
                horizontalDivider.getIntrinsicHeight());
    }
}
