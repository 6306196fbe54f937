package app.blur.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the source with the cut-out split into tiles that scatter away: stretch sets how far they
 * travel, direction the angle, size the tile size, fade how much the far tiles fade out and blur
 * how soft their edges are. Each tile's share of the travel is fixed per tile.
 */
public class DispersionView extends View {
    public ArrayList<Bitmap> tiles;
    public int tileHeight, tileWidth, columnCount, rowCount;
    public int offsetX, offsetY;
    public Bitmap sourceBitmap, croppedBitmap, croppedCopy, sourceCopy;
    public Canvas sourceCopyCanvas;
    public Matrix drawMatrix = new Matrix();
    private final Activity activity;
    private int translate, direction, fade = 100, blur = 100;

    public DispersionView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Tile edge in pixels for a size setting of 0..100. */
    public static float computeTileSize(Activity activity, int size) {
        return Math.max(3f, (3 + size * 0.4f) * activity.getResources().getDisplayMetrics().density);
    }

    public void setupMatrix(Matrix matrix) {
        drawMatrix = matrix;
        invalidate();
    }

    public void setTranslate(int value) {
        translate = value;
        invalidate();
    }

    public void setDirection(int degrees) {
        direction = degrees;
        invalidate();
    }

    public void setFade(int value) {
        fade = value;
        invalidate();
    }

    public void setBlur(int value) {
        blur = value;
        invalidate();
    }

    public void setSize(int size) {
        float edge = computeTileSize(activity, size);
        columnCount = Math.max(1, (int) (croppedBitmap.getWidth() / edge));
        rowCount = Math.max(1, (int) (croppedBitmap.getHeight() / edge));
        tileWidth = Math.max(1, croppedBitmap.getWidth() / columnCount);
        tileHeight = Math.max(1, croppedBitmap.getHeight() / rowCount);
        tiles.clear();
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                tiles.add(Bitmap.createBitmap(croppedBitmap, c * tileWidth, r * tileHeight, tileWidth, tileHeight));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(drawMatrix);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        double angle = Math.toRadians(direction);
        float reach = translate / 100f * Math.max(croppedBitmap.getWidth(), croppedBitmap.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (blur < 100) paint.setMaskFilter(new BlurMaskFilter((100 - blur) / 10f + 0.5f, BlurMaskFilter.Blur.NORMAL));
        for (int i = 0; i < tiles.size(); i++) {
            // A fixed pseudo-random share per tile, so redraws do not flicker.
            float share = ((i * 7919 + 13) % 101) / 100f;
            if (share < 0.5f) continue;
            float d = reach * (share - 0.5f) * 2;
            float x = offsetX + (i % columnCount) * tileWidth + (float) Math.cos(angle) * d;
            float y = offsetY + (i / columnCount) * tileHeight - (float) Math.sin(angle) * d;
            paint.setAlpha((int) (255 * (1 - (1 - fade / 100f) * (share - 0.5f) * 2)));
            canvas.drawBitmap(tiles.get(i), x, y, paint);
        }
        canvas.restore();
    }
}
