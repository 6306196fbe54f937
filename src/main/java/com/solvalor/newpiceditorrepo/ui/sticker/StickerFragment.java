/*
 * Runs the sticker editing screen: a zoomable preview of a base photo, with sticker views stacked
 * above it that can be added, recolored, blurred, made transparent, rotated, flipped and erased.
 * Taps go to StickerPresenter, which calls back into this fragment to show and hide the option
 * panels; the option panels, the sticker catalogue and the eraser are shown as mutually exclusive
 * layers. The inner EditorPreviewView holds the shared baseMatrix through gestures and animations,
 * and after each change it pushes that matrix to every sticker so the stickers follow the photo.
 * On Done, the photo and stickers are flattened into one bitmap and handed to the calling screen,
 * or, for one source type, the stickers are copied onto the photo screen instead.
 */
package com.solvalor.newpiceditorrepo.ui.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;
import com.solvalor.newpiceditorrepo.ui.viewCustom.TextStickerFrameLayout;
import pic.editor.core.adapter.ColorAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import com.photo.editor.dialog.LoadingDialog;
import app.blur.editor.DataView;
import app.blur.editor.LayerData;
import app.blur.editor.StoredMatrix;
import app.sticker.overlay.StickerEraserView;
import com.photo.editor.feature.sticker.ScaleAnimatorListener;
import com.photo.editor.feature.sticker.StickerContainerListener;
import com.photo.editor.feature.sticker.StickerContract;
import com.photo.editor.feature.sticker.StickerPresenter;
import com.photo.editor.feature.sticker.StickerSeekBarListener;
import com.photo.editor.feature.sticker.StickerSizeSeekBarListener;
import com.photo.editor.feature.sticker.view.FrameLoadCallback;
import com.photo.editor.feature.sticker.view.RotateGestureDetector;
import com.photo.editor.feature.sticker.view.StickerData;
import com.photo.editor.feature.sticker.view.StickerEditorContext;
import app.sticker.overlay.StickerView;
import com.photo.editor.feature.sticker.view.TextStickerSelectListener;
import app.model.SortableEntry;
import app.model.Token;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import common.utils.EditorUtils;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the view for StickerPresenter and the frame load callback. Most fields are public
 * and are read and written by helper listeners and the presenter, so a visibility or state change
 * made here can be seen by them at once.
 */
public class StickerFragment extends BaseFragment implements StickerContract, FrameLoadCallback {
    /**
     * Drawn over the masked photo through maskMatrix when imageMode is not -1, and used instead of
     * baseBitmap to size the export in that mode.
     */
    public Bitmap overlayBitmap;
    /**
     * Drawn in place of baseBitmap whenever it is present and not recycled and maskMode is 0 or 2.
     */
    public Bitmap effectBitmap;
    /**
     * Read from the "from" argument; the value "callout" sends the finished bitmap to the callout
     * screen instead of the edit activity.
     */
    public String fromSource;
    /**
     * The value 13 makes Done copy stickers onto the photo screen instead of exporting a flattened
     * bitmap.
     */
    public int sourceType;
    public FragmentActivity activity;
    public LoadingDialog loadingDialog;
    public ColorAdapter colorAdapter;
    public GPUImage editor;
    /**
     * Holds the solid color layer that the most recent applyColorFilter call painted.
     */
    public Bitmap outputBitmap;
    @BindView(R.id.applyHeader)
    public LinearLayout applyHeader;
    @BindView(R.id.btnBackColor)
    public ImageButton btnBackColor;
    @BindView(R.id.btnPicker)
    public ImageButton btnPicker;
    @BindView(R.id.btnShopSticker)
    public ImageButton btnShopSticker;
    @BindView(R.id.btnZoom)
    public LinearLayout btnZoom;
    @BindView(R.id.buttonCancel)
    public ImageButton buttonCancel;
    @BindView(R.id.buttonDone)
    public ImageButton buttonDone;
    @BindView(R.id.buttonHorizontal)
    public ImageButton buttonHorizontal;
    @BindView(R.id.buttonRedo)
    public ImageButton buttonRedo;
    @BindView(R.id.buttonRotateLeft)
    public ImageButton buttonRotateLeft;
    @BindView(R.id.buttonRotateRight)
    public ImageButton buttonRotateRight;
    @BindView(R.id.buttonUndo)
    public ImageButton buttonUndo;
    @BindView(R.id.buttonVertical)
    public ImageButton buttonVertical;
    @BindView(R.id.circleSizePaint)
    public CircleSizePaint circleSizePaint;
    /**
     * Holds the StickerView children; it is looked up in onCreateView only when baseBitmap is set,
     * so it stays null otherwise.
     */
    public TextStickerFrameLayout stickerContainer;
    @BindView(R.id.doneBlur)
    public ImageButton doneBlur;
    @BindView(R.id.ic_done_erase)
    public ImageButton doneEraser;
    @BindView(R.id.doneRotate)
    public ImageButton doneRotate;
    @BindView(R.id.doneSkew)
    public ImageButton doneSkew;
    @BindView(R.id.doneTransparent)
    public ImageButton doneTransparent;
    public Context context;
    public StickerPresenter presenter;
    @BindView(R.id.flEraserSticker)
    public FrameLayout flEraserSticker;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public StickerEditorContext stickerEditorContext;
    @BindView(R.id.imvEraser)
    public ImageView imvEraser;
    @BindView(R.id.imvEraserll)
    public LinearLayout imvEraserll;
    @BindView(R.id.imvReDraw)
    public ImageView imvReDraw;
    @BindView(R.id.imvReDrawll)
    public LinearLayout imvReDrawll;
    @BindView(R.id.imvZoom)
    public ImageView imvZoom;
    /**
     * Non-null only while the eraser is open; onBackPressed and undo/redo check it to tell whether
     * the eraser is active.
     */
    public StickerEraserView eraserView;
    /**
     * The sticker the option panels act on; set and cleared by the selection callbacks in
     * stickerViewListener.
     */
    public StickerView selectedSticker;
    /**
     * The most recently created sticker; addSticker writes its entry into stickerBitmaps even when
     * a new load fails, in which case the entry for the earlier sticker is simply written again.
     */
    public StickerView lastSticker;
    @BindView(R.id.layoutBottomSticker)
    public FrameLayout layoutBottomSticker;
    @BindView(R.id.llAdjust)
    public ConstraintLayout llAdjust;
    @BindView(R.id.llBlur)
    public ConstraintLayout llBlur;
    @BindView(R.id.llColor)
    public ConstraintLayout llColor;
    @BindView(R.id.llEffect)
    public ConstraintLayout llEffect;
    @BindView(R.id.llEraser)
    public ConstraintLayout llEraser;
    @BindView(R.id.llOptionBlur)
    public ConstraintLayout llOptionBlur;
    @BindView(R.id.llOptionColor)
    public ConstraintLayout llOptionColor;
    @BindView(R.id.llOptionEraser)
    public LinearLayout llOptionEraser;
    @BindView(R.id.llOptionMenu)
    public ConstraintLayout llOptionMenu;
    @BindView(R.id.llOptionRotate)
    public ConstraintLayout llOptionRotate;
    @BindView(R.id.llOptionSkew)
    public ConstraintLayout llOptionSkew;
    @BindView(R.id.llOptionTransparent)
    public ConstraintLayout llOptionTransparent;
    @BindView(R.id.llRotate)
    public ConstraintLayout llRotate;
    @BindView(R.id.llShop)
    public RelativeLayout llShop;
    @BindView(R.id.llSkew)
    public ConstraintLayout llSkew;
    @BindView(R.id.llStickerGroup)
    public ConstraintLayout llStickerGroup;
    @BindView(R.id.llTransparent)
    public ConstraintLayout llTransparent;
    @BindView(R.id.mainEditorView)
    public RelativeLayout mainEditorView;
    /**
     * The photo under the stickers; it must be set before onCreateView runs, or no preview view is
     * built.
     */
    public Bitmap baseBitmap;
    /**
     * Maps the base bitmap to screen pixels. Gestures, animations and setScaleMatrix all change
     * it, and the stickers follow through updateStickerMatrices.
     */
    public Matrix baseMatrix;
    /**
     * Places overlayBitmap on screen; initImageMatrix rebuilds it with baseScale and the base
     * offsets.
     */
    public Matrix maskMatrix;
    /**
     * Places the mask on screen with the same scale and offsets as maskMatrix; getCenterOfMask and
     * clipBounds are measured through it.
     */
    public Matrix maskDisplayMatrix;
    @BindView(R.id.rcyDetails)
    public RecyclerView rcyDetails;
    @BindView(R.id.rcyTopicSticker)
    public RecyclerView rcyTopicSticker;
    @BindView(R.id.rcyColor)
    public RecyclerView reColor;
    @BindView(R.id.resetSkew)
    public ConstraintLayout resetSkew;
    @BindView(R.id.sbBlurSticker)
    public AppCompatSeekBar sbBlur;
    @BindView(R.id.seekHardness)
    public SeekBar seekBarHardness;
    @BindView(R.id.seekSize)
    public SeekBar seekBarSize;
    @BindView(R.id.skbStickerOpacity)
    public AppCompatSeekBar skbStickerOpacity;
    @BindView(R.id.textReDraw)
    public TextView textReDraw;
    @BindView(R.id.textZoom)
    public TextView textZoom;
    @BindView(R.id.txtEraser)
    public TextView txtEraser;
    public EditorPreviewView stickerView;
    public Bitmap maskBitmap;
    /**
     * 140 dp in pixels, so 420 px at density 3; taken off screenHeight to give viewHeightLimit.
     */
    public float bottomBarHeight;
    /**
     * Height of a standard banner ad in pixels; it is taken from the available height and shifts
     * the vertical center line down by half its size.
     */
    public float adHeight;
    public int headerHeight;
    public boolean rotated = false;
    /**
     * Keyed by sticker view and holding the bitmap each sticker had when it was added or
     * duplicated; Done with source type 13 rebuilds stickers on the photo screen from these
     * entries.
     */
    public Map<StickerView, Bitmap> stickerBitmaps = new HashMap<>();
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * -1 draws the base bitmap directly; any other value draws it through the mask and overlay and
     * uses the mask-based layout in initImageMatrix and exportBitmap.
     */
    public int imageMode = -1;
    /**
     * Values 0 and 2 let effectBitmap replace baseBitmap when drawn; the default of 2 allows that
     * from the start.
     */
    public int maskMode = 2;
    /**
     * Shared buffer that getCurrentMatrix returns and updateStickerMatrices concatenates onto each
     * sticker, so its contents change on every call.
     */
    public Matrix tempMatrix = new Matrix();
    public Matrix tempMatrix2 = new Matrix();
    /**
     * Alpha restored on the selected sticker when the transparency panel is left with Back.
     */
    public int stickerAlpha = 255;
    public Bitmap pendingBitmap = null;
    /**
     * Mirrors whether the sticker catalogue is shown; toggleStickerPanel flips it, and the
     * selection and back handlers set it to false when they hide the panel.
     */
    public boolean bottomStickerVisible = true;
    public List<Token> colorItems = new ArrayList<>();
    public StickerEraserView.EraserListener eraserListener = new StickerEraserView.EraserListener() {};
    /**
     * Listens for duplicate and selection changes from each StickerView and keeps the option menu,
     * Done button and catalogue panel in step with them.
     */
    public StickerView.StickerViewListener stickerViewListener = new StickerView.StickerViewListener() {
        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            // The copy gets empty name strings and the fragment's cached delete and zoom icons.
            lastSticker = new StickerView(getContext(), bitmap, null, deleteIcon, zoomIcon, "", "");
            lastSticker.setTextAndStickerSelectedListner(new TextStickerSelectListener(stickerContainer));
            lastSticker.setStickerViewEditModeListener(stickerViewListener);
            // the copy is placed slightly to the right of the original
            matrix.postTranslate(100.0F, 0.0F);
            // postTranslate changed the passed matrix in place, so the copy sits 100 px to the
            // right of that matrix.
            lastSticker.setMatix(matrix);
            // Selecting before the add clears the selection on every existing sticker, so only the
            // copy ends up selected.
            selectSticker(lastSticker);
            stickerContainer.addView(lastSticker);
            // Registered so that Done with source type 13 also carries the copy to the photo
            // screen.
            stickerBitmaps.put(lastSticker, lastSticker.getSavedStickerBitmap());
        }

        @Override
        public void onStickerUnselected(StickerView sticker) {
            // While a tool panel is open the selection is kept, so the panel keeps acting on the
            // same sticker.
            if (!isOptionPanelVisible()) {
                selectedSticker = null;
                hideOptionPanels();
                buttonDone.setVisibility(View.VISIBLE);
                llOptionMenu.setVisibility(View.INVISIBLE);
                // Puts the sticker catalogue above the sticker views again, now that none is
                // selected.
                layoutBottomSticker.bringToFront();
            }
        }

        @Override
        public void onStickerSelected(StickerView sticker) {
            selectedSticker = sticker;
            // The catalogue is hidden and its button icon and flag are reset, so the next toggle
            // shows the panel instead of trying to hide it.
            layoutBottomSticker.setVisibility(View.INVISIBLE);
            btnShopSticker.setImageResource(R.drawable.ic_main_sticker);
            bottomStickerVisible = false;
            // The option menu only appears when no tool panel is open; otherwise the tool in use
            // keeps the screen.
            if (!isOptionPanelVisible()) {
                showOptionMenu();
            }
        }
    };
    /**
     * Shared by the opacity and blur bars; the bar's id picks which sticker property changes.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.skbStickerOpacity) {
                // Progress of 25 or less is ignored, so the opacity bar cannot take a sticker
                // below alpha 26; moving into that range leaves the last applied alpha in place.
                if (progress > 25) {
                    StickerView sticker = selectedSticker;
                    if (sticker != null) {
                        sticker.setBitmapAlpha(progress);
                    }
                }
            } else if (seekBar.getId() == R.id.sbBlurSticker && selectedSticker != null) {
                // blur radius is limited to the range 0..25
                float radius = progress / 4.0F;
                if (radius > 25.0F) {
                    radius = 25.0F;
                }
                // The cast truncates: progress 7 gives 1.75 and radius 1, progress 60 gives 15,
                // and progress 120 gives 30, which is capped to 25.
                int blurRadius = (int) (radius < 0.0F ? 0.0F : radius);
                selectedSticker.setBlurSticker(blurRadius);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Opens a flower-wheel color picker starting on white; nothing happens on OK when no sticker
     * is selected.
     */
    public final void showColorPicker() {
        Context context = getContext();
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(context);
        builder.setTitle("Color Picker");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        OnColorSelectedListener colorSelectedListener = color -> {};
        builder.setOnColorSelectedListener(colorSelectedListener);
        ColorPickerClickListener colorPickerListener = (dialog, color, allColors) -> {
            StickerView sticker = selectedSticker;
            if (sticker != null) {
                // Tints from sourceBitmap, not the current bitmap, so repeated picks replace the
                // color rather than stacking it.
                sticker.setColorBitmap(applyColorFilter(sticker.sourceBitmap, color));
                // Clears the palette highlight, because a picked color need not be one of the
                // palette entries.
                colorAdapter.setSelected(-1);
            }
        };
        builder.setPositiveButton("OK", colorPickerListener);
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> {};
        builder.setNegativeButton("Cancel", cancelListener);
        builder.build().show();
    }

    @Override
    public EditOptions getPresenter() {
        return presenter;
    }

    @Override
    public void onBackPressed() {
        if (layoutBottomSticker.getVisibility() == View.VISIBLE) {
            layoutBottomSticker.setVisibility(View.INVISIBLE);
            bottomStickerVisible = false;
            btnShopSticker.setImageResource(R.drawable.ic_main_sticker);
            return;
        }
        if (eraserView != null) {
            ((StickerFragment) presenter.view).finishEraser(false);
            ((StickerFragment) presenter.view).showOptionMenu();
            return;
        }
        if (llOptionTransparent.getVisibility() == View.VISIBLE) {
            btnShopSticker.setVisibility(View.VISIBLE);
            // Turning the controls back on and invalidating redraws the delete and zoom handles
            // that the tool panel had hidden.
            selectedSticker.showControls = true;
            selectedSticker.invalidate();
            ((StickerFragment) presenter.view).showOptionMenu();
            ((StickerFragment) presenter.view).showDoneButton();
            StickerFragment fragment = (StickerFragment) presenter.view;
            StickerView current = fragment.selectedSticker;
            if (current != null) {
                // Resets the sticker to the stored stickerAlpha, so opacity changes made in the
                // panel are dropped.
                current.setBitmapAlpha(fragment.stickerAlpha);
            }
            fragment.btnShopSticker.setVisibility(View.VISIBLE);
            return;
        }
        if (llOptionRotate.getVisibility() == View.VISIBLE) {
            btnShopSticker.setVisibility(View.VISIBLE);
            selectedSticker.showControls = true;
            selectedSticker.invalidate();
            presenter.finishRotate();
            return;
        }
        if (llOptionSkew.getVisibility() == View.VISIBLE) {
            // Unlike the other panels, skew hands all of its cleanup to the presenter.
            presenter.finishSkew();
            return;
        }
        if (llOptionBlur.getVisibility() == View.VISIBLE) {
            btnShopSticker.setVisibility(View.VISIBLE);
            selectedSticker.showControls = true;
            selectedSticker.invalidate();
            hideOptionPanels();
            showOptionMenu();
            return;
        }
        if (llOptionColor.getVisibility() == View.VISIBLE) {
            btnShopSticker.setVisibility(View.VISIBLE);
            selectedSticker.showControls = true;
            selectedSticker.invalidate();
            llOptionColor.setVisibility(View.INVISIBLE);
            showOptionMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showStickerMenu() {
        StickerMenuFragment fragment = new StickerMenuFragment();
        fragment.stickerFragment = this;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_list_sticker, fragment, null);
        transaction.commit();
        // The list is added above the existing views, so the catalogue button and shop layout are
        // raised again to stay clickable over it.
        btnShopSticker.bringToFront();
        llShop.bringToFront();
    }

    @Override
    public void onViewCreated() {
        context = getActivity();
        editor = new GPUImage(getContext());
        circleSizePaint.setShow(false);
        llSkew.setOnClickListener(v -> presenter.showSkew());
        llEraser.setOnClickListener(v -> presenter.showEraser());
        llBlur.setOnClickListener(v -> presenter.showBlur());
        llTransparent.setOnClickListener(v -> presenter.showTransparent());
        llAdjust.setOnClickListener(v -> presenter.showAdjust());
        llEffect.setOnClickListener(v -> presenter.showEffect());
        llRotate.setOnClickListener(v -> presenter.showRotate());
        resetSkew.setOnClickListener(v -> presenter.resetSkew());
        llColor.setOnClickListener(this::onColorButtonClick);
        btnPicker.setOnClickListener(v -> showColorPicker());
        btnBackColor.setOnClickListener(v -> onBackPressed());
        btnShopSticker.setOnClickListener(v -> toggleStickerPanel());
        EditorUtils.tintSeekBar(activity, skbStickerOpacity, R.color.blue, R.color.blue);
        EditorUtils.tintSeekBar(activity, sbBlur, R.color.blue, R.color.blue);
        skbStickerOpacity.setOnSeekBarChangeListener(seekBarListener);
        sbBlur.setOnSeekBarChangeListener(seekBarListener);
        doneSkew.setOnClickListener(v -> presenter.finishSkew());
        doneEraser.setOnClickListener(v -> presenter.confirmEraser());
        doneTransparent.setOnClickListener(v -> {
            selectedSticker.showControls = true;
            selectedSticker.invalidate();
            btnShopSticker.setVisibility(View.VISIBLE);
            presenter.finishTransparent();
        });
        doneBlur.setOnClickListener(v -> onBlurDone());
        doneRotate.setOnClickListener(v -> {
            selectedSticker.showControls = true;
            selectedSticker.invalidate();
            btnShopSticker.setVisibility(View.VISIBLE);
            presenter.finishRotate();
        });
        seekBarHardness.setOnSeekBarChangeListener(new StickerSeekBarListener(this));
        seekBarSize.setOnSeekBarChangeListener(new StickerSizeSeekBarListener(this));
        String[] colors = getResources().getStringArray(R.array.list_colors);
        // The first palette entry is the "none" token, created in the selected state;
        // onColorSelected maps it back to the untinted source bitmap.
        colorItems.add(new Token("none", true));
        for (int i = 0; i < colors.length; i++) {
            colorItems.add(new Token(colors[i], false));
        }
        colorAdapter = new ColorAdapter(colorItems);
        // A tap on a palette position comes back through onColorSelected with that position.
        colorAdapter.itemClickListener = this::onColorSelected;
        colorAdapter.strokeColor = R.color.gray;
        colorAdapter.selectedStrokeDrawable = R.drawable.selected_color_stroke_gray;
        reColor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        reColor.setAdapter(colorAdapter);
        applyHeader.bringToFront();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromSource = arguments.getString("from", "editActivity");
        }
        loadingDialog = new LoadingDialog(getActivity());
        // The loading dialog cannot be dismissed by the user.
        loadingDialog.dialog.setCancelable(false);
        activity = getActivity();
    }

    /**
     * Tints a bitmap with GPUImage's color blend filter, using a same-size solid layer of the
     * given color as the second input, then lightens the result with a brightness sub-filter of
     * 50. Returns a new mutable ARGB_8888 bitmap and leaves the original untouched.
     */
    public Bitmap applyColorFilter(Bitmap original, int color) {
        editor.setImage(original);
        outputBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        GPUImageTwoInputFilter filter = new GPUImageColorBlendFilter();
        filter.setBitmap(outputBitmap);
        editor.setFilter(filter);
        // Fills the layer that was handed to the filter as its second input with the chosen color.
        canvas.drawColor(color);
        Bitmap newBitmap = editor.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        ArrayList<SubFilter> filters = new ArrayList<>();
        filters.add(new BrightnessSubFilter(50));
        Bitmap result = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result != null) {
            for (SubFilter bitmapFilter : filters) {
                try {
                    // On an OutOfMemoryError the heap is collected and the step is tried once
                    // more; if it fails again, result stays as the copy made before that step, so
                    // the caller gets the tinted bitmap without the brightness change.
                    result = bitmapFilter.process(result);
                } catch (OutOfMemoryError error) {
                    System.gc();
                    try {
                        result = bitmapFilter.process(result);
                    } catch (OutOfMemoryError ignored) {
                    }
                }
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        rootView = view;
        headerHeight = (int) getActivity().getResources().getDimension(R.dimen.dp64);
        bottomBarHeight = getResources().getDisplayMetrics().density * 140.0F;
        // The preview and the sticker container are only wired up when a base bitmap was supplied;
        // all sticker code relies on stickerContainer from here.
        if (baseBitmap != null) {
            WindowManager windowManager = getActivity().getWindowManager();
            Point size = new Point();
            // The full display size in pixels becomes screenWidth and screenHeight, which the
            // preview view uses for all of its layout math.
            windowManager.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
            adHeight = AdSize.BANNER.getHeightInPixels(getActivity());
            // Built after the screen and ad sizes are set, because its constructor computes
            // baseMatrix from them.
            stickerView = new EditorPreviewView(getActivity());
            mainEditorView = view.findViewById(R.id.mainEditorView);
            mainEditorView.addView(stickerView);
            stickerContainer = view.findViewById(R.id.sticker_view_container);
            // A hierarchy listener on the container lets StickerContainerListener react when
            // stickers are added or removed.
            stickerContainer.setOnHierarchyChangeListener(new StickerContainerListener(this));
        }
        return view;
    }

    /**
     * Closes the eraser. With isSaved the erased bitmap replaces the sticker's bitmap and its
     * rotation, translation and mirror fields are reset to zero; either way the eraser's alpha is
     * copied back to the sticker. Does nothing beyond showing the catalogue button when no eraser
     * is open.
     */
    public void finishEraser(boolean isSaved) {
        btnShopSticker.setVisibility(View.VISIBLE);
        StickerEraserView eraser = eraserView;
        if (eraser == null) {
            return;
        }
        if (isSaved) {
            selectedSticker.setBitmapSticker(eraser.getSourceBitmap());
            selectedSticker.rotation = 0;
            selectedSticker.translateX = 0.0F;
            selectedSticker.translateY = 0.0F;
            selectedSticker.mirrorX = 0;
            selectedSticker.mirrorY = 0;
        }
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        flEraserSticker.setVisibility(View.GONE);
        flEraserSticker.removeView(eraserView);
        // Clearing the field marks the eraser as closed for onBackPressed and the undo and redo
        // buttons.
        eraserView = null;
        buttonRedo.setVisibility(View.INVISIBLE);
        buttonUndo.setVisibility(View.INVISIBLE);
        // Leaves the eraser tool highlighted, so the tool strip starts on erase the next time it
        // opens.
        highlightEraserTool();
        buttonDone.setVisibility(View.VISIBLE);
    }

    @Override
    public void addSticker(SortableEntry feature, int position) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        switch (feature.rank) {
            case 0:
                Bitmap bitmap = null;
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = null;
                try {
                    // The stream is closed in finally whether or not decoding worked; a missing
                    // asset logs the exception and falls into the error toast below.
                    inputStream = assetManager.open(feature.title);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bitmap == null) {
                    Toast.makeText(context, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
                } else {
                    lastSticker = new StickerView(context, bitmap, null, deleteIcon, zoomIcon, String.valueOf(feature.priority), null);
                    lastSticker.setTextAndStickerSelectedListner(new TextStickerSelectListener(stickerContainer));
                    lastSticker.setStickerViewEditModeListener(stickerViewListener);
                    // Asset stickers are selected before being added; file stickers below are not.
                    selectSticker(lastSticker);
                    stickerContainer.addView(lastSticker);
                    // Gives the new sticker its starting size and position and hides the option
                    // panels.
                    setupNewSticker(lastSticker);
                }
                break;
            case 2:
                Bitmap importedBitmap = BitmapFactory.decodeFile(feature.url);
                if (importedBitmap == null) {
                    Toast.makeText(context, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
                } else {
                    lastSticker = new StickerView(context, importedBitmap, null, deleteIcon, zoomIcon, String.valueOf(feature.priority), feature.url);
                    lastSticker.setTextAndStickerSelectedListner(new TextStickerSelectListener(stickerContainer));
                    lastSticker.setStickerViewEditModeListener(stickerViewListener);
                    stickerContainer.addView(lastSticker);
                    setupNewSticker(lastSticker);
                }
                break;
            default:
                Toast.makeText(context, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
                break;
        }
        // lastSticker is still set after a failed load if an earlier sticker exists, so this may
        // rewrite that earlier sticker's entry.
        if (lastSticker != null) {
            stickerBitmaps.put(lastSticker, lastSticker.getSavedStickerBitmap());
        }
    }

    /**
     * Highlights the tapped palette entry, then tints the selected sticker from its source bitmap,
     * or restores the source bitmap for "none". Color.parseColor throws IllegalArgumentException
     * for a string it cannot read.
     */
    public void onColorSelected(int position) {
        colorAdapter.setSelected(position);
        if (selectedSticker != null) {
            String color = colorItems.get(position).color;
            if (color.equals("none")) {
                selectedSticker.setColorBitmap(selectedSticker.sourceBitmap);
            } else {
                int colorInt = Color.parseColor(color);
                selectedSticker.setColorBitmap(applyColorFilter(selectedSticker.sourceBitmap, colorInt));
            }
        }
    }

    @OnClick({
            R.id.buttonUndo,
            R.id.buttonRedo,
            R.id.imvEraserll,
            R.id.imvReDrawll,
            R.id.btnZoom,
            R.id.buttonCancel,
            R.id.buttonHorizontal,
            R.id.buttonVertical,
            R.id.buttonDone,
            R.id.buttonRotateLeft,
            R.id.buttonRotateRight
    })
    public void onViewClicked(View view) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        sharedPreferences.getInt("size", 50);
        sharedPreferences.getInt("hardness", 50);
        // Each button is handled in its own case and returns at once; zoom, eraser and redraw also
        // recolor the tool strip so only the active tool shows blue.
        switch (view.getId()) {
            case R.id.btnZoom:
                if (eraserView != null) {
                    eraserView.setZoomMode(true);
                }
                imvReDraw.setColorFilter(getResources().getColor(R.color.white));
                textReDraw.setTextColor(getResources().getColor(R.color.white));
                imvEraser.setColorFilter(getResources().getColor(R.color.white));
                txtEraser.setTextColor(getResources().getColor(R.color.white));
                imvZoom.setColorFilter(getResources().getColor(R.color.blue));
                textZoom.setTextColor(getResources().getColor(R.color.blue));
                return;
            case R.id.buttonCancel:
                onBackPressed();
                return;
            case R.id.buttonDone:
                // Source type 13 removes this fragment and rebuilds each sticker on the photo
                // screen from its stored bitmap and current matrix; if that screen cannot be
                // found, a toast is shown and the stickers are not copied.
                if (sourceType == 13) {
                    if (EditorUtils.isActivityAlive(getActivity())) {
                        FragmentActivity hostActivity = (EditActivity) getActivity();
                        Map<StickerView, Bitmap> bitmaps = stickerBitmaps;
                        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(this);
                        transaction.commit();
                        AddPhotoDetailsFragment photoFragment = (AddPhotoDetailsFragment) hostActivity.getSupportFragmentManager().findFragmentByTag("photoFragment");
                        if (photoFragment == null) {
                            Toast.makeText(hostActivity, "Bitmap is error", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (bitmaps != null) {
                            // copy every sticker of this screen onto the photo screen
                            for (Map.Entry<StickerView, Bitmap> entry : bitmaps.entrySet()) {
                                // The photo fragment's deleteIcon and zoomIcon fill the same
                                // positions as in addSticker.
                                StickerView sticker = new StickerView(photoFragment.activityContext, entry.getValue(), null,
                                        photoFragment.deleteIcon, photoFragment.zoomIcon, "", "");
                                // The sticker keeps its on-screen matrix, so it lands in the same
                                // place it had on this screen.
                                sticker.setMatix(entry.getKey().getStickerMatrix());
                                photoFragment.selectOnly(sticker);
                                photoFragment.textAndStickerViewContainer.addView(sticker);
                                photoFragment.stickerBitmaps.put(sticker, sticker.getSavedStickerBitmap());
                            }
                        }
                        return;
                    }
                    Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For the callout screen the flattened picture is copied and pushed onto that
                // screen's history before this screen is popped; if the callout fragment is not
                // found nothing is saved and the screen stays open.
                if (fromSource.equals("callout")) {
                    CalloutDetailsFragment calloutDetailsFragment = (CalloutDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("calloutDetailsFrament");
                    if (calloutDetailsFragment != null) {
                        calloutDetailsFragment.pushHistory(Bitmap.createBitmap(EditorPreviewView.exportBitmap(stickerView)));
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    return;
                }
                // Default path: the flattened picture goes onto the edit activity's history and
                // this fragment is removed; when the activity is gone only a toast is shown.
                if (EditorUtils.isActivityAlive(activity)) {
                    ((EditActivity) activity).pushHistory(EditorPreviewView.exportBitmap(stickerView));
                    ((EditActivity) activity).removeFragment(this);
                    return;
                }
                Toast.makeText(activity, "Don't save image!!!", Toast.LENGTH_SHORT).show();
                return;
            case R.id.buttonHorizontal:
                if (selectedSticker != null) {
                    // A scale of -1 on x mirrors the sticker left to right.
                    selectedSticker.flip(-1.0F, 1.0F);
                }
                return;
            case R.id.buttonRedo:
                // redoList holds the full stroke history and undoList its active prefix, so the
                // next redo step is the redo entry at index undoList.size(). With 5 redo entries
                // and 3 undo entries, entry 3 is appended and undoList grows to 4.
                if (eraserView != null && eraserView.undoList.size() < eraserView.redoList.size()) {
                    StickerEraserView eraser = eraserView;
                    int size = eraser.undoList.size();
                    eraser.undoList.add(eraser.redoList.get(size));
                    // Paths are rebuilt first, then the bitmap, then the view redrawn, so the
                    // bitmap reflects the new list.
                    eraser.updatePaths();
                    eraser.updateBitmap();
                    eraser.invalidate();
                }
                return;
            case R.id.buttonRotateLeft:
                rotated = true;
                if (selectedSticker != null) {
                    selectedSticker.rotate(-90.0F);
                }
                return;
            case R.id.buttonRotateRight:
                if (selectedSticker != null) {
                    selectedSticker.rotate(90.0F);
                }
                return;
            case R.id.buttonUndo:
                if (eraserView != null && !eraserView.undoList.isEmpty()) {
                    StickerEraserView eraser = eraserView;
                    List<Bitmap> undoList = eraser.undoList;
                    // Drops only the newest entry; redoList keeps it, so redo can bring it back.
                    undoList.remove(undoList.size() - 1);
                    eraser.updatePaths();
                    eraser.updateBitmap();
                    eraser.invalidate();
                }
                return;
            case R.id.buttonVertical:
                if (selectedSticker != null) {
                    selectedSticker.flip(1.0F, -1.0F);
                }
                return;
            case R.id.imvEraserll:
                // Picks eraser mode 2 and turns off zoom so touches erase instead of panning.
                if (eraserView != null) {
                    eraserView.setZoomMode(false);
                    eraserView.setMode(2);
                }
                highlightEraserTool();
                return;
            case R.id.imvReDrawll:
                // Picks eraser mode 3 and turns off zoom, then highlights the redraw tool.
                if (eraserView != null) {
                    eraserView.setZoomMode(false);
                    eraserView.setMode(3);
                }
                imvReDraw.setColorFilter(getResources().getColor(R.color.blue));
                textReDraw.setTextColor(getResources().getColor(R.color.blue));
                imvEraser.setColorFilter(getResources().getColor(R.color.white));
                txtEraser.setTextColor(getResources().getColor(R.color.white));
                imvZoom.setColorFilter(getResources().getColor(R.color.white));
                textZoom.setTextColor(getResources().getColor(R.color.white));
                return;
            default:
                return;
        }
    }

    /**
     * Hides the catalogue button while the color panel is open; the color branch of onBackPressed
     * and the color panel's back button show it again.
     */
    public void onColorButtonClick(View v) {
        btnShopSticker.setVisibility(View.INVISIBLE);
        llOptionColor.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every option panel first, so the menu is the only one left showing.
     */
    public void showOptionMenu() {
        hideOptionPanels();
        llOptionMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the catalogue panel in or out over 100 ms. The visibility change waits for the fade to
     * end, so a hidden panel stays touchable until then. The icon and flag change at once.
     */
    public final void toggleStickerPanel() {
        int icon;
        if (bottomStickerVisible) {
            layoutBottomSticker.animate().alpha(1.0F).start();
            layoutBottomSticker.animate().alpha(0.0F).setDuration(100L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    layoutBottomSticker.setVisibility(View.INVISIBLE);
                }
            }).start();
            icon = R.drawable.ic_main_sticker;
        } else {
            layoutBottomSticker.animate().alpha(0.0F).start();
            layoutBottomSticker.animate().alpha(1.0F).setDuration(100L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    layoutBottomSticker.setVisibility(View.VISIBLE);
                    layoutBottomSticker.bringToFront();
                }
            }).start();
            icon = R.drawable.ic_main_sticker_active;
        }
        btnShopSticker.setImageResource(icon);
        // XOR with true flips the flag, keeping it in step with the direction just animated.
        bottomStickerVisible ^= true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker;
    }

    @Override
    public ActivityCallback getCallback() {
        return this;
    }

    @Override
    public void createPresenter() {
        presenter = new StickerPresenter(this);
    }

    /**
     * Clears the selected state on every StickerView in the container and then selects the given
     * one; it works whether or not the sticker has been added yet.
     */
    public void selectSticker(StickerView sticker) {
        FrameLayout container = stickerContainer;
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View child = stickerContainer.getChildAt(i);
                if (child != null && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    /**
     * Re-bases each sticker on the current photo matrix: the sticker's stored matrix is applied
     * and then tempMatrix is post-concatenated, so stickers pan, zoom and rotate with the photo.
     * Every child of the container is cast to DataView, and a child without a stored matrix is
     * left alone. A null matrix skips the stickers, but the eraser's children are still redrawn.
     */
    public void updateStickerMatrices(Matrix matrix) {
        if (matrix != null) {
            FrameLayout container = stickerContainer;
            if (container != null && container.getChildCount() > 0) {
                int childCount = stickerContainer.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    DataView child = (DataView) stickerContainer.getChildAt(index);
                    LayerData data = child.getData();
                    StoredMatrix storedMatrix = data.getStoredMatrix();
                    if (storedMatrix != null) {
                        child.setMatrix(storedMatrix);
                        StoredMatrix combinedMatrix = new StoredMatrix(data.getStoredMatrix());
                        // Uses tempMatrix, not the parameter; through getCurrentMatrix the two are
                        // the same object, holding a copy of baseMatrix.
                        combinedMatrix.postConcat(tempMatrix);
                        child.setMatrix(combinedMatrix);
                        child.postInvalidate();
                    }
                }
            }
        }
        if (flEraserSticker != null) {
            for (int i = 0; i < flEraserSticker.getChildCount(); i++) {
                flEraserSticker.getChildAt(i).invalidate();
            }
        }
    }

    /**
     * Only the transparency, rotate, blur and color panels count; the eraser and skew panels do
     * not.
     */
    public final boolean isOptionPanelVisible() {
        return llOptionTransparent.getVisibility() == View.VISIBLE || llOptionRotate.getVisibility() == View.VISIBLE
                || llOptionBlur.getVisibility() == View.VISIBLE || llOptionColor.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores the sticker's handles and returns from the blur panel to the option menu, as Back
     * does.
     */
    public final void onBlurDone() {
        btnShopSticker.setVisibility(View.VISIBLE);
        selectedSticker.showControls = true;
        selectedSticker.invalidate();
        hideOptionPanels();
        showOptionMenu();
    }

    public void showDoneButton() {
        buttonDone.setVisibility(View.VISIBLE);
    }

    public final void highlightEraserTool() {
        imvEraser.setColorFilter(getResources().getColor(R.color.blue));
        txtEraser.setTextColor(getResources().getColor(R.color.blue));
        imvReDraw.setColorFilter(getResources().getColor(R.color.white));
        textReDraw.setTextColor(getResources().getColor(R.color.white));
        imvZoom.setColorFilter(getResources().getColor(R.color.white));
        textZoom.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Copies baseMatrix into the shared tempMatrix; tempMatrix2 is reset to identity first, so the
     * concatenation leaves the copy unchanged. Callers that keep the result will see it
     * overwritten by the next call.
     */
    public Matrix getCurrentMatrix() {
        tempMatrix.reset();
        tempMatrix2.reset();
        tempMatrix.set(baseMatrix);
        tempMatrix.postConcat(tempMatrix2);
        return tempMatrix;
    }

    /**
     * Hides the sticker group, the menu and all six tool panels in one step.
     */
    public final void hideOptionPanels() {
        llStickerGroup.setVisibility(View.INVISIBLE);
        llOptionMenu.setVisibility(View.INVISIBLE);
        llOptionEraser.setVisibility(View.INVISIBLE);
        llOptionSkew.setVisibility(View.INVISIBLE);
        llOptionTransparent.setVisibility(View.INVISIBLE);
        llOptionRotate.setVisibility(View.INVISIBLE);
        llOptionBlur.setVisibility(View.INVISIBLE);
        llOptionColor.setVisibility(View.INVISIBLE);
    }

    /**
     * The starting matrix comes from EditorUtils.fitCenterMatrix with the screen size. The sticker is then scaled around
     * the point where its bitmap center lands on screen.
     */
    public final void setupNewSticker(StickerView sticker) {
        Matrix matrix = EditorUtils.fitCenterMatrix(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F, sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(center);
        // new stickers start at 40% size around their center
        matrix.postScale(0.4F, 0.4F, center[0], center[1]);
        sticker.setMatix(matrix);
        // The sticker asks this fragment through the listener whether a tool panel is open.
        sticker.setUiListener(() -> isOptionPanelVisible());
        sticker.showControls = false;
        sticker.invalidate();
        sticker.post(() -> hideOptionPanels());
    }

    /**
     * Lets a sticker ask its host whether a tool panel is open.
     */
    public interface UiListener {
        boolean isOptionPanelVisible();
    }

    /**
     * Draws the photo, and when imageMode is not -1 also the mask and overlay, using the
     * fragment's baseMatrix, maskMatrix and maskDisplayMatrix. It turns pan and pinch gestures
     * into baseMatrix changes and pushes each change to the stickers through syncMatrix. On finger
     * up it animates back to minScale and to the touch-down matrix when the image no longer covers
     * clipRect. It also builds the export bitmap.
     */
    public class EditorPreviewView extends View {
        public RectF clipRect;
        /**
         * Screen height left after the ad, toolbar and header; isFitHeight compares scaled image
         * heights against it.
         */
        public float availableHeight;
        public float fitScale;
        public float offsetY;
        public float offsetX;
        public float pivotX;
        public float pivotY;
        public float baseOffsetX;
        public float baseOffsetY;
        public float viewHeightLimit;
        public float viewWidthLimit;
        public float baseScale;
        public float scaledMaskHeight;
        /**
         * Passed to EditorUtils.getExportSize as the size limit for the exported bitmap.
         */
        public int maxSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF imageRect = new RectF();
        public RectF clipBounds = new RectF();
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Reused output buffer for getCenterOfMask; its contents change on each call.
         */
        public float[] centerBuffer = new float[2];
        public RectF maskBounds = new RectF();
        public Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPointBuffer = new float[2];
        public PointF centerPoint = new PointF();
        public Path verticalPath = new Path();
        public Path horizontalPath = new Path();
        /**
         * Set by the rotation listener when the angle has locked to a right angle; while true,
         * drawContent draws the dashed center guides.
         */
        public boolean snapped = false;
        public RectF sourceRect = new RectF();
        public float rotationAngle = 0.0F;
        /**
         * Angle window in degrees, from either side, within which rotation locks to a multiple of
         * 90.
         */
        public float snapThreshold = 4.0F;
        public int clipInset = 0;
        /**
         * Rotates the photo by the change in gesture angle, locking to 0, ±90 or 180 when close.
         * rotationAngle is the gesture angle already applied, so each event rotates by
         * rotationAngle minus the new angle.
         */
        public RotateGestureDetector.RotateListener rotationListener = new RotateGestureDetector.RotateListener() {
            @Override
            public void onRotate(RotateGestureDetector detector) {
                float angle = detector.angle;
                float[] values = new float[9];
                baseMatrix.getValues(values);
                // Angle in whole degrees from the first matrix row; the scale cancels out in the
                // ratio. After postRotate(90), MSCALE_X is 0 and MSKEW_X is minus the scale, so
                // this reads -90, the opposite sign of the rotation applied.
                float realRotation = Math.round(Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X])));
                // hold the image while it sits on a right angle and the gesture is small
                if (realRotation == 0.0F || realRotation == 90.0F || realRotation == 180.0F
                        || realRotation == -180.0F || realRotation == -90.0F) {
                    // While locked on a right angle, gesture changes smaller than the threshold
                    // are ignored. From 0 with rotationAngle 10 and a new angle of 12 the
                    // difference is 2, so nothing rotates and rotationAngle stays 10.
                    if (Math.abs(rotationAngle - angle) < snapThreshold) {
                        snapped = true;
                        return;
                    }
                }
                // realRotation - rotationAngle + angle is the value realRotation would read after
                // this step. If that is within the threshold of a target, the angle is rewritten
                // so the step lands exactly on it. From realRotation -3, rotationAngle 10 and
                // angle 11, the prediction is -2, so angle becomes 13 and the step rotates by -3,
                // back to 0.
                if (Math.abs(realRotation - rotationAngle + angle) < snapThreshold) {
                    angle = rotationAngle - realRotation;
                    snapped = true;
                } else if ((Math.abs(realRotation - rotationAngle + angle - 90.0F)) < snapThreshold) {
                    angle = rotationAngle + 90.0F - realRotation;
                    snapped = true;
                } else if ((Math.abs(realRotation - rotationAngle + angle - 180.0F)) < snapThreshold) {
                    angle = rotationAngle + 180.0F - realRotation;
                    snapped = true;
                } else if ((Math.abs(realRotation - rotationAngle + angle - -180.0F)) < snapThreshold) {
                    angle = rotationAngle - 180.0F - realRotation;
                    snapped = true;
                } else if ((Math.abs(realRotation - rotationAngle + angle - -90.0F)) < snapThreshold) {
                    angle = rotationAngle - 90.0F - realRotation;
                    snapped = true;
                } else {
                    snapped = false;
                }
                PointF centerOfImage = getCenterOfImage();
                // Rotates about the image's mapped center, so the photo turns in place.
                baseMatrix.postRotate(rotationAngle - angle, centerOfImage.x, centerOfImage.y);
                // Stores the rewritten angle, not the detector's, so the next delta is measured
                // from where the image now sits.
                rotationAngle = angle;
                invalidate();
            }
        };
        /**
         * Dashed stroke for the center guides: the dash is screenWidth/40, so 27 px on a 1080 px
         * screen, and the stroke width is a sixth of that, 4.5 px. Each falls back to 5 when the
         * computed value is not positive.
         */
        public Paint guidePaint = new Paint();
        public int rotationCount = 0;
        /**
         * The matrix right after layout; exportBitmap resets baseMatrix to it, so export ignores
         * the user's pan and zoom.
         */
        public Matrix startMatrix = new Matrix();
        /**
         * Lowest scale onTouchEvent allows before it animates back up; set after construction to
         * three quarters of the starting scale.
         */
        public float minScale = 1.0F;
        /**
         * Snapshot of baseMatrix at touch-down; animateToBounds animates back to it.
         */
        public Matrix savedMatrix = new Matrix();
        public float animStartX = 0.0F;
        public float animStartY = 0.0F;
        public float animStartScale = 0.0F;
        public Path verticalGuidePath = new Path();
        public Path horizontalGuidePath = new Path();
        public float fitWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float imageWidth;
        public float imageHeight;
        /**
         * Base bitmap bounds mapped through baseMatrix; animateToBounds rebuilds it from
         * maskRectOrigin and checks it against clipRect.
         */
        public RectF maskRect;
        public final RectF maskRectOrigin;

        public EditorPreviewView(Context context) {
            // Requires the fragment's screen size and baseBitmap to be set. initImageMatrix runs
            // before imageWidth and imageHeight are assigned, so the guide paths it builds use
            // zero sizes and are rebuilt below.
            super(context);
            // SRC_IN keeps the photo only where the mask already drew, within the layer
            // drawContent opens.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            fitWidth = screenWidth;
            updateBounds();
            initImageMatrix();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            gestureDetector = new GestureDetector(context, new GestureListener());
            imageWidth = baseBitmap.getWidth();
            imageHeight = baseBitmap.getHeight();
            sourceRect.set(0.0F, 0.0F, imageWidth, imageHeight);
            float dashLength = screenWidth / 40.0F;
            if (dashLength <= 0.0F) {
                dashLength = 5.0F;
            }
            float strokeWidth = dashLength / 6.0F;
            if (strokeWidth <= 0.0F) {
                strokeWidth = 5.0F;
            }
            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0F));
            guidePaint.setStyle(Paint.Style.STROKE);
            initGuidePaths();
            // Saved after initImageMatrix, so it holds the fitted starting layout.
            startMatrix.set(baseMatrix);
            // Posted so it runs after the constructor; until then minScale stays at 1.0. The
            // stored value is three quarters of EditorUtils.getMatrixScale(baseMatrix) at the moment the posted task
            // runs.
            new Handler().post(() -> minScale = EditorUtils.getMatrixScale(baseMatrix) * 3.0F / 4.0F);
            maskRect = new RectF(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
            maskRectOrigin = new RectF(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
        }

        /**
         * Flattens the photo and stickers into one bitmap at export size. baseMatrix is reset to
         * startMatrix first. left and top are the image's on-screen corner, and scale maps the
         * image's longer on-screen side to outputSize: a 1080×720 on-screen image with outputSize
         * 2048 gives a scale near 1.896 and a 2048×1365 bitmap. When a computed size truncates to
         * 0, the on-screen size is used instead.
         */
        public static Bitmap exportBitmap(EditorPreviewView view) {
            view.getOwner().baseMatrix.set(view.startMatrix);
            // Syncing pushes the reset matrix to the stickers, so their matrices match the
            // starting layout before they are read.
            view.syncMatrix();
            int outputSize = EditorUtils.getExportSize(view.getOwner().getActivity(), view.maxSize);
            StickerFragment fragment = view.getOwner();
            float left;
            float top;
            float scale;
            Bitmap bitmap;
            Canvas canvas;
            Matrix matrix;
            if (fragment.imageMode == -1) {
                float width = fragment.baseBitmap.getWidth();
                float height = view.getOwner().baseBitmap.getHeight();
                float resizedScale;
                if (view.isFitHeight(view.getOwner().baseBitmap)) {
                    resizedScale = view.fitWidth / view.getOwner().baseBitmap.getWidth();
                    // With viewWidthLimit set to screenWidth by updateBounds, this is 0; the image
                    // is fitted to the full width.
                    left = (int) ((view.getOwner().screenWidth - view.viewWidthLimit) / 2.0F);
                } else {
                    resizedScale = view.availableHeight / view.getOwner().baseBitmap.getHeight();
                    StickerFragment owner = view.getOwner();
                    float halfWidth = owner.screenWidth / 2.0F;
                    // Height-fit: the image is centered horizontally. A 1000×3000 bitmap with
                    // availableHeight 1500 gets scale 0.5 and left = 540 - 250 = 290 on a 1080 px
                    // screen.
                    left = (halfWidth - owner.baseBitmap.getWidth() * resizedScale / 2.0F);
                }
                StickerFragment owner = view.getOwner();
                // Vertical center line used by initImageMatrix as well, shifted down by half the
                // ad height.
                float centerY = (owner.screenHeight + owner.adHeight) / 2.0F;
                top = (centerY - owner.baseBitmap.getHeight() * resizedScale / 2.0F);
                int scaledWidth = (int) (width * resizedScale);
                int scaledHeight = (int) (height * resizedScale);
                scale = (float) outputSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * scale);
                int outputHeight = (int) (scaledHeight * scale);
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            } else {
                // In mask mode the layout is taken from initImageMatrix's stored offsets and
                // scale, sized by the overlay bitmap.
                left = view.baseOffsetX;
                top = view.baseOffsetY;
                float width = fragment.overlayBitmap.getWidth();
                float height = view.getOwner().overlayBitmap.getHeight();
                float outputScale;
                if (view.isFitHeight(view.getOwner().overlayBitmap)) {
                    outputScale = Math.min(view.viewWidthLimit / width, view.viewHeightLimit / height);
                } else {
                    outputScale = view.baseScale;
                }
                int scaledWidth = (int) (width * outputScale);
                int scaledHeight = (int) (height * outputScale);
                scale = (float) outputSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * scale);
                int outputHeight = (int) (scaledHeight * scale);
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            }
            matrix.reset();
            float dx = -left;
            float dy = -top;
            // Moving the image's corner to the origin and then scaling gives output pixel =
            // (screen - corner) × scale.
            matrix.postTranslate(dx, dy);
            matrix.postScale(scale, scale);
            canvas.setMatrix(matrix);
            // Draws the same content the screen shows, now through the export transform.
            view.drawContent(canvas);
            for (int i = 0; i < view.getOwner().stickerContainer.getChildCount(); i++) {
                Matrix stickerMatrix = new Matrix();
                View child = view.getOwner().stickerContainer.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView sticker = (StickerView) child;
                    StickerData stickerData = sticker.getStickerData();
                    // Each sticker's own matrix gets the same shift and scale as the photo, so it
                    // keeps its place relative to the photo.
                    stickerMatrix.set(stickerData.matrix);
                    stickerMatrix.postTranslate(dx, dy);
                    stickerMatrix.postScale(scale, scale);
                    canvas.setMatrix(stickerMatrix);
                    Bitmap savedStickerBitmap = sticker.getSavedStickerBitmap();
                    // Recycled or missing sticker bitmaps are skipped rather than drawn.
                    if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                        canvas.drawBitmap(savedStickerBitmap, stickerData.offsetX, stickerData.offsetY, sticker.paint);
                    }
                }
            }
            return bitmap;
        }

        /**
         * Refreshes the image bounds from baseMatrix and pushes it to every sticker; each gesture
         * and animation step calls this before invalidating.
         */
        public final void syncMatrix() {
            imageBounds.set(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
            baseMatrix.mapRect(imageBounds);
            imageRect.set(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
            updateStickerMatrices(getCurrentMatrix());
        }

        /**
         * Runs on finger up. If the mapped image no longer covers clipRect, scale and translation
         * animate back over 200 ms to savedMatrix, the matrix at touch-down. clipRect is created
         * in onDraw.
         */
        public void animateToBounds() {
            baseMatrix.mapRect(maskRect, maskRectOrigin);
            if (!maskRect.contains(clipRect)) {
                // animStartScale tracks the scale already applied, so each frame multiplies by
                // newScale/previous and the frame factors multiply to the full change.
                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(animStartScale = EditorUtils.getMatrixScale(baseMatrix), EditorUtils.getMatrixScale(savedMatrix));
                long duration = 200;
                scaleAnimator.setDuration(duration);
                scaleAnimator.addUpdateListener(animation -> {
                    float newScale = (Float) animation.getAnimatedValue();
                    float factor = newScale / animStartScale;
                    animStartScale = newScale;
                    // zoomBy scales about pivotX and pivotY, the last two-finger midpoint, so the
                    // scale animation can also shift the image while the translation animators
                    // run.
                    zoomBy(factor);
                });
                scaleAnimator.addListener(new ScaleAnimatorListener(this));
                scaleAnimator.start();
                // Translation is written as an absolute value into MTRANS_X, and below
                // into MTRANS_Y, ending on savedMatrix's translation. The scale animator
                // works by ratios instead.
                ValueAnimator translateXAnimator = ValueAnimator.ofFloat(animStartX = EditorUtils.getTranslateX(baseMatrix), EditorUtils.getTranslateX(savedMatrix));
                translateXAnimator.setDuration(duration);
                translateXAnimator.addUpdateListener(animation -> {
                    float newX = (Float) animation.getAnimatedValue();
                    float[] values = new float[9];
                    baseMatrix.getValues(values);
                    values[Matrix.MTRANS_X] = newX;
                    baseMatrix.setValues(values);
                    syncMatrix();
                    invalidate();
                });
                translateXAnimator.addListener(new ScaleAnimatorListener(this));
                translateXAnimator.start();
                ValueAnimator translateYAnimator = ValueAnimator.ofFloat(animStartY = EditorUtils.getTranslateY(baseMatrix), EditorUtils.getTranslateY(savedMatrix));
                translateYAnimator.setDuration(duration);
                translateYAnimator.addUpdateListener(animation -> {
                    float newY = (Float) animation.getAnimatedValue();
                    float[] values = new float[9];
                    baseMatrix.getValues(values);
                    values[Matrix.MTRANS_Y] = newY;
                    baseMatrix.setValues(values);
                    syncMatrix();
                    invalidate();
                });
                translateYAnimator.addListener(new ScaleAnimatorListener(this));
                translateYAnimator.start();
            }
        }

        /**
         * Draws the photo, masked when imageMode is not -1 and plain otherwise, then the dashed
         * guides while rotation is locked. onDraw and exportBitmap both use it, so the screen and
         * the export match.
         */
        public final void drawContent(Canvas canvas) {
            Bitmap targetBitmap;
            if (imageMode != -1) {
                // The layer covers the full screen size in the canvas's current coordinates.
                maskBounds.set(0.0F, 0.0F, screenWidth, screenHeight);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The separate layer makes SRC_IN in maskPaint compare
                    // against the mask alone, not against whatever is already on the canvas.
                    // restoreToCount then composites the masked result.
                    int saveLayer = canvas.saveLayer(maskBounds, null, Canvas.ALL_SAVE_FLAG);
                    // the mask is drawn first; the image is then kept only where the mask is
                    canvas.drawBitmap(maskBitmap, maskDisplayMatrix, stickerPaint);
                    if (baseBitmap != null && !baseBitmap.isRecycled()) {
                        if (effectBitmap != null && !effectBitmap.isRecycled() && (maskMode == 0 || maskMode == 2)) {
                            targetBitmap = effectBitmap;
                        } else {
                            targetBitmap = baseBitmap;
                        }
                        canvas.drawBitmap(targetBitmap, baseMatrix, maskPaint);
                    }
                    canvas.restoreToCount(saveLayer);
                }
                // The overlay is drawn after and outside the masked layer, so it sits on top,
                // unmasked.
                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    canvas.drawBitmap(overlayBitmap, maskMatrix, bitmapPaint);
                }
            } else {
                if (baseBitmap != null && !baseBitmap.isRecycled()) {
                    if (effectBitmap != null && !effectBitmap.isRecycled() && (maskMode == 0 || maskMode == 2)) {
                        targetBitmap = effectBitmap;
                    } else {
                        targetBitmap = baseBitmap;
                    }
                    canvas.drawBitmap(targetBitmap, baseMatrix, bitmapPaint);
                }
            }
            if (snapped) {
                // The guides are stored in bitmap coordinates and mapped through baseMatrix on
                // each draw, so they turn and scale with the photo.
                verticalGuidePath.transform(baseMatrix, verticalPath);
                horizontalGuidePath.transform(baseMatrix, horizontalPath);
                canvas.drawPath(verticalPath, guidePaint);
                canvas.drawPath(horizontalPath, guidePaint);
            }
        }

        /**
         * Maps the bitmap's center through baseMatrix into screen coordinates. The returned PointF
         * is a shared field and is overwritten on the next call. The null checks rebuild the
         * buffers if they were cleared.
         */
        public PointF getCenterOfImage() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }
            if (centerPointBuffer == null) {
                centerPointBuffer = new float[2];
            }
            centerPointBuffer[0] = imageWidth / 2.0F;
            centerPointBuffer[1] = imageHeight / 2.0F;
            baseMatrix.mapPoints(centerPointBuffer);
            centerPoint.set(centerPointBuffer[0], centerPointBuffer[1]);
            return centerPoint;
        }

        /**
         * Multiplies the current scale by factor about the last two-finger midpoint.
         */
        public final void zoomBy(float factor) {
            baseMatrix.postScale(factor, factor, pivotX, pivotY);
            syncMatrix();
            invalidate();
        }

        /**
         * Lays out the photo from the screen size. isFitHeight picks width-fit or height-fit, and
         * the result goes into baseScale and the base offsets. With imageMode -1 the photo is
         * fitted directly; otherwise it is scaled to cover the mask, scaled by baseScale, and
         * centered on the mask. maskMatrix and maskDisplayMatrix are rebuilt each call.
         */
        public void initImageMatrix() {
            if (baseBitmap == null) {
                return;
            }
            updateBounds();
            rotationCount = 0;
            fitWidth = screenWidth;
            float maskWidth;
            float maskHeight;
            if (maskBitmap == null) {
                maskWidth = baseBitmap.getWidth();
                maskHeight = baseBitmap.getHeight();
            } else {
                maskWidth = maskBitmap.getWidth();
                maskHeight = maskBitmap.getHeight();
            }
            float baseWidth = baseBitmap.getWidth();
            float baseHeight = baseBitmap.getHeight();
            // The larger ratio makes the base bitmap cover the mask in both directions: a 1000×500
            // base under a 1000×1000 mask gives scale 2.
            float scale = Math.max(maskWidth / baseWidth, maskHeight / baseHeight);
            availableHeight = screenHeight - adHeight - getResources().getDimension(R.dimen.height_toolbar) - headerHeight;
            boolean fit;
            int width;
            int height;
            if (overlayBitmap == null) {
                fit = isFitHeight(baseBitmap);
                width = baseBitmap.getWidth();
                height = baseBitmap.getHeight();
            } else {
                fit = isFitHeight(overlayBitmap);
                width = overlayBitmap.getWidth();
                height = overlayBitmap.getHeight();
            }
            if (fit) {
                baseScale = fitWidth / width;
                baseOffsetX = (int) ((screenWidth - viewWidthLimit) / 2.0F);
            } else {
                baseScale = availableHeight / height;
                baseOffsetX = (screenWidth / 2.0F - width * baseScale / 2.0F);
            }
            scaledMaskHeight = height * baseScale;
            // Centers the scaled height on the line halfway between the ad height and the screen
            // bottom.
            baseOffsetY = (screenHeight + adHeight) / 2.0F - scaledMaskHeight / 2.0F;
            if (imageMode == -1) {
                if (baseMatrix == null) {
                    baseMatrix = new Matrix();
                }
                baseMatrix.reset();
                if (isFitHeight(baseBitmap)) {
                    fitScale = fitWidth / baseBitmap.getWidth();
                    offsetX = (int) ((screenWidth - viewWidthLimit) / 2.0F);
                } else {
                    fitScale = availableHeight / baseBitmap.getHeight();
                    offsetX = (screenWidth / 2.0F - baseBitmap.getWidth() * fitScale / 2.0F);
                }
                offsetY = ((screenHeight + adHeight) / 2.0F - baseBitmap.getHeight() * fitScale / 2.0F);
                baseMatrix.postScale(fitScale, fitScale);
                baseMatrix.postTranslate(offsetX, offsetY);
            } else {
                if (baseMatrix == null) {
                    baseMatrix = new Matrix();
                }
                baseMatrix.reset();
                baseMatrix.postScale(scale, scale);
            }
            // Half the overhang after covering; with the 2× example the width overhang is 1000, so
            // dx is -500 and the base is centered on the mask.
            float dx = -(baseWidth * scale - maskWidth) / 2.0F;
            float dy = -(scale * baseHeight - maskHeight) / 2.0F;
            maskMatrix = new Matrix();
            maskMatrix.reset();
            maskMatrix.postScale(baseScale, baseScale);
            maskMatrix.postTranslate(baseOffsetX, baseOffsetY);
            maskDisplayMatrix = new Matrix();
            maskDisplayMatrix.reset();
            maskDisplayMatrix.postScale(baseScale, baseScale);
            if (imageMode != -1) {
                baseMatrix.postScale(baseScale, baseScale);
            }
            maskDisplayMatrix.postTranslate(baseOffsetX, baseOffsetY);
            // Mask mode reads maskBitmap's size here, so that mode needs a mask bitmap.
            if (imageMode != -1) {
                baseMatrix.postTranslate(baseOffsetX + dx, baseOffsetY + dy);
                clipBounds.set(0.0F, 0.0F, maskBitmap.getWidth(), maskBitmap.getHeight());
                maskDisplayMatrix.mapRect(clipBounds);
            }
            updateStickerMatrices(getCurrentMatrix());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // With exactly two pointers the event ends here, so the finger-up and finger-down
            // handling below only runs for other pointer counts.
            if (event.getPointerCount() == 2) {
                pivotX = (event.getX(1) + event.getX(0)) / 2.0F;
                pivotY = (event.getY(1) + event.getY(0)) / 2.0F;
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                applyHeader.bringToFront();
                llShop.bringToFront();
                // zoomed out below the minimum: animate back up to it
                float currentScale = EditorUtils.getMatrixScale(baseMatrix);
                float targetScale = minScale;
                // The scale animator and animateToBounds below can both run on the same finger-up,
                // and both change baseMatrix.
                if (currentScale < targetScale) {
                    animStartScale = currentScale;
                    ValueAnimator animator = ValueAnimator.ofFloat(currentScale, targetScale);
                    animator.setDuration(200);
                    animator.addUpdateListener(animation -> {
                        float newScale = (Float) animation.getAnimatedValue();
                        float factor = newScale / animStartScale;
                        animStartScale = newScale;
                        baseMatrix.postScale(factor, factor, pivotX, pivotY);
                        syncMatrix();
                        invalidate();
                    });
                    animator.addListener(new ScaleAnimatorListener(this));
                    animator.start();
                }
                animateToBounds();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // This snapshot becomes the target that animateToBounds returns to.
                savedMatrix.set(baseMatrix);
            }
            return true;
        }

        /**
         * Action 0 redoes the fitted layout, 1 fills the view limits with the mask, 2 and 3 rotate
         * by +90 and -90 about the image center, and 4 and 5 mirror across that center; any other
         * value only resyncs. The center is taken before the change, so rotations and flips pivot
         * where the image was.
         */
        public void setScaleMatrix(int action) {
            PointF centerOfImage = getCenterOfImage();
            if (action == 0) {
                initImageMatrix();
            } else if (action == 1) {
                Matrix scaleMatrix = baseMatrix;
                float maskWidth = maskBitmap.getWidth();
                float maskHeight = maskBitmap.getHeight();
                scaleMatrix.reset();
                // Cover scale: with limits 1080×1500 and a 1000×1000 mask, fillScale is 1.5, and
                // dx is (1080-1500)/2 plus baseOffsetX, which is -210 plus baseOffsetX.
                float fillScale = Math.max(viewWidthLimit / maskWidth, viewHeightLimit / maskHeight);
                float dx = (viewWidthLimit - maskWidth * fillScale) / 2.0F + baseOffsetX;
                float dy = (viewHeightLimit - maskHeight * fillScale) / 2.0F + baseOffsetY;
                scaleMatrix.postScale(fillScale, fillScale);
                scaleMatrix.postTranslate(dx, dy);
            } else if (action == 2) {
                // Keeps the net rotation in degrees; initImageMatrix resets it to 0.
                rotationCount += 90;
                baseMatrix.postRotate(90.0F, centerOfImage.x, centerOfImage.y);
            } else if (action == 3) {
                rotationCount -= 90;
                baseMatrix.postRotate(-90.0F, centerOfImage.x, centerOfImage.y);
            } else if (action == 4) {
                baseMatrix.postScale(-1.0F, 1.0F, centerOfImage.x, centerOfImage.y);
            } else if (action == 5) {
                baseMatrix.postScale(1.0F, -1.0F, centerOfImage.x, centerOfImage.y);
            }
            updateStickerMatrices(getCurrentMatrix());
            postInvalidate();
        }

        /**
         * True when scaling the bitmap to fitWidth keeps its height within availableHeight. A
         * 2000×1000 bitmap at fitWidth 1080 becomes 540 high, so width-fit is used whenever
         * availableHeight is at least 540.
         */
        public boolean isFitHeight(Bitmap bitmap) {
            float scale = fitWidth / bitmap.getWidth();
            return availableHeight >= bitmap.getHeight() * scale;
        }

        /**
         * Returns the mask's center in screen coordinates in the shared centerBuffer.
         */
        public float[] getCenterOfMask() {
            centerBuffer[0] = maskBitmap.getWidth() / 2.0F;
            centerBuffer[1] = maskBitmap.getHeight() / 2.0F;
            maskDisplayMatrix.mapPoints(centerBuffer);
            return centerBuffer;
        }

        /**
         * Builds the center guides in bitmap coordinates, reaching a fifth of the image size past
         * each edge. For 1000×500 the vertical line is x=500 from y=-100 to 600.
         */
        public final void initGuidePaths() {
            verticalGuidePath.reset();
            horizontalGuidePath.reset();
            verticalGuidePath.moveTo(imageWidth / 2.0F, -imageHeight / 5.0F);
            verticalGuidePath.lineTo(imageWidth / 2.0F, imageHeight * 6.0F / 5.0F);
            horizontalGuidePath.moveTo(-imageWidth / 5.0F, imageHeight / 2.0F);
            horizontalGuidePath.lineTo(imageWidth * 6.0F / 5.0F, imageHeight / 2.0F);
        }

        /**
         * Width is the whole screen and height drops the bottom bar; the guides are rebuilt with
         * the current image size.
         */
        public void updateBounds() {
            viewWidthLimit = screenWidth;
            viewHeightLimit = screenHeight - bottomBarHeight;
            initGuidePaths();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // clipRect is made once, on the first draw with a known width, because the view size
            // is not known earlier.
            if (clipRect == null && getWidth() != 0) {
                // 100 dp, or 300 px at density 3. The clip area is inset that much at each side and
                // three times that at the top and bottom.
                clipInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, getContext().getResources().getDisplayMetrics());
                clipRect = new RectF(clipInset, (int) (clipInset * 3.0F), getWidth() - clipInset,
                        getHeight() - (int) (clipInset * 3.0F));
            }
            drawContent(canvas);
        }

        /**
         * Lets the static exportBitmap reach the enclosing fragment through a view instance.
         */
        private StickerFragment getOwner() {
            return StickerFragment.this;
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so negating
                // them moves the photo with the finger.
                baseMatrix.postTranslate(-distanceX, -distanceY);
                syncMatrix();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                baseMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
                syncMatrix();
                invalidate();
                return true;
            }
        }
    }
}
