/*
 * Lets the user add an outer or inner border to a bitmap, then apply it or close without changes.
 * setupView wraps the bitmap field in a BorderView scaled to fit the screen above the controls.
 * setupListeners wires the two mode buttons, the two colour pickers and the three seek bars to
 * that view through listener classes that are given this fragment. The apply button reads the
 * view's final bitmap and hands it back to EditActivity. The bitmap field must be set before
 * setupView runs, because both the BorderView and the fit matrix are built from it.
 */
package com.solvalor.newpiceditorrepo.ui.border;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.EditorUtils;

import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import pic.editor.app.ui.border.InnerCancelListener;
import pic.editor.app.ui.border.InnerColorListener;
import pic.editor.app.ui.border.InnerOkListener;
import pic.editor.app.ui.border.InnerSizeListener;
import pic.editor.app.ui.border.OuterCancelListener;
import pic.editor.app.ui.border.OuterColorListener;
import pic.editor.app.ui.border.OuterOkListener;
import pic.editor.app.ui.border.OuterSizeListener;
import pic.editor.app.ui.border.RadiusListener;
import pic.editor.app.ui.view.BorderView;

public class BorderFragment extends BaseFragment<Object, Object> implements ActivityCallback {
    public FragmentActivity activity;

    /**
     * Source image; it must be assigned before setupView, which builds the BorderView and the fit
     * matrix from it.
     */
    public Bitmap bitmap;

    /**
     * Preview that draws the border. It is created in setupView and added to rootView, and apply
     * reads the final bitmap from it.
     */
    public BorderView bitmapView;

    @BindView(R.id.layout)
    public LinearLayout rootView;

    @BindView(R.id.skbOuter)
    public SeekBar skbOuter;
    @BindView(R.id.tvOuterCount)
    public TextView tvOuterCount;
    @BindView(R.id.btnOuterPick)
    public Button btnOuterPick;
    @BindView(R.id.skbInner)
    public SeekBar skbInner;
    @BindView(R.id.tvInnerCount)
    public TextView tvInnerCount;
    @BindView(R.id.btnInnerPick)
    public Button btnInnerPick;
    @BindView(R.id.skbRadius)
    public SeekBar skbRadius;
    @BindView(R.id.tvRadiusCount)
    public TextView tvRadiusCount;
    @BindView(R.id.supportFooter)
    public LinearLayout supportFooter;
    @BindView(R.id.buttonOutside)
    public LinearLayout buttonOutside;
    @BindView(R.id.buttonInside)
    public LinearLayout buttonInside;
    @BindView(R.id.tvOuter)
    public TextView tvOuter;
    @BindView(R.id.tvInner)
    public TextView tvInner;
    @BindView(R.id.tvRadius)
    public TextView tvRadius;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;

    // -1: outer border, -2: inner border
    public int borderMode = -1;
    /**
     * Chooses what apply does: 12 hands the result to applyStickerToPhotoFragment, and any other
     * value, including the default 0, pushes it onto the history.
     */
    public int targetMode;

    @BindView(R.id.buttonCancel)
    public ImageButton buttonCancel;
    @BindView(R.id.buttonApply)
    public ImageButton buttonApply;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_border;
    }

    @Override
    public void setupView() {
        bitmapView = new BorderView(getActivity(), bitmap);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Fits the bitmap into the full screen width and into a height reduced by 216dp for the
        // controls and by EditActivity.adBannerHeight. For example, on a 1080x2160 screen at
        // density 2.75, 216dp is 594px, so with a banner height of 150 the bitmap is fitted into
        // 1080x1416.
        Matrix matrix = EditorUtils.fitCenterMatrix(bitmap, width, (int) (height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 216, getResources().getDisplayMetrics()) - EditActivity.adBannerHeight) );
        bitmapView.setMatrixRoot(matrix);
        rootView.addView(bitmapView);

    }

    /**
     * Only buttonCancel and buttonApply have cases here; a click on buttonOutside or buttonInside
     * that reaches this method matches neither case and does nothing.
     */
    @OnClick({R.id.buttonCancel, R.id.buttonApply, R.id.buttonOutside, R.id.buttonInside})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonCancel:
                // Closes without reading the BorderView, so the border edits are discarded.
                closeFragment();

                break;
            case R.id.buttonApply:
                // In both branches, if EditorUtils.isActivityAlive(...) returns false, control falls through to the toast.
                // The break inside each success branch is what skips it.
                if (targetMode == 12) {
                    if (EditorUtils.isActivityAlive(getActivity())) {
                        Bitmap bitmap = bitmapView.getBitmapFinal();
                        ((EditActivity) getActivity()).applyStickerToPhotoFragment(bitmap, this);
                        break;
                    }
                }
                else {
                if (EditorUtils.isActivityAlive(getActivity())) {
                    Bitmap bitmap = bitmapView.getBitmapFinal();
                    ((EditActivity)getActivity()).pushHistory(bitmap);
                    // Unlike the targetMode 12 branch, this branch pops the fragment itself after
                    // pushing the result onto the history.
                    getActivity().getSupportFragmentManager().popBackStack();
                        break;
                    }
                }
                Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();

                break;
        }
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


    @Override
    public void setupListeners() {
        // Outer mode starts selected, matching the default borderMode of -1.
        buttonOutside.setSelected(true);
        buttonOutside.setOnClickListener(view -> {
            borderMode = -1;
            bitmapView.setMode(-1);
            // The third seek bar's label changes with the mode: Radius in outer mode, Opacity in
            // inner mode.
            tvRadius.setText("Radius");
            buttonOutside.setSelected(true);
            buttonInside.setSelected(false);
        });

        buttonInside.setOnClickListener(view -> {
            borderMode = -2;
            bitmapView.setMode(-2);
            tvRadius.setText("Opacity");
            buttonOutside.setSelected(false);
            buttonInside.setSelected(true);
        });
        btnOuterPick.setOnClickListener(view -> pickOuterColor(view));

        btnInnerPick.setOnClickListener(view -> pickInnerColor(view));


        // Each listener receives this fragment rather than a single view, which gives it access to
        // the public fields.
        skbOuter.setOnSeekBarChangeListener(new OuterSizeListener(this));

        skbInner.setOnSeekBarChangeListener(new InnerSizeListener(this));

        skbRadius.setOnSeekBarChangeListener(new RadiusListener(this));


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("param1");
            bundle.getString("param2");
        }

        activity = getActivity();

    }

    /**
     * Opens a flower-style colour wheel for the outer border, starting at red. Selection, OK and
     * Cancel are each handled by an Outer listener bound to this fragment, so this method changes
     * no state itself.
     */
    public void pickOuterColor(View v) {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Choose color");
        builder.initialColor(Color.RED);
        builder = builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder
                .setOnColorSelectedListener(new OuterColorListener(BorderFragment.this))
                .setPositiveButton("ok", new OuterOkListener(BorderFragment.this))
                .setNegativeButton("cancel", new OuterCancelListener(BorderFragment.this))
                .build()
                .show();
    }

    /**
     * Opens the same kind of dialog for the inner border, starting at white, with Inner listeners
     * handling selection, OK and Cancel.
     */
    public void pickInnerColor(View v) {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Choose color");
        builder.initialColor(Color.WHITE);
        builder = builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder
                .setOnColorSelectedListener(new InnerColorListener(BorderFragment.this))
                .setPositiveButton("ok", new InnerOkListener(BorderFragment.this))
                .setNegativeButton("cancel", new InnerCancelListener(BorderFragment.this))
                .build()
                .show();
    }
}
