/*
 * Lets the user trace a free-form crop outline over a bitmap in a BlurEditorView, then either
 * hands the outline to a DispersionFragment or switches to an eraser stage where an EraserView
 * over a StickerView lets the user erase or restore parts of the cut-out. The crop view reports
 * its outline and cut bitmap back through the BlurEditorListener callbacks, which fill cropPath
 * and croppedBitmap, and the Next button reads those fields. The eraser tools, seek bars and
 * undo/redo need the eraserView that Next creates. Brush size and hardness persist in the
 * "setting_eraser" preferences.
 */
package com.solvalor.newpiceditorrepo.ui.freecrop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.EditorUtils;

import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import app.blur.editor.BlurEditorView;
import app.blur.editor.EraserView;
import app.dispersion.ui.DispersionFragment;
import app.sticker.overlay.StickerView;

public class FreeCropFragment extends BaseFragment<Object, Object> implements ActivityCallback, BlurEditorView.BlurEditorListener {
    /**
     * Extra pixels reserved below the image, subtracted from the height used to fit the bitmap
     * both in initViews and when the eraser view is built.
     */
    public int bottomOffset = 0;
    /**
     * When equal to 10, Done hands the erased cut-out to the activity as a sticker instead of
     * pushing it onto the edit history.
     */
    public int mode;
    private static final String ARG_PATH = "path";
    private static final String ARG_DISPERSION = "dispersion";
    @BindView(R.id.llBottomEraser)
    public LinearLayout llBottomEraser;
    @BindView(R.id.llTopEraser)
    public RelativeLayout llTopEraser;
    @BindView(R.id.btnEraser)
    public LinearLayout btnEraser;
    @BindView(R.id.btnRedraw)
    public LinearLayout btnRedraw;
    @BindView(R.id.btnZoom)
    public LinearLayout btnZoom;
    @BindView(R.id.btnCut)
    public LinearLayout btnCut;
    @BindView(R.id.btnClear)
    public LinearLayout btnClear;
    @BindView(R.id.imvZoom)
    public ImageView imvZoom;
    @BindView(R.id.textZoom)
    public TextView textZoom;
    @BindView(R.id.imageCut)
    public ImageView imageCut;
    @BindView(R.id.textCut)
    public TextView textCut;
    @BindView(R.id.imageClear)
    public ImageView imageClear;
    @BindView(R.id.textClear)
    public TextView textClear;
    @BindView(R.id.imvEraser)
    public ImageView imvEraser;
    @BindView(R.id.imvRedraw)
    public ImageView imvRedraw;
    @BindView(R.id.textEraser)
    public TextView textEraser;
    @BindView(R.id.textRedraw)
    public TextView textRedraw;
    @BindView(R.id.seekBarSize)
    public SeekBar seekBarSize;
    @BindView(R.id.seekBarHardness)
    public SeekBar seekBarHardness;
    @BindView(R.id.textSize)
    public TextView textSize;
    @BindView(R.id.textHardness)
    public TextView textHardness;
    @BindView(R.id.maskUndo)
    public View maskUndo;
    @BindView(R.id.maskRedo)
    public View maskRedo;
    @BindView(R.id.rootImage)
    public RelativeLayout rootImage;
    @BindView(R.id.btnCancelCrop)
    public ImageButton btnCancelCrop;
    @BindView(R.id.progressNext)
    public ProgressBar progressNext;
    @BindView(R.id.btnDone)
    public ImageButton btnDone;
    @BindView(R.id.btnNext)
    public ImageButton btnNext;
    @BindView(R.id.btnBack)
    public ImageButton btnBack;
    @BindView(R.id.btnUndo)
    public ImageButton btnUndo;
    @BindView(R.id.btnRedo)
    public ImageButton btnRedo;
    @BindView(R.id.fmlEditSponsored)
    public FrameLayout fmlEditSponsored;
    @BindView(R.id.llEditSponsored)
    public LinearLayout llEditSponsored;
    @BindView(R.id.llBottom)
    public RelativeLayout llBottom;
    @BindView(R.id.llTop)
    public ConstraintLayout llTop;
    /**
     * Static, so it outlives this instance; onCropFinished stores a second bitmap built from the
     * crop result here.
     */
    public static Bitmap savedBitmap;
    public int screenWidth, screenHeight;
    public boolean isDispersion;
    /**
     * Must be set before initViews runs, since it is passed to the BlurEditorView and used for
     * every fit-center matrix.
     */
    public Bitmap sourceBitmap;
    /**
     * Fit-center matrix for the crop view, computed only once llBottom has been laid out.
     */
    public Matrix matrix;

    public BlurEditorView blurEditorView;
    /**
     * Filled by onCropFinished and onCropBitmapChanged; Next refuses to continue while it is null.
     */
    public Bitmap croppedBitmap;
    public EraserView eraserView;
    /**
     * Latest outline from onPathChanged; it becomes the clip path given to the dispersion screen.
     */
    public Path cropPath;

    /**
     * Reacts only to drags by the user, so setProgress calls made in code never reach eraserView.
     * eraserView is dereferenced directly, so it must already exist from the Next step.
     */
    public SeekBar.OnSeekBarChangeListener hardnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            if (fromUser) {
                eraserView.setBlurRadius(progress);
                showBrushPreview(FreeCropFragment.this, 1, progress);
                textHardness.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            // Drops the brush preview once the drag ends; showBrushPreview re-adds it on each
            // change.
            rootImage.removeView(previewSizeAndHardness);
        }
    };
    /**
     * Draws a preview of the brush into previewSizeAndHardness and saves the value. editType 0
     * previews size; any other value previews hardness at the saved size.
     */
    public static void showBrushPreview(FreeCropFragment fragment, int editType, int progress) {
        // The preview view is reused, and adding a view that already has a parent throws, so it is
        // detached before being added again below.
        fragment.rootImage.removeView(fragment.previewSizeAndHardness);
        Bitmap bmpBrush;
        if (editType == 0) {
            // Size previews are clamped to at least 5, and the clamped value is what gets saved:
            // progress 3 gives a 15×15 bitmap with a circle of radius 2.5 and saves 5.
            if (progress < 5) {
                progress = 5;
            }

            bmpBrush = Bitmap.createBitmap(progress + 10, progress + 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpBrush);
            Paint paintBrush = new Paint();
            paintBrush.setStrokeWidth(5);
            paintBrush.setStyle(Paint.Style.FILL);
            canvas.drawCircle(bmpBrush.getWidth() / 2f, bmpBrush.getHeight() / 2f, progress / 2f, paintBrush);
            fragment.saveSetting(0, progress);
        } else {
            // Hardness maps progress 0..100 into 50..100, except that 0 and 1 give 54. For
            // progress 40: hardness 20+50=70, blur 30, percentBlur 0.03; at saved size 50 the
            // bitmap is 100 wide, center 50, radius 50−1.5=48.5.
            int hardness = progress / 2;
            if (hardness < 1) hardness = 4;
            hardness += 50;
            int blur = 100 - hardness;
            float percentBlur = blur * 0.001f;

            // Size comes from the saved size preference (default 50), so a hardness preview always
            // matches the last saved brush size.
            int size = fragment.loadSetting(0) * 2;
            float center = size / 2;
            float radius = center - percentBlur * center;
            Bitmap srcBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(srcBitmap);
            Paint paintBrush = new Paint();
            paintBrush.setStrokeWidth(1);
            paintBrush.setStyle(Paint.Style.FILL);
            canvas.drawCircle(center, center, radius, paintBrush);

            // Soften the circle's edge according to the hardness
            bmpBrush = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
            Canvas canvasBrush = new Canvas(bmpBrush);
            Path circlePath = new Path();
            circlePath.addCircle(center, center, radius, Path.Direction.CW);
            BlurMaskFilter maskFilter = null;
            canvasBrush.drawBitmap(srcBitmap, 0, 0, null);
            // The outline is stroked as wide as the saved size with a DST_IN paint, so it alters
            // only pixels already drawn by the filled circle.
            int strokeWidth = fragment.loadSetting(0);
            Paint paintBlur = new Paint();
            paintBlur.setAlpha(0);
            paintBlur.setAntiAlias(true);
            paintBlur.setStyle(Paint.Style.STROKE);
            paintBlur.setStrokeJoin(Paint.Join.ROUND);
            paintBlur.setStrokeCap(Paint.Cap.ROUND);
            paintBlur.setStrokeWidth(strokeWidth);
            paintBlur.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // At hardness 100 (progress 98 or more) no mask filter is set. Otherwise the blur
            // radius is blur × size × 1.8 / 200, e.g. 30 × 50 × 1.8 / 200 = 13.5 for progress 40
            // at size 50.
            if (hardness < 100 && hardness > 0) {
                if (hardness > 0) {
                    paintBlur.setMaskFilter(new BlurMaskFilter(blur * strokeWidth * 1.8f / 200f, BlurMaskFilter.Blur.NORMAL));
                } else {
                    maskFilter = new BlurMaskFilter(strokeWidth * 1.8f / 2f, BlurMaskFilter.Blur.NORMAL);
                    paintBlur.setMaskFilter(maskFilter);
                }
            } else {
                paintBlur.setMaskFilter(maskFilter);
            }
            canvasBrush.drawPath(circlePath, paintBlur);
            // Undoes the +50 shift and doubles, so even progress is saved as is, odd progress is
            // rounded down (41 saves 40), and 0 or 1 saves 8.
            hardness -= 50;
            fragment.saveSetting(1, hardness * 2);
        }

        fragment.previewSizeAndHardness.setImageBitmap(bmpBrush);
        fragment.rootImage.addView(fragment.previewSizeAndHardness);
    }

    /**
     * Stores the image path and dispersion flag as arguments; onCreate reads the flag back.
     */
    public static FreeCropFragment newInstance(String imagePath, boolean isDispersion) {
        FreeCropFragment fragment = new FreeCropFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, imagePath);
        args.putBoolean(ARG_DISPERSION, isDispersion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_free_crop;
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
    public void initData() {

    }

    @Override
    public void initViews() {
        // Cut starts highlighted and the eraser tool is preselected for when the eraser stage
        // opens.
        EditorUtils.tintSeekBar(getActivity(), seekBarHardness);
        EditorUtils.tintSeekBar(getActivity(), seekBarSize);
        seekBarHardness.setOnSeekBarChangeListener(hardnessListener);
        seekBarSize.setOnSeekBarChangeListener(sizeListener);
        selectEraserTool();
        deselectCutAndClear();

        if (btnCut != null) {
            imageCut.setSelected(true);
            textCut.setSelected(true);
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The crop view is created now but attached only after layout, because its matrix needs
        // the bottom bar's measured height.
        blurEditorView = new BlurEditorView(getActivity(), sourceBitmap, this);
        llBottom.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Unregisters itself on the first pass, so the matrix is computed and
                            // the crop view added only once; a second addView would throw.
                            llBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            llBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        // Height left for the image is the screen minus the bottom bar, 10dp and
                        // bottomOffset; at density 3 that is 30px plus the offset.
                        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                        px += bottomOffset;
                        matrix = EditorUtils.fitCenterMatrix(sourceBitmap, screenWidth, (int) (screenHeight - llBottom.getHeight() - px));
                        blurEditorView.setupMatrix(matrix);
                        rootImage.addView(blurEditorView);
                    }
                });
    }

    @Override
    public void initActions() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.isDispersion = args.getBoolean(ARG_DISPERSION);
        }
    }

    @Override
    public void onCropFinished(Bitmap bitmap) {
        croppedBitmap = Bitmap.createBitmap(bitmap);
        FreeCropFragment.savedBitmap = Bitmap.createBitmap(bitmap);
        deselectCutAndClear();
        if (btnClear != null) {
            imageClear.setSelected(true);
            textClear.setSelected(true);
        }
    }


    /**
     * Handles every toolbar button. Cases that succeed or have nothing to do return directly; only
     * a break reaches the toast and Next-button reset at the end, using the message chosen here.
     */
    @OnClick({R.id.btnBack, R.id.btnUndo, R.id.btnRedo, R.id.btnEraser,
            R.id.btnRedraw, R.id.btnZoom, R.id.btnCancelCrop, R.id.btnDone, R.id.btnNext, R.id.btnClear})
    public void onViewClicked(View view) {
        String message = "Don't save image!!!";
        switch (view.getId()) {
            case R.id.btnUndo:
                // Undo steps back through the history of whichever mode is active, restore or
                // erase, and never goes below index 0. With eraseIndex 0, the index becomes −1, is
                // clamped to 0, and the first snapshot is shown again.
                if (FreeCropFragment.this.eraserView != null) {
                    EraserView eraserView = FreeCropFragment.this.eraserView;
                    if (eraserView.restoreMode) {
                        if (eraserView.restoreHistory.size() > 0) {
                            eraserView.restoreIndex--;
                            if (eraserView.restoreIndex < 0) {
                                eraserView.restoreIndex = 0;
                            }
                            // Rebuilding the working bitmap from the snapshot and dropping the
                            // in-progress path and bitmap stops a half-drawn stroke from being
                            // painted over the restored state.
                            eraserView.restoreBitmap = Bitmap.createBitmap(eraserView.restoreHistory.get(eraserView.restoreIndex));
                            eraserView.drawingPath = null;
                            eraserView.drawingBitmap = null;
                        }
                    } else if (eraserView.eraseHistory.size() > 0) {
                        eraserView.eraseIndex--;
                        if (eraserView.eraseIndex < 0) {
                            eraserView.eraseIndex = 0;
                        }
                        eraserView.eraseBitmap = Bitmap.createBitmap(eraserView.eraseHistory.get(eraserView.eraseIndex));
                        eraserView.drawingPath = null;
                        eraserView.drawingBitmap = null;
                    }
                    eraserView.updateUndoRedo();
                    eraserView.invalidate();
                    return;
                }
                return;
            case R.id.btnRedo:
                if (FreeCropFragment.this.eraserView != null) {
                    EraserView eraserView = FreeCropFragment.this.eraserView;
                    if (eraserView.restoreMode) {
                        if (eraserView.restoreHistory.size() > 0) {
                            // Redo moves forward but stops at the last snapshot: with three
                            // entries and index 2, the index becomes 3 and is clamped back to 2.
                            eraserView.restoreIndex++;
                            if (eraserView.restoreIndex == eraserView.restoreHistory.size()) {
                                eraserView.restoreIndex = eraserView.restoreHistory.size() - 1;
                            }
                            eraserView.restoreBitmap = Bitmap.createBitmap(eraserView.restoreHistory.get(eraserView.restoreIndex));
                            eraserView.drawingPath = null;
                            eraserView.drawingBitmap = null;
                            eraserView.invalidate();
                        }
                    } else if (eraserView.eraseHistory.size() > 0) {
                        eraserView.eraseIndex++;
                        if (eraserView.eraseIndex == eraserView.eraseHistory.size()) {
                            eraserView.eraseIndex = eraserView.eraseHistory.size() - 1;
                        }
                        eraserView.eraseBitmap = Bitmap.createBitmap(eraserView.eraseHistory.get(eraserView.eraseIndex));
                        eraserView.drawingPath = null;
                        eraserView.drawingBitmap = null;
                        eraserView.invalidate();
                    }
                    eraserView.updateUndoRedo();
                    eraserView.invalidate();
                    return;
                }
                return;
            case R.id.btnEraser:
                // The eraser, redraw and zoom tools dereference eraserView without a check, so
                // they rely on Next having created it.
                this.eraserView.zoomMode = false;
                this.eraserView.setRestore(false);
                selectEraserTool();
                return;
            case R.id.btnRedraw:
                // Redraw is the same brush in restore mode; restoreMode later picks which history
                // undo and redo walk.
                this.eraserView.zoomMode = false;
                this.eraserView.setRestore(true);
                deselectEditTools();
                if (btnRedraw != null) {
                    imvRedraw.setSelected(true);
                    textRedraw.setSelected(true);
                    return;
                }
                return;
            case R.id.btnZoom:
                // Zoom leaves the restore flag as it was, so leaving zoom through Eraser or Redraw
                // sets the brush mode again.
                this.eraserView.zoomMode = true;
                deselectEditTools();
                if (btnZoom != null) {
                    imvZoom.setSelected(true);
                    textZoom.setSelected(true);
                }

                return;
            case R.id.btnCancelCrop:
                onBackPressed();
                return;
            case R.id.btnDone:
                // In sticker mode the raw erased bitmap goes to the activity as a sticker; a
                // missing path, a missing bitmap or a dead activity makes Done do nothing.
                if (mode == 10) {
                    if (eraserView == null || eraserView.getPath() == null || eraserView.getCropBitmap() == null || !EditorUtils.isActivityAlive(getActivity())) {
                        return;
                    }
                    ((EditActivity) getActivity()).applyStickerToPhotoFragment(eraserView.getCropBitmap(), this);
                    return;
                }
                if (eraserView == null || eraserView.getPath() == null || eraserView.getCropBitmap() == null) {
                    return;
                }
                if (EditorUtils.isActivityAlive(getActivity())) {
                    // The erased result is cropped to its content, pushed as a new history state,
                    // and this fragment is popped off the back stack.
                    Bitmap bm = EditorUtils.cropToContent(eraserView.getCropBitmap());
                    ((EditActivity) getActivity()).pushHistory(bm);
                    getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
                message = "Don't save image!!!";
                break;
            case R.id.btnNext:
                // Next swaps its button for a spinner while it works; each path through this case
                // puts the button back except a successful move to dispersion.
                progressNext.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
                if (isDispersion) {
                    if (blurEditorView == null || blurEditorView.getPath() == null || croppedBitmap == null) {
                        message = "Draw on the image to crop";
                        break;
                    } else {
                        if (EditorUtils.isActivityAlive(getActivity())) {
                            Context context = getActivity();
                            int screenW, screenH;
                            screenW = context.getResources().getDisplayMetrics().widthPixels;
                            // The dispersion screen reserves 156dp of height, so its fit-center
                            // matrix differs from the one used here.
                            screenH = (int) (context.getResources().getDisplayMetrics().heightPixels
                                    - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156, context.getResources().getDisplayMetrics()));
                            Matrix dispersionMatrix = EditorUtils.fitCenterMatrix(sourceBitmap, screenW, screenH);

                            DispersionFragment dispersionFragment = new DispersionFragment();
                            Path pathCrop = cropPath;

                            Matrix invMatrix = new Matrix();
                            dispersionMatrix.invert(invMatrix);
                            pathCrop = new Path();
                            pathCrop.addPath(cropPath, invMatrix);
                            pathCrop = cropPath;
                            // The clip path handed over is cropPath as last reported by
                            // onPathChanged, along with the dispersion matrix and a mutable
                            // ARGB_8888 copy of the source.
                            dispersionFragment.clipPath = pathCrop;
                            dispersionFragment.matrix = dispersionMatrix;
                            dispersionFragment.sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            dispersionFragment.callback = ((EditActivity) getActivity()).dispersionCallback;
                            ((EditActivity) getActivity()).showFragment(dispersionFragment, "fragmentDispersion");
                            return;
                        } else {
                            message = "Don't go to dispersion!!!";
                            break;
                        }
                    }
                } else if (blurEditorView != null && blurEditorView.getPath() != null && croppedBitmap != null) {
                    // Switching to the eraser stage takes the crop view off screen; Back puts it
                    // back.
                    rootImage.removeView(blurEditorView);
                    Bitmap bmClose, bmScale;
                    bmClose = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
                    bmScale = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
                    // The cut-out becomes a sticker with delete and zoom handle icons, and the
                    // eraser works on that sticker, starting from the crop outline when the crop
                    // view exists.
                    StickerView stickerView = new StickerView(getActivity(), croppedBitmap, null, bmClose, bmScale, null, null);
                    EraserView eraser;
                    if (blurEditorView != null) {
                        eraser = new EraserView(getActivity(), stickerView, blurEditorView.getPath());
                    } else {
                        eraser = new EraserView(getActivity(), stickerView);
                    }

                    // The eraser's fit reserves 206dp; bottomOffset is subtracted after the int
                    // cast.
                    eraser.setupMatrix(EditorUtils.fitCenterMatrix(sourceBitmap, screenWidth, (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 206, getResources().getDisplayMetrics())) - bottomOffset));

                    selectEraserTool();
                    textSize.setText(String.valueOf(loadSetting(0)));
                    textHardness.setText(String.valueOf(loadSetting(1)));
                    seekBarSize.setProgress(loadSetting(0));
                    seekBarHardness.setProgress(loadSetting(1));
                    eraserView = eraser;
                    // The undo and redo masks are attached so the eraser can update them when its
                    // history changes.
                    eraser.undoMask = maskUndo;
                    eraser.redoMask = maskRedo;
                    // The eraser always starts at size 25 and hardness 100. Because setProgress
                    // from code reports fromUser as false, the listeners skip it, so both values
                    // are pushed to eraserView directly here.
                    seekBarSize.setProgress(25);
                    seekBarHardness.setProgress(100);
                    textSize.setText(String.valueOf(seekBarSize.getProgress()));
                    textHardness.setText(String.valueOf(seekBarHardness.getProgress()));
                    eraserView.setBlurRadius(seekBarHardness.getProgress());
                    eraserView.setStrokeWidth(seekBarSize.getProgress());
                    rootImage.addView(eraserView);

                    // Showing the eraser bars is what exposes Back, Undo, Redo and the eraser tool
                    // buttons for this stage.
                    llBottomEraser.setVisibility(View.VISIBLE);
                    llTopEraser.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), "Draw on the image to crop", Toast.LENGTH_SHORT).show();
                }
                progressNext.setVisibility(View.INVISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                return;
            case R.id.btnBack:
                // Returns to the crop stage without discarding eraserView; Next builds a fresh one
                // from the current crop.
                rootImage.removeView(eraserView);
                rootImage.addView(blurEditorView);
                llBottomEraser.setVisibility(View.INVISIBLE);
                llTopEraser.setVisibility(View.INVISIBLE);
                return;
            case R.id.btnClear:
                // Clear empties the crop view's points and path, shows the original image again
                // and reopens the outline, then highlights Cut as the active tool.
                if (blurEditorView != null) {
                    blurEditorView.resultBitmap = null;
                    blurEditorView.displayBitmap = blurEditorView.originalBitmap;
                    blurEditorView.points.clear();
                    blurEditorView.resetPath();
                    blurEditorView.resetCanvas();
                    blurEditorView.pathClosed = false;
                    blurEditorView.invalidate();
                    deselectCutAndClear();
                    if (btnCut != null) {
                        imageCut.setSelected(true);
                        textCut.setSelected(true);
                    }
                }
                return;
            default:
                return;
        }
        // Reached only by break, meaning the step failed; the message explains why and the Next
        // button comes back.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        progressNext.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the eraser button after clearing every other edit tool highlight.
     */
    public void selectEraserTool() {
        deselectEditTools();
        if (btnEraser != null) {
            imvEraser.setSelected(true);
            textEraser.setSelected(true);
        }
    }

    /**
     * editType 0 reads "size" and any other value reads "hardness"; both default to 50 before
     * anything is saved.
     */
    public final int loadSetting(int editType) {
        return getActivity().getSharedPreferences("setting_eraser", Context.MODE_PRIVATE).getInt(editType == 0 ? "size" : "hardness", 50);
    }

    /**
     * Skips everything unless both buttons were bound, so a layout without them leaves the
     * highlights untouched.
     */
    public void deselectCutAndClear() {
        if (btnClear == null || btnCut == null) return;
        imageCut.setSelected(false);
        textCut.setSelected(false);
        imageClear.setSelected(false);
        textClear.setSelected(false);
    }

    /**
     * Also clears the zoom highlight, so only one of eraser, redraw and zoom stays selected once a
     * tool is picked.
     */
    public void deselectEditTools() {
        if (btnRedraw == null || btnEraser == null) return;
        imvEraser.setSelected(false);
        imvRedraw.setSelected(false);
        textEraser.setSelected(false);
        textRedraw.setSelected(false);

        imvZoom.setSelected(false);
        textZoom.setSelected(false);
    }

    /**
     * Uses the same keys as loadSetting; apply writes to disk in the background, but the in-memory
     * value is visible to the next loadSetting at once.
     */
    public final void saveSetting(int editType, int progress) {
        SharedPreferences.Editor edit = getActivity().getSharedPreferences("setting_eraser", Context.MODE_PRIVATE).edit();
        edit.putInt(editType == 0 ? "size" : "hardness", progress);
        edit.apply();
    }

    @Override
    public void onPathChanged(Path path) {
        cropPath = path;
    }

    @Override
    public void onCropBitmapChanged(Bitmap bitmap) {
        this.croppedBitmap = bitmap;
    }
    /**
     * Same pattern as hardnessListener: only user drags change the stroke width, and each change
     * saves the size through the preview.
     */
    public SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            if (fromUser) {
                eraserView.setStrokeWidth(progress);
                showBrushPreview(FreeCropFragment.this, 0, progress);
                textSize.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            rootImage.removeView(previewSizeAndHardness);
        }
    };
    @BindView(R.id.previewSizeAndHardness)
    public ImageView previewSizeAndHardness;
}
