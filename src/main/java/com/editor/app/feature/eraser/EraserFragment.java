/*
 * Lets the user paint erase strokes over a bitmap shown through displayMatrix and, on Done, hands
 * those strokes and a clearing paint to pathListener. onCreateView builds everything from three
 * parts: a copy of maskPath (or an empty path) that collects touch points mapped back into bitmap
 * coordinates, a stroke paint whose CLEAR transfer mode wipes pixels where it draws, and a
 * half-transparent red copy of that paint used only to show the strokes. sourceBitmap and
 * displayMatrix must be set before the view is created, because both are dereferenced without a
 * null check.
 */
package com.editor.app.feature.eraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * Full-screen eraser over the mask result: strokes (in bitmap pixels) mark what to wipe from the
 * effect layer. Done hands the path and a clearing paint to pathListener; both buttons close it.
 */
public class EraserFragment extends Fragment {
    public interface PathListener {
        void onPathReady(Path path, Paint paint);
    }

    public Path maskPath;
    public Bitmap maskBitmap, sourceBitmap;
    public Matrix displayMatrix;
    public PathListener pathListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Copying maskPath means strokes drawn here never touch the caller's path; only the copy
        // is handed over on Done.
        Path path = maskPath != null ? new Path(maskPath) : new Path();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke width is a fifteenth of the source's longer side, in bitmap pixels because the
        // path is kept in bitmap coordinates; for a 3000 x 2000 source that is 200 pixels.
        paint.setStrokeWidth(Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / 15f);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The on-screen paint keeps the stroke geometry but drops CLEAR so the stroke shows over
        // the bitmap, drawn as half-alpha red instead.
        Paint shown = new Paint(paint);
        shown.setXfermode(null);
        shown.setColor(0x80FF0000);
        View canvasView = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.concat(displayMatrix);
                // Shows the mask result when there is one, else the source.
                canvas.drawBitmap(maskBitmap != null ? maskBitmap : sourceBitmap, 0, 0, null);
                canvas.drawPath(path, shown);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // Touches arrive in view pixels; inverting displayMatrix maps them back to bitmap
                // pixels so the path lines up with the bitmap the clearing paint will be applied
                // to. If the matrix can't be inverted, invert leaves inverse as the identity.
                Matrix inverse = new Matrix();
                displayMatrix.invert(inverse);
                float[] p = {e.getX(), e.getY()};
                inverse.mapPoints(p);
                // ACTION_DOWN starts a new subpath, and every other action, UP included, extends
                // it, so each finger stroke becomes one polyline.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) path.moveTo(p[0], p[1]);
                else path.lineTo(p[0], p[1]);
                invalidate();
                return true;
            }
        };
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        root.addView(canvasView);
        LinearLayout bar = new LinearLayout(getContext());
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Both buttons pop the back stack, but only Done reports the path and paint first, so
        // Cancel discards the strokes.
        for (String label : new String[]{"Cancel", "Done"}) {
            Button button = new Button(getContext());
            button.setText(label);
            button.setOnClickListener(v -> {
                if (label.equals("Done") && pathListener != null) pathListener.onPathReady(path, paint);
                getParentFragmentManager().popBackStack();
            });
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return root;
    }
}
