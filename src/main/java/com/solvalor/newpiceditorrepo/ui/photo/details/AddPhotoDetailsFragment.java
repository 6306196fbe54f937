/*
 * Shows a picked photo on an editing canvas, with sticker and text layers stacked above it in
 * textAndStickerViewContainer, and exports the composed result. It works in one of two modes,
 * chosen by replaceIndex. When replaceIndex is -1, the photo is fitted to the screen and drawn as
 * is. In any other case, the photo is scaled to cover baseBitmap, clipped to that bitmap's pixels,
 * and then dragged, pinched and rotated by EditCanvasView. The gestures and layout write
 * photoMatrix; buildDisplayMatrix copies it into displayMatrix, and applyMatrixToViews then
 * repositions every layer so the layers follow the photo. The Done button calls exportBitmap,
 * which redraws the canvas and each layer at export size and hands the result to the host activity
 * or to a callout screen.
 */
package com.solvalor.newpiceditorrepo.ui.photo.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;
import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;
import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.effect.EffectFragment;
import com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragment;
import com.solvalor.newpiceditorrepo.ui.rotate.RotateFragment;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;
import com.solvalor.newpiceditorrepo.ui.text.TextFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.TextStickerFrameLayout;

import common.utils.EditorUtils;

import app.blur.editor.LayerData;

import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import app.photo.editor.feature.addphoto.listener.DiscardConfirmListener;
import app.photo.editor.feature.addphoto.listener.HierarchyChangeListener;
import app.blur.editor.DataView;
import app.blur.editor.StoredMatrix;
import gallery.chooser.GalleryChooserFragment;
import com.photo.editor.feature.sticker.view.RotateGestureDetector;
import com.photo.editor.feature.sticker.view.StickerData;
import app.sticker.overlay.StickerView;
import com.photo.editor.feature.sticker.view.TextStickerSelectListener;
import pic.editor.core.feature.widget.text.TextData;
import pic.editor.core.feature.widget.text.TextRenderer;
import pic.editor.core.feature.widget.text.TextStickerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddPhotoDetailsFragment extends BaseFragment<Object, Object> implements ActivityCallback {
    @BindView(R.id.applyHeader)
    public LinearLayout applyHeader;
    @BindView(R.id.btnAddDetails)
    public RelativeLayout btnAddDetails;
    @BindView(R.id.btnAddPhoto)
    public Button btnAddPhoto;
    @BindView(R.id.btnAdjust)
    public Button btnAdjust;
    @BindView(R.id.btnBorder)
    public Button btnBorder;
    @BindView(R.id.btnCallout)
    public Button btnCallout;
    @BindView(R.id.btnClose)
    public RelativeLayout btnClose;
    @BindView(R.id.btnDuplicate)
    public Button btnDuplicate;
    @BindView(R.id.btnEffect)
    public Button btnEffect;
    @BindView(R.id.btnFreeCrop)
    public Button btnFreeCrop;
    @BindView(R.id.btnMoveDown)
    public Button btnMoveDown;
    @BindView(R.id.btnMoveUp)
    public Button btnMoveUp;
    @BindView(R.id.btnOpacity)
    public Button btnOpacity;
    @BindView(R.id.btnReplace)
    public Button btnReplace;
    @BindView(R.id.btnRotate)
    public Button btnRotate;
    @BindView(R.id.btnSticker)
    public Button btnSticker;
    @BindView(R.id.btnText)
    public Button btnText;
    @BindView(R.id.buttonAdd)
    public ImageButton buttonAdd;
    @BindView(R.id.buttonCancel)
    public ImageButton buttonCancel;
    @BindView(R.id.buttonDemo)
    public ImageButton buttonDemo;
    @BindView(R.id.buttonDone)
    public ImageButton buttonDone;
    @BindView(R.id.buttonRedo)
    public ImageButton buttonRedo;
    @BindView(R.id.buttonUndo)
    public ImageButton buttonUndo;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;
    @BindView(R.id.hideView)
    public View hideView;
    @BindView(R.id.layoutAddMenu)
    public LinearLayout layoutAddMenu;
    @BindView(R.id.layoutHeaderSupport)
    public LinearLayout layoutHeaderSupport;
    @BindView(R.id.mainEditorView)
    public RelativeLayout mainEditorView;
    @BindView(R.id.menu)
    public RelativeLayout menu;
    @BindView(R.id.skbOpacity)
    public SeekBar skbOpacity;
    @BindView(R.id.supportFooter)
    public LinearLayout supportFooter;
    @BindView(R.id.textAndStickerViewContainer)
    public TextStickerFrameLayout textAndStickerViewContainer;
    @BindView(R.id.tvOpacity)
    public TextView tvOpacity;
    @BindView(R.id.tvOpacityCount)
    public TextView tvOpacityCount;
    @BindView(R.id.viewOpacity)
    public LinearLayout viewOpacity;

    /**
     * Height of a standard banner ad in pixels. It is subtracted from the usable height, and it
     * pushes the vertical centre of the canvas down by half its value.
     */
    public float adHeight;
    public Context activityContext;
    /**
     * Pixel size of the dp64 dimension. It is reserved below the canvas when viewHeight is
     * computed.
     */
    public int bottomMargin;
    /**
     * Mask shape in replace mode. It is drawn through bitmapMatrix, and the photo is composited
     * only onto its pixels. Its size also sets the cover scale, the scale pivot and the touch
     * area.
     */
    public Bitmap baseBitmap;
    public Matrix bitmapMatrix;
    /**
     * Canvas view added to mainEditorView in setupViews. It stays null when originalBitmap was
     * null at that point.
     */
    public EditCanvasView editArea;
    /**
     * Drawn over the masked photo through overlayMatrix. While it is set, its size rather than
     * originalBitmap's decides baseScale.
     */
    public Bitmap foregroundBitmap;
    /**
     * Maps foregroundBitmap onto the screen with baseScale and the offsets. The constructor
     * rebuilds it as a new instance.
     */
    public Matrix overlayMatrix;
    /**
     * The photo's placement on screen, shared by layout, gestures, drawing and export. Every
     * change to it should be followed by applyMatrixToViews(buildDisplayMatrix()) so the layers
     * stay aligned.
     */
    public Matrix photoMatrix;
    /**
     * Alternative rendering of the photo. It is drawn instead of originalBitmap only while
     * blendMode is 0 or 2 and the bitmap is not recycled.
     */
    public Bitmap previewBitmap;
    /**
     * 140 dp converted to pixels. It is taken off containerHeight to give availableHeight.
     */
    public float toolbarOffset;
    /**
     * Copied from the "from" argument in onCreate. buttonDone compares it with "callout" to choose
     * where the export goes.
     */
    public String fromSource = "";
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public Bitmap originalBitmap;
    public FragmentActivity hostActivity;
    /**
     * Set by btnReplace and cleared by the gallery callback. While true, the chooser runs in
     * single mode and its result replaces the selection instead of adding new stickers.
     */
    public boolean isReplacing = false;
    /**
     * Saved bitmap of each sticker view created by duplication, keyed by that view.
     */
    public Map<StickerView, Bitmap> stickerBitmaps = new HashMap<>();
    /**
     * Screen size read in setupViews. Both are still 0 until then, and EditCanvasView reads them
     * in its constructor.
     */
    public int containerHeight = 0;
    public int containerWidth = 0;
    /**
     * -1 selects plain fitted display without touch handling. Any other value turns on masking
     * against baseBitmap and gesture editing.
     */
    public int replaceIndex = -1;
    /**
     * Only the values 0 and 2 let previewBitmap be shown; any other value falls back to
     * originalBitmap.
     */
    public int blendMode = 2;
    /**
     * Sticker currently selected, kept in sync by stickerListener. While it is null, the per-photo
     * tools and the opacity panel do nothing.
     */
    public StickerView selectedSticker;
    /**
     * Reused result of buildDisplayMatrix. applyMatrixToViews reads this field directly.
     */
    public Matrix displayMatrix = new Matrix();
    public StickerView newSticker;
    /**
     * Reset to identity before it is concatenated in buildDisplayMatrix, so it leaves
     * displayMatrix unchanged.
     */
    public Matrix tempMatrix = new Matrix();
    public TextRenderer textRenderer;

    /**
     * Shared by every sticker that this fragment sets up, so duplicates report their selection and
     * duplication back to the same state.
     */
    public StickerView.StickerViewListener stickerListener = new StickerView.StickerViewListener() {
        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            int alpha;

            newSticker = new StickerView(hostActivity, bitmap, null, deleteIcon
                    , zoomIcon, "", "");
            newSticker.setTextAndStickerSelectedListner(new TextStickerSelectListener(textAndStickerViewContainer));
            newSticker.setStickerViewEditModeListener(stickerListener);
            // place the copy slightly to the right of the original
            matrix.postTranslate(100.0f, 0.0f);
            newSticker.setMatix(matrix);
            // Copies the opacity of the currently selected sticker, so the duplicate looks the
            // same. With no selection, the new view keeps its own default alpha.
            if (selectedSticker != null) {
                alpha = selectedSticker.getBitmapAlpha();
                newSticker.setBitmapAlpha(alpha);
            }
            // Runs before addView, so the loop in selectOnly deselects only the existing stickers.
            // It then marks the copy as the single selected one.
            selectOnly(newSticker);
            textAndStickerViewContainer.addView(newSticker);
            // Records the saved bitmap at creation time, keyed by the new view.
            stickerBitmaps.put(newSticker, newSticker.getSavedStickerBitmap());
        }

        @Override
        public void onStickerUnselected(StickerView stickerView) {
            selectedSticker = null;
            viewOpacity.setVisibility(View.GONE);
            hideView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStickerSelected(StickerView stickerView) {
            selectedSticker = stickerView;
            hideView.setVisibility(View.GONE);
            if (layoutAddMenu.getVisibility() == View.VISIBLE)
                layoutAddMenu.setVisibility(View.GONE);
        }
    };

    public TextStickerView.TextStickerViewListener textListener = new TextStickerView.TextStickerViewListener() {
        @Override
        public void onTextSelected(TextStickerView textStickerView) {
            textStickerView.bringToFront();
        }

        @Override
        public void onTextUnselected(TextStickerView textStickerView) {

        }
    };

    public SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.skbOpacity && selectedSticker != null) {
                selectedSticker.setBitmapAlpha(progress);
                // alpha 0..255 shown as percent
                tvOpacityCount.setText(String.valueOf((int) (progress / 2.55F)));
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {}
    };

    @Override
    public void confirmDiscard() {
        EditorUtils.showConfirmDialog(getActivity(), null, this.getString(R.string.discard_unsave_change), this.getString(R.string.discard), true, true, new DiscardConfirmListener(this));
    }

    @Override
    public void setupViews() {
        this.activityContext = this.getActivity();
        this.hostActivity = this.getActivity();
        // Reserved gap below the canvas, used when viewHeight is computed.
        this.bottomMargin = (int) this.getActivity().getResources().getDimension(R.dimen.dp64);
        float density = this.getResources().getDisplayMetrics().density;
        this.toolbarOffset = density * 140.0f;
        // The canvas is built only with a photo present: its constructor reads originalBitmap's
        // size, outside its own null check too.
        if (this.originalBitmap != null) {
            final WindowManager windowManager = this.getActivity().getWindowManager();
            final Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            this.containerWidth = size.x;
            this.containerHeight = size.y;
            // Read before the canvas is built; the ad height shifts the canvas centre down and
            // shrinks the usable height.
            this.adHeight = AdSize.BANNER.getHeightInPixels(this.getActivity());
            // Must follow the width, height and ad height assignments above. Otherwise the
            // constructor lays the photo out against zero sizes.
            this.editArea = new EditCanvasView(this.getActivity());
            this.mainEditorView.addView(this.editArea);
            // Receives add and remove events for the sticker and text layers through
            // HierarchyChangeListener.
            this.textAndStickerViewContainer.setOnHierarchyChangeListener(new HierarchyChangeListener(this));
            this.textRenderer = new TextRenderer();
        }
        this.applyHeader.bringToFront();
        this.skbOpacity.setOnSeekBarChangeListener(this.opacityListener);
        // Runs in both branches, so the chooser opens even when there is no photo yet.
        this.openGallery();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.fromSource = arguments.getString("from");
        }
    }

    /**
     * Builds a chooser whose result either replaces the selected photo or adds new ones. It is
     * shown through EditActivity only; any other host leaves it unshown.
     */
    public final void openGallery() {
        GalleryChooserFragment galleryFragment = new GalleryChooserFragment();
        // In replace mode only one photo may be picked, matching the photos.get(0) read in the
        // callback.
        if (this.isReplacing)
            galleryFragment.singleMode = true;
        galleryFragment.selectionListener = new GalleryChooserFragment.SelectionListener() {
            @Override
            public void onPhotosSelected(List<Bitmap> photos) {
                // A replace swaps the selected photo's bitmap and keeps its place; otherwise the
                // activity lays the picked photos out as new stickers.
                if (isReplacing) {
                    // Cleared before the activity call, so a later pick adds photos unless
                    // btnReplace is pressed again.
                    isReplacing = false;
                    ((EditActivity) hostActivity).applyStickerToPhotoFragment(photos.get(0), galleryFragment);
                } else if (hostActivity instanceof EditActivity) {
                    ((EditActivity) hostActivity).addPhotos(photos);
                }
            }
        };
        FragmentActivity activity = this.hostActivity;
        // showFragment exists only on EditActivity, so with another host the chooser is created
        // but never displayed.
        if (activity instanceof EditActivity) {
            ((EditActivity) activity).showFragment(galleryFragment, "galleryFragment");
        }
    }

    /**
     * Wires a sticker to the shared listeners. It should run before the sticker is added to the
     * container, so its selection and duplicate events update this fragment.
     */
    public void setupSticker(StickerView stickerView) {
        stickerView.setTextAndStickerSelectedListner(new TextStickerSelectListener(textAndStickerViewContainer));
        stickerView.setStickerViewEditModeListener(stickerListener);
    }

    @OnClick
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.btnAddDetails:
                layoutAddMenu.setVisibility(View.VISIBLE);
                if (viewOpacity.getVisibility() == View.VISIBLE)
                    viewOpacity.setVisibility(View.GONE);
                break;
            case R.id.btnAddPhoto:
            case R.id.buttonAdd:
                // Resets the flag so a replace that was started and then cancelled does not turn
                // this pick into a replacement.
                isReplacing = false;
                openGallery();
                break;
            case R.id.btnClose:
                layoutAddMenu.setVisibility(View.GONE);
                break;
            case R.id.btnText:
                final TextFragment textFragment = new TextFragment();
                final Bundle textBundle = new Bundle();
                textBundle.putString("from", null);
                textFragment.setArguments(textBundle);
                // The numeric sourceType, mode and targetMode values set on each tool are read by
                // the opened fragments to recognise this caller.
                textFragment.sourceType = 14;
                textFragment.backgroundBitmap = originalBitmap;

                if (EditorUtils.isActivityAlive(getActivity()))
                    ((EditActivity) getActivity()).showFragment(textFragment, "textFragment");
                break;
            case R.id.btnSticker:
                final StickerFragment stickerFragment = new StickerFragment();
                final Bundle stickerBundle = new Bundle();
                stickerBundle.putString("from", null);
                stickerFragment.setArguments(stickerBundle);
                stickerFragment.sourceType = 13;
                stickerFragment.baseBitmap = originalBitmap;
                if (EditorUtils.isActivityAlive(getActivity()))
                    ((EditActivity) getActivity()).showFragment(stickerFragment, "stickerFragment");
                break;
            case R.id.btnReplace:
                // Replacing needs a target. Without a selection the button does nothing, and the
                // gallery does not open.
                if (selectedSticker != null) {
                    isReplacing = true;
                    openGallery();
                }
                break;
            case R.id.btnOpacity:
                if (selectedSticker != null) {
                    viewOpacity.setVisibility(View.VISIBLE);
                    // Loads the sticker's current alpha into the slider, then shows it as a
                    // percentage with the same 2.55 divisor used by opacityListener.
                    skbOpacity.setProgress(selectedSticker.getBitmapAlpha());
                    tvOpacityCount.setText(String.valueOf((int) (selectedSticker.getBitmapAlpha() / 2.55F)));
                }
                break;
            case R.id.btnFreeCrop:
                if (selectedSticker != null) {
                    // Opens free crop on the selected sticker's source bitmap. The tool is shown
                    // only while the activity is still alive.
                    final FreeCropFragment freeCropFragment = FreeCropFragment.newInstance(null, false);
                    freeCropFragment.mode = 10;
                    freeCropFragment.sourceBitmap = selectedSticker.sourceBitmap;
                    if (EditorUtils.isActivityAlive(getActivity()))
                        ((EditActivity) getActivity()).showFragment(freeCropFragment, "freeCropFragment");
                }
                break;
            case R.id.btnRotate:
                if (selectedSticker != null) {
                    final RotateFragment rotateFragment = new RotateFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putString("path", null);
                    rotateFragment.setArguments(bundle);
                    rotateFragment.sourceType = 11;
                    rotateFragment.sourceBitmap = selectedSticker.sourceBitmap;
                    if (EditorUtils.isActivityAlive(getActivity())) {
                        ((EditActivity) getActivity()).showFragment(rotateFragment, "rotateFragment");
                    }
                }
                break;
            case R.id.btnBorder:
                if (selectedSticker != null) {
                    final BorderFragment borderFragment = new BorderFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putString("param1", null);
                    bundle.putString("param2", null);
                    borderFragment.setArguments(bundle);
                    borderFragment.targetMode = 12;
                    borderFragment.bitmap = selectedSticker.sourceBitmap;
                    if (EditorUtils.isActivityAlive(getActivity())) {
                        ((EditActivity) getActivity()).showFragment(borderFragment, "borderFragment");
                    }
                }
                break;
            case R.id.btnAdjust:
                if (selectedSticker != null) {
                    final AdjustFragment adjustFragment = AdjustFragment.newInstance(null, null);
                    adjustFragment.sourceType = 15;
                    adjustFragment.setBitmap(selectedSticker.sourceBitmap);
                    if (EditorUtils.isActivityAlive(getActivity())) {
                        ((EditActivity) getActivity()).showFragment(adjustFragment, "adjustFragment");
                    }
                }
                break;
            case R.id.btnEffect:
                if (selectedSticker != null) {
                    final EffectFragment effectFragment = EffectFragment.newInstance(null, null);
                    effectFragment.sourceType = 16;
                    effectFragment.setBitmap(selectedSticker.sourceBitmap);
                    if (EditorUtils.isActivityAlive(getActivity())) {
                        ((EditActivity) getActivity()).showFragment(effectFragment, "effectFragment");
                    }
                }
                break;
            case R.id.btnCallout:
                // Unlike the other tools, this one is shown without the isActivityAlive check and
                // passes the "from" value as an int.
                final CalloutFragment calloutFragment = CalloutFragment.newInstance(null, null);
                calloutFragment.bitmap = originalBitmap;
                final Bundle calloutBundle = new Bundle();
                calloutBundle.putInt("from", 23);
                calloutFragment.setArguments(calloutBundle);
                ((EditActivity) hostActivity).showFragment(calloutFragment, "calloutFragment");
                break;
            case R.id.buttonCancel:
                onBackPressed();
                break;
            case R.id.buttonDone:
                // For the callout flow, the export goes to the callout details screen instead of
                // the activity history.
                if (fromSource.equals("callout")) {
                    Bitmap bitmap = EditCanvasView.exportBitmap(editArea);
                    bitmap = Bitmap.createBitmap(bitmap);
                    // Looked up by the exact tag "calloutDetailsFrament". If no fragment has that
                    // tag, nothing is pushed and this screen stays open.
                    final CalloutDetailsFragment calloutDetailsFragment = (CalloutDetailsFragment) this.getActivity().getSupportFragmentManager().findFragmentByTag("calloutDetailsFrament");
                    // Only after the push succeeds is the fragment tagged photoMatrix's screen,
                    // "photoFragment", removed, so an export is never dropped silently by closing
                    // first.
                    if (calloutDetailsFragment != null) {
                        calloutDetailsFragment.pushHistory(bitmap);
                        ((EditActivity) this.getActivity()).removeFragmentByTag("photoFragment");
                    }
                } else if (EditorUtils.isActivityAlive(this.getActivity())) {
                    ((EditActivity) this.getActivity()).pushHistory(EditCanvasView.exportBitmap(editArea));
                    ((EditActivity) this.getActivity()).removeFragmentByTag("photoFragment");
                } else {
                    // Reached when the activity is gone, so the export is skipped and only a short
                    // toast is shown.
                    Toast.makeText(this.getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonDemo:
                // Toggles the support header each time the button is pressed.
                if(this.layoutHeaderSupport.getVisibility() == View.VISIBLE) {
                    this.layoutHeaderSupport.setVisibility(View.GONE);
                } else
                    this.layoutHeaderSupport.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_photo_details;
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
    public void onEditHidden() {

    }

    @Override
    public void onEditShown() {

    }

    /**
     * Draws the photo, optionally masked into baseBitmap with foregroundBitmap above it, and turns
     * drags, pinches and two-finger rotations into changes of the fragment's photoMatrix. The
     * constructor lays everything out from the fragment's sizes. onTouchEvent and the gesture
     * listeners edit the matrix. drawContent paints the current state both on screen and inside
     * exportBitmap, so the export matches what is displayed.
     */
    public class EditCanvasView extends View {
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public RectF baseBounds = new RectF();
        public float[] centerBuffer = new float[2];
        public RectF clipRect = new RectF();
        /**
         * True when the current gesture started outside touchBounds. Moves are then ignored, so
         * only touches that start on the base area drag the photo.
         */
        public boolean touchOutside = true;
        public Paint guidePaint = new Paint();
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] pointBuffer = new float[2];
        public PointF centerPoint = new PointF();
        public Path verticalPath = new Path();
        public Path horizontalPath = new Path();
        /**
         * Set by the rotate snapping logic and cleared on pointer up, up and cancel. drawContent
         * draws the dashed centre lines only while it is true.
         */
        public boolean guidesVisible = false;
        public RectF imageBounds = new RectF();
        /**
         * Gesture angle that has already been applied to photoMatrix. Each rotate event applies
         * only the difference from it.
         */
        public float rotationAngle = 0.0f;
        /**
         * Snap window in degrees, used both for snapping to right angles and for holding the photo
         * at one.
         */
        public float snapThreshold = 4.0f;

        /**
         * Rotates the photo about its own centre and snaps to the nearest right angle whenever the
         * result would land within snapThreshold of one.
         */
        public RotateGestureDetector.RotateListener rotateListener = new RotateGestureDetector.RotateListener() {
            @Override
            public void onRotate(final RotateGestureDetector rotateGestureDetector) {
                float angle = rotateGestureDetector.angle;
                final float[] values = new float[9];
                AddPhotoDetailsFragment.this.photoMatrix.getValues(values);
                // current rotation of the photo in whole degrees
                final float currentAngle = Math.round(Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X])));
                // While the photo sits exactly on a right angle, gesture changes smaller than 4
                // degrees are absorbed. For example, at 90 with rotationAngle 13, gesture angles
                // up to 16 return early. At 17, rotation resumes and the photo moves by the full 4
                // degrees to 94.
                if (currentAngle == 0.0f || currentAngle == 90.0f || currentAngle == 180.0f || currentAngle == -180.0f || currentAngle == -90.0f) {
                    if (Math.abs(EditCanvasView.this.rotationAngle - angle) < EditCanvasView.this.snapThreshold) {
                        EditCanvasView.this.guidesVisible = true;
                        return;
                    }
                }
                // snap to a right angle when the gesture is close to one
                if (Math.abs(currentAngle - EditCanvasView.this.rotationAngle + angle) < EditCanvasView.this.snapThreshold) {
                    angle = EditCanvasView.this.rotationAngle - currentAngle;
                    EditCanvasView.this.guidesVisible = true;
                } else if (Math.abs(currentAngle - EditCanvasView.this.rotationAngle + angle - 90.0f) < EditCanvasView.this.snapThreshold) {
                    // currentAngle - rotationAngle + angle is the angle the matrix will report
                    // after the pending rotation. For example, with current 87, applied 10 and
                    // gesture 12, the prediction is 89. That is within 4 of 90, so angle becomes
                    // 10 + 90 - 87 = 13, the rotation applied is -3, and the photo lands on 90.
                    angle = EditCanvasView.this.rotationAngle + 90.0f - currentAngle;
                    EditCanvasView.this.guidesVisible = true;
                } else if (Math.abs(currentAngle - EditCanvasView.this.rotationAngle + angle - 180.0f) < EditCanvasView.this.snapThreshold) {
                    angle = EditCanvasView.this.rotationAngle + 180.0f - currentAngle;
                    EditCanvasView.this.guidesVisible = true;
                } else if (Math.abs(currentAngle - EditCanvasView.this.rotationAngle + angle - -180.0f) < EditCanvasView.this.snapThreshold) {
                    angle = EditCanvasView.this.rotationAngle - 180.0f - currentAngle;
                    EditCanvasView.this.guidesVisible = true;
                } else if (Math.abs(currentAngle - EditCanvasView.this.rotationAngle + angle - -90.0f) < EditCanvasView.this.snapThreshold) {
                    angle = EditCanvasView.this.rotationAngle - 90.0f - currentAngle;
                    EditCanvasView.this.guidesVisible = true;
                } else {
                    // No right angle is near the prediction, so the raw gesture angle is applied
                    // and the guides are hidden.
                    EditCanvasView.this.guidesVisible = false;
                }
                final PointF centerPoint = EditCanvasView.this.getCenterPoint();
                // Applies only the change since the last event, pivoting on the photo's mapped
                // centre so it turns in place.
                EditCanvasView.this.getFragment().photoMatrix.postRotate(EditCanvasView.this.rotationAngle - angle, centerPoint.x, centerPoint.y);
                // Records the applied angle, so the next event's difference starts from here.
                EditCanvasView.this.rotationAngle = angle;
                EditCanvasView.this.invalidate();
            }
        };
        public Path verticalGuidePath = new Path();
        public Path horizontalGuidePath = new Path();
        public float imageWidth;
        public float imageHeight;
        public RectF mappedBounds = new RectF();
        /**
         * Id of the finger that drives dragging, or -1 between gestures.
         */
        public int activePointer = -1;
        public RectF touchBounds = new RectF();
        public float lastX;
        public float lastY;
        /**
         * Passed to EditorUtils.getExportSize to get the export's longest side.
         */
        public int maxSize = 1280;
        /**
         * Screen position of the top-left of the base and foreground layers, shared by
         * overlayMatrix, bitmapMatrix and the replace-mode export.
         */
        public float offsetX;
        public float offsetY;
        /**
         * Placement of the fitted photo when replaceIndex is -1. exportBitmap recomputes the same
         * values from the same formulas.
         */
        public float fitOffsetX;
        public float fitOffsetY;
        public float fitScale;
        public float viewWidth;
        public float viewHeight;
        /**
         * Screen scale for the foreground, or for the photo when there is no foreground. It is set
         * by width fit or height fit in the constructor.
         */
        public float baseScale;
        public float scaledHeight;
        /**
         * Full container width, and the height minus toolbarOffset. They bound the export scale in
         * replace mode.
         */
        public float availableWidth;
        public float availableHeight;
        public ScaleGestureDetector scaleDetector;
        public RotateGestureDetector rotateDetector;

        /**
         * Pinch zoom on the photo. The pivot is the on-screen centre of baseBitmap rather than the
         * photo, so this needs baseBitmap to be set.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(final ScaleGestureDetector scaleGestureDetector) {

                float pivotX;
                float pivotY;
                Matrix matrix;
                float scale = scaleGestureDetector.getScaleFactor();

                if (scaleGestureDetector.isInProgress()) {
                    final float[] centerPoints = EditCanvasView.this.getCenterPoints();
                    pivotX = centerPoints[0];
                    pivotY = centerPoints[1];
                    // Caps each frame's factor at 0.1 to 5; for example, a factor of 1.05 grows
                    // the photo by 5% around the base centre.
                    scale = Math.max(0.1f, Math.min(scale, 5.0f));
                    matrix = EditCanvasView.this.getFragment().photoMatrix;
                    matrix.postScale(scale, scale, pivotX, pivotY);
                    EditCanvasView.this.updateBounds();
                    EditCanvasView.this.invalidate();
                    return true;
                }
                final float[] centerPoints = EditCanvasView.this.getCenterPoints();
                pivotX = centerPoints[0];
                pivotY = centerPoints[1];
                scale = Math.max(0.1f, Math.min(scale, 5.0f));
                matrix = EditCanvasView.this.getFragment().photoMatrix;
                matrix.postScale(scale, scale, pivotX, pivotY);
                EditCanvasView.this.updateBounds();
                EditCanvasView.this.invalidate();
                return true;
            }
        }

        /**
         * Lays out the photo, base and foreground from the fragment's bitmaps and screen sizes,
         * then sets up the gesture detectors and the guide paint. It requires originalBitmap to be
         * non-null.
         */
        public EditCanvasView(Context context) {
            super(context);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            this.viewWidth = AddPhotoDetailsFragment.this.containerWidth;
            // Runs while imageWidth and imageHeight are still 0, so the guides built here are
            // degenerate. They are built again at the end of the constructor.
            this.initLayout();
            if (AddPhotoDetailsFragment.this.originalBitmap != null) {
                this.initLayout();
                this.viewWidth = AddPhotoDetailsFragment.this.containerWidth;
                float baseWidth;
                Bitmap baseSource;
                if (AddPhotoDetailsFragment.this.baseBitmap == null) {
                    baseWidth = AddPhotoDetailsFragment.this.originalBitmap.getWidth();
                    baseSource = AddPhotoDetailsFragment.this.originalBitmap;
                } else {
                    baseWidth = AddPhotoDetailsFragment.this.baseBitmap.getWidth();
                    baseSource = AddPhotoDetailsFragment.this.baseBitmap;
                }
                final float baseHeight = baseSource.getHeight();
                final float originalWidth = AddPhotoDetailsFragment.this.originalBitmap.getWidth();
                final float originalHeight = AddPhotoDetailsFragment.this.originalBitmap.getHeight();
                // Cover scale that makes the photo fill the base in both directions. For example,
                // a 1000x800 base and a 500x500 photo give max(2, 1.6) = 2, that is a 1000x1000
                // photo.
                final float max = Math.max(baseWidth / originalWidth, baseHeight / originalHeight);
                // Height left for the canvas after the ad, the toolbar and the bottom margin.
                this.viewHeight = AddPhotoDetailsFragment.this.containerHeight - AddPhotoDetailsFragment.this.adHeight - this.getResources().getDimension(R.dimen.height_toolbar) - AddPhotoDetailsFragment.this.bottomMargin;

                boolean fits;
                int fitWidth;
                Bitmap fitSource;
                if (AddPhotoDetailsFragment.this.foregroundBitmap == null) {
                    // The foreground, when present, sets the layout scale so that the foreground
                    // and base line up on screen.
                    fits = this.fitsVertically(AddPhotoDetailsFragment.this.originalBitmap);
                    fitWidth = AddPhotoDetailsFragment.this.originalBitmap.getWidth();
                    fitSource = AddPhotoDetailsFragment.this.originalBitmap;
                } else {
                    fits = this.fitsVertically(AddPhotoDetailsFragment.this.foregroundBitmap);
                    fitWidth = AddPhotoDetailsFragment.this.foregroundBitmap.getWidth();
                    fitSource = AddPhotoDetailsFragment.this.foregroundBitmap;
                }
                final int fitHeight = fitSource.getHeight();

                // Width fit when the scaled height fits, otherwise height fit, centred
                // horizontally.
                if (fits) {
                    this.baseScale = this.viewWidth / fitWidth;
                    // This is 0 here, because initLayout sets availableWidth to containerWidth; a
                    // width-fitted layer spans the full width.
                    this.offsetX = (int) ((AddPhotoDetailsFragment.this.containerWidth - this.availableWidth) / 2.0f);
                } else {
                    this.baseScale = this.viewHeight / fitHeight;
                    this.offsetX = AddPhotoDetailsFragment.this.containerWidth / 2.0f - fitWidth * this.baseScale / 2.0f;
                }
                this.scaledHeight = fitHeight * this.baseScale;
                // Centres the layer on (containerHeight + adHeight) / 2. For example, 2000 and 150
                // with a scaled height of 1296 give 1075 - 648 = 427.
                this.offsetY = (AddPhotoDetailsFragment.this.containerHeight + AddPhotoDetailsFragment.this.adHeight) / 2.0f - this.scaledHeight / 2.0f;
                // In plain mode the photo is fitted on its own, using the same rules applied to
                // originalBitmap.
                if (AddPhotoDetailsFragment.this.replaceIndex == -1) {
                    if (AddPhotoDetailsFragment.this.photoMatrix == null) {
                        AddPhotoDetailsFragment.this.photoMatrix = new Matrix();
                    }
                    AddPhotoDetailsFragment.this.photoMatrix.reset();
                    if (this.fitsVertically(AddPhotoDetailsFragment.this.originalBitmap)) {
                        this.fitScale = this.viewWidth / AddPhotoDetailsFragment.this.originalBitmap.getWidth();
                        this.fitOffsetX = (int) ((AddPhotoDetailsFragment.this.containerWidth - this.availableWidth) / 2.0f);
                    } else {
                        this.fitScale = this.viewHeight / AddPhotoDetailsFragment.this.originalBitmap.getHeight();
                        this.fitOffsetX = AddPhotoDetailsFragment.this.containerWidth / 2.0f - AddPhotoDetailsFragment.this.originalBitmap.getWidth() * this.fitScale / 2.0f;
                    }
                    this.fitOffsetY = (AddPhotoDetailsFragment.this.containerHeight + AddPhotoDetailsFragment.this.adHeight) / 2.0f - AddPhotoDetailsFragment.this.originalBitmap.getHeight() * this.fitScale / 2.0f;
                    AddPhotoDetailsFragment.this.photoMatrix.postScale(this.fitScale, this.fitScale);
                    AddPhotoDetailsFragment.this.photoMatrix.postTranslate(this.fitOffsetX, this.fitOffsetY);
                } else {
                    if (AddPhotoDetailsFragment.this.photoMatrix == null) {
                        AddPhotoDetailsFragment.this.photoMatrix = new Matrix();
                    }
                    AddPhotoDetailsFragment.this.photoMatrix.reset();
                    // In replace mode the photo starts at the cover scale. Screen scale and
                    // translation are appended further down.
                    AddPhotoDetailsFragment.this.photoMatrix.postScale(max, max);
                }

                // centers the scaled photo over the base bitmap
                final float shiftX = -(originalWidth * max - baseWidth) / 2.0f;
                final float shiftY = -(max * originalHeight - baseHeight) / 2.0f;

                // Foreground and base share the same scale and offset, so they are drawn on top of
                // each other.
                AddPhotoDetailsFragment.this.overlayMatrix = new Matrix();
                AddPhotoDetailsFragment.this.overlayMatrix.reset();
                AddPhotoDetailsFragment.this.overlayMatrix.postScale(this.baseScale, this.baseScale);
                AddPhotoDetailsFragment.this.overlayMatrix.postTranslate(this.offsetX, this.offsetY);
                // Maps baseBitmap to the screen; getCenterPoints and touchBounds are derived from
                // it.
                AddPhotoDetailsFragment.this.bitmapMatrix = new Matrix();
                AddPhotoDetailsFragment.this.bitmapMatrix.reset();
                AddPhotoDetailsFragment.this.bitmapMatrix.postScale(this.baseScale, this.baseScale);

                // This scale is added after the cover scale and before the translate below, so
                // the replaced photo goes through the same screen scaling as the base bitmap.
                if (AddPhotoDetailsFragment.this.replaceIndex != -1) {
                    AddPhotoDetailsFragment.this.photoMatrix.postScale(this.baseScale, this.baseScale);
                }

                AddPhotoDetailsFragment.this.bitmapMatrix.postTranslate(this.offsetX, this.offsetY);
                if (AddPhotoDetailsFragment.this.replaceIndex != -1) {
                    AddPhotoDetailsFragment.this.photoMatrix.postTranslate(this.offsetX + shiftX, this.offsetY + shiftY);
                    // The screen rectangle of the base. onTouchEvent uses it to decide whether a
                    // drag starts on the photo.
                    this.touchBounds.set(0.0f, 0.0f, AddPhotoDetailsFragment.this.baseBitmap.getWidth(), AddPhotoDetailsFragment.this.baseBitmap.getHeight());
                    AddPhotoDetailsFragment.this.bitmapMatrix.mapRect(this.touchBounds);
                }
                // Aligns the sticker and text layers with the photo's initial placement.
                AddPhotoDetailsFragment.this.applyMatrixToViews(AddPhotoDetailsFragment.this.buildDisplayMatrix());
            }
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // Read outside the null check above, so building this view without originalBitmap
            // fails here.
            this.imageWidth = AddPhotoDetailsFragment.this.originalBitmap.getWidth();
            this.imageHeight = AddPhotoDetailsFragment.this.originalBitmap.getHeight();
            this.rotateDetector = new RotateGestureDetector(this.rotateListener);
            this.imageBounds.set(0.0f, 0.0f, this.imageWidth, this.imageHeight);
            // Dash length scales with screen width. For example, 1080 / 40 gives dashes of 27 and
            // a stroke of 4.5. The fallbacks cover a width that has not been measured yet.
            float dashLength = AddPhotoDetailsFragment.this.containerWidth / 40.0f;
            if (dashLength <= 0.0f) {
                dashLength = 5.0f;
            }
            float strokeWidth = dashLength / 6.0f;
            if (strokeWidth <= 0.0f) {
                strokeWidth = 5.0f;
            }
            this.guidePaint.setStrokeWidth(strokeWidth);
            this.guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0f));
            this.guidePaint.setStyle(Paint.Style.STROKE);
            // Rebuilds the guides now that the image size is known.
            this.initGuides();
        }

        /**
         * Maps the photo's centre to screen coordinates. The fields are reused, so frequent rotate
         * events do not allocate, and callers must read the result before calling again.
         */
        public PointF getCenterPoint() {
            if (this.centerPoint == null)
                this.centerPoint = new PointF();
            if (this.pointBuffer == null)
                this.pointBuffer = new float[2];
            this.pointBuffer[0] = this.imageWidth / 2.0f;
            this.pointBuffer[1] = this.imageHeight / 2.0f;
            AddPhotoDetailsFragment.this.photoMatrix.mapPoints(this.pointBuffer);
            this.centerPoint.set(this.pointBuffer[0], this.pointBuffer[1]);
            return this.centerPoint;
        }

        /**
         * Maps the photo's bottom-right corner to the screen, returning a new PointF on each call.
         */
        public PointF getBottomRightPoint() {
            final float[] array = {this.imageWidth, this.imageHeight};
            AddPhotoDetailsFragment.this.photoMatrix.mapPoints(array);
            final PointF pointF = new PointF();
            pointF.set(array[0], array[1]);
            return pointF;
        }

        private AddPhotoDetailsFragment getFragment() {
            return AddPhotoDetailsFragment.this;
        }

        @Override
        public void onDraw(final Canvas canvas) {
            this.drawContent(canvas);
        }

        @Override
        public boolean onTouchEvent(final MotionEvent motionEvent) {
            this.scaleDetector.onTouchEvent(motionEvent);
            this.rotateDetector.onTouchEvent(motionEvent);

            final int action = motionEvent.getAction();
            if (AddPhotoDetailsFragment.this.replaceIndex == -1) {
                return false;
            }
            final int masked = action & MotionEvent.ACTION_MASK;
            if (masked == MotionEvent.ACTION_DOWN) {
                final float x = motionEvent.getX();
                final float y = motionEvent.getY();
                this.lastX = x;
                this.lastY = y;
                this.activePointer = motionEvent.getPointerId(0);
                // The drag counts only if it starts inside the base's screen rectangle; edges are
                // inclusive.
                if (x >= this.touchBounds.left && x <= this.touchBounds.right && y >= this.touchBounds.top && y <= this.touchBounds.bottom) {
                    this.touchOutside = false;
                } else {
                    this.touchOutside = true;
                }
            } else if (masked == MotionEvent.ACTION_POINTER_UP) {
                // Ends the two-finger gesture. Clearing rotationAngle makes the next rotation's
                // difference start from zero.
                this.rotationAngle = 0.0f;
                this.guidesVisible = false;
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // If the lifted finger was the one driving the drag, the drag moves to the other
                // finger. For example, when index 0 lifts, index 1 continues, from its current
                // position so the photo does not jump.
                if (motionEvent.getPointerId(pointerIndex) == this.activePointer) {
                    int i = 0;
                    if (pointerIndex == 0) {
                        i = 1;
                    }
                    this.lastX = motionEvent.getX(i);
                    this.lastY = motionEvent.getY(i);
                    this.activePointer = motionEvent.getPointerId(i);
                }
            } else if (masked != MotionEvent.ACTION_UP) {
                if (masked == MotionEvent.ACTION_MOVE) {
                    // Returning false for a gesture that started off the base leaves the photo
                    // where it is.
                    if (this.touchOutside) {
                        return false;
                    }
                    final int pointerIndex = motionEvent.findPointerIndex(this.activePointer);
                    final float x = motionEvent.getX(pointerIndex);
                    final float y = motionEvent.getY(pointerIndex);
                    // Moves the photo by the finger's change since the last event, then records
                    // the new position as the next baseline.
                    AddPhotoDetailsFragment.this.photoMatrix.postTranslate(x - this.lastX, y - this.lastY);
                    this.updateBounds();
                    this.lastX = x;
                    this.lastY = y;
                    this.invalidate();
                } else if (masked == MotionEvent.ACTION_CANCEL) {
                    this.activePointer = -1;
                    this.guidesVisible = false;
                }
            } else {
                // Lifting the last finger ends the drag and hides the guides.
                this.activePointer = -1;
                this.guidesVisible = false;
            }
            // Re-syncs the layers after every handled event, including those that did not move the
            // photo.
            AddPhotoDetailsFragment.this.applyMatrixToViews(AddPhotoDetailsFragment.this.buildDisplayMatrix());
            this.postInvalidate();
            return true;
        }

        /**
         * On-screen centre of baseBitmap, used as the pinch pivot. The buffer is shared, so each
         * call overwrites the previous result.
         */
        public float[] getCenterPoints() {
            this.centerBuffer[0] = AddPhotoDetailsFragment.this.baseBitmap.getWidth() / 2.0f;
            this.centerBuffer[1] = AddPhotoDetailsFragment.this.baseBitmap.getHeight() / 2.0f;
            AddPhotoDetailsFragment.this.bitmapMatrix.mapPoints(this.centerBuffer);
            return this.centerBuffer;
        }

        /**
         * The available area is the full width and the height below toolbarOffset. The guides are
         * rebuilt from the current image size.
         */
        public void initLayout() {
            this.availableWidth = AddPhotoDetailsFragment.this.containerWidth;
            this.availableHeight = AddPhotoDetailsFragment.this.containerHeight - AddPhotoDetailsFragment.this.toolbarOffset;
            this.initGuides();
        }

        /**
         * True when the bitmap, scaled to viewWidth, is no taller than viewHeight. For example,
         * 1000x1200 at width 1080 becomes 1296 tall, which fits within 1500.
         */
        public boolean fitsVertically(final Bitmap bitmap) {
            return this.viewHeight >= bitmap.getHeight() * (this.viewWidth / bitmap.getWidth());
        }

        /**
         * mappedBounds becomes the photo's screen rectangle and baseBounds its unmapped size.
         * Stickers and text are then realigned to the new matrix.
         */
        public final void updateBounds() {
            this.mappedBounds.set(0.0f, 0.0f, AddPhotoDetailsFragment.this.originalBitmap.getWidth(), AddPhotoDetailsFragment.this.originalBitmap.getHeight());
            AddPhotoDetailsFragment.this.photoMatrix.mapRect(this.mappedBounds);
            this.baseBounds.set(0.0f, 0.0f, AddPhotoDetailsFragment.this.originalBitmap.getWidth(), AddPhotoDetailsFragment.this.originalBitmap.getHeight());
            AddPhotoDetailsFragment.this.applyMatrixToViews(AddPhotoDetailsFragment.this.buildDisplayMatrix());
        }

        /**
         * In replace mode, the photo is composited inside the base's shape, with the foreground
         * drawn on top. Otherwise only the photo is drawn. The guides are drawn last in both
         * modes.
         */
        public final void drawContent(final Canvas canvas) {
            if (AddPhotoDetailsFragment.this.replaceIndex != -1) {
                this.clipRect.set(0.0f, 0.0f, AddPhotoDetailsFragment.this.containerWidth, AddPhotoDetailsFragment.this.containerHeight);
                if (AddPhotoDetailsFragment.this.baseBitmap != null && !AddPhotoDetailsFragment.this.baseBitmap.isRecycled()) {
                    // the photo is drawn only where the base bitmap has pixels
                    final int saveLayer = canvas.saveLayer(this.clipRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(AddPhotoDetailsFragment.this.baseBitmap, AddPhotoDetailsFragment.this.bitmapMatrix, this.selectPaint);
                    if (AddPhotoDetailsFragment.this.originalBitmap != null && !AddPhotoDetailsFragment.this.originalBitmap.isRecycled()) {
                        Bitmap bitmap;
                        Matrix photoMatrix;
                        if (AddPhotoDetailsFragment.this.previewBitmap != null && !AddPhotoDetailsFragment.this.previewBitmap.isRecycled()) {
                            // blendMode 0 or 2 shows previewBitmap; any other mode keeps the
                            // original even when a preview exists.
                            if (AddPhotoDetailsFragment.this.blendMode == 0 || AddPhotoDetailsFragment.this.blendMode == 2) {
                                bitmap = AddPhotoDetailsFragment.this.previewBitmap;
                                photoMatrix = this.getFragment().photoMatrix;
                            } else {
                                bitmap = AddPhotoDetailsFragment.this.originalBitmap;
                                photoMatrix = this.getFragment().photoMatrix;
                            }
                        } else {
                            bitmap = AddPhotoDetailsFragment.this.originalBitmap;
                            photoMatrix = this.getFragment().photoMatrix;
                        }
                        // The SRC_IN paint keeps the photo only where the layer already holds base
                        // pixels, and takes its coverage from the base's alpha.
                        canvas.drawBitmap(bitmap, photoMatrix, this.maskPaint);
                    }
                    // Merges the masked layer back onto the canvas. This must happen before the
                    // foreground is drawn, so the foreground itself is not clipped.
                    canvas.restoreToCount(saveLayer);
                }
                // The foreground goes over the masked photo, unclipped, at the same scale and
                // offset as the base.
                if (AddPhotoDetailsFragment.this.foregroundBitmap != null && !AddPhotoDetailsFragment.this.foregroundBitmap.isRecycled()) {
                    canvas.drawBitmap(AddPhotoDetailsFragment.this.foregroundBitmap, AddPhotoDetailsFragment.this.overlayMatrix, this.bitmapPaint);
                }
            } else if (AddPhotoDetailsFragment.this.originalBitmap != null && !AddPhotoDetailsFragment.this.originalBitmap.isRecycled()) {
                Bitmap previewOrOriginal;
                Matrix matrix;
                if (AddPhotoDetailsFragment.this.previewBitmap != null && !AddPhotoDetailsFragment.this.previewBitmap.isRecycled()) {
                    if (AddPhotoDetailsFragment.this.blendMode == 0 || AddPhotoDetailsFragment.this.blendMode == 2) {
                        previewOrOriginal = AddPhotoDetailsFragment.this.previewBitmap;
                        matrix = this.getFragment().photoMatrix;
                    } else {
                        previewOrOriginal = AddPhotoDetailsFragment.this.originalBitmap;
                        matrix = this.getFragment().photoMatrix;
                    }
                } else {
                    previewOrOriginal = AddPhotoDetailsFragment.this.originalBitmap;
                    matrix = this.getFragment().photoMatrix;
                }
                canvas.drawBitmap(previewOrOriginal, matrix, this.bitmapPaint);
            }
            // The guides are defined in image space and transformed by photoMatrix, so they rotate
            // and scale with the photo.
            if (this.guidesVisible) {
                this.verticalGuidePath.transform(AddPhotoDetailsFragment.this.photoMatrix, this.verticalPath);
                this.horizontalGuidePath.transform(AddPhotoDetailsFragment.this.photoMatrix, this.horizontalPath);
                canvas.drawPath(this.verticalPath, this.guidePaint);
                canvas.drawPath(this.horizontalPath, this.guidePaint);
            }
        }

        /**
         * Two lines through the image centre that reach a fifth of the size beyond each edge. For
         * 1000x800, the vertical one runs at x=500 from y=-160 to 960.
         */
        public final void initGuides() {
            this.verticalGuidePath.reset();
            this.horizontalGuidePath.reset();
            this.verticalGuidePath.moveTo(this.imageWidth / 2.0f, -this.imageHeight / 5.0f);
            this.verticalGuidePath.lineTo(this.imageWidth / 2.0f, this.imageHeight * 6.0f / 5.0f);
            this.horizontalGuidePath.moveTo(-this.imageWidth / 5.0f, this.imageHeight / 2.0f);
            this.horizontalGuidePath.lineTo(this.imageWidth * 6.0f / 5.0f, this.imageHeight / 2.0f);
        }

        /**
         * Renders the canvas and every layer into a new ARGB bitmap whose longer side is the
         * export size. It maps screen coordinates by subtracting the layer's top-left, then
         * scaling. Replace mode needs foregroundBitmap to be set.
         */
        public static Bitmap exportBitmap(final EditCanvasView editCanvasView) {
            // Longest side of the output, derived by EditorUtils from maxSize.
            final int maxDisplaySize = EditorUtils.getExportSize(editCanvasView.getFragment().getActivity(), editCanvasView.maxSize);
            final AddPhotoDetailsFragment fragment = editCanvasView.getFragment();
            float left;
            float top;
            float ratio;
            Bitmap bitmap;
            Canvas canvas;
            Matrix matrix;
            if (fragment.replaceIndex == -1) {
                final float width = fragment.originalBitmap.getWidth();
                final float height = fragment.originalBitmap.getHeight();
                float scale;
                // Recomputes the same fit that the constructor used for the photo, so the export
                // frames exactly the fitted photo.
                if (editCanvasView.fitsVertically(editCanvasView.getFragment().originalBitmap)) {
                    scale = editCanvasView.viewWidth / editCanvasView.getFragment().originalBitmap.getWidth();
                    left = (int) ((editCanvasView.getFragment().containerWidth - editCanvasView.availableWidth) / 2.0f);
                } else {
                    scale = editCanvasView.viewHeight / editCanvasView.getFragment().originalBitmap.getHeight();
                    left = editCanvasView.getFragment().containerWidth / 2.0f - editCanvasView.getFragment().originalBitmap.getWidth() * scale / 2.0f;
                }
                // Same vertical centring as fitOffsetY.
                top = (editCanvasView.getFragment().containerHeight + editCanvasView.getFragment().adHeight) / 2.0f - editCanvasView.getFragment().originalBitmap.getHeight() * scale / 2.0f;
                final int drawWidth = (int) (width * scale);
                final int drawHeight = (int) (height * scale);
                // scale the on-screen size up to the export size
                ratio = (float) maxDisplaySize / Math.max(drawHeight, drawWidth);
                // For example, a drawn size of 1080x810 with an export size of 1280 gives a ratio
                // of about 1.185 and an output of 1280x960.
                final int exportWidth = (int) (drawWidth * ratio);
                final int exportHeight = (int) (drawHeight * ratio);
                // If scaling rounds a side down to 0, the on-screen size is used for that side
                // instead.
                bitmap = Bitmap.createBitmap(exportWidth > 0 ? exportWidth : drawWidth, exportHeight > 0 ? exportHeight : drawHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            } else {
                // The frame follows the foreground's placement, starting at the shared offsets.
                left = editCanvasView.offsetX;
                top = editCanvasView.offsetY;
                final float width = fragment.foregroundBitmap.getWidth();
                final float height = editCanvasView.getFragment().foregroundBitmap.getHeight();
                float scale;
                if (editCanvasView.fitsVertically(editCanvasView.getFragment().foregroundBitmap)) {
                    // When the foreground fits vertically, it uses the largest scale that fits the
                    // available area; otherwise it uses the layout's baseScale.
                    scale = Math.min(editCanvasView.availableWidth / width, editCanvasView.availableHeight / height);
                } else {
                    scale = editCanvasView.baseScale;
                }
                final int drawWidth = (int) (width * scale);
                final int drawHeight = (int) (height * scale);
                ratio = (float) maxDisplaySize / Math.max(drawHeight, drawWidth);
                final int exportWidth = (int) (drawWidth * ratio);
                final int exportHeight = (int) (drawHeight * ratio);
                bitmap = Bitmap.createBitmap(exportWidth > 0 ? exportWidth : drawWidth, exportHeight > 0 ? exportHeight : drawHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            }
            matrix.reset();
            final float translateX = -left;
            final float translateY = -top;
            // Translate first, then scale: a screen point at (left, top) lands on the output's
            // origin before it is enlarged by ratio.
            matrix.postTranslate(translateX, translateY);
            matrix.postScale(ratio, ratio);
            canvas.setMatrix(matrix);
            // Reuses the on-screen drawing path, so masking, blend choice and guides appear in the
            // export exactly as on screen.
            editCanvasView.drawContent(canvas);
            // Layers are drawn in container order, so later children cover earlier ones in the
            // output.
            for (int i = 0; i < editCanvasView.getFragment().textAndStickerViewContainer.getChildCount(); ++i) {
                final Matrix childMatrix = new Matrix();
                final View child = editCanvasView.getFragment().textAndStickerViewContainer.getChildAt(i);
                if (child instanceof StickerView) {
                    final StickerView stickerView = (StickerView) child;
                    final StickerData stickerData = stickerView.getStickerData();
                    // Each sticker is drawn with its own stored matrix and then the same
                    // screen-to-export mapping.
                    childMatrix.set(stickerData.matrix);
                    childMatrix.postTranslate(translateX, translateY);
                    childMatrix.postScale(ratio, ratio);
                    canvas.setMatrix(childMatrix);
                    final Bitmap savedStickerBitmap = stickerView.getSavedStickerBitmap();
                    if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                        // Uses the sticker's paint, so its opacity carries into the export.
                        canvas.drawBitmap(savedStickerBitmap, stickerData.offsetX, stickerData.offsetY, stickerView.paint);
                    }
                }
                if (child instanceof TextStickerView) {
                    final TextData textData = ((TextStickerView) child).getTextData();
                    // While a text is being edited, its matrix is not loaded, so it is drawn with
                    // only the export translate and scale.
                    if (!textData.editing)
                        childMatrix.set(textData.matrix);
                    childMatrix.postTranslate(translateX, translateY);
                    childMatrix.postScale(ratio, ratio);
                    canvas.setMatrix(childMatrix);
                    // The container width is passed to the text renderer alongside the canvas and
                    // the text data.
                    TextRenderer.drawText(canvas, textData, editCanvasView.getFragment().containerWidth);
                }
            }
            return bitmap;
        }

    }

    /**
     * The parameter only decides whether anything runs on null. Each child's stored matrix is
     * combined with the shared displayMatrix, so callers pass buildDisplayMatrix() to refresh it
     * first.
     */
    public void applyMatrixToViews(final Matrix matrix) {
        if (matrix == null) {
            return;
        }
        if ((this.textAndStickerViewContainer != null) && (this.textAndStickerViewContainer.getChildCount() > 0)) {
            for (int childCount = this.textAndStickerViewContainer.getChildCount(), i = 0; i < childCount; ++i) {
                // Every child of the container is cast to DataView, so only DataView children may
                // be added.
                final DataView dataView = (DataView) this.textAndStickerViewContainer.getChildAt(i);
                final LayerData data = dataView.getData();
                if (data.getStoredMatrix() != null) {
                    // The layer's own placement is applied first and the photo's matrix after it,
                    // so the layer moves with the photo. Children without a stored matrix are left
                    // as they are.
                    StoredMatrix combined = new StoredMatrix(data.getStoredMatrix());
                    combined.postConcat(this.displayMatrix);
                    dataView.setMatrix(combined);
                    dataView.postInvalidate();
                }
            }
        }
    }

    /**
     * Deselects every sticker in the container, then selects the given one, which may not be in
     * the container yet.
     */
    public void selectOnly(final StickerView newSticker) {
        if (this.textAndStickerViewContainer != null && this.textAndStickerViewContainer.getChildCount() > 0) {
            for (int i = 0; i < this.textAndStickerViewContainer.getChildCount(); ++i) {
                final View child = this.textAndStickerViewContainer.getChildAt(i);
                if (child != null && child instanceof StickerView) {
                    final StickerView stickerView = (StickerView) child;
                    stickerView.setViewSelected(false);
                }
            }
        }
        newSticker.setViewSelected(true);
    }

    /**
     * Rebuilds displayMatrix from photoMatrix and returns that same shared instance on each call.
     */
    public Matrix buildDisplayMatrix() {
        this.displayMatrix.reset();
        this.tempMatrix.reset();
        this.displayMatrix.set(this.photoMatrix);
        // tempMatrix was just reset, so this concatenates identity and displayMatrix still equals
        // photoMatrix.
        this.displayMatrix.postConcat(this.tempMatrix);
        return this.displayMatrix;
    }

}
