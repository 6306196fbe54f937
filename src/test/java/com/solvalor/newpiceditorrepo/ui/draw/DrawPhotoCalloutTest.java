/*
 * Covers the Draw, Add photo and Callout tools of EditActivity on a plain 200x100 photo: each test
 * opens the editor with a request code or the main menu, reaches the tool fragment by tag and
 * drives it with taps, touch streams or its listeners. Dialogs are answered through the latest
 * shown AlertDialog, and results are read from undoHistory or the fragments' own bitmaps.
 * AsyncTask work runs inline and idle advances the main looper's clock by 300 ms, so delayed and
 * background steps finish before the next check.
 */
package com.solvalor.newpiceditorrepo.ui.draw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.editor.core.adapter.BrushDialogAdapter;
import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;
import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.rotate.RotateFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.sticker.overlay.StickerView;
import app.ui.text.TextEditFragment;
import beauty.shop.live.face.camera.snappy.photos.live.filters.R;
import common.utils.EditorUtils;
import gallery.chooser.GalleryChooserFragment;

/** The Draw, Add photo and Callout tools, opened as the editor opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawPhotoCalloutTest {

    /**
     * A single solid colour, so any pixel different from it was drawn by a tool.
     */
    static final int PHOTO = Color.rgb(160, 100, 100);

    /** A tool opened by a launch code saves its first result; that save runs inline. */
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    static EditActivity open(int request) throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", f.getAbsolutePath()).putExtra("orientation", 0).putExtra("request", request);
        EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return a;
    }

    static void idle() {
        // Runs tasks posted up to 300 ms ahead on the looper's fake clock, not only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tool(EditActivity a, String tag) {
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Counts exact ARGB matches only, so blended or anti-aliased pixels are not counted.
     */
    static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    static void confirmLatestDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens Draw from the main menu and drags a stroke across the photo, from x 20 to 180 at y 50. */
    static DrawImageFragment drawStroke(EditActivity a) {
        // Menu item 7 opens the Draw tool, found below by its tag drawImageFragment.
        a.mainMenuAdapter.clickListener.onItemClick(7);
        idle();
        DrawImageFragment d = tool(a, "drawImageFragment");
        // 106 dp are taken off the screen height, as the fragment's layout does, to get the same
        // fit-centre matrix the canvas uses.
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, d.displayMetrics);
        Matrix m = EditorUtils.fitCenterMatrix(d.sourceBitmap, d.screenWidth, (int) (d.screenHeight - offset) - d.bottomMargin);
        float[] p = {20, 50, 180, 50};
        // Maps photo points (20, 50) and (180, 50) to view coordinates, so the stroke lands on
        // photo row 50.
        m.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        d.canvasDraw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        d.canvasDraw.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        d.canvasDraw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, p[2], p[3], 0));
        return d;
    }

    @Test
    public void drawnStrokeIsAppliedOnThePhoto() throws Exception {
        EditActivity a = open(0);
        DrawImageFragment d = drawStroke(a);
        click(d, R.id.btnDone);
        assertEquals(2, a.undoHistory.size());
        Bitmap result = a.undoHistory.get(1);
        assertNotEquals(PHOTO, result.getPixel(100, 50));
        // The default brush gives a pixel with almost no green, unlike PHOTO's 100.
        assertTrue(Color.green(result.getPixel(100, 50)) < 20);
        // Row 10 lies far from the row-50 stroke and stays untouched.
        assertEquals(PHOTO, result.getPixel(100, 10));
        assertNull(tool(a, "drawImageFragment"));
    }

    @Test
    public void aShapePickedThenCancelledIsNotTheOneSet() throws Exception {
        EditActivity a = open(0);
        DrawImageFragment d = drawStroke(a);
        click(d, R.id.ll_shape);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView shapes = dialog.findViewById(R.id.rePaint);
        ((BrushDialogAdapter) shapes.getAdapter()).onItemSelectedCallback.onItemSelected(1);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        click(d, R.id.ll_shape);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.radioStroke).performClick();
        confirmLatestDialog();
        // With the pick cancelled and the stroke style confirmed, the shape index is still 0.
        assertEquals(0, d.canvasDraw.getIndexShape());
    }

    @Test
    public void drawUndoRedoAndBackClosesTheTextPanelFirst() throws Exception {
        EditActivity a = open(0);
        DrawImageFragment d = drawStroke(a);
        // The hidden mask shows undo is enabled after the stroke.
        assertEquals(View.INVISIBLE, d.maskUndo.getVisibility());
        click(d, R.id.btnUndo);
        assertEquals(PHOTO, d.canvasDraw.getResultBitmap().getPixel(100, 50));
        assertEquals(View.INVISIBLE, d.maskRedo.getVisibility());
        click(d, R.id.btnRedo);
        assertNotEquals(PHOTO, d.canvasDraw.getResultBitmap().getPixel(100, 50));

        click(d, R.id.ll_text);
        TextEditFragment panel = tool(a, "textDrawFragment");
        assertTrue(panel.isVisible());
        // The first back closes only the text panel; the draw tool stays.
        a.onBackPressed();
        idle();
        assertNull(tool(a, "textDrawFragment"));
        assertTrue(d.isAdded());
        a.onBackPressed();
        idle();
        // The second back asks, and confirming closes Draw without applying, so history stays at
        // 1.
        confirmLatestDialog();
        assertFalse(d.isAdded());
        assertEquals(1, a.undoHistory.size());
    }

    @Test
    public void pickedPhotosAreAddedAndApplied() throws Exception {
        // Request 220 opens Add photo with the gallery chooser above it.
        EditActivity a = open(220);
        AddPhotoDetailsFragment photoScreen = tool(a, "photoFragment");
        GalleryChooserFragment gallery = tool(a, "galleryFragment");
        Bitmap blue = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        Bitmap green = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // Two bitmaps passed to the selection listener become two stickers on the photo screen.
        gallery.selectionListener.onPhotosSelected(new ArrayList<>(Arrays.asList(blue, green)));
        idle();
        assertEquals(2, photoScreen.textAndStickerViewContainer.getChildCount());
        click(photoScreen, R.id.buttonDone);
        assertEquals(2, a.undoHistory.size());
        Bitmap result = a.undoHistory.get(1);
        assertTrue(count(result, Color.BLUE) > 0);
        // Both colours in the applied result show that both stickers were drawn onto the photo.
        assertTrue(count(result, Color.GREEN) > 0);
    }

    /** A finger's tap at (x, y) of the view, dispatched from the window as the screen gets it. */
    static void tap(EditActivity a, View v, float x, float y) {
        int[] at = new int[2];
        // getLocationOnScreen turns view-relative (x, y) into the screen coordinates the activity
        // dispatches from.
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        // Dispatching through the activity makes the event pass hit testing down the view tree, so
        // overlapping views get it as on a device.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        idle();
    }

    @Test
    public void aTapSelectsAnAddedPhotoAndItsRotateToolTurnsIt() throws Exception {
        EditActivity a = open(220);
        AddPhotoDetailsFragment photoScreen = tool(a, "photoFragment");
        GalleryChooserFragment gallery = tool(a, "galleryFragment");
        for (int side : new int[] {60, 80}) {
            File f = new File(a.getCacheDir(), side + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Side 60 gives 60x80 and side 80 gives 80x60, since the height is 140 - side.
                Bitmap.createBitmap(side, 140 - side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            gallery.selected.add(Uri.fromFile(f));
        }
        // Done in the chooser loads the chosen Uris and adds them as stickers.
        click(gallery, R.id.btnDone);
        StickerView photo = (StickerView) photoScreen.textAndStickerViewContainer.getChildAt(0);
        float[] centre = photo.center();
        tap(a, photo, centre[0], centre[1]);
        StickerView selected = photoScreen.selectedSticker;
        assertNotNull(selected);
        // Selecting a sticker hides hideView.
        assertEquals(View.GONE, photoScreen.hideView.getVisibility());
        int width = selected.getSavedStickerBitmap().getWidth(), height = selected.getSavedStickerBitmap().getHeight();
        tap(a, photoScreen.btnRotate, 10, 10);
        RotateFragment rotate = tool(a, "rotateFragment");
        click(rotate, R.id.btnRotateRight);
        click(rotate, R.id.buttonApply);
        assertEquals(height, selected.getSavedStickerBitmap().getWidth());
        // Turning right by 90 degrees swaps the saved bitmap's width and height.
        assertEquals(width, selected.getSavedStickerBitmap().getHeight());
    }

    @Test
    public void calloutWithTextIsAppliedAtItsOpacity() throws Exception {
        // Request 205 opens the callout picker, where the text is typed before done opens the
        // details editor.
        EditActivity a = open(205);
        CalloutFragment picker = tool(a, "calloutFragment");
        picker.inputText.setText("Hello");
        click(picker, R.id.buttonDone);
        CalloutDetailsFragment editor = tool(a, "calloutDetailsFrament");
        assertEquals("Hello", editor.selectedCallout.getText());
        editor.skbOpacityCallout.setProgress(60);
        click(editor, R.id.buttonDone);
        assertEquals(2, a.undoHistory.size());
        Bitmap result = a.undoHistory.get(1);
        // No fully white pixel remains, because the bubble is blended at 60 %.
        assertEquals(0, count(result, Color.WHITE));
        // The white bubble at 60 % over the photo: 160 + 95 * 0.6 and 100 + 155 * 0.6.
        int blended = 0;
        for (int x = 0; x < result.getWidth(); x++) {
            for (int y = 0; y < result.getHeight(); y++) {
                int p = result.getPixel(x, y);
                // A tolerance of 1 allows for rounding in the blend.
                if (Math.abs(Color.red(p) - 217) <= 1 && Math.abs(Color.green(p) - 193) <= 1) blended++;
            }
        }
        assertTrue(blended > 0);
        // Pixels that still equal PHOTO show the bubble covers only part of the photo.
        assertTrue(count(result, PHOTO) > 0);
    }

    /** At 360dp each button of the callout editor's rows shows its whole label; Opacity and Down are tapped in their strips. */
    @Test
    public void calloutButtonRowsShowWholeLabelsAndTakeTaps() throws Exception {
        EditActivity a = open(205);
        CalloutFragment picker = tool(a, "calloutFragment");
        picker.inputText.setText("Hi");
        click(picker, R.id.buttonDone);
        CalloutDetailsFragment editor = tool(a, "calloutDetailsFrament");
        for (int id : new int[] {R.id.btnDuplicate, R.id.btnMoveUp, R.id.btnMoveDown, R.id.btnFill, R.id.btnTextColor, R.id.btnFont,
                R.id.btnOpacity, R.id.btnCallout, R.id.btnText, R.id.btnSticker, R.id.btnAddPhoto}) {
            Button b = editor.getView().findViewById(id);
            // Each listed button must lay its label out on one line whose width fits inside its
            // padding.
            assertEquals(b.getText() + " on one line", 1, b.getLineCount());
            assertTrue(b.getText() + " whole", b.getLayout().getLineWidth(0) <= b.getWidth() - b.getTotalPaddingLeft() - b.getTotalPaddingRight());
        }
        tapInStrip(a, editor.btnOpacity);
        // Tapping Opacity shows the opacity seek bar row.
        assertEquals(View.VISIBLE, editor.llSeekbar.getVisibility());
        // The selected button's label stays readable: its colour is not the background's.
        Bitmap shown = Bitmap.createBitmap(editor.btnOpacity.getWidth(), editor.btnOpacity.getHeight(), Bitmap.Config.ARGB_8888);
        editor.btnOpacity.draw(new Canvas(shown));
        // The pixel is sampled at mid-width and a sixth of the height, above the label, so it
        // shows the selected button's background.
        assertNotEquals(editor.btnOpacity.getCurrentTextColor(), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 6));
        tapInStrip(a, editor.getView().findViewById(R.id.btnDuplicate));
        View copy = editor.selectedCallout;
        // Duplicate selects the copy, placed at index 1 after the original.
        assertEquals(1, editor.getCalloutViews().indexOf(copy));
        tapInStrip(a, editor.btnMoveDown);
        // Move down brings the copy to index 0.
        assertEquals(0, editor.getCalloutViews().indexOf(copy));
    }

    /** Scrolls the button's strip until the button shows, as a finger would, and taps it. */
    static void tapInStrip(EditActivity a, View b) {
        // Passing true asks the scrolling parents to move at once, so the button is on screen
        // before the tap's hit test.
        b.requestRectangleOnScreen(new Rect(0, 0, b.getWidth(), b.getHeight()), true);
        idle();
        tap(a, b, b.getWidth() / 2f, b.getHeight() / 2f);
    }

    @Test
    public void photoAndCalloutScreensAskBeforeDiscarding() throws Exception {
        EditActivity a = open(220);
        AddPhotoDetailsFragment photoScreen = tool(a, "photoFragment");
        // Closing the gallery first uncovers the photo screen, so its cancel can be tapped.
        tool(a, "galleryFragment").getView().findViewById(R.id.btnBack).performClick();
        idle();
        click(photoScreen, R.id.buttonCancel);
        // Cancel only asks; confirming removes the screen.
        assertTrue(photoScreen.isAdded());
        confirmLatestDialog();
        assertFalse(photoScreen.isAdded());

        a = open(205);
        CalloutFragment picker = tool(a, "calloutFragment");
        picker.inputText.setText("Hi");
        click(picker, R.id.buttonDone);
        CalloutDetailsFragment editor = tool(a, "calloutDetailsFrament");
        click(editor, R.id.buttonCancel);
        assertTrue(editor.isAdded());
        confirmLatestDialog();
        assertFalse(editor.isAdded());
        // Discarding the callout adds nothing to history.
        assertEquals(1, a.undoHistory.size());
    }

    @Test
    public void calloutRedoAfterUndoAndNewEditRestoresNothingStale() throws Exception {
        EditActivity a = open(205);
        CalloutFragment picker = tool(a, "calloutFragment");
        picker.inputText.setText("Hi");
        click(picker, R.id.buttonDone);
        CalloutDetailsFragment editor = tool(a, "calloutDetailsFrament");
        Bitmap b = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        Bitmap c = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        editor.pushHistory(b);
        click(editor, R.id.buttonUndo);
        editor.pushHistory(c);
        click(editor, R.id.buttonRedo);
        // The push of c after undoing b drops b, so redo finds nothing stale to bring back and c,
        // 30 px wide, stays as the base.
        assertEquals(30, editor.baseBitmap.getWidth());
        assertEquals(2, editor.undoBitmaps.size());
    }
}
