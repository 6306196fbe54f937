package com.solvalor.newpiceditorrepo.ui.tiltlshift;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.SeekBar;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;


import app.base.SeekBarChangeListener;

import app.photo.editor.base.BaseFragment;

/**
 * Tilt-shift: a sharp horizontal band across the photo, the rest blurred. One bar moves the band,
 * the other sets the blur. Apply pushes the result onto the editor's history.
 */
public class TiltShiftFragment extends BaseFragment<Object, Object> {

    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;

    public ImageView imageView;
    public SeekBar skbPosition, skbBlur;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tilt_shift;
    }

    @Override
    public void setupView() {
        imageView = rootView.findViewById(R.id.imageView);
        skbPosition = rootView.findViewById(R.id.skbPosition);
        skbBlur = rootView.findViewById(R.id.skbBlur);
        skbPosition.setOnSeekBarChangeListener(previewListener);
        skbBlur.setOnSeekBarChangeListener(previewListener);
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        rootView.findViewById(R.id.buttonApply).setOnClickListener(v -> onApply());
        updatePreview();
    }

    /**
     * The blur scales the photo down by 1 + blur / 10 and back up with filtering; the band, a
     * quarter of the height, is centred at position percent of the height and drawn sharp.
     */
    public void updatePreview() {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        if (previewBitmap == null) {
            previewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        float factor = 1F + skbBlur.getProgress() / 10F;
        Bitmap small = Bitmap.createScaledBitmap(sourceBitmap, Math.max(1, (int) (width / factor)),
                Math.max(1, (int) (height / factor)), true);
        Canvas canvas = new Canvas(previewBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(small, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        int center = height * skbPosition.getProgress() / 100;
        canvas.save();
        canvas.clipRect(0, center - height / 8, width, center + height / 8);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        canvas.restore();
        imageView.setImageBitmap(previewBitmap);
        imageView.invalidate();
    }

    public void onApply() {
        applyResult(previewBitmap, false, false);
    }

    /** Cancel and Back: after a direct launch of the editor into this tool, the editor closes too. */
    @Override
    public boolean closesEditor() {
        return true;
    }

    /** Every bar of this screen redraws the preview as it moves. */
    public final SeekBarChangeListener previewListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
        }
    };
}
