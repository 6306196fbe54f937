/*
 * Lets the user clone-stamp part of an image onto another part and save the edited image. The
 * activity decodes the image and makes a mutable copy in `bitmap`. `CloneView` shows that copy
 * fitted to the view and maps each touch back to image pixels through `inverse`. The first tap
 * after the source button records `source` and snapshots `sample`. Each later stroke paints into
 * `bitmap` with a shader over `sample`, shifted so that the stroke's start lines up with `source`.
 * `bitmap` and `brushSize` belong to the activity and are read by the view, and Done compresses
 * whatever `bitmap` holds at that moment.
 */
package com.solvalor.newpiceditorrepo.ui.clone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Clone stamp for the image at extra "path": a tap picks the source point, then each stroke
 * copies pixels from the source, offset from where the stroke starts. Done writes the result to
 * the private file "temp" and returns RESULT_OK (request 21); Back returns no result.
 */
public class CloneImageActivity extends AppCompatActivity {
    /**
     * Strokes are drawn into this bitmap in place, so it has to be mutable, and Done saves it as
     * it stands.
     */
    public Bitmap bitmap;
    public CloneView cloneView;
    /**
     * Radius in view pixels; the view converts it into image pixels on each use.
     */
    public int brushSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clone);
        Bitmap decoded = BitmapFactory.decodeFile(getIntent().getExtras().getString("path"));
        // `decodeFile` gives null when the file can't be decoded, and the activity then closes
        // without setting a result.
        if (decoded == null) {
            finish();
            return;
        }
        // `new Canvas(bitmap)` in `onTouchEvent` needs a mutable bitmap, which the copy provides.
        bitmap = EditActivity.downscaleBitmap(decoded).copy(Bitmap.Config.ARGB_8888, true);
        cloneView = new CloneView(this);
        ((FrameLayout) findViewById(R.id.cloneContainer)).addView(cloneView);
        // Re-arms picking, so the next touch-down on the view sets a new source and takes a fresh
        // snapshot.
        findViewById(R.id.btnSource).setOnClickListener(v -> cloneView.pickSource = true);
        SeekBar seekSize = findViewById(R.id.seekSize);
        seekSize.setProgress(brushSize);
        seekSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 becomes 1, so the brush circle and stroke width are never zero.
                brushSize = Math.max(1, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            try (FileOutputStream out = openFileOutput("temp", Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // Reached only if opening and writing succeed; after an `IOException` the activity
                // still finishes, but without this result.
                setResult(RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
        });
    }

    public class CloneView extends View {
        public final Matrix matrix = new Matrix();
        public final Matrix inverse = new Matrix();
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Starts true, so the very first tap on the view picks the source.
         */
        public boolean pickSource = true;
        public float[] source;
        // The image as it was when the source was picked; strokes copy from it.
        public Bitmap sample;
        public float lastX, lastY;

        public CloneView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // For example, a 1000x500 image in a 500x500 view gets scale 0.5 and a vertical offset
            // of 125.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.concat(matrix);
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (source != null) {
                Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
                marker.setStyle(Paint.Style.STROKE);
                marker.setColor(Color.RED);
                // `inverse.mapRadius` turns view-pixel sizes into image pixels. At scale 0.5 a
                // brush of 30 becomes a 60-pixel radius, so the ring looks the same size at any
                // fit.
                marker.setStrokeWidth(inverse.mapRadius(3));
                canvas.drawCircle(source[0], source[1], inverse.mapRadius(brushSize), marker);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (pickSource) {
                    source = p;
                    // A frozen copy, so a stroke never samples pixels it has just painted.
                    sample = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    pickSource = false;
                    invalidate();
                    // Returning false on the picking touch-down means the rest of that gesture
                    // isn't delivered, so the pick tap draws nothing.
                    return false;
                }
                if (source == null) {
                    return false;
                }
                // A pixel drawn at q shows the sample at q + (source - stroke start).
                BitmapShader shader = new BitmapShader(sample, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix shift = new Matrix();
                // The shift is fixed for the whole stroke. With source (100,100) and stroke start
                // (300,200) the shift is (200,100), so a pixel drawn at (350,260) shows the sample
                // at (150,160).
                shift.setTranslate(p[0] - source[0], p[1] - source[1]);
                shader.setLocalMatrix(shift);
                paint.setShader(shader);
                // Twice the radius, so the stroke is as wide as the ring drawn around the source.
                paint.setStrokeWidth(2 * inverse.mapRadius(brushSize));
                lastX = p[0];
                lastY = p[1];
            }
            // On touch-down the line runs from the point to itself, and the round cap leaves a
            // dot; each move then joins on from the last point. Up and cancel draw nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                new Canvas(bitmap).drawLine(lastX, lastY, p[0], p[1], paint);
                lastX = p[0];
                lastY = p[1];
                invalidate();
            }
            return true;
        }
    }
}
