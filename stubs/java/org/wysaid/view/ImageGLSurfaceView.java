// Stand-in for org.wysaid (android-gpuimage-plus) ImageGLSurfaceView, a GLSurfaceView that needs
// OpenGL and the native CGE library: here a plain View whose "GL thread" is the UI thread. Queued
// events run at once, the surface counts as created on onResume, and the handler's CPU result is
// drawn aspect-fit.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.texUtils.TextureRenderer;

public class ImageGLSurfaceView extends View {
    public enum DisplayMode { DISPLAY_SCALE_TO_FILL, DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    protected CGEImageHandler mImageHandler;
    protected OnSurfaceCreatedCallback mSurfaceCreatedCallback;
    protected DisplayMode mDisplayMode = DisplayMode.DISPLAY_SCALE_TO_FILL;
    private boolean surfaceCreated;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The GL surface is ordered on top of the window's other views (setZOrderOnTop).
        setTranslationZ(1000f);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        mSurfaceCreatedCallback = callback;
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    public CGEImageHandler getImageHandler() {
        return mImageHandler;
    }

    /** Keeps the handler, and with it its filter, and gives it the new image. */
    public void setImageBitmap(Bitmap bitmap) {
        if (mImageHandler == null) mImageHandler = new CGEImageHandler();
        mImageHandler.initWithBitmap(bitmap);
        invalidate();
    }

    public void queueEvent(Runnable r) {
        r.run();
    }

    public void requestRender() {
        invalidate();
    }

    public void onResume() {
        if (!surfaceCreated && mSurfaceCreatedCallback != null) {
            surfaceCreated = true;
            mSurfaceCreatedCallback.surfaceCreated();
        }
    }

    public void onPause() {
        surfaceCreated = false;
    }

    public void release() {
        mImageHandler = null;
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        queueEvent(() -> callback.get(mImageHandler == null ? null : mImageHandler.getResultBitmap()));
    }

    public TextureRenderer.Viewport getRenderViewport() {
        Bitmap bmp = mImageHandler == null ? null : mImageHandler.getResultBitmap();
        int w = getWidth(), h = getHeight();
        if (bmp == null || mDisplayMode != DisplayMode.DISPLAY_ASPECT_FIT || w == 0 || h == 0) {
            return new TextureRenderer.Viewport(0, 0, w, h);
        }
        float s = Math.min(w / (float) bmp.getWidth(), h / (float) bmp.getHeight());
        int vw = Math.round(bmp.getWidth() * s), vh = Math.round(bmp.getHeight() * s);
        return new TextureRenderer.Viewport((w - vw) / 2, (h - vh) / 2, vw, vh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bmp = mImageHandler == null ? null : mImageHandler.getResultBitmap();
        if (bmp == null) return;
        TextureRenderer.Viewport v = getRenderViewport();
        canvas.drawBitmap(bmp, null, new Rect(v.x, v.y, v.x + v.width, v.y + v.height), new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
