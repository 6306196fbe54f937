/*
 * Warps a chosen rectangle of a photo by shifting its inner grid columns sideways, most at the
 * rectangle's vertical middle. The user sizes and moves a frame of handles over the image. When a
 * seekbar drag ends with no mesh pending, the frame is mapped to bitmap pixels, that region is
 * copied, and a vertex grid with per-vertex x offsets is built. Later seekbar moves shift the grid
 * and redraw the copy into workingBitmap. Touching a handle, ending a zoom or pressing undo or
 * redo commits the pending warp to history and to a numbered private PNG; undo and redo reload
 * those files, and exitEditor deletes them.
 */
package app.beauty.hips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;

import common.utils.AppUtils;

import app.beauty.callbacks.PreviewListener;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HipsWarpEditor implements SlimBodyActivity.SlimBodyCallback, View.OnClickListener, View.OnTouchListener, ScaleImage.OnScaleAndMoveListener, PreviewListener {
    public Bitmap originalBitmap;    // Фото до редактирования
    public ScaleImage scaleImage;    // Отображение фото
    public Bitmap workingBitmap;    // Фото, с которым работаем
    public Canvas workingCanvas;        // Канва с фото, с которым работаем

    public SlimBodyActivity activity;
    public ConstraintLayout bottomUtils;
    public FrameLayout cancelButton;
    public FrameLayout doneButton;
    public ConstraintLayout pageLayout;
    public ConstraintLayout warpFrame;    // Frame с изображением
    /**
     * Smallest frame height and width allowed when resizing, set in the constructor to four times
     * a handle's intrinsic size.
     */
    public int minHeight;
    public int minWidth;

    /**
     * Taken from the view's size in the constructor, so these are view pixels, not bitmap pixels;
     * onTouch keeps the frame inside them.
     */
    public int imageWidth;        // Ширина изображения
    public int imageHeight;    // Высота изображения
    public RelativeLayout seekbarContainer;    // Экран с seekbar, где надо выбрать параметры преобразования
    public StartPointSeekBar strengthSeekBar;    // SeekBar с параметрами
    public ImageView topHandle;
    public ImageView bottomHandle;
    public ImageView leftHandle;
    public ImageView rightHandle;
    public ImageView centerHandle;
    /**
     * Copy of the workingBitmap region under the frame, taken when the mesh is built. Every redraw
     * warps this copy, so repeated seekbar moves do not compound; saveCurrentStep copies it for
     * the step file and recycles it.
     */
    public Bitmap sourceCrop;
    public float frameX;    // Координаты, ширина и высота фрейма с изображением
    public float frameY;
    public float frameWidth;
    public float frameHeight;
    /**
     * These are bitmap pixels, clamped to at least 0, and also the point where the warped copy is
     * drawn back.
     */
    public int cropLeft;    // Координаты quad, на который наложен MESH
    public int cropTop;
    public int meshCols;    // Количество столбцов в сетке
    public int maxRows = 30;    // Максимально возможное количество строк в сетке
    /**
     * meshCols is reset to this value each time a mesh is built; the row count instead follows the
     * crop height.
     */
    public int meshColsDefault = 10;

    public int meshRows;    // Количество строк в сетке
    public boolean meshReady;    // Подготовлен ли MESH, или фрейм ожидает его подготовки
    public float[] meshVertices;    // Вершины сетки: пары (x; y) построчно, начиная с левого верхнего угла (0;0)
    /**
     * Only the even (x) slots are filled; the y slots and the two edge columns stay 0.
     */
    public float[] bendOffsets;    // Коэффициенты смещения по X для каждой точки сетки при движении ползунка
    public int meshLength;        // Длина массива вершин сетки (по два значения на точку)
    /**
     * onProgressChanged moves vertices by the difference from this value, so the total shift
     * follows the seekbar position measured from the 0 this is reset to when a mesh is built.
     */
    public long lastProgress;    // Для хранения текущей позиции ползунка
    /**
     * Raw screen coordinates of ACTION_DOWN, used with frameX to frameHeight so each move is
     * measured from the start of the drag, not from the previous event.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * One MeshState per committed step: index k-1 holds the mesh of step k, whose unwarped region
     * is in file tool_k.png.
     */
    public List<Object> history = new ArrayList<>();
    /**
     * Step currently drawn into workingBitmap, 0 before any commit. It is volatile because the
     * save thread reads it; -1 means the editor has exited.
     */
    public volatile int appliedStep;
    /**
     * Highest step that has a file and a history entry; steps above appliedStep are redo steps
     * until a new commit drops them.
     */
    public int topStep;
    /**
     * Step being moved to. Undo and redo change it before the load, and restoreStep brings
     * appliedStep level with it, so while the two differ further undo and redo clicks are ignored.
     */
    public int historyPos;
    /**
     * Only the scale entries 0 and 4 and the translation entries 2 and 5 are read.
     */
    public float[] matrixValues = new float[9];    // Значения матрицы трансформации bitmap

    /**
     * Sets appliedStep to -1 and then deletes every step file from 0 to topStep, so a save thread
     * still writing deletes its own file. workingBitmap is recycled here, so nothing may draw or
     * show it after this call; originalBitmap goes back into the view instead.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public final void exitEditor(boolean exitWithoutConfirm) {
        this.appliedStep = -1;
        for (int i = 0; i <= this.topStep; i++) {
            this.activity.deleteFile("tool_" + i + ".png");
        }

        // sourceCrop is null before any mesh exists and is already recycled after a commit, hence
        // both checks.
        if (this.sourceCrop != null && !this.sourceCrop.isRecycled()) {
            this.sourceCrop.recycle();
        }
        if (!exitWithoutConfirm) {
            this.activity.refreshUi();
        }

        this.activity.refreshUi();

        this.workingBitmap.recycle();

        this.warpFrame.removeAllViews();
        this.pageLayout.removeView(this.warpFrame);
        this.history.clear();

        this.topHandle.setOnTouchListener(null);
        this.bottomHandle.setOnTouchListener(null);
        this.leftHandle.setOnTouchListener(null);
        this.rightHandle.setOnTouchListener(null);
        this.centerHandle.setOnTouchListener(null);

        this.seekbarContainer.setVisibility(View.GONE);
        // Undo and redo go back to the activity's own handler, reversing the constructor's
        // takeover.
        this.activity.redoButton.setOnClickListener(this.activity);
        this.activity.undoButton.setOnClickListener(this.activity);
        this.strengthSeekBar.setOnSeekBarChangeListener(null);
        this.scaleImage.setOnScaleAndMoveInterface(null);

        this.cancelButton.setOnClickListener(null);
        this.doneButton.setOnClickListener(null);
        this.activity.compareButton.setOnTouchListener(this.activity);
        this.scaleImage.setImageBitmap(this.originalBitmap);

        // Reverses the constructor hiding the tools menu.
        this.activity.toolsMenu.setVisibility(View.VISIBLE);
        this.activity.onToolClosed();
    }

    // Сохраняем параметры преобразования на данном шаге
    public final void saveCurrentStep() {
        // Если MESH был подготовлен и ползунок сдвинут с нулевой позиции
        if (this.meshReady) {
            // meshReady is cleared before setProgress(0) below, so any progress callback that
            // setProgress fires skips the warp, and the next seekbar drag builds a new mesh from
            // the frame.
            this.meshReady = false;
            // At progress 0 the region is unchanged, so the mesh is simply dropped and no step is
            // recorded.
            if (this.strengthSeekBar.getProgress() != 0) {
                this.appliedStep++;
                // A commit made after an undo discards the redo steps. With appliedStep 1 and
                // topStep 3, the new appliedStep is 2, and steps 2 and 3 lose their files and
                // their two history entries, leaving one entry before the add below.
                for (int i = this.appliedStep; i <= this.topStep; i++) {
                    this.activity.deleteFile("tool_" + i + ".png");
                    this.history.remove(this.history.size() - 1);
                }
                this.historyPos = this.appliedStep;
                this.topStep = this.appliedStep;
                // The file stores the region as it was before this warp: undo draws it back, and
                // redo warps it again with the saved mesh. Copying it lets sourceCrop be recycled
                // at once while the thread writes.
                Bitmap snapshot = this.sourceCrop.copy(Bitmap.Config.ARGB_8888, true);
                this.sourceCrop.recycle();
                // The saved position is cropLeft and cropTop, where restoreStep draws the step
                // back.
                this.history.add(new MeshState(this.meshVertices.clone(), this.cropLeft, this.cropTop, this.meshCols, this.meshRows));
                this.strengthSeekBar.setProgress(0.0);
                final String fileName = "tool_" + this.appliedStep + ".png";
                // A no-argument Handler binds to the calling thread's looper, so the snapshot is
                // recycled on that thread after the write, not on the worker.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OutputStream stream = HipsWarpEditor.this.activity.openFileOutput(fileName, Context.MODE_PRIVATE);
                            snapshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.close();
                            if (HipsWarpEditor.this.appliedStep == -1) {
                                HipsWarpEditor.this.activity.deleteFile(fileName);
                            }
                        } catch (Exception exception) {
                            Log.d("My", "Error (save Bitmap): " + exception.getMessage());
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                snapshot.recycle();
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Builds the frame, takes over the activity's controls and shows workingBitmap. scaleImage
     * must already be laid out, because its width and height are used to centre the frame.
     */
    public HipsWarpEditor(Bitmap bitmap, SlimBodyActivity slimBodyActivity, ScaleImage scaleImage) {
        this.originalBitmap = bitmap;
        this.activity = slimBodyActivity;
        this.scaleImage = scaleImage;

        this.bottomUtils = this.activity.findViewById(R.id.mBottomUtils);
        this.cancelButton = this.activity.findViewById(R.id.mCancelButton);
        this.doneButton = this.activity.findViewById(R.id.mDoneButton);
        this.pageLayout = this.activity.findViewById(R.id.page);
        this.seekbarContainer = this.activity.findViewById(R.id.seekbarWithTwoIcon);
        this.strengthSeekBar = this.activity.findViewById(R.id.SWTI_seekbar);
        ((ImageView) this.activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.ic_hips_left);
        ((ImageView) this.activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.ic_hips_right);
        this.activity.idle = false;

        this.warpFrame = new ConstraintLayout(this.activity);
        this.topHandle = new ImageView(this.activity);
        this.topHandle.setId(R.id.mTopImage);
        this.topHandle.setImageResource(R.drawable.transform_up);

        this.bottomHandle = new ImageView(this.activity);
        this.bottomHandle.setId(R.id.mBottomImage);
        this.bottomHandle.setImageResource(R.drawable.transform_down);

        this.leftHandle = new ImageView(this.activity);
        this.leftHandle.setId(R.id.mLeftImage);
        this.leftHandle.setImageResource(R.drawable.hips_transform_left);

        this.rightHandle = new ImageView(this.activity);
        this.rightHandle.setId(R.id.mRightImage);
        this.rightHandle.setImageResource(R.drawable.hips_transform_right);

        this.centerHandle = new ImageView(this.activity);
        this.centerHandle.setId(R.id.mCenterImage);

        FrameLayout centerLine = new FrameLayout(this.activity);
        centerLine.setId(R.id.centerLine);
        centerLine.setBackgroundResource(R.drawable.transform_line_center);

        FrameLayout hipsLine = new FrameLayout(this.activity);
        hipsLine.setBackgroundResource(R.drawable.hips_transform_line);

        FrameLayout lineLeft = new FrameLayout(this.activity);
        lineLeft.setId(R.id.lineLeft);
        lineLeft.setBackgroundResource(R.drawable.hips_transform_left_line);

        FrameLayout lineRight = new FrameLayout(this.activity);
        lineRight.setId(R.id.lineRight);
        lineRight.setBackgroundResource(R.drawable.hips_transform_right_line);


        // The minimum frame is four handles tall and four handles wide; a 48 px handle gives
        // minHeight 192.
        int handleHeight = this.topHandle.getDrawable().getIntrinsicHeight();
        this.minHeight = handleHeight * 4;
        this.minWidth = this.leftHandle.getDrawable().getIntrinsicWidth() * 4;
        // The centre handle takes its width from minHeight and its height from minWidth, each
        // divided by 2.5: 192 gives 77 (76.8 rounded).
        ConstraintLayout.LayoutParams centerParams = new ConstraintLayout.LayoutParams(Math.round(this.minHeight / 2.5f), Math.round(this.minWidth / 2.5f));
        centerParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        centerParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        centerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        centerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        this.centerHandle.setLayoutParams(centerParams);

        ConstraintLayout.LayoutParams topParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        topParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        topParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        this.topHandle.setLayoutParams(topParams);
        ConstraintLayout.LayoutParams bottomParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        bottomParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        bottomParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        this.bottomHandle.setLayoutParams(bottomParams);
        ConstraintLayout.LayoutParams leftParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        leftParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        this.leftHandle.setLayoutParams(leftParams);
        ConstraintLayout.LayoutParams rightParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        rightParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        rightParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        this.rightHandle.setLayoutParams(rightParams);
        // centerLine fills the frame height less half a handle at the top and at the bottom;
        // lineLeft and lineRight take their vertical span from it.
        ConstraintLayout.LayoutParams centerLineParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        centerLineParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

        centerLineParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLineParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLineParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLineParams.bottomMargin = handleHeight / 2;
        centerLineParams.topMargin = handleHeight / 2;
        centerLine.setLayoutParams(centerLineParams);
        ConstraintLayout.LayoutParams lineLeftParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);

        lineLeftParams.topToTop = centerLine.getId();
        lineLeftParams.bottomToBottom = centerLine.getId();
        lineLeft.setLayoutParams(lineLeftParams);
        ConstraintLayout.LayoutParams lineRightParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);

        lineRightParams.topToTop = centerLine.getId();
        lineRightParams.bottomToBottom = centerLine.getId();
        lineRightParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lineRight.setLayoutParams(lineRightParams);
        ConstraintLayout.LayoutParams lineHorizontalParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lineHorizontalParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lineHorizontalParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lineHorizontalParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lineHorizontalParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        hipsLine.setLayoutParams(lineHorizontalParams);
        // Children draw in the order they are added, so the lines sit under the handles.
        this.warpFrame.addView(lineLeft);
        this.warpFrame.addView(lineRight);
        this.warpFrame.addView(centerLine);
        this.warpFrame.addView(hipsLine);
        this.warpFrame.addView(this.topHandle);


        this.warpFrame.addView(this.rightHandle);
        this.warpFrame.addView(this.bottomHandle);
        this.warpFrame.addView(this.leftHandle);
        this.warpFrame.addView(this.centerHandle);

        ConstraintLayout.LayoutParams warpParams = new ConstraintLayout.LayoutParams(this.minWidth, this.minHeight);
        this.warpFrame.setLayoutParams(warpParams);

        // Index 1 places the frame just above the page's first child.
        this.pageLayout.addView(this.warpFrame, 1);

        this.imageWidth = this.scaleImage.getWidth();
        this.imageHeight = this.scaleImage.getHeight();
        // Centres the frame over the view. A 1080 by 1500 view and a 200 by 192 frame give
        // translations of 440 and 654.
        this.warpFrame.setTranslationX((this.imageWidth - warpParams.width) / 2.0f);
        this.warpFrame.setTranslationY((this.imageHeight - warpParams.height) / 2.0f);
        this.topHandle.setOnTouchListener(this);
        this.bottomHandle.setOnTouchListener(this);
        this.leftHandle.setOnTouchListener(this);
        this.rightHandle.setOnTouchListener(this);
        this.centerHandle.setOnTouchListener(this);

        // Mutable copy: edits go into workingBitmap through workingCanvas, while originalBitmap
        // stays untouched for the compare button and for exit.
        this.workingBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.workingCanvas = new Canvas(this.workingBitmap);
        this.activity.redoButton.setOnClickListener(this);
        this.activity.undoButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.activity.compareButton.setOnTouchListener(new PreviewTouchListener(this));
        ((TextView) this.activity.findViewById(R.id.nameOfTool)).setText(this.activity.getResources().getString(R.string.hips));
        // Progress starts at 0, matching lastProgress, before the listener is attached.
        this.strengthSeekBar.setProgress(0.0);
        this.strengthSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.seekbarContainer.setVisibility(View.VISIBLE);
        this.scaleImage.setImageBitmap(this.workingBitmap);
        this.scaleImage.setOnScaleAndMoveInterface(this);
        this.activity.toolsMenu.setVisibility(View.GONE);
        this.activity.refreshUi();
    }

    @Override
    public void onClick(View view) {
        // This runs before the switch, so the activity sees the state as it was before this click
        // changes it.
        this.activity.updateHistory(this.appliedStep, this.history);
        switch (view.getId()) {
            case R.id.mRedoButton:
                // historyPos equal to appliedStep means no step load is pending; a redo also needs
                // a step above the current one.
                if (this.historyPos == this.appliedStep && this.historyPos < this.topStep) {
                    this.activity.refreshUi();
                    this.activity.refreshUi();
                    // A pending mesh is committed instead, or dropped if progress is zero, and
                    // this click does no redo. A commit with progress also removes the redo steps.
                    if (this.meshReady) {
                        saveCurrentStep();
                        return;
                    } else {
                        // historyPos сдвигается до загрузки; имя файла - новый шаг
                        AppUtils.loadStepBitmap(this.historyPos, ++this.historyPos, "tool_" + this.historyPos + ".png", this, this.activity);
                        return;
                    }
                }
                return;
            case R.id.mCancelButton:
                this.activity.prepareExit();
                exitEditor(false);
                return;
            case R.id.mDoneButton:
                this.activity.prepareExit();
                // The working bitmap goes to the activity; exitEditor is not called here.
                this.activity.applyResult(this.workingBitmap);
                return;
            case R.id.mUndoButton:
                // Commits any pending warp first, so the undo below can reverse it.
                saveCurrentStep();
                if (this.historyPos == this.appliedStep && this.historyPos > 0) {
                    this.activity.refreshUi();
                    this.activity.refreshUi();
                    // historyPos сдвигается до загрузки; имя файла - текущий шаг
                    AppUtils.loadStepBitmap(this.historyPos, --this.historyPos, "tool_" + (this.historyPos + 1) + ".png", this, this.activity);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sizes and offsets are measured in image view pixels from the values saved on down. Each result is checked to keep the frame inside the
     * view and at or above the minimum size, and a move that fails the check is ignored.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float newSize;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownX = motionEvent.getRawX();
            this.touchDownY = motionEvent.getRawY();
            this.frameX = this.warpFrame.getTranslationX();
            this.frameY = this.warpFrame.getTranslationY();
            this.frameWidth = this.warpFrame.getWidth();
            this.frameHeight = this.warpFrame.getHeight();
            this.bottomUtils.setVisibility(View.GONE);
            // The seekbar is disabled while a handle is held, so no warp runs while the frame
            // changes.
            this.strengthSeekBar.setEnabled(false);
            // Committing here means the next seekbar drag builds its mesh from the frame's new
            // place and size.
            saveCurrentStep();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            switch (view.getId()) {
                case R.id.mBottomImage:
                    // Height grows by the vertical drag, truncated to whole pixels, and the bottom
                    // edge may reach the view's bottom; the top edge stays at frameY.
                    newSize = (float) ((int) ((this.frameHeight + motionEvent.getRawY()) - this.touchDownY));
                    if (newSize >= this.minHeight && newSize <= this.imageHeight - this.frameY) {
                        this.warpFrame.getLayoutParams().height = (int) newSize;
                        this.warpFrame.requestLayout();
                        break;
                    }
                    break;
                case R.id.mCenterImage:
                    // Each axis is checked on its own, so at one edge the frame can still slide
                    // along the other axis.
                    float translationX = (motionEvent.getRawX() + this.frameX) - this.touchDownX;
                    float translationY = (this.frameY + motionEvent.getRawY()) - this.touchDownY;
                    if (translationX >= 0.0f && translationX <= this.imageWidth - this.frameWidth) {
                        this.warpFrame.setTranslationX(translationX);
                    }
                    if (translationY < 0.0f || translationY > this.imageHeight - this.frameHeight) {
                        return true;
                    }
                    this.warpFrame.setTranslationY(translationY);
                    return true;
                case R.id.mLeftImage:
                    // With frameX 100 and width 200, dragging 30 px left gives width 230 and
                    // translation 70, so the right edge stays at 300. The limit frameWidth +
                    // frameX keeps the left edge at 0 or more.
                    float newX = motionEvent.getRawX() - this.touchDownX;
                    newSize = (float) ((int) (this.frameWidth - newX));
                    if (newSize >= this.minWidth && newSize <= this.frameWidth + this.frameX) {
                        this.warpFrame.getLayoutParams().width = (int) newSize;
                        this.warpFrame.setTranslationX(this.frameX + newX);
                        this.warpFrame.requestLayout();
                        return true;
                    }
                    break;
                case R.id.mRightImage:
                    // The right edge may move out to the view's width; the left edge stays at
                    // frameX.
                    newSize = (float) ((int) ((this.frameWidth + motionEvent.getRawX()) - this.touchDownX));
                    if (newSize >= this.minWidth && newSize <= this.imageWidth - this.frameX) {
                        this.warpFrame.getLayoutParams().width = (int) newSize;
                        this.warpFrame.requestLayout();
                        return true;
                    }
                    break;
                case R.id.mTopImage:
                    // Works like the left handle: the bottom edge stays at frameY + frameHeight
                    // while the top follows the finger, no higher than translation 0.
                    newSize = (float) ((int) (this.frameHeight - (motionEvent.getRawY() - this.touchDownY)));
                    if (newSize >= this.minHeight && newSize <= this.frameY + this.frameHeight) {
                        this.warpFrame.getLayoutParams().height = (int) newSize;
                        this.warpFrame.setTranslationY((motionEvent.getRawY() - this.touchDownY) + this.frameY);
                        this.warpFrame.requestLayout();
                        return true;
                    }
                    break;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release restores the controls that were hidden on down.
            this.bottomUtils.setVisibility(View.VISIBLE);
            this.strengthSeekBar.setEnabled(true);
        }
        // Every event is consumed, so the handle keeps receiving the move and up events of its
        // gesture.
        return true;
    }

    /**
     * Drives the warp. A drag that starts with no mesh is reset to 0 and builds the mesh only when
     * it stops; drags after that move the vertices as progress changes.
     */
    public StartPointSeekBar.SeekBarTrackingListener seekBarListener = new StartPointSeekBar.SeekBarTrackingListener() {
        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public void onTrackingStart(StartPointSeekBar seekBar) {
            if (!HipsWarpEditor.this.meshReady) {
                HipsWarpEditor.this.strengthSeekBar.setProgress(0.0);
            }
            // The frame is shown only while the seekbar is being dragged and is hidden again on
            // stop.
            HipsWarpEditor.this.warpFrame.setVisibility(View.VISIBLE);
            HipsWarpEditor.this.activity.updateHistory(HipsWarpEditor.this.appliedStep, HipsWarpEditor.this.history);
        }

        @Override
        public void onProgressChanged(StartPointSeekBar seekBar, long newPos) {
            if (HipsWarpEditor.this.meshReady) {
                // Vertices move by the change since the last call, so a vertex's total x shift is
                // bendOffsets times progress / 50. At progress 50 each point has moved by its full
                // offset, and at 25 by half of it.
                long previousProgress = HipsWarpEditor.this.lastProgress;
                HipsWarpEditor.this.lastProgress = newPos;
                for (int i = 0; i < HipsWarpEditor.this.meshLength; i += 2) {
                    HipsWarpEditor.this.meshVertices[i] = HipsWarpEditor.this.meshVertices[i] + (HipsWarpEditor.this.bendOffsets[i] * ((newPos - previousProgress) / 50.0f));
                }
                // Each call warps the unchanged sourceCrop into a fresh bitmap of the same size
                // and paints it over the same region of workingBitmap.
                Bitmap bitmap = Bitmap.createBitmap(HipsWarpEditor.this.sourceCrop.getWidth(), HipsWarpEditor.this.sourceCrop.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawBitmapMesh(HipsWarpEditor.this.sourceCrop, HipsWarpEditor.this.meshCols, HipsWarpEditor.this.meshRows, HipsWarpEditor.this.meshVertices, 0, null, 0, null);
                HipsWarpEditor.this.workingCanvas.drawBitmap(bitmap, HipsWarpEditor.this.cropLeft, HipsWarpEditor.this.cropTop, null);
                bitmap.recycle();
                HipsWarpEditor.this.scaleImage.invalidate();
            }
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public void onTrackingStop(StartPointSeekBar seekBar) {
            HipsWarpEditor.this.warpFrame.setVisibility(View.INVISIBLE);
            if (!HipsWarpEditor.this.meshReady) {
                HipsWarpEditor.this.lastProgress = 0;
                HipsWarpEditor.this.scaleImage.getImageMatrix().getValues(HipsWarpEditor.this.matrixValues);
                // Converts view to bitmap coordinates by subtracting the image translation and
                // dividing by the scale. With translation 40 and scale 0.5, a frame at view x 240
                // starts at bitmap x 400.
                HipsWarpEditor.this.cropLeft = Math.round((HipsWarpEditor.this.warpFrame.getTranslationX() - HipsWarpEditor.this.matrixValues[2]) / HipsWarpEditor.this.matrixValues[0]);
                HipsWarpEditor.this.cropTop = Math.round(((HipsWarpEditor.this.warpFrame.getTranslationY() - HipsWarpEditor.this.matrixValues[5]) - HipsWarpEditor.this.scaleImage.getPaddingTop()) / HipsWarpEditor.this.matrixValues[4]);
                int cropWidth = Math.round(HipsWarpEditor.this.warpFrame.getWidth() / HipsWarpEditor.this.matrixValues[0]);
                int cropHeight = Math.round(HipsWarpEditor.this.warpFrame.getHeight() / HipsWarpEditor.this.matrixValues[4]);
                // halfWidth and halfHeight keep the unclamped size, so the bulge stays centred on
                // the frame and spans its full height even when the crop is cut at an edge.
                float halfWidth = cropWidth / 2.0f;
                float halfHeight = cropHeight / 2.0f;
                float offsetX = halfWidth;
                // For a frame past the left edge with cropLeft -20 and width 200, the crop becomes
                // 180 wide starting at 0, and offsetX becomes 80, the frame centre in crop
                // coordinates.
                if (HipsWarpEditor.this.cropLeft < 0) {
                    cropWidth += HipsWarpEditor.this.cropLeft;
                    offsetX = HipsWarpEditor.this.cropLeft + halfWidth;
                    HipsWarpEditor.this.cropLeft = 0;
                }
                float offsetY = 0.0f;
                // offsetY shifts the sine phase by the rows that were cut off, so y is still
                // measured from the frame's top.
                if (HipsWarpEditor.this.cropTop < 0) {
                    cropHeight += HipsWarpEditor.this.cropTop;
                    offsetY = -HipsWarpEditor.this.cropTop;
                    HipsWarpEditor.this.cropTop = 0;
                }
                // Overhang at the right or bottom only shortens the crop; the centre and the phase
                // are unchanged.
                cropWidth = Math.min(cropWidth, HipsWarpEditor.this.workingBitmap.getWidth() - HipsWarpEditor.this.cropLeft);
                cropHeight = Math.min(cropHeight, HipsWarpEditor.this.workingBitmap.getHeight() - HipsWarpEditor.this.cropTop);
                // Below 50 px on either side no mesh is built and meshReady stays false, so the
                // seekbar has no effect until the frame covers more of the bitmap.
                if (cropWidth >= 50 && cropHeight >= 50) {
                    HipsWarpEditor.this.sourceCrop = Bitmap.createBitmap(HipsWarpEditor.this.workingBitmap, HipsWarpEditor.this.cropLeft, HipsWarpEditor.this.cropTop, cropWidth, cropHeight);
                    float colWidth = ((float) cropWidth) / (HipsWarpEditor.this.meshCols = HipsWarpEditor.this.meshColsDefault);
                    // One row per 10 bitmap pixels, capped at maxRows: 50 px gives 5 rows, and 300
                    // px or more gives 30.
                    HipsWarpEditor.this.meshRows = Math.min(cropHeight / 10, HipsWarpEditor.this.maxRows);
                    float rowHeight = ((float) cropHeight) / HipsWarpEditor.this.meshRows;
                    // Two floats for each of the (rows+1)*(cols+1) points: 30 rows and 10 columns
                    // give 31*11*2 = 682.
                    HipsWarpEditor.this.meshLength = (HipsWarpEditor.this.meshRows + 1) * ((HipsWarpEditor.this.meshCols + 1) * 2);
                    HipsWarpEditor.this.meshVertices = new float[HipsWarpEditor.this.meshLength];
                    HipsWarpEditor.this.bendOffsets = new float[HipsWarpEditor.this.meshLength];
                    for (int i = 0; i < HipsWarpEditor.this.meshLength; i += 2) {
                        // Point i/2 lies in column x and row y, counted row by row from the top
                        // left, the layout drawBitmapMesh reads.
                        int x = (i / 2) % (HipsWarpEditor.this.meshCols + 1);
                        int y = (i / 2) / (HipsWarpEditor.this.meshCols + 1);
                        float xPos = x * colWidth;
                        float yPos = y * rowHeight;
                        HipsWarpEditor.this.meshVertices[i] = xPos;
                        HipsWarpEditor.this.meshVertices[i + 1] = yPos;
                        // Edge columns keep offset 0, so the crop's left and right borders stay
                        // put and meet the untouched image.
                        if (!(x == 0 || x == HipsWarpEditor.this.meshCols)) {
                            // Distance from centre divided by halfWidth, times colWidth, times
                            // sin(pi*y/height): 0 at top and bottom, full at mid-height, with
                            // opposite signs on either side of centre. For a 200 by 300 crop,
                            // colWidth 20, a point at x 180 and y 150 gets (180-100)/100*20*1 =
                            // 16.
                            HipsWarpEditor.this.bendOffsets[i] = (xPos - offsetX) * (((float) Math.sin(((yPos + offsetY) * Math.PI) / (halfHeight * 2.0f))) * colWidth) / halfWidth;
                        }
                    }
                    HipsWarpEditor.this.meshReady = true;
                }
            }
        }
    };

    @Override
    public void restoreStep(Bitmap bitmap, int step, int newPos) {
        if (bitmap == null) {
            this.historyPos = step;
        } else {
            // Redo: the file holds step newPos's region before its warp, so it is warped with
            // history[newPos-1] and drawn at that step's position. The appliedStep check skips a
            // result that no longer matches the current step.
            if (newPos > step && this.appliedStep == step) {
                Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                MeshState meshState = (MeshState) this.history.get(newPos - 1);
                canvas.drawBitmapMesh(bitmap, meshState.columns, meshState.rows, meshState.vertices, 0, null, 0, null);
                this.workingCanvas.drawBitmap(bmp, meshState.drawX, meshState.drawY, null);
                bmp.recycle();
                this.historyPos = newPos;
                this.appliedStep = newPos;
            } else if (newPos < step && newPos < this.appliedStep) {
                this.workingCanvas.drawBitmap(bitmap, ((MeshState) this.history.get(newPos)).drawX, ((MeshState) this.history.get(newPos)).drawY, null);
                this.historyPos = newPos;
                this.appliedStep = newPos;
            }
            this.scaleImage.invalidate();
            // The loaded bitmap is recycled after drawing in every non-null case.
            bitmap.recycle();
        }
    }

    @Override
    public void onGestureEnded(float newX, float newY, float matrixX, float matrixY) {
        // After a zoom or pan the frame covers a different part of the image, so the pending warp
        // is committed and the next seekbar drag maps the frame afresh.
        saveCurrentStep();
    }

    @Override
    public void onCloseRequested(boolean exitWithoutConfirm) {
        exitEditor(exitWithoutConfirm);
    }

    // Параметры сетки одного сохранённого шага
    public class MeshState {
        /**
         * vertices is the warped grid in crop coordinates; drawX and drawY are the cropLeft and
         * cropTop where the region goes back into workingBitmap.
         */
        public float[] vertices;
        public float drawX;
        public float drawY;
        public int columns;
        public int rows;

        public MeshState(float[] vertices, float drawX, float drawY, int columns, int rows) {
            this.vertices = vertices;
            this.drawX = drawX;
            this.drawY = drawY;
            this.columns = columns;
            this.rows = rows;
        }
    }
}
