/*
 * Handles taps and highlight changes for the background list in BackgroundFragment. In
 * category-list mode, a tap opens that category. In category mode, it selects a file and loads it
 * as the background on a worker thread.
 */
package editor.background;

import android.graphics.Color;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import app.photo.editor.adapter.BackgroundAdapter;
import app.adapter.FontAdapter;

public class BackgroundSelectionListener implements FontAdapter.FontSelectListener {
    public final BackgroundFragment fragment;

    public BackgroundSelectionListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(int oldPosition, int newPosition) {
        // The view holders must be FontAdapter.FontViewHolder. findViewHolderForAdapterPosition
        // returns null for rows not laid out, so off-screen rows are skipped.
        FontAdapter.FontViewHolder holder = (FontAdapter.FontViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(oldPosition);
        if (holder != null) {
            holder.selectionView.setBackgroundColor(Color.TRANSPARENT);
        }
        FontAdapter.FontViewHolder newHolder = (FontAdapter.FontViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(newPosition);
        if (newHolder != null) {
            newHolder.selectionView.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }

    @Override
    public void onFontSelected(int index) {

        // Opening a category leaves nothing selected, because index -1 matches no row.
        if (fragment.galleryMode) {
            fragment.galleryButton.setImageResource(R.drawable.ic_back);
            fragment.galleryMode = false;
            fragment.loadAssetPaths(index);
            fragment.backgroundAdapter.setSelectedIndex(-1);
        } else {
            BackgroundAdapter backgroundAdapter = fragment.backgroundAdapter;
            // The old and new indices are both stored before notifying, so both rows redraw with
            // the right highlight.
            backgroundAdapter.previousIndex = backgroundAdapter.selectedIndex;
            backgroundAdapter.selectedIndex = index;
            backgroundAdapter.notifyItemChanged(backgroundAdapter.previousIndex);
            backgroundAdapter.notifyItemChanged(backgroundAdapter.selectedIndex);
            // The path is read now, on the UI thread, before the worker thread decodes it.
            String assetPath = fragment.assetPaths.get(index);
            Runnable runnable = () -> fragment.loadBitmapFromAsset(assetPath);
            new Thread(runnable).start();
        }
    }
}
