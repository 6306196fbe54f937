// Stand-in for org.wysaid (android-gpuimage-plus) CGEDeformFilterWrapper, whose native CGE library
// is not served here: the deform mesh, its brushes and its undo steps are kept in Java, and
// CGEImageHandler draws the mesh on the CPU with Canvas.drawBitmapMesh.
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CGEDeformFilterWrapper {
    static final Map<Long, CGEDeformFilterWrapper> FILTERS = new HashMap<>();
    private static long nextAddress = 1;

    private final long address;
    private final float width, height, radius;
    private final int cols, rows;
    // Vertex positions in mesh pixels, y pointing down; orig is the undeformed grid.
    private final float[] orig, mesh;
    private final ArrayList<float[]> steps = new ArrayList<>();
    private int stepIndex = -1;
    private int undoSteps = 200;
    private boolean meshShown;

    private CGEDeformFilterWrapper(int w, int h, float stride) {
        width = w;
        height = h;
        radius = Math.max(w, h) / 8f;
        cols = Math.max(1, Math.min(100, (int) (w / stride)));
        rows = Math.max(1, Math.min(100, (int) (h / stride)));
        orig = new float[(cols + 1) * (rows + 1) * 2];
        for (int r = 0, i = 0; r <= rows; r++) {
            for (int c = 0; c <= cols; c++) {
                orig[i++] = c * width / cols;
                orig[i++] = r * height / rows;
            }
        }
        mesh = orig.clone();
        address = nextAddress++;
        FILTERS.put(address, this);
    }

    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        return width > 0 && height > 0 && stride > 0 ? new CGEDeformFilterWrapper(width, height, stride) : null;
    }

    public long getNativeAddress() {
        return address;
    }

    public void release(boolean withFilter) {
        FILTERS.remove(address);
    }

    public void setUndoSteps(int n) {
        undoSteps = n;
    }

    public void showMesh(boolean show) {
        meshShown = show;
    }

    /** Pushes the area around the last point along the stroke. Arguments are 0..1, y up. */
    public void runForward(float cx, float cy, float lx, float ly, float intensity) {
        float dx = (cx - lx) * width, dy = (ly - cy) * height;
        float px = lx * width, py = (1 - ly) * height;
        for (int i = 0; i < mesh.length; i += 2) {
            float f = falloff(mesh[i] - px, mesh[i + 1] - py) * intensity;
            mesh[i] += dx * f;
            mesh[i + 1] += dy * f;
        }
    }

    /** Swells the area around the point. */
    public void runBloat(float x, float y, float intensity) {
        float px = x * width, py = (1 - y) * height;
        for (int i = 0; i < mesh.length; i += 2) {
            float f = falloff(mesh[i] - px, mesh[i + 1] - py) * intensity * 0.1f;
            mesh[i] += (mesh[i] - px) * f;
            mesh[i + 1] += (mesh[i + 1] - py) * f;
        }
    }

    /** Moves the area around the point back towards the undeformed grid. */
    public void runUndo(float x, float y, float intensity) {
        float px = x * width, py = (1 - y) * height;
        for (int i = 0; i < mesh.length; i += 2) {
            float f = Math.min(1f, falloff(mesh[i] - px, mesh[i + 1] - py) * intensity);
            mesh[i] += (orig[i] - mesh[i]) * f;
            mesh[i + 1] += (orig[i + 1] - mesh[i + 1]) * f;
        }
    }

    /** Blends the last pushed step towards the undeformed grid: 0 keeps it, 1 restores fully. */
    public void restoreWithIntensity(float intensity) {
        if (stepIndex < 0) return;
        float[] base = steps.get(stepIndex);
        for (int i = 0; i < mesh.length; i++) mesh[i] = base[i] + (orig[i] - base[i]) * intensity;
    }

    private float falloff(float dx, float dy) {
        float d = (float) Math.sqrt(dx * dx + dy * dy) / radius;
        return d >= 1 ? 0 : (1 - d) * (1 - d);
    }

    public void pushDeformStep() {
        if (stepIndex >= 0 && Arrays.equals(steps.get(stepIndex), mesh)) return;
        while (steps.size() > stepIndex + 1) steps.remove(steps.size() - 1);
        steps.add(mesh.clone());
        while (steps.size() > Math.max(1, undoSteps)) steps.remove(0);
        stepIndex = steps.size() - 1;
    }

    public boolean canUndo() {
        return stepIndex > 0;
    }

    public boolean canRedo() {
        return stepIndex < steps.size() - 1;
    }

    public void undo() {
        if (canUndo()) System.arraycopy(steps.get(--stepIndex), 0, mesh, 0, mesh.length);
    }

    public void redo() {
        if (canRedo()) System.arraycopy(steps.get(++stepIndex), 0, mesh, 0, mesh.length);
    }

    /** Draws src through the mesh into a new bitmap of the same size. */
    Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(src.getWidth() / width, src.getHeight() / height);
        canvas.drawBitmapMesh(src, cols, rows, mesh, 0, null, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (meshShown) {
            Paint p = new Paint();
            p.setColor(0x80FFFFFF);
            for (int r = 0; r <= rows; r++) {
                for (int c = 0; c <= cols; c++) {
                    int i = (r * (cols + 1) + c) * 2;
                    if (c < cols) canvas.drawLine(mesh[i], mesh[i + 1], mesh[i + 2], mesh[i + 3], p);
                    if (r < rows) canvas.drawLine(mesh[i], mesh[i + 1], mesh[i + 2 * (cols + 1)], mesh[i + 2 * (cols + 1) + 1], p);
                }
            }
        }
        return out;
    }
}
