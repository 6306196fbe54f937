package com.solvalor.newpiceditorrepo.ui.adjust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;


import app.base.SeekBarChangeListener;

import app.photo.editor.base.BaseFragment;

/**
 * Brightness, contrast and saturation of the photo, shown live while the seek bars move. Apply
 * pushes the result onto the editor's history, or, with sourceType 15, puts it on the selected
 * photo of the add-photo screen (17: on the selected sticker of the sticker screen).
 */
public class AdjustFragment extends BaseFragment<Object, Object> {

    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;
    /** 15: opened by the add-photo screen for its selected photo; 17: by the sticker screen. */
    public int sourceType;

    public ImageView imageView;
    public SeekBar skbBrightness, skbContrast, skbSaturation;

    public static AdjustFragment newInstance(String param1, String param2) {
        AdjustFragment fragment = new AdjustFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_adjust;
    }

    @Override
    public void setupView() {
        imageView = rootView.findViewById(R.id.imageView);
        skbBrightness = rootView.findViewById(R.id.skbBrightness);
        skbContrast = rootView.findViewById(R.id.skbContrast);
        skbSaturation = rootView.findViewById(R.id.skbSaturation);
        skbBrightness.setOnSeekBarChangeListener(previewListener);
        skbContrast.setOnSeekBarChangeListener(previewListener);
        skbSaturation.setOnSeekBarChangeListener(previewListener);
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        rootView.findViewById(R.id.buttonApply).setOnClickListener(v -> onApply());
        updatePreview();
    }

    /** Each bar is 0..200 with 100 meaning unchanged. */
    public void updatePreview() {
        previewBitmap = drawFiltered(sourceBitmap, previewBitmap, colorMatrix(
                (skbBrightness.getProgress() - 100) * 1.28F,
                skbContrast.getProgress() / 100F,
                skbSaturation.getProgress() / 100F));
        imageView.setImageBitmap(previewBitmap);
        imageView.invalidate();
    }

    /**
     * Saturation first, then contrast around mid grey, then the brightness offset (-255..255).
     */
    public static ColorMatrix colorMatrix(float brightness, float contrast, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        float offset = 128F * (1F - contrast) + brightness;
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    /**
     * Draws source through the matrix into target, which is reused when it is mutable and of the
     * same size, else a new bitmap is made.
     */
    public static Bitmap drawFiltered(Bitmap source, Bitmap target, ColorMatrix matrix) {
        if (target == null || target == source || !target.isMutable()
                || target.getWidth() != source.getWidth() || target.getHeight() != source.getHeight()) {
            target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(target);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    public void onApply() {
        applyResult(previewBitmap, sourceType == 15, sourceType == 17);
    }

    /** Cancel and Back: after a direct launch of the editor into this tool, the editor closes too. */
    @Override
    public boolean closesEditor() {
        return sourceType != 15 && sourceType != 17;
    }

    /** Every bar of this screen redraws the preview as it moves. */
    public final SeekBarChangeListener previewListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
        }
    };
}
