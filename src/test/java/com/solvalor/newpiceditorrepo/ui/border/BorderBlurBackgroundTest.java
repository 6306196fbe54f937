/*
 * Checks the border, stroke outline, colour splash, blur brush and background tools of
 * EditActivity on a two-colour 200x100 photo, most opened by the request code the editor reads at
 * start. Each test finds the tool fragment by tag, drives its controls or touch input directly,
 * and after apply checks that the editor's undoHistory grew from 1 to 2 and that currentBitmap has
 * the expected size and colours. near and grey allow for small colour shifts from scaling and
 * blending.
 */
package com.solvalor.newpiceditorrepo.ui.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.blur.editor.BlurCanvasView;
import app.blur.editor.BlurFragment;
import app.sticker.overlay.StickerView;
import app.ui.edit.ImageUpdateHost;
import beauty.shop.live.face.camera.snappy.photos.live.filters.R;
import com.solvalor.newpiceditorrepo.ui.borderobject.BorderBitmapFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import editor.background.BackgroundFragment;
import pic.editor.core.adapter.ColorAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Border, stroke outline, colour splash / blur brush and background, each opened as the editor opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BorderBlurBackgroundTest {

    /**
     * Two colours far apart, so sampling any pixel shows which half of the photo it came from.
     */
    static final int LEFT = Color.rgb(160, 100, 100), RIGHT = Color.rgb(60, 60, 160);

    /** 200x100 photo: left half LEFT, right half RIGHT. */
    static File photoFile() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(LEFT);
        // Columns 100..199 are RIGHT, so x 60 is LEFT and x 160 is RIGHT at the photo's own size.
        for (int x = 100; x < 200; x++) for (int y = 0; y < 100; y++) b.setPixel(x, y, RIGHT);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "border.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * The request extra picks the tool the editor opens at once: 223 border, 215 colour splash,
     * 227 and 104 background, and 0 none.
     */
    static EditActivity open(int request) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", photoFile().getAbsolutePath()).putExtra("orientation", 0).putExtra("request", request);
        EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tool(EditActivity a, String tag) {
        // Returns null when no fragment has the tag; a fragment of another type throws
        // ClassCastException where it is assigned.
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /** OK of the colour picker that is showing: it applies the picker's colour. */
    static void pickerOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Each of red, green and blue may be off by up to 12; alpha is not compared.
     */
    static void near(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    /**
     * True when red, green and blue lie within 4 of each other, as in a desaturated pixel.
     */
    static boolean grey(int c) {
        return Math.abs(Color.red(c) - Color.green(c)) < 4 && Math.abs(Color.green(c) - Color.blue(c)) < 4;
    }

    @Test
    public void borderFramesThePhotoOutsideAndInside() throws Exception {
        EditActivity a = open(223);
        BorderFragment f = tool(a, "borderFragment");
        f.skbOuter.setProgress(40);
        // Setting the progress updates the count label at once.
        assertEquals("40", f.tvOuterCount.getText().toString());
        // The view argument is unused here, so null is passed; the picker opens and pickerOk
        // applies its colour.
        f.pickOuterColor(null);
        pickerOk();
        click(f.buttonInside);
        // The inside mode relabels the radius bar as Opacity.
        assertEquals("Opacity", f.tvRadius.getText().toString());
        f.skbInner.setProgress(40);
        f.skbRadius.setProgress(100);
        f.pickInnerColor(null);
        pickerOk();
        click(f.buttonApply);
        assertEquals(2, a.undoHistory.size());
        // Apply commits one history entry and removes the fragment.
        assertFalse(f.isAdded());
        // unit 100/400 px: a 10 px red frame around, a 10 px white line inside its edge
        Bitmap b = a.currentBitmap;
        assertEquals(220, b.getWidth());
        // 200 + 2 × 10 = 220 and 100 + 2 × 10 = 120, a 10 px frame on each side.
        assertEquals(120, b.getHeight());
        near(Color.RED, b.getPixel(5, 60));
        // x 5 lies in the 10 px outer frame and x 15 in the white line just inside it; x 60 and
        // 160 are photo pixels shifted by the frame.
        near(Color.WHITE, b.getPixel(15, 60));
        near(LEFT, b.getPixel(60, 60));
        near(RIGHT, b.getPixel(160, 60));
    }

    @Test
    public void strokeOutlinesThePhoto() throws Exception {
        EditActivity a = open(0);
        a.openBorderBitmapFragment();
        idle();
        BorderBitmapFragment f = tool(a, "borderBitmapFragment");
        // Runs the global-layout listeners registered on the bottom bar, since the test performs
        // no real layout pass.
        f.llBottom.getViewTreeObserver().dispatchOnGlobalLayout();
        f.hardnessListener.onProgressChanged(f.seekBarHardness, 50, true);
        assertEquals("50", f.textHardness.getText().toString());
        ((ColorAdapter) f.reColor.getAdapter()).itemClickListener.onItemClick(2);
        assertEquals(Color.parseColor("#F44336"), f.bitmapView.colorFill);
        click(f.getView().findViewById(R.id.btnNext));
        assertEquals(2, a.undoHistory.size());
        // the 512x256 photo with a 20 px outline, trimmed to it
        Bitmap b = a.currentBitmap;
        assertEquals(552, b.getWidth(), 2);
        // 512 + 2 × 20 = 552 and 256 + 2 × 20 = 296, with 2 px of slack for rounding.
        assertEquals(296, b.getHeight(), 2);
        // x 8 lies inside the 20 px outline at mid-height 148, while x 120 and 420 fall in each
        // half of the scaled photo.
        near(Color.parseColor("#F44336"), b.getPixel(8, 148));
        near(LEFT, b.getPixel(120, 148));
        near(RIGHT, b.getPixel(420, 148));
    }

    static void stroke(BlurCanvasView v, float x0, float x1, float y) {
        // The view is measured and laid out at 720x360 by hand so that it has a size for drawing
        // and touch mapping.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 360);
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Down at x0, one move to x1 and up along row y draw a single horizontal brush stroke.
        v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void colourSplashBrushesColourBackWithUndoRedoEraseAndSave() throws Exception {
        EditActivity a = open(215);
        BlurFragment f = tool(a, "colorSplash");
        BlurCanvasView v = f.blurCanvas;
        // the photo arrives scaled to the 720 px display width
        assertTrue(grey(v.getResultBitmap().getPixel(100, 100)));
        // A visible mask over undo means there is nothing to undo yet; the brush stroke hides it.
        assertEquals(View.VISIBLE, f.maskUndoView.getVisibility());
        f.sizePanelListener.onSizeChanged(20);
        stroke(v, 60, 300, 100);
        near(LEFT, v.getResultBitmap().getPixel(150, 100));
        // Row 140 lies 40 px from the row-100 stroke, outside a size-20 brush, so it stays grey.
        assertTrue(grey(v.getResultBitmap().getPixel(150, 140)));
        assertEquals(View.INVISIBLE, f.maskUndoView.getVisibility());
        click(f.undoButton);
        assertTrue(grey(v.getResultBitmap().getPixel(150, 100)));
        // After the undo the redo mask is hidden, so redo is offered.
        assertEquals(View.INVISIBLE, f.maskRedoView.getVisibility());
        click(f.redoButton);
        near(LEFT, v.getResultBitmap().getPixel(150, 100));
        // The toggle switches the brush to erase, so the next stroke greys x 100..200 again while
        // x 250 keeps its colour.
        click(f.toggleButton);
        stroke(v, 100, 200, 100);
        assertTrue(grey(v.getResultBitmap().getPixel(150, 100)));
        near(LEFT, v.getResultBitmap().getPixel(250, 100));
        click(f.saveButton);
        assertEquals(2, a.undoHistory.size());
        near(LEFT, a.currentBitmap.getPixel(250, 100));
        // x 600 was never brushed, so the saved picture is still grey there.
        assertTrue(grey(a.currentBitmap.getPixel(600, 300)));
        assertFalse(f.isAdded());
    }

    @Test
    public void colourSplashBackAsksBeforeClosing() throws Exception {
        EditActivity a = open(215);
        BlurFragment f = tool(a, "colorSplash");
        click(f.backButton);
        // Back only shows a confirmation, and the tool stays until its positive button is clicked.
        assertTrue(f.isAdded());
        pickerOk();
        assertFalse(f.isAdded());
        assertEquals(1, a.undoHistory.size());
        // This tool was opened by launch code 215, and closing it without saving adds no history
        // and finishes the editor.
        assertTrue(a.isFinishing());
    }

    @Test
    public void blurBrushBlursWhereItPaints() throws Exception {
        EditActivity a = open(0);
        // The blur brush has no launch code here, so the fragment is built and wired by hand as
        // the editor would build it.
        BlurFragment f = new BlurFragment();
        Bundle args = new Bundle();
        args.putString("mode", "blur");
        f.setArguments(args);
        f.listener = new ImageUpdateHost(a);
        f.sourceBitmap = a.currentBitmap;
        a.blurFragment = f;
        a.showFragment(f, "blurFragment");
        idle();
        assertEquals(2, f.tabLayout.getTabCount());
        stroke(f.blurCanvas, 300, 420, 180);
        // Row 180 from x 300 to 420 lies in the left half of the 720 px image, so a painted pixel
        // that is no longer LEFT shows the blur.
        assertNotEquals(LEFT, f.blurCanvas.getResultBitmap().getPixel(355, 180));
        click(f.saveButton);
        assertEquals(2, a.undoHistory.size());
        assertNotEquals(LEFT, a.currentBitmap.getPixel(355, 180));
        // (100, 300) lies outside the stroke and keeps the photo's colour.
        near(LEFT, a.currentBitmap.getPixel(100, 300));
        assertFalse(f.isAdded());
    }

    /** Asset decoding runs on a worker thread that posts back to the main looper. */
    static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        // At most 300 rounds of 10 ms, about 3 s, each draining the main looper; the final assert
        // fails if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static BackgroundFragment openBackground(EditActivity a) throws Exception {
        BackgroundFragment f = tool(a, "backgroundFragment");
        // the first background of the first category, with the photo as a sticker over it
        waitUntil(() -> !f.firstLoad);
        // Child 1 of the sticker layout is the photo as a sticker; child 0 comes before it.
        assertTrue(f.stickerLayout.getChildAt(1) instanceof StickerView);
        return f;
    }

    @Test
    public void backgroundPutsThePhotoOverAChosenBackground() throws Exception {
        EditActivity a = open(227);
        BackgroundFragment f = openBackground(a);
        assertEquals(2, f.backgroundAdapter.getItemCount());
        // The asset for item 1 is decoded straight away as a reference to compare the canvas and
        // the saved result against.
        Bitmap bg = android.graphics.BitmapFactory.decodeStream(a.getAssets().open(f.assetPaths.get(1)));
        f.backgroundAdapter.selectListener.onFontSelected(1);
        // Waits until the canvas shows that background: same width and same pixel at (1, 1).
        waitUntil(() -> f.canvasView.getSrcBitmap().getWidth() == bg.getWidth() && f.canvasView.getSrcBitmap().getPixel(1, 1) == bg.getPixel(1, 1));
        StickerView sticker = (StickerView) f.stickerLayout.getChildAt(1);
        sticker.editModeListener.onDuplicate(sticker.getSavedStickerBitmap(), sticker.getStickerMatrix());
        // Duplicating adds a third child to the layout.
        assertEquals(3, f.stickerLayout.getChildCount());
        // the copy sits beside the photo; it is taken off again so the photo alone is checked below
        f.stickerLayout.removeViewAt(2);
        // the category list, then the system picker for an own photo (request 835)
        click(f.galleryButton);
        assertEquals(2, f.backgroundAdapter.getItemCount());
        click(f.galleryButton);
        // The second tap starts the system picker for result with request code 835.
        assertEquals(835, shadowOf(a).getNextStartedActivityForResult().requestCode);
        click(f.saveButton);
        assertEquals(2, a.undoHistory.size());
        // the background at its own size; the photo centred on it, at 60 % of the fitted size
        Bitmap b = a.currentBitmap;
        assertEquals(bg.getWidth(), b.getWidth());
        assertEquals(bg.getHeight(), b.getHeight());
        near(bg.getPixel(1, 1), b.getPixel(1, 1));
        near(LEFT, b.getPixel(b.getWidth() / 2 - 5, b.getHeight() / 2));
        // 5 px either side of the centre shows the photo's two halves, so it is centred and not
        // mirrored.
        near(RIGHT, b.getPixel(b.getWidth() / 2 + 5, b.getHeight() / 2));
        assertFalse(f.isAdded());
    }

    @Test
    public void backgroundTakesTheOwnPhotoAndBackCloses() throws Exception {
        EditActivity a = open(104);
        BackgroundFragment f = openBackground(a);
        // Hands the editor a picker result holding the test photo, as request 835 would return it.
        a.onActivityResult(835, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile())));
        near(LEFT, f.canvasView.getSrcBitmap().getPixel(10, 10));
        a.onBackPressed();
        idle();
        assertFalse(f.isAdded());
        // Back closes the tool without saving, so history keeps only the original.
        assertEquals(1, a.undoHistory.size());
    }
}
