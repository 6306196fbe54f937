/*
 * Builds a masked photo effect on top of a source bitmap and shows it in a full-width view fitted
 * above a 210dp bottom panel. The result lives in maskBitmap, which MaskView draws through
 * displayMatrix. MaskRenderTask runs in the background through startRenderTask and draws the
 * selected overlay and texture. renderMask runs on the calling thread and rebuilds maskBitmap from
 * the source plus a transformed, optionally hue-filtered and path-masked gradient. Both paths read
 * the shared settings, sourceBitmap and maskBitmap. sourceBitmap must be set before setupDisplay
 * and setupViews, and renderMask needs transformMatrix and maskView from those two setup methods.
 */
package com.solvalor.newpiceditorrepo.ui.mask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.editor.app.adapter.ThumbnailAdapter;
import app.photo.editor.adapter.ToolMenuAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import com.editor.app.feature.eraser.EraserFragment;
import app.mask.listeners.BackgroundSizeListener;
import app.mask.listeners.BackgroundValueListener;
import app.mask.listeners.ForegroundSizeListener;
import app.mask.listeners.ForegroundValueListener;
import app.mask.listeners.HueSeekListener;
import app.mask.listeners.MaskModeListener;
import app.mask.listeners.MaskModeValueListener;
import app.mask.listeners.OpacitySeekListener;
import app.mask.listeners.ThrottledAlphaSeekListener;
import app.mask.listeners.ThrottledBrushAlphaSeekListener;
import app.model.Range;
import com.editor.app.resource.EffectResources;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import common.utils.BackgroundTask;
import common.utils.EditorUtils;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The base class's presenter and callback hooks return null below, so this fragment drives its own
 * rendering through the seek-bar and strip listeners it creates.
 */
public class MaskFragment extends BaseFragment<Object, Object> implements ActivityCallback {
    public static boolean debugMode;
    public ThumbnailAdapter gradientAdapter;
    /**
     * Passed to drawOverlay. False scales the overlay uniformly by the larger axis factor, and
     * true stretches it to the target's exact size.
     */
    public boolean stretchToFit;
    public Context context;
    /**
     * This class only reads it: the source is copied or drawn into maskBitmap, never drawn over
     * itself.
     */
    public Bitmap sourceBitmap;
    /**
     * Mutable ARGB_8888 buffer, created lazily from sourceBitmap on the first render and reused
     * after that. The same object is pushed to history on Done and handed to a new eraser
     * fragment.
     */
    public Bitmap maskBitmap;
    /**
     * This class only reads it. Either this or isAdded() being true lets the render task and its
     * final invalidate proceed.
     */
    public boolean isReady;
    public MaskRenderTask renderTask;
    public boolean isRendering;
    public MaskView maskView;
    /**
     * This class only reads viewWidth and viewHeight, in the rotation tests. While both are 0,
     * neither the greater-than nor the less-than test holds, so no overlay or gradient is rotated.
     */
    public int viewWidth;
    public int viewHeight;
    public int screenWidth;
    public int screenHeight;
    /**
     * Maps bitmap pixel coordinates to the view, and is shared with the eraser fragment so both
     * screens line up.
     */
    public Matrix displayMatrix;
    @BindView(R.id.buttonCancel) public ImageButton buttonCancel;
    @BindView(R.id.buttonDone) public ImageButton buttonDone;
    @BindView(R.id.buttonEraser) public ImageButton buttonEraser;
    public FragmentActivity activity;
    public ToolMenuAdapter menuAdapter;
    @BindView(R.id.fml_edit_sponsored) public FrameLayout fml_edit_sponsored;
    /**
     * Holds three entries whose positions ToolbarListener switches on: 0 opens the overlay panel,
     * 1 the texture panel and 2 the gradient panel.
     */
    public List<Range> menuItems;
    @BindView(R.id.gradientRecyclerView) public RecyclerView gradientRecyclerView;
    @BindView(R.id.hueView) public LinearLayout hueView;
    /**
     * Collects flips and quarter turns about the source bitmap's centre, each appended with post
     * so they stack in click order. renderMask applies it to the gradient bitmap.
     */
    public Matrix transformMatrix;
    /**
     * renderMask passes the gradient through this, with whatever filter it currently holds, only
     * when the hue bar's progress is non-zero.
     */
    public GPUImage effectProcessor;
    public GPUImageHueFilter hueFilter;
    @BindView(R.id.llGradient) public LinearLayout llGradient;
    @BindView(R.id.llOverlay) public LinearLayout llOverlay;
    @BindView(R.id.llTexture) public LinearLayout llTexture;
    /**
     * maskPath and maskPaint arrive together from pathListener. renderMask draws the path onto the
     * gradient only when both are non-null.
     */
    public Path maskPath;
    public Paint maskPaint;
    @BindView(R.id.opacityView) public LinearLayout opacityView;
    @BindView(R.id.overlayRecyclerView) public RecyclerView overlayRecyclerView;
    @BindView(R.id.rcvMenu) public RecyclerView rcvMenu;
    @BindView(R.id.rootView) public LinearLayout rootView;
    @BindView(R.id.skTexture) public SeekBar skTexture;
    @BindView(R.id.skTransparent) public SeekBar skTransparent;
    @BindView(R.id.skbHue) public SeekBar skbHue;
    @BindView(R.id.skbOpacity) public SeekBar skbOpacity;
    @BindView(R.id.supportFooter) public LinearLayout supportFooter;
    @BindView(R.id.textureRecyclerView) public RecyclerView textureRecyclerView;
    /**
     * Parcelable render options. overlayIndex and textureIndex pick resources from
     * EffectResources, and 0 means none for both.
     */
    public MaskEffectParameters settings;
    public ThumbnailAdapter overlayAdapter;
    public ThumbnailAdapter textureAdapter;
    public Paint gradientPaint;
    public Paint overlayPaint;
    /**
     * Its xfermode is replaced on each texture pass in MaskRenderTask according to
     * EffectResources.blendModes.
     */
    public Paint texturePaint;
    public @BindView(R.id.tvHueCount) TextView tvHueCount;
    public @BindView(R.id.tvOpacityCount) TextView tvOpacityCount;
    /**
     * Passed unchanged to all three ThumbnailAdapter instances.
     */
    public int maxProgress;
    /**
     * Pixels subtracted from the height available to displayMatrix. At 0, only the 210dp panel is
     * reserved.
     */
    public int topOffset = 0;
    public ToolMenuAdapter.ItemClickListener menuListener = new ToolbarListener();
    /**
     * Picks the gradient resource for renderMask. 0, or any index at or beyond
     * gradientResIds.length, gives no gradient, so only the source is redrawn.
     */
    public int selectedIndex = 0;
    public long lastUpdateTime = 0L;

    /**
     * All three paints are anti-aliased. gradientPaint gets its OVERLAY mode later in setupViews,
     * and the other two get theirs per draw.
     */
    public MaskFragment() {
        maxProgress = 1000;
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // Only mode 2 is passed through; every other overlay index draws in mode 1
    public static int toMaskMode(int mode) {
        switch (mode) {
            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        // Any index outside 0 to 2, negative or large, also falls through to mode 1. For example,
        // toMaskMode(7) returns 1.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mask;
    }

    @Override
    public void loadData() {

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
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        // Both fields hold the same host activity. onCreate and setupViews assign them again from
        // getActivity().
        this.context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setupDisplay() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The bottom panel takes 210dp of the screen height
        displayMatrix = EditorUtils.fitCenterMatrix(sourceBitmap, screenWidth,
                (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210.0f, getResources().getDisplayMetrics())) - topOffset);
        // The view is appended after rootView's existing children. onDraw falls back to
        // sourceBitmap until maskBitmap exists.
        maskView = new MaskView(activity);
        rootView.addView(maskView);
        // setupViews sets both panels INVISIBLE, so their final visibility depends on which of the
        // two setup methods runs last.
        llOverlay.setVisibility(View.VISIBLE);
        llTexture.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        Bundle bundle = this.savedState;
        // State saved by onSaveInstanceState takes precedence over the fragment arguments. With neither present,
        // default settings are used.
        if (bundle != null || (bundle = getArguments()) != null) {
            this.settings = bundle.getParcelable(getString(R.string.effect_parameter_bundle_name));
        }
        if (this.settings == null) {
            this.settings = new MaskEffectParameters();
        }
        // Reassigned here as well as in the lifecycle callbacks, so the adapters and GPUImage
        // below get a non-null host even if only this method ran after attach.
        this.context = getActivity();
        this.activity = getActivity();
        transformMatrix = new Matrix();
        // Each strip gets a size listener through the constructor and a value listener assigned
        // right after, and both call back into this fragment.
        textureAdapter = new ThumbnailAdapter(sourceBitmap, EffectResources.textureResIds, new ForegroundSizeListener(this),
                R.color.bg_main4, R.color.red_main, maxProgress, true, getContext(), 10);
        textureAdapter.valueListener = new ForegroundValueListener(this);
        overlayAdapter = new ThumbnailAdapter(sourceBitmap, EffectResources.overlayResIds, new BackgroundSizeListener(this),
                R.color.bg_main4, R.color.red_main, this.maxProgress, true, getContext(), 20);
        overlayAdapter.valueListener = new BackgroundValueListener(this);
        gradientAdapter = new ThumbnailAdapter(sourceBitmap, EffectResources.gradientResIds, new MaskModeListener(this),
                R.color.bg_main4, R.color.red_main, this.maxProgress, true, activity, 21);
        gradientAdapter.valueListener = new MaskModeValueListener(this);
        LinearLayoutManager textureLayoutManager = new LinearLayoutManager(this.context);
        textureLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        textureRecyclerView.setLayoutManager(textureLayoutManager);
        textureRecyclerView.setAdapter(textureAdapter);
        textureRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(this.context);
        overlayLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        overlayRecyclerView.setLayoutManager(overlayLayoutManager);
        overlayRecyclerView.setAdapter(overlayAdapter);
        overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager gradientLayoutManager = new LinearLayoutManager(this.context);
        gradientLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gradientRecyclerView.setLayoutManager(gradientLayoutManager);
        gradientRecyclerView.setAdapter(gradientAdapter);
        gradientRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The strips show the restored selections. The gradient strip uses selectedIndex, which
        // onSaveInstanceState does not save.
        textureAdapter.setSelectedIndex(settings.textureIndex);
        overlayAdapter.setSelectedIndex(settings.overlayIndex);
        gradientAdapter.setSelectedIndex(selectedIndex);
        this.gradientPaint.setFilterBitmap(true);
        this.gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        // Created once per setupViews. renderMask reuses it for every hue pass.
        this.effectProcessor = new GPUImage(this.activity);
        this.hueFilter = new GPUImageHueFilter();
        EditorUtils.tintSeekBar(this.activity, this.skTransparent);
        EditorUtils.tintSeekBar(this.activity, this.skbOpacity);
        EditorUtils.tintSeekBar(this.activity, this.skbHue);
        EditorUtils.tintSeekBar(this.activity, this.skTexture);
        // The texture and transparency bars use throttled listeners, while opacity and hue react
        // on every change.
        this.skTexture.setOnSeekBarChangeListener(new ThrottledAlphaSeekListener(this));
        this.llOverlay.setVisibility(View.INVISIBLE);
        this.llTexture.setVisibility(View.INVISIBLE);
        this.skTransparent.setOnSeekBarChangeListener(new ThrottledBrushAlphaSeekListener(this));
        this.skbOpacity.setOnSeekBarChangeListener(new OpacitySeekListener(this));
        this.skbHue.setOnSeekBarChangeListener(new HueSeekListener(this));
        // Three columns fit the three menu entries in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        this.rcvMenu.setLayoutManager(layoutManager);
        this.rcvMenu.setHasFixedSize(true);
        this.menuItems = new ArrayList<>();
        // The order of these three additions is what ToolbarListener's indexes 0, 1 and 2 refer
        // to.
        this.menuItems.add(new Range(R.drawable.bg_transparent, R.drawable.bg_transparent, getString(R.string.light)));
        this.menuItems.add(
                new Range(
                        R.drawable.bg_transparent,
                        R.drawable.bg_transparent,
                        getString(R.string.texture)));
        this.menuItems.add(
                new Range(
                        R.drawable.bg_transparent,
                        R.drawable.bg_transparent,
                        getString(R.string.color_gradient)));
        this.menuAdapter = new ToolMenuAdapter(this.menuItems, getActivity());
        this.menuAdapter.clickListener = menuListener;
        rcvMenu.setAdapter(this.menuAdapter);
        // Marks the first entry (light/overlay) as selected in the menu.
        this.menuAdapter.selectItem(0);
    }

    /**
     * Before setupViews the adapters are null, so the selection updates are skipped, but a render
     * task is still requested.
     */
    public void refreshAdapters() {
        if (this.textureAdapter != null) {
            this.textureAdapter.setSelectedIndex(this.settings.textureIndex);
        }
        if (this.overlayAdapter != null) {
            this.overlayAdapter.setSelectedIndex(this.settings.overlayIndex);
        }
        startRenderTask();
    }

    /**
     * Switches the visible option panel. Indexes other than 0, 1 and 2 do nothing.
     */
    public class ToolbarListener implements ToolMenuAdapter.ItemClickListener {

        @Override
        public void onItemClick(int index) {
            if (index != 0) {
                if (index != 1) {
                    // The gradient panel leaves supportFooter as it was, while the other two
                    // panels hide it.
                    if (index == 2) {
                        MaskFragment.this.llTexture.setVisibility(View.GONE);
                        MaskFragment.this.llOverlay.setVisibility(View.GONE);
                        MaskFragment.this.llGradient.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                } else if (MaskFragment.this.textureAdapter != null) {
                    // Opening the texture panel resets the texture choice to none without starting
                    // a render, so the current image keeps any texture until the next render.
                    MaskFragment.this.settings.textureIndex = 0;
                    MaskFragment.this.supportFooter.setVisibility(View.GONE);
                    MaskFragment.this.llGradient.setVisibility(View.GONE);
                    MaskFragment.this.llOverlay.setVisibility(View.GONE);
                    MaskFragment.this.llTexture.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            }
            // Nothing happens for index 0 while overlayAdapter is null, that is, before
            // setupViews.
            if (MaskFragment.this.overlayAdapter != null) {
                MaskFragment.this.supportFooter.setVisibility(View.GONE);
                MaskFragment.this.llGradient.setVisibility(View.GONE);
                MaskFragment.this.llOverlay.setVisibility(View.VISIBLE);
                MaskFragment.this.llTexture.setVisibility(View.GONE);
            }
        }
    }

    public class MaskView extends View {
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.setMatrix(MaskFragment.this.displayMatrix);
            if (MaskFragment.this.maskBitmap != null) {
                canvas.drawBitmap(MaskFragment.this.maskBitmap, 0.0f, 0.0f, null);
            } else {
                canvas.drawBitmap(MaskFragment.this.sourceBitmap, 0.0f, 0.0f, null);
            }
        }

        public MaskView(Context activity) {
            super(activity);
        }
    }

    /**
     * Renders overlay and texture off the UI thread into the shared maskBitmap. startRenderTask
     * allows only one running instance at a time.
     */
    public class MaskRenderTask extends BackgroundTask {

        public MaskRenderTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            Bitmap source;
            Bitmap bitmap = null;
            if (MaskFragment.this.isAdded() || MaskFragment.this.isReady) {
                // Each run starts from the source again. The first run copies it into a new
                // mutable bitmap, and later runs draw it over the existing buffer without
                // allocating.
                if (MaskFragment.this.maskBitmap == null) {
                    MaskFragment.this.maskBitmap = MaskFragment.this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    new Canvas(MaskFragment.this.maskBitmap).drawBitmap(MaskFragment.this.sourceBitmap, 0.0f, 0.0f, new Paint());
                }
                // The isAdded() or isReady check is repeated after the reset. If it fails here, the task
                // cancels itself and clears isRendering below.
                if (MaskFragment.this.isAdded() || MaskFragment.this.isReady) {
                    int selection;
                    source = MaskFragment.this.maskBitmap;
                    selection = MaskFragment.this.settings.overlayIndex;
                    if (MaskFragment.this.isAdded()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // Above the heap threshold the resource decodes at full size. Otherwise
                        // inSampleSize 2 halves each dimension, so a 2000 by 3000 overlay decodes
                        // to 1000 by 1500.
                        options.inSampleSize = EffectResources.heapSizeLimit() > 10240000.0f ? 1 : 2;
                        // Index 0 and out-of-range indexes leave bitmap null, and the overlay step
                        // below is skipped.
                        if (selection > 0 && selection < EffectResources.overlayResIds.length) {
                            bitmap = BitmapFactory.decodeResource(MaskFragment.this.activity.getResources(), EffectResources.overlayResIds[selection], options);
                            // drawOverlay expects ARGB_8888, so another decoded config is copied,
                            // and the original is recycled only when the copy is a different
                            // object.
                            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                                Bitmap temp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                                if (temp != bitmap) {
                                    bitmap.recycle();
                                }
                                bitmap = temp;
                            }
                            int bmWidth = bitmap.getWidth();
                            int bmHeight = bitmap.getHeight();
                            // Rotate the overlay when its orientation differs from the view's
                            if ((MaskFragment.this.viewWidth > MaskFragment.this.viewHeight && bmHeight < bmWidth) || (MaskFragment.this.viewWidth < MaskFragment.this.viewHeight && bmHeight > bmWidth)) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90.0f);
                                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                if (rotated != bitmap) {
                                    bitmap.recycle();
                                }
                                bitmap = rotated;
                            }
                        }
                    }
                    if (!(bitmap == null || bitmap.isRecycled())) {
                        // Overlay index 1 maps to mode 1 and draws with SCREEN. Index 2 maps to
                        // mode 2 and draws with no xfermode. Indexes from 3 on map to 1 and use
                        // SCREEN.
                        MaskFragment.this.drawOverlay(bitmap, source, MaskFragment.toMaskMode(MaskFragment.this.settings.overlayIndex), MaskFragment.this.stretchToFit);
                    }
                    int texture = MaskFragment.this.settings.textureIndex;
                    // A settings.textureIndex of 0 means no texture. A non-zero value must be a valid index
                    // into both blendModes and textureResIds, since it selects from both.
                    if (!(texture == 0 || !MaskFragment.this.isAdded())) {
                        // blendModes value 1 selects MULTIPLY and 2 selects OVERLAY. Any other
                        // value keeps SCREEN.
                        PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;
                        if (EffectResources.blendModes[texture] == 1) {
                            blendMode = PorterDuff.Mode.MULTIPLY;
                        } else if (EffectResources.blendModes[texture] == 2) {
                            blendMode = PorterDuff.Mode.OVERLAY;
                        }
                        MaskFragment.this.texturePaint.setXfermode(new PorterDuffXfermode(blendMode));
                        Matrix matrix = new Matrix();
                        // Unlike the overlay decode, no preferred config is set here, so the
                        // decoder chooses the texture's config.
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        if (EffectResources.heapSizeLimit() > 10240000.0f) {
                            opt.inSampleSize = 1;
                        } else {
                            opt.inSampleSize = 2;
                        }
                        Bitmap textureBitmap = BitmapFactory.decodeResource(MaskFragment.this.activity.getResources(), EffectResources.textureResIds[texture], opt);
                        // The two scales are independent, so the texture stretches to cover the
                        // source exactly. A 540 by 720 texture on a 1080 by 1440 source gets scale
                        // 2 and 2.
                        float scaleX = (float) source.getWidth() / textureBitmap.getWidth();
                        float scaleY = (float) source.getHeight() / textureBitmap.getHeight();
                        Canvas canvas = new Canvas(source);
                        matrix.postScale(scaleX, scaleY);
                        canvas.drawBitmap(textureBitmap, matrix, MaskFragment.this.texturePaint);
                        if (source != textureBitmap) {
                            textureBitmap.recycle();
                        }
                    }
                    new Canvas(source).drawBitmap(source, 0.0f, 0.0f, new Paint());
                    return null;
                }
                future.cancel(true);
            }
            // Reached when both lifecycle checks fail, either before any drawing or after the
            // reset, so the flag does not stay set.
            MaskFragment.this.isRendering = false;
            return null;
        }

        @Override
        public void onPreExecute() {
            // isRendering is set here and cleared in onPostExecute and on the cancel path.
            // onPostExecute invalidates maskView only while isAdded() or isReady holds.
            MaskFragment.this.isRendering = true;
        }

        @Override
        public void onPostExecute(Object result) {
            MaskFragment.this.isRendering = false;
            if (MaskFragment.this.isAdded() || MaskFragment.this.isReady) {
                MaskFragment.this.maskView.invalidate();
            }
        }
    }

    /**
     * Maps a 0 to 100 value linearly onto min to max. For example, value 50 with min 0 and max 2
     * gives 1.0, and values outside 0 to 100 extrapolate past the ends.
     */
    public float interpolate(int value, float min, float max) {
        return (max - min) * value / 100.0f + min;
    }

    /**
     * Runs on the calling thread, which is the click handler or pathListener. It rebuilds
     * maskBitmap from the source and the gradient alone, so overlay and texture results from
     * MaskRenderTask are not carried into this result.
     */
    public final void renderMask() {
        if (this.maskBitmap == null) {
            this.maskBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int mode = this.selectedIndex;
        Bitmap decoded;
        if (isAdded()) {
            Bitmap rotated;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // BitmapFactory rounds a non-power-of-two sample size down, so 3 decodes like 2, at
            // half width and half height.
            opt.inSampleSize = 3;
            if (mode > 0 && mode < EffectResources.gradientResIds.length) {
                decoded = BitmapFactory.decodeResource(this.activity.getResources(), EffectResources.gradientResIds[mode], opt);
                if (decoded.getConfig() != Bitmap.Config.ARGB_8888) {
                    Bitmap temp = decoded.copy(Bitmap.Config.ARGB_8888, false);
                    if (temp != decoded) {
                        decoded.recycle();
                    }
                    decoded = temp;
                }
                int bmWidth = decoded.getWidth();
                int bmHeight = decoded.getHeight();
                // Rotate the gradient when its orientation differs from the view's
                if ((this.viewWidth > this.viewHeight && bmHeight < bmWidth) || (this.viewWidth < this.viewHeight && bmHeight > bmWidth)) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90.0f);
                    rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                    if (rotated != decoded) {
                        decoded.recycle();
                    }
                    decoded = rotated;
                }
            } else {
                decoded = null;
            }
        } else {
            decoded = null;
        }
        Bitmap gradientBitmap = null;
        if (decoded != null) {
            // First applies the accumulated flips and turns, then stretches to maskBitmap's size.
            // A 500 by 800 gradient after one right turn becomes 800 by 500, and is then scaled
            // to, for example, 1080 by 1440.
            gradientBitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), this.transformMatrix, true);
            gradientBitmap = Bitmap.createScaledBitmap(gradientBitmap, this.maskBitmap.getWidth(), this.maskBitmap.getHeight(), true);
        }
        // The path is drawn onto the gradient before blending, so whatever mode maskPaint carries
        // changes only the gradient layer, not the source.
        if (gradientBitmap != null && !(this.maskPath == null || this.maskPaint == null)) {
            new Canvas(gradientBitmap).drawPath(this.maskPath, this.maskPaint);
        }
        Canvas canvas = new Canvas(this.maskBitmap);
        // Clearing first keeps transparent source pixels from showing the previous result
        // underneath.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
        if (gradientBitmap != null) {
            // A hue progress of 0 skips the GPU pass entirely.
            if (this.skbHue.getProgress() != 0) {
                this.effectProcessor.setImage(gradientBitmap);
                gradientBitmap = this.effectProcessor.getBitmapWithFilterApplied();
            }
            // gradientPaint carries OVERLAY from setupViews, so the gradient blends with the source
            // instead of covering it.
            canvas.drawBitmap(gradientBitmap, 0.0f, 0.0f, this.gradientPaint);
        }
        if (gradientBitmap != null && !gradientBitmap.isRecycled()) {
            gradientBitmap.recycle();
        }
        // Needs maskView from setupDisplay. Because this runs synchronously, the new result shows
        // on the next frame.
        this.maskView.invalidate();
    }

    @SuppressLint("NewApi")
    public void drawOverlay(Bitmap inBitmap, Bitmap target, int mode, boolean stretchToFit) {
        this.overlayPaint.setFilterBitmap(true);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(mode == 0 ? PorterDuff.Mode.OVERLAY : PorterDuff.Mode.SCREEN);
        this.overlayPaint.setXfermode(mode == 2 ? null : xfermode);
        float scaleX = (float) target.getWidth() / inBitmap.getWidth();
        float scaleY = (float) target.getHeight() / inBitmap.getHeight();
        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas(target);
        if (stretchToFit) {
            matrix.postScale(scaleX, scaleY);
        } else {
            // With a 1080 by 1440 target and an 800 by 800 overlay, the scales are 1.35 and 1.8.
            // Choosing 1.8 gives 1440 by 1440, covering the height, and the extra 360 px past the
            // right edge is clipped.
            float scale = Math.max(scaleX, scaleY);
            matrix.postScale(scale, scale);
        }
        canvas.drawBitmap(inBitmap, matrix, this.overlayPaint);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This handles only request 2334 returning RESULT_OK with data, and only once maskView
        // exists.
        if (requestCode == 2334 && resultCode == Activity.RESULT_OK && data != null && this.maskView != null) {
            try {
                // Opens and closes the activity's private file named "temp". A missing file
                // surfaces as an IOException and is only printed.
                this.activity.openFileInput("temp").close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only settings is saved. selectedIndex, transformMatrix and the mask path are rebuilt
        // from defaults after recreation.
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), this.settings);
    }

    public void startRenderTask() {
        // A request made while a task is RUNNING is dropped, not queued, so changes made
        // mid-render show only after a later call.
        if (this.renderTask == null || this.renderTask.status != BackgroundTask.Status.RUNNING) {
            this.renderTask = new MaskRenderTask();
            try {
                // Any exception thrown by execute is swallowed, and the previous task reference is
                // already replaced.
                this.renderTask.execute(new Void[0]);
            } catch (Exception e) {
            }
        }
    }

    @OnClick({R.id.btnHorizontal, R.id.btnLeft, R.id.btnRight, R.id.btnVertical,
            R.id.buttonCancel, R.id.buttonDone, R.id.buttonEraser})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnHorizontal:
                // Mirrors about the source centre. Flips and turns compose, so two btnRight clicks
                // give 180 degrees and two btnHorizontal clicks cancel out.
                this.transformMatrix.postScale(-1.0f, 1.0f, this.sourceBitmap.getWidth() / 2.0f, this.sourceBitmap.getHeight() / 2.0f);
                renderMask();
                return;
            case R.id.btnLeft:
                this.transformMatrix.postRotate(-90.0f, this.sourceBitmap.getWidth() / 2.0f, this.sourceBitmap.getHeight() / 2.0f);
                renderMask();
                return;
            case R.id.btnRight:
                this.transformMatrix.postRotate(90.0f, this.sourceBitmap.getWidth() / 2.0f, this.sourceBitmap.getHeight() / 2.0f);
                renderMask();
                return;
            case R.id.btnVertical:
                this.transformMatrix.postScale(1.0f, -1.0f, this.sourceBitmap.getWidth() / 2.0f, this.sourceBitmap.getHeight() / 2.0f);
                renderMask();
                return;
            case R.id.buttonCancel:
                closeFragment();
                return;
            case R.id.buttonDone:
                // With no rendered bitmap, Done just pops the fragment without a history entry.
                if (this.maskBitmap != null) {
                    // When EditorUtils.isActivityAlive(activity) is false the click ends here, with no history entry and
                    // no pop.
                    if (!EditorUtils.isActivityAlive(this.activity)) {
                        return;
                    }
                    ((EditActivity) this.activity).pushHistory(this.maskBitmap);
                }
                this.activity.getSupportFragmentManager().popBackStack();
                return;
            case R.id.buttonEraser:
                // An eraser fragment found by tag is reused and gets the current mask path, so it
                // continues from the existing path instead of starting over.
                Fragment eraserFragment = this.activity.getSupportFragmentManager().findFragmentByTag("eraserImageFragment");
                if (eraserFragment instanceof EraserFragment) {
                    ((EraserFragment) eraserFragment).maskPath = this.maskPath;
                    FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        FragmentManager attachedManager = eraserFragment.isAdded() ? eraserFragment.getParentFragmentManager() : null;
                        // Shown in this manager's transaction only when the eraser is not added or
                        // is added to this same manager. Any other manager raises the exception
                        // below.
                        if (attachedManager == null || attachedManager == fragmentManager) {
                            // Shows the already added eraser fragment
                            transaction.show(eraserFragment);
                            transaction.commit();
                            return;
                        }
                        throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment " + eraserFragment.toString() + " is already attached to a FragmentManager.");
                    }
                    throw null;
                }
                // A new eraser gets the same bitmap and matrix objects, not copies made here, plus
                // pathListener so its result comes back to renderMask.
                EraserFragment newEraserFragment = new EraserFragment();
                newEraserFragment.setArguments(new Bundle());
                newEraserFragment.maskBitmap = this.maskBitmap;
                newEraserFragment.sourceBitmap = this.sourceBitmap;
                newEraserFragment.displayMatrix = this.displayMatrix;
                newEraserFragment.pathListener = this.pathListener;
                ((EditActivity) this.activity).showFragment(newEraserFragment, "eraserImageFragment");
                return;
            default:
                return;
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before any click can hand it
     * to an eraser fragment.
     */
    public EraserFragment.PathListener pathListener = new EraserFragment.PathListener() {
        @Override
        public void onPathReady(Path path, Paint paint) {
            // Stores the pair and re-renders immediately on the calling thread, so the gradient is
            // masked by the newest path.
            MaskFragment.this.maskPath = path;
            MaskFragment.this.maskPaint = paint;
            MaskFragment.this.renderMask();
        }
    };


}
