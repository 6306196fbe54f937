package com.solvalor.newpiceditorrepo.ui.effect;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.base.SeekBarChangeListener;

import app.photo.editor.base.BaseFragment;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * A row of named effects, each a CGE rule applied to the photo at the strength of the seek bar.
 * The textures the rules name are read from assets effect/ through the loader EditActivity
 * registers with CGENativeLibrary. Apply pushes the result onto the editor's history, or, with
 * sourceType 16, puts it on the selected photo of the add-photo screen (18: on the selected
 * sticker of the sticker screen).
 */
public class EffectFragment extends BaseFragment<Object, Object> {

    public static final String[] EFFECT_NAMES = {"Mono", "Vivid", "Warm", "Cool", "Vintage", "Vignette", "Light leak"};
    public static final String[] EFFECT_RULES = {
            "@adjust saturation 0",
            "@adjust saturation 1.6 @adjust contrast 1.2",
            "@blend overlay warm.png 60",
            "@blend overlay cool.png 60",
            "@adjust saturation 0.3 @blend multiply sepia.png 100",
            "@blend multiply vignette.png 100",
            "@blend screen leak.png 80"};

    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;
    /** 16: opened by the add-photo screen for its selected photo; 18: by the sticker screen. */
    public int sourceType;
    /** Index into EFFECT_RULES, -1 = none chosen yet. */
    public int selectedEffect = -1;

    public ImageView imageView;
    public LinearLayout effectList;
    public SeekBar skbIntensity;

    public static EffectFragment newInstance(String param1, String param2) {
        EffectFragment fragment = new EffectFragment();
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
        return R.layout.fragment_effect;
    }

    @Override
    public void setupView() {
        imageView = rootView.findViewById(R.id.imageView);
        effectList = rootView.findViewById(R.id.effectList);
        skbIntensity = rootView.findViewById(R.id.skbIntensity);
        skbIntensity.setOnSeekBarChangeListener(previewListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(4, 0, 4, 0);
        for (int i = 0; i < EFFECT_NAMES.length; i++) {
            final int index = i;
            Button button = new Button(getActivity());
            button.setText(EFFECT_NAMES[i]);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.DKGRAY);
            button.setOnClickListener(v -> selectEffect(index));
            effectList.addView(button, params);
        }
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        rootView.findViewById(R.id.buttonApply).setOnClickListener(v -> onApply());
        updatePreview();
    }

    /** The chosen effect's button turns teal, the others stay grey. */
    public void selectEffect(int index) {
        selectedEffect = index;
        for (int i = 0; i < effectList.getChildCount(); i++) {
            effectList.getChildAt(i).setBackgroundColor(i == index ? 0xFF009688 : Color.DKGRAY);
        }
        updatePreview();
    }

    public void updatePreview() {
        previewBitmap = selectedEffect < 0 ? sourceBitmap : CGENativeLibrary.filterImage_MultipleEffects(
                sourceBitmap, EFFECT_RULES[selectedEffect], skbIntensity.getProgress() / 100F);
        imageView.setImageBitmap(previewBitmap);
    }

    /** A result pushed while this screen is open (the blur tool's) becomes the photo it works on. */
    @Override
    public void updateImage() {
        sourceBitmap = ((EditActivity) getActivity()).currentBitmap;
        updatePreview();
    }

    public void onApply() {
        applyResult(previewBitmap, sourceType == 16, sourceType == 18);
    }

    /** Cancel and Back: after a direct launch of the editor into this tool, the editor closes too. */
    @Override
    public boolean closesEditor() {
        return sourceType != 16 && sourceType != 18;
    }

    /** Every bar of this screen redraws the preview as it moves. */
    public final SeekBarChangeListener previewListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
        }
    };
}
