package app.blur.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.blur.core.Lifecycle;
import app.blur.core.Switchable;

/**
 * Brush canvas of BlurFragment. The background layer is drawn, and the foreground layer over it
 * through a mask that the finger paints (or, in erase mode, clears). Colour splash: a grey
 * background and the colour photo as foreground. Blur: the photo and a blurred copy. Two bitmaps:
 * the first over the second, fully shown at start. Each stroke adds the mask to maskHistory.
 */
public class BlurCanvasView extends View {
   public boolean maskHistoryActive = true;
   public List<Bitmap> history = new ArrayList<>();
   public int historyIndex;
   // 1: strokes edit the foreground's mask
   public int layerMode = 1;
   public Bitmap foregroundBitmap, backgroundBitmap;
   public List<Bitmap> maskHistory = new ArrayList<>();
   public int maskHistoryIndex;
   public Bitmap foregroundMask, backgroundMask;
   // the masked foreground and the finished picture, rebuilt when null
   public Bitmap strokeCache, previewCache;
   public boolean eraseMode;
   public int strokeWidth = 50, blurRadius = 50;
   public Switchable undoStateListener;
   public final Matrix drawMatrix = new Matrix();
   public final Path path = new Path();

   public BlurCanvasView(Context context, Bitmap source, boolean blur) {
      this(context, blur ? blurred(source, 50) : source, blur ? source : grey(source), false);
   }

   public BlurCanvasView(Context context, Bitmap foreground, Bitmap background) {
      this(context, foreground, background, true);
   }

   private BlurCanvasView(Context context, Bitmap foreground, Bitmap background, boolean shown) {
      super(context);
      foregroundBitmap = foreground;
      backgroundBitmap = background;
      foregroundMask = Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), Bitmap.Config.ARGB_8888);
      if (shown) foregroundMask.eraseColor(Color.BLACK);
      maskHistory.add(foregroundMask.copy(Bitmap.Config.ARGB_8888, false));
   }

   public static Bitmap grey(Bitmap source) {
      Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
      ColorMatrix cm = new ColorMatrix();
      cm.setSaturation(0);
      Paint paint = new Paint();
      paint.setColorFilter(new ColorMatrixColorFilter(cm));
      new Canvas(out).drawBitmap(source, 0, 0, paint);
      return out;
   }

   /** Blurs by scaling down by 1 + level / 5 and back up with filtering. */
   public static Bitmap blurred(Bitmap source, int level) {
      float f = 1 + level / 5f;
      Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() / f)), Math.max(1, (int) (source.getHeight() / f)), true);
      return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
   }

   public void setStrokeWidth(int strokeWidth) {
      this.strokeWidth = Math.max(1, strokeWidth);
   }

   /** Brush hardness 0-100: a softer brush blurs its edge over more of its radius. */
   public void setBlurRadius(int blurRadius) {
      this.blurRadius = blurRadius;
   }

   /** Blur mode: rebuilds the blurred layer from the unblurred background. */
   public void setBlurLevel(int level) {
      foregroundBitmap = blurred(backgroundBitmap, level);
      strokeCache = null;
      previewCache = null;
      invalidate();
   }

   public void setOnUndoStateListener(Switchable listener) {
      undoStateListener = listener;
      notifyUndoState();
   }

   public Lifecycle getUndoRedoHandler() {
      return new BlurUndoRedoHandler(this);
   }

   /** Tells the listener whether undo and redo can step. */
   public void notifyUndoState() {
      if (undoStateListener == null) return;
      undoStateListener.setUndoEnabled(maskHistoryIndex > 0);
      undoStateListener.setRedoEnabled(maskHistoryIndex < maskHistory.size() - 1);
   }

   public Bitmap getResultBitmap() {
      if (strokeCache == null) {
         strokeCache = foregroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
         Paint paint = new Paint();
         paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
         new Canvas(strokeCache).drawBitmap(foregroundMask, 0, 0, paint);
      }
      if (previewCache == null) {
         previewCache = Bitmap.createBitmap(foregroundBitmap.getWidth(), foregroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(previewCache);
         canvas.drawBitmap(backgroundBitmap, null, new RectF(0, 0, previewCache.getWidth(), previewCache.getHeight()), null);
         canvas.drawBitmap(strokeCache, 0, 0, null);
      }
      return previewCache;
   }

   /** Fits the picture, centred, into the view. */
   private void fitMatrix() {
      drawMatrix.setRectToRect(new RectF(0, 0, foregroundBitmap.getWidth(), foregroundBitmap.getHeight()),
         new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      fitMatrix();
      canvas.drawBitmap(getResultBitmap(), drawMatrix, null);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      fitMatrix();
      Matrix inverse = new Matrix();
      drawMatrix.invert(inverse);
      float[] p = {event.getX(), event.getY()};
      inverse.mapPoints(p);
      int action = event.getAction();
      if (action == MotionEvent.ACTION_DOWN) {
         path.reset();
         path.moveTo(p[0], p[1]);
      }
      path.lineTo(p[0] + (action == MotionEvent.ACTION_DOWN ? 0.1f : 0), p[1]);
      paintStroke();
      if (action == MotionEvent.ACTION_UP) {
         // a finished stroke drops the redo entries and becomes the newest entry
         while (maskHistory.size() > maskHistoryIndex + 1) maskHistory.remove(maskHistory.size() - 1);
         maskHistory.add(foregroundMask.copy(Bitmap.Config.ARGB_8888, false));
         maskHistoryIndex = maskHistory.size() - 1;
         notifyUndoState();
      }
      return true;
   }

   /** Paints the current path into a fresh copy of the mask of the current history entry. */
   private void paintStroke() {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeWidth(strokeWidth);
      paint.setColor(Color.BLACK);
      float soft = strokeWidth * (100 - Math.max(0, Math.min(100, blurRadius))) / 200f;
      if (soft > 0) paint.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
      if (eraseMode) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      foregroundMask = maskHistory.get(maskHistoryIndex).copy(Bitmap.Config.ARGB_8888, true);
      new Canvas(foregroundMask).drawPath(path, paint);
      strokeCache = null;
      previewCache = null;
      invalidate();
   }
}
