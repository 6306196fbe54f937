/*
 * Exercises the editor's free-crop, dispersion, mask, stretch and motion tools end to end under
 * Robolectric, each test starting EditActivity on a striped 400x300 photo and driving the tool
 * with synthetic touches and clicks. Each tool is judged by EditActivity.undoHistory: applying
 * adds exactly one bitmap, and the newest entry is checked against the source. Tools that run as
 * their own activities (StretchActivity, CutActivity) are built from the intent EditActivity
 * started, and their result is handed back with receiveResult, since Robolectric does not run the
 * activity stack. AsyncTask work runs inline on the calling thread, so idle() on the main looper
 * is enough to finish both background work and its callbacks.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragment;
import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.dispersion.ui.DispersionFragment;
import app.motion.ui.MotionFragment;
import common.utils.EditorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StretchCutCropMaskTest {

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** The editor as the home screen starts it, on a 400x300 photo of 8-pixel red/blue stripes (mid tones: OVERLAY leaves pure 0/255 channels as they are). */
    private static EditActivity launch() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Stripes switch every 8 columns: x 0..7 get (192,48,48), x 8..15 get (48,48,192), and so
        // on.
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) photo.setPixel(x, y, (x / 8) % 2 == 0 ? Color.rgb(192, 48, 48) : Color.rgb(48, 48, 192));
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", file.getPath()).putExtra("orientation", 0).putExtra("request", 0);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /** A finger drag through the given bitmap points, mapped to the view by m. */
    private static void drag(View v, Matrix m, float... bitmapPoints) {
        // Cloned so the caller's array is left unchanged; pairs (x, y) become view coordinates
        // through m.
        float[] p = bitmapPoints.clone();
        m.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < p.length; i += 2) {
            // Event times step by the array index: a 5-point lasso (10 floats) gets DOWN at t,
            // MOVEs at t+2 to t+8 and UP at t+10, the UP repeating the last point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, p[i], p[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + p.length, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1], 0));
        idle();
    }

    private static float[] lasso(Bitmap b) {
        // A rectangle from a quarter to three quarters of each side, ending one pixel below its
        // start to close it; on 400x300 the points are (100,75) (300,75) (300,225) (100,225)
        // (100,76).
        float l = b.getWidth() / 4f, t = b.getHeight() / 4f, r = 3 * l, btm = 3 * t;
        return new float[]{l, t, r, t, r, btm, l, btm, l, t + 1};
    }

    private static <T> T fragment(EditActivity a, String tag) {
        // Unchecked cast: the caller's assignment picks T, so a wrong tag-to-type pairing fails
        // only at that assignment.
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Bitmap last(EditActivity a) {
        // The bitmap the most recently applied tool pushed.
        return a.undoHistory.get(a.undoHistory.size() - 1);
    }

    @Test
    public void freeCropCutsTheOutlineErasesWithUndoRedoAndAppliesTheCutOut() throws Exception {
        EditActivity activity = launch();
        activity.openFreeCropFragment();
        idle();
        FreeCropFragment fc = fragment(activity, "freeCropFragment");
        assertFalse(fc.isDispersion);
        click(fc.btnNext);
        // Next with no outline must not create the eraser and must stay on screen.
        assertNull("Next needs an outline", fc.eraserView);
        assertEquals(View.VISIBLE, fc.btnNext.getVisibility());
        click(fc.btnDone);

        drag(fc.blurEditorView, fc.matrix, lasso(fc.sourceBitmap));
        assertNotNull(fc.croppedBitmap);
        // (5,5) lies outside the lasso, so the cropped bitmap must be fully transparent there.
        assertEquals(0, Color.alpha(fc.croppedBitmap.getPixel(5, 5)));
        click(fc.btnNext);
        assertNotNull(fc.eraserView);

        int cx = fc.sourceBitmap.getWidth() / 2, cy = fc.sourceBitmap.getHeight() / 2;
        // Rebuilds the eraser view's mapping: the source fitted centred into the screen width and
        // the screen height less 206 dp of controls and bottomOffset.
        Matrix m = EditorUtils.fitCenterMatrix(fc.sourceBitmap, fc.screenWidth, (int) (fc.screenHeight
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 206, fc.getResources().getDisplayMetrics())) - fc.bottomOffset);
        assertEquals(255, Color.alpha(fc.eraserView.getCropBitmap().getPixel(cx, cy)));
        // A 20-pixel stroke through the centre erases it to alpha 0; maskUndo is GONE while undo
        // is possible and shows again once nothing is left to undo.
        drag(fc.eraserView, m, cx - 10, cy, cx + 10, cy);
        assertEquals(0, Color.alpha(fc.eraserView.getCropBitmap().getPixel(cx, cy)));
        assertEquals(View.GONE, fc.maskUndo.getVisibility());
        click(fc.btnUndo);
        assertEquals(255, Color.alpha(fc.eraserView.getCropBitmap().getPixel(cx, cy)));
        assertEquals(View.VISIBLE, fc.maskUndo.getVisibility());
        click(fc.btnRedo);
        assertEquals(0, Color.alpha(fc.eraserView.getCropBitmap().getPixel(cx, cy)));

        click(fc.btnBack);
        // Back puts the preview view back under rootImage, leaving the crop step ready for Done.
        assertEquals(fc.rootImage, fc.blurEditorView.getParent());
        int before = activity.undoHistory.size();
        click(fc.btnDone);
        assertEquals(before + 1, activity.undoHistory.size());
        // The outline spans half the source width, so the pushed cut-out is at most that plus 2
        // pixels wide; Done also removes the fragment.
        assertTrue("cut-out trimmed to the outline", last(activity).getWidth() <= fc.sourceBitmap.getWidth() / 2 + 2);
        assertNull(fragment(activity, "freeCropFragment"));
    }

    @Test
    public void dispersionScattersTheOutlineCancelGoesBackAndApplyPushes() throws Exception {
        EditActivity activity = launch();
        activity.openDispersionFragment();
        idle();
        FreeCropFragment fc = fragment(activity, "freeCropFragment");
        // Opened for dispersion, the same fragment class carries isDispersion, and Next hands the
        // outline to DispersionFragment.
        assertTrue(fc.isDispersion);
        drag(fc.blurEditorView, fc.matrix, lasso(fc.sourceBitmap));
        click(fc.btnNext);
        DispersionFragment df = fragment(activity, "fragmentDispersion");
        click(df.rootView.findViewById(R.id.button_cancel_action));
        // Cancel removes the dispersion fragment and returns to the crop step with Next visible,
        // so it can be pressed again.
        assertNull(fragment(activity, "fragmentDispersion"));
        assertEquals(View.VISIBLE, fc.btnNext.getVisibility());

        click(fc.btnNext);
        df = fragment(activity, "fragmentDispersion");
        // Back on Stretch after another tool, the bar shows the stretch the preview uses.
        click(df.sizeButton);
        click(df.stretchButton);
        assertEquals(25, df.seekBar.getProgress());
        click(df.fadeButton);
        df.seekBar.setProgress(40);
        df.dispersionView.setFade(40);
        int before = activity.undoHistory.size();
        // Apply pushes one bitmap that must differ from the source, since pieces of the outline
        // are moved.
        click(df.applyButton);
        assertEquals(before + 1, activity.undoHistory.size());
        assertFalse("pieces scattered", last(activity).sameAs(fc.sourceBitmap));
    }

    @Test
    public void dispersionOfAnOutlineSmallerThanOneTileScattersOneTile() throws Exception {
        EditActivity activity = launch();
        activity.openDispersionFragment();
        idle();
        FreeCropFragment fc = fragment(activity, "freeCropFragment");
        // A 4x4-pixel square at (100,100) is smaller than one tile, yet exactly one tile must be
        // made rather than none.
        drag(fc.blurEditorView, fc.matrix, 100, 100, 104, 100, 104, 104, 100, 104, 100, 101);
        click(fc.btnNext);
        DispersionFragment df = fragment(activity, "fragmentDispersion");
        assertEquals(1, df.dispersionView.tiles.size());
    }

    @Test
    public void maskRendersTheGradientPickAndAppliesIt() throws Exception {
        EditActivity activity = launch();
        activity.openMaskFragment();
        idle();
        MaskFragment mf = fragment(activity, "maskFragment");
        // Menu item 2 opens the gradient row; selecting and clicking gradient 1 must render a mask
        // unlike the source.
        mf.menuAdapter.clickListener.onItemClick(2);
        assertEquals(View.VISIBLE, mf.llGradient.getVisibility());
        mf.gradientAdapter.valueListener.onItemSelected(1);
        mf.gradientAdapter.listener.onItemClick(1);
        assertFalse(mf.maskBitmap.sameAs(mf.sourceBitmap));
        // A separate copy is kept for comparison because maskBitmap is rendered again below.
        Bitmap plain = mf.maskBitmap.copy(Bitmap.Config.ARGB_8888, false);
        click(mf.getView().findViewById(R.id.btnHorizontal));
        mf.skbHue.setProgress(50);
        mf.renderMask();
        assertFalse("hue turned", plain.sameAs(mf.maskBitmap));
        int before = activity.undoHistory.size();
        click(mf.buttonDone);
        assertEquals(before + 1, activity.undoHistory.size());
        assertNull(fragment(activity, "maskFragment"));
    }

    /** A finger stroke across the stretch screen's photo, rightwards through (cx, cy). */
    private static void stroke(StretchActivity s, int cx, int cy) {
        Matrix toView = new Matrix();
        org.wysaid.texUtils.TextureRenderer.Viewport vp = s.imageView.getRenderViewport();
        // FILL maps the whole bitmap onto the GL render viewport, following any aspect change
        // exactly.
        toView.setRectToRect(new android.graphics.RectF(0, 0, s.sourceBitmap.getWidth(), s.sourceBitmap.getHeight()),
                new android.graphics.RectF(vp.x, vp.y, vp.x + vp.width, vp.y + vp.height), Matrix.ScaleToFit.FILL);
        // Four points 20 px apart from cx-40 to cx+20; the 300 ms of looper time then run work the
        // view posted with a delay.
        drag(s.imageView, toView, cx - 40, cy, cx - 20, cy, cx, cy, cx + 20, cy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aPhotoPickedWithTheGalleryButtonIsStretched() throws Exception {
        EditActivity activity = launch();
        activity.openStretchActivity();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // EditActivity starts the stretch screen for a result; the test builds it from that
        // intent.
        StretchActivity s = Robolectric.buildActivity(StretchActivity.class, started.intent).setup().get();
        idle();
        s.galleryBtnClicked(null);
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        // The picked photo is 240x160 with green and black stripes, returned to the picker request
        // as a file URI.
        for (int x = 0; x < 240; x++) for (int y = 0; y < 160; y++) photo.setPixel(x, y, (x / 8) % 2 == 0 ? Color.GREEN : Color.BLACK);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // Holding the compare button shows the picked photo too.
        assertSame(s.sourceBitmap, ((android.graphics.drawable.BitmapDrawable) s.demoImageView.getDrawable()).getBitmap());
        // (120,80) is the centre of the picked 240x160 photo.
        stroke(s, 120, 80);
        click(s.doneButton);
        // The result reaches EditActivity with null data, so the editor must read the stretched
        // image from somewhere other than the intent; it keeps the picked width 240, not the
        // launch photo's 400.
        shadowOf(activity).receiveResult(started.intent, shadowOf(s).getResultCode(), null);
        idle();
        Bitmap result = activity.undoHistory.get(activity.undoHistory.size() - 1);
        assertEquals(240, result.getWidth());
        assertFalse(result.sameAs(s.sourceBitmap));
    }

    @Test
    public void stretchStrokeUndoesAndDoneReturnsTheResultThroughTemp() throws Exception {
        EditActivity activity = launch();
        activity.openStretchActivity();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(999, started.requestCode);
        StretchActivity s = Robolectric.buildActivity(StretchActivity.class, started.intent).setup().get();
        idle();
        assertNotNull(s.deformFilter);
        // Near the centre of the 400x300 photo.
        int cx = 196, cy = 150;
        stroke(s, cx, cy);
        assertTrue(s.deformFilter.canUndo());
        // After one stroke undo is possible and undoMask is INVISIBLE, uncovering the undo button.
        assertEquals(View.INVISIBLE, s.undoMask.getVisibility());
        assertFalse(s.imageView.getImageHandler().getResultBitmap().sameAs(s.sourceBitmap));

        click(s.undoButton);
        assertFalse(s.deformFilter.canUndo());
        assertTrue(s.deformFilter.canRedo());
        // Undo must bring the rendered centre pixel back to the source value, and redo must make
        // undo possible again.
        assertEquals(s.sourceBitmap.getPixel(cx, cy), s.imageView.getImageHandler().getResultBitmap().getPixel(cx, cy));
        click(s.redoButton);
        assertTrue(s.deformFilter.canUndo());

        click(s.doneButton);
        // Done sets RESULT_OK and finishes; handing that result to EditActivity adds one history
        // entry.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        int before = activity.undoHistory.size();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(before + 1, activity.undoHistory.size());
    }

    @Test
    public void motionOutlineRefinedInCutAppliesTheTrail() throws Exception {
        EditActivity activity = launch();
        activity.openMotionFragment();
        idle();
        MotionFragment mf = fragment(activity, "motionFragment");
        drag(mf.drawView, mf.drawView.drawMatrix, lasso(mf.sourceBitmap));
        // The lasso drawn through drawView's own matrix must close the outline.
        assertTrue(mf.drawView.isClosed);
        click(mf.rootView.findViewById(R.id.btnEraser));
        Intent cutIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The eraser button starts CutActivity for a result, with 999 in its "from" extra.
        assertEquals(999, cutIntent.getIntExtra("from", 0));

        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutIntent).setup().get();
        idle();
        Bitmap crop = cut.eraseView.getCropBitmap();
        int cx = crop.getWidth() / 2, cy = crop.getHeight() / 2;
        // A 20-pixel stroke across the crop's centre, mapped by CutActivity's static canvasMatrix,
        // clears alpha there; undo restores 255 and redo erases again before Save returns
        // RESULT_OK.
        drag(cut.eraseView, CutActivity.canvasMatrix, cx - 10, cy, cx + 10, cy);
        assertEquals(0, Color.alpha(cut.eraseView.getCropBitmap().getPixel(cx, cy)));
        assertTrue(cut.btnUndo.isEnabled());
        click(cut.btnUndo);
        assertEquals(255, Color.alpha(cut.eraseView.getCropBitmap().getPixel(cx, cy)));
        assertTrue(cut.btnRedo.isEnabled());
        click(cut.btnRedo);
        click(cut.btnSave);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(cut.isFinishing());

        shadowOf(activity).receiveResult(cutIntent, Activity.RESULT_OK, new Intent());
        idle();
        // Back in motion the refined cut is taken and the footer appears; a count of 3 shows as
        // "3", and applying pushes a bitmap unlike the previous entry.
        assertTrue(mf.drawView.hasCroppedBitmap);
        assertEquals(View.VISIBLE, mf.footerLayout.getVisibility());
        mf.imageCountSeekBar.setProgress(3);
        assertEquals("3", mf.imageCountView.getText().toString());
        int before = activity.undoHistory.size();
        click(mf.rootView.findViewById(R.id.button_apply_action));
        assertEquals(before + 1, activity.undoHistory.size());
        assertFalse(last(activity).sameAs(activity.undoHistory.get(before - 1)));

        // A temp image tagged as turned a quarter is shown upright.
        File temp = activity.getFileStreamPath("temp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(temp.getPath());
        // EXIF orientation 6 means rotated 90 degrees clockwise, so the 40x20 JPEG must load 20
        // wide when CutActivity is built again from the same intent, showing that it reads this
        // file and applies the tag.
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        CutActivity upright = Robolectric.buildActivity(CutActivity.class, cutIntent).setup().get();
        assertEquals(20, upright.originalBitmap.getWidth());
    }
}
