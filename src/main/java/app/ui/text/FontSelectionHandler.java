/*
 * Reacts to font picks in TextEditFragment's grid: it stores the new position on the adapter,
 * moves the blue highlight from the old cell to the new one, and sets the chosen asset font on the
 * text input.
 */
package app.ui.text;

import android.graphics.Color;
import android.graphics.Typeface;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import app.adapter.FontAdapter;

public class FontSelectionHandler implements FontAdapter.FontSelectListener
{
    public final TextEditFragment fragment;
    public FontSelectionHandler(TextEditFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onSelectionChanged(int oldSelect, int newSelect)
    {
        // Cells not currently laid out give null and are skipped.
        FontAdapter.FontViewHolder old = (FontAdapter.FontViewHolder) fragment.fontList.findViewHolderForAdapterPosition(oldSelect);
        if (old != null) {
            old.selectionView.setBackgroundColor(Color.TRANSPARENT);
        }
        FontAdapter.FontViewHolder current = (FontAdapter.FontViewHolder) fragment.fontList.findViewHolderForAdapterPosition(newSelect);
        if (current != null) {
            current.selectionView.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }

    @Override
    public void onFontSelected(int position) {
        FontAdapter adapter = fragment.fontAdapter;
        // The old selection is saved to previousPosition and to the local before being replaced.
        int previous = adapter.previousPosition = adapter.selectedPosition;
        adapter.selectedPosition = position;
        FontAdapter.FontSelectListener listener = adapter.fontSelectListener;
        if (listener != null) {
            // In TextEditFragment the adapter's listener is this handler, so the highlight update
            // above runs here.
            listener.onSelectionChanged(previous, position);
        }
        // position indexes the names listed from the "font_text" asset folder; a new Typeface is
        // built on every pick.
        Typeface font = Typeface.createFromAsset(fragment.getActivity().getAssets(), "font_text/" + fragment.fontNames[position]);
        fragment.textInput.setTypeface(font);
        fragment.textInput.requestLayout();
    }
}
