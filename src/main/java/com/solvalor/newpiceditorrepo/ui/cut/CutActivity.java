/*
 * Loads a photo, shows it in an editor area, and lets the user switch between an eraser tool and a
 * blur tool through two tabs, each with its own settings fragment. onCreate picks the image source
 * from the "from" extra, corrects its EXIF rotation, scales it to the screen width unless from is
 * 999, positions it with the shared static canvasMatrix, and installs either a blur editor or an
 * eraser view in canvasLayout. Switching tabs passes the working bitmap and the outline path
 * between BlurEditorView and EraserView, with croppedBitmap carrying the result. Brush size and
 * hardness persist in the "setting" preferences and drive a preview image overlaid on the editor.
 */
package com.solvalor.newpiceditorrepo.ui.cut;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import common.utils.EditorUtils;

import photo.editor.app.callback.BrushOptions;
import photo.editor.app.callback.UndoStateListener;
import photo.editor.app.ui.cut.BackClickListener;
import photo.editor.app.ui.cut.BlurFragment;
import photo.editor.app.ui.cut.BlurSettingListener;
import photo.editor.app.ui.cut.EraserChangeListener;
import photo.editor.app.ui.cut.EraserFragment;
import photo.editor.app.ui.cut.EraserSettingListener;
import photo.editor.app.ui.cut.HeaderLayoutListener;
import photo.editor.app.ui.cut.RedoClickListener;
import photo.editor.app.ui.cut.SaveClickListener;
import photo.editor.app.ui.cut.UndoClickListener;
import app.sticker.overlay.StickerView;
import app.blur.editor.BlurEditorView;
import app.blur.editor.EraserView;
import photo.editor.app.util.TabIcons;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CutActivity extends AppCompatActivity
        implements BlurEditorView.BlurEditorListener, UndoStateListener {
    /**
     * Static, so every instance and any class reading CutActivity.canvasMatrix shares one
     * transform; fitCanvasMatrix rebuilds it and releaseResources resets it on destroy.
     */
    public static Matrix canvasMatrix = new Matrix();
    /**
     * Static; assigned only in the from == 999 branch of onCreate, from the unscaled loaded image.
     */
    public static Bitmap cutBitmap;
    public EraserFragment.Listener sizeListener;
    public BlurFragment.Listener hardnessListener;
    public EraserView.OnEraserChangeListener eraserChangeListener;
    /**
     * Outline built from the "points" extra and shifted so that the corner given by
     * boundLeft/boundTop becomes the origin; each BlurEditorView made for tab 1 receives it.
     */
    public Path cutPath;
    public RelativeLayout canvasLayout;
    public ImageView brushPreview;
    public View undoMaskView;
    public View redoMaskView;
    /**
     * The loaded, rotation-corrected image; after onCreate it is the screen-width-scaled version
     * unless from == 999. onBackPressed rebuilds the editor from it.
     */
    public Bitmap originalBitmap;
    /**
     * The bitmap the active tool works on: set from the editor bitmap, replaced with the eraser's
     * crop when tab 1 opens, and handed to a new eraser when tab 0 opens.
     */
    public Bitmap croppedBitmap;
    public int screenWidth;
    public int screenHeight;
    public int bitmapWidth;
    public int bitmapHeight;

    public EraserFragment sizeFragment;
    public BlurFragment blurFragment;
    /**
     * setupTabs always points this at the size fragment; createEraserView casts it to
     * EraserFragment to reach its seek bars.
     */
    public BrushOptions currentFragmentState;

    /**
     * Width over height of the loaded image, used to keep proportions when scaling to the screen
     * width.
     */
    public double aspectRatio;
    /**
     * Value of the "from" extra: -2 loads from the "path" extra, 999 keeps the unscaled image and
     * reads the outline from "points", and any other value reads the private "temp" file.
     */
    public int fromSource;
    public int[] selectedTabIcons = TabIcons.SELECTED;
    public int[] tabIcons = TabIcons.NORMAL;
    public float scale;
    public float translateY;
    public float translateX;
    public int boundLeft;
    public int boundTop;
    public BlurEditorView blurView;
    public EraserView eraseView;
    public String tempPath;
    public EraserView cutView;
    public ImageButton btnBack;
    public ImageButton btnSave;
    public TabLayout tabLayout;
    public LinearLayout applyHeader;
    public ImageButton btnUndo;
    public ImageButton btnRedo;

    public boolean applyUsed = true;
    public boolean eraseBitmap = false;
    public boolean eraseScale = false;
    public boolean eraseBlur = false;

    /**
     * When false, back resets the editor instead of finishing; onBackPressed sets it back to true,
     * so a second press exits.
     */
    public boolean finishActivityOnBack = true;

    //region ACTIVITY EVENT LIFE CYCLE
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);

        undoMaskView = findViewById(R.id.maskUndo);
        redoMaskView = findViewById(R.id.maskRedo);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        canvasLayout = findViewById(R.id.linear);
        brushPreview = findViewById(R.id.copedImage);
        tabLayout = findViewById(R.id.tablayout_cut);
        applyHeader = findViewById(R.id.apply_header);
        btnUndo = findViewById(R.id.btnUndo);
        btnRedo = findViewById(R.id.btnRedo);
        // Undo and redo start disabled; the eraser turns them on later through setUndoEnabled and
        // setRedoEnabled.
        btnUndo.setEnabled(false);
        btnRedo.setEnabled(false);
        btnUndo.setOnClickListener(new UndoClickListener(this));
        btnRedo.setOnClickListener(new RedoClickListener(this));
        ViewTreeObserver viewTreeObserver = applyHeader.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        Intent intent = getIntent();
        fromSource = intent.getIntExtra("from", 0);

        // Load the source image, either from the given file path or from the app's "temp" file
        if (fromSource == -2) {
            String path = getIntent().getStringExtra("path");
            originalBitmap = BitmapFactory.decodeFile(path);
            int orientation = 1;
            boolean orientationRead = true;
            try {
                // The ExifInterface constructor throws IOException when the file can't be read;
                // that skips rotation and keeps the decoded image as it is.
                ExifInterface ei = new ExifInterface(path);
                try {
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                } catch (Exception e) {
                    e.printStackTrace();
                    orientationRead = false;
                    // When the tag can't be read, the bitmap goes through tryRotateBitmap with 1
                    // instead, and orientationRead stops the EXIF rotation below from also
                    // running.
                    Bitmap rotatedBitmap = EditorUtils.tryRotateBitmap(originalBitmap, 1);
                    if (rotatedBitmap != null) {
                        originalBitmap = rotatedBitmap;
                    }
                }
            } catch (IOException e) {
                // Without EXIF data the default orientation is used
            }
            if (orientationRead) {
                // rotationFromExif turns the tag into 0, 90, 180 or 270 degrees; a null result
                // from tryRotateBitmap keeps the current bitmap.
                Bitmap rotatedBitmap = EditorUtils.tryRotateBitmap(originalBitmap, rotationFromExif(orientation));
                if (rotatedBitmap != null) {
                    originalBitmap = rotatedBitmap;
                }
            }
        } else {
            FileInputStream fis = null;
            try {
                // openFileInput reads from the app's private files directory;
                // getFileStreamPath("temp") below names the same file.
                fis = this.openFileInput("temp");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            originalBitmap = BitmapFactory.decodeStream(fis);
            // The stream is closed only after decoding, since decodeStream reads from it while it
            // is open.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Older devices skip orientation handling for the temp file. The decoder has used up
            // fis, so the tags are read from the file again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int orientation = 1;
                boolean orientationRead = true;
                try {
                    ExifInterface ei = new ExifInterface(getFileStreamPath("temp").getPath());
                    try {
                        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    } catch (Exception e) {
                        e.printStackTrace();
                        orientationRead = false;
                        Bitmap rotatedBitmap = EditorUtils.tryRotateBitmap(originalBitmap, 1);
                        if (rotatedBitmap != null) {
                            originalBitmap = rotatedBitmap;
                        }
                    }
                } catch (IOException e) {
                    // Without EXIF data the default orientation is used
                }
                if (orientationRead) {
                    Bitmap rotatedBitmap = EditorUtils.tryRotateBitmap(originalBitmap, rotationFromExif(orientation));
                    if (rotatedBitmap != null) {
                        originalBitmap = rotatedBitmap;
                    }
                }
            }
        }

        // Get height and width of original image
        bitmapWidth = originalBitmap.getWidth();
        // Sizes are read twice: here from the loaded image to compute aspectRatio, and again after
        // scaling.
        bitmapHeight = originalBitmap.getHeight();

        aspectRatio = bitmapWidth * 1.0 / bitmapHeight;

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        if (fromSource != 999) {
            Toast.makeText(this, getResources().getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
            // Example: a 3000x4000 image on a 1080-wide screen has aspectRatio 0.75 and becomes
            // 1080x1440.
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, screenWidth, (int) (screenWidth / aspectRatio), false);
        }
        else {
            croppedBitmap = originalBitmap;
            cutBitmap = Bitmap.createBitmap(croppedBitmap);
        }

        // Get the height and width of Bitmap
        bitmapWidth = originalBitmap.getWidth();
        // Re-read so that fitCanvasMatrix and the editors use the scaled size.
        bitmapHeight = originalBitmap.getHeight();

        fitCanvasMatrix();

        btnSave.setOnClickListener(new SaveClickListener(this));

        btnBack.setOnClickListener(new BackClickListener(this));

        // These listeners must exist before setupTabs, which copies them into the fragments'
        // listener fields; creating them afterwards would leave the fragments with null listeners.
        sizeListener = new EraserSettingListener(this);
        hardnessListener = new BlurSettingListener(this);

        eraserChangeListener = new EraserChangeListener(this);

        // setupTabs also sets currentFragmentState, which createEraserView below casts and reads,
        // so it has to run first.
        setupTabs(tabLayout);
        tabLayout.setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.GONE);

        if (fromSource == 999) {
            boundLeft = getIntent().getExtras().getInt("boundLeft");
            boundTop = getIntent().getExtras().getInt("boundTop");
            ArrayList<Point> points = getIntent().getExtras().getParcelableArrayList("points");
            Path path = new Path();
            // The first point starts the path and each later point adds a straight segment; an
            // empty list gives an empty path, and the path is not explicitly closed.
            for (int i = 0; i < points.size(); i++) {
                float x = points.get(i).x;
                float y = points.get(i).y;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            Matrix matrix = new Matrix();
            // Shifts the outline by minus the bound corner: with bounds (100, 50), a point at
            // (130, 80) ends up at (30, 30).
            matrix.postTranslate(-boundLeft, -boundTop);
            cutPath = new Path();
            cutPath.addPath(path, matrix);
            showFragment(sizeFragment);
            // blurView is still null at this point, so createEraserView builds the eraser without
            // a path.
            cutView = createEraserView(originalBitmap);
        }
        // In 999 mode setEditBitmap shows cutView and ignores its argument; otherwise it wraps the
        // scaled image in a new BlurEditorView.
        setEditBitmap(originalBitmap);
    }

    /**
     * Creates new size and blur fragments on each call, seeded from the saved settings (50 when
     * none are saved), and wires the tab listener and icons. Only the size fragment gets the
     * "size" and "hardness" arguments. Tabs 0 and 1 are read without a null check, so the layout
     * must provide at least two tabs.
     */
    public final void setupTabs(TabLayout tabLayout) {
        int savedSize = getSavedSetting(0);
        int savedBlurLevel = getSavedSetting(1);
        sizeFragment = new EraserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("size", savedSize);
        bundle.putInt("hardness", savedBlurLevel);
        sizeFragment.setArguments(bundle);
        sizeFragment.listener = sizeListener;
        currentFragmentState = sizeFragment;
        blurFragment = new BlurFragment();
        blurFragment.listener = hardnessListener;
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setIcon(tabIcons[tab.getPosition()]);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setIcon(selectedTabIcons[tab.getPosition()]);
                selectTab(tab.getPosition());
            }
        });
        // A custom view is set for every index in tabIcons that has a matching tab.
        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab);
            }
        }
        // Tab 0 starts with its selected icon and tab 1 with its normal one.
        tabLayout.getTabAt(0).setIcon(selectedTabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
    }

    /**
     * Tab 0 replaces the blur editor with an eraser built on croppedBitmap, which takes the blur
     * editor's path through createEraserView. Tab 1 puts the eraser's cropped bitmap into a new
     * BlurEditorView that uses cutPath. Each branch removes the outgoing view before showView adds
     * the new one. Tab 0 needs blurView to exist and tab 1 needs eraseView.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0: {
                blurView.setStateBlur(false);
                canvasLayout.removeView(blurView);

                createEraserView(croppedBitmap);
                showView(eraseView);
                showFragment(sizeFragment);
                break;
            }
            case 1: {
                croppedBitmap = eraseView.getCropBitmap();
                blurView = new BlurEditorView(this, croppedBitmap, this);
                blurView.setPath(cutPath);
                blurView.setStateBlur(true);
                canvasLayout.removeView(eraseView);
                showView(blurView);
                showFragment(blurFragment);
                // These three flags are set only here and are never cleared in this class.
                eraseScale = true;
                eraseBitmap = true;
                eraseBlur = true;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Replaces whatever fragment is in the content container. commit is asynchronous, so the
     * fragment's views, including the seek bars that createEraserView reads, may not exist yet
     * when this returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public void setRedoEnabled(boolean visible) {
        // Called by the eraser through UndoStateListener; the null check keeps a call made before
        // the buttons are bound from failing.
        if (btnRedo != null) {
            btnRedo.setEnabled(visible);
        }
    }

    @Override
    public void setUndoEnabled(boolean visible) {
        if (btnUndo != null) {
            btnUndo.setEnabled(visible);
        }
    }

    @Override
    public void onBackPressed() {
        // In the edit state, the first back press resets the matrix, rebuilds the editor from
        // originalBitmap, hides the tabs and the settings container, and recreates the tab
        // fragments from the saved settings.
        if (finishActivityOnBack) {
            finish();
        } else {
            fitCanvasMatrix();
            setEditBitmap(originalBitmap);
            finishActivityOnBack = true;
            tabLayout.setVisibility(View.GONE);
            findViewById(R.id.content).setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            setupTabs(tabLayout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the editors' bitmaps once the activity is gone.
        releaseResources();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region ACTIVITY METHODS
    public final void setEditBitmap(Bitmap bitmap) {
        // Clears the editor area first. In 999 mode it shows the prebuilt cutView, ignores bitmap
        // and reveals the settings container; otherwise a new BlurEditorView wraps bitmap and
        // croppedBitmap follows it.
        canvasLayout.removeAllViews();
        if (fromSource == 999) {
            showView(cutView);
            findViewById(R.id.content).setVisibility(View.VISIBLE);
        } else {
            blurView = new BlurEditorView(this, bitmap, this);
            showView(blurView);
            croppedBitmap = bitmap;
        }
    }

    /**
     * brushPreview is added on top of the current editor; any other view first clears canvasLayout
     * so that only one editor is shown. updateBrushPreview removes the old preview before adding
     * it again.
     */
    public final void showView(View view) {
        if (view != brushPreview) {
            canvasLayout.removeAllViews();
        }
        canvasLayout.addView(view);
    }

    /**
     * Rebuilds the shared canvasMatrix from the current bitmap size, the screen size and the scale
     * and translate fields. A bitmap taller than the screen is scaled by scale and shifted
     * horizontally by translateX. Otherwise, 999 mode centers the bitmap and keeps 200 px of
     * height in reserve, so a 1080x1920 screen with an 800x1000 bitmap gives a shift of (140,
     * 360). Other modes shift only vertically, by translateY.
     */
    public final void fitCanvasMatrix() {
        canvasMatrix.reset();
        if (bitmapHeight > screenHeight) {
            canvasMatrix.postScale(scale, scale);
            canvasMatrix.postTranslate(translateX, 0);
        } else {
            if (fromSource == 999) {
                canvasMatrix.postTranslate((screenWidth - bitmapWidth) / 2.0F, (screenHeight - bitmapHeight - 200) / 2.0F);
            } else canvasMatrix.postTranslate(0, translateY);
        }
    }

    public final void noOp() {
    }

    /**
     * Wraps bitmap in a StickerView with delete and zoom icons, then builds an EraserView on it,
     * passing the blur editor's path when one exists. It wires the undo and redo masks, the change
     * listener and the undo-state callback. It then sets the size fragment's seek bars to the
     * eraser's size and blur radius, skipping any seek bar that is still null because the
     * fragment's views aren't created yet. The new view is stored in eraseView and also returned.
     */
    public final EraserView createEraserView(Bitmap bitmap) {
        Bitmap deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        Bitmap rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        StickerView sticker = new StickerView(this, bitmap, null, deleteBitmap, rotateBitmap, null, null);
        if (blurView != null) {
            eraseView = new EraserView(this, sticker, this.blurView.getPath());
        } else eraseView = new EraserView(this, sticker);
        eraseView.undoMask = undoMaskView;
        eraseView.redoMask = redoMaskView;
        eraseView.setOnEraserChange(eraserChangeListener);
        eraseView.setOnUndoStateListener(this);
        int size = (int) eraseView.getSize();
        SeekBar sizeSeekBar = ((EraserFragment) currentFragmentState).sizeSeekBar;
        if (sizeSeekBar != null) {
            sizeSeekBar.setProgress(size);
        }
        int blurRadius = (int) eraseView.getBlurRadius();
        SeekBar blurSeekBar = ((EraserFragment) currentFragmentState).blurSeekBar;
        if (blurSeekBar != null) {
            blurSeekBar.setProgress(blurRadius);
        }
        return eraseView;
    }

    /**
     * Draws a preview of the brush, saves the value, and overlays the preview on the editor. Type
     * 0 is size and any other type is hardness.
     */
    public static void updateBrushPreview(CutActivity activity, int brushType, int value) {
        activity.canvasLayout.removeView(activity.brushPreview);
        Bitmap bitmap = null;
        if (brushType == 0) {
            // Size is at least 5, and the bitmap adds 5 px on each side: 20 gives a 30x30 bitmap
            // with a circle of radius 10.
            if (value < 5) value = 5;
            bitmap = Bitmap.createBitmap(value + 10,value + 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStrokeWidth(5F);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(bitmap.getWidth() / 2F, bitmap.getHeight() / 2F, value / 2F, paint);
            activity.saveSetting(0, value);
        } else {
            // The input is halved, and a half below 1 becomes 4. Example: 40 becomes 20, so
            // hardness is 70, hardnessValue 30 and strength 0.03.
            value = value/2;
            if (value < 1) value = 4;
            int hardness = 50 + value;
            int hardnessValue = 100 - hardness;
            float strength = hardnessValue*0.001F;
            // The saved size is 50 when nothing is stored, and at least 5 when the size branch
            // stored it.
            int size = activity.getSavedSetting(0); // size
            // The preview is twice the saved brush size on each side, so center is the saved size
            // and the circle radius is center * (1 - strength).
            bitmap = Bitmap.createBitmap(2*size,2*size, Bitmap.Config.ARGB_8888);
            // getWidth()/2 is integer division done before the result widens to float; with size
            // 50 the circle radius is 50 - 50*0.03 = 48.5.
            float center = bitmap.getWidth()/2;
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStrokeWidth(1F);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(center, center, center-center*strength, paint);
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas softCanvas = new Canvas(tempBitmap);
            Path edgePath = new Path();
            float radius = center - strength*center;
            edgePath.addCircle(center, center, radius, Path.Direction.CW);
            BlurMaskFilter filter = null;
            softCanvas.drawBitmap(bitmap, 0, 0, null);
            // maxBlur is also the saved size, so the rim stroke's width and blur grow with the
            // brush.
            int maxBlur = activity.getSavedSetting(0);
            Paint edgePaint = new Paint();
            edgePaint.setAlpha(0);
            edgePaint.setAntiAlias(true);
            edgePaint.setStyle(Paint.Style.STROKE);
            edgePaint.setStrokeJoin(Paint.Join.ROUND);
            edgePaint.setStrokeCap(Paint.Cap.ROUND);
            edgePaint.setStrokeWidth(maxBlur);
            // The stroke has alpha 0 and uses DST_IN, so it removes the disc's pixels under the
            // stroke in proportion to the stroke's coverage; the blur mask spreads that coverage,
            // which makes the rim fade out.
            edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            float blurFactor = 1.8f;
            // hardness is 50 plus a positive half, so it is always above 0. It reaches 100 once
            // the input is 100 or more; filter then stays null and the rim is cut without blur.
            // Example: hardnessValue 30 with size 50 gives a blur radius of 30*50*1.8/200 = 13.5.
            if (hardness < 100 && hardness > 0) {
                if (hardness > 0) {
                    edgePaint.setMaskFilter(new BlurMaskFilter(hardnessValue * maxBlur * blurFactor / 200.0F, BlurMaskFilter.Blur.NORMAL));
                } else {
                    filter = new BlurMaskFilter(maxBlur * blurFactor / 2.0F, BlurMaskFilter.Blur.NORMAL);
                    edgePaint.setMaskFilter(filter);
                }
            } else {
                edgePaint.setMaskFilter(filter);
            }
            softCanvas.drawPath(edgePath, edgePaint);
            bitmap = tempBitmap;
            hardness = hardness - 50;
            // The saved hardness is twice the amount above 50, which reverses the halving:
            // hardness 70 saves 40, and an input of 0 or 1 saves 8.
            activity.saveSetting(1, hardness*2); // hardness
        }
        activity.brushPreview.setImageBitmap(bitmap);
        activity.showView(activity.brushPreview);
    }

    /**
     * Type 0 reads "size" and every other type reads "hardness", both from the private "setting"
     * preferences with 50 as the default.
     */
    public final int getSavedSetting(int type) {
        SharedPreferences sharedPref = getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        return sharedPref.getInt(type == 0 ? "size" : "hardness", 50);
    }

    public final void saveSetting(int type, int value) {
        SharedPreferences sharedPref = getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt((type == 0 ? "size" : "hardness"), value);
        // apply updates the in-memory preferences at once, so getSavedSetting sees the value right
        // away while the disk write finishes in the background.
        editor.apply();
    }

    /**
     * Only the three rotation tags map to degrees; normal, undefined, flipped and transposed
     * orientations all give 0.
     */
    public static int rotationFromExif(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else return 0;
    }

    private void releaseResources() {
        // Resetting the static matrix keeps the next instance from inheriting this transform; then
        // the cache and source bitmaps of each editor that was created are recycled.
        canvasMatrix.reset();
        if (blurView != null) {
            EditorUtils.recycleBitmap(blurView.cacheBitmap);
            EditorUtils.recycleBitmap(blurView.bitmap);
        }
        if (eraseView != null) {
            EditorUtils.recycleBitmap(eraseView.cacheBitmap);
            EditorUtils.recycleBitmap(eraseView.bitmap);
        }
    }

    /**
     * These BlurEditorListener callbacks do nothing; selectTab reads the crop and path from the
     * editors directly.
     */
    @Override
    public void onCropFinished(Bitmap cropBitmap) {

    }

    @Override
    public void onCropBitmapChanged(Bitmap cropBitmap) {

    }

    @Override
    public void onPathChanged(Path path) {

    }


    /**
     * Crops source to the bounding box of path, and uses originalBitmap when source is null.
     * Region.setPath clips the path to the bitmap's bounds, so the rectangle stays inside the
     * bitmap. For example, a path spanning (10, 20) to (110, 220) gives a 100x200 bitmap. If
     * createBitmap throws, as it does for an empty region with zero width, the uncropped source is
     * returned.
     */
    public static Bitmap cropBitmapByPath(CutActivity activity, Bitmap source, Path path) {
        if (source == null) source = activity.originalBitmap;
        Region region = new Region();
        region.setPath(path, new Region(0, 0, source.getWidth(), source.getHeight()));

        Rect bounds = region.getBounds();
        try {
            source = Bitmap.createBitmap(
                    source,
                    bounds.left,
                    bounds.top,
                    bounds.width(),
                    bounds.height()
            );
        } catch (Exception ignored) {
        }
        return source;
    }

    //endregion
}
