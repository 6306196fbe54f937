/*
 * Builds the dispersion-effect editor screen. It masks a source bitmap with a clip path, crops the
 * result to the path's bounds, cuts that crop into a grid of equal tiles and hands them, with both
 * bitmaps, to a DispersionView for preview. Five tool buttons choose which effect setting the
 * single seek bar edits, and each setting keeps its last value in a field so the bar is restored
 * when its tool is reselected. DispersionSeekListener pushes bar movement into the view and into
 * those fields. The caller must set sourceBitmap, clipPath and matrix before the view is created,
 * and results leave through Callback.
 */
package app.dispersion.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragment;

import app.blur.editor.DispersionView;
import app.common.ToolConstants;

import java.util.ArrayList;

public class DispersionFragment extends Fragment implements View.OnClickListener {

    /**
     * Mode numbers run 1 to 5 in the same order as toolButtonIds and the icon arrays, because
     * updateToolSelection indexes the icon arrays with mode - 1.
     */
    static final int MODE_STRETCH = 1;
    static final int MODE_SIZE = 2;
    static final int MODE_DIRECTION = 3;
    static final int MODE_FADE = 4;
    static final int MODE_BLUR = 5;

    public TextView functionLabel, countLabel;
    public Button stretchButton, sizeButton, directionButton, fadeButton, blurButton;
    public SeekBar seekBar;
    public ImageButton applyButton;
    public LinearLayout container,supportFooter;
    public Activity activity;
    public LinearLayout.LayoutParams layoutParams;
    public LinearLayout footer;
    public Path clipPath;

    /**
     * Starts as stretch, so the onClick(stretchButton) call during view creation skips the body of
     * switchToModeAndFlag and only sets the highlight and the bar maximum.
     */
    public int mode = MODE_STRETCH;
    /**
     * Per-setting values restored to the seek bar when their tool is reselected; direction uses a
     * 0 to 360 bar, the others 0 to 100.
     */
    public int stretchValue = 25;
    public int directionValue = 0;
    public int sizeValue = 10;
    public int fadeValue = 100;
    public int blurValue = 100;
    public Callback callback;
    public Button selectedButton;

    /**
     * Filled in onCreateView from toolButtonIds, so index i pairs with toolIcons[i] and
     * toolIconsAlt[i].
     */
    public Button[] toolButtons = new Button[5];

    public int[] toolButtonIds = {
            R.id.btnStretch, R.id.btnSize,
            R.id.btnDirection, R.id.btnFade,
            R.id.btnBlur
    };

/**
 * Full-size input image; it must be set before onCreateView, which dereferences it without a null
 * check.
 */
public Bitmap sourceBitmap;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context used to build DispersionView and to compute the tile size.
        this.activity = getActivity();
    }

    public View rootView;
    /**
     * Passed to DispersionView.setupMatrix when the preview is built, so it must also be set
     * before onCreateView.
     */
    public  Matrix matrix;

    public int[] toolIcons = ToolConstants.DISPERSION_ICONS;
    public int[] toolIconsAlt = ToolConstants.DISPERSION_ICONS_SELECTED;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_dispersion, container, false);
        int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        int heightToolbar = (int) this.getResources().getDimension(R.dimen.height_toolbar);
        // onDestroyView nulls the tile list, so a recreated view needs a new list here.
        if (this.tiles == null) {
            this.tiles = new ArrayList<Bitmap>();
        }
        this.functionLabel = rootView.findViewById(R.id.tvFunction);
        this.countLabel = rootView.findViewById(R.id.tvCount);
        this.stretchButton = rootView.findViewById(R.id.btnStretch);
        this.sizeButton = rootView.findViewById(R.id.btnSize);
        this.directionButton = rootView.findViewById(R.id.btnDirection);
        this.fadeButton = rootView.findViewById(R.id.btnFade);
        this.blurButton = rootView.findViewById(R.id.btnBlur);

        // Every button starts with its plain icon and this fragment as its click listener; the
        // selected icon is applied afterwards by onClick.
        for (int i = 0; i < toolButtons.length; i++) {
            toolButtons[i] = rootView.findViewById(toolButtonIds[i]);
            toolButtons[i].setBackgroundColor(getResources().getColor(R.color.background_content));
            toolButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, toolIcons[i], 0, 0);
            toolButtons[i].setOnClickListener(this);
        }
        // Seeds the previous button that updateToolSelection un-highlights on the first click.
        selectedButton = toolButtons[0];

        supportFooter = rootView.findViewById(R.id.supportFooter);
        supportFooter.setVisibility(View.GONE);
        footer = rootView.findViewById(R.id.footer);
        seekBar = rootView.findViewById(R.id.seekBar);
        int thumbColor = getResources().getColor(R.color.text_color);
        seekBar.getProgressDrawable().setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        // SeekBar.getThumb exists only from API 16, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            seekBar.getThumb().setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        applyButton = rootView.findViewById(R.id.button_apply_action);
        // The controls stay hidden until the preview view has been added below, then all become
        // visible together.
        applyButton.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        footer.setVisibility(View.INVISIBLE);
        this.container = rootView.findViewById(R.id.linear);
        this.layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        height = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        heightToolbar = (int) this.getResources().getDimension(R.dimen.height_toolbar);
        int heightFooter = (int) this.getResources().getDimension(R.dimen.dp64);
        // The top margin clears the toolbar, and the bottom margin clears the toolbar height plus
        // the 64dp footer, so the preview sits between them.
        this.layoutParams.setMargins(0, heightToolbar, 0, heightToolbar + heightFooter);

        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);

        this.seekBar.setOnSeekBarChangeListener(new DispersionSeekListener(this));
        // Runs the stretch click path to highlight that button and set the bar max to 100; mode is
        // already MODE_STRETCH, so no progress or label change happens there, hence the explicit
        // label text next.
        this.onClick(this.stretchButton);
        this.functionLabel.setText(getString(R.string.button_text_stretch));

        // Masking: the path is filled with the default opaque paint on a transparent bitmap, then
        // SRC_IN draws the source only where that fill exists, so pixels outside the path stay
        // transparent.
        Bitmap mutableBitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());
        Canvas tempCanvas = new Canvas(mutableBitmap);
        Paint tempPaint = new Paint();

        tempCanvas.drawPath(clipPath, tempPaint);
        tempPaint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        tempCanvas.drawBitmap(sourceBitmap, 0, 0, tempPaint);
        // Cut the masked area out to the bounds of the clip path
        Region clipRegion = new Region();
        Region maxRegion = new Region(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight());
        // setPath clips the path to the bitmap's rectangle, so the bounds never exceed the image;
        // a path with no area gives zero width, and Bitmap.createBitmap then throws
        // IllegalArgumentException.
        clipRegion.setPath(clipPath, maxRegion);

        Rect clipRegionBounds = clipRegion.getBounds();
        croppedBitmap = Bitmap.createBitmap(mutableBitmap, clipRegionBounds.left, clipRegionBounds.top, clipRegionBounds.width(), clipRegionBounds.height());

        // The tile edge comes from DispersionView.computeTileSize for the current sizeValue, and
        // the grid below divides the crop by it.
        float sizeRatio = DispersionView.computeTileSize(this.activity, sizeValue);
        // The target size equals the crop's own size, so tiles are cut at the crop's resolution.
        Bitmap tileSource = Bitmap.createScaledBitmap(croppedBitmap, croppedBitmap.getWidth(), croppedBitmap.getHeight(), true);
        // Tile counts truncate and tile sizes are divided again, so edge pixels are dropped. For
        // example, a 300x200 crop with sizeRatio 40 gives 7x5 tiles of 42x40, covering 294x200. A
        // crop smaller than one tile still gets one tile of its own size.
        int tileWidthCount = Math.max(1, (int) (tileSource.getWidth() / sizeRatio));
        int tileHeightCount = Math.max(1, (int) (tileSource.getHeight() / sizeRatio));
        int tileHeight = tileSource.getHeight() / tileHeightCount;
        int tileWidth = tileSource.getWidth() / tileWidthCount;
        int startY = 0;
        if (this.tiles != null) {
            this.tiles.clear();
        } else {
            this.tiles = new ArrayList<Bitmap>();
        }
        PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setXfermode(clearMode);
        // Tiles are added row by row, left to right, so the tile at (row, col) sits at index row *
        // tileWidthCount + col.
        for (int rowCount = 0; rowCount < tileHeightCount; rowCount++) {
            int startX = 0;
            for (int colCount = 0; colCount < tileWidthCount; colCount++) {
                Bitmap tile = Bitmap.createBitmap(tileSource, startX, startY, tileWidth, tileHeight);
                this.tiles.add(tile);
                startX += tileWidth;
            }
            startY += tileHeight;
        }
        this.dispersionView = new DispersionView(this.activity);
        // The view gets this same list object, not a copy, so clearing it in onDestroyView also
        // empties the view's tiles.
        this.dispersionView.tiles = this.tiles;
        this.dispersionView.tileHeight = tileHeight;
        this.dispersionView.tileWidth = tileWidth;
        this.dispersionView.columnCount = tileWidthCount;
        this.dispersionView.rowCount = tileHeightCount;
        // Offsets are the crop's top-left corner in source-bitmap coordinates.
        this.dispersionView.offsetX = clipRegionBounds.left;
        this.dispersionView.offsetY = clipRegionBounds.top;
        this.dispersionView.sourceBitmap = sourceBitmap;
        this.dispersionView.croppedBitmap = this.croppedBitmap;
        // copy with true returns mutable ARGB_8888 bitmaps, which is what lets sourceCopyCanvas
        // draw into sourceCopy.
        this.dispersionView.croppedCopy = this.croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.dispersionView.sourceCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.dispersionView.sourceCopyCanvas = new Canvas(this.dispersionView.sourceCopy);
        this.dispersionView.setupMatrix(this.matrix);
        // Clearing first keeps a single preview in the container.
        this.container.removeAllViews();
        this.container.addView(this.dispersionView, this.layoutParams);

        this.seekBar.setVisibility(View.VISIBLE);
        this.applyButton.setVisibility(View.VISIBLE);
        this.footer.setVisibility(View.VISIBLE);
        this.supportFooter.setVisibility(View.VISIBLE);
        this.supportFooter.bringToFront();
        // The initial stretch of 25 is written to the label, the view and the bar separately,
        // because a setProgress from code is ignored by the listener; these 25s mirror the default
        // stretchValue and must change with it.
        countLabel.setText(String.valueOf(25));
        this.dispersionView.setTranslate(25);
        this.seekBar.setProgress(25);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the list shared with dispersionView and drops the reference; the next
        // onCreateView builds a fresh list.
        if (this.tiles != null) {
            this.tiles.clear();
            this.tiles = null;
        }
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Minimum gap between throttled preview updates in DispersionSeekListener; changes inside the
     * gap show only in the count label until the next update or the touch release.
     */
    static final int MIN_TIME_UPDATE_MILLIS = 400;

    /**
     * Set at touch start and at each applied throttled update.
     */
    public long lastUpdateTime = 0;

    public ArrayList<Bitmap> tiles;

    public Bitmap croppedBitmap;

    public DispersionView dispersionView;



    @Override
    public void onClick(View v) {
        // For the tool cases the highlight is updated first, using the current mode as the
        // previous one, and the max is set before the progress, so a direction value such as 270
        // is not clamped by an old max of 100.
        switch (v.getId()) {
            case R.id.btnStretch:
                // Stretch and size use the flag variant, so a progress of 0 shows "1" in the count
                // label.
                updateToolSelection(selectedButton, stretchButton, MODE_STRETCH, mode);
                seekBar.setMax(100);
                switchToModeAndFlag(MODE_STRETCH, stretchValue, R.string.button_text_stretch);
                break;

            case R.id.btnSize:
                updateToolSelection(selectedButton, sizeButton, MODE_SIZE, mode);
                seekBar.setMax(100);
                switchToModeAndFlag(MODE_SIZE, sizeValue, R.string.button_text_size);
                break;

            case R.id.btnDirection:
                updateToolSelection(selectedButton, directionButton, MODE_DIRECTION, mode);
                seekBar.setMax(360);
                switchToModeAndFlag(MODE_DIRECTION, directionValue, R.string.button_text_direction);
                break;

            case R.id.btnFade:
                updateToolSelection(selectedButton, fadeButton, MODE_FADE, mode);
                seekBar.setMax(100);
                switchToMode(MODE_FADE, fadeValue, R.string.button_text_fade);
                break;

            case R.id.btnBlur:
                updateToolSelection(selectedButton, blurButton, MODE_BLUR, mode);
                seekBar.setMax(100);
                switchToMode(MODE_BLUR, blurValue, R.string.button_text_blur);
                break;

            case R.id.button_apply_action: {
                if (this.dispersionView != null) {
                    // Renders the preview into a new bitmap the size of the source, with the
                    // view's drawMatrix replaced by an identity Matrix first; callback must be set
                    // here, since it is called without a check.
                    Bitmap tempBmp = Bitmap.createBitmap(this.dispersionView.sourceBitmap.getWidth(), this.dispersionView.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(tempBmp);
                    this.dispersionView.drawMatrix = new Matrix();
                    this.dispersionView.draw(c);
                    callback.onApply(tempBmp);
                }
                break;
            }
            case R.id.button_cancel_action: {
                // Finds the free-crop screen by tag, hides its progress indicator and shows its
                // next button again, then notifies the callback if one is set.
                FreeCropFragment freeCropFragment = (FreeCropFragment) getActivity().getSupportFragmentManager().findFragmentByTag("freeCropFragment");
                if (freeCropFragment!= null){
                    freeCropFragment.progressNext.setVisibility(View.INVISIBLE);
                    freeCropFragment.btnNext.setVisibility(View.VISIBLE);
                }

                if (callback!=null){
                    callback.onCancel();
                }
                break;
            }
        }
    }

    /**
     * Does nothing when the mode is unchanged or the stored value is negative; the setProgress
     * here is not from the user, so the listener does not push it to the view, which already holds
     * this value.
     */
    public final void switchToMode(int newMode, int seekBarValue, int functionTextId) {
        if (this.mode == newMode || seekBarValue < 0) return;
        mode = newMode;
        seekBar.setProgress(seekBarValue);
        updateCountLabel(seekBarValue, false);
        functionLabel.setText(getResources().getText(functionTextId));
    }

    /**
     * Differs from switchToMode only in passing true to updateCountLabel, so a stored value of 0
     * is shown as "1".
     */
    public final void switchToModeAndFlag(int newMode, int seekBarValue, int functionTextId) {
        if (this.mode == newMode || seekBarValue < 0) return;
        mode = newMode;
        seekBar.setProgress(seekBarValue);
        updateCountLabel(seekBarValue, true);
        functionLabel.setText(getResources().getText(functionTextId));
    }

    /**
     * Restores the previous button's white text and its toolIcons[previousMode - 1] icon, then
     * gives the new one blue text and toolIconsAlt[index - 1]; both arguments must be mode numbers
     * 1 to 5, and when both buttons are the same, the selected look wins because it is applied
     * second.
     */
    public final void updateToolSelection(Button previous, Button selected, int index, int previousMode) {
        previous.setTextColor(getResources().getColor(R.color.white));
        selected.setTextColor(getResources().getColor(R.color.blue));
        previous.setCompoundDrawablesWithIntrinsicBounds(0, toolIcons[previousMode - 1], 0, 0);
        selected.setCompoundDrawablesWithIntrinsicBounds(0, toolIconsAlt[index - 1], 0, 0);
        selectedButton = selected;
    }

    /**
     * For example, progress 0 with allowOne shows "1", and without it shows "0"; nothing happens
     * if the label is not bound.
     */
    public final void updateCountLabel(int progress, boolean allowOne) {
        if (countLabel != null) {
            countLabel.setText((allowOne && progress <= 0) ? "1" : String.valueOf(progress));
        }
    }

    /**
     * onApply receives a newly rendered bitmap the size of sourceBitmap; onCancel runs when cancel
     * is pressed and a callback is set.
     */
    public interface Callback{
        void onApply(Bitmap bitmap);
        void onCancel();
    }
}
