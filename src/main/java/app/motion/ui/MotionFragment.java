/*
 * Hosts a MotionDrawView over the given source bitmap and returns the result through
 * MotionCallback. The eraser button writes drawView's cropped bitmap to the private file "temp"
 * and opens CutActivity with request code 2312. onActivityResult then reads "temp" back, hands it
 * to drawView and shows the footer. Apply renders drawView into a new bitmap for onApply once a
 * cropped bitmap exists, while cancel, or apply without one, calls onCancel. The seek bar sets
 * drawView's image count, and holding the demo button toggles drawView.showDemo.
 */
package app.motion.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blur.editor.MotionDrawView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import common.utils.EditorUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MotionFragment extends Fragment implements View.OnClickListener, MotionDrawView.Callback {

    /**
     * Set by the host to receive onApply or onCancel, and cleared in onDestroyView.
     */
    public MotionCallback callback;

    public View rootView;

    public MotionDrawView drawView;
    /**
     * Must be assigned before onCreateView, which builds drawView from it and fits it to the
     * screen.
     */
    public Bitmap sourceBitmap;

    public FragmentActivity hostActivity;


    public LinearLayout containerLayout, footerLayout, supportFooterLayout;

    public AppCompatSeekBar imageCountSeekBar;
    public TextView imageCountView;
    public LinearLayout.LayoutParams layoutParams;
    /**
     * Extra pixels subtracted from the fitting height in onCreateView, so it has to be set before
     * the view is created.
     */
    public int bottomOffset = 0;

    @Override
    public void onDestroyView() {
        // After this, drawView stays null until onCreateView runs again, which is why most
        // handlers test it first.
        super.onDestroyView();
        callback = null;
        rootView = null;
        drawView = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEraser:
                // Only a closed outline can be cut. Otherwise the toast_draw message is shown.
                if (drawView != null && drawView.isClosed) {
                    Bitmap croppedBitmap = drawView.getCroppedBitmap();

                    // The cast is needed because putParcelableArrayListExtra takes an ArrayList of
                    // Parcelable items, and android.graphics.Point is Parcelable.
                    ArrayList<Point> cropPoints = (ArrayList<Point>) drawView.getPointsList();
                    try {
                        // PNG is lossless, so the quality of 100 does not change the output.
                        // MODE_PRIVATE replaces any earlier temp file.
                        FileOutputStream fileOutputStream = getActivity().openFileOutput("temp", Context.MODE_PRIVATE);
                        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        // Without the image file the cut screen is not opened.
                        break;
                    }


                    Intent intent = new Intent(getActivity(), CutActivity.class);
                    intent.putParcelableArrayListExtra("crop_path", cropPoints);
                    // CutActivity gets the outline, the points and the bound offsets as extras,
                    // while the image itself travels through the temp file.
                    intent.putExtra("from", 999);

                    intent.putParcelableArrayListExtra("points", drawView.getListPoint());

                    intent.putExtra("boundLeft", drawView.getBoundLeft());
                    intent.putExtra("boundTop", drawView.getBoundTop());
                    // This request code must match the check in onActivityResult.
                    startActivityForResult(intent, 2312);

                } else {
                    Toast.makeText(getActivity(), getText(R.string.toast_draw), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.btnReset:
                if (drawView != null) {
                    // reset view
                    drawView.pointList.clear();
                    // reset paint
                    drawView.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // The new paint is rebuilt from drawView's own dash effect, stroke width and
                    // colour, which drops any other changes made to the old paint.
                    drawView.linePaint.setStyle(Paint.Style.STROKE);
                    drawView.linePaint.setPathEffect(drawView.dashPathEffect);
                    drawView.linePaint.setStrokeWidth(drawView.strokeWidth);
                    drawView.linePaint.setColor(drawView.lineColor);

                    // Resetting isClosed and hasCroppedBitmap means the eraser again needs a
                    // closed outline, and apply falls back to onCancel until a new cut comes back.
                    drawView.pointList = new ArrayList<>();
                    drawView.isDrawing = false;
                    drawView.isClosed = false;
                    drawView.isSaving = false;

                    drawView.hasCroppedBitmap = false;
                    drawView.cutBitmap = null;
                    drawView.isFirstPoint = true;

                    drawView.invalidate();

                    // INVISIBLE keeps the footer's layout space. onActivityResult shows the footer
                    // again after a cut.
                    rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                }
                return;
            case R.id.button_apply_action:
                if (drawView == null) {
                    return;
                }
                // Without a cropped bitmap, apply behaves like cancel.
                if (drawView.hasCroppedBitmap) {
                    // get view to bitmap
                    drawView.isSaving = true;
                    drawView.invalidate();

                    // isSaving and the matrix reset are set before draw(canvas), so this rendering
                    // into a bitmap of originalBitmap's size sees them. invalidate only schedules
                    // a later screen redraw.
                    drawView.drawMatrix.reset();

                    Bitmap bm = Bitmap.createBitmap(drawView.originalBitmap.getWidth(), drawView.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);
                    drawView.draw(canvas);
                    callback.onApply(bm);
                    return;
                } else if (callback != null) {
                    break;
                } else {
                    return;
                }
            case R.id.button_cancel_action:
                if (callback != null) {
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        // Reached only through a break: cancel, or apply without a cut, when callback is set, and
        // a failed temp write.
        callback.onCancel();
    }

    /**
     * Has the DialogInterface.OnClickListener method shape, so it can serve as a discard dialog's
     * button handler through a method reference.
     */
    public void onDiscardClick(DialogInterface dialog, int which) {
        // callback is cleared in onDestroyView, so it can be null here.
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The intent is still required, although the bitmap itself comes
        // from "temp".
        if (requestCode == 2312 && resultCode == Activity.RESULT_OK) {
            if (intent == null || drawView == null) {
                return;
            }
            // try-with-resources closes the stream in every case. The file is the one written by
            // the eraser branch.
            try (FileInputStream inputStream = getActivity().openFileInput("temp")) {

                // decodeStream returns null when the data cannot be decoded, and that null is
                // passed on to setCroppedBitmap.
                Bitmap bm = BitmapFactory.decodeStream(inputStream);

                drawView.setCroppedBitmap(bm);
                footerLayout.setVisibility(View.VISIBLE);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the host to receive the final bitmap from apply, or the cancel signal.
     */
    public interface MotionCallback {
        void onCancel();

        void onApply(Bitmap bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_motion, parent, false);


        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        rootView.findViewById(R.id.btnReset).setOnClickListener(this);

        rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
        // A touch listener, not a click listener, lets showDemo follow press and release.
        rootView.findViewById(R.id.btnDemo).setOnTouchListener(this.demoTouchListener);
        containerLayout = rootView.findViewById(R.id.linear);
        LinearLayout headerLayout = rootView.findViewById(R.id.apply_header);
        footerLayout = rootView.findViewById(R.id.footer);
        supportFooterLayout = rootView.findViewById(R.id.supportFooter);
        imageCountSeekBar = rootView.findViewById(R.id.seekBar);
        imageCountView = rootView.findViewById(R.id.tvCount);
        imageCountSeekBar.setOnSeekBarChangeListener(imageCountListener);
        EditorUtils.tintSeekBar(getActivity(), imageCountSeekBar);
        Toast.makeText(getActivity(), getResources().getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int supportFooterContainerSize;

        drawView = new MotionDrawView(getContext(), sourceBitmap, this);
        // 146 dp is reserved for the footers. At density 3 that is 438 px,
        // leaving a 1562 px fitting height on a 2000 px screen with bottomOffset 0.
        supportFooterContainerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f + 46, getResources().getDisplayMetrics());
        Matrix fittedMatrix = EditorUtils.fitCenterMatrix(sourceBitmap, screenWidth, screenHeight - supportFooterContainerSize - bottomOffset);
        drawView.setupMatrix(fittedMatrix);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        containerLayout.addView(drawView, layoutParams);
        headerLayout.bringToFront();
        footerLayout.setVisibility(View.INVISIBLE);
        // setProgress(5) runs imageCountListener when the value changes, and that listener needs
        // drawView to exist already. The label is also set directly in case no callback fires.
        imageCountSeekBar.setProgress(5);
        imageCountView.setText("5");
        return rootView;
    }


    public SeekBar.OnSeekBarChangeListener imageCountListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 and 1 both give an image count of 1, so this bar never sends drawView a
            // count below 1.
            if (progress <= 1) {
                imageCountView.setText(String.valueOf(1));
                drawView.setImageCount(1);
                return;
            }
            imageCountView.setText(String.valueOf(progress));
            drawView.setImageCount(progress);
        }
    };


    public View.OnTouchListener demoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Press shows the demo and release hides it, and each change is followed by invalidate
            // so drawView redraws.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if (drawView != null) {
                    drawView.showDemo = true;
                    drawView.invalidate();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (drawView != null) {
                    drawView.showDemo = false;

                    drawView.invalidate();
                }
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            return false;
        }


    };
}
