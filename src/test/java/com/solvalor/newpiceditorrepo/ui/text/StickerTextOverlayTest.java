/*
 * Checks the sticker, text and overlay tools of EditActivity, each test launching the editor on a
 * plain red 300x200 photo with the request code that opens its tool and then driving the tool's
 * views directly. Results are judged on the newest undoHistory entry, mostly by counting exact
 * pixel colours that the red photo cannot contain. addSticker adds the first sticker of the picker
 * and taps it so it becomes selected, returning the colour at the art's centre through an array
 * for later counting. idle advances the main looper by 500 ms, so work posted with a delay runs as
 * well.
 */
package com.solvalor.newpiceditorrepo.ui.text;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.core.adapter.StickerAdapter;
import app.sticker.overlay.StickerEraserView;
import app.sticker.overlay.StickerView;
import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/** Issue 7: the Sticker, Text and Overlay tools, opened through EditActivity as the home screen does. */
@RunWith(RobolectricTestRunner.class)
public class StickerTextOverlayTest {

    static EditActivity launch(int request) throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A uniform red photo, so any pixel of another colour in a result came from a tool.
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", file.getPath()).putExtra("orientation", 0).putExtra("request", request);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Unlike a plain idle, this also runs work posted with delays up to half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == color) n++;
        return n;
    }

    static Bitmap last(EditActivity a) {
        return a.undoHistory.get(a.undoHistory.size() - 1);
    }

    /** Opens the Sticker tool (request 102) and taps the first sticker of the picker's first page. */
    static StickerFragment addSticker(EditActivity activity, int[] color) throws Exception {
        // The sticker fragment must already be present after launch; the first picker item's title
        // is the asset path, decoded to learn the colour at the art's centre.
        StickerFragment sticker = (StickerFragment) activity.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        RecyclerView grid = activity.findViewById(R.id.rcv_data);
        String asset = ((StickerAdapter) grid.getAdapter()).items.get(0).title;
        Bitmap art = android.graphics.BitmapFactory.decodeStream(activity.getAssets().open(asset));
        color[0] = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        ((StickerAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(0)).image.performClick();
        idle();
        // A tap on the new sticker selects it and opens its option menu.
        View view = sticker.stickerContainer.getChildAt(0);
        float[] c = {art.getWidth() / 2f, art.getHeight() / 2f};
        ((StickerView) view).getStickerData().matrix.mapPoints(c);
        touch(view, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(view, MotionEvent.ACTION_UP, c[0], c[1]);
        idle();
        return sticker;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share one timestamp, so a tap has zero duration.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void stickerDoneDrawsThePickedSticker() throws Exception {
        EditActivity activity = launch(102);
        int[] color = new int[1];
        StickerFragment sticker = addSticker(activity, color);
        assertEquals(1, sticker.stickerContainer.getChildCount());
        // The new sticker is the only child and becomes the selected one.
        assertSame(sticker.stickerContainer.getChildAt(0), sticker.selectedSticker);
        sticker.buttonDone.performClick();
        idle();
        assertEquals(2, activity.undoHistory.size());
        // Done pushes one entry after the original; the result must hold over 100 more pixels of
        // the art's centre colour than the original.
        assertTrue(count(last(activity), color[0]) > count(activity.undoHistory.get(0), color[0]) + 100);
    }

    /** The sticker's centre on the photo: through its matrix, then back through the preview's. */
    static float[] onPhoto(StickerFragment sticker) {
        // The saved sticker bitmap's size sets the centre; inverting baseMatrix yields photo
        // coordinates, which stay fixed when only the preview moves.
        Bitmap b = sticker.selectedSticker.getSavedStickerBitmap();
        float[] c = {b.getWidth() / 2f, b.getHeight() / 2f};
        sticker.selectedSticker.getStickerData().matrix.mapPoints(c);
        android.graphics.Matrix inverse = new android.graphics.Matrix();
        sticker.baseMatrix.invert(inverse);
        inverse.mapPoints(c);
        return c;
    }

    @Test
    public void stickerStaysOnThePhotoWhileThePreviewIsDragged() throws Exception {
        EditActivity activity = launch(102);
        StickerFragment sticker = addSticker(activity, new int[1]);
        float[] before = onPhoto(sticker);
        float[] origin = {0, 0};
        sticker.baseMatrix.mapPoints(origin);
        for (int i = 0; i < 3; i++) {
            // DOWN at (100,300) then MOVEs to (160,340) and (220,380): the preview origin must
            // shift 120 px right within 1, while the sticker's photo position stays within 0.5.
            touch(sticker.stickerView, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100 + 60 * i, 300 + 40 * i);
        }
        float[] moved = {0, 0};
        sticker.baseMatrix.mapPoints(moved);
        assertEquals(origin[0] + 120, moved[0], 1);
        assertArrayEquals(before, onPhoto(sticker), 0.5f);
    }

    @Test
    public void stickerBackClosesThePickerThenThePanelThenAsksToDiscard() throws Exception {
        EditActivity activity = launch(102);
        StickerFragment sticker = addSticker(activity, new int[1]);
        sticker.btnShopSticker.performClick();
        idle();
        assertEquals(View.VISIBLE, sticker.layoutBottomSticker.getVisibility());
        sticker.llTransparent.performClick();
        // Transparency set to 60 on the seek bar applies directly as the sticker's bitmap alpha.
        sticker.skbStickerOpacity.setProgress(60);
        assertEquals(60, sticker.selectedSticker.getBitmapAlpha());
        // Each back press closes one level: first the picker, leaving the transparency options;
        // then those, back to the option menu with alpha restored to 255; then a discard dialog
        // while the fragment stays added.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, sticker.layoutBottomSticker.getVisibility());
        assertEquals(View.VISIBLE, sticker.llOptionTransparent.getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, sticker.llOptionTransparent.getVisibility());
        assertEquals(View.VISIBLE, sticker.llOptionMenu.getVisibility());
        assertEquals(255, sticker.selectedSticker.getBitmapAlpha());
        activity.onBackPressed();
        idle();
        assertTrue(sticker.isAdded());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(sticker.isAdded());
        // Confirming discard removes the fragment and leaves only the original in history.
        assertEquals(1, activity.undoHistory.size());
    }

    @Test
    public void eraserUndoAndRedoStepThroughStrokesAndStopAtTheEnds() throws Exception {
        EditActivity activity = launch(102);
        StickerFragment sticker = addSticker(activity, new int[1]);
        sticker.llEraser.performClick();
        StickerEraserView eraser = sticker.eraserView;
        StickerView view = sticker.selectedSticker;
        // The original sticker bitmap's centre, mapped through the sticker's matrix for a short
        // 2-pixel erase stroke.
        int cx = eraser.original.getWidth() / 2, cy = eraser.original.getHeight() / 2;
        float[] c = {cx, cy};
        view.getStickerData().matrix.mapPoints(c);
        touch(eraser, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(eraser, MotionEvent.ACTION_MOVE, c[0] + 2, c[1]);
        touch(eraser, MotionEvent.ACTION_UP, c[0] + 2, c[1]);
        int kept = Color.alpha(eraser.original.getPixel(cx, cy)), erased = Color.alpha(eraser.getSourceBitmap().getPixel(cx, cy));
        // The stroke must cut the centre alpha to under half its original value.
        assertTrue(erased < kept / 2);
        // Undo, undo, redo, redo: the second press of each hits the end and changes nothing, so
        // undoList reads 0,0,1,1, redoList is expected at size 1 at every step, and the centre
        // alpha toggles between kept and erased.
        int[] clicks = {R.id.buttonUndo, R.id.buttonUndo, R.id.buttonRedo, R.id.buttonRedo};
        int[] steps = {0, 0, 1, 1};
        for (int i = 0; i < clicks.length; i++) {
            activity.findViewById(clicks[i]).performClick();
            idle();
            assertEquals(steps[i], eraser.undoList.size());
            assertEquals(1, eraser.redoList.size());
            assertEquals(steps[i] == 0 ? kept : erased, Color.alpha(eraser.getSourceBitmap().getPixel(cx, cy)));
        }
    }

    @Test
    public void stickerAdjustApplyPutsTheResultOnTheSelectedSticker() throws Exception {
        EditActivity activity = launch(102);
        int[] color = new int[1];
        StickerFragment sticker = addSticker(activity, color);
        // Adjust opens AdjustFragment over the sticker; applying brightness 40 must replace the
        // selected sticker's bitmap so its centre loses the art's colour, and must close only the
        // adjust fragment.
        sticker.llAdjust.performClick();
        idle();
        AdjustFragment adjust = (AdjustFragment) activity.getSupportFragmentManager().findFragmentByTag("adjustFragment");
        adjust.skbBrightness.setProgress(40);
        adjust.rootView.findViewById(R.id.buttonApply).performClick();
        idle();
        Bitmap b = sticker.selectedSticker.getSavedStickerBitmap();
        assertNotEquals(color[0], b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        assertFalse(adjust.isAdded());
        assertTrue(sticker.isAdded());
    }

    @Test
    public void textDoneDrawsTheTypedStyledText() throws Exception {
        EditActivity activity = launch(219);
        TextFragment text = (TextFragment) activity.getSupportFragmentManager().findFragmentByTag("textFragment");
        // The tool asks for the first text at once; confirming it adds a selected text.
        View input = activity.findViewById(R.id.edTextLib);
        ((EditText) input).setText("HH");
        // Confirming the first text makes it selected and shows the bottom menu.
        activity.findViewById(R.id.btnDoneTextLib).performClick();
        idle();
        assertNotNull(text.selectedTextView);
        assertEquals(View.VISIBLE, text.llMenuBottom.getVisibility());
        text.tempTextInput.setText("HHHH");
        // Typing into tempTextInput updates the selected text's data at once.
        assertEquals("HHHH", text.selectedTextView.getTextData().text);
        text.colorMenu.performClick();
        idle();
        // Colour item 1 is picked from the list, then applyColorFromDialog sets white in the
        // current picker mode, which the stroke tab must keep.
        text.colorRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A white stroke from the colour dialog stays white when the stroke tab opens.
        text.applyColorFromDialog(text.colorPickerMode, null, Color.WHITE, null);
        text.strokeMenu.performClick();
        assertEquals(Color.WHITE, text.selectedTextView.getTextData().strokeColor);
        text.buttonDone.performClick();
        idle();
        assertEquals(2, activity.undoHistory.size());
        // The red photo has no black pixels, so more than 50 exact black pixels in the result come
        // from the drawn text; Done also removes the fragment.
        assertTrue(count(last(activity), Color.BLACK) > 50);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("textFragment"));
    }

    @Test
    public void overlaySaveBlendsThePickedPhotoOverTheImage() throws Exception {
        // The library's provider starts Picasso on a device; the host does not start providers.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The picked file is a plain blue 60x40 PNG.
        EditActivity activity = launch(216);
        File file = File.createTempFile("pick", ".png");
        Bitmap blue = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.llPhoto).performClick();
        // The next started activity is the photo picker, answered with the file URI.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        idle();
        // The eraser, left by its own back button, gives the pick its opacity back.
        activity.findViewById(R.id.llEraser).performClick();
        activity.findViewById(R.id.btnBackEraser).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        idle();
        // Save pushes one entry after the original.
        assertEquals(2, activity.undoHistory.size());
        // The photo shows through the 100/255 opaque blue pick: about 155 red, 100 blue.
        int blended = 0;
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 200; y++) {
                int p = last(activity).getPixel(x, y);
                // Red 255 under blue at alpha 100/255 gives 255 x 155/255 = 155 red and 255 x
                // 100/255 = 100 blue; the tolerance of 8 allows for rounding.
                if (Math.abs(Color.red(p) - 155) < 8 && Math.abs(Color.blue(p) - 100) < 8) blended++;
            }
        // Over 2000 blended pixels are required, while the corner (2,2) must stay pure red,
        // outside the pick.
        assertTrue(blended > 2000);
        assertEquals(Color.RED, last(activity).getPixel(2, 2));
    }
}
