/*
 * Lets the user place a resizable frame over the picture and, with a slider, squeeze or widen the
 * part of the image inside it through a horizontal mesh warp. The constructor builds the frame and
 * its handles, copies the source into a mutable work bitmap and takes over the activity's buttons,
 * and handle drags move or resize the frame in view pixels. When a slider drag ends with no
 * pending crop, the frame is mapped into bitmap pixels, that region is copied and a grid mesh with
 * per-vertex bend amounts is built; later slider moves redraw the warped region into the work
 * bitmap. commitWarp turns a pending warp into a numbered step, keeping its mesh in history and
 * saving the unwarped region to a private file, and undo and redo reload those files through
 * restoreStep. exitTool deletes the files, releases the bitmaps and hands the buttons back to the
 * activity.
 */
package app.beauty.hips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;

import app.beauty.callbacks.PreviewListener;

import common.utils.AppUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * While hasCrop is set, cropBitmap, meshPoints, bendOffsets, offsetX, offsetY, gridCols and
 * gridRows together describe one pending warp; commitWarp clears the flag and records them as a
 * step.
 */
public class SlimBodyWarpTool implements SlimBodyActivity.SlimBodyCallback, View.OnClickListener, View.OnTouchListener,
        ScaleImage.OnScaleAndMoveListener, PreviewListener {
    public Bitmap originalBitmap;
    public SlimBodyActivity activity;
    public ScaleImage imageView;
    public RelativeLayout seekbarLayout;
    public FrameLayout cancelButton;
    public FrameLayout doneButton;

    public ConstraintLayout pageLayout;
    public ConstraintLayout warpLayout;
    public ImageView  topImage, bottomImage, leftImage, rightImage, centerImage;
    public ConstraintLayout bottomUtils;
    public StartPointSeekBar seekBar;

    /**
     * Mutable ARGB copy of originalBitmap that each slider change, undo and redo draws into
     * through workCanvas; the preview shows it and Done hands it to the activity.
     */
    public Bitmap workBitmap;
    /**
     * Unwarped copy of the framed region in bitmap pixels; each slider change warps from it rather
     * than from the already warped work bitmap, so changes don't pile up.
     */
    public Bitmap cropBitmap;
    public Canvas workCanvas;

    /**
     * Size of the image view in view pixels, read once in the constructor; the frame's drag limits
     * are checked against it.
     */
    public int imageWidth, imageHeight;

    public float touchDownX, touchDownY;
    public float startTranslationX, startTranslationY;
    public float startWidth, startHeight;
    public int   minWidth, minHeight;
    public int gridRows;
    public int gridCols;
    /**
     * Grid caps: each crop takes maxGridCols columns, while its rows follow the crop height up to
     * maxGridRows.
     */
    public int maxGridRows = 30;
    public int maxGridCols = 10;
    /**
     * Top-left corner of the crop in work bitmap pixels, and where warped output and undo images
     * are pasted.
     */
    public int offsetX, offsetY;
    /**
     * Vertex pairs x, y in row-major order as drawBitmapMesh reads them; after creation only the x
     * entries change.
     */
    public float[] meshPoints;
    /**
     * Horizontal shift of each vertex at progress 50, kept in the x slots; the y slots and both
     * outer columns hold 0, so the warp never moves anything vertically.
     */
    public float[] bendOffsets;
    public int meshLength;

    /**
     * Step currently drawn in workBitmap: 0 before any commit, -1 once the tool has exited. It is
     * volatile because the save thread reads it to notice an exit.
     */
    public volatile int currentStep;
    /**
     * Highest committed step; files tool_1.png up to tool_<maxStep>.png can exist for it.
     */
    public int maxStep;
    /**
     * Step that undo or redo is heading to. It moves at once on a tap, while currentStep moves
     * only in restoreStep, so taps are ignored while the two differ.
     */
    public int historyPos;
    /**
     * One WarpState per committed step, with step k at index k - 1.
     */
    public List<Object> history = new ArrayList<>();
    public float[] matrixValues = new float[9];
    /**
     * Progress value the current mesh matches; onProgressChanged warps by the difference from it.
     */
    public long lastProgress;
    public boolean hasCrop;

    /**
     * Record of one committed warp: the mesh vertices, where the crop sits in the work bitmap and
     * the grid's column and row counts, which is enough to warp the saved region again on redo.
     */
    public class WarpState {
        public float[] mesh;
        public float   offsetX;
        public float   offsetY;
        public int     meshWidth;
        public int     meshHeight;

        public WarpState(float[] m, float x, float y, int w, int h) {
            mesh = m;
            offsetX = x;
            offsetY = y;
            meshWidth = w;
            meshHeight = h;
        }
    }

    public StartPointSeekBar.SeekBarTrackingListener seekBarListener = new StartPointSeekBar.SeekBarTrackingListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onTrackingStart(StartPointSeekBar bar) {
            // With no pending crop this drag only defines the region, since onProgressChanged does
            // nothing until onTrackingStop has built the crop.
            if (!hasCrop) {
                seekBar.setProgress(0.0);
            }
            warpLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(StartPointSeekBar bar, long progress) {
            activity.updateHistory(currentStep, history);

            if (hasCrop) {
                long previousProgress = lastProgress;
                lastProgress = progress;
                // shift the mesh columns by the change in progress
                for (int i = 0; i < meshLength; i = i + 2) {
                    // Applying only the difference keeps the mesh equal to the initial grid minus
                    // bendOffsets * progress / 50, whatever path the slider took. Positive progress
                    // pulls inner columns toward the centre, and negative progress pushes them
                    // out.
                    meshPoints[i] += ((bendOffsets[i] * (previousProgress - progress)) / 50f);
                }
                // Warps into a fresh transparent bitmap of the crop's size, then pastes the result
                // at offsetX, offsetY over the work bitmap; cropBitmap itself stays unwarped for
                // the next change.
                Bitmap temp = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(temp);
                canvas.drawBitmapMesh(cropBitmap, gridCols, gridRows, meshPoints, 0, null, 0, null);
                workCanvas.drawBitmap(temp, offsetX, offsetY, null);
                temp.recycle();
                // The view already shows workBitmap, so redrawing it is enough to show the change.
                imageView.invalidate();
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onTrackingStop(StartPointSeekBar bar) {
            warpLayout.setVisibility(View.INVISIBLE);
            if (!hasCrop) {
                // A new crop starts at progress 0, matching the unbent mesh built below.
                lastProgress = 0;

                // Maps the frame from view pixels to bitmap pixels by subtracting the image
                // translation (and the view's top padding for y) and dividing by the scale. With
                // translationX 300, MTRANS_X 100 and scale 0.5, offsetX becomes 400, and a 200 px
                // wide frame covers 400 bitmap px.
                imageView.getImageMatrix().getValues(matrixValues);
                offsetX = Math.round((warpLayout.getTranslationX() - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]);
                offsetY = Math.round((warpLayout.getTranslationY() - matrixValues[Matrix.MTRANS_Y] - imageView.getPaddingTop()) / matrixValues[Matrix.MSCALE_Y]);
                int width = Math.round(warpLayout.getWidth() / matrixValues[Matrix.MSCALE_X]);
                int height = Math.round(warpLayout.getHeight() / matrixValues[Matrix.MSCALE_Y]);

                // These are taken before any trimming, so the bend stays centred on the whole
                // frame even when part of it lies off the bitmap.
                float halfWidth = width / 2f;
                float centerX = halfWidth;
                float centerY = height / 2f;

                float extraY = 0;

                // If the frame hangs off the left edge, the crop is trimmed and centerX shifts with
                // it, so the warp centre stays on the frame's centre. With offsetX -20 and width
                // 200, centerX becomes 80 and width 180.
                if (offsetX < 0) {
                    centerX += offsetX;
                    width += offsetX;
                    offsetX = 0;
                }
                // When rows above the bitmap are cut, extraY keeps the sine phase as if they were
                // still there, so the frame's own top and bottom stay the zero points of the
                // curve.
                if (offsetY < 0) {
                    extraY = -offsetY;
                    height += offsetY;
                    offsetY = 0;
                }

                // Clamps the crop to the right and bottom bitmap edges; a frame lying wholly
                // outside the bitmap gets zero or negative size, which the next check catches.
                width = Math.min(width, workBitmap.getWidth() - offsetX);
                height = Math.min(height, workBitmap.getHeight() - offsetY);

                // A region under 50 px leaves hasCrop false, so the slider warps nothing until a
                // later drag ends over a larger frame.
                if (width < 50 || height < 50) return;

                cropBitmap = Bitmap.createBitmap(workBitmap, offsetX, offsetY, width, height);


                // With width 300 each of the 10 columns is 30 px wide.
                gridCols = maxGridCols;
                float colWidth = (float) width / gridCols;
                // One row per 10 px, capped at 30. Height is at least 50, so gridRows is at least
                // 5 and rowHeight never divides by zero.
                gridRows = Math.min(height / 10, maxGridRows);
                float rowHeight = (float) height / gridRows;
                // There are (cols + 1) * (rows + 1) vertices of two floats each, so 10 columns and
                // 12 rows give 11 * 13 * 2 = 286.
                meshLength = (gridCols + 1) * 2 * (gridRows + 1);
                meshPoints = new float[meshLength];
                bendOffsets = new float[meshLength];
                for (int i = 0; i < meshLength; i = i + 2) {
                    // p is the vertex number. With 11 vertices per row, p 13 is column 2 of row 1.
                    int p = i / 2;
                    int vx = p % (gridCols + 1);
                    int vy = p / (gridCols + 1);
                    float x = vx * colWidth;
                    float y = vy * rowHeight;
                    meshPoints[i] = x;
                    meshPoints[i + 1] = y;
                    // outer columns stay fixed, inner ones move along a sine curve over the height
                    if (vx == 0 || vx == gridCols) {
                        bendOffsets[i] = 0;
                    }else {
                        // The shift grows with distance from centerX and with sin over the height,
                        // which is 0 at top and bottom. At progress 50, a vertex halfway to the
                        // edge at mid-height moves by colWidth/2.
                        bendOffsets[i] = (x - centerX) * ((float) Math.sin(Math.PI * (y + extraY) / (centerY*2)) * colWidth) / halfWidth;
                    }
                }
                // From here slider changes bend the crop, until commitWarp, called among others by
                // a touch on a frame handle, ends it.
                hasCrop = true;
            }
        }
    };

    /**
     * Takes over the activity's undo, redo, compare, cancel and done buttons until exitTool hands
     * them back, and reads the image view's current size to centre the frame and bound later
     * drags.
     */
    public SlimBodyWarpTool(Bitmap bitmap, SlimBodyActivity slimBodyActivity, ScaleImage scaleImage) {
        originalBitmap = bitmap;
        activity = slimBodyActivity;
        imageView = scaleImage;
        bottomUtils = activity.findViewById(R.id.mBottomUtils);
        cancelButton = activity.findViewById(R.id.mCancelButton);
        doneButton = activity.findViewById(R.id.mDoneButton);
        pageLayout = activity.findViewById(R.id.page);
        seekbarLayout = activity.findViewById(R.id.seekbarWithTwoIcon);
        seekBar = activity.findViewById(R.id.SWTI_seekbar);
        ImageView icon1 = activity.findViewById(R.id.SWTI_1);
        ImageView icon2 = activity.findViewById(R.id.SWTI_2);
        icon1.setImageResource(R.drawable.ic_waist_left);
        icon2.setImageResource(R.drawable.ic_waist_right);
        activity.idle = false;

        warpLayout = new ConstraintLayout(activity);

        topImage = new ImageView(activity);
        topImage.setId(R.id.mTopImage);
        topImage.setImageResource(R.drawable.transform_up);

        bottomImage = new ImageView(activity);
        bottomImage.setId(R.id.mBottomImage);
        bottomImage.setImageResource(R.drawable.transform_down);

        leftImage = new ImageView(activity);
        leftImage.setId(R.id.mLeftImage);
        leftImage.setImageResource(R.drawable.transform_left);

        rightImage = new ImageView(activity);
        rightImage.setId(R.id.mRightImage);
        rightImage.setImageResource(R.drawable.transform_right);

        centerImage = new ImageView(activity);
        centerImage.setId(R.id.mCenterImage);
        centerImage.setImageResource(R.drawable.transform_move);

        FrameLayout centerLine = new FrameLayout(activity);
        centerLine.setId(R.id.centerLine);
        centerLine.setBackgroundResource(R.drawable.transform_line_center);

        FrameLayout lineLeft = new FrameLayout(activity);
        lineLeft.setId(R.id.lineLeft);
        lineLeft.setBackgroundResource(R.drawable.transform_line_left);

        FrameLayout lineRight = new FrameLayout(activity);
        lineRight.setId(R.id.lineRight);
        lineRight.setBackgroundResource(R.drawable.transform_line_right);

        int intrinsicHeight = topImage.getDrawable().getIntrinsicHeight();
        // The frame can't shrink below four top arrows high or three side arrows wide, so its
        // handles keep room.
        minHeight = intrinsicHeight * 4;
        minWidth = leftImage.getDrawable().getIntrinsicWidth() * 3;

        // The move, top and bottom handles are centred horizontally and pinned to the parent; the
        // side handles centre on the left and right lines, which span the centre line's height.
        ConstraintLayout.LayoutParams centerParams =
                new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        centerParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        centerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        centerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        centerImage.setLayoutParams(centerParams);

        ConstraintLayout.LayoutParams topParams =
                new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        topParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        topParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        topImage.setLayoutParams(topParams);

        ConstraintLayout.LayoutParams bottomParams =
                new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        bottomParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        bottomParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        bottomImage.setLayoutParams(bottomParams);

        ConstraintLayout.LayoutParams leftParams =
                new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.leftToRight = lineLeft.getId();
        leftParams.rightToRight = lineLeft.getId();
        leftParams.topToTop = centerLine.getId();
        leftParams.bottomToBottom = centerLine.getId();
        leftImage.setLayoutParams(leftParams);

        ConstraintLayout.LayoutParams rightParams =
                new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.leftToLeft = lineRight.getId();
        rightParams.rightToLeft = lineRight.getId();
        rightParams.topToTop = centerLine.getId();
        rightParams.bottomToBottom = centerLine.getId();
        rightImage.setLayoutParams(rightParams);

        ConstraintLayout.LayoutParams centerLineParams =
                new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        centerLineParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLineParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLineParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLineParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // Insetting by half an arrow height makes the lines run from the middle of the top arrow
        // to the middle of the bottom one.
        centerLineParams.topMargin = centerLineParams.bottomMargin = intrinsicHeight / 2;
        centerLine.setLayoutParams(centerLineParams);

        ConstraintLayout.LayoutParams lineLeftParams =
                new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        // lineLeft has no horizontal constraint, so ConstraintLayout places it at the left edge,
        // while lineRight is pinned to the right.
        lineLeftParams.topToTop = centerLine.getId();
        lineLeftParams.bottomToBottom = centerLine.getId();
        lineLeft.setLayoutParams(lineLeftParams);

        ConstraintLayout.LayoutParams lineRightParams =
                new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        lineRightParams.topToTop = centerLine.getId();
        lineRightParams.bottomToBottom = centerLine.getId();
        lineRightParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lineRight.setLayoutParams(lineRightParams);

        // Children added later draw on top, so the arrows sit over the lines and the move handle
        // is topmost.
        warpLayout.addView(lineLeft);
        warpLayout.addView(lineRight);
        warpLayout.addView(centerLine);
        warpLayout.addView(topImage);
        warpLayout.addView(rightImage);
        warpLayout.addView(bottomImage);
        warpLayout.addView(leftImage);
        warpLayout.addView(centerImage);


        // The frame starts at its smallest size and is centred on the image view by translation;
        // drags then change that translation and the layout size.
        ConstraintLayout.LayoutParams frameParams =
                new ConstraintLayout.LayoutParams(minWidth, minHeight);
        warpLayout.setLayoutParams(frameParams);
        pageLayout.addView(warpLayout, 1);

        imageWidth = imageView.getWidth();
        imageHeight = imageView.getHeight();
        warpLayout.setTranslationX((imageWidth - frameParams.width) / 2f);
        warpLayout.setTranslationY((imageHeight - frameParams.height) / 2f);

        topImage.setOnTouchListener(this);
        bottomImage.setOnTouchListener(this);
        leftImage.setOnTouchListener(this);
        rightImage.setOnTouchListener(this);
        centerImage.setOnTouchListener(this);

        // Warping a copy leaves originalBitmap untouched for the compare button and for Cancel.
        workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        workCanvas = new Canvas(workBitmap);

        activity.undoButton.setOnClickListener(this);
        activity.redoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        activity.compareButton.setOnTouchListener(new WarpTouchListener(this));
        ((TextView)activity.findViewById(R.id.nameOfTool)).setText(activity.getResources().getString(R.string.enhance));

        seekBar.setProgress(0.0);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        seekbarLayout.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(workBitmap);
        imageView.setOnScaleAndMoveInterface(this);

        activity.toolsMenu.setVisibility(View.GONE);
        activity.refreshUi();
    }

    @Override
    public void onClick(View v) {
        activity.updateHistory(currentStep, history);

        switch (v.getId()) {
            case R.id.mCancelButton:
                activity.prepareExit();
                exitTool(false);
                break;
            case R.id.mDoneButton:
                activity.prepareExit();
                activity.applyResult(workBitmap);
                break;
            case R.id.mUndoButton:
                // Committing first turns a pending bend into a step, so it is the step this tap
                // undoes.
                commitWarp();
                // From step 3 this sets historyPos to 2 and loads tool_3.png with step 3 and
                // newPos 2.
                if (historyPos > 0 && historyPos == currentStep) {
                    historyPos--;
                    // Restores the unwarped region saved for the step being undone.
                    // restoreStep pastes it back.
                    AppUtils.loadStepBitmap(historyPos + 1, historyPos, "tool_" + (historyPos + 1) + ".png", this, activity);
                    activity.refreshUi();
                    activity.refreshUi();
                }
                break;
            case R.id.mRedoButton:
                if (historyPos < maxStep && historyPos == currentStep) {
                    activity.refreshUi();
                    activity.refreshUi();
                    // Arguments are evaluated left to right, so from historyPos 2 this calls
                    // loadStepBitmap(2, 3, "tool_3.png"), reloading step 3's unwarped region for
                    // restoreStep to warp again.
                    if (!hasCrop) {
                        AppUtils.loadStepBitmap(historyPos, ++historyPos, "tool_" + historyPos + ".png", this, activity);
                        break;
                    }
                    // With a pending crop, redo commits it instead of loading; a nonzero warp then
                    // becomes the newest step and drops the undone ones.
                    commitWarp();
                }
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
            startTranslationX = warpLayout.getTranslationX();
            startTranslationY = warpLayout.getTranslationY();
            startWidth = warpLayout.getWidth();
            startHeight = warpLayout.getHeight();
            bottomUtils.setVisibility(View.GONE);
            seekBar.setEnabled(false);
            // Touching any handle commits the pending warp, so moving or resizing the frame starts
            // a new region on the next slider drag. The slider stays disabled and the bottom bar
            // hidden until the finger lifts.
            commitWarp();
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            bottomUtils.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
        } else if (action == MotionEvent.ACTION_MOVE) {
            switch (v.getId()) {
                case R.id.mCenterImage:
                    float currentX = startTranslationX + event.getRawX() - touchDownX;
                    float currentY = startTranslationY + event.getRawY() - touchDownY;
                    // Each axis moves only while the frame stays inside the image view; otherwise
                    // that axis keeps its last accepted place.
                    if (currentX < 0 || currentX > imageWidth - startWidth) ;
                    else {
                        warpLayout.setTranslationX(currentX);
                    }
                    if (currentY < 0 || currentY > imageHeight - startHeight) ;
                    else {
                        warpLayout.setTranslationY(currentY);
                    }
                    return true;
                case R.id.mLeftImage:
                    // The left edge follows the finger and the right edge stays put: width shrinks
                    // by deltaX while translation grows by it. The upper limit keeps the left edge
                    // at or right of 0; with startWidth 300 and startTranslationX 100, width may
                    // reach 400, so a drag of -150 px is refused.
                    float deltaX = event.getRawX() - touchDownX;
                    int widthL = (int) (startWidth - deltaX);
                    if (widthL < minWidth || widthL > startWidth + startTranslationX) {
                        return true;
                    } else {
                        warpLayout.getLayoutParams().width = widthL;
                        warpLayout.setTranslationX(startTranslationX + deltaX);
                        warpLayout.requestLayout();
                        return true;
                    }
                case R.id.mRightImage:
                    // The right edge follows the finger, with width capped so the frame ends at or
                    // before imageWidth.
                    int widthR = (int) (event.getRawX() + startWidth - touchDownX);
                    if (widthR < minWidth || widthR > imageWidth - startTranslationX) {
                        return true;
                    } else {
                        warpLayout.getLayoutParams().width = widthR;
                        warpLayout.requestLayout();
                        return true;
                    }
                case R.id.mTopImage:
                    // Same as the left handle along y; deltaX holds the vertical movement here.
                    deltaX = event.getRawY() - touchDownY;
                    int heightT = (int) (startHeight - deltaX);
                    if (heightT < minHeight || heightT > startHeight + startTranslationY) {
                        return true;
                    } else {
                        warpLayout.getLayoutParams().height = heightT;
                        warpLayout.setTranslationY(startTranslationY + deltaX);
                        warpLayout.requestLayout();
                        return true;
                    }
                case R.id.mBottomImage:
                    // Same as the right handle along y, capped so the frame ends at or before
                    // imageHeight.
                    int heightB = (int) (event.getRawY() + startHeight - touchDownY);
                    if (heightB < minHeight || heightB > imageHeight - startTranslationY) {
                        return true;
                    } else {
                        warpLayout.getLayoutParams().height = heightB;
                        warpLayout.requestLayout();
                        return true;
                    }
            }

        }

        // Each event is consumed, so the touched handle keeps receiving the whole gesture.
        return true;
    }

    @Override
    public void onGestureEnded(float newX, float newY, float matrixX, float matrixY) {
        // Ends the pending warp once a scale or move gesture ends, so the next slider drag builds
        // a fresh crop from where the frame now lies over the image.
        commitWarp();
    }

    @Override
    public void onCloseRequested(boolean preserveMatrix) {
        exitTool(preserveMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void exitTool(boolean preserveMatrix) {
        int n = maxStep;
        // Setting -1 first lets a save thread that is still writing delete its own file
        // afterwards; files 0 up to maxStep are deleted here.
        currentStep = -1;
        for (int i = 0; i <= n; i++) {
            activity.deleteFile("tool_" + i + ".png");
        }

        // cropBitmap is null if no crop was ever made, and may already be recycled by commitWarp.
        if (cropBitmap != null && !cropBitmap.isRecycled()) {
            cropBitmap.recycle();
        }
        if (!preserveMatrix) activity.refreshUi();
        activity.refreshUi();

        workBitmap.recycle();
        warpLayout.removeAllViews();
        pageLayout.removeView(warpLayout);
        history.clear();
        topImage.setOnTouchListener(null);
        bottomImage.setOnTouchListener(null);
        leftImage.setOnTouchListener(null);
        rightImage.setOnTouchListener(null);
        centerImage.setOnTouchListener(null);
        seekbarLayout.setVisibility(View.GONE);

        // Hands the buttons back to the activity, reversing the constructor's takeover.
        activity.undoButton.setOnClickListener(activity);
        activity.redoButton.setOnClickListener(activity);
        seekBar.setOnSeekBarChangeListener(null);
        imageView.setOnScaleAndMoveInterface(null);
        cancelButton.setOnClickListener(null);
        doneButton.setOnClickListener(null);
        activity.compareButton.setOnTouchListener(activity);
        imageView.setImageBitmap(originalBitmap);
        activity.toolsMenu.setVisibility(View.VISIBLE);
        activity.onToolClosed();
    }

    public final void commitWarp() {
        // Without a pending crop nothing happens; at progress 0 the crop is dropped and no step is
        // recorded.
        if (!hasCrop) return;
        hasCrop = false;
        if (seekBar.getProgress() == 0) return;
        // A commit after an undo discards the redo branch: at currentStep 1 with maxStep 3 the new
        // step is 2, tool_2 and tool_3 are deleted and the last two history entries removed,
        // leaving one before the new state is added.
        currentStep++;
        int n = maxStep;
        for (int i = currentStep; i <= n; i++) {
            activity.deleteFile("tool_" + i + ".png");
            history.remove(history.size() - 1);
        }
        maxStep = currentStep;
        historyPos = maxStep;
        // The saved image is the unwarped region and history keeps the mesh, so undo can paste the
        // region back and redo can warp it again.
        final Bitmap copy = cropBitmap.copy(Bitmap.Config.ARGB_8888, true);
        cropBitmap.recycle();
        history.add(new WarpState(meshPoints.clone(), offsetX, offsetY, gridCols, gridRows));
        // hasCrop is already false, so onProgressChanged leaves the committed warp alone while the
        // slider returns to 0.
        seekBar.setProgress(0.0);
        final String fileName = "tool_" + currentStep + ".png";
        // The Handler binds to the calling thread's looper, so the copy is recycled back on that
        // thread once the write ends.
        final Handler handler = new Handler();

        // save the unwarped region for undo/redo, then recycle the copy on the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream out = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
                    copy.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    // If the tool exited during the write, exitTool's cleanup may already have
                    // run, so the file is removed here.
                    if (currentStep == -1)
                        activity.deleteFile(fileName);
                } catch (Exception e) {
                    Log.d("My", "Error (save Bitmap): " + e.getMessage());
                }
                // Also posted when saving throws an Exception, so the copy gets recycled either
                // way.
                handler.post(new RecycleBitmapTask());
            }

            class RecycleBitmapTask implements Runnable {
                @Override
                public void run() {
                    copy.recycle();
                }
            }
        }).start();
    }

    @Override
    public void restoreStep(Bitmap bitmap, int step, int newPos) {
        // A failed load rolls historyPos back to step, so undo and redo accept taps again.
        if (bitmap == null) {
            historyPos = step;
            return;
        }
        // Redo re-applies the step's mesh to its saved unwarped region. The currentStep check
        // stops the step from being applied twice, or after the tool exited (-1).
        if (newPos > step && currentStep == step) {
            Bitmap warped = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(warped);
            WarpState state = (WarpState) history.get(newPos - 1);
            canvas.drawBitmapMesh(bitmap, state.meshWidth, state.meshHeight, state.mesh, 0, null, 0, null);
            workCanvas.drawBitmap(warped, state.offsetX, state.offsetY, null);
            warped.recycle();
            currentStep = newPos;
            historyPos = newPos;
        } else if (newPos < step && newPos < currentStep) {
            // Undo pastes back the unwarped region of step newPos + 1, whose state sits at index
            // newPos.
            workCanvas.drawBitmap(bitmap, ((WarpState) history.get(newPos)).offsetX, ((WarpState) history.get(newPos)).offsetY, null);
            currentStep = newPos;
            historyPos = newPos;
        }
        imageView.invalidate();
        // The loaded bitmap is recycled in each case, including when neither branch applied.
        bitmap.recycle();
    }
}
