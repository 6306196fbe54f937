/*
 * Drives the photo editor screen under Robolectric, checking how it loads a photo, builds its
 * menu, starts tools, keeps undo and redo history, resizes, discards and saves. Each test goes
 * through launch, which writes a solid red PNG to a temp file, starts the activity with path,
 * orientation and request extras, and drains the main looper so posted work has run before any
 * assertion. A @Before hook makes paused AsyncTasks run inline, so background work also completes
 * inside those drains. Dialog steps take the latest AlertDialog and press its positive button
 * through confirm.
 */
package com.solvalor.newpiceditorrepo.ui.edit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvalor.newpiceditorrepo.ui.clone.CloneImageActivity;
import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;
import com.solvalor.newpiceditorrepo.ui.share.ShareActivity;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.model.Range;
import app.photo.editor.util.StoragePaths;
import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Before
    public void runTasksInline() {
        // Background tasks then run on the calling thread; without this, work the editor starts
        // would stay queued and later idle() calls would not see its results.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** Starts the editor the way the home screen does: a photo file plus orientation and request extras. */
    private EditActivity launch(int width, int height, int orientation, int request) throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // PNG ignores the quality value because it is lossless, so the editor decodes exactly
        // width x height red pixels.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", file.getPath()).putExtra("orientation", orientation).putExtra("request", request);
        // setup() moves the activity through create, start, post-create, resume and visible, so
        // the view tree exists before idle() runs what it posted.
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs the tasks already due on the paused main looper, including ones posted while it
        // runs; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private static void confirm(AlertDialog dialog) {
        // The click runs the button's listener; idle() then lets what it posts, such as fragment
        // transactions or finishing, complete.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void opensPhotoDownscaledAndRotatedWithTheDefaultMenu() throws Exception {
        // A 1200x600 photo turned by 90 becomes 600x1200 and is expected scaled by 1000/1200 to
        // 500x1000, so its long side is 1000.
        EditActivity activity = launch(1200, 600, 90, 0);
        assertEquals(500, activity.currentBitmap.getWidth());
        assertEquals(1000, activity.currentBitmap.getHeight());
        // The opened photo is the single starting entry of the undo history.
        assertEquals(1, activity.undoHistory.size());
        assertSame(activity.cropView, activity.editorContainer.getChildAt(0));
        List<String> labels = new ArrayList<>();
        for (Range item : activity.menuItems) {
            labels.add(item.label);
        }
        // The order matters: tapMenu positions used elsewhere (0 Crop, 15 Border, 18 Tools) rely
        // on it.
        assertEquals(Arrays.asList("Crop", "Sticker", "Overlays", "Text", "Tilt shift", "Effect", "Mask", "Draw",
                "Callout", "Color splash", "Overlay", "Beauty", "Add photo", "Fit", "Brush", "Border", "Frame",
                "Background", "Tools", "Border bitmap"), labels);
        assertEquals(20, activity.menuRecycler.getAdapter().getItemCount());
        // With only the starting entry in history, the undo mask is shown.
        assertEquals(View.VISIBLE, activity.maskUndoView.getVisibility());
    }

    @Test
    public void directLaunchOpensTheToolAndCancellingItClosesTheEditor() throws Exception {
        // Request 201 sends the editor straight to the crop screen, started for result with code
        // 12 and the editor's image path.
        EditActivity activity = launch(40, 20, 0, 201);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent crop = started.intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(12, started.requestCode);
        assertEquals(activity.imagePath, crop.getStringExtra("path"));
        assertEquals(View.VISIBLE, activity.maskView.getVisibility());
        // Cancelling that directly started crop is expected to finish the editor itself.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /** Scrolls the main menu to the entry and taps it, as a user would. */
    private static void tapMenu(EditActivity activity, int position) {
        // Scrolling first makes the RecyclerView lay out a holder for that position;
        // findViewHolderForAdapterPosition returns null for positions not laid out, and the click
        // would then throw.
        activity.menuRecycler.scrollToPosition(position);
        idle();
        activity.menuRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void menuTapAndToolsPanelOpenTheNamedTool() throws Exception {
        EditActivity activity = launch(40, 20, 0, 0);
        // Advancing the clock 100 ms runs delayed tasks that plain idle() would leave pending
        // before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapMenu(activity, 0);
        assertEquals(0, activity.mainMenuAdapter.selectedIndex);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(12, crop.requestCode);

        // Position 18 is Tools, which shows a second panel; its entry at index 3 hides the panel
        // and starts the clone screen with request code 21.
        tapMenu(activity, 18);
        assertEquals(View.VISIBLE, activity.toolsContainer.getVisibility());
        activity.toolsRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertEquals(View.GONE, activity.toolsContainer.getVisibility());
        ShadowActivity.IntentForResult clone = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CloneImageActivity.class.getName(), clone.intent.getComponent().getClassName());
        assertEquals(21, clone.requestCode);
    }

    @Test
    public void aToolOutsideTheEightMainEntriesOpensFromItsOwnEntry() throws Exception {
        EditActivity activity = launch(40, 20, 0, 0);
        // Position 15 is Border, which shows its fragment in place rather than starting another
        // activity.
        tapMenu(activity, 15);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("borderFragment").isVisible());
    }

    @Test
    public void undoAndRedoStepThroughAppliedResults() throws Exception {
        EditActivity activity = launch(40, 20, 0, 0);
        // With only the starting entry, undo leaves both history and photo as they were.
        activity.undoButton.performClick();
        assertEquals("nothing to undo keeps the photo", 1, activity.undoHistory.size());
        assertEquals(40, activity.currentBitmap.getWidth());

        // After two pushes the history holds states 40, 30 and 20 pixels wide, and the undo mask
        // turns invisible.
        activity.pushHistory(bitmap(30, 10));
        activity.pushHistory(bitmap(20, 10));
        assertEquals(View.INVISIBLE, activity.maskUndoView.getVisibility());
        // One undo returns to the 30-wide state and hides the redo mask.
        activity.undoButton.performClick();
        assertEquals(30, activity.currentBitmap.getWidth());
        assertEquals(View.INVISIBLE, activity.maskRedoView.getVisibility());
        activity.redoButton.performClick();
        assertEquals(20, activity.currentBitmap.getWidth());
        // A second redo at the newest state changes nothing.
        activity.redoButton.performClick();
        assertEquals("nothing to redo", 20, activity.currentBitmap.getWidth());

        // Undo back to 30, then push a 10-wide state: a following redo stays on 10, so the undone
        // 20-wide state no longer comes back.
        activity.undoButton.performClick();
        activity.pushHistory(bitmap(10, 10));
        activity.redoButton.performClick();
        assertEquals("a new edit drops the undone state", 10, activity.currentBitmap.getWidth());
        assertEquals(3, activity.redoHistory.size());
        assertEquals(View.VISIBLE, activity.maskRedoView.getVisibility());
        // Once the looper drains, the current photo has been written to files/temp and imagePath
        // points at that file.
        idle();
        assertTrue(new File(activity.getFilesDir(), "temp").exists());
        assertEquals(new File(activity.getFilesDir(), "temp").getPath(), activity.imagePath);
    }

    @Test
    public void resizeKeepsTheRatioClampsAndPushesTheScaledPhoto() throws Exception {
        // Request 213 opens the resize dialog directly on the 40x20 photo, with the height field
        // prefilled.
        EditActivity activity = launch(40, 20, 0, 213);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText width = dialog.findViewById(R.id.edtWidth);
        EditText height = dialog.findViewById(R.id.edtHeight);
        assertEquals("20", height.getText().toString());
        // The fields keep the 2:1 ratio: width 20 gives height 10; width 100 exceeds the photo and
        // is clamped to 40 with height 20; height 15 then gives width 30.
        width.setText("20");
        assertEquals("10", height.getText().toString());
        width.setText("100");
        assertEquals("40", width.getText().toString());
        assertEquals("20", height.getText().toString());
        height.setText("15");
        assertEquals("30", width.getText().toString());
        // Confirming pushes a 30x15 bitmap as the newest history entry.
        confirm(dialog);
        Bitmap last = activity.undoHistory.get(activity.undoHistory.size() - 1);
        assertEquals(30, last.getWidth());
        assertEquals(15, last.getHeight());
        // An emptied field resizes nothing.
        int size = activity.undoHistory.size();
        activity.openResizeDialog();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) again.findViewById(R.id.edtWidth)).setText("");
        confirm(again);
        assertEquals(size, activity.undoHistory.size());
        assertEquals(30, activity.currentBitmap.getWidth());
    }

    @Test
    public void discardAsksThenClosesAndBackInsideAToolGoesToTheTool() throws Exception {
        EditActivity activity = launch(40, 20, 0, 0);
        // Cancel only shows a confirmation; the activity finishes after its positive button is
        // pressed.
        activity.cancelButton.performClick();
        idle();
        assertFalse(activity.isFinishing());
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());

        // Request 223 opens the border tool as the fragment tagged borderFragment.
        EditActivity border = launch(40, 20, 0, 223);
        assertTrue(border.getSupportFragmentManager().findFragmentByTag("borderFragment").isVisible());
        // Back inside a tool asks first, then removes the tool fragment and leaves the editor
        // running.
        border.onBackPressed();
        idle();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(border.getSupportFragmentManager().findFragmentByTag("borderFragment"));
        assertFalse(border.isFinishing());
    }

    /**
     * A 360x640 dp screen at xhdpi (720x1280 px) gives the header a real layout, so on-screen
     * positions can be checked.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void headerButtonsLieOnTheScreenAndATapOnSaveSaves() throws Exception {
        EditActivity activity = launch(40, 20, 0, 0);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int[] at = new int[2];
        for (View button : new View[] {activity.cancelButton, activity.undoButton, activity.redoButton, activity.saveButton}) {
            button.getLocationOnScreen(at);
            // Each header button must lie fully inside the screen width.
            assertTrue(at[0] >= 0 && at[0] + button.getWidth() <= screenWidth);
        }
        // The masks must match the widths of the buttons they cover.
        assertEquals(activity.undoButton.getWidth(), activity.maskUndoView.getWidth());
        assertEquals(activity.redoButton.getWidth(), activity.maskRedoView.getWidth());
        activity.saveButton.getLocationOnScreen(at);
        // Centre point of the save button in screen coordinates.
        float x = at[0] + activity.saveButton.getWidth() / 2f, y = at[1] + activity.saveButton.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A real down/up pair goes through the hierarchy's hit testing, so a view overlapping Save
        // would take the tap and the share screen would not start.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWritesThePngTellsTheScannerAndSharesIt() throws Exception {
        EditActivity activity = launch(40, 20, 0, 0);
        // Save writes a PNG into PhotoEditor under StoragePaths.rootDir, hands its path to the
        // media scanner, starts ShareActivity with the path in KEY_CHOOSE and finishes the editor.
        activity.saveButton.performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("KEY_CHOOSE");
        File saved = new File(path);
        assertTrue(saved.exists());
        assertTrue(path.endsWith(".png"));
        assertEquals(new File(StoragePaths.rootDir, "PhotoEditor"), saved.getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertTrue(activity.isFinishing());

        // A share screen built from the same intent must load the saved file into imgShare and
        // give its share button a listener.
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertNotNull(((ImageView) shareActivity.findViewById(R.id.imgShare)).getDrawable());
        assertTrue(shareActivity.findViewById(R.id.btnShare).hasOnClickListeners());
    }
}
