/*
 * Builds the frame tool's list and preview and composes the framed photo. setupView fills a
 * horizontal OverlayAdapter with every name under assets/frames. A pick ends in setFrameBitmaps,
 * which stores frame and mask, moves the adapter's selection and redraws the preview through
 * getFramedBitmap. OK hands the same getFramedBitmap output to applyResult. sourceBitmap is shared
 * by preview and result and must be set before a frame is picked or OK is pressed, since
 * getFramedBitmap copies it without a null check.
 */
package com.solvalor.newpiceditorrepo.ui.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;



import app.model.SortableEntry;
import app.photo.editor.base.BaseFragment;
import app.sticker.overlay.OverlayAdapter;
import editor.frame.FrameHierarchyListener;
import editor.frame.FrameLoadListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays a frame from assets/frames over the photo. Picking a frame (FrameLoadListener) switches
 * from the list to the preview; OK pushes the framed photo.
 */
public class FrameFragment extends BaseFragment<Object, Object> {
    public Context context;
    public Bitmap sourceBitmap;
    /**
     * Frame drawn over the photo: null until a frame is picked, and null again after a failed
     * load.
     */
    public Bitmap selectedFrame;
    /**
     * Alpha mask applied to the photo before the frame is drawn; while null the whole photo is
     * kept.
     */
    public Bitmap frameMask;
    public OverlayAdapter frameAdapter;

    public View imbChooseFrame;
    public FrameLayout transparentFrame;
    public TextView frameCategory;
    public RecyclerView mViewPager;
    public LinearLayout contentLayout;
    public LinearLayout mHeader;
    public View mDivider;
    public TextView mTitle;
    public ImageView btnCancel;
    public ImageView mViewImage;
    public View mBtnOk;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frame;
    }

    @Override
    public void setupView() {
        context = getActivity();
        imbChooseFrame = rootView.findViewById(R.id.imbChooseFrame);
        transparentFrame = rootView.findViewById(R.id.transparentFrame);
        frameCategory = rootView.findViewById(R.id.frameCategory);
        mViewPager = rootView.findViewById(R.id.mViewPager);
        contentLayout = rootView.findViewById(R.id.contentLayout);
        mHeader = rootView.findViewById(R.id.mHeader);
        mDivider = rootView.findViewById(R.id.mDivider);
        mTitle = rootView.findViewById(R.id.mTitle);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        mViewImage = rootView.findViewById(R.id.mViewImage);
        mBtnOk = rootView.findViewById(R.id.mBtnOk);

        List<SortableEntry> items = new ArrayList<>();
        try {
            for (String name : context.getAssets().list("frames")) {
                // Every frame gets the same rank 3, and its entry carries the asset path with the
                // frames/ prefix.
                SortableEntry entry = new SortableEntry(-1, "frames/" + name);
                entry.rank = 3;
                items.add(entry);
            }
        } catch (IOException e) {
            // If listing fails the list stays empty and no frame can be picked, but OK still
            // applies the plain photo.
            e.printStackTrace();
        }
        frameAdapter = new OverlayAdapter(items, context, false, R.layout.item_frame_02);
        frameAdapter.itemClickListener = new FrameLoadListener(this);
        mViewPager.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mViewPager.setAdapter(frameAdapter);
        // Views laid on the preview take the selected frame when touched.
        transparentFrame.setOnHierarchyChangeListener(new FrameHierarchyListener(this));

        // Tapping the chooser reveals the category label and the frame list and hides the chooser,
        // so it can only be tapped once.
        imbChooseFrame.setOnClickListener(v -> {
            frameCategory.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            imbChooseFrame.setVisibility(View.GONE);
        });
        btnCancel.setOnClickListener(v -> onBackPressed());
        // With no frame picked, both frame fields are null and OK applies an unchanged copy of the
        // photo.
        mBtnOk.setOnClickListener(v -> applyResult(getFramedBitmap(), false, false));
    }

    /** Cancel and Back: after a direct launch of the editor into this tool, the editor closes too. */
    @Override
    public boolean closesEditor() {
        return true;
    }

    public Bitmap getSelectedFrame() {
        return selectedFrame;
    }

    /**
     * Stores the frame picked at position with its mask (null, null when it failed to load) and
     * shows the photo with it.
     */
    public void setFrameBitmaps(int position, Bitmap frame, Bitmap mask) {
        // Frame and mask are replaced together, so a new frame never keeps the mask of an earlier
        // pick.
        selectedFrame = frame;
        frameMask = mask;
        // The old selection is saved before the new position overwrites it; notifyDataSetChanged
        // then rebinds every row with both values.
        frameAdapter.previousPosition = frameAdapter.selectedPosition;
        frameAdapter.selectedPosition = position;
        frameAdapter.notifyDataSetChanged();
        mViewImage.setImageBitmap(getFramedBitmap());
    }

    /**
     * The photo keeps only what the mask covers, then the frame is stretched over it.
     */
    public Bitmap getFramedBitmap() {
        // Copying to a mutable ARGB_8888 bitmap gives the Canvas a writable target with an alpha
        // channel and leaves sourceBitmap untouched, so each call starts from the plain photo.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Mask and frame are both scaled to this rectangle, so a frame of another size or aspect
        // is stretched to the photo's exact size.
        Rect bounds = new Rect(0, 0, result.getWidth(), result.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (frameMask != null) {
            // DST_IN scales each photo pixel by the mask's alpha at that spot: mask alpha 0 clears
            // the pixel, 255 keeps it, and 128 leaves it about half opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(frameMask, null, bounds, paint);
            // Resetting the mode makes the frame draw with normal source-over blending; drawing
            // the frame before the mask would let the mask cut into the frame as well.
            paint.setXfermode(null);
        }
        if (selectedFrame != null) {
            canvas.drawBitmap(selectedFrame, null, bounds, paint);
        }
        return result;
    }
}
