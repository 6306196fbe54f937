package app.blur.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    /** False leaves the first item's left edge flush. */
    public boolean includeEdge = true;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacingDecoration(int spacing, boolean includeEdge) {
        this(spacing);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {

        // Spacing goes only on each item's left edge, on the first item too unless includeEdge is
        // false; top, right and bottom stay zero.
        outRect.set(includeEdge || parent.getChildAdapterPosition(view) > 0 ? spacing : 0, 0, 0, 0);

    }
}
