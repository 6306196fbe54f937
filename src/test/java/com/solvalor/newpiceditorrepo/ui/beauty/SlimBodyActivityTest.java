/*
 * Exercises the body-slimming screen: each test starts SlimBodyActivity on a striped photo saved
 * to the cache, picks the hips or waist tool, and moves its strength bar through warp. Pixel
 * counts from changed, taken against the activity's saved states list, show where a warp altered
 * the photo and whether it stays after done, cancel, undo, redo or a pan. The last test goes in
 * through EditActivity's launch code and passes the result back to show that it lands in the
 * editor's undo history.
 */
package com.solvalor.newpiceditorrepo.ui.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.beauty.hips.HipsWarpEditor;
import app.beauty.hips.SlimBodyWarpTool;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlimBodyActivityTest {

    /** A 600x800 photo of 4-pixel vertical stripes, so any sideways warp changes pixels. */
    static String stripes() throws Exception {
        // 600 by 800 ARGB, with the same size as the region that later tests scan.
        Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 800; y++) {
                // x/4 flips every 4 columns: x 0..3 red, 4..7 blue, 8..11 red, so a shift of even
                // one pixel sideways alters colours.
                b.setPixel(x, y, (x / 4) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        // Each call writes to the same cache file, overwriting the previous photo.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "body.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    static SlimBodyActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlimBodyActivity.class).putExtra("path", stripes());
        SlimBodyActivity a = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().get();
        // Drains work posted while the activity starts, so states holds the loaded photo before a
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** One drag of the strength bar after the mesh is built: release builds it, the next drag warps. */
    static void warp(SlimBodyActivity a, long progress) {
        // The two tools name their bar differently (strengthSeekBar against seekBar), so the same
        // gesture is replayed per type.
        if (a.currentTool instanceof HipsWarpEditor) {
            HipsWarpEditor t = (HipsWarpEditor) a.currentTool;
            t.seekBarListener.onTrackingStart(t.strengthSeekBar);
            t.seekBarListener.onTrackingStop(t.strengthSeekBar);
            t.seekBarListener.onTrackingStart(t.strengthSeekBar);
            t.strengthSeekBar.setProgress(progress);
            // Clearing the flag first means the later wasInvalidated check proves that this
            // progress change alone redrew the image.
            shadowOf(a.scaleImage).clearWasInvalidated();
            t.seekBarListener.onProgressChanged(t.strengthSeekBar, progress);
        } else {
            SlimBodyWarpTool t = (SlimBodyWarpTool) a.currentTool;
            t.seekBarListener.onTrackingStart(t.seekBar);
            t.seekBarListener.onTrackingStop(t.seekBar);
            t.seekBarListener.onTrackingStart(t.seekBar);
            t.seekBar.setProgress(progress);
            shadowOf(a.scaleImage).clearWasInvalidated();
            t.seekBarListener.onProgressChanged(t.seekBar, progress);
        }
    }

    /**
     * Counts pixels that differ in the half-open box [x0, x1) by [y0, y1); both bitmaps must cover
     * that box or getPixel throws.
     */
    static int changed(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) n++;
            }
        }
        return n;
    }

    @Test
    public void hipsWarpChangesPixelsInsideTheFrameOnly() throws Exception {
        SlimBodyActivity a = start();
        a.findViewById(R.id.btnHips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HipsWarpEditor t = (HipsWarpEditor) a.currentTool;
        // While a tool is open the activity is not idle; done at the end switches it back.
        assertFalse(a.idle);
        warp(a, 50);
        Bitmap before = a.states.get(0);
        // The box is the tool's crop: cropLeft/cropTop plus the crop's size.
        int inside = changed(before, t.workingBitmap, t.cropLeft, t.cropTop, t.cropLeft + t.sourceCrop.getWidth(), t.cropTop + t.sourceCrop.getHeight());
        assertTrue(inside > 0);
        // Equal counts for the crop and the whole 600x800 photo mean no pixel outside the crop
        // changed.
        assertEquals(inside, changed(before, t.workingBitmap, 0, 0, 600, 800));
        assertTrue("the warp is redrawn", shadowOf(a.scaleImage).wasInvalidated());
        a.findViewById(R.id.mDoneButton).performClick();
        assertTrue(a.idle);
        // Done commits the warp as a second state after the original at index 0.
        assertEquals(2, a.states.size());
        assertTrue(changed(before, a.states.get(1), 0, 0, 600, 800) > 0);
    }

    @Test
    public void waistCancelKeepsThePhoto() throws Exception {
        SlimBodyActivity a = start();
        a.findViewById(R.id.btnWaist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SlimBodyWarpTool t = (SlimBodyWarpTool) a.currentTool;
        warp(a, 50);
        // The waist tool keeps its edit in workBitmap, while states.get(0) still holds the
        // original photo.
        assertTrue(changed(a.states.get(0), t.workBitmap, 0, 0, 600, 800) > 0);
        assertTrue("the warp is redrawn", shadowOf(a.scaleImage).wasInvalidated());
        a.findViewById(R.id.mCancelButton).performClick();
        assertNull(a.currentTool);
        // Cancel clears the tool and adds no state, so only the original remains.
        assertEquals(1, a.states.size());
    }

    @Test
    public void oneUndoRightAfterAWarpRestoresThePhotoInBothTools() throws Exception {
        SlimBodyActivity a = start();
        a.findViewById(R.id.btnHips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HipsWarpEditor t = (HipsWarpEditor) a.currentTool;
        warp(a, 50);
        // A read-only copy is taken because undo and redo repaint workingBitmap in place.
        Bitmap warped = t.workingBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Undo commits the pending warp as step 1, then paints the pre-warp pixels back.
        a.undoButton.performClick();
        // appliedStep counts committed steps: 0 after undo, 1 after redo.
        assertEquals(0, t.appliedStep);
        assertEquals(0, changed(a.states.get(0), t.workingBitmap, 0, 0, 600, 800));
        a.redoButton.performClick();
        assertEquals(1, t.appliedStep);
        assertEquals(0, changed(warped, t.workingBitmap, 0, 0, 600, 800));
        // Cancel deletes the tool's step files, so the waist tool starts with none.
        a.findViewById(R.id.mCancelButton).performClick();
        // A redo's step file that loads only after the cancel is dropped.
        t.restoreStep(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, 1);

        // A fresh activity shows the waist tool's undo works on its own, with no step files left
        // by the hips tool.
        SlimBodyActivity b = start();
        b.findViewById(R.id.btnWaist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SlimBodyWarpTool waist = (SlimBodyWarpTool) b.currentTool;
        warp(b, 50);
        b.undoButton.performClick();
        assertEquals(0, changed(b.states.get(0), waist.workBitmap, 0, 0, 600, 800));
    }

    @Test
    public void panEndCommitsThePendingWarp() throws Exception {
        SlimBodyActivity a = start();
        a.findViewById(R.id.btnHips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HipsWarpEditor t = (HipsWarpEditor) a.currentTool;
        warp(a, 40);
        long now = SystemClock.uptimeMillis();
        // Down, move 30 px right and up on the image form a one-finger pan.
        a.scaleImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        a.scaleImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 100, 0));
        a.scaleImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 130, 100, 0));
        assertEquals(1, t.appliedStep);
        // The pan commits the warp as step 1 and marks the mesh as no longer ready, so the next
        // strength drag must build it again.
        assertFalse(t.meshReady);
        float[] v = new float[9];
        a.scaleImage.getImageMatrix().getValues(v);
        // Index 2 of a Matrix's values is the x translation, which the pan must have moved away
        // from 0.
        assertNotEquals(0f, v[2], 0.01f);
    }

    @Test
    public void closeReturnsNoResult() throws Exception {
        SlimBodyActivity b = start();
        b.findViewById(R.id.btnCloseSlim).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
        // Closing sets RESULT_CANCELED and finishes the activity without sending back a picture.
        assertTrue(b.isFinishing());
    }

    @Test
    public void launchCode217OpensTheBodyEditorOnTheCurrentPhotoAndItsResultReachesTheHistory() throws Exception {
        // AsyncTask work runs on the calling thread, so the editor's photo loading and result
        // handling finish before the next line.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", stripes()).putExtra("orientation", 90).putExtra("request", 217);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor starts SlimBodyActivity for result with request code 88.
        assertEquals(88, started.requestCode);
        assertEquals(SlimBodyActivity.class.getName(), started.intent.getComponent().getClassName());

        SlimBodyActivity body = Robolectric.buildActivity(SlimBodyActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The body editor gets the photo as the editor shows it, turned upright.
        assertEquals(editor.currentBitmap.getWidth(), body.states.get(0).getWidth());
        // 90 degrees turns the 600x800 stripes to 800x600, and the body editor must get that
        // turned size.
        assertEquals(editor.currentBitmap.getHeight(), body.states.get(0).getHeight());
        body.findViewById(R.id.btnHips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        warp(body, 50);
        body.findViewById(R.id.mDoneButton).performClick();
        // Done commits the warp into states.get(1), then save sets the activity's result from it.
        body.findViewById(R.id.btnSaveSlim).performClick();
        int before = editor.undoHistory.size();
        // The result is passed back through the editor's onActivityResult, as the system would
        // deliver it.
        shadowOf(editor).receiveResult(started.intent, shadowOf(body).getResultCode(), shadowOf(body).getResultIntent());
        assertEquals(before + 1, editor.undoHistory.size());
        Bitmap result = body.states.get(1);
        // The new history entry, at the old size as index, must match the body editor's saved
        // state pixel for pixel.
        assertEquals(0, changed(result, editor.undoHistory.get(before), 0, 0, result.getWidth(), result.getHeight()));
    }
}
