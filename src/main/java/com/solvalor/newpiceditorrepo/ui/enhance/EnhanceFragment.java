package com.solvalor.newpiceditorrepo.ui.enhance;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.SeekBar;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;

import app.base.SeekBarChangeListener;

import app.photo.editor.base.BaseFragment;

/**
 * One strength bar that lifts the contrast and colour of sourceBitmap into previewBitmap, shown
 * live. Apply pushes previewBitmap onto the editor's history.
 */
public class EnhanceFragment extends BaseFragment<Object, Object> {

    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;

    public ImageView imageView;
    public SeekBar skbStrength;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enhance;
    }

    @Override
    public void setupView() {
        imageView = rootView.findViewById(R.id.imageView);
        skbStrength = rootView.findViewById(R.id.skbStrength);
        skbStrength.setOnSeekBarChangeListener(previewListener);
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        rootView.findViewById(R.id.buttonApply).setOnClickListener(v -> onApply());
        imageView.setImageBitmap(previewBitmap);
    }

    /** Full strength (100) raises contrast by 35 % and saturation by 60 %; 0 leaves the photo as is. */
    public void updatePreview() {
        float strength = skbStrength.getProgress() / 100F;
        previewBitmap = AdjustFragment.drawFiltered(sourceBitmap, previewBitmap,
                AdjustFragment.colorMatrix(0F, 1F + 0.35F * strength, 1F + 0.6F * strength));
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
