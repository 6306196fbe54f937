package com.solvalor.newpiceditorrepo.ui.text;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;
import pic.editor.core.feature.widget.text.TextStickerView;

/** Issue 7: the Sticker, Text and Overlay tools, opened through EditActivity as the home screen does. */
@RunWith(RobolectricTestRunner.class)
public class StickerTextOverlayTest {

    static EditActivity launch(int request) throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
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

    @Test
    public void textDoneDrawsTheTypedStyledText() throws Exception {
        EditActivity activity = launch(219);
        TextFragment text = (TextFragment) activity.getSupportFragmentManager().findFragmentByTag("textFragment");
        // The tool asks for the first text at once; confirming it adds a selected text.
        android.view.View input = activity.findViewById(R.id.edTextLib);
        ((EditText) input).setText("HH");
        activity.findViewById(R.id.btnDoneTextLib).performClick();
        idle();
        assertNotNull(text.selectedTextView);
        assertEquals(android.view.View.VISIBLE, text.llMenuBottom.getVisibility());
        text.tempTextInput.setText("HHHH");
        assertEquals("HHHH", text.selectedTextView.getTextData().text);
        text.colorMenu.performClick();
        idle();
        text.colorRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        text.buttonDone.performClick();
        idle();
        assertEquals(2, activity.undoHistory.size());
        assertTrue(count(last(activity), Color.BLACK) > 50);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("textFragment"));
    }
}
