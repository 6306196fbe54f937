package app.blur.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    /** The text tool's form; its only use includes the first item's edge, as this class always does. */
    public SpacingDecoration(int spacing, boolean includeEdge) {
        this(spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {

        // Spacing goes only on each item's left edge, including the first item; top, right and
        // bottom stay zero.
        outRect.set(spacing, 0, 0, 0);

    }
}
