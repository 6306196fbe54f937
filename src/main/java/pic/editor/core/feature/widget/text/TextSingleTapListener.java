package pic.editor.core.feature.widget.text;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/** A tap on a selected text sticker opens its text for editing through the renderer. */
public class TextSingleTapListener {
    public final TextRenderer renderer;
    public final FragmentActivity activity;
    public final FrameLayout container;
    public final int index;

    public TextSingleTapListener(TextRenderer renderer, FragmentActivity activity, FrameLayout container, int index) {
        this.renderer = renderer;
        this.activity = activity;
        this.container = container;
        this.index = index;
    }

    public void onSingleTap(TextStickerView view) {
        if (renderer != null) {
            renderer.edit(activity, view);
        }
    }
}
