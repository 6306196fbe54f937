/*
 * Builds the overlay editor screen: a canvas view shows a background chosen from the assets under
 * overlay2, sticker views placed in stickerContainer sit over it, and seek bars adjust the
 * selected sticker's opacity and blur. The small listener classes each keep this fragment and
 * write into its public fields, so currentSticker, eraserView and sourceBitmap act as shared
 * state. Opening the eraser puts an eraser view over the selected sticker, and finishEraser copies
 * its result back. Saving maps every sticker from screen space into the source bitmap's pixels and
 * hands the result to saveCallback.
 */
package app.sticker.overlay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import app.blur.editor.BlurFragment;
import app.model.SortableEntry;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;
import com.solvalor.newpiceditorrepo.ui.viewCustom.MenuConstrainLayout;

import common.utils.EditorUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OverlayFragment extends Fragment {

    /**
     * Eraser control panel; its visibility is how back decides whether the eraser is open.
     */
    public RelativeLayout stickerEditPanel;
    public SeekBar sizeSeek, hardnessSeek;
    /**
     * Brush preview that the size and hardness listeners show only while a thumb is held.
     */
    public CircleSizePaint circleSizePaint;

    public ImageButton redrawCutButton, zoomCutButton, eraserCutButton;
    public ImageButton eraserUndoButton, eraserRedoButton;
    public LinearLayout eraserLayout, redrawLayout, zoomLayout;

    public RelativeLayout stickerContainer;

    public LinearLayout layoutContainer;
    /**
     * Draws the background bitmap through its own matrix; saveImage reads that matrix to undo the
     * screen fit.
     */
    public MatrixCanvasView canvasView;
    public RelativeLayout extendsBackgroundPanel;
    public ImageButton backButton, saveButton;

    public SeekBar opacitySeek, blurSeek;
    public ImageButton backEraserButton, stickerDoneButton;

    public RecyclerView backgroundRecycler;
    /**
     * Thumbnail list of overlay backgrounds; FrameSelectListener updates its selection fields.
     */
    public OverlayAdapter frameAdapter;
    public Context context;

    public LinearLayout adjustPanel;

    /**
     * Full screen pixel size, used as the fitting area for the background.
     */
    public int canvasWidth, canvasHeight;
    public Bitmap sourceBitmap, savedBitmap, tempBitmap;

    /**
     * Receives the finished bitmap and undo-state changes; it is not assigned in this class, so
     * the host must set it before save or back is used.
     */
    public BlurFragment.BlurListener saveCallback;
    /**
     * Set in onCreateView; hasStickerListener treats its presence as the sign that the view has
     * been built.
     */
    public StickerView.OnStickerDeselectListener stickerListener;
    public MenuConstrainLayout photoMenu, backgroundMenu, adjustMenu, eraserMenu;

    /**
     * Created anew each time the eraser menu opens and removed again in finishEraser.
     */
    public StickerEraserView eraserView;
    /**
     * Set when a sticker reports selection and cleared by StickerDeselectListener; adjust, eraser,
     * opacity and blur all depend on it.
     */
    public StickerView currentSticker;
    public Bitmap deleteIcon, zoomIcon;
    /** Given to each added photo: selecting it makes it the current sticker. */
    public StickerView.StickerViewListener editModeListener = new StickerView.StickerViewListener() {
        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
        }

        @Override
        public void onStickerUnselected(StickerView stickerView) {
            // Deselect goes through stickerListener so the adjust panel is closed there as well.
            stickerListener.onStickerDeselected(stickerView);
        }

        @Override
        public void onStickerSelected(StickerView stickerView) {
            // Whichever sticker reports selection last becomes the target of every editing
            // control.
            currentSticker = stickerView;
        }
    };

    /**
     * Filled once in onCreateView and shared with the adapter as its backing list.
     */
    public List<SortableEntry> overlayItems = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.overlay_fragment, container, false);

        this.context = getContext();
        eraserUndoButton = root.findViewById(R.id.btn_eraser_undo);
        eraserRedoButton = root.findViewById(R.id.btn_eraser_redo);
        backEraserButton = root.findViewById(R.id.btnBackEraser);
        stickerDoneButton = root.findViewById(R.id.btn_eraser_sticker_done);
        eraserLayout = root.findViewById(R.id.layout_eraser);
        redrawLayout = root.findViewById(R.id.layout_redraw);
        zoomLayout = root.findViewById(R.id.layout_zoom);
        eraserCutButton = root.findViewById(R.id.btn_eraser_cut);
        // The eraser tool starts highlighted, matching the first of the three mode layouts.
        eraserCutButton.setSelected(true);
        redrawCutButton = root.findViewById(R.id.btn_redraw_cut);
        zoomCutButton = root.findViewById(R.id.btn_zoom_cut);

        eraserLayout.setOnClickListener(v -> {
            clearEraserModes();
            eraserCutButton.setSelected(true);
            // stickerListener is set later in this same method, so after creation the check passes
            // and the mode is always applied.
            if (hasStickerListener())
                eraserView.setMode(2);
        });

        redrawLayout.setOnClickListener(v -> {
            clearEraserModes();
            redrawCutButton.setSelected(true);
            if (hasStickerListener())
                eraserView.setMode(3);
        });

        zoomLayout.setOnClickListener(v -> {
            clearEraserModes();
            zoomCutButton.setSelected(true);
            if (hasStickerListener())
                eraserView.setMode(4);
        });

        // Leaves the eraser the same way as back does: the sticker gets its alpha back.
        backEraserButton.setOnClickListener(v -> finishEraser());
        stickerDoneButton.setOnClickListener(v -> finishEraser());

        // Starts empty so that an IOException leaves the loop below with nothing to add.
        String[] frames = {};
        try {
            frames = getActivity().getAssets().list("overlay2");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < frames.length; i++) {
            String name = "overlay2/" + frames[i];
            // Rank 3 tells OverlayAdapter to load the entry from bundled assets.
            SortableEntry entry = new SortableEntry(-1, name);
            entry.rank = 3;
            overlayItems.add(entry);
        }

        extendsBackgroundPanel = root.findViewById(R.id.llExtendsBackground);
        backButton = root.findViewById(R.id.btnBack);
        saveButton = root.findViewById(R.id.btnSave);
        layoutContainer = root.findViewById(R.id.layout);
        adjustPanel = root.findViewById(R.id.llExtendsAdjust);
        stickerContainer = root.findViewById(R.id.llStickerContainer);
        backgroundMenu = root.findViewById(R.id.llBackground);
        photoMenu = root.findViewById(R.id.llPhoto);
        adjustMenu = root.findViewById(R.id.llAdjust);
        eraserMenu = root.findViewById(R.id.llEraser);
        backgroundMenu.setResDrawableImv(R.drawable.ic_background_overlay);
        backgroundMenu.setResDrawableSelect(R.drawable.ic_background_select_overlay);
        backgroundMenu.setColorText(Color.WHITE);
        backgroundMenu.setColorTextSelect(Color.RED);
        backgroundMenu.setSelected(true);

        adjustMenu.setResDrawableImv(R.drawable.ic_adjust_overlay);
        adjustMenu.setResDrawableSelect(R.drawable.ic_adjust_select_overlay);
        adjustMenu.setColorText(Color.WHITE);
        adjustMenu.setColorTextSelect(Color.RED);
        opacitySeek = root.findViewById(R.id.sbOpacity);
        blurSeek = root.findViewById(R.id.sbBlur);


        stickerEditPanel = root.findViewById(R.id.ll_sticker_edit_eraser);
        sizeSeek = root.findViewById(R.id.seekbar_size_cut);
        hardnessSeek = root.findViewById(R.id.seekbar_hardness_cut);
        circleSizePaint = root.findViewById(R.id.circleSize);
        // Hidden until a size or hardness thumb is touched.
        circleSizePaint.setShow(false);

        backgroundRecycler = root.findViewById(R.id.reBackground);


        backButton.setOnClickListener(v -> onBackPressedAction());
        saveButton.setOnClickListener(v -> saveImage());
        sizeSeek.setOnSeekBarChangeListener(new EraserSizeListener(this));
        hardnessSeek.setOnSeekBarChangeListener(new EraserHardnessListener(this));

        opacitySeek.setOnSeekBarChangeListener(new OpacityListener(this));
        blurSeek.setOnSeekBarChangeListener(new BlurListener(this));

        backgroundMenu.setOnClickListener(this::onBackgroundMenuClick);
        photoMenu.setOnClickListener(this::onPhotoMenuClick);
        adjustMenu.setOnClickListener(this::onAdjustMenuClick);
        eraserMenu.setOnClickListener(this::onEraserMenuClick);

        canvasWidth = getResources().getDisplayMetrics().widthPixels;
        canvasHeight = getResources().getDisplayMetrics().heightPixels;

        // Must exist before any sticker is deselected, since editModeListener calls it without a
        // check.
        stickerListener = new StickerDeselectListener(this);
        // Until a frame is chosen the canvas shows whatever sourceBitmap holds now, and onDraw
        // skips a null one.
        canvasView = new MatrixCanvasView(getContext(), sourceBitmap);
        float topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, getResources().getDisplayMetrics());
        // Subtracts the 106dp top area and the ad banner; at density 3 with a 2000px screen and a
        // 150px banner that leaves 2000 - 318 - 150 = 1532px.
        int heightCanvas = (int) (canvasHeight - topOffset) - EditActivity.adBannerHeight;
        canvasView.setCanvasMatrix(
                EditorUtils.fitCenterMatrix(sourceBitmap, canvasWidth, heightCanvas));
        layoutContainer.addView(canvasView);

        // showMask false keeps each row's text container invisible.
        frameAdapter = new OverlayAdapter(this.overlayItems, getActivity(), false, R.layout.item_frame_02);
        // Set right after construction so no tap can reach a null listener.
        frameAdapter.itemClickListener = new FrameSelectListener(this);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        backgroundRecycler.setAdapter(frameAdapter);
        return root;
    }

    /**
     * Toggles the background panel and always closes adjust, so at most one of the two panels is
     * open.
     */
    public void onBackgroundMenuClick(View v) {
        adjustMenu.setSelected(false);
        adjustPanel.setVisibility(View.INVISIBLE);
        if (extendsBackgroundPanel.getVisibility() == View.VISIBLE) {
            extendsBackgroundPanel.setVisibility(View.INVISIBLE);
            backgroundMenu.setSelected(false);
        } else {
            extendsBackgroundPanel.setVisibility(View.VISIBLE);
            backgroundMenu.setSelected(true);
        }
    }

    public void onPhotoMenuClick(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            // Started from the activity, so the picked image comes back to the activity's result
            // handler under request code 8228, not to this fragment.
            getActivity().startActivityForResult(Intent.createChooser(intent, "Select Picture"), 8228);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public void onAdjustMenuClick(View v) {
        // Adjust controls act on currentSticker, so the panel stays closed until one is selected.
        if (currentSticker == null) {
            Toast.makeText(context, "Select photo", Toast.LENGTH_SHORT).show();
        } else {
            backgroundMenu.setSelected(false);
            extendsBackgroundPanel.setVisibility(View.INVISIBLE);
            if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustPanel.setVisibility(View.INVISIBLE);
                adjustMenu.setSelected(false);
            } else {
                adjustPanel.setVisibility(View.VISIBLE);
                adjustMenu.setSelected(true);
            }
        }
    }

    public void onEraserMenuClick(View v) {
        if (currentSticker == null) {
            Toast.makeText(context, "Select photo", Toast.LENGTH_SHORT).show();
        } else {
            // The sticker stops taking edits while the eraser view sits over it.
            currentSticker.editable = false;
            eraserView = new StickerEraserView(getActivity(), currentSticker);
            // The eraser takes over the sticker's alpha and the sticker is made fully transparent,
            // so only the eraser's copy is visible; finishEraser reverses both.
            eraserView.setBitmapAlpha(currentSticker.getBitmapAlpha());
            eraserView.setUndoRedoStageChangeListener(new UndoRedoListener(this));
            currentSticker.setBitmapAlpha(0);
            stickerContainer.addView(eraserView);
            // setProgress fires the size and hardness listeners, which write the same values back
            // to the new eraser.
            sizeSeek.setProgress(eraserView.getSizeEraser());
            hardnessSeek.setProgress(eraserView.getHardness());
            stickerEditPanel.setVisibility(View.VISIBLE);
            // Rebound on every opening so undo and redo reach the newest eraser instead of an
            // earlier one.
            eraserUndoButton.setOnClickListener(button -> eraserView.undo());
            eraserRedoButton.setOnClickListener(button -> eraserView.redo());
        }
    }


    /**
     * Draws the background at its own resolution, then each sticker mapped from screen space into
     * that bitmap's pixels; only translation and scale of the canvas matrix are read.
     */
    public final void saveImage() {
        Bitmap overlay = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, null);
        float[] values = new float[9];
        canvasView.matrix.getValues(values);

        float translateX = values[Matrix.MTRANS_X];
        float translateY = values[Matrix.MTRANS_Y];

        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];


        // map each sticker from screen space back into bitmap space
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView sticker = (StickerView) view;
                Matrix m = sticker.getStickerData().matrix;
                // Undoes the fit: with scale 0.5 and translate (0, 200), a screen point (100, 300)
                // becomes (100, 100) and then (200, 200) in the bitmap.
                m.postTranslate(-translateX, -translateY);
                m.postScale(1f / scaleX, 1f / scaleY);
                // Each sticker replaces the canvas matrix instead of concatenating, so one
                // sticker's transform never carries into the next.
                canvas.setMatrix(m);
                Paint p = new Paint();
                // Keeps the opacity set by the adjust slider in the saved output.
                p.setAlpha(sticker.getBitmapAlpha());
                canvas.drawBitmap(sticker.getSavedStickerBitmap(), 0f, 0f, p);
            }
        }
        saveCallback.onBitmapReady(overlay);
    }

    /**
     * Used by the eraser mode buttons as a check that the fragment has been built.
     */
    public final boolean hasStickerListener() {
        return stickerListener != null;
    }

    public final void finishEraser() {
        // Expects an open eraser and a selected sticker; the erased bitmap replaces the sticker's
        // image and the alpha handed over on opening is restored.
        currentSticker.setBitmapSticker(eraserView.getSourceBitmap());
        currentSticker.editable = true;
        currentSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        stickerEditPanel.setVisibility(View.INVISIBLE);
        stickerContainer.removeView(eraserView);
    }

    /**
     * Clears all three tool buttons so the caller can select exactly one.
     */
    public final void clearEraserModes() {
        eraserCutButton.setSelected(false);
        redrawCutButton.setSelected(false);
        zoomCutButton.setSelected(false);
    }

    public void onDiscardClick(DialogInterface dialog, int which) {
        saveCallback.onUndoEnabledChanged(false);
    }

    /**
     * While the eraser panel is open, back only closes the eraser; otherwise it calls saveCallback
     * with false.
     */
    public void onBackPressedAction() {
        if (stickerEditPanel.getVisibility() == View.VISIBLE)
            finishEraser();
        else
            saveCallback.onUndoEnabledChanged(false);
    }


    /**
     * Draws one bitmap through a replaceable matrix; both setters ask for a redraw.
     */
    public class MatrixCanvasView extends View {

        /**
         * Identity until setCanvasMatrix replaces it with the fit matrix.
         */
        public Matrix matrix = new Matrix();
        public Bitmap bitmap;

        public MatrixCanvasView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap != null)
                canvas.drawBitmap(this.bitmap, this.matrix, null);
        }

        public void setCanvasMatrix(Matrix matrix) {
            this.matrix = matrix;
            // postInvalidate also works when called off the UI thread.
            postInvalidate();
        }

        public void setSrcBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            postInvalidate();
        }
    }
}
