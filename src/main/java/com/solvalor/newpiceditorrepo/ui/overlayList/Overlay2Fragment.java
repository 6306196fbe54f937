/*
 * Lists the overlays under assets/overlay2 and redraws the preview whenever the pick or the
 * opacity changes. The selection and the seek bar both write to shared fields, overlayBitmap and
 * opacity, then call updatePreview, which blends a fresh copy of sourceBitmap. Apply sends the
 * same blend to applyResult. sourceBitmap must be set before setupView, because setupView already
 * draws a first preview.
 */
package com.solvalor.newpiceditorrepo.ui.overlayList;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;



import app.model.SortableEntry;
import app.photo.editor.base.BaseFragment;
import app.sticker.overlay.OverlayAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Blends one overlay image from assets/overlay2 over the whole photo, with an opacity seek bar.
 */
public class Overlay2Fragment extends BaseFragment<Object, Object> {
    public Bitmap sourceBitmap;
    /**
     * Null until an overlay loads; while it is null, preview and result show the plain photo.
     */
    public Bitmap overlayBitmap;
    /**
     * Paint alpha for the overlay, from 0 (transparent) to 255 (opaque); 128 starts it at about
     * half strength.
     */
    public int opacity = 128;
    public ImageView imgPreview;
    public OverlayAdapter overlayAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overlay2;
    }

    @Override
    public void setupView() {
        imgPreview = rootView.findViewById(R.id.imgPreview);
        List<SortableEntry> items = new ArrayList<>();
        try {
            for (String name : getActivity().getAssets().list("overlay2")) {
                SortableEntry entry = new SortableEntry(-1, "overlay2/" + name);
                entry.rank = 3;
                items.add(entry);
            }
        } catch (IOException e) {
            // If listing fails the list is empty and only the plain photo can be applied.
            e.printStackTrace();
        }
        overlayAdapter = new OverlayAdapter(items, getActivity(), false, R.layout.item_frame_02);
        overlayAdapter.itemClickListener = (entry, position) -> {
            // The previous selection is saved before it is overwritten, then every row rebinds
            // with both positions.
            overlayAdapter.previousPosition = overlayAdapter.selectedPosition;
            overlayAdapter.selectedPosition = position;
            overlayAdapter.notifyDataSetChanged();
            // If opening fails, overlayBitmap keeps the last loaded overlay while the list already
            // marks the new position.
            try (InputStream stream = getActivity().getAssets().open(entry.title)) {
                // decodeStream returns null for data it cannot decode, which clears the overlay
                // from the preview.
                overlayBitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            updatePreview();
        };
        RecyclerView rcvOverlay = rootView.findViewById(R.id.rcvOverlay);
        rcvOverlay.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rcvOverlay.setAdapter(overlayAdapter);

        SeekBar seekOpacity = rootView.findViewById(R.id.seekOpacity);
        // The progress is set before the listener is attached, so this does not trigger a redraw;
        // the call at the end of setupView draws the first preview.
        seekOpacity.setProgress(opacity);
        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move re-blends the full-size photo, so the cost of a redraw grows with the
                // photo's pixel count.
                opacity = progress;
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updatePreview();
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(v -> onBackPressed());
        rootView.findViewById(R.id.buttonApply).setOnClickListener(v -> applyResult(getBlendedBitmap(), false, false));
    }

    /** Cancel and Back: after a direct launch of the editor into this tool, the editor closes too. */
    @Override
    public boolean closesEditor() {
        return true;
    }

    public void updatePreview() {
        imgPreview.setImageBitmap(getBlendedBitmap());
    }

    /**
     * The overlay is stretched over the whole photo at the chosen opacity (0-255).
     */
    public Bitmap getBlendedBitmap() {
        // Each call copies the untouched source, so successive opacity changes never stack on one
        // another.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (overlayBitmap != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // At opacity 128, an opaque overlay pixel contributes about 128/255, roughly 50%, and
            // the photo the rest; any overlay pixel's own alpha is scaled by the same factor.
            paint.setAlpha(opacity);
            new Canvas(result).drawBitmap(overlayBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        return result;
    }
}
