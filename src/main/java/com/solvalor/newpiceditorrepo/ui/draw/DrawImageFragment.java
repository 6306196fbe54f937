/*
 * Hosts the drawing screen over the source bitmap. setupViews reads brush texture folders from
 * assets "draw" and shape names from "shape/stroke". It stacks a non-touchable CanvasView
 * background and a DrawingView, canvasDraw, in rootImage with one shared fit-center matrix, then
 * wires the tool tabs, undo, redo, preview and done. Each tab sets canvasDraw's mode flags and
 * records the choice in currentTool; draw tapped again opens the brush dialog, and shape opens the
 * shape dialog. Both dialogs build their previews by tinting asset textures with DST_IN.
 * hostActivity must come from onCreate before setupViews runs, and listFolder must be filled
 * before loadBitmapBrush is called.
 */
package com.solvalor.newpiceditorrepo.ui.draw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.editor.core.adapter.BrushDialogAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import app.base.SeekBarChangeListener;
import app.ui.text.EraserHardnessListener;
import app.ui.text.EraserSizeListener;
import app.ui.text.TextEditFragment;
import app.blur.editor.CanvasView;
import app.blur.editor.DrawingView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;

import common.utils.EditorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawing screen over the image being edited. canvasDraw holds the live result. The brush dialog
 * edits a separate preview view, brushPreview, and copies its settings to canvasDraw only when SET
 * is pressed.
 */
public class DrawImageFragment extends BaseFragment<Object, Object>
        implements ActivityCallback {
    /**
     * Only btnBack is bound to this handler, and any other id is ignored; back goes through
     * onBackPressed, which closes a visible text panel before leaving the screen.
     */
    @OnClick({R.id.btnBack})
    public void onViewClicked(View view) {
        if (view.getId() != R.id.btnBack) {
            return;
        }
        onBackPressed();
    }

    /**
     * Full-size textures of the currently loaded brush, decoded from one asset folder by
     * loadBitmapBrush; createBitmaps makes one stamp per entry, so the size of this list sets how
     * many stamp bitmaps a brush has.
     */
    public List<Bitmap> listBrushBitmap;
    /**
     * One asset path per brush folder, the first file listed in each, used only as thumbnails in
     * the brush dialog; entry i here matches listFolder[i].
     */
    public List<String> listPathBrush;
    // 22 = draw, 21 = eraser, 32 = text, 442 = shape
    public int currentTool = 22;
    /**
     * Holds the builder of the most recent brush dialog; showShapeDialog uses a local builder of
     * its own.
     */
    public AlertDialog.Builder builder;
    /**
     * Index into listFolder of the brush whose textures fill listBrushBitmap; onBrushSelected
     * updates it as soon as a thumbnail is tapped, before SET or CANCEL is chosen.
     */
    public int selectedBrushIndex = 0;

    @BindView(R.id.btnBack)
    public ImageButton btnBack;

    @BindView(R.id.imvDraw)
    public ImageView imvDraw;
    @BindView(R.id.imvEraser)
    public ImageView imvEraser;
    @BindView(R.id.imvText)
    public ImageView imvText;
    @BindView(R.id.imvShape)
    public ImageView imvShape;

    @BindView(R.id.tvDraw)
    public TextView tvDraw;
    @BindView(R.id.tvEraser)
    public TextView tvEraser;
    @BindView(R.id.tvText)
    public TextView tvText;
    @BindView(R.id.tvShape)
    public TextView tvShape;

    @BindView(R.id.tvAmount)
    public TextView tvAmount;
    /**
     * Eraser size bar in the llSb panel; the eraser tab sets it from canvasDraw's eraser size as a
     * percent of 0..128.
     */
    @BindView(R.id.sbSize)
    public SeekBar sbSize;
    @BindView(R.id.tvAmountHardness)
    public TextView tvAmountHardness;
    @BindView(R.id.sbHardness)
    public SeekBar sbHardness;
    @BindView(R.id.tvSbTitle)
    public TextView tvSbTitle;
    /**
     * Panel with the eraser size and hardness bars; only the eraser tab makes it visible, the draw
     * and text tabs hide it, and the shape tab leaves it as it is.
     */
    @BindView(R.id.llSb)
    public LinearLayout llSb;
    @BindView(R.id.tvSbTitleHardness)
    public TextView tvSbTitleHardness;

    @BindView(R.id.ll_draw)
    public ConstraintLayout llDraw;
    @BindView(R.id.ll_erase)
    public ConstraintLayout llEraser;
    @BindView(R.id.ll_text)
    public ConstraintLayout llText;
    @BindView(R.id.ll_shape)
    public ConstraintLayout llShape;

    @BindView(R.id.rootImage)
    public RelativeLayout rootImage;
    /**
     * Handed to canvasDraw in setupViews as its maskUndo and maskRedo views.
     */
    @BindView(R.id.maskUndo)
    public View maskUndo;
    @BindView(R.id.maskRedo)
    public View maskRedo;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;

    @BindView(R.id.btnUndo)
    public ImageButton btnUndo;
    @BindView(R.id.btnRedo)
    public ImageButton btnRedo;
    @BindView(R.id.btnPreview)
    public ImageButton btnPreview;
    @BindView(R.id.btnDone)
    public ImageButton btnDone;

    /**
     * Linear map from a 0..100 bar progress to [min, max]; for size with 10 and 128, progress 50
     * gives 50*118/100+10 = 69. When min is above max the map runs downward: with 1 and 0.3,
     * progress 0 gives 1 and progress 100 gives 0.3.
     */
    public float mapProgressToValue(int progress, float min, float max) {
        return progress * (max - min) / 100f + min;
    }

    /**
     * Hidden at the end of setupViews; nothing else in this class shows it.
     */
    @BindView(R.id.circleSizePaint)
    public CircleSizePaint circleSizePaint;
    /**
     * shapeBitmap is the tinted, full-alpha shape shown in the shape dialog's preview, replaced on
     * each shape, mode or color change and handed to canvasDraw on SET. sourceBitmap is the image
     * being edited and must be assigned before setupViews runs.
     */
    public Bitmap shapeBitmap, sourceBitmap;
    /**
     * Names of the subfolders of assets/draw, one per brush; it stays null if the listing fails,
     * and loadBitmapBrush indexes into it.
     */
    public String[] listFolder;
    /**
     * 70 dp and 100 dp converted to pixels; the brush preview strip is six widths wide and one
     * height tall.
     */
    public int previewHeight, previewWidth;
    /**
     * Taken in onCreate; setupViews reads display metrics from it.
     */
    public FragmentActivity hostActivity;
    public int screenHeight, screenWidth;
    public DisplayMetrics displayMetrics;
    /**
     * canvasDraw paints on the edited image; brushPreview is a non-touch DrawingView on a blank
     * strip, built anew each time the brush dialog opens and used only to stage settings.
     */
    public DrawingView canvasDraw, brushPreview;
    /**
     * File names under shape/stroke, also looked up under shape/fill, so each shape needs a file
     * of the same name in both folders; null if the listing fails.
     */
    public List<String> assetNamesShape;
    /**
     * Extra height taken off the canvas area in setupViews; it is read only there, so a change
     * made after setup has no effect.
     */
    public int bottomMargin = 0;
    /**
     * Shape picked in the open shape dialog; reset from canvasDraw's index whenever the dialog
     * opens and written back to canvasDraw only on SET.
     */
    public int selectedShapeIndex = 0;
    /**
     * Pattern 0.##### prints up to five decimals and drops trailing zeros, so 69.0 shows as 69 and
     * 99.3 as 99.3.
     */
    public DecimalFormat decimalFormat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_image;
    }

    /**
     * Inverse of mapProgressToValue: where value lies in [min, max] on a 0..100 scale. Opacity 128
     * in 0..255 gives 12800/255 = 50.19, which callers cut to 50 with an int cast. With min above
     * max it runs downward, so size jitter 0.65 in 1..0.3 gives (-0.35*100)/(-0.7) = 50. Equal min
     * and max give an infinite or NaN float.
     */
    public float toPercent(float value, float min, float max) {
        return ((value - min) * 100f) / (max - min);
    }

    /**
     * Nothing runs after layout; all setup is in setupViews.
     */
    @Override
    public void onLayoutReady() {
    }

    @Override
    public void setupViews() {
        // Created here instead of at declaration; loadBitmapBrush below clears and fills it.
        listBrushBitmap = new ArrayList<>();
        decimalFormat = new DecimalFormat("0.#####");
        // Needs hostActivity, which onCreate assigns.
        displayMetrics = hostActivity.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // At a density of 2 these come to 140 px high and 200 px wide.
        previewHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 70, displayMetrics);

        previewWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
        listPathBrush = new ArrayList<>();
        // Done saves only while the activity is alive: it pushes canvasDraw's result bitmap to the
        // editor history, then pops this fragment. The cast means the host must be an
        // EditActivity.
        btnDone.setOnClickListener(v -> {
            if (EditorUtils.isActivityAlive(getActivity())) {
                ((EditActivity) getActivity()).pushHistory(canvasDraw.getResultBitmap());
                getActivity().getSupportFragmentManager().popBackStack();
            } else
                Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
        });

        // Undo and redo are delegated to canvasDraw, which receives maskUndo and maskRedo further
        // down.
        btnUndo.setOnClickListener(v -> {
            canvasDraw.undo();
        });
        btnRedo.setOnClickListener(v -> {
            canvasDraw.redo();
        });

        // A tap on draw while another tool is active only selects draw; a tap while draw is
        // already active opens the brush dialog. The eraser bars are hidden either way.
        llDraw.setOnClickListener(v -> {
            llSb.setVisibility(View.INVISIBLE);
            if (currentTool == 22) {
                showBrushDialog();
            } else {
                selectDrawTool();
            }
        });

        // Eraser clears the shape and text flags, shows the bars and loads them from canvasDraw's
        // eraser state. Size uses 0..128, so a 64 px eraser gives progress 50; hardness uses
        // 0..100, so its progress equals its value.
        llEraser.setOnClickListener(v -> {
            currentTool = 21;
            canvasDraw.setErasering(true);
            canvasDraw.setIsShape(false);
            canvasDraw.setTexting(false);
            llSb.setVisibility(View.VISIBLE);
            resetToolIcons();
            imvEraser.setImageResource(R.drawable.ic_eraser_active);
            tvEraser.setTextColor(getResources().getColor(R.color.editor_selected_item));
            sbSize.setProgress((int) toPercent(canvasDraw.getSizeEraser(), 0, 128));
            tvAmount.setText((int) canvasDraw.getSizeEraser() + " px");
            sbHardness.setProgress((int) toPercent(canvasDraw.getHardnessEraser(), 0, 100));
            tvAmountHardness.setText(canvasDraw.getHardnessEraser() + " %");
        });

        // Text hides the eraser bars and opens the text panel; it leaves canvasDraw's eraser and
        // shape flags unchanged.
        llText.setOnClickListener(v -> {
            currentTool = 32;
            llSb.setVisibility(View.INVISIBLE);
            resetToolIcons();
            imvText.setImageResource(R.drawable.ic_text_active);
            tvText.setTextColor(getResources().getColor(R.color.editor_selected_item));

            showTextTool();
        });
        // Shape opens the dialog first and then switches canvasDraw to shape mode. The dialog does
        // not block, so the flags are set while it is on screen, and the tab stays highlighted
        // even if the dialog is cancelled.
        llShape.setOnClickListener(v -> {
            currentTool = 442;
            resetToolIcons();
            showShapeDialog();
            canvasDraw.setErasering(false);
            canvasDraw.setTexting(false);
            canvasDraw.setIsShape(true);
            imvShape.setImageResource(R.drawable.ic_shape_selected);
            tvShape.setTextColor(getResources().getColor(R.color.editor_selected_item));
        });
        // Because these listeners are attached here, the setProgress calls made on each eraser tab
        // tap reach them as well, with fromUser false.
        sbSize.setOnSeekBarChangeListener(new EraserSizeListener(this));
        sbHardness.setOnSeekBarChangeListener(new EraserHardnessListener(this));

        // Each brush is a folder under assets/draw, and the first file listed in it becomes its
        // thumbnail. An empty folder throws at list[0]; an IOException ends the loop and keeps the
        // paths gathered so far.
        listPathBrush.clear();
        try {
            listFolder = getContext().getAssets().list("draw");
            for (int i = 0; i < listFolder.length; i++) {
                String path = "draw/" + listFolder[i];
                String[] list = getContext().getAssets().list(path);
                listPathBrush.add(path + "/" + list[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shape names come only from shape/stroke; on an IOException assetNamesShape ends up null.
        List<String> strings = new ArrayList<>();
        try {
            String[] files = getContext().getAssets().list("shape/stroke");
            for (int i = 0; i < files.length; i++) {
                strings.add(files[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            strings = null;
        }
        assetNamesShape = strings;

        // The canvas area is the screen height less 106 dp and bottomMargin. The source is
        // fit-centered into screenWidth by that height, and the same matrix goes to both views so
        // that strokes line up with the image.
        float offset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 106, displayMetrics);
        int canvasHeight = (int) (screenHeight - offset) - bottomMargin;
        Matrix matrixCanvas = EditorUtils.fitCenterMatrix(sourceBitmap, screenWidth, canvasHeight);

        // The background view shows the source and ignores touch; touches reach canvasDraw, which
        // is added after it and so lies on top.
        CanvasView canvasView = new CanvasView(getContext(), sourceBitmap);
        canvasView.setMatrixRoot(matrixCanvas);
        canvasView.setTouchEnabled(false);

        canvasDraw = new DrawingView(getContext(), sourceBitmap);
        canvasDraw.maskUndo = maskUndo;
        canvasDraw.maskRedo = maskRedo;

        canvasDraw.setCanvasMatrix(matrixCanvas);

        // canvasDraw keeps a reference to the background view; rootImage draws its children in the
        // order they were added, so canvasView is underneath.
        canvasDraw.setViewBg(canvasView);
        rootImage.addView(canvasView);

        rootImage.addView(canvasDraw);

        // Loads brush 0 so that listBrushBitmap is filled before the small copies are made;
        // listFolder must be non-null here.
        loadBitmapBrush(0);
        // small copies of the brush textures
        List<Bitmap> smallBrushes = new ArrayList<>();
        // Unfiltered 10 by 10 copies; canvasDraw starts with these untinted stamps until SET in
        // the brush dialog replaces them.
        for (Bitmap bitmap : listBrushBitmap) {
            smallBrushes.add(Bitmap.createScaledBitmap(bitmap, 10, 10, false));
        }
        canvasDraw.setListBrush(smallBrushes);
        // The starting shape is the first stroke asset, untinted, and the shape index is set to 0
        // to match. A failed open is logged and leaves no shape bitmap set; an empty name list
        // throws here, since only IOException is caught.
        try {
            Bitmap bitmap = BitmapFactory
                    .decodeStream(getContext().getAssets().open("shape/stroke/" + assetNamesShape.get(0)));
            canvasDraw.setShapeBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        canvasDraw.setIndexShape(0);
        // Draw is the starting tool, matching currentTool's initial 22.
        imvDraw.setImageResource(R.drawable.ic_draw_active);
        tvDraw.setTextColor(getResources().getColor(R.color.editor_selected_item));
        // Holding the button turns canvasDraw's preview mode on until the finger lifts. Returning
        // true consumes every event, so the button never gets a click; ACTION_CANCEL falls to
        // default and leaves preview mode as it was.
        btnPreview.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    canvasDraw.setModePreview(true);
                    break;
                case MotionEvent.ACTION_UP:
                    canvasDraw.setModePreview(false);
                    break;
                default:
                    break;
            }
            return true;
        });
        circleSizePaint.setShow(false);
    }

    /**
     * Reuses the text panel the activity holds under the tag textDrawFragment, or makes a new one,
     * and shows it. syncTextPanel runs 200 ms later and writes straight into the panel's views, so
     * the delay gives the fragment transaction time to attach them.
     */
    public final void showTextTool() {
        EditActivity editActivity = (EditActivity) getActivity();
        editActivity.textDrawFragment = (TextEditFragment) editActivity.getSupportFragmentManager()
                .findFragmentByTag("textDrawFragment");
        if (editActivity.textDrawFragment == null) {
            editActivity.textDrawFragment = new TextEditFragment();
        }
        editActivity.showFragment(editActivity.textDrawFragment, "textDrawFragment");
        new Handler().postDelayed(() -> {
            syncTextPanel();
        }, 200);
    }

    /**
     * Builds a new dialog and a new brushPreview on every open. Nothing in the dialog changes
     * canvasDraw until SET runs onBrushSettingsSaved; CANCEL drops the staged settings, but a
     * brush tapped in the dialog has already reloaded listBrushBitmap.
     */
    public final void showBrushDialog() {
        builder = new AlertDialog.Builder(getContext());
        View vBrushSetting = LayoutInflater
                .from(getContext()).inflate(R.layout.brush_dialog, null, false);
        builder.setView(vBrushSetting);
        // Not cancelable, so back and outside taps do nothing and only SET or CANCEL close it.
        builder.setCancelable(false);
        builder.setNegativeButton("CANCEL", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setPositiveButton("SET", this::onBrushSettingsSaved);
        Dialog dialog = builder.create();
        ImageButton btnSettingBrush =
                vBrushSetting.findViewById(R.id.btnSettingBrush);
        RecyclerView rePaint = vBrushSetting.findViewById(R.id.rePaint);
        TextView tvDetailsSize = vBrushSetting.findViewById(R.id.tvDetailsSize);
        ImageButton decreaseSize = vBrushSetting.findViewById(R.id.decreaseSize);

        ImageButton increaseSize = vBrushSetting.findViewById(R.id.increaseSize);
        SeekBar sbSize = vBrushSetting.findViewById(R.id.sbSize);

        ImageButton decreaseOpacity = vBrushSetting.findViewById(R.id.decreaseOpacity);
        ImageButton increaseOpacity = vBrushSetting.findViewById(R.id.increaseOpacity);
        SeekBar sbOpacity = vBrushSetting.findViewById(R.id.sbOpacity);
        TextView tvDetailsOpacity = vBrushSetting.findViewById(R.id.tvDetailsOpacity);
        RelativeLayout vPreview = vBrushSetting.findViewById(R.id.imvPreviewBrush);

        LinearLayout llSetting = vBrushSetting.findViewById(R.id.llSetting);

        ImageButton decreaseSpacing = vBrushSetting.findViewById(R.id.decreaseSpacing);
        ImageButton increaseSpacing = vBrushSetting.findViewById(R.id.increaseSpacing);
        SeekBar sbSpacing = vBrushSetting.findViewById(R.id.sbSpacing);
        TextView tvDetailsSpacing = vBrushSetting.findViewById(R.id.tvDetailsSpacing);

        ImageButton decreaseSizeJitter = vBrushSetting.findViewById(R.id.decreaseSizeJitter);
        ImageButton increaseSizeJitter = vBrushSetting.findViewById(R.id.increaseSizeJitter);
        SeekBar sbSizeJitter = vBrushSetting.findViewById(R.id.sbSizeJitter);
        TextView tvDetailsSizeJitter = vBrushSetting.findViewById(R.id.tvDetailsSizeJitter);

        ImageButton decreaseAngle = vBrushSetting.findViewById(R.id.decreaseAngle);
        ImageButton increaseAngle = vBrushSetting.findViewById(R.id.increaseAngle);
        SeekBar sbAngle = vBrushSetting.findViewById(R.id.sbAngle);
        TextView tvDetailsAngle = vBrushSetting.findViewById(R.id.tvDetailsAngle);

        ImageButton decreaseAngleJitter = vBrushSetting.findViewById(R.id.decreaseAngleJitter);
        ImageButton increaseAngleJitter = vBrushSetting.findViewById(R.id.increaseAngleJitter);
        SeekBar sbAngleJitter = vBrushSetting.findViewById(R.id.sbAngleJitter);
        TextView tvDetailsAngleJitter = vBrushSetting.findViewById(R.id.tvDetailsAngleJitter);

        ImageButton btnColor = vBrushSetting.findViewById(R.id.btnColor);

        TextView tvSet = vBrushSetting.findViewById(R.id.tvSet);
        TextView tvCancel = vBrushSetting.findViewById(R.id.tvCancel);
        // A picked color goes only to brushPreview and rebuilds its stamps at the preview's
        // current size; canvasDraw receives it on SET.
        btnColor.setOnClickListener(view -> showColorPicker(color -> {
            btnColor.setBackgroundColor(color);
            brushPreview.setColorBrush(color);
            brushPreview.refresh();
            brushPreview.setColorBrush(color);
            brushPreview.setListBrush(createBitmaps(brushPreview.getSizeBrush(), color));
            brushPreview.invalidate();
        }));

        // The preview strip is six times 100 dp wide by 70 dp high, for example 1200 by 140 px at
        // a density of 2. The path is a straight line across its vertical middle, drawn in full
        // with touch disabled.
        Bitmap b = Bitmap.createBitmap(previewWidth * 6, previewHeight, Bitmap.Config.ARGB_8888);
        brushPreview = new DrawingView(getContext(), b);
        brushPreview.setDrawFullPoint(true);
        brushPreview.setCanTouch(false);
        Path path = new Path();
        path.moveTo(0, b.getHeight() / 2);
        path.lineTo(b.getWidth(), b.getHeight() / 2);
        brushPreview.setPath(path);
        btnColor.setBackgroundColor(canvasDraw.getColorBrush());
        // Deferred 200 ms on the preview view. It then replaces the stamps set synchronously below
        // with stamps tinted in canvasDraw's color at canvasDraw's size.
        brushPreview.postDelayed(() -> {
            brushPreview.refresh();
            brushPreview.setColorBrush(canvasDraw.getColorBrush());
            brushPreview.setListBrush(createBitmaps(canvasDraw.getSizeBrush(), canvasDraw.getColorBrush()));
            brushPreview.invalidate();
        }, 200);
        vPreview.addView(brushPreview);

        // Thumbnails come from listPathBrush; a tap reloads the textures through onBrushSelected.
        BrushDialogAdapter brushDialogAdapter = new BrushDialogAdapter(listPathBrush);
        brushDialogAdapter.onItemSelectedCallback = index -> onBrushSelected(brushDialogAdapter, index);
        // The highlight starts on the brush whose textures are loaded.
        brushDialogAdapter.setSelectedIndex(selectedBrushIndex);

        // The plus and minus buttons step the bar by 2 and stop at 0 or 100. The resulting change
        // reaches the bar listener attached below, which updates brushPreview.
        decreaseSize.setOnClickListener(view -> {
            int progress = sbSize.getProgress();
            if (progress == 0) {
                return;
            }
            sbSize.setProgress(progress - 2);
        });

        increaseSize.setOnClickListener(view -> {
            int progress = sbSize.getProgress();
            if (progress == 100) {
                return;
            }
            sbSize.setProgress(progress + 2);
        });
        brushPreview.setListBrush(canvasDraw.getListBrush());
        // Size spans 10..128 px, so a 69 px brush gives (59*100)/118 = 50.
        sbSize.setProgress((int) toPercent(canvasDraw.getSizeBrush(), 10, 128));
        tvDetailsSize.setText(decimalFormat.format((double) canvasDraw.getSizeBrush()) + " px");
        decreaseOpacity.setOnClickListener(view -> {
            int progress = sbOpacity.getProgress();
            if (progress == 0) {
                return;
            }
            sbOpacity.setProgress(progress - 2);
        });

        increaseOpacity.setOnClickListener(view -> {
            int progress = sbOpacity.getProgress();
            if (progress == 100) {
                return;
            }
            sbOpacity.setProgress(progress + 2);
        });
        // Opacity is kept as 0..255 in both views but shown as the bar percent, so 255 gives
        // progress 100 and a label of 100 %.
        brushPreview.setOpacityBrush(canvasDraw.getOpacityBrush());// set opacity cho brush
        int opacityProgress = (int) toPercent(canvasDraw.getOpacityBrush(), 0, 255);
        sbOpacity.setProgress(opacityProgress);
        tvDetailsOpacity.setText(decimalFormat.format((double) opacityProgress) + " %");

        decreaseSpacing.setOnClickListener(view -> {
            int progress = sbSpacing.getProgress();
            if (progress == 0) {
                return;
            }
            sbSpacing.setProgress(progress - 2);
        });

        increaseSpacing.setOnClickListener(view -> {
            int progress = sbSpacing.getProgress();
            if (progress == 100) {
                return;
            }
            sbSpacing.setProgress(progress + 2);
        });
        // Spacing spans 10..200 %. The preview gets the bar value mapped back, so the int cut can
        // shift it: 100 gives progress 47, and 47 maps back to 99.3.
        int progressSpacing = (int) toPercent(canvasDraw.getPercentSpacing(), 10, 200);
        sbSpacing.setProgress(progressSpacing);

        float valueSpacing = mapProgressToValue(progressSpacing, 10, 200);
        brushPreview.setPercentSpacing(valueSpacing);// set Spacing cho brush
        // The label shows canvasDraw's exact value, so it can read 100 % while the preview holds
        // 99.3.
        tvDetailsSpacing.setText(decimalFormat.format(canvasDraw.getPercentSpacing()) + " %");

        decreaseSizeJitter.setOnClickListener(view -> {
            int progress = sbSizeJitter.getProgress();
            if (progress == 0) {
                return;
            }
            sbSizeJitter.setProgress(progress - 2);
        });

        increaseSizeJitter.setOnClickListener(view -> {
            int progress = sbSizeJitter.getProgress();
            if (progress == 100) {
                return;
            }
            sbSizeJitter.setProgress(progress + 2);
        });
        // The size jitter range runs from 1 at progress 0 down to 0.3 at progress 100, and the
        // label shows the progress, so 0.65 reads 50 %.
        brushPreview.setRangeSizeJitter(canvasDraw.getRangeSizeJitter());
        int progressSizeJitter = (int) toPercent(canvasDraw.getRangeSizeJitter(), 1f, 0.3f);
        sbSizeJitter.setProgress(progressSizeJitter);
        tvDetailsSizeJitter.setText(decimalFormat.format((double) progressSizeJitter) + " %");

        decreaseAngle.setOnClickListener(view -> {
            int progress = sbAngle.getProgress();
            if (progress == 0) {
                return;
            }
            sbAngle.setProgress(progress - 2);
        });

        increaseAngle.setOnClickListener(view -> {
            int progress = sbAngle.getProgress();
            if (progress == 100) {
                return;
            }
            sbAngle.setProgress(progress + 2);
        });
        brushPreview.setAngle(canvasDraw.getAngle());
        // Angle spans 0..360 degrees, so 90 gives progress 25.
        sbAngle.setProgress((int) toPercent(canvasDraw.getAngle(), 0, 360));
        tvDetailsAngle.setText(decimalFormat.format(canvasDraw.getAngle()) + "°");

        decreaseAngleJitter.setOnClickListener(view -> {
            int progress = sbAngleJitter.getProgress();
            if (progress == 0) {
                return;
            }
            sbAngleJitter.setProgress(progress - 2);
        });

        increaseAngleJitter.setOnClickListener(view -> {
            int progress = sbAngleJitter.getProgress();
            if (progress == 100) {
                return;
            }
            sbAngleJitter.setProgress(progress + 2);
        });

        brushPreview.setAngleJitter(canvasDraw.getAngleJitter());
        // Angle jitter spans 0..180 degrees, so 45 gives progress 25.
        sbAngleJitter.setProgress((int) toPercent(canvasDraw.getAngleJitter(), 0, 180));
        tvDetailsAngleJitter
                .setText(decimalFormat.format((double) canvasDraw.getAngleJitter()) + "°");

        // These listeners are attached only after every bar has its starting progress. The
        // setProgress calls above therefore do not fire them, and the starting values are written
        // to brushPreview directly.
        sbSpacing.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = (int) mapProgressToValue(progress, 10, 200);
                brushPreview.refresh();
                brushPreview.setPercentSpacing(value);
                tvDetailsSpacing.setText(value + " %");
            }
        });

        // The label shows the progress while brushPreview gets the float in 1..0.3; progress 20
        // gives 20*(-0.7)/100+1 = 0.86.
        sbSizeJitter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvDetailsSizeJitter.setText(progress + " %");
                brushPreview.refresh();
                float value = mapProgressToValue(progress, 1f, 0.3f);
                brushPreview.setRangeSizeJitter(value);//set size jitter
            }
        });

        sbAngle.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = (int) mapProgressToValue(progress, 0, 360);
                brushPreview.refresh();
                brushPreview.setAngle(value);//set Angle
                tvDetailsAngle.setText(value + "°");
            }
        });

        sbAngleJitter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = (int) mapProgressToValue(progress, 0, 180);
                brushPreview.refresh();
                brushPreview.setAngleJitter(value);//set AngleJitter
                tvDetailsAngleJitter.setText(value + "°");
            }
        });

        // Size reaches brushPreview only through the size of new stamp bitmaps built in its
        // current color; progress 50 builds 69 by 69 px stamps.
        sbSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = (int) mapProgressToValue(progress, 10, 128);
                brushPreview.refresh();
                tvDetailsSize.setText(value + "px");
                brushPreview.setListBrush(createBitmaps(value, brushPreview.getColorBrush()));//set size cho brush
                brushPreview.refresh();
                brushPreview.invalidate();
            }
        });

        sbOpacity.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // brushPreview gets 0..255, but the label shows the bar percent.
                int value = (int) mapProgressToValue(progress, 0, 255);
                brushPreview.refresh();
                brushPreview.setOpacityBrush(value);//set Opacity
                tvDetailsOpacity.setText(progress + " %");
            }
        });

        // Toggles the advanced settings panel and swaps the icon: the back icon while the panel is
        // shown, the settings icon while it is hidden.
        btnSettingBrush.setOnClickListener(view -> {
            int res = R.drawable.ic_setting_brush;
            if (llSetting.getVisibility() == View.VISIBLE) {
                llSetting.setVisibility(View.INVISIBLE);
            } else {
                llSetting.setVisibility(View.VISIBLE);
                res = R.drawable.ic_back_setting;
            }
            btnSettingBrush.setImageResource(res);
        });

        // Thumbnails are laid out three rows high and scroll sideways.
        rePaint.setLayoutManager(
                new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false));
        rePaint.setAdapter(brushDialogAdapter);

        dialog.show();
    }

    /**
     * Opens a flower-wheel picker that always starts at white, whatever the current color. Only OK
     * forwards the pick to the listener; live selection and Cancel do nothing.
     */
    public final void showColorPicker(ColorPickListener colorPickListener) {
        Context context = getContext();
        ColorPickerDialogBuilder colorPickerDialog = ColorPickerDialogBuilder.with(context);
        colorPickerDialog.setTitle("Color Picker"); // title
        colorPickerDialog.initialColor(Color.WHITE); // default color
        colorPickerDialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        colorPickerDialog.density(12);
        OnColorSelectedListener colorSelectedListener = color -> {
        };
        colorPickerDialog.setOnColorSelectedListener(colorSelectedListener);
        ColorPickerClickListener okColorPickerListener = (dialog, selectedColor, allColors) -> {
            colorPickListener.onColorPicked(selectedColor);
        };
        colorPickerDialog.setPositiveButton("OK", okColorPickerListener);
        DialogInterface.OnClickListener cancelListener = (dialog, id) -> {
        };
        colorPickerDialog.setNegativeButton("Cancel", cancelListener);
        colorPickerDialog.build().show();
    }

    /**
     * Moves the adapter highlight by notifying the old and new rows, then reloads the shape from
     * the fill or stroke folder chosen by rbStroke, tints it in canvasDraw's shape color and
     * previews it at canvasDraw's shape opacity. Any failure, such as a missing asset, is logged
     * and leaves selectedShapeIndex as it was.
     */
    public void onShapeSelected(BrushDialogAdapter brushDialogAdapter, RadioButton rbStroke,
                                ImageView imvPreview, int index) {
        try {
            brushDialogAdapter.previousIndex = brushDialogAdapter.selectedIndex;
            brushDialogAdapter.selectedIndex = index;
            brushDialogAdapter.notifyItemChanged(brushDialogAdapter.previousIndex);
            brushDialogAdapter.notifyItemChanged(brushDialogAdapter.selectedIndex);

            shapeBitmap = loadShapeBitmap(assetNamesShape.get(index), rbStroke.isChecked(), canvasDraw.getColorShape());
            imvPreview.setImageBitmap(applyOpacity(shapeBitmap, canvasDraw.getOpacityShape()));
            selectedShapeIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the highlight, records the index and reloads listBrushBitmap from that folder, then
     * rebuilds brushPreview's stamps at its current size and color. canvasDraw keeps its old
     * stamps until SET rebuilds them from these new textures.
     */
    public void onBrushSelected(BrushDialogAdapter brushDialogAdapter, int index) {
        brushDialogAdapter.previousIndex = brushDialogAdapter.selectedIndex;
        brushDialogAdapter.selectedIndex = index;
        brushDialogAdapter.notifyItemChanged(brushDialogAdapter.previousIndex);
        brushDialogAdapter.notifyItemChanged(brushDialogAdapter.selectedIndex);

        selectedBrushIndex = index;
        loadBitmapBrush(index);
        brushPreview.refresh();
        brushPreview.setListBrush(createBitmaps(brushPreview.getSizeBrush(), brushPreview.getColorBrush()));
        brushPreview.invalidate();
    }

    /**
     * Resets canvasDraw.brushState, then copies each staged setting from brushPreview. The stamps
     * are rebuilt from listBrushBitmap at the preview's size and color, so they use the textures
     * of the last brush tapped.
     */
    public void onBrushSettingsSaved(DialogInterface dialogInterface, int i) {
        canvasDraw.brushState.reset();
        canvasDraw.setListBrush(createBitmaps(brushPreview.getSizeBrush(), brushPreview.getColorBrush()));
        canvasDraw.setOpacityBrush(brushPreview.getOpacityBrush());
        canvasDraw.setPercentSpacing(brushPreview.getPercentSpacing());
        canvasDraw.setRangeSizeJitter(brushPreview.getRangeSizeJitter());
        canvasDraw.setAngle(brushPreview.getAngle());
        canvasDraw.setAngleJitter(brushPreview.getAngleJitter());
        canvasDraw.setColorBrush(brushPreview.getColorBrush());
        dialogInterface.dismiss();
    }

    /**
     * Draws the bitmap into a new one of the same size and config, with the paint's alpha set to
     * opacity cut to an int. Alpha runs 0..255, so 128 draws the shape at about half strength; the
     * input bitmap is not drawn on.
     */
    public final Bitmap applyOpacity(Bitmap bitmap, float opacity) {
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAlpha((int) opacity);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Fills the whole area with the color, then DST_IN keeps that fill only where the original has
     * alpha, scaled by it. An opaque pixel becomes the color, a transparent one stays clear, and
     * the original's own colors are dropped.
     */
    public final Bitmap tintBitmap(Bitmap original, int color) {
        // Tạo bitmap kết quả với kích thước và cấu hình giống bitmap gốc
        Bitmap tintedBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        Canvas canvas = new Canvas(tintedBitmap);

        // Tạo vùng vẽ cho bitmap
        Rect rect = new Rect(0, 0, original.getWidth(), original.getHeight());

        // Tạo Paint với màu tint
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        // Vẽ màu tint lên canvas
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRect(rect, paint);

        // Kết hợp bitmap gốc với màu tint bằng PorterDuff.Mode.DST_IN
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(original, 0, 0, paint);

        return tintedBitmap;
    }

    /**
     * Builds the shape dialog on every open. Opacity, color and fill or stroke choices go straight
     * to canvasDraw, while the shape bitmap and index are handed over only on SET, so CANCEL keeps
     * those settings but not the picked shape.
     */
    public final void showShapeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_shape, null);

        builder.setView(dialogView);
        builder.setCancelable(false);

        // Ánh xạ Radiobutton
        RadioButton rbFill = dialogView.findViewById(R.id.radioFill);
        RadioButton rbStroke = dialogView.findViewById(R.id.radioStroke);
        // The radio buttons start from canvasDraw's stroke flag.
        if (canvasDraw.getIsStroke()) {
            rbStroke.setChecked(true);
            rbFill.setChecked(false);
        } else {
            rbStroke.setChecked(false);
            rbFill.setChecked(true);
        }

        // Ánh xạ tiêu đề
        TextView tvFill = dialogView.findViewById(R.id.tvFill);
        TextView tvStroke = dialogView.findViewById(R.id.tvStroke);
        TextView tvSet = dialogView.findViewById(R.id.tvSet);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);

        // Ánh xạ imv
        ImageView imvPreview = dialogView.findViewById(R.id.imvPreview);
        SeekBar sbOpacity = dialogView.findViewById(R.id.sbOpacity);
        TextView tvDetailsOpacity = dialogView.findViewById(R.id.tvDetailsOpacity);
        ImageButton increaseOpacity = dialogView.findViewById(R.id.increaseOpacity);
        ImageButton decreaseOpacity = dialogView.findViewById(R.id.decreaseOpacity);

        ImageButton btnColor = dialogView.findViewById(R.id.btnColor);
        btnColor.setBackgroundColor(canvasDraw.getColorShape());

        RecyclerView rePaint = dialogView.findViewById(R.id.rePaint);

        // Tạo adapter cho danh sách hình dạng
        List<String> listPath = new ArrayList<>();
        // Thumbnails always show the stroke versions, whatever fill or stroke is chosen.
        for (String name : assetNamesShape) {
            listPath.add("shape/stroke/" + name);
        }

        BrushDialogAdapter brushDialogAdapter = new BrushDialogAdapter(listPath);

        // Đăng ký lắng nghe sự kiện và xử lý dữ liệu
        brushDialogAdapter.onItemSelectedCallback =
                index -> onShapeSelected(brushDialogAdapter, rbStroke, imvPreview, index);
        // The preview opens on canvasDraw's current shape index and mode; a pick left by CANCEL
        // is dropped.
        selectedShapeIndex = canvasDraw.getIndexShape();
        shapeBitmap = loadShapeBitmap(assetNamesShape.get(canvasDraw.getIndexShape()), rbStroke.isChecked(), canvasDraw.getColorShape());
        imvPreview.setImageBitmap(applyOpacity(shapeBitmap, canvasDraw.getOpacityShape()));
        brushDialogAdapter.setSelectedIndex(canvasDraw.getIndexShape());

        // LayoutManager và setAdapter cho rePaint
        rePaint.setLayoutManager(
                new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false));
        rePaint.setAdapter(brushDialogAdapter);

        // set opacity
        int opacityProgress = (int) toPercent(canvasDraw.getOpacityShape(), 0, 255);
        // Shape opacity 0..255 is shown as a percent, so 255 reads 100 %.
        sbOpacity.setProgress(opacityProgress);
        tvDetailsOpacity.setText((int) toPercent(canvasDraw.getOpacityShape(), 0, 255) + " %");
        // Attached after the initial progress is set, so opening the dialog writes nothing back.
        // Each move stores the opacity on canvasDraw and renders the preview from shapeBitmap,
        // which itself stays at full alpha.
        sbOpacity.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = (int) mapProgressToValue(progress, 0, 255);
                canvasDraw.setOpacityShape(value);
                tvDetailsOpacity.setText(progress + " %");
                // set opacity cho bitmap ở preview
                imvPreview.setImageBitmap(applyOpacity(shapeBitmap, value));
            }
        });

        // The picked color goes to canvasDraw at once. DST_IN keeps only the alpha of its source,
        // so tinting the already tinted shapeBitmap with an opaque color gives the same shape in
        // the new color.
        btnColor.setOnClickListener(view -> {
            showColorPicker(new ColorPickListener() {
                @Override
                public void onColorPicked(int color) {
                    btnColor.setBackgroundColor(color);
                    canvasDraw.setColorShape(color);
                    shapeBitmap = tintBitmap(shapeBitmap, color);

                    imvPreview.setImageBitmap(applyOpacity(shapeBitmap, canvasDraw.getOpacityShape()));// hiển thị hình dạng đã set opacity lên preview
                }
            });
        });
        // The opacity buttons step the bar by 2 within 0..100, and the bar listener then updates
        // canvasDraw and the preview.
        increaseOpacity.setOnClickListener(view -> {
            int progress = sbOpacity.getProgress();
            if (progress == 100) {
                return;
            }
            sbOpacity.setProgress(progress + 2);
        });

        decreaseOpacity.setOnClickListener(view -> {
            int progress = sbOpacity.getProgress();
            if (progress == 0) {
                return;
            }
            sbOpacity.setProgress(progress - 2);
        });

        // Xử lý sự kiện nhấp vào tiêu đề
        tvFill.setOnClickListener(v -> {
            // The labels and radio buttons each set a single choice by hand, reload the current
            // shape from the matching folder and store the stroke flag on canvasDraw at once.
            rbFill.setChecked(true);
            rbStroke.setChecked(false);
            shapeBitmap = loadShapeBitmap(assetNamesShape.get(selectedShapeIndex), rbStroke.isChecked(), canvasDraw.getColorShape());
            imvPreview.setImageBitmap(applyOpacity(shapeBitmap, canvasDraw.getOpacityShape()));
            canvasDraw.setIsStrokeShape(rbStroke.isChecked());
        });

        tvStroke.setOnClickListener(v -> {
            rbStroke.setChecked(true);
            rbFill.setChecked(false);
            shapeBitmap = loadShapeBitmap(assetNamesShape.get(selectedShapeIndex), rbStroke.isChecked(), canvasDraw.getColorShape());
            imvPreview.setImageBitmap(applyOpacity(shapeBitmap, canvasDraw.getOpacityShape()));
            canvasDraw.setIsStrokeShape(rbStroke.isChecked());
        });

        rbFill.setOnClickListener(v -> {
            rbStroke.setChecked(false);
            shapeBitmap = loadShapeBitmap(assetNamesShape.get(selectedShapeIndex), rbStroke.isChecked(), canvasDraw.getColorShape());
            imvPreview.setImageBitmap(applyOpacity(shapeBitmap, canvasDraw.getOpacityShape()));
            canvasDraw.setIsStrokeShape(rbStroke.isChecked());
        });

        rbStroke.setOnClickListener(v -> {
            rbFill.setChecked(false);
            shapeBitmap = loadShapeBitmap(assetNamesShape.get(selectedShapeIndex), rbStroke.isChecked(), canvasDraw.getColorShape());

            Bitmap previewBitmap = applyOpacity(shapeBitmap, canvasDraw.getOpacityShape());
            imvPreview.setImageBitmap(previewBitmap);
            canvasDraw.setIsStrokeShape(rbStroke.isChecked());
        });

        // Thiết lập sự kiện cho nút Cancel và OK
        builder.setNegativeButton("CANCEL", (dialog, which) -> {
            dialog.dismiss();
        }).setPositiveButton("SET", (dialog, which) -> {
            canvasDraw.setShapeBitmap(shapeBitmap);
            canvasDraw.setIndexShape(selectedShapeIndex);
            dialog.dismiss();
        });
        // Hiển thị Dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads the shape by one name from shape/stroke or shape/fill and tints it. If the open fails
     * the bitmap stays null, and tintBitmap then throws a NullPointerException: onShapeSelected
     * catches it, while the dialog's other calls let it propagate.
     */
    public final Bitmap loadShapeBitmap(String assetName, boolean isStroke, int color) {
        Bitmap bitmap = null;
        try {
            if (isStroke) {
                try (InputStream in = getContext().getAssets().open("shape/stroke/" + assetName)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                try (InputStream in = getContext().getAssets().open("shape/fill/" + assetName)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Tô màu cho Bitmap
        return tintBitmap(bitmap, color);
    }

    /**
     * Copies canvasDraw's text settings into the text panel's views if that fragment exists, then
     * sets the bars from what the views report back. Stroke width maps 1..10 onto 0..100, so 5.5
     * px gives (4.5*100)/9 = 50; text size maps 1..128, so 64.5 px gives 50.
     */
    public void syncTextPanel() {
        TextEditFragment textDrawFragment = (TextEditFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("textDrawFragment");
        if (textDrawFragment != null) {
            String text = canvasDraw.getTextDraw();
            float textSize = canvasDraw.getSizeText();
            int bgColor = canvasDraw.getColorBgText();
            int strokeColor = canvasDraw.getColorStrokeText();
            float strokeWidth = canvasDraw.getStrokeWidth();
            Typeface font = canvasDraw.getFont();

            // Đồng bộ với các thành phần UI của TextEditFragment
            textDrawFragment.textInput.setText(text);
            textDrawFragment.textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textDrawFragment.textInput.setTextColor(bgColor);
            textDrawFragment.textInput.setStrokeColor(strokeColor);
            textDrawFragment.textInput.setTypeface(font);
            textDrawFragment.textInput.setStrokeWidth(strokeWidth);

            // Cập nhật các SeekBar và label
            textDrawFragment.backgroundView.setBackgroundColor(bgColor);
            textDrawFragment.strokeView.setBackgroundColor(strokeColor);
            textDrawFragment.strokeSeekBar.setProgress((int) ((textDrawFragment.textInput.getStrokeWidth() - 1) * 100 / 9));
            textDrawFragment.strokeLabel.setText(" Stroke: " + (int) textDrawFragment.textInput.getStrokeWidth() + " px");
            textDrawFragment.sizeSeekBar.setProgress((int) ((textDrawFragment.textInput.getTextSize() - 1) * 100 / 127));
            textDrawFragment.sizeLabel.setText("Font Size: " + (int) textDrawFragment.textInput.getTextSize() + " px");
        }
    }

    /**
     * Returns all four tabs to inactive icons and white labels; each caller then highlights its
     * own tab.
     */
    public final void resetToolIcons() {
        imvDraw.setImageResource(R.drawable.ic_draw);
        imvEraser.setImageResource(R.drawable.ic_eraser);
        imvText.setImageResource(R.drawable.ic_text);
        imvShape.setImageResource(R.drawable.ic_shape);

        tvDraw.setTextColor(Color.WHITE);
        tvEraser.setTextColor(Color.WHITE);
        tvText.setTextColor(Color.WHITE);
        tvShape.setTextColor(Color.WHITE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for setupViews, which reads display metrics through it.
        hostActivity = getActivity();
    }

    @Override
    public void onCancelClicked() {
    }

    /**
     * Back first closes a visible text panel through its cancel handler and keeps this screen
     * open; only otherwise does the base class handle it.
     */
    @Override
    public void onBackPressed() {
        TextEditFragment textDrawFragment = (TextEditFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("textDrawFragment");
        if (textDrawFragment != null && textDrawFragment.isVisible()) {
            textDrawFragment.onCancelClicked();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces listBrushBitmap with every file in draw/<folder>, in listing order. On an
     * IOException the list keeps whatever was read before the failure, possibly nothing; an index
     * past listFolder throws.
     */
    public final void loadBitmapBrush(int index) {
        listBrushBitmap.clear();
        try {
            String[] list = getContext().getAssets().list("draw/" + listFolder[index]);
            for (int i = 0; i < list.length; i++) {
                try (InputStream in = getContext().getAssets().open("draw/" + listFolder[index] + "/" + list[i])) {
                    listBrushBitmap.add(BitmapFactory.decodeStream(in));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the eraser, text and shape flags so that canvasDraw paints with the brush again.
     */
    public void selectDrawTool() {
        currentTool = 22;
        canvasDraw.setErasering(false);
        canvasDraw.setTexting(false);
        canvasDraw.setIsShape(false);
        resetToolIcons();
        imvDraw.setImageResource(R.drawable.ic_draw_active);
        tvDraw.setTextColor(getResources().getColor(R.color.editor_selected_item));
    }

    @Override
    public EditOptions getPresenter() {
        return null;
    }

    @Override
    public ActivityCallback getCallback() {
        return null;
    }

    // create list bitmap with color
    public final List<Bitmap> createBitmaps(int size, int color) {
        // Makes one size by size stamp per loaded texture: a solid square in the color, masked by
        // the texture's alpha through DST_IN, so texture colors are dropped. The xfermode is reset
        // before each square because the mask step leaves it set. An empty texture list gives an
        // empty result, and size 0 makes the bitmap calls throw.
        List<Bitmap> colorBrush = new ArrayList<>();

        Rect rect = new Rect(0, 0, size, size);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        for (Bitmap texture : listBrushBitmap) {
            Bitmap scaledTexture = Bitmap.createScaledBitmap(texture, size, size, false);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Vẽ màu bitmap lên canvas
            paint.setXfermode(null);
            canvas.drawRect(rect, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(scaledTexture, 0, 0, paint);

            colorBrush.add(bitmap);
        }
        return colorBrush;
    }

    /**
     * Callback for showColorPicker; it receives the color only when OK is pressed.
     */
    public interface ColorPickListener {

        void onColorPicked(int color);
    }
}
