package com.solvalor.newpiceditorrepo.ui.perspective;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.SeekBar;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;


import app.base.SeekBarChangeListener;

import app.photo.editor.base.BaseFragment;

/**
 * Horizontal and vertical perspective: the photo is mapped onto a tilted quad, so that one edge
 * shrinks as if the picture turned away. Apply pushes the result onto the editor's history.
 */
public class PerspectiveFragment extends BaseFragment<Object, Object> {

    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;

    public ImageView imageView;
    public SeekBar skbHorizontal, skbVertical;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_perspective;
    }

    @Override
    public void setupView() {
        imageView = rootView.findViewById(R.id.imageView);
        skbHorizontal = rootView.findViewById(R.id.skbHorizontal);
        skbVertical = rootView.findViewById(R.id.skbVertical);
        skbHorizontal.setOnSeekBarChangeListener(previewListener);
        skbVertical.setOnSeekBarChangeListener(previewListener);
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        rootView.findViewById(R.id.buttonApply).setOnClickListener(v -> onApply());
        updatePreview();
    }

    /**
     * Bars are 0..200, 100 = flat. Horizontal above 100 shrinks the right edge, below it the left
     * one; vertical above 100 shrinks the top edge, below it the bottom one; at the ends of a bar
     * the edge loses a quarter of its length at each corner.
     */
    public void updatePreview() {
        float w = sourceBitmap.getWidth();
        float h = sourceBitmap.getHeight();
        float horizontal = (skbHorizontal.getProgress() - 100) / 400F;
        float vertical = (skbVertical.getProgress() - 100) / 400F;
        float right = Math.max(0, horizontal) * h, left = Math.max(0, -horizontal) * h;
        float top = Math.max(0, vertical) * w, bottom = Math.max(0, -vertical) * w;
        float[] src = {0, 0, w, 0, w, h, 0, h};
        float[] dst = {top, left, w - top, right, w - bottom, h - right, bottom, h - left};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        if (previewBitmap == null) {
            previewBitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(previewBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(sourceBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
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
