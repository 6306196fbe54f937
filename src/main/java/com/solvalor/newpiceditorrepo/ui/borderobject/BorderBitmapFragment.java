/*
 * Lets the user draw strokes over a bitmap in a StrokeView, set the stroke width and fill colour,
 * and then save a cropped result or close. setupListeners does all of the setup. It creates the
 * StrokeView, waits for the first layout of llBottom to size the view to the space left and add it
 * to rootImage, and fills the colour row from R.array.list_colors. The hardness seek bar sets the
 * stroke width as progress divided by 2.5, and the fill colour comes either from the list or from
 * a picker dialog. The bitmap field must be set before setupListeners runs.
 */
package com.solvalor.newpiceditorrepo.ui.borderobject;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.BackgroundTask;
import common.utils.EditorUtils;

import pic.editor.core.adapter.ColorAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import app.model.Token;
import pic.editor.app.ui.stroke.StrokeView;

import java.util.ArrayList;

public class BorderBitmapFragment extends BaseFragment<Object, Object> {
    @BindView(R.id.seekBarHardness)
    public SeekBar seekBarHardness;
    @BindView(R.id.seekBarHardness1)
    public SeekBar seekBarHardness1;
    @BindView(R.id.seekBarHardness2)
    public SeekBar seekBarHardness2;

    @Override
    public void setupListeners() {
        // Only the first seek bar is tinted and given a listener that acts; seekBarHardness1 and
        // seekBarHardness2 get listeners with empty bodies.
        EditorUtils.tintSeekBar(getActivity(), seekBarHardness);
        seekBarHardness.setOnSeekBarChangeListener(hardnessListener);
        seekBarHardness1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarHardness2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The view is created here rather than in setupView, so bitmap must already be set; it is
        // attached later, in the layout callback.
        bitmapView = new StrokeView(getActivity(), bitmap);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;


        BitmapLoadTask bitmapLoadTask = new BitmapLoadTask();
        // Sizing waits for llBottom's first layout, because its height is needed to work out the
        // space left for the image.
        llBottom.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Remove the listener so the view is added only once
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            llBottom.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            llBottom.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }

                        // A 10dp margin plus topOffset, which defaults to 0, is kept clear above
                        // the image.
                        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                        float targetH = margin + topOffset;



                        float toolbarHeight =
                                getResources().getDimension(R.dimen.height_toolbar);
                        // The drawing height is the screen height minus the bottom bar, the margin
                        // and the toolbar. For example, a 2160px screen, a 600px llBottom, a
                        // 27.5px margin at density 2.75, topOffset 0 and a 154px toolbar give
                        // (int) 1378.5, which is 1378.
                        bitmapView.setHeightScreen((int) (screenHeight - llBottom.getHeight() - targetH - toolbarHeight));
                        bitmapView.setWidthScreen(screenWidth);
                        rootImage.addView(bitmapView);



                        // Matches what hardnessListener does on a user drag: width 35 / 2.5 = 14,
                        // progress 35 and label "35". setProgress here is not from the user, so
                        // the listener does not apply it a second time.
                        bitmapView.setStrokeWidth(defaultHardness / 2.5f);
                        seekBarHardness.setProgress(defaultHardness);
                        textHardness.setText(String.valueOf(defaultHardness));



                    }
                });
        btnPickerColor.setOnClickListener(v -> {
            showColorPicker();
        });

        // Creates one Token per entry of R.array.list_colors and marks only the first as selected.
        // The array is fetched again on each pass of the loop.
        ArrayList<Token> colors = new ArrayList<>();
        for (int i = 0; i < getResources().getStringArray(R.array.list_colors).length; i++) {
            String colorText = (getResources().getStringArray(R.array.list_colors))[i];

            colors.add(new Token(colorText, i == 0));
        }

        ColorAdapter colorAdapter = new ColorAdapter(colors);
        // An adapter click passes its position to applyColorAt, together with the list and adapter
        // captured here.
        colorAdapter.itemClickListener = i -> {
            applyColorAt(colors, colorAdapter, i);
        };
        Context context = getContext();
        // The colours scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        reColor.setLayoutManager(linearLayoutManager);

        reColor.setAdapter(colorAdapter);



    }

    /**
     * Ignores clicks before bitmapView exists. Color.parseColor throws IllegalArgumentException on
     * an entry it cannot parse, and in that case the adapter selection is not moved, because
     * setSelected runs only after the fill is set.
     */
    public void applyColorAt(ArrayList<Token>colors,ColorAdapter colorAdapter,int i) {
        if (bitmapView == null) return;
        String selectedColor = colors.get(i).color;

        bitmapView.setColorFill(Color.parseColor(selectedColor));

        colorAdapter.setSelected(i);
    }

    /**
     * Only the OK button changes the fill; live selection and Cancel do nothing. The picker always
     * starts at white, not at the current fill.
     */
    public final void showColorPicker() {
        Context context = getContext();
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(context);
        builder.setTitle("Color Picker");
        builder.initialColor(Color.WHITE);
        builder = builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int i) {

            }
        });
        builder.setPositiveButton("OK", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                if (bitmapView != null) {
                    bitmapView.setColorFill(selectedColor);
                }

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.build().show();
    }


    public class BitmapLoadTask extends BackgroundTask {
        @Override
        public Object doInBackground(Object[] params) {
            RectF mMinRect = new RectF();
            mMinRect.left = 0;
            mMinRect.top = 0;
            mMinRect.bottom = bitmap.getHeight();
            mMinRect.right = bitmap.getWidth();
            return null;
        }
        @Override
        public void onPostExecute(Object result) {
            bitmapView.setBitmap((Bitmap) result);

        }
    }

    /**
     * Drawing surface; it stays null until setupListeners runs, which is why applyColorAt and the
     * picker's OK handler check it.
     */
    public StrokeView bitmapView;
    public int screenWidth;
    public int screenHeight;
    /**
     * Time in milliseconds at which the latest hardness drag began.
     */
    public long mTouchStartTime;
    /**
     * Extra space kept above the image; it is added to the 10dp margin when bitmapView is sized.
     */
    public int topOffset = 0;

    @BindView(R.id.llBottom)
    public RelativeLayout llBottom;
    @BindView(R.id.rootImage)
    public RelativeLayout rootImage;
    @BindView(R.id.textHardness)
    public TextView textHardness;
    @BindView(R.id.textHardness1)
    public TextView textHardness1;
    @BindView(R.id.textHardness2)
    public TextView textHardness2;
    @BindView(R.id.btnPickerColor)
    public ImageButton btnPickerColor;
    @BindView(R.id.reColor)
    public RecyclerView reColor;

    /**
     * Starting hardness: progress 35, which gives a stroke width of 14.
     */
    public int defaultHardness = 35;

    public Bitmap bitmap;

    public SeekBar.OnSeekBarChangeListener hardnessListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    // Only user drags change the width, so the setProgress call in the layout
                    // callback does not trigger a second update. For example, progress 50 gives a
                    // stroke width of 20.
                    if (fromUser) {
                        bitmapView.setStrokeWidth(progress / 2.5f);
                        textHardness.setText(String.valueOf(progress));
                    }


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTouchStartTime = System.currentTimeMillis();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {


                }
            };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_border_bitmap;
    }

    @Override
    public void setupView() {

    }

    @Override
    public EditOptions getPresenter() {
        return null;
    }

    @Override
    public ActivityCallback getCallback() {
        return null;
    }

    @Override
    public void onReady() {

    }

    /**
     * Next runs the final bitmap through EditorUtils.cropToContent before pushing it onto the history. If EditorUtils.isActivityAlive(...) is
     * false, a toast is shown and the fragment stays open.
     */
    @OnClick({R.id.btnCancelCrop1, R.id.btnNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCancelCrop1:
                // Closes without reading bitmapView, so the strokes are discarded.
                closeFragment();
                break;
            case R.id.btnNext:
                if (EditorUtils.isActivityAlive(getActivity())) {
                    Bitmap b = EditorUtils.cropToContent(bitmapView.getFinalBitmap());
                    ((EditActivity) getActivity()).pushHistory(b);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                else {
                    Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
