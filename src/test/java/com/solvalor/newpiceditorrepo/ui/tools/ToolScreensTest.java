/*
 * Robolectric tests that open the photo editor on a generated 400x300 PNG, drive one tool screen
 * or fragment per test with clicks and synthetic drags, and then check the editor's currentBitmap
 * pixels or whether it is finishing. editor() writes the photo and starts EditActivity with a
 * request extra. For tools that run as separate activities, started() takes the launch the editor
 * queued, checks its request code and builds that activity, and returnResult() later hands the
 * tool's result code and intent back to the editor. Fragment tools are found by tag on the editor
 * instead. idle() runs between steps so posted work finishes before views or bitmaps are read.
 */
package com.solvalor.newpiceditorrepo.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.brush.BrushFragment;
import com.solvalor.newpiceditorrepo.ui.clone.CloneImageActivity;
import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Crop, Clone, Brush, Fit, Frame and Overlay list, each opened by the editor's launch code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolScreensTest {
    /**
     * Background colour of every generated photo; assertions compare untouched pixels against it
     * exactly.
     */
    static final int GREY = 0xFF808080;

    /** Starts the editor on a 400x300 grey photo whose left half is red when redLeft. */
    static EditActivity editor(int request, boolean redLeft) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(GREY);
        // With redLeft false the loop condition fails at once, so the photo stays all grey;
        // otherwise columns 0 to 199 of 400, the left half, turn red.
        for (int x = 0; redLeft && x < 200; x++) {
            for (int y = 0; y < 300; y++) b.setPixel(x, y, Color.RED);
        }
        // Every call writes the same cache file, overwriting the last photo. PNG is lossless, so
        // the later exact comparisons with GREY and RED hold after decoding.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", f.getAbsolutePath()).putExtra("orientation", 0).putExtra("request", request);
        // Android starts the manifest's providers with the app; Robolectric does not.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // setup() takes the activity through create, start and resume, and the idle that follows
        // lets posted loading finish before a test touches views.
        EditActivity e = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return e;
    }

    static void idle() {
        // Moves the paused main looper's clock forward by 50 ms and runs the tasks due in that
        // span; work posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A drag through the given photo points, mapped to the view by its photo-to-view matrix. */
    static void drag(View view, Matrix matrix, float... points) {
        // All events share one down time and event time, so the gesture carries no velocity
        // information.
        long t = SystemClock.uptimeMillis();
        // Points are x,y pairs. drag(v, m, 0, 0, 100, 50) sends DOWN at the mapped (0,0), MOVE at
        // the mapped (100,50) and UP there. A single pair gives DOWN then UP at one spot, which
        // acts as a tap.
        for (int i = 0; i < points.length; i += 2) {
            float[] p = {points[i], points[i + 1]};
            // mapPoints rewrites p in place from photo to view coordinates, so the touch lands on
            // the same photo pixel whatever scale or offset the view shows.
            matrix.mapPoints(p);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p[0], p[1], 0));
            // UP is sent only after the last pair, at that pair's mapped position.
            if (i + 2 == points.length) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
    }

    /** Runs the screen the editor started for a result, and feeds its result back to the editor. */
    static <T extends Activity> T started(EditActivity e, Class<T> type, int request) {
        // Takes the launch the editor queued for a result, so each test reads it once; the assert
        // checks the request code the editor chose for this tool.
        ShadowActivity.IntentForResult next = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(request, next.requestCode);
        // Built from the editor's own intent, so every extra it passed reaches the tool.
        T a = Robolectric.buildActivity(type, next.intent).setup().get();
        idle();
        return a;
    }

    static void returnResult(EditActivity e, Activity a) {
        // The intent names the tool's class so Robolectric can match it to the earlier launch and
        // recover its request code before calling the editor's onActivityResult.
        shadowOf(e).receiveResult(new Intent(e, a.getClass()), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void cropToSquareComesBackThroughTemp() throws Exception {
        EditActivity e = editor(201, false);
        CropActivity crop = started(e, CropActivity.class, 12);
        ((LinearLayout) crop.findViewById(R.id.ratioList)).getChildAt(1).performClick();
        // The crop screen is expected to report RESULT_OK from Done after the ratio at list index
        // 1 is chosen.
        crop.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        returnResult(e, crop);
        // A square crop of the 400x300 photo is expected to keep the full 300 height and cut the
        // width to 300.
        assertEquals(300, e.currentBitmap.getWidth());
        assertEquals(300, e.currentBitmap.getHeight());
    }

    @Test
    public void cropCornerDragThenBackClosesTheDirectLaunch() throws Exception {
        EditActivity e = editor(201, false);
        CropActivity crop = started(e, CropActivity.class, 12);
        // Drags the crop's top-left corner from photo point (0,0) to (100,50). The asserts allow 1
        // px of rounding between view and photo coordinates.
        drag(crop.cropView, crop.cropView.matrix, 0, 0, 100, 50);
        assertEquals(100, crop.cropView.crop.left, 1);
        assertEquals(50, crop.cropView.crop.top, 1);
        crop.findViewById(R.id.btnBack).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        returnResult(e, crop);
        // Handing the cancel back to an editor started straight into crop is expected to close the
        // editor as well.
        assertTrue(e.isFinishing());
    }

    @Test
    public void cloneCopiesFromTheSourcePoint() throws Exception {
        EditActivity e = editor(206, true);
        CloneImageActivity clone = started(e, CloneImageActivity.class, 21);
        // A one-point drag taps (100,150) in the red half, which the test uses as the clone
        // source.
        drag(clone.cloneView, clone.cloneView.matrix, 100, 150);
        drag(clone.cloneView, clone.cloneView.matrix, 300, 150, 310, 150);
        clone.findViewById(R.id.btnDone).performClick();
        returnResult(e, clone);
        // The stroke from (300,150) to (310,150) lies in the grey half, so red at (305,150) can
        // only come from the source; (390,20) lies outside the stroke and must stay grey.
        assertEquals(Color.RED, e.currentBitmap.getPixel(305, 150));
        assertEquals(GREY, e.currentBitmap.getPixel(390, 20));
    }

    @Test
    public void brushUndoDropsOnlyTheLastStroke() throws Exception {
        EditActivity e = editor(222, false);
        BrushFragment brush = (BrushFragment) e.getSupportFragmentManager().findFragmentByTag("brushFragment");
        drag(brush.brushView, brush.brushView.matrix, 100, 100, 150, 100);
        ((LinearLayout) brush.rootView.findViewById(R.id.colorList)).getChildAt(3).performClick();
        // The second stroke is drawn after a colour change, so undo has to remove a stroke of
        // another colour while keeping the first, whose pixel (125,100) is expected red.
        drag(brush.brushView, brush.brushView.matrix, 300, 200, 320, 200);
        brush.rootView.findViewById(R.id.btnUndo).performClick();
        brush.rootView.findViewById(R.id.buttonApply).performClick();
        assertEquals(Color.RED, e.currentBitmap.getPixel(125, 100));
        assertEquals(GREY, e.currentBitmap.getPixel(310, 200));
    }

    @Test
    public void brushCancelAfterADirectLaunchAsksThenClosesTheEditor() throws Exception {
        EditActivity e = editor(222, false);
        BrushFragment brush = (BrushFragment) e.getSupportFragmentManager().findFragmentByTag("brushFragment");
        brush.rootView.findViewById(R.id.buttonCancel).performClick();
        idle();
        // Cancel is expected to ask first rather than finish; the editor closes only once the
        // dialog's positive button is pressed.
        assertFalse(e.isFinishing());
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(e.isFinishing());
    }

    @Test
    public void fitSquarePadsThePhoto() throws Exception {
        EditActivity e = editor(221, false);
        FitFragment fit = (FitFragment) e.getSupportFragmentManager().findFragmentByTag("fitFragment");
        RecyclerView list = fit.rootView.findViewById(R.id.rcvRatio);
        // findViewHolderForAdapterPosition gives null for items not laid out, which is why
        // editor() idles before this lookup.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(fit.fitLayout.getWidth(), fit.fitLayout.getHeight(), 1);
        fit.rootView.findViewById(R.id.buttonApply).performClick();
        // Padding 400x300 to a square is expected to keep 400 as the side. Centred, the 100 px gap
        // leaves 50 px above the photo, so (200,10) is white padding and (200,200) is still photo.
        assertEquals(400, e.currentBitmap.getHeight());
        assertEquals(Color.WHITE, e.currentBitmap.getPixel(200, 10));
        assertEquals(GREY, e.currentBitmap.getPixel(200, 200));
    }

    /** Picks the first item of a tool's list, applies, and returns the editor's new bitmap. */
    static Bitmap pickFirstAndApply(EditActivity e, String tag, int list, int apply) {
        View root = e.getSupportFragmentManager().findFragmentByTag(tag).getView();
        RecyclerView items = root.findViewById(list);
        // The click goes to the item's imvCover child, not to the item view itself.
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imvCover).performClick();
        idle();
        root.findViewById(apply).performClick();
        return e.currentBitmap;
    }

    @Test
    public void frameIsLaidOverThePhoto() throws Exception {
        EditActivity e = editor(226, false);
        Bitmap framed = pickFirstAndApply(e, "frameFragment", R.id.mViewPager, R.id.mBtnOk);
        // (2,2) sits on the border, where the frame must change the pixel, while the centre
        // (200,150) must stay grey.
        assertNotEquals(GREY, framed.getPixel(2, 2));
        assertEquals(GREY, framed.getPixel(200, 150));
    }

    @Test
    public void overlayIsBlendedOverThePhoto() throws Exception {
        EditActivity e = editor(229, false);
        Bitmap blended = pickFirstAndApply(e, "overlay2Fragment", R.id.rcvOverlay, R.id.buttonApply);
        int changed = 0;
        // Samples every tenth pixel, 40 by 30 points, and needs only one that differs from grey.
        for (int x = 0; x < 400; x += 10) {
            for (int y = 0; y < 300; y += 10) if (blended.getPixel(x, y) != GREY) changed++;
        }
        assertTrue(changed > 0);
    }
}
