package com.solvalor.newpiceditorrepo.ui.rotate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;



import app.photo.editor.base.BaseFragment;

/**
 * Turns the photo left or right by 90 degrees and flips it horizontally or vertically. Apply
 * pushes the result onto the editor's history, or, with sourceType 11, puts it on the selected
 * photo of the add-photo screen.
 */
public class RotateFragment extends BaseFragment<Object, Object> {

    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;
    /** 11: opened by the add-photo screen for its selected photo. */
    public int sourceType;

    public ImageView imageView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rotate;
    }

    @Override
    public void setupView() {
        // The "path" argument is the photo's file, read when no bitmap was handed over.
        String path = getArguments() != null ? getArguments().getString("path") : null;
        if (sourceBitmap == null && path != null) {
            sourceBitmap = BitmapFactory.decodeFile(path);
        }
        previewBitmap = sourceBitmap;
        imageView = rootView.findViewById(R.id.imageView);
        imageView.setImageBitmap(previewBitmap);
        rootView.findViewById(R.id.btnRotateLeft).setOnClickListener(v -> transform(-90, 1, 1));
        rootView.findViewById(R.id.btnRotateRight).setOnClickListener(v -> transform(90, 1, 1));
        rootView.findViewById(R.id.btnFlipHorizontal).setOnClickListener(v -> transform(0, -1, 1));
        rootView.findViewById(R.id.btnFlipVertical).setOnClickListener(v -> transform(0, 1, -1));
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        rootView.findViewById(R.id.buttonApply).setOnClickListener(v -> onApply());
    }

    public void transform(float degrees, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        matrix.postRotate(degrees);
        previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, false);
        imageView.setImageBitmap(previewBitmap);
    }

    public void onApply() {
        applyResult(previewBitmap, sourceType == 11, false);
    }

    /** Cancel and Back: after a direct launch of the editor into this tool, the editor closes too. */
    @Override
    public boolean closesEditor() {
        return sourceType != 11;
    }
}
