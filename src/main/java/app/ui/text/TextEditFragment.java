/*
 * Text tool panel for the drawing screen: the user types into a StrokedEditText preview and picks
 * a font from the "font_text" assets, a size, a stroke width, and text and stroke colours. Done
 * copies these onto the canvas of the DrawImageFragment tagged "drawImageFragment" and pops the
 * panel off the back stack. Cancel reselects that fragment's draw tool and pops the panel. The two
 * colour swatches share one picker, and colorTarget decides which colour it sets.
 */
package app.ui.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.StrokedEditText;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import common.utils.EditorUtils;

import app.adapter.FontAdapter;
import app.base.SeekBarChangeListener;

import java.io.IOException;

public class TextEditFragment extends Fragment
{
    public ImageButton cancelButton;
    public ImageButton doneButton;
    public ImageButton resetButton;
    public ImageView backgroundView;
    public ImageView strokeView;
    public SeekBar sizeSeekBar;
    public SeekBar strokeSeekBar;
    public StrokedEditText textInput;
    public TextView sizeLabel;
    public TextView strokeLabel;
    public RecyclerView fontList;
    // 0 = the picker sets the text colour, 1 = it sets the stroke colour
    public int colorTarget;
    /**
     * File names from the "font_text" asset folder; an adapter position indexes this array.
     */
    public String[] fontNames;
    public FontAdapter fontAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.text_draw_fragment, container, false);
        cancelButton = root.findViewById(R.id.buttonCancel);
        doneButton = root.findViewById(R.id.buttonDone);
        resetButton = root.findViewById(R.id.btnReset);
        sizeLabel = root.findViewById(R.id.textSize);
        sizeSeekBar = root.findViewById(R.id.sbSize);
        textInput = root.findViewById(R.id.edInput);
        strokeLabel = root.findViewById(R.id.textWidthStroke);
        strokeSeekBar = root.findViewById(R.id.sbWidthStroke);
        fontList = root.findViewById(R.id.reFont);
        backgroundView = root.findViewById(R.id.imvBgBg);
        strokeView = root.findViewById(R.id.imvBgStroke);


        try {
            // On failure fontNames is null, and that null is passed to FontAdapter.
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            fontNames = null;
        }
        fontAdapter = new FontAdapter(fontNames, getContext(), 0);
        // The handler applies the font and moves the highlight on each pick.
        fontAdapter.fontSelectListener = new FontSelectionHandler(this);

        // Three columns, scrolling vertically.
        fontList.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        fontList.setAdapter(fontAdapter);

        backgroundView.setOnClickListener(v -> {
            // colorTarget must be set before the picker opens, since its OK handler reads it when
            // pressed; 0 means text colour.
            colorTarget = 0;
            showColorPicker();

        });

        strokeView.setOnClickListener(v -> {
            // 1 routes the picked colour to the stroke.
            colorTarget = 1;
            showColorPicker();

        });
        doneButton.setOnClickListener(this::onDoneClicked);
        cancelButton.setOnClickListener(v -> onCancelClicked());

        resetButton.setOnClickListener(v -> {


            // Reset only returns the colours and their swatches to black; size, stroke width and
            // font stay as they are.
            backgroundView.setBackgroundColor(Color.BLACK);
            strokeView.setBackgroundColor(Color.BLACK);
            textInput.setTextColor(Color.BLACK);
            textInput.setStrokeColor(Color.BLACK);

        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Size is set in raw pixels, so getTextSize reads back the same value; e.g.
                // progress 50 gives 1 + 127 × 0.5 = 64.5, labelled 64 px.
                textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressToValue(progress, 1, 128));
                sizeLabel.setText("Font Size: " + (int) textInput.getTextSize() + " px");
            }
        });

        strokeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress 50 gives 1 + 9 × 0.5 = 5.5 px, labelled 5 px; requestLayout lets the
                // view re-measure for the new stroke.
                textInput.setStrokeWidth(progressToValue(progress, 1, 10));
                textInput.requestLayout();
                strokeLabel.setText(" Stroke: " + (int) progressToValue(progress, 1, 10) + " px");
            }
        });
        return root;
    }

    public void onCancelClicked()
    {
        // Needs a DrawImageFragment attached under "drawImageFragment"; its draw tool is
        // reselected before this panel is popped.
        DrawImageFragment fragment = (DrawImageFragment) getActivity().getSupportFragmentManager().findFragmentByTag("drawImageFragment");
        fragment.selectDrawTool();


        getActivity().getSupportFragmentManager().popBackStack();

        EditorUtils.hideKeyboard(getActivity());
    }

    public void onDoneClicked(View v)
    {


        // Empty text shows a toast and leaves the panel open.
        if (textInput.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.emty_toast), Toast.LENGTH_SHORT).show();



        } else {
            DrawImageFragment fragment = (DrawImageFragment) getActivity().getSupportFragmentManager().findFragmentByTag("drawImageFragment");
            // Without the draw fragment nothing is applied and the panel stays open.
            if (fragment != null) {

                String text = textInput.getText().toString();
                // Text size is read back in pixels and truncated to int.
                int size = (int) textInput.getTextSize();
                int textColor = textInput.getColorText();
                int strokeColor = textInput.getStrokeColor();
                float strokeWidth = textInput.getStrokeWidth();
                Typeface font = textInput.getTypeface();

                // Clears the canvas's current path, copies every text setting across, then turns
                // text mode on and eraser and shape modes off.
                fragment.canvasDraw.path.reset();
                fragment.canvasDraw.setFont(font);
                fragment.canvasDraw.setTextDraw(text);
                fragment.canvasDraw.setSizeText(size);
                fragment.canvasDraw.setColorBgText(textColor);
                fragment.canvasDraw.setColorStrokeText(strokeColor);
                fragment.canvasDraw.setTexting(true);
                fragment.canvasDraw.setWidthStroke(strokeWidth);
                fragment.canvasDraw.setErasering(false);
                fragment.canvasDraw.setIsShape(false);
                // The panel is popped and the keyboard hidden only after the canvas holds the
                // settings.
                getActivity().getSupportFragmentManager().popBackStack();
                EditorUtils.hideKeyboard(getActivity());

            }
        }

    }

    // maps a 0..100 seek bar progress onto the range min..max
    public float progressToValue(int progress, float min, float max)
    {
        // Linear and unclamped: 0 gives min, 100 gives max, and progress past 100 would go beyond
        // max.
        return min + (max - min) * (progress / 100.0f);
    }

    public final void showColorPicker()
    {

        // The picker always opens on white rather than on the current colour, and its
        // live-selection listener does nothing, so only OK applies a choice.
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder
                .with(getContext()).setTitle("Color Picker")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> {
                });

        builder.setPositiveButton("OK", (dialog, selectedColor, allColors) -> {

            // 0 colours the text and its swatch; any other value colours the stroke and its
            // swatch.
            if (colorTarget == 0) {
                backgroundView.setBackgroundColor(selectedColor);
                textInput.setTextColor(selectedColor);
            } else {
                strokeView.setBackgroundColor(selectedColor);
                textInput.setStrokeColor(selectedColor);

            }

            textInput.requestLayout();
        });
        // Cancel closes the picker and changes nothing.
        builder.setNegativeButton("Cancel", (dialog, which) -> {
        });
        builder.build().show();
    }
}
