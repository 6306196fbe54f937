/*
 * Hosts an interactive image-warping screen built on a native deform filter. onCreate loads the
 * bitmap saved in the private file temp and shows it in a GL surface view. Once that surface
 * exists it creates a CGEDeformFilterWrapper on the GL thread, sized to the image but capped at
 * 1280 pixels per side. Touches go to StretchTouchListener, which reads toolMode, forwardStrength
 * and bloatStrength from this activity, while undo, redo, grid and done run through action classes
 * that receive the activity. updateUndoRedoMasks derives the undo and redo button masks from the
 * filter's state, and onPause frees the filter and sets the field to null.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.google.android.gms.ads.AdSize;
import com.solvalor.newpiceditorrepo.custom.ImageHandleGLSurfaceView;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import ads.lib.core.manager.AdConfig;
import app.ads.core.banner.loader.BannerLoader;
import app.photo.editor.adapter.ToolMenuAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseActivity;
import app.photo.editor.base.EditOptions;
import app.model.Range;

import app.editor.core.ui.stretch.DoneAction;
import app.editor.core.ui.stretch.GridAction;
import app.editor.core.ui.stretch.MenuItemListener;
import app.editor.core.ui.stretch.RedoAction;
import app.editor.core.ui.stretch.SeekBarChangeHandler;
import app.editor.core.ui.stretch.UndoAction;

import common.utils.EditorUtils;
import d.v.z;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.view.ImageGLSurfaceView;

public class StretchActivity extends BaseActivity {
    public View redoMask;
    public View undoMask;
    public LinearLayout footerLayout;
    public LinearLayout footerLayout2;

    /**
     * Created on the GL thread after the surface exists, released and nulled in onPause;
     * StretchTouchListener ignores touches while it is null.
     */
    public CGEDeformFilterWrapper deformFilter = null;
    /**
     * Divided by 100 before runForward; the start-point bar sets it to (value + 50) / 100 * 150,
     * so value 0 gives 75.
     */
    public float forwardStrength = 70.f;
    /**
     * Doubled before runBloat; the start-point bar sets it to (value + 50) / 100 * 0.88 + 0.02, so
     * value 0 gives 0.46.
     */
    public float bloatStrength = 0.1f;

    public ImageHandleGLSurfaceView imageView;
    public SeekBar strengthSeekBar;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * In the touch listener 1 runs forward, 2 bloat and 4 restore, while 3 makes it ignore touches
     * altogether.
     */
    public int toolMode = 1;
    public StartPointSeekBar startPointSeekBar;
    public boolean touchStarted = false;

    public List<Range> menuItems;
    public ToolMenuAdapter.ItemClickListener menuListener;
    public RecyclerView menuRecycler;
    public ToolMenuAdapter menuAdapter;


    public StretchTool currentTool = StretchTool.Forward;
    public ImageButton gridButton;
    public ImageButton doneButton;
    public ImageButton cancelButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton demoButton;

    public ImageView demoImageView;
    public RelativeLayout rootLayout;
    public Bitmap sourceBitmap;
    /**
     * Built during field initialisation; its constructor only stores the activity, so it can exist
     * before onCreate finds any views.
     */
    public View.OnTouchListener touchListener = new StretchTouchListener(this);

    public ProgressBar saveProgress;
    /**
     * Set by each MoveAction after it applies a deform step.
     */
    public boolean pendingUpdate = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_stretch;
    }

    @Override
    public void createPresenter() {
    }

    @Override
    public void initViews() {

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stretch);

        seekBarListener = new SeekBarChangeHandler(this);
        try (FileInputStream is = openFileInput("temp")) {
            sourceBitmap = BitmapFactory.decodeStream(is);
            sourceBitmap = EditActivity.downscaleBitmap(sourceBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // finish only schedules closing, so the rest of onCreate still runs after this.
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        imageView = findViewById(R.id.mainImageView);
        strengthSeekBar = findViewById(R.id.seekBarStretch);
        startPointSeekBar = findViewById(R.id.seekBarPoint);
        // Set before its listener is attached, so forwardStrength keeps its initial 70 until the
        // user moves this bar.
        startPointSeekBar.setProgress(0);
        menuRecycler = findViewById(R.id.rcvMenu);

        gridButton = findViewById(R.id.gridBtn);
        doneButton = findViewById(R.id.buttonDone);
        cancelButton = findViewById(R.id.buttonCancelStretch);
        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);
        demoButton = findViewById(R.id.btnDemo);

        rootLayout = findViewById(R.id.layout);
        footerLayout = findViewById(R.id.supportFooter);
        footerLayout2 = findViewById(R.id.supportFooter2);
        saveProgress = findViewById(R.id.progressSave);

        demoImageView = findViewById(R.id.imvDemo);
        demoImageView.setImageBitmap(sourceBitmap);

        undoMask = findViewById(R.id.maskUndo);
        redoMask = findViewById(R.id.maskRedo);

        // The GL surface may not exist yet, so the image and filter are set up in its creation
        // callback.
        imageView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                imageView.setImageBitmap(sourceBitmap);
                // queueEvent runs the block on the GL thread, where the GL context is current for
                // creating and attaching the native filter.
                imageView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        int w = sourceBitmap.getWidth();
                        int h = sourceBitmap.getHeight();
                        // The filter size is the image size shrunk so neither side exceeds 1280: a
                        // 2560 by 1920 bitmap gives scale 0.5 and a 1280 by 960 filter, while
                        // smaller images keep their own size.
                        float scale = Math.min(1280.0f / w, 1280.0f / h);

                        if (scale < 1.0f) {
                            w *= scale;
                            h *= scale;
                        }

                        deformFilter = CGEDeformFilterWrapper.create(w, h, 10.0f);
                        // When create returns null nothing is attached, and the touch listener
                        // keeps ignoring input because the field stays null.
                        if (deformFilter != null) {
                            deformFilter.setUndoSteps(200);
                            CGEImageHandler handler = imageView.getImageHandler();
                            handler.setFilterWithAddres(deformFilter.getNativeAddress());
                            handler.processFilters();
                            // Views may only be changed on the UI thread, so bringing the demo
                            // image to the front is posted back there.
                            demoImageView.post(() -> demoImageView.bringToFront());
                        }
                    }
                });

            }
        });
        imageView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        strengthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The listener is attached first, so moving from 0 to 50 here is delivered to
        // SeekBarChangeHandler.
        strengthSeekBar.setProgress(50);
        footerLayout2.setVisibility(View.INVISIBLE);

        imageView.setOnTouchListener(touchListener);

        menuListener = new MenuItemListener(this);
        // Five columns for the five items below, so the tool menu fits in one row.
        RecyclerView.LayoutManager manager = new GridLayoutManager(StretchActivity.this, 5, RecyclerView.VERTICAL, false);
        menuRecycler.setLayoutManager(manager);
        menuRecycler.setHasFixedSize(true);
        menuItems = new ArrayList<>();
        // Positions 0 to 4 follow this order: forward, bloat, wrinkle, radius, restore.
        menuItems.add(new Range(R.drawable.ic_stretch_foward, R.drawable.ic_stretch_foward_active, getString(R.string.forward)));
        menuItems.add(new Range(R.drawable.ic_stretch_bloat, R.drawable.ic_stretch_bloat_active,getString(R.string.bloat)));
        menuItems.add(new Range(R.drawable.ic_wrinkle, R.drawable.ic_wrinkle_active, getString(R.string.wrinkle)));
        menuItems.add(new Range(R.drawable.ic_radius, R.drawable.ic_radius_active, getString(R.string.radius)));
        menuItems.add(new Range(R.drawable.ic_stretch_restore, R.drawable.ic_stretch_restore_active,getString(R.string.restore)));
        menuAdapter = new ToolMenuAdapter(menuItems, StretchActivity.this);
        menuAdapter.clickListener = menuListener;
        menuRecycler.setAdapter(menuAdapter);
        // Position 0, forward, starts selected, matching the initial toolMode 1 and currentTool
        // Forward.
        menuAdapter.selectItem(0);

        gridButton.setOnClickListener(this::onGridClicked);
        redoButton.setOnClickListener(this::onRedoClicked);
        undoButton.setOnClickListener(this::onUndoClicked);
        doneButton.setOnClickListener(this::onDoneClicked);
        cancelButton.setOnClickListener(v -> onCancelClicked());
        // holding the demo button hides the edited image and shows the original
        demoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        imageView.setVisibility(View.VISIBLE);
                        break;
                }
                // Consuming the down event is what makes the matching up or cancel arrive here, so
                // the edited image reappears on release.
                return true;
            }
        });

        startPointSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.SeekBarTrackingListener() {
            @Override
            public void onProgressChanged(StartPointSeekBar seekBar, long value) {
                // Only forward (mode 1) and bloat (mode 2) have a strength; in any other mode
                // moving this bar changes nothing.
                if (toolMode == 1)
                    forwardStrength = ((value + 50) / 100.f) * 150.f;
                else if (toolMode == 2)
                    bloatStrength = (((value + 50) / 100.f) * 0.88f) + 0.02f;
            }

            @Override
            public void onTrackingStart(StartPointSeekBar seekBar) {
            }

            @Override
            public void onTrackingStop(StartPointSeekBar seekBar) {
            }
        });

        // sponsored banner
        if (z.F0()) {
            // The container is given a standard banner height before the banner loads into it.
            View adsContainer = findViewById(R.id.fml_stretch_sponsored);
            adsContainer.getLayoutParams().height = AdSize.BANNER.getHeightInPixels(this);
            BannerLoader.loadBanner(this, (ViewGroup) findViewById(R.id.fml_stretch_sponsored), 1, AdConfig.getInstance().getBannerUnitId(this), false);
        }
    }

    public void galleryBtnClicked(View v) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(photoPickerIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // A null data, an unopenable uri or an undecodable image all end in an
                    // exception that the catch below reports.
                    Uri imageUri = data.getData();
                    InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    Bitmap picked = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();

                    int w = picked.getWidth();
                    int h = picked.getHeight();
                    // Images larger than 2048 on either side are shrunk by the larger ratio: 4096
                    // by 3072 gives factor 2.0 and a 2048 by 1536 bitmap.
                    float scaleFactor = Math.max(w / 2048.f, h / 2048.f);

                    if (scaleFactor > 1.f) {
                        sourceBitmap = Bitmap.createScaledBitmap(picked, (int) (w / scaleFactor),
                                (int) (h / scaleFactor), false);
                    } else
                        sourceBitmap = picked;

                    imageView.setImageBitmap(sourceBitmap);
                    demoImageView.setImageBitmap(sourceBitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    // one shared toast, created again when the context changes
                    WeakReference<?> toastContext = EditorUtils.toastContext;
                    // A new toast is made only when none exists or it belongs to another activity;
                    // otherwise the shared one is reused, so repeated errors replace its text
                    // rather than stacking.
                    if (toastContext == null || toastContext.get() != this) {
                        EditorUtils.toastContext = new WeakReference<>(this);
                        EditorUtils.toast = Toast.makeText((Context) EditorUtils.toastContext.get(), "", Toast.LENGTH_LONG);
                        EditorUtils.toast.setDuration(Toast.LENGTH_LONG);
                    }
                    // The weak reference may already be cleared, and then nothing is shown.
                    if (EditorUtils.toastContext.get() != null) {
                        Toast toast = EditorUtils.toast;
                        if (toast != null) {
                            toast.setText("Error: Can not open image");
                            EditorUtils.toast.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the field after release makes StretchTouchListener ignore touches until a new
        // filter exists.
        if(deformFilter != null) {
            deformFilter.release(false);
            deformFilter = null;
        }

        // GL resources are released only when a handler exists, but the view's own onPause is
        // always called.
        if(imageView.getImageHandler() != null) {
            imageView.release();
        }
        imageView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageView.onResume();
    }

    public void onGridClicked(View v) {
        // Grid, redo and undo each run through the view's runStep with an action that receives
        // this whole activity.
        imageView.runStep(true, new GridAction(this));
    }

    public void onRedoClicked(View v) {
        imageView.runStep(true, new RedoAction(this));
    }

    public void onUndoClicked(View v) {
        imageView.runStep(true, new UndoAction(this));
    }

    public void onDoneClicked(View v) {
        // The done button is hidden and a progress bar shown while the result bitmap is produced
        // and passed to DoneAction.
        doneButton.setVisibility(View.INVISIBLE);
        saveProgress.setVisibility(View.VISIBLE);
        imageView.getResultBitmap(new DoneAction(this));
    }

    public enum StretchTool {
        Restore,
        Forward,
        Bloat,
        Wrinkle
    }

    /**
     * A mask is visible while its action is unavailable and hidden while it is available;
     * deformFilter must be non-null when this runs.
     */
    public static void updateUndoRedoMasks(StretchActivity activity) {
        if(activity.deformFilter.canUndo())
            activity.undoMask.setVisibility(View.INVISIBLE);
        else
            activity.undoMask.setVisibility(View.VISIBLE);

        if(activity.deformFilter.canRedo())
            activity.redoMask.setVisibility(View.INVISIBLE);
        else
            activity.redoMask.setVisibility(View.VISIBLE);
    }
}
