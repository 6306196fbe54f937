package com.solvalor.newpiceditorrepo.ui.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import common.utils.LayoutSizes;


import app.background.fit.FitRatioHost;
import app.background.fit.model.RatioOption;
import app.photo.editor.base.BaseFragment;
import app.ratio.RatioAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fits the whole photo inside a canvas of the chosen ratio on a plain background. The free entry
 * (0:0) keeps the photo's own ratio.
 */
public class FitFragment extends BaseFragment<Object, Object> {
    public Bitmap sourceBitmap;
    public List<RatioOption> ratioOptions = new ArrayList<>();
    public RatioAdapter ratioAdapter;
    public float widthRatio;
    public float heightRatio;
    public FitView fitLayout;
    public int backgroundColor = Color.WHITE;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fit;
    }

    @Override
    public void setupView() {
        String[][] presets = {{"0", "0"}, {"Square", "1:1"}, {"Portrait", "4:5"}, {"Story", "9:16"},
                {"Facebook", "16:9"}, {"Pinterest", "2:3"}, {"Twitter", "2:1"}, {"Youtube", "16:9"},
                {"Classic", "4:3"}, {"Photo", "3:2"}};
        ratioOptions.clear();
        for (String[] preset : presets) {
            ratioOptions.add(new RatioOption(preset[0], preset[1]));
        }
        RecyclerView rcvRatio = rootView.findViewById(R.id.rcvRatio);
        rcvRatio.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(new FitRatioHost(this));
        rcvRatio.setAdapter(ratioAdapter);

        FrameLayout fitContainer = rootView.findViewById(R.id.fitContainer);
        fitLayout = new FitView(getActivity());
        fitContainer.addView(fitLayout, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
        // The preview box is fitted into the area once its size is known.
        fitContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol || b - t != ob - ot) {
                LayoutSizes.fitAreaWidth = r - l;
                LayoutSizes.fitAreaHeight = b - t;
                v.post(() -> RatioApplier.apply(fitLayout, LayoutSizes.fitAreaWidth, LayoutSizes.fitAreaHeight));
            }
        });
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(v -> onBackPressed());
        rootView.findViewById(R.id.buttonApply).setOnClickListener(v -> applyResult(getFitBitmap(), false, false));
    }

    /** Cancel and Back: after a direct launch of the editor into this tool, the editor closes too. */
    @Override
    public boolean closesEditor() {
        return true;
    }

    /**
     * Width over height of the canvas: the chosen ratio, or the photo's own for the free entry.
     */
    public float getCanvasRatio() {
        if (widthRatio <= 0 || heightRatio <= 0) {
            return (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
        }
        return widthRatio / heightRatio;
    }

    /**
     * The result keeps the photo's full resolution: the canvas grows on one side only.
     */
    public Bitmap getFitBitmap() {
        float ratio = getCanvasRatio();
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        if (ratio > (float) width / height) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawFit(new Canvas(result), width, height);
        return result;
    }

    public void drawFit(Canvas canvas, int width, int height) {
        canvas.drawColor(backgroundColor);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(sourceBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Preview of the canvas; RatioApplier gives it the chosen ratio.
     */
    public class FitView extends View {
        public FitView(Context context) {
            super(context);
        }

        public float getRatio() {
            return getCanvasRatio();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() > 0 && getHeight() > 0) {
                drawFit(canvas, getWidth(), getHeight());
            }
        }
    }

    public static class RatioApplier {
        /**
         * Sizes the preview to the largest box of the fragment's ratio within maxWidth x maxHeight.
         */
        public static void apply(FitView fitLayout, int maxWidth, int maxHeight) {
            if (fitLayout == null || maxWidth <= 0 || maxHeight <= 0) {
                return;
            }
            float ratio = fitLayout.getRatio();
            ViewGroup.LayoutParams params = fitLayout.getLayoutParams();
            if (ratio > (float) maxWidth / maxHeight) {
                params.width = maxWidth;
                params.height = Math.round(maxWidth / ratio);
            } else {
                params.height = maxHeight;
                params.width = Math.round(maxHeight * ratio);
            }
            fitLayout.setLayoutParams(params);
            fitLayout.invalidate();
        }
    }
}
