/*
 * Checks tool screens on a fixed 200x100 photo whose two colour halves and single green marker
 * make the effect of each tool visible in a few sampled pixels. open writes that photo to the
 * cache as tool.png, starts EditActivity with the given request code and drains the main looper;
 * tool fetches the shown fragment by tag, and apply presses Apply and checks that exactly one
 * history entry was added and the fragment removed. The last test reaches Rotate from the
 * add-photo screen instead, where the result lands on the selected sticker.
 */
package com.solvalor.newpiceditorrepo.ui.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.enhance.EnhanceFragment;
import com.solvalor.newpiceditorrepo.ui.perspective.PerspectiveFragment;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.tiltlshift.TiltShiftFragment;

import app.sticker.overlay.StickerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each tool opened by its launch code: move a control, Apply, and the editor's photo changed as the tool says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolScreensTest {

    /**
     * Distinct colours so the halves can be told apart after a tool runs; several tests compare
     * against them exactly.
     */
    static final int LEFT = Color.rgb(160, 100, 100), RIGHT = Color.rgb(60, 60, 160);

    /** 200x100 photo: left half LEFT, right half RIGHT, one green pixel at (10, 20). */
    static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(LEFT);
        // Columns 100 to 199 form the right half.
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                b.setPixel(x, y, RIGHT);
            }
        }
        // The green marker tracks orientation: turning the 200x100 photo right maps (x, y) to (99
        // - y, x), so (10, 20) lands at (79, 10).
        b.setPixel(10, 20, Color.GREEN);
        return b;
    }

    static EditActivity open(int request) throws Exception {
        // Every test overwrites the same cache file, so each launch reads a fresh copy of the
        // photo.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tool.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", f.getAbsolutePath()).putExtra("orientation", 0).putExtra("request", request);
        EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tool(EditActivity a, String tag) {
        // The cast is unchecked: the caller's variable type picks T, so a wrong tag and type pair
        // fails at that assignment with ClassCastException, and an unknown tag gives null.
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** Apply pushes one state onto the history and closes the tool. */
    static Bitmap apply(EditActivity a, Fragment f) {
        click(f, R.id.buttonApply);
        // Two entries: the opened photo plus the applied result.
        assertEquals(2, a.undoHistory.size());
        assertFalse(f.isAdded());
        return a.currentBitmap;
    }

    @Test
    public void adjustBrightensThePhoto() throws Exception {
        EditActivity a = open(209);
        AdjustFragment f = tool(a, "adjustFragment");
        // Pixel (50, 50) lies in the LEFT half, so red 160 and green 100 are the starting values
        // behind the expected 224 and 164.
        f.skbBrightness.setProgress(150);
        int p = apply(a, f).getPixel(50, 50);
        // +64 on every channel
        assertEquals(224, Color.red(p), 2);
        assertEquals(164, Color.green(p), 2);
    }

    @Test
    public void enhanceLiftsContrastAndColour() throws Exception {
        EditActivity a = open(210);
        EnhanceFragment f = tool(a, "enhanceFragment");
        // At full strength, red in the LEFT half must rise past 200 and green fall below 90,
        // pushing the channels apart.
        f.skbStrength.setProgress(100);
        int p = apply(a, f).getPixel(50, 50);
        assertTrue(Color.red(p) > 200);
        assertTrue(Color.green(p) < 90);
    }

    @Test
    public void tiltShiftBlursOutsideTheBand() throws Exception {
        EditActivity a = open(211);
        TiltShiftFragment f = tool(a, "tiltShiftFragment");
        f.skbBlur.setProgress(100);
        Bitmap b = apply(a, f);
        // Near the top edge the blur mixes RIGHT into column 99, while row 50 inside the sharp
        // band keeps the exact colours on both sides of the border at columns 99 and 100.
        assertNotEquals(LEFT, b.getPixel(99, 5));
        assertEquals(LEFT, b.getPixel(99, 50));
        assertEquals(RIGHT, b.getPixel(100, 50));
    }

    @Test
    public void perspectiveShrinksTheRightEdge() throws Exception {
        EditActivity a = open(212);
        PerspectiveFragment f = tool(a, "perspectiveFragment");
        // Full horizontal setting keeps width 200 but pulls in the top of the right edge, leaving
        // (198, 2) transparent while (190, 50) and the far-left corner keep their colours.
        f.skbHorizontal.setProgress(200);
        Bitmap b = apply(a, f);
        assertEquals(200, b.getWidth());
        assertEquals(0, Color.alpha(b.getPixel(198, 2)));
        assertEquals(RIGHT, b.getPixel(190, 50));
        assertEquals(LEFT, b.getPixel(2, 2));
    }

    @Test
    public void rotateRightTurnsThePhoto() throws Exception {
        EditActivity a = open(214);
        Fragment f = tool(a, "rotateFragment");
        // Rotate right then Apply gives a 100x200 result.
        click(f, R.id.btnRotateRight);
        Bitmap b = apply(a, f);
        assertEquals(100, b.getWidth());
        assertEquals(200, b.getHeight());
        assertEquals(Color.GREEN, b.getPixel(79, 10));
    }

    @Test
    public void effectDarkensCornersAtHalfStrength() throws Exception {
        EditActivity a = open(2041);
        EffectFragment f = tool(a, "effectFragment");
        f.effectList.getChildAt(5).performClick(); // Vignette: multiply by assets effect/vignette.png
        f.skbIntensity.setProgress(50);
        Bitmap b = apply(a, f);
        // the corner is multiplied by 60/255 and mixed half with the photo: (160 + 38) / 2
        assertEquals(99, Color.red(b.getPixel(2, 2)), 4);
        // Pixel (60, 50), away from the corners, keeps LEFT's red of 160.
        assertEquals(160, Color.red(b.getPixel(60, 50)), 2);
    }

    /** Opened from the add-photo screen, Rotate puts its result on the selected photo, not the history. */
    @Test
    public void rotateFromAddPhotoChangesTheSelectedPhoto() throws Exception {
        EditActivity a = open(220);
        AddPhotoDetailsFragment photoScreen = tool(a, "photoFragment");
        // A sticker wrapping a fresh copy of the test photo becomes the selection that the Rotate
        // button acts on.
        StickerView sticker = new StickerView(a, photo(), null, null, null, "", "");
        photoScreen.selectedSticker = sticker;
        // Calling onViewClicked with the rotate button opens the rotate fragment from the
        // add-photo screen.
        photoScreen.onViewClicked(photoScreen.getView().findViewById(R.id.btnRotate));
        idle();
        Fragment f = tool(a, "rotateFragment");
        click(f, R.id.btnRotateRight);
        click(f, R.id.buttonApply);
        assertFalse(f.isAdded());
        // History stays at the single starting entry, and the same sticker object now holds a
        // 100-wide rotated source with the green marker at (79, 10).
        assertEquals(1, a.undoHistory.size());
        assertSame(sticker, photoScreen.selectedSticker);
        assertEquals(100, sticker.sourceBitmap.getWidth());
        assertEquals(Color.GREEN, sticker.sourceBitmap.getPixel(79, 10));
    }
}
