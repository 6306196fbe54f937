/*
 * Keeps the font list's highlight and the selected callout's typeface in step with the tapped
 * font. onFontSelected records the old and new positions in the adapter, repaints the two rows
 * through onSelectionChanged, then loads the typeface from the font_text assets folder using the
 * name at the same index in fontNames.
 */
package app.editor.core.ui.callout.details;

import android.graphics.Color;
import android.graphics.Typeface;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import app.adapter.FontAdapter;

/**
 * A tapped font moves the highlight and is applied from "font_text" to the selected callout.
 */
public class FontSelectionListener implements FontAdapter.FontSelectListener {
    public final CalloutDetailsFragment fragment;

    public FontSelectionListener(CalloutDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(int oldSelect, int newSelect) {
        // Rows that are off screen have no holder and come back null, so they are skipped here.
        FontAdapter.FontViewHolder old = (FontAdapter.FontViewHolder) fragment.reFont.findViewHolderForAdapterPosition(oldSelect);
        if (old != null) {
            old.selectionView.setBackgroundColor(Color.TRANSPARENT);
        }
        FontAdapter.FontViewHolder current = (FontAdapter.FontViewHolder) fragment.reFont.findViewHolderForAdapterPosition(newSelect);
        if (current != null) {
            current.selectionView.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }

    @Override
    public void onFontSelected(int position) {
        FontAdapter adapter = fragment.fontAdapter;
        // Chained assignment: both previousPosition and the local previous take the old
        // selectedPosition before it is overwritten.
        int previous = adapter.previousPosition = adapter.selectedPosition;
        adapter.selectedPosition = position;
        onSelectionChanged(previous, position);
        if (fragment.selectedCallout != null) {
            // position must index fontNames, and a font file that cannot be loaded makes
            // createFromAsset throw; with no callout selected only the highlight moves.
            fragment.selectedCallout.setTypeface(Typeface.createFromAsset(fragment.getActivity().getAssets(), "font_text/" + fragment.fontNames[position]));
        }
    }
}
