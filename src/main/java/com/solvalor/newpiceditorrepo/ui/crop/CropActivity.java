/*
 * Lets the user choose a rectangle of an image and saves only that part. `CropView` draws the
 * image fitted to the view and keeps the frame `crop` in image pixels, converting touches and
 * on-screen sizes through `inverse`. A touch-down picks what the gesture will do: a corner within
 * reach resizes the frame around the opposite corner, while a touch inside the frame moves it. The
 * ratio buttons reset the frame to the largest centred frame of that ratio, and later corner drags
 * keep the ratio. Done rounds the frame to whole pixels, clamps it to the bitmap and cuts that
 * region out.
 */
package com.solvalor.newpiceditorrepo.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at extra "path" with a frame that is dragged by its corners or moved as a
 * whole, free or at a fixed ratio. Done writes the crop to the private file "temp" and returns
 * RESULT_OK (request 12); Back returns no result.
 */
public class CropActivity extends AppCompatActivity {
    /**
     * Parallel to `RATIOS` by index.
     */
    public static final String[] RATIO_NAMES = {"Free", "1:1", "4:3", "3:4", "16:9", "9:16"};
    /**
     * Width over height; 0 means free.
     */
    public static final float[] RATIOS = {0f, 1f, 4f / 3f, 3f / 4f, 16f / 9f, 9f / 16f};

    public Bitmap bitmap;
    public CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Bitmap decoded = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (decoded == null) {
            finish();
            return;
        }
        bitmap = EditActivity.downscaleBitmap(decoded);
        cropView = new CropView(this);
        ((FrameLayout) findViewById(R.id.cropContainer)).addView(cropView);
        LinearLayout ratioList = findViewById(R.id.ratioList);
        for (int i = 0; i < RATIOS.length; i++) {
            Button button = new Button(this);
            button.setText(RATIO_NAMES[i]);
            // Each button captures its own ratio value.
            float ratio = RATIOS[i];
            button.setOnClickListener(v -> cropView.setRatio(ratio));
            ratioList.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            RectF crop = cropView.crop;
            // Rounding can push the far edge past the bitmap, so width and height are clamped to
            // what remains and kept at least 1. With a width of 800, left 600.4 and width 200.3,
            // the crop is 600 and 200.
            int left = Math.round(crop.left), top = Math.round(crop.top);
            Bitmap result = Bitmap.createBitmap(bitmap, left, top, Math.max(1, Math.min(Math.round(crop.width()),
                    bitmap.getWidth() - left)), Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - top)));
            try (FileOutputStream out = openFileOutput("temp", Context.MODE_PRIVATE)) {
                result.compress(Bitmap.CompressFormat.PNG, 100, out);
                setResult(RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
        });
    }

    /**
     * Shows the image fitted in the view with the crop frame; the frame is kept in image pixels.
     */
    public class CropView extends View {
        public final RectF crop = new RectF();
        public final Matrix matrix = new Matrix();
        public final Matrix inverse = new Matrix();
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public float ratio;
        // 0-3: corner being dragged (left-top, right-top, right-bottom, left-bottom), 4: moving, -1: none
        public int handle = -1;
        public float lastX, lastY;

        public CropView(Context context) {
            super(context);
            // Starts as the whole image with ratio 0, so the frame is free.
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        /**
         * A fixed ratio gives the largest frame of that ratio, centred; 0 is free.
         */
        public void setRatio(float ratio) {
            this.ratio = ratio;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (ratio > 0) {
                // For an 800x600 image, 16:9 gives h = 450 and the frame (0,75,800,525), while 1:1
                // gives w = 600 and the frame (100,0,700,600).
                if (ratio > w / h) {
                    h = w / ratio;
                } else {
                    w = h * ratio;
                }
            }
            crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                    (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.concat(matrix);
            canvas.drawBitmap(bitmap, 0, 0, null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // These four rectangles shade everything outside the frame without overlapping:
            // full-width bands above and below, and side strips between them.
            canvas.drawRect(0, 0, bw, crop.top, paint);
            canvas.drawRect(0, crop.bottom, bw, bh, paint);
            canvas.drawRect(0, crop.top, crop.left, crop.bottom, paint);
            canvas.drawRect(crop.right, crop.top, bw, crop.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(inverse.mapRadius(3));
            canvas.drawRect(crop, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float[] xs = {crop.left, crop.right, crop.right, crop.left};
                float[] ys = {crop.top, crop.top, crop.bottom, crop.bottom};
                // 40 view pixels, expressed in image pixels.
                float tolerance = inverse.mapRadius(40);
                // The corner checks come after this, so a corner within tolerance wins even from
                // outside the frame. On a very small frame, the last matching corner in the order
                // 0 to 3 wins.
                handle = crop.contains(p[0], p[1]) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(p[0] - xs[i]) < tolerance && Math.abs(p[1] - ys[i]) < tolerance) {
                        handle = i;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && handle == 4) {
                // Clamped so the frame stays inside the image. With `crop.left` at 10, a drag of
                // -30 moves it by only -10.
                float dx = Math.max(-crop.left, Math.min(p[0] - lastX, bitmap.getWidth() - crop.right));
                float dy = Math.max(-crop.top, Math.min(p[1] - lastY, bitmap.getHeight() - crop.bottom));
                crop.offset(dx, dy);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && handle >= 0) {
                dragCorner(p[0], p[1]);
            }
            // Updated on every event, including touch-down, so the first move is measured from the
            // touch-down point.
            lastX = p[0];
            lastY = p[1];
            invalidate();
            return true;
        }

        /**
         * Moves the dragged corner while the opposite one stays put, keeping the ratio and the
         * image bounds.
         */
        public void dragCorner(float x, float y) {
            // `ox` and `oy` are the corner opposite the handle, and `sx` and `sy` are -1 where the
            // dragged corner lies left of or above it.
            float ox = handle == 0 || handle == 3 ? crop.right : crop.left;
            float oy = handle < 2 ? crop.bottom : crop.top;
            float sx = handle == 0 || handle == 3 ? -1 : 1;
            float sy = handle < 2 ? -1 : 1;
            // The size is measured beyond the fixed corner and floored at 1, so dragging across it
            // cannot flip the frame. With a ratio set, the y coordinate is ignored.
            float w = Math.max(sx * (x - ox), 1);
            float h = ratio > 0 ? w / ratio : Math.max(sy * (y - oy), 1);
            float maxW = sx < 0 ? ox : bitmap.getWidth() - ox;
            float maxH = sy < 0 ? oy : bitmap.getHeight() - oy;
            // Scaling both sides by one factor keeps the ratio while fitting the bounds. For
            // handle 2 with the fixed corner at (100,100), a 800x600 image and ratio 1, dragging
            // to x = 900 gives w = h = 800, and k = min(700/800, 500/800) = 0.625, so the frame is
            // 500x500.
            float k = Math.min(1, Math.min(maxW / w, maxH / h));
            w *= k;
            h *= k;
            float min = inverse.mapRadius(40);
            // Below 40 view pixels on either side the drag is ignored and the frame keeps its last
            // size.
            if (w < min || h < min) {
                return;
            }
            // `min` and `max` order the edges whichever side the dragged corner is on.
            crop.set(Math.min(ox, ox + sx * w), Math.min(oy, oy + sy * h), Math.max(ox, ox + sx * w), Math.max(oy, oy + sy * h));
        }
    }
}
