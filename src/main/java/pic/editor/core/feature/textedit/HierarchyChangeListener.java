package pic.editor.core.feature.textedit;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

import app.blur.editor.DataView;
import pic.editor.core.feature.widget.text.TextStickerView;

/**
 * Keeps the text tool's selection in step with its container: a highlighted text that enters
 * becomes the selected one, and a selected text removed unhighlighted (deleted) is forgotten.
 */
public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final TextFragment fragment;

    public HierarchyChangeListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof DataView) {
            ((DataView) child).getData().displayMatrix = new Matrix(fragment.getDisplayMatrix());
        }
        if (child instanceof TextStickerView && ((TextStickerView) child).highlighted) {
            fragment.selectedTextView = (TextStickerView) child;
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child == fragment.selectedTextView && !((TextStickerView) child).highlighted) {
            fragment.selectedTextView = null;
        }
    }
}
