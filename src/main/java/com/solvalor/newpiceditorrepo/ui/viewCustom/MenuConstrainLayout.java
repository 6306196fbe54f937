/*
 * Builds its content in code: a vertical, centred column with a 24 dp square icon above a label,
 * added as the layout's child. Colours and the two icon resources are public fields. Each setter
 * stores its value and then calls update, as setSelected does; update picks the icon and label
 * colour for the current selected state. Writing a field directly skips update, so the view
 * changes only at the next setter or selection call.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A menu item: an icon over a label (the android:text attribute). Selected, it shows the
 * selected icon and label colour.
 */
public class MenuConstrainLayout extends ConstraintLayout {
    public final ImageView imageView;
    public final TextView textView;
    public int colorText = Color.WHITE, colorTextSelect = 0xFFFF9800;
    public int resDrawableImv, resDrawableSelect;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // 24 dp is converted to px with the display density; at density 3 this gives 72 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        column.addView(imageView, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        // The label is read straight from the XML tag's attribute. With null attrs, as when the
        // view is made in code, the label is empty.
        textView.setText(attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        // The label starts in the unselected colour. No icon is shown until a resource arrives
        // through setResDrawableImv or setResDrawableSelect.
        textView.setTextColor(colorText);
        column.addView(textView);
        addView(column);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setColorText(int color) {
        colorText = color;
        update();
    }

    public void setColorTextSelect(int color) {
        colorTextSelect = color;
        update();
    }

    public void setResDrawableImv(int res) {
        resDrawableImv = res;
        update();
    }

    public void setResDrawableSelect(int res) {
        resDrawableSelect = res;
        update();
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first, so isSelected() in update already sees the new state.
        super.setSelected(selected);
        update();
    }

    private void update() {
        int res = isSelected() ? resDrawableSelect : resDrawableImv;
        // 0 means no resource was given, so the current icon is kept rather than cleared. When
        // selected with resDrawableSelect unset, the normal icon stays.
        if (res != 0) {
            imageView.setImageResource(res);
        }
        textView.setTextColor(isSelected() ? colorTextSelect : colorText);
    }
}
