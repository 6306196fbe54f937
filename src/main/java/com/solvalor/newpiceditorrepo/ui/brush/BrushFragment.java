/*
 * Strokes live in two parallel lists, where paths[i] is drawn with paints[i]. BrushView adds a
 * pair on touch down and extends the last path on each move. Undo removes the last pair from both
 * lists, and getResultBitmap replays every pair onto a copy of the photo. BrushView's matrix maps
 * photo pixels to view pixels, and its inverse maps touches back to photo pixels. sourceBitmap
 * must be set before the view is sized or drawn, because both steps read it.
 */
package com.solvalor.newpiceditorrepo.ui.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;



import app.photo.editor.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints free strokes on the photo with the chosen colour and size. Strokes are kept in photo
 * coordinates, so the preview and the result match; undo drops the last one.
 */
public class BrushFragment extends BaseFragment<Object, Object> {
    /**
     * One swatch per entry, each given an equal weight of the colour row.
     */
    public static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK};

    public Bitmap sourceBitmap;
    public BrushView brushView;
    public int brushColor = Color.RED;
    public int brushSize = 20;
    /**
     * paths and paints always change together, so their sizes match and each index is one stroke.
     */
    public final List<Path> paths = new ArrayList<>();
    public final List<Paint> paints = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brush;
    }

    @Override
    public void setupView() {
        brushView = new BrushView(getActivity());
        ((FrameLayout) rootView.findViewById(R.id.brushContainer)).addView(brushView);
        LinearLayout colorList = rootView.findViewById(R.id.colorList);
        for (int color : COLORS) {
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(color);
            // Each lambda captures its own loop colour. A new colour only affects strokes started
            // after the click, because each stroke creates its Paint on touch down.
            swatch.setOnClickListener(v -> brushColor = color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 4, 4, 4);
            colorList.addView(swatch, params);
        }
        SeekBar seekSize = rootView.findViewById(R.id.seekSize);
        // The slider starts at the current size. Like the colour, a new size only affects strokes
        // started later.
        seekSize.setProgress(brushSize);
        seekSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A slider value of 0 is stored as 1.
                brushSize = Math.max(1, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rootView.findViewById(R.id.btnUndo).setOnClickListener(v -> {
            // Removes from both lists so the pairing by index survives.
            if (!paths.isEmpty()) {
                paths.remove(paths.size() - 1);
                paints.remove(paints.size() - 1);
                brushView.invalidate();
            }
        });
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(v -> onBackPressed());
        rootView.findViewById(R.id.buttonApply).setOnClickListener(v -> applyResult(getResultBitmap(), false, false));
    }

    /** Cancel and Back: after a direct launch of the editor into this tool, the editor closes too. */
    @Override
    public boolean closesEditor() {
        return true;
    }

    public Bitmap getResultBitmap() {
        // Works on a mutable copy so the source stays unchanged. The paths are already in photo
        // pixels, so they are drawn without any matrix.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        return result;
    }

    /**
     * Shows the photo fitted in the view with the strokes on top; touches become strokes.
     */
    public class BrushView extends View {
        public final Matrix matrix = new Matrix();
        public final Matrix inverse = new Matrix();

        public BrushView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // CENTER keeps the photo's aspect ratio: a 2000x1000 photo in a 1000x1000 view gets
            // scale 0.5 and a 250-pixel vertical offset. The inverse is recomputed with it, so
            // touch mapping always matches what is drawn.
            matrix.setRectToRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // After this concat the photo and the paths, both in photo pixels, are drawn at screen
            // scale.
            canvas.concat(matrix);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            for (int i = 0; i < paths.size(); i++) {
                canvas.drawPath(paths.get(i), paints.get(i));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Mapped into photo pixels. With the 2000x1000 example, a touch at (500, 500) becomes
            // (1000, 500).
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(brushColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                // The size is in screen pixels; strokes are stored in photo pixels.
                paint.setStrokeWidth(inverse.mapRadius(brushSize));
                Path path = new Path();
                path.moveTo(point[0], point[1]);
                // A tap alone leaves a dot.
                path.lineTo(point[0] + 0.1f, point[1]);
                paths.add(path);
                paints.add(paint);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && !paths.isEmpty()) {
                // Moves only extend the latest stroke; if there is no stroke yet, the move is
                // ignored.
                paths.get(paths.size() - 1).lineTo(point[0], point[1]);
            }
            // Redraws on every event, including UP, which changes nothing.
            invalidate();
            return true;
        }
    }
}
