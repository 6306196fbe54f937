package com.solvalor.newpiceditorrepo.custom;

import android.content.Context;
import android.util.AttributeSet;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * Image view of the stretch tool: queues steps on the GL thread and, when asked, runs the filters
 * again and redraws afterwards.
 */
public class ImageHandleGLSurfaceView extends ImageGLSurfaceView {
    public ImageHandleGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void runStep(boolean render, Runnable step) {
        queueEvent(() -> {
            step.run();
            if (render && getImageHandler() != null) {
                getImageHandler().processFilters();
                requestRender();
            }
        });
    }

    public void runStroke(boolean render, Runnable stroke) {
        runStep(render, stroke);
    }
}
