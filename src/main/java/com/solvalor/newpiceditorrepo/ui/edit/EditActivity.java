/*
 * Runs the photo editing screen. It decodes the image named by the launch intent, shrinks and
 * rotates it, and keeps it in two bitmap lists that drive undo and redo; the newest entry is shown
 * in a crop view that cannot be edited. Each tool is either a fragment added over the editor by
 * showFragment or a separate activity whose result comes back through onActivityResult. Finished
 * bitmaps come back through pushHistory. The toolOpened flag marks a launch straight into one
 * tool: applying that tool saves the picture and moves to the share screen, and cancelling it
 * finishes. onBackPressed sends back presses to whichever tagged tool fragment is visible, and
 * SaveImageTask writes currentBitmap as a PNG and hands the file to the share screen.
 */
package com.solvalor.newpiceditorrepo.ui.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dgreenhalgh.android.simpleitemdecoration.grid.GridDividerItemDecoration;
import com.google.android.gms.ads.AdSize;
import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;
import com.solvalor.newpiceditorrepo.ui.borderobject.BorderBitmapFragment;
import com.solvalor.newpiceditorrepo.ui.brush.BrushFragment;
import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;
import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.clone.CloneImageActivity;
import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;
import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;
import com.solvalor.newpiceditorrepo.ui.effect.EffectFragment;
import com.solvalor.newpiceditorrepo.ui.enhance.EnhanceFragment;
import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;
import com.solvalor.newpiceditorrepo.ui.frame.FrameFragment;
import com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragment;
import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;
import com.solvalor.newpiceditorrepo.ui.overlayList.Overlay2Fragment;
import com.solvalor.newpiceditorrepo.ui.perspective.PerspectiveFragment;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.rotate.RotateFragment;
import com.solvalor.newpiceditorrepo.ui.share.ShareActivity;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;
import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;
import com.solvalor.newpiceditorrepo.ui.text.TextFragment;
import com.solvalor.newpiceditorrepo.ui.tiltlshift.TiltShiftFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.GestureCropImageView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.OverlayView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.UCropView;

import common.utils.EditorUtils;
import d.v.z;

import ads.lib.core.manager.InterstitialGate;
import ads.lib.core.manager.AdConfig;
import ads.lib.core.manager.PromoHelper;
import app.ads.core.banner.loader.BannerLoader;

import app.photo.editor.adapter.ToolMenuAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseActivity;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import app.blur.core.SpacingDecoration;
import editor.background.BackgroundFragment;
import app.blur.editor.BlurFragment;
import app.dispersion.ui.DispersionFragment;
import app.ui.edit.AssetImageLoader;
import app.ui.edit.BeautyCallback;
import app.ui.edit.BeautyPresenter;
import app.ui.edit.DismissDialogListener;
import app.ui.edit.HeightInputWatcher;
import app.ui.edit.ResizeConfirmListener;
import app.ui.edit.SlimBodyOpener;
import app.ui.edit.WidthInputWatcher;
import gallery.chooser.GalleryChooserFragment;
import app.motion.ui.MotionFragment;
import app.sticker.overlay.OverlayFragment;
import app.photo.editor.feature.photo.sort.PhotoComparator;
import app.sticker.overlay.StickerView;
import app.ui.text.TextEditFragment;
import app.model.Range;
import app.photo.editor.util.EditAction;
import app.photo.editor.util.FileUtils;
import app.photo.editor.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Serves as its own BeautyCallback and, through getCallback, as the ActivityCallback that
 * BaseActivity receives. Most editor state is kept in public fields, which the listeners, watchers
 * and helper objects created with this instance can read and write directly.
 */
public class EditActivity extends BaseActivity implements BeautyCallback {

    /**
     * Path of the file the editor works from. It starts as the launch extra "path" and becomes
     * "temp" in the app files directory once saveTempBitmap succeeds. The crop, clone, rotate,
     * border-bitmap and free-crop tools all receive this path rather than a bitmap.
     */
    public String imagePath;

    /**
     * Created in createPresenter. Both menu listeners read its view field and cast it back to
     * EditActivity before calling the open methods.
     */
    public BeautyPresenter presenter;

    public CardView toolsContainer;
    public RecyclerView menuRecycler;
    /**
     * Adapter for the main menu, built from menuItems. When the Tools panel is closed from a tap,
     * selectItem(-1) is called on it, and resetMenuSelection sets its selectedIndex to -1.
     */
    public ToolMenuAdapter mainMenuAdapter;

    public RecyclerView toolsRecycler;
    public ToolMenuAdapter toolsAdapter;

    /**
     * Main menu entries in display order. ToolItemClickListener reads this list at the tapped
     * position, so the adapter must be built from this same list.
     */
    public List<Range> menuItems;
    /**
     * The twelve Tools panel entries. ToolOptionClickListener switches on their position, so the
     * order they are added in initViews and that switch's cases must change together.
     */
    public List<Range> toolItems;

    public RelativeLayout editorContainer;
    public RelativeLayout rootLayout;
    /**
     * Replaced on every setupCropView call. That call removes the editor container's children and
     * adds a fresh UCropView.
     */
    public UCropView cropView;

    /**
     * True when the launch request named a single tool (codes 201 and up). While it is set, the
     * next pushHistory saves and leaves for the share screen instead of staying in the editor. A
     * non-OK activity result, a cancelled motion tool or a closed colour splash also finishes the
     * activity while it is set. pushHistory clears it.
     */
    public boolean toolOpened = false;
    public LottieAnimationView loadingAnimation;
    public ImageButton cancelButton;

    /**
     * Height in pixels reserved for the banner. It is reset to 0 on every initViews and set to the
     * standard banner height only when a banner is loaded. Because it is static, it holds the
     * value from whichever EditActivity ran initViews last.
     */
    public static int adBannerHeight;

    /**
     * The launch extra "request", read once in initViews. The switch at the end of initViews maps
     * it to the tool that opens first. When the extra is absent it reads as 0 and opens nothing.
     */
    public int launchRequest;
    public AddPhotoDetailsFragment photoFragment;
    public EffectFragment effectFragment;
    public CalloutFragment calloutFragment;

    /**
     * Built once by createLoadingDialog at the very start of initViews. showLoadingDialog and
     * hideLoadingDialog both use it and loadingAnimation without null checks, so neither may run
     * before initViews has started.
     */
    public AlertDialog loadingDialog;
    static{
        // Runs once when the class is loaded, before any instance exists, so the native image
        // library is present for every editor tool. If the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialise.
        System.loadLibrary("NativeImageProcessor");
    }



    /**
     * Replaces the selected sticker's bitmap in the given sticker fragment and stores the new
     * bitmap in its map. Returns without any change when no sticker is selected.
     */
    public static void setStickerBitmap(final StickerFragment stickerFragment,final Bitmap bitmap) {

        if(stickerFragment.selectedSticker == null){
            return;
        }

        // The placement matrix is read before the swap and set back afterwards. The sticker
        // therefore ends with the same position, scale and rotation it had before its bitmap
        // changed.
        Matrix matrix = stickerFragment.selectedSticker.getStickerMatrix();
        stickerFragment.selectedSticker.setBitmapSticker(bitmap);
        stickerFragment.selectedSticker.setMatix(matrix);
        // The map entry is stored under the fragment's lastSticker key. The visible change was
        // made through selectedSticker.
        stickerFragment.stickerBitmaps.put(stickerFragment.lastSticker, bitmap);

    }


    /**
     * Runs the same transaction as removeFragment on fragmentToRemove, then swaps the selected
     * sticker's bitmap on the UI thread. If the sticker fragment can't be found, the transaction
     * is still committed and only a toast is shown.
     */
    public  void applyStickerBitmap(final Bitmap bitmap, Fragment fragmentToRemove){

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fragmentToRemove);
            fragmentTransaction.commit();

        // Looked up by tag rather than through the stickerFragment field, so it finds the instance
        // currently registered with the fragment manager. The remove transaction above has already
        // been committed, whatever this lookup finds.
        StickerFragment stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_STICKER);
        if(stickerFragment==null){
            Toast.makeText(EditActivity.this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }


            // Called from the UI thread, runOnUiThread runs the swap at once. Called from another
            // thread, it queues the swap on the main looper, and this method returns before the
            // bitmap changes.
            runOnUiThread(() ->  setStickerBitmap(stickerFragment,bitmap));

    }

    /**
     * Same flow as applyStickerBitmap, but for the add-photo fragment. It removes the caller's
     * fragment, then swaps the selected sticker's bitmap and keeps its matrix. Unlike the sticker
     * path, no bitmap map is updated and the swap runs on the calling thread.
     */
    public void  applyStickerToPhotoFragment(Bitmap bitmap, Fragment fragmentToRemove){

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fragmentToRemove);
            fragmentTransaction.commit();

        // A toast appears only when nothing is registered under the add-photo tag. When the
        // fragment exists but has no selected sticker, the method returns without a message.
        AddPhotoDetailsFragment detailsFragment = (AddPhotoDetailsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_ADD_PHOTO_DETAILS);
        if(detailsFragment==null){
            Toast.makeText(EditActivity.this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }
        if(detailsFragment.selectedSticker == null){
            return;
        }
        Matrix matrix = detailsFragment.selectedSticker.getStickerMatrix();
        detailsFragment.selectedSticker.setBitmapSticker(bitmap);
        detailsFragment.selectedSticker.setMatix(matrix);
    }

    /**
     * -1 means no entry is selected. notifyDataSetChanged rebinds every row, so a highlighted item
     * drops its active look.
     */
    public void resetMenuSelection() {
        mainMenuAdapter.selectedIndex = -1;
        mainMenuAdapter.notifyDataSetChanged();
    }



    /**
     * Each of these fields holds the most recently opened instance of its tool, and each open
     * method overwrites it. Callbacks such as the overlay and colour splash listeners remove
     * whichever instance the field holds when they run, not necessarily the one they were created
     * with.
     */
    public FitFragment fitFragment;
    public StickerFragment stickerFragment;
    public TextFragment textFragment;
    public BrushFragment brushFragment;
    public BorderFragment borderFragment;
    public MaskFragment maskFragment;
    public DrawImageFragment drawImageFragment;
    public FrameFragment frameFragment;
    public FreeCropFragment freeCropFragment;
    public BorderBitmapFragment borderBitmapFragment;
    public AdjustFragment adjustFragment;
    public EnhanceFragment enhanceFragment;
    public TiltShiftFragment tiltShiftFragment;
    public PerspectiveFragment perspectiveFragment;
    public RotateFragment rotateFragment;
    public BackgroundFragment backgroundFragment;
    public TextEditFragment textDrawFragment;
    public BlurFragment colorSplashFragment;
    public BlurFragment blurFragment;
    /**
     * Set only in onActivityResult, when a result for request code 256 arrives.
     */
    public PromoHelper promoHelper;
    public Overlay2Fragment overlay2Fragment;
    public OverlayFragment overlayFragment;
    @Override
    public EditOptions getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_activity;
    }

    @Override
    public ActivityCallback getCallback() {
        return this;
    }

    /**
     * Passes this activity twice to BeautyPresenter. The click listeners later read presenter.view
     * and cast it to EditActivity.
     */
    @Override
    public void createPresenter() {
        presenter = new BeautyPresenter(this,this);
    }


    /**
     * Created in initViews as a Handler on the thread running initViews. hideLoadingDialog posts
     * its delayed dismissal here, and showFragment calls hideLoadingDialog, so the handler must
     * exist before the launch switch opens any tool.
     */
    public Handler uiHandler ;

    @Override
    public void initViews() {

        createLoadingDialog();

        editorContainer = findViewById(R.id.mainEditorView);
        rootLayout = findViewById(R.id.root);
        // Both histories are seeded with the same first bitmap. Undo refuses to remove the last
        // remaining entry, so that first bitmap stays as the floor of the history.
        undoHistory = new ArrayList<>();
        redoHistory = new ArrayList<>();
        uiHandler = new Handler();
        menuItems = new ArrayList<>();
        // Launch extras are "path" for the image file, "orientation" passed to EditorUtils.rotateBitmap, and "request"
        // for the tool opened at the end of this method. Missing int extras read as 0, which opens
        // no tool.
        imagePath = getIntent().getExtras().getString("path");
        int orientation = getIntent().getExtras().getInt("orientation");
        launchRequest = getIntent().getExtras().getInt("request");


        // inMutable asks BitmapFactory for a bitmap whose pixels can be changed. The path must
        // decode to a bitmap, because downscaleBitmap calls methods on the result straight away
        // with no null check.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options(){{
            inMutable = true;
        }});

        // Shrinking runs before rotation, so the 1000-pixel limit is applied to the picture as
        // stored in the file, and the rotated result keeps the shrunken size.
        bitmap = downscaleBitmap(bitmap);
        bitmap = EditorUtils.rotateBitmap(bitmap,orientation);

        undoHistory.add(bitmap);
        redoHistory.add(bitmap);

        // maskUndoView and maskRedoView are only found further down this method. If this runs
        // immediately, the null guard in updateUndoVisibility makes it return without changing
        // anything.
        runOnUiThread(() -> updateUndoVisibility());
        // Sets currentBitmap from the single history entry and builds the first crop view. This
        // needs editorContainer, which is why that view is found before this call.
        refreshCurrentBitmap();


        // These codes choose and order the main menu entries, and codes without a case are
        // skipped. The eight main tools come first, then the Tools panel (228) and every tool
        // that the panel does not hold, so each tool has an entry. With more than five entries
        // the menu takes the horizontal layout below.
        List<Integer> requiredTools = new ArrayList<>();
        requiredTools.add(201);
        requiredTools.add(218);
        requiredTools.add(229);
        requiredTools.add(219);
        requiredTools.add(211);
        requiredTools.add(2041);
        requiredTools.add(224);
        requiredTools.add(225);
        requiredTools.add(205);
        requiredTools.add(215);
        requiredTools.add(216);
        requiredTools.add(217);
        requiredTools.add(220);
        requiredTools.add(221);
        requiredTools.add(222);
        requiredTools.add(223);
        requiredTools.add(226);
        requiredTools.add(227);
        requiredTools.add(228);
        requiredTools.add(230);

        // Each code adds at most one Range. The switch also has cases for codes this list does not
        // contain (202, 203, 206 to 210, 212 to 214), which therefore add nothing here. All twenty
        // listed codes have a case, so menuItems ends with twenty entries.
        for (int i = 0; i < requiredTools.size(); i++) {
            switch (requiredTools.get(i)) {

                case 201:
                    menuItems.add(new Range(R.drawable.ic_crop, R.drawable.ic_main_crop_active, getString(R.string.crop)));
                    break;
                case 202:
                    menuItems.add(new Range(R.drawable.ic_main_free_crop, R.drawable.ic_main_free_crop_active, getString(R.string.free_crop)));
                    break;
                case 203:
                    menuItems.add(new Range(R.drawable.ic_dispersion, R.drawable.ic_main_dispersion_active, getString(R.string.dispersion)));
                    break;
                case 205:
                    menuItems.add(new Range(R.drawable.ic_callout, R.drawable.ic_callout,getString(R.string.callout)));
                    break;
                case 206:
                    menuItems.add(new Range(R.drawable.ic_clone, R.drawable.ic_main_clone_active,getString(R.string.clone)));
                    break;
                case 207:
                    menuItems.add(new Range(R.drawable.ic_stretch, R.drawable.ic_main_stretch_active,getString(R.string.stretch)));
                    break;
                case 208:
                    menuItems.add(new Range(R.drawable.ic_main_motion, R.drawable.ic_main_motion_active,getString(R.string.motion)));
                    break;
                case 209:
                    menuItems.add(new Range(R.drawable.ic_adjust, R.drawable.ic_main_adjust_active,getString(R.string.adjust)));
                    break;
                case 210:
                    menuItems.add(new Range(R.drawable.ic_main_enhance, R.drawable.ic_main_enhance_active,getString(R.string.enhance)));
                    break;
                case 211:
                    menuItems.add(new Range(R.drawable.ic_blur, R.drawable.ic_main_blur_active,getString(R.string.tilt_shift)));
                    break;
                case 212:
                    menuItems.add(new Range(R.drawable.ic_main_erspective, R.drawable.ic_main_perspective_active,getString(R.string.perspective)));
                    break;
                case 213:
                    menuItems.add(new Range(R.drawable.ic_main_resize, R.drawable.ic_main_resize_active,getString(R.string.resize)));
                    break;
                case 214:
                    menuItems.add(new Range(R.drawable.ic_main_rotate, R.drawable.ic_main_rotate_active,getString(R.string.rotate)));
                    break;
                case 215:
                    menuItems.add(new Range(R.drawable.ic_color_splash, R.drawable.ic_color_splash,  getResources().getString(R.string.color_splash_lable)));
                    break;
                case 216:
                    menuItems.add(new Range(R.drawable.ic_overlay, R.drawable.ic_overlay,  getResources().getString(R.string.overlay_lable)));
                    break;
                case 217:
                    menuItems.add(new Range(R.drawable.ic_beauty, R.drawable.ic_beauty,  getString(R.string.beauty)));
                    break;
                case 218:
                    menuItems.add(new Range(R.drawable.ic_main_sticker, R.drawable.ic_main_sticker, getString(R.string.sticker)));
                    break;
                case 219:
                    menuItems.add(new Range(R.drawable.ic_main_text, R.drawable.ic_main_text,getString(R.string.text)));
                    break;
                case 220:
                    menuItems.add(new Range(R.drawable.ic_photo, R.drawable.ic_photo,getString(R.string.add_photo)));
                    break;
                case 221:
                    menuItems.add(new Range(R.drawable.ic_main_fit, R.drawable.ic_main_fit,getString(R.string.fit)));
                    break;
                case 222:
                    menuItems.add(new Range(R.drawable.ic_brush, R.drawable.ic_brush,getString(R.string.brush)));
                    break;
                case 223:
                    menuItems.add(new Range(R.drawable.ic_border, R.drawable.ic_border,getString(R.string.border)));
                    break;
                case 224:
                    menuItems.add(new Range(R.drawable.ic_main_mask, R.drawable.ic_main_mask,getString(R.string.mask)));
                    break;
                case 225:
                    menuItems.add(new Range(R.drawable.ic_edit_draw, R.drawable.ic_edit_draw,getString(R.string.draw)));
                    break;
                case 226:
                    menuItems.add(new Range(R.drawable.ic_main_frame, R.drawable.ic_main_frame,getString(R.string.frame)));
                    break;
                case 227:
                    menuItems.add(new Range(R.drawable.ic_background, R.drawable.ic_background,  getResources().getString(R.string.backgroud_lable)));
                    break;
                // The Tools entry opens the Tools panel instead of a tool. ToolItemClickListener
                // recognises it by comparing its label with R.string.tools.
                case 228:
                    menuItems.add(new Range(R.drawable.ic_main_tools, R.drawable.ic_main_tools_active, getString(R.string.tools)));
                    break;
                case 229:
                    menuItems.add(new Range(R.drawable.ic_overlay, R.drawable.ic_overlay, getResources().getString(R.string.overlay_list_lable)));
                    break;
                // ToolItemClickListener identifies this entry by its icon, ic_border_bitmap, not
                // by its label.
                case 230:
                    menuItems.add(new Range(R.drawable.ic_border_bitmap, R.drawable.ic_border,  getString(R.string.border_bitmap)));
                    break;
                case 2041:
                    menuItems.add(new Range(R.drawable.ic_effect, R.drawable.ic_effect,  getString(R.string.effect)));
                    break;

                default:
                    break;
            }
        }

        cancelButton = findViewById(R.id.buttonCancel);
        saveButton = findViewById(R.id.buttonSave);

        // Registers AssetImageLoader, with a null second argument, as the image-loading callback
        // of the CGE native library. This happens before any tool that uses the library is opened
        // by the launch switch.
        CGENativeLibrary.setLoadImageCallback(new AssetImageLoader(this), null);

        // Size of the first bitmap. aspectRatio is width over height, so 1000x750 gives 1.333.
        // showResizeDialog recomputes all three values from currentBitmap each time it opens.
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        aspectRatio = (float) imageWidth / (float) imageHeight;

        adBannerHeight = 0;
        // When z.F0() returns true, a banner is loaded into fml_edit_sponsored and that
        // container's height is set to the standard banner height in pixels. Otherwise
        // adBannerHeight stays 0 and the container keeps the height given by its layout.
        if (z.F0()) {
            adBannerHeight = AdSize.BANNER.getHeightInPixels(this);
            BannerLoader.loadBanner(this, (ViewGroup) findViewById(R.id.fml_edit_sponsored), 1, AdConfig.getInstance().getBannerUnitId(this), false);
            findViewById(R.id.fml_edit_sponsored).getLayoutParams().height = adBannerHeight;

        }

        // Builds the crop view again, although refreshCurrentBitmap already built one. The second
        // call replaces it with a new view of the same currentBitmap.
        setupCropView();

        mainMenuAdapter = new ToolMenuAdapter(menuItems,this);

        // Sets the adapter's tag to "editMain" before the click listener is attached.
        mainMenuAdapter.tag="editMain";
        mainMenuAdapter.clickListener = toolItemListener;

        menuRecycler = findViewById(R.id.rcvMenu);
        // Five or fewer entries would fill one row as a grid with one column per entry, each
        // stretched to the cell width. With the twenty entries built above, the horizontal list
        // with 20 spacing from SpacingDecoration is the branch taken.
        if (menuItems.size() <= 5) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            mainMenuAdapter.itemParams = params;
            GridLayoutManager layoutManager = new GridLayoutManager(this, menuItems.size(), RecyclerView.VERTICAL, false);
            menuRecycler.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

            menuRecycler.setLayoutManager(horizontalLayoutManager);
            menuRecycler.addItemDecoration(new SpacingDecoration(20));
        }
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size, so it can skip re-measuring itself when items change.
        menuRecycler.setHasFixedSize(true);
        menuRecycler.setAdapter(mainMenuAdapter);


        //Tool
        toolsContainer = findViewById(R.id.viewTools);
        toolsRecycler = findViewById(R.id.rcvTools);
        // A four-column grid with line_divider drawn in both directions. The span count given to
        // GridDividerItemDecoration must match the layout manager's 4, or the dividers will not
        // line up with the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider);
        Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider);

        toolsRecycler.addItemDecoration(new GridDividerItemDecoration(horizontalDivider, verticalDivider, 4));
        toolsRecycler.setLayoutManager(layoutManager);
        toolsRecycler.setHasFixedSize(true);

        toolItems = new ArrayList<>();

        // Positions 0 to 11 of this list are the cases of ToolOptionClickListener: crop, free
        // crop, dispersion, clone, stretch, motion, adjust, enhance, tilt shift, perspective,
        // resize, rotate.
        toolItems.add(new Range(R.drawable.ic_crop, R.drawable.ic_main_crop_active, getString(R.string.crop)));
        toolItems.add(new Range(R.drawable.ic_main_free_crop, R.drawable.ic_main_free_crop_active, getString(R.string.free_crop)));
        toolItems.add(new Range(R.drawable.ic_dispersion, R.drawable.ic_main_dispersion_active,getString(R.string.dispersion)));
        toolItems.add(new Range(R.drawable.ic_clone, R.drawable.ic_main_clone_active, getString(R.string.clone)));
        toolItems.add(new Range(R.drawable.ic_stretch, R.drawable.ic_main_stretch_active, getString(R.string.stretch)));
        toolItems.add(new Range(R.drawable.ic_main_motion, R.drawable.ic_main_motion_active, getString(R.string.motion)));
        toolItems.add(new Range(R.drawable.ic_adjust, R.drawable.ic_main_adjust_active, getString(R.string.adjust)));
        toolItems.add(new Range(R.drawable.ic_main_enhance, R.drawable.ic_main_enhance_active, getString(R.string.enhance)));
        toolItems.add(new Range(R.drawable.ic_blur, R.drawable.ic_main_blur_active, getString(R.string.tilt_shift)));
        toolItems.add(new Range(R.drawable.ic_main_erspective, R.drawable.ic_main_perspective_active, getString(R.string.perspective)));
        toolItems.add(new Range(R.drawable.ic_main_resize, R.drawable.ic_main_resize_active, getString(R.string.resize)));
        toolItems.add(new Range(R.drawable.ic_main_rotate, R.drawable.ic_main_rotate_active, getString(R.string.rotate)));


        // Rows fill the cell width and show separators. highlightColor is set after setAdapter,
        // which still works because the adapter object is shared.
        toolsAdapter = new ToolMenuAdapter(toolItems, this);
        toolsAdapter.itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toolsAdapter.clickListener = toolOptionListener;
        toolsAdapter.hasSeparator = true;
        toolsRecycler.setAdapter(toolsAdapter);
        toolsAdapter.highlightColor  = R.color.background_tools;

        //Undo, Redo
        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);

        //mask
        maskUndoView = findViewById(R.id.maskUndo);
        maskRedoView = findViewById(R.id.maskRedo);
        maskView = findViewById(R.id.mask);

        undoButton.setOnClickListener(this::onUndoClicked);
        redoButton.setOnClickListener(this::onRedoClicked);
        cancelButton.setOnClickListener(view -> confirmDiscardAndFinish());
        // Each save tap creates a new SaveImageTask, since an AsyncTask instance can be executed
        // only once.
        saveButton.setOnClickListener(view -> new SaveImageTask().execute());

        // Open the tool requested by the launching screen.
        switch (launchRequest) {
            // Codes 102 to 105 open a tool but leave toolOpened false, so the editor stays open
            // after that tool is applied. Codes from 201 up mark a single-tool launch.
            case 102:
                openStickerFragment();
                break;
            case 103:
                openFrameFragment();
                break;
            case 104:
                openBackgroundFragment();
                break;
            case 105:
                openFreeCropFragment();
                break;
            // Crop runs as its own activity with request code 12. Its result comes back through
            // onActivityResult, which reads the temp file and calls pushHistory.
            case 201:
                toolOpened = true;
                openCropActivity();
                break;
            case 202:
                toolOpened = true;
                openFreeCropFragment();
                break;
            case 203:
                toolOpened = true;
                openDispersionFragment();
                break;
            case 205:
                toolOpened = true;
                // The callout tool has no open method. Its fragment is built here and receives
                // currentBitmap through its public bitmap field before it is shown under the
                // callout tag.
                calloutFragment = CalloutFragment.newInstance(null, null);
                calloutFragment.bitmap = currentBitmap;
                showFragment(calloutFragment, FRAGMENT_CALLOUT);
                break;
            case 206:
                toolOpened = true;
                openCloneActivity();
                break;
            case 207:
                toolOpened = true;
                openStretchActivity();
                break;
            case 208:
                toolOpened = true;
                openMotionFragment();
                break;
            case 209:
                toolOpened = true;
                openAdjustFragment();
                break;
            case 210:
                toolOpened = true;
                openEnhanceFragment();
                break;
            case 211:
                toolOpened = true;
                openTiltShiftFragment();
                break;
            case 212:
                toolOpened = true;
                openPerspectiveFragment();
                break;
            case 213:
                toolOpened = true;
                openResizeDialog();
                break;
            case 214:
                toolOpened = true;
                openRotateFragment();
                break;
            case 215:
                toolOpened = true;
                openColorSplashFragment();
                break;
            case 216:
                toolOpened = true;
                openOverlayFragment();
                break;
            case 217:
                toolOpened = true;
                // SlimBodyOpener receives this activity twice and is executed with currentBitmap
                // as its argument.
                new SlimBodyOpener(this, this).execute(currentBitmap);
                break;
            case 218:
                toolOpened = true;
                openStickerFragment();
                break;
            case 219:
                toolOpened = true;
                // A null origin and the current image are passed, the same as for a tap on the
                // text entry in the main menu.
                openTextFragment(null, currentBitmap);
                break;
            case 220:
                toolOpened = true;
                // The add-photo tool gets an empty origin string and the current image. addPhotos
                // later finds this fragment by its tag.
                openPhotoFragment("", currentBitmap);
                break;
            case 221:
                toolOpened = true;
                openFitFragment();
                break;
            case 222:
                toolOpened = true;
                openBrushFragment();
                break;
            case 223:
                toolOpened = true;
                openBorderFragment();
                break;
            case 224:
                toolOpened = true;
                openMaskFragment();
                break;
            case 225:
                toolOpened = true;
                openDrawFragment();
                break;
            case 226:
                toolOpened = true;
                openFrameFragment();
                break;
            case 227:
                toolOpened = true;
                openBackgroundFragment();
                break;
            case 229:
                toolOpened = true;
                openOverlay2Fragment();
                break;
            // All five effect codes share one branch. The fragment receives currentBitmap through
            // setBitmap before it is shown.
            case 2041:
            case 2042:
            case 2043:
            case 2044:
            case 2045:
                toolOpened = true;
                effectFragment = EffectFragment.newInstance(null, null);
                effectFragment.setBitmap(currentBitmap);
                showFragment(effectFragment, FRAGMENT_EFFECT);
                break;
            // Any other code, including the 0 read when the extra is absent, opens nothing and
            // leaves toolOpened false.
            default:
                break;
        }

        // After a single-tool launch the mask view is made visible before anything has been
        // applied.
        if(toolOpened){
            maskView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only imagePath is passed in the bundle. Request code 21 sends the result to the temp-file
     * branch of onActivityResult, which decodes that file and pushes it into history.
     */
    public void openCloneActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("path", imagePath);
        Intent intent = new Intent(this, CloneImageActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 21);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Saves currentBitmap through EditAction first. StretchActivity is started with request 999
     * only in onSaved; if the save fails, only the loading dialog is hidden and nothing opens.
     */
    public void openStretchActivity() {
        showLoadingDialog();
        new EditAction(EditActivity.this) {
            @Override
            public void onSaved() {
                Intent intent = new Intent(EditActivity.this, StretchActivity.class);
                startActivityForResult(intent, 999);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                hideLoadingDialog();
            }

            @Override
            public void onSaveFailed() {
                hideLoadingDialog();
            }
        }.execute(currentBitmap);

    }

    /**
     * Request 12. The crop screen gets imagePath, which after a successful saveTempBitmap names
     * the temp file.
     */
    public void openCropActivity() {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("path",imagePath);

        startActivityForResult(intent, 12);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }



    /**
     * param1 and param2 are both null here, as in the other open methods built this way. The image
     * reaches the fragment through its public sourceBitmap field instead.
     */
    public void openBrushFragment() {
        brushFragment = new BrushFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        brushFragment.setArguments(bundle);

        brushFragment.sourceBitmap = currentBitmap;
        showFragment(brushFragment, FRAGMENT_BRUSH);
    }

    public void openFitFragment() {
        fitFragment =  new FitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fitFragment.setArguments(bundle);

        fitFragment.sourceBitmap = currentBitmap;
        showFragment(fitFragment, FRAGMENT_FIT);
    }

    /**
     * The origin string is stored under "from" in the fragment's arguments; openStickerFragment
     * passes "editActivity". The dialog is shown and dismissed in the same call. The dismissal is
     * delayed 200 ms, and showFragment schedules one more.
     */
    public void showStickerFragment(String openFrom, Bitmap bitmap){

        showLoadingDialog();
        stickerFragment =  new StickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", openFrom);

        stickerFragment.setArguments(bundle);
        stickerFragment.baseBitmap = bitmap;
        showFragment(stickerFragment, FRAGMENT_STICKER);
        hideLoadingDialog();
    }


    public void openStickerFragment() {

        showStickerFragment("editActivity",currentBitmap);
    }

    /**
     * The origin string may be null, as both the launch switch and the menu pass. The fragment's
     * background is whatever bitmap the caller supplies.
     */
    public void openTextFragment(String openFrom, Bitmap bitmap) {
        textFragment =  new TextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from",openFrom);

        textFragment.setArguments(bundle);
       textFragment.backgroundBitmap = bitmap;
        showFragment(textFragment, FRAGMENT_TEXT);
    }

    /**
     * The caller's bitmap is set as the fragment's originalBitmap before it is shown under the
     * add-photo tag, the tag addPhotos and applyStickerToPhotoFragment look up.
     */
    public void openPhotoFragment(String openFrom,Bitmap bitmap) {
        photoFragment =  new AddPhotoDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from",openFrom);

        photoFragment.setArguments(bundle);
        photoFragment.originalBitmap = bitmap;
        showFragment(photoFragment, FRAGMENT_ADD_PHOTO_DETAILS);
    }

    public void openFrameFragment() {
        frameFragment =  new FrameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        frameFragment.setArguments(bundle);

        frameFragment.sourceBitmap = currentBitmap;
        showFragment(frameFragment, FRAGMENT_FRAME);
    }

    public void openDrawFragment() {
        drawImageFragment =  new DrawImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        drawImageFragment.setArguments(bundle);

        drawImageFragment.sourceBitmap=currentBitmap;
        showFragment(drawImageFragment, FRAGMENT_DRAW);
    }

    public void openMaskFragment() {
        maskFragment =  new MaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        maskFragment.setArguments(bundle);

        maskFragment.sourceBitmap=currentBitmap;
        maskFragment.viewHeight = maskFragment.sourceBitmap.getWidth();
        maskFragment.viewWidth = maskFragment.sourceBitmap.getHeight();
        showFragment(maskFragment, FRAGMENT_MASK);
    }

    /**
     * motionCallback is attached before the fragment is shown. Its onApply and onCancel are the
     * only ways this class receives the motion result.
     */
    public  MotionFragment  motionFragment;
    public void openMotionFragment() {
        motionFragment =  new MotionFragment();
        Bundle bundle = new Bundle();
        motionFragment.setArguments(bundle);

        motionFragment.sourceBitmap=currentBitmap;
        motionFragment.callback=motionCallback;
        showFragment(motionFragment, FRAGMENT_MOTION);
    }

    public void openBorderFragment() {
        borderFragment =  new BorderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        borderFragment.setArguments(bundle);

        borderFragment.bitmap=currentBitmap;
        showFragment(borderFragment, FRAGMENT_BORDER);
    }

    public void openAdjustFragment() {
        adjustFragment = AdjustFragment.newInstance(null,null);
        adjustFragment.setBitmap(currentBitmap);

        showFragment(adjustFragment, FRAGMENT_ADJUST);
    }

    /**
     * previewBitmap is made from currentBitmap with Bitmap.createBitmap and sits next to
     * sourceBitmap, which is currentBitmap itself.
     */
    public void openEnhanceFragment() {
        enhanceFragment = new EnhanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        enhanceFragment.setArguments(bundle);

        enhanceFragment.sourceBitmap = currentBitmap;
        enhanceFragment.previewBitmap = Bitmap.createBitmap(currentBitmap);

        showFragment(enhanceFragment, FRAGMENT_ENHANCE);
    }

    public void openTiltShiftFragment() {
        tiltShiftFragment = new TiltShiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        tiltShiftFragment.setArguments(bundle);

        tiltShiftFragment.sourceBitmap = currentBitmap;
        showFragment(tiltShiftFragment, FRAGMENT_TILT_SHIFT);
    }

    public ImageButton saveButton;

    public void openPerspectiveFragment() {
        perspectiveFragment = new PerspectiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        perspectiveFragment.setArguments(bundle);

        perspectiveFragment.sourceBitmap = currentBitmap;
        showFragment(perspectiveFragment, FRAGMENT_PERSPECTIVE_SHIFT);
    }

    public void openRotateFragment() {



        rotateFragment = new RotateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", imagePath);

        rotateFragment.setArguments(bundle);

        rotateFragment.sourceBitmap = currentBitmap;
        showFragment(rotateFragment, FRAGMENT_ROTATE);
    }

    /**
     * Tags under which showFragment registers each tool. onBackPressed, applyStickerBitmap,
     * addPhotos and onActivityResult find fragments by these same strings, so each string is kept
     * only here.
     */
    private final  String FRAGMENT_BACK_GROUND ="backgroundFragment";
    private final  String FRAGMENT_OVERLAY ="overlayFragment";
    private final  String FRAGMENT_OVERLAY2 ="overlay2Fragment";
    private final  String FRAGMENT_TILT_SHIFT ="tiltShiftFragment";
    private final  String FRAGMENT_ENHANCE ="enhanceFragment";
    private final  String FRAGMENT_PERSPECTIVE_SHIFT ="perspectiveFragment";
    private  final  String FRAGMENT_STICKER ="stickerFragment";
    private final  String FRAGMENT_ADJUST ="adjustFragment";
    private  final  String FRAGMENT_TEXT ="textFragment";
    private  final  String FRAGMENT_FRAME ="frameFragment";
    private  final  String FRAGMENT_DRAW ="drawImageFragment";
    private  final  String FRAGMENT_MASK ="maskFragment";
    private  final  String FRAGMENT_MOTION ="motionFragment";
    private  final  String FRAGMENT_BORDER ="borderFragment";
    private  final  String FRAGMENT_FIT ="fitFragment";
    private  final  String FRAGMENT_ADD_PHOTO_DETAILS ="photoFragment";
    private final String FRAGMENT_CALLOUT = "calloutFragment";
    private final String FRAGMENT_CALLOUT_DETAILS = "calloutDetailsFrament";
    private final String FRAGMENT_ROTATE = "rotateFragment";
    private final String FRAGMENT_BRUSH = "brushFragment";
    private final String FRAGMENT_EFFECT = "effectFragment";
    private final String FRAGMENT_COLOR_SPLASH = "colorSplash";


    /**
     * Always creates a new fragment. srcBitmap and defaultBitmap are each produced from
     * currentBitmap with Bitmap.createBitmap. A picture picked under request 835 is later given to
     * whichever instance is registered under this tag.
     */
    public final void openBackgroundFragment() {
        backgroundFragment = new BackgroundFragment();
        backgroundFragment.srcBitmap = Bitmap.createBitmap(currentBitmap);
        backgroundFragment.defaultBitmap = Bitmap.createBitmap(currentBitmap);
        showFragment(backgroundFragment,FRAGMENT_BACK_GROUND);
    }

    /**
     * Reuses the instance registered under its tag when there is one, but always points its
     * sourceBitmap at the current image before showing it again.
     */
    public final void openOverlay2Fragment(){
        overlay2Fragment = (Overlay2Fragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_OVERLAY2);
        if(overlay2Fragment==null){
            overlay2Fragment = new Overlay2Fragment();
        }
        overlay2Fragment.sourceBitmap = currentBitmap;
        showFragment(overlay2Fragment,FRAGMENT_OVERLAY2);
    }


    /**
     * Reuses the instance registered under its tag when there is one. Only a new instance gets
     * currentBitmap and the save callback; a reused one keeps the bitmap and callback it was
     * created with, and only showFragment runs again.
     */
    public final void openOverlayFragment() {
        overlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_OVERLAY);
        if(overlayFragment==null){
            overlayFragment = new OverlayFragment();
            overlayFragment.sourceBitmap = currentBitmap;
            overlayFragment.saveCallback = new BlurFragment.BlurListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    pushHistory(bitmap);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(overlayFragment);
                    fragmentTransaction.commit();
                }

                @Override
                public void onUndoEnabledChanged(boolean enabled) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(overlayFragment);
                    fragmentTransaction.commit();
                }
            };
        }
        showFragment(overlayFragment,FRAGMENT_OVERLAY);
    }

    /**
     * Clears the window background after showing, so only the inflated loading layout is visible,
     * and starts the animation again on every call.
     */
    public void showLoadingDialog() {
        loadingDialog.show();
        loadingAnimation.playAnimation();
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }


    /**
     * Dismissal is posted 200 ms later on uiHandler, so a show that lands inside that window is
     * still cancelled. For example, if showFragment schedules a hide at 0 ms and a menu tap shows
     * the dialog at 100 ms, the dialog closes at 200 ms anyway.
     */
    public void hideLoadingDialog() {
        uiHandler.postDelayed(() -> {
            loadingDialog.cancel();
            loadingAnimation.cancelAnimation();
        }, 200);
    }

    /**
     * Inflates the loading layout with the loading.json animation and makes the dialog
     * non-cancelable. Back presses and taps outside therefore cannot close it; only
     * hideLoadingDialog does.
     */
    private void createLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_dialog_loading, null);
        builder.setView(dialogView);
        loadingAnimation = dialogView.findViewById(R.id.animation_view);
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.setAnimation("loading.json");
        loadingAnimation.playAnimation();
        builder.setCancelable(false);
        loadingDialog = builder.create();
    }


    private final String FRAGMENT_BORDER_BITMAP = "borderBitmapFragment";

    /**
     * Passes imagePath and a false dispersion flag. The fragment receives a new 642x642 ARGB_8888
     * bitmap holding the current image, fitted inside a 512-pixel box and centred.
     */
    public  void  openBorderBitmapFragment(){

        borderBitmapFragment = new BorderBitmapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", imagePath);
        bundle.putBoolean("dispersion",false);
        borderBitmapFragment.setArguments(bundle);

        // Fit the image into a 512px box centred on a 642px square canvas.
        Bitmap source = currentBitmap;
        // Works on a mutable copy made with copy(). The copy and the scaled bitmap are both
        // recycled once drawn, and currentBitmap is left as it was.
        Bitmap copy = source.copy(source.getConfig(), true);
        Bitmap framed = Bitmap.createBitmap(642, 642, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        float ratio = (float) copy.getWidth() / copy.getHeight();
        int scaledWidth = 512;
        float boxSize = 512;
        int scaledHeight;
        // Compares 1 with the width-to-height ratio. A picture narrower than tall keeps height 512
        // and gets width 512 times the ratio; any other keeps width 512 and gets height 512
        // divided by the ratio. 800x1000 (ratio 0.8) becomes 409x512, drawn at 116.5, 65; 1000x750
        // (ratio 1.333) becomes 512x384, drawn at 65, 129.
        if (boxSize / boxSize > ratio) {
            scaledWidth = (int) (boxSize * ratio);
            scaledHeight = 512;
        } else {
            scaledHeight = (int) (boxSize / ratio);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(copy, scaledWidth, scaledHeight, true);
        canvas.drawBitmap(scaled, (642 - scaled.getWidth()) / 2.0F, (642 - scaled.getHeight()) / 2.0F, null);
        copy.recycle();
        scaled.recycle();
        borderBitmapFragment.bitmap = framed;

        showFragment(borderBitmapFragment,FRAGMENT_BORDER_BITMAP);
    }

    private final String FRAGMENT_FREE_CROP = "freeCropFragment";

    /**
     * Free crop and dispersion share the FRAGMENT_FREE_CROP tag, so back handling treats them
     * alike. This method reuses a registered fragment, while openFreeCropFragment always creates
     * a new one. The boolean given to newInstance is the only difference between them.
     */
    public  void  openDispersionFragment(){

        // A reused instance keeps the dispersion flag it was created with, including one created
        // by openFreeCropFragment. Either way, sourceBitmap is refreshed before it is shown.
        freeCropFragment = (FreeCropFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_FREE_CROP);
        if(freeCropFragment==null){
            freeCropFragment = FreeCropFragment.newInstance(imagePath,true);
        }

        freeCropFragment.sourceBitmap=currentBitmap;
        showFragment(freeCropFragment,FRAGMENT_FREE_CROP);
    }
    /**
     * Always builds a new instance with dispersion false and registers it under the shared
     * free-crop tag.
     */
    public  void  openFreeCropFragment(){

        freeCropFragment = FreeCropFragment.newInstance(imagePath,false);
        freeCropFragment.sourceBitmap=currentBitmap;
        showFragment(freeCropFragment,FRAGMENT_FREE_CROP);
    }
    /**
     * onCancel pops one back-stack entry. onApply records the result, then empties the back stack.
     * popBackStack is asynchronous, so the entry count stays fixed during the loop and one pop is
     * queued per entry: three entries queue three pops.
     */
    public DispersionFragment.Callback dispersionCallback = new DispersionFragment.Callback() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().popBackStack();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            EditActivity.this.pushHistory(bitmap);
            FragmentManager fragmentManager = getSupportFragmentManager();
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                fragmentManager.popBackStack();
            }
        }
    };

    /**
     * Same handling as dispersionCallback: apply records the result and queues one pop per
     * back-stack entry. Cancel pops a single entry and then also finishes the activity on a
     * single-tool launch.
     */
    public MotionFragment.MotionCallback motionCallback = new MotionFragment.MotionCallback() {
        @Override
        public void onApply(Bitmap bitmap) {
            EditActivity.this.pushHistory(bitmap);
            FragmentManager fragmentManager = getSupportFragmentManager();
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                fragmentManager.popBackStack();
            }
        }

        @Override
        public void onCancel() {
            getSupportFragmentManager().popBackStack();
            finishIfRequested();
        }
    };

    /**
     * Width over height of currentBitmap. showResizeDialog refreshes it just before attaching the
     * width and height watchers, which receive this activity.
     */
    public float aspectRatio;

    public int imageWidth, imageHeight;
    /**
     * The image shown and handed to every tool. refreshCurrentBitmap rebuilds it from the last
     * undo entry, and it is decoded straight from the temp file after crop, stretch and clone
     * results. SaveImageTask writes this bitmap.
     */
    public Bitmap currentBitmap;


    /**
     * Returns a bitmap no larger than 1000 px on the side it tests, and recycles the input, so
     * callers must use only the return value. Width is tested first: 4000x3000 becomes 1000x750
     * and 800x2400 becomes 333x1000. 1500x3000 is limited by width to 1000x2000, because the
     * height test runs only when the width is within the limit.
     */
    public static Bitmap downscaleBitmap(Bitmap bitmap) {
        // Draws the input into a new bitmap of the same size and config first. Whatever is
        // returned comes from this new bitmap, never from the input recycled below.
        Bitmap src = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(src);
        canvas.drawBitmap(bitmap, 0, 0, null);

        if (src.getWidth() > 1000) {
            int w = 1000;
            int scaledHeight = (int) (w / ((float) bitmap.getWidth() / (float) bitmap.getHeight()));
            src = Bitmap.createScaledBitmap(src, w, scaledHeight, false);
        } else if (src.getHeight() > 1000) {
            int h = 1000;
            int scaledWidth = (int) ((float) bitmap.getWidth() / (float) bitmap.getHeight() * (float) h);
            src = Bitmap.createScaledBitmap(src, scaledWidth, h, false);
        }

        bitmap.recycle();
        return src;
    }

    /**
     * Saves currentBitmap asynchronously through EditAction. Only on success does imagePath switch
     * to "temp" in the app files directory, the name onActivityResult reads with openFileInput
     * after crop, stretch and clone. A failed save leaves imagePath unchanged.
     */
    public void saveTempBitmap() {
        new EditAction(EditActivity.this) {
            @Override
            public void onSaved() {
                imagePath = getFilesDir() + "/temp";
            }

            @Override
            public void onSaveFailed() {
            }
        }.execute(currentBitmap);
    }

    /**
     * Shows currentBitmap in a crop view used only for display: the overlay is hidden and rotation
     * gestures are off. Both target ratios are width over height, so 1000x750 gives 1.333. Any
     * previous view in the editor container is removed, so only the newest crop view remains.
     */
    public void setupCropView() {
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();

        cropView = new UCropView(this, null,0,0);
        GestureCropImageView cropImageView = cropView.getCropImageView();
        cropImageView.setTargetAspectRatio((float) imageWidth / (float) imageHeight);

        OverlayView overlayView = cropView.getOverlayView();
        overlayView.setVisibility(View.INVISIBLE);
        overlayView.setTargetAspectRatio((float) imageWidth / (float) imageHeight);
        cropImageView.setImageBitmap(currentBitmap);
        cropImageView.setRotateEnabled(false);

        editorContainer.removeAllViews();
        editorContainer.addView(cropView);
    }

    /**
     * Records a finished edit. undoHistory holds the entries up to the current one and redoHistory
     * the whole timeline, so when earlier undos left redoHistory longer, it is first reset to a
     * copy of undoHistory. Example: with [a,b,c] in both, one undo gives undo [a,b] and redo
     * [a,b,c]; pushing d resets redo to [a,b], and both become [a,b,d].
     */
    public void pushHistory(Bitmap bitmap) {
        if (redoHistory.size() > undoHistory.size()) {
            redoHistory.clear();
            for (Bitmap bm : undoHistory) {
                redoHistory.add(bm);
            }
        }

        // Runs after the reset, while both lists are the same length, so the redo mask is shown:
        // there is nothing left to redo.
        updateRedoVisibility();

        undoHistory.add(bitmap);
        redoHistory.add(bitmap);

        runOnUiThread(() -> updateUndoVisibility());
        refreshCurrentBitmap();

        // A single-tool launch saves at once. The mask is shown, the flag is cleared, and a new
        // SaveImageTask starts 200 ms later on a Handler for the calling thread; on success it
        // opens the share screen. Otherwise the temp file is rewritten and the crop view rebuilt.
        if (toolOpened) {
            maskView.setVisibility(View.VISIBLE);
            toolOpened = false;
            new Handler().postDelayed(() -> new SaveImageTask().execute(),200);
        } else {
            saveTempBitmap();
            setupCropView();
        }
    }

    /**
     * Shows maskRedoView when undoHistory has caught up with redoHistory, meaning nothing is left
     * to redo, and hides it while redo entries remain. Does nothing until both mask views have
     * been found.
     */
    public final void updateRedoVisibility() {
        if (maskRedoView == null || maskUndoView == null) return;
        if (undoHistory.size() < redoHistory.size()) maskRedoView.setVisibility(View.INVISIBLE);
        else maskRedoView.setVisibility(View.VISIBLE);
    }

    /**
     * Requires undoHistory to be non-empty; initViews seeds it and undo never removes the last
     * entry. currentBitmap is produced with Bitmap.createBitmap from the newest entry, then the
     * crop view is rebuilt around it.
     */
    public final void refreshCurrentBitmap(){
        currentBitmap = Bitmap.createBitmap(undoHistory.get(undoHistory.size() - 1));
        setupCropView();
    }
    public ImageButton undoButton;
    public ImageButton redoButton;
    public View maskUndoView;
    public View maskRedoView;
    public View maskView;
    /**
     * The two lists hold the same bitmap objects; an entry pushed once appears in both.
     * pushHistory, onUndoClicked and onRedoClicked describe how their lengths relate.
     */
    public List<Bitmap> redoHistory;
    public List<Bitmap> undoHistory;


    /**
     * Hides the undo mask once there is more than the first entry, and shows it again when only
     * that entry is left.
     */
    public final void updateUndoVisibility() {
        if (maskRedoView == null || maskUndoView == null) return;
        if (undoHistory.size() > 1) maskUndoView.setVisibility(View.INVISIBLE);
        else maskUndoView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the newest entry from undoHistory only. redoHistory keeps it, and that copy is what
     * onRedoClicked brings back. With one entry left the click does nothing. Afterwards the temp
     * file is rewritten from the restored bitmap.
     */
    public void onUndoClicked(View view) {
        if (undoHistory.size() - 1 == 0) {
            return;
        }
        undoHistory.remove(undoHistory.size() - 1);

        updateRedoVisibility();
        updateUndoVisibility();

        refreshCurrentBitmap();

        saveTempBitmap();
    }

    /**
     * Equal sizes mean there is nothing to redo. Otherwise the next timeline entry, at index
     * undoHistory.size() of redoHistory, is added back: with undo [a,b] and redo [a,b,c], the
     * entry c at index 2 returns.
     */
    public void onRedoClicked(View view) {
        if (undoHistory.size() == redoHistory.size()) return;

        undoHistory.add(redoHistory.get(undoHistory.size()));
        updateRedoVisibility();

        updateUndoVisibility();
        refreshCurrentBitmap();
        setupCropView();
        saveTempBitmap();
    }

    public boolean isResizeOpen = false,isEditTools=false;
    // Set by the resize watchers so the width and height fields do not update each other in a loop.
    public boolean widthEdited, heightEdited;


    /**
     * Created when the field is initialised, so it already exists when initViews attaches it to
     * the main menu adapter.
     */
    public ToolMenuAdapter.ItemClickListener toolItemListener = new ToolItemClickListener();

    /**
     * Uses a BlurFragment in "colorSplash" mode. onBitmapReady adds the result to history and then
     * removes the fragment; onUndoEnabledChanged removes it without a result and finishes the
     * activity on a single-tool launch. Each call replaces colorSplashFragment, which both
     * callbacks read when they run.
     */
    public final void openColorSplashFragment(){
        BlurFragment splashFragment = new BlurFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mode","colorSplash");
        splashFragment.setArguments(bundle);
        colorSplashFragment = splashFragment;

        splashFragment.listener = new BlurFragment.BlurListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                pushHistory(bitmap);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(colorSplashFragment);
                fragmentTransaction.commit();
            }

            @Override
            public void onUndoEnabledChanged(boolean enabled) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(colorSplashFragment);
                fragmentTransaction.commit();
                if (toolOpened)finish();
            }
        };
        colorSplashFragment.sourceBitmap=currentBitmap;
         showFragment(colorSplashFragment,FRAGMENT_COLOR_SPLASH);
    }

    public ToolMenuAdapter.ItemClickListener toolOptionListener = new ToolOptionClickListener();

    /**
     * Adds the fragment on top of whatever is already in llFragmentContainer, without replacing
     * it, and records an unnamed back-stack entry so that a pop removes it again. commit is
     * asynchronous, so the fragment is not yet attached when this returns. The method ends by
     * scheduling the loading dialog's dismissal.
     */
    public void showFragment(Fragment newFragment,String fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.llFragmentContainer, newFragment,fragmentTag);
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();
        hideLoadingDialog();
    }

    /**
     * Does nothing when no fragment is registered under the tag.
     */
    public void removeFragmentByTag(String tag){
        Fragment fragmentToRemove = getSupportFragmentManager().findFragmentByTag(tag);
        if(fragmentToRemove!=null){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fragmentToRemove);
            fragmentTransaction.commit();
        }
    }

    public void removeFragment(Fragment fragmentToRemove){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.remove(fragmentToRemove);
        fragmentTransaction.commit();
    }

    /**
     * With RESULT_OK the request code chooses the branch: 88 reads a private file named in the
     * result; 12, 999 and 21 read the temp file; 835 passes a picked picture to the background
     * tool; 8228 adds a picked picture as an overlay sticker. Request 256 is checked separately
     * from the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 88) {
                // The extra is used as a file name in the app's private files directory, not as a
                // URI, and the file is deleted once read. An exception before pushHistory only
                // prints its stack trace and leaves history unchanged.
                String imageUri = data.getStringExtra("Result_Image_URI");
                try {
                    FileInputStream inputStream = openFileInput(imageUri);
                    Bitmap resultImage = BitmapFactory.decodeStream(inputStream);
                    if (resultImage != null) pushHistory(resultImage);
                    inputStream.close();
                    deleteFile(imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 12 || requestCode == 999 || requestCode == 21) {
                try {
                    // Crop, stretch and clone all return their result through the file "temp" in
                    // the app files directory. It is decoded straight into currentBitmap and
                    // pushed into history.
                    FileInputStream inputStream = openFileInput("temp");
                    currentBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pushHistory(currentBitmap);
            } else if (requestCode == 835) {
                // FileUtils turns the returned content URI into a file path before decoding.
                // Nothing is applied if the background fragment is no longer registered under its
                // tag.
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getPathFromUri(this, data.getData()));
                BackgroundFragment background = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_BACK_GROUND);
                if (background != null) {
                    background.setBackgroundBitmap(bitmap);
                }
            } else if (requestCode == 8228) {
                // The picked picture is limited to 1000 px in the same way as downscaleBitmap, so
                // 3000x2000 becomes 1000x666. This only happens when an overlay fragment exists;
                // otherwise the picture is not decoded.
                OverlayFragment overlay = this.overlayFragment;
                if (overlay != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getPathFromUri(this, data.getData()));
                    Bitmap scaled = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    new Canvas(scaled).drawBitmap(bitmap, 0.0F, 0.0F, null);
                    if (scaled.getWidth() > 1000) {
                        scaled = Bitmap.createScaledBitmap(scaled, 1000,
                                (int) (1000.0F / ((float) bitmap.getWidth() / bitmap.getHeight())), false);
                    } else if (scaled.getHeight() > 1000) {
                        scaled = Bitmap.createScaledBitmap(scaled,
                                (int) ((float) bitmap.getWidth() / bitmap.getHeight() * 1000.0F), 1000, false);
                    }
                    bitmap.recycle();
                    // The delete and zoom icons are decoded only when missing, then kept on the
                    // overlay fragment for every later sticker.
                    if (overlay.deleteIcon == null) {
                        overlay.deleteIcon = BitmapFactory.decodeResource(overlay.getResources(), R.drawable.ic_delete);
                    }
                    if (overlay.zoomIcon == null) {
                        overlay.zoomIcon = BitmapFactory.decodeResource(overlay.getResources(), R.drawable.ic_zoom);
                    }
                    // The new sticker gets an empty string and nulls for its other arguments,
                    // joins the overlay's container and uses the overlay's edit-mode listener.
                    // Below it becomes the overlay's current, selected sticker with alpha 100.
                    StickerView sticker = new StickerView(overlay.getContext(), scaled, null, overlay.deleteIcon, overlay.zoomIcon, "", null);
                    sticker.setStickerViewEditModeListener(overlay.editModeListener);
                    sticker.isOverlay = true;
                    overlay.stickerContainer.addView(sticker);
                    // fitCenterMatrix receives the screen's full width and height in pixels from
                    // the display metrics, not the size of the sticker container.
                    Matrix matrix = EditorUtils.fitCenterMatrix(sticker.getSavedStickerBitmap(), overlay.getResources().getDisplayMetrics().widthPixels,
                            overlay.getResources().getDisplayMetrics().heightPixels);
                    float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F,
                            sticker.getSavedStickerBitmap().getHeight() / 2.0F};
                    matrix.mapPoints(center);
                    // Shrinks the new overlay to 40% around its own centre, mapped through the
                    // EditorUtils.fitCenterMatrix matrix, so it stays centred where that matrix placed it.
                    matrix.postScale(0.4F, 0.4F, center[0], center[1]);
                    sticker.setMatix(matrix);
                    sticker.setBitmapAlpha(100);
                    sticker.setViewSelected(true);
                    overlay.currentSticker = sticker;
                }
            }
        } else {
            // Any non-OK result, for example backing out of the crop screen, finishes the activity
            // when it was launched for a single tool.
            if (toolOpened)
                finish();
        }

        // Checked for every result code, so a new PromoHelper is built for request 256 even when
        // that result was not RESULT_OK.
        if (requestCode == 256) {
            promoHelper = new PromoHelper(this);

        }
    }

    /**
     * Checks tags in a fixed order, and the first visible one handles the press. Some fragments
     * get their own back or cancel method and the method returns; others are kept in
     * visibleFragment and get BaseFragment.onBackPressed at the end; motion, colour splash and
     * overlay get a discard dialog. Because showFragment stacks fragments, this order decides
     * which visible one answers.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A visible fragment tagged "blurFragment" is answered through its listener's
        // onUndoEnabledChanged(true). With no listener, the press is consumed and nothing happens.
        if (isFragmentVisible(fragmentManager, "blurFragment")) {
            Fragment fragment = fragmentManager.findFragmentByTag("blurFragment");
            if (fragment instanceof BlurFragment) {
                BlurFragment.BlurListener listener = ((BlurFragment) fragment).listener;
                if (listener != null) {
                    listener.onUndoEnabledChanged(true);
                }
            }
            return;
        }

        BaseFragment visibleFragment;
        if (isFragmentVisible(fragmentManager, FRAGMENT_EFFECT)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_EFFECT);
            // When a tag's fragment has an unexpected type, the press is consumed and nothing
            // happens; the same rule holds in each branch below that returns early.
            if (!(fragment instanceof EffectFragment)) {
                return;
            }
            visibleFragment = (EffectFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_ADJUST)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_ADJUST);
            if (!(fragment instanceof AdjustFragment)) {
                return;
            }
            visibleFragment = (AdjustFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_STICKER)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_STICKER);
            if (fragment instanceof StickerFragment) {
                ((StickerFragment) fragment).onBackPressed();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_TEXT)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TEXT);
            if (fragment instanceof TextFragment) {
                ((TextFragment) fragment).onBackPressed();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, "galleryFragment")) {
            Fragment fragment = fragmentManager.findFragmentByTag("galleryFragment");
            if (fragment instanceof GalleryChooserFragment) {
                ((GalleryChooserFragment) fragment).handleBack();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_PERSPECTIVE_SHIFT)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_PERSPECTIVE_SHIFT);
            if (!(fragment instanceof PerspectiveFragment)) {
                return;
            }
            visibleFragment = (PerspectiveFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_TILT_SHIFT)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TILT_SHIFT);
            if (!(fragment instanceof TiltShiftFragment)) {
                return;
            }
            visibleFragment = (TiltShiftFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_ENHANCE)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_ENHANCE);
            if (!(fragment instanceof EnhanceFragment)) {
                return;
            }
            visibleFragment = (EnhanceFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_MOTION)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_MOTION);
            if (fragment instanceof MotionFragment) {
                MotionFragment motion = (MotionFragment) fragment;
                // Motion, color splash and overlay all confirm discarding through the same EditorUtils.showConfirmDialog
                // dialog, passing the fragment's own discard handler.
                EditorUtils.showConfirmDialog(motion.getActivity(), null, motion.getString(R.string.discard_unsave_change), motion.getString(R.string.discard),
                        true, true, (dialog, which) -> motion.onDiscardClick(dialog, which));
            }
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_FREE_CROP)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_FREE_CROP);
            if (!(fragment instanceof FreeCropFragment)) {
                return;
            }
            visibleFragment = (FreeCropFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_BORDER_BITMAP)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_BORDER_BITMAP);
            if (!(fragment instanceof BorderBitmapFragment)) {
                return;
            }
            visibleFragment = (BorderBitmapFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_FRAME)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_FRAME);
            if (fragment instanceof FrameFragment) {
                ((FrameFragment) fragment).onBackPressed();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_DRAW)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_DRAW);
            if (fragment instanceof DrawImageFragment) {
                ((DrawImageFragment) fragment).onBackPressed();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_MASK)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_MASK);
            if (!(fragment instanceof MaskFragment)) {
                return;
            }
            visibleFragment = (MaskFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_BORDER)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_BORDER);
            if (!(fragment instanceof BorderFragment)) {
                return;
            }
            visibleFragment = (BorderFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_BRUSH)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_BRUSH);
            if (!(fragment instanceof BrushFragment)) {
                return;
            }
            visibleFragment = (BrushFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_FIT)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_FIT);
            if (!(fragment instanceof FitFragment)) {
                return;
            }
            visibleFragment = (FitFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_ROTATE)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_ROTATE);
            if (!(fragment instanceof RotateFragment)) {
                return;
            }
            visibleFragment = (RotateFragment) fragment;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_CALLOUT)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_CALLOUT);
            if (fragment instanceof CalloutFragment) {
                ((CalloutFragment) fragment).onBackPressed();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_CALLOUT_DETAILS)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_CALLOUT_DETAILS);
            if (fragment instanceof CalloutDetailsFragment) {
                ((CalloutDetailsFragment) fragment).onBackPressed();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_ADD_PHOTO_DETAILS)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_ADD_PHOTO_DETAILS);
            if (fragment instanceof AddPhotoDetailsFragment) {
                ((AddPhotoDetailsFragment) fragment).onBackPressed();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, "textDrawFragment")) {
            Fragment fragment = fragmentManager.findFragmentByTag("textDrawFragment");
            if (fragment instanceof TextEditFragment) {
                ((TextEditFragment) fragment).onCancelClicked();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_BACK_GROUND)) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_BACK_GROUND);
            if (fragment instanceof BackgroundFragment) {
                ((BackgroundFragment) fragment).closeEditor();
            }
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_COLOR_SPLASH)) {
            BlurFragment splash = (BlurFragment) fragmentManager.findFragmentByTag(FRAGMENT_COLOR_SPLASH);
            EditorUtils.showConfirmDialog(splash.getActivity(), null, splash.getString(R.string.discard_unsave_change), splash.getString(R.string.discard),
                    true, true, (dialog, which) -> splash.onDiscardClick(dialog, which));
            return;
        } else if (isFragmentVisible(fragmentManager, FRAGMENT_OVERLAY2)) {
            // The overlay-list fragment is cast without a type check and falls through to the
            // shared onBackPressed call.
            visibleFragment = (Overlay2Fragment) fragmentManager.findFragmentByTag(FRAGMENT_OVERLAY2);
        } else {
            if (isFragmentVisible(fragmentManager, FRAGMENT_OVERLAY)) {
                OverlayFragment overlay = (OverlayFragment) fragmentManager.findFragmentByTag(FRAGMENT_OVERLAY);
                EditorUtils.showConfirmDialog(overlay.getActivity(), null, overlay.getString(R.string.discard_unsave_change), overlay.getString(R.string.discard),
                        true, true, (dialog, which) -> overlay.onDiscardClick(dialog, which));
                return;
            }
            confirmDiscardAndFinish();
            return;
        }
        // Reached only by branches that set visibleFragment; every other branch has returned
        // already.
        visibleFragment.onBackPressed();
    }

    // Lays out the picked photos in a grid of rows over the edit area and adds them as stickers.
    public void addPhotos(List list) {
        // The add-photo fragment must be registered and laid out, because its editArea supplies
        // the centre and bounds used below. Without it a toast is shown and nothing is added.
        AddPhotoDetailsFragment fragment = (AddPhotoDetailsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_ADD_PHOTO_DETAILS);
        if (fragment == null) {
            Toast.makeText(this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sorted first with a PhotoComparator built from that fragment, so the slot positions
        // below follow the sorted order, not the order the pictures were picked.
        Collections.sort(list, new PhotoComparator(fragment));
        // The icons are decoded again on every call and replace the fragment's previous ones.
        fragment.deleteIcon = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_delete);
        fragment.zoomIcon = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_zoom);
        List<Matrix> matrices = new ArrayList<>();
        PointF center = fragment.editArea.getCenterPoint();
        AddPhotoDetailsFragment.EditCanvasView area = fragment.editArea;
        // areaTop is the edit area's vertical fit offset, and areaHeight runs from there to its
        // bottom-right corner, so row positions below are fractions of the image's displayed
        // height. areaWidth is the full view width.
        float areaWidth = area.viewWidth;
        float areaTop = area.fitOffsetY;
        float areaHeight = area.getBottomRightPoint().y - areaTop;
        // Each case builds one matrix per bitmap, in list order. Counts 12 to 15 show a toast and
        // add nothing; an empty list falls to default and adds nothing.
        switch (list.size()) {
            case 1:
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bitmap = (Bitmap) list.get(i);
                    float targetSize;
                    // Landscape photos get a target width of viewWidth / 2.5 and others viewWidth
                    // / 4. Only photos wider than the target shrink, and scaleY works out to the
                    // same targetSize / width as scaleX, so proportions are kept. With viewWidth
                    // 1000: 800x600 targets 400 and becomes 400x300; 600x800 targets 250 and
                    // becomes 250x333; 200x300 stays at scale 1.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        targetSize = fragment.editArea.viewWidth / 2.5F;
                    } else {
                        targetSize = fragment.editArea.viewWidth / 4.0F;
                    }
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > targetSize) {
                        scaleX = targetSize / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * targetSize / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                    }
                    // A single photo is centred on the edit area's centre point using its scaled
                    // size.
                    matrix.postTranslate(center.x - bitmap.getWidth() * scaleX / 2.0F,
                            center.y - bitmap.getHeight() * scaleY / 2.0F);
                    matrices.add(matrix);
                }
                break;
            case 2:
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bitmap = (Bitmap) list.get(i);
                    float targetSize;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        targetSize = fragment.editArea.viewWidth / 2.5F;
                    } else {
                        targetSize = fragment.editArea.viewWidth / 4.0F;
                    }
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > targetSize) {
                        scaleX = targetSize / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * targetSize / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                    }
                    // Two photos share the row through the centre. gap is a third of the width
                    // left after two scaled widths, giving gap, photo, gap, photo, gap. With
                    // areaWidth 1000 and 400-wide photos, gap is 66.7 and the photos start at 66.7
                    // and 533.3. Each photo works out gap from its own scaled width.
                    float gap = (areaWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    float x = gap * (i + 1);
                    if (i != 0) {
                        x = bitmap.getWidth() * scaleX + x;
                    }
                    matrix.postTranslate(x, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    matrices.add(matrix);
                }
                break;
            case 3:
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bitmap = (Bitmap) list.get(i);
                    float targetSize;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        targetSize = fragment.editArea.viewWidth / 2.5F;
                    } else {
                        targetSize = fragment.editArea.viewWidth / 4.0F;
                    }
                    // Two photos go in a top row at areaHeight / 5 below areaTop, with the
                    // two-column spacing; the third is centred horizontally at areaHeight / 1.5
                    // below areaTop. With areaTop 100 and areaHeight 900, the rows sit at y 280
                    // and 700.
                    float rowTop = areaHeight / 5.0F + areaTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    if (bitmap.getWidth() > targetSize) {
                        scaleX = targetSize / bitmap.getWidth();
                        matrix.preScale(scaleX, (float) bitmap.getHeight() / bitmap.getWidth() * targetSize / bitmap.getHeight());
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float gap = (areaWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (i == 0) {
                        matrix.postTranslate((i + 1) * gap, rowTop);
                    }
                    if (i == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + gap * (i + 1), rowTop);
                    }
                    if (i == 2) {
                        matrix.postTranslate(center.x - bitmap.getWidth() * scaleX / 2.0F, areaHeight / 1.5F + areaTop);
                    }
                    matrices.add(matrix);
                }
                break;
            case 4:
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bitmap = (Bitmap) list.get(i);
                    float targetSize;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        targetSize = fragment.editArea.viewWidth / 2.5F;
                    } else {
                        targetSize = fragment.editArea.viewWidth / 4.0F;
                    }
                    // A two-by-two grid: rows at areaHeight / 5 and areaHeight / 1.5 below
                    // areaTop, and columns starting at gap and at scaled width plus twice gap.
                    float rowTop = areaHeight / 5.0F + areaTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    if (bitmap.getWidth() > targetSize) {
                        scaleX = targetSize / bitmap.getWidth();
                        matrix.preScale(scaleX, (float) bitmap.getHeight() / bitmap.getWidth() * targetSize / bitmap.getHeight());
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float gap = (areaWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (i == 0) {
                        matrix.postTranslate((i + 1) * gap, rowTop);
                    }
                    if (i == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (i + 1) * gap, rowTop);
                    }
                    if (i == 2) {
                        matrix.postTranslate(1.0F * gap, areaHeight / 1.5F + areaTop);
                    }
                    if (i == 3) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + gap * 2.0F, areaHeight / 1.5F + areaTop);
                    }
                    matrices.add(matrix);
                }
                break;
            case 5:
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bitmap = (Bitmap) list.get(i);
                    float targetSize;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        targetSize = fragment.editArea.viewWidth / 2.5F;
                    } else {
                        targetSize = fragment.editArea.viewWidth / 4.0F;
                    }
                    // The top row moves up to areaHeight / 7.5 below areaTop (120 for a height of
                    // 900) to make room for a middle band. Two photos go on top, the third is
                    // centred on the centre point, and two sit at areaHeight / 1.5.
                    float rowTop = areaHeight / 7.5F + areaTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > targetSize) {
                        scaleX = targetSize / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * targetSize / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                    }
                    float gap = (areaWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (i == 0) {
                        matrix.postTranslate((i + 1) * gap, rowTop);
                    }
                    if (i == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (i + 1) * gap, rowTop);
                    }
                    if (i == 2) {
                        matrix.postTranslate(center.x - bitmap.getWidth() * scaleX / 2.0F,
                                center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (i == 3) {
                        matrix.postTranslate(1.0F * gap, areaHeight / 1.5F + areaTop);
                    }
                    if (i == 4) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + gap * 2.0F, areaHeight / 1.5F + areaTop);
                    }
                    matrices.add(matrix);
                }
                break;
            case 6:
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bitmap = (Bitmap) list.get(i);
                    float targetSize;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        targetSize = fragment.editArea.viewWidth / 2.5F;
                    } else {
                        targetSize = fragment.editArea.viewWidth / 4.0F;
                    }
                    // Three rows of two: the top at areaHeight / 7.5, the middle centred
                    // vertically on center.y, and the bottom at areaHeight / 1.5, each row using
                    // the same two column positions.
                    float rowTop = areaHeight / 7.5F + areaTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > targetSize) {
                        scaleX = targetSize / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * targetSize / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        scaleY = 1.0F;
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float gap = (areaWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (i == 0) {
                        matrix.postTranslate((i + 1) * gap, rowTop);
                    }
                    if (i == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (i + 1) * gap, rowTop);
                    }
                    if (i == 2) {
                        matrix.postTranslate(gap * 1.0F, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (i == 3) {
                        float x = bitmap.getWidth() * scaleX + gap * 2.0F;
                        matrix.postTranslate(x, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (i == 4) {
                        matrix.postTranslate(1.0F * gap, areaHeight / 1.5F + areaTop);
                    }
                    if (i == 5) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + gap * 2.0F, areaHeight / 1.5F + areaTop);
                    }
                    matrices.add(matrix);
                }
                break;
            case 7:
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bitmap = (Bitmap) list.get(i);
                    float targetSize;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        targetSize = fragment.editArea.viewWidth / 2.5F;
                    } else {
                        targetSize = fragment.editArea.viewWidth / 4.0F;
                    }
                    float rowTop = areaHeight / 7.5F + areaTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > targetSize) {
                        scaleX = targetSize / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * targetSize / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        scaleY = 1.0F;
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float gap = (areaWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (i == 0) {
                        matrix.postTranslate((i + 1) * gap, rowTop);
                    }
                    if (i == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (i + 1) * gap, rowTop);
                    }
                    if (i == 2) {
                        matrix.postTranslate(gap * 1.0F, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (i == 3) {
                        float x = bitmap.getWidth() * scaleX + gap * 2.0F;
                        matrix.postTranslate(x, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (i == 4) {
                        matrix.postTranslate(1.0F * gap, areaHeight / 1.5F + areaTop);
                    }
                    if (i == 5) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + 2.0F * gap, areaHeight / 1.5F + areaTop);
                    }
                    // The seventh photo uses the same formula as the fourth, which places it in
                    // the right column of the middle row.
                    if (i == 6) {
                        float x = bitmap.getWidth() * scaleX + gap * 2.0F;
                        matrix.postTranslate(x, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    matrices.add(matrix);
                }
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                // Eight to eleven photos share this branch. The first six take the three-row grid.
                // Index 7 sits one gap left of the right column in the middle row. Index 8 sits
                // one scaled height above the middle band, 9 and 10 one below it, all shifted 30
                // px right. With eight photos, only indexes 0 to 7 are placed.
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bitmap = (Bitmap) list.get(i);
                    float targetSize;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        targetSize = fragment.editArea.viewWidth / 2.5F;
                    } else {
                        targetSize = fragment.editArea.viewWidth / 4.0F;
                    }
                    float rowTop = areaHeight / 7.5F + areaTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > targetSize) {
                        scaleX = targetSize / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * targetSize / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        scaleY = 1.0F;
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float gap = (areaWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (i == 0) {
                        matrix.postTranslate((i + 1) * gap, rowTop);
                    }
                    if (i == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (i + 1) * gap, rowTop);
                    }
                    if (i == 2) {
                        matrix.postTranslate(gap * 1.0F, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (i == 3) {
                        float x = bitmap.getWidth() * scaleX + gap * 2.0F;
                        matrix.postTranslate(x, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (i == 4) {
                        matrix.postTranslate(1.0F * gap, areaHeight / 1.5F + areaTop);
                    }
                    if (i == 5) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + 2.0F * gap, areaHeight / 1.5F + areaTop);
                    }
                    if (i == 6) {
                        float x = bitmap.getWidth() * scaleX + 2.0F * gap;
                        matrix.postTranslate(x, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (i == 7) {
                        float x = bitmap.getWidth() * scaleX + 1.0F * gap;
                        matrix.postTranslate(x, center.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (i == 8) {
                        float x = bitmap.getWidth() * scaleX + gap * 2.0F + 30.0F;
                        float middleY = center.y - bitmap.getHeight() * scaleY / 2.0F;
                        matrix.postTranslate(x, middleY - bitmap.getHeight() * scaleY);
                    }
                    if (i == 9) {
                        float x = bitmap.getWidth() * scaleX + 1.0F * gap + 30.0F;
                        float middleY = center.y - bitmap.getHeight() * scaleY / 2.0F;
                        matrix.postTranslate(x, bitmap.getHeight() * scaleY + middleY);
                    }
                    if (i == 10) {
                        float x = bitmap.getWidth() * scaleX + gap * 1.0F + 30.0F;
                        float middleY = center.y - bitmap.getHeight() * scaleY / 2.0F;
                        matrix.postTranslate(x, bitmap.getHeight() * scaleY + middleY);
                    }
                    matrices.add(matrix);
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                // Twelve to fifteen photos only produce this toast through the fragment's context;
                // no sticker is added.
                Toast.makeText(fragment.activityContext, "Max image = 10", Toast.LENGTH_SHORT).show();
                return;
            default:
                break;
        }
        // Turns each bitmap and its matrix into a StickerView. setupSticker runs before the view
        // is added to the container, and the map records the sticker's saved bitmap under that
        // view.
        for (int i = 0; i < list.size(); i++) {
            Matrix matrix = matrices.get(i);
            Bitmap bitmap = (Bitmap) list.get(i);
            StickerView stickerView = new StickerView(fragment.activityContext, bitmap, null, fragment.deleteIcon, fragment.zoomIcon, "", "");
            stickerView.setMatix(matrix);
            fragment.setupSticker(stickerView);
            fragment.textAndStickerViewContainer.addView(stickerView);
            fragment.stickerBitmaps.put(stickerView, stickerView.getSavedStickerBitmap());
        }
    }

    /**
     * Finishes only on a single-tool launch. It is called when the motion tool is cancelled.
     */
    public void finishIfRequested() {
       if(toolOpened){
           finish();
       }
    }

    /**
     * Coming back from the crop, clone or stretch screens dismisses the loading dialog in the
     * normal editor. A single-tool launch leaves it showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!toolOpened)
        hideLoadingDialog();
    }
    /**
     * Shows the shared discard dialog. Only its positive button finishes the activity, which drops
     * all history.
     */
    public void confirmDiscardAndFinish() {

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        };
        EditorUtils.showConfirmDialog(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, clickListener);
    }

    /**
     * False when no fragment has the tag, or when it is added but not visible, for example hidden
     * or not yet attached to a window.
     */
    public final boolean isFragmentVisible(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Fills both fields with the current bitmap's size and refreshes imageWidth, imageHeight and
     * aspectRatio, which the width and height watchers reach through this activity. The positive
     * button goes to ResizeConfirmListener, and a Cancel button is added only when showNegative is
     * set. title and message are applied only when they are non-empty.
     */
    public void showResizeDialog(final Activity activity, String title, String message, String positiveMessage, boolean isCancelable, boolean showNegative) {
        final EditText edtWidth, edtHeight;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_resize, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog;

        // The dialog is created before its view is set; setView further down still takes effect
        // because it runs before show().
        dialog = builder.create();

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }

        dialog.setCancelable(isCancelable);
        edtWidth = view.findViewById(R.id.edtWidth);
        edtHeight = view.findViewById(R.id.edtHeight);
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        aspectRatio = (float) imageWidth / (float) imageHeight;

        edtWidth.setText(String.valueOf(imageWidth));
        edtHeight.setText(String.valueOf(imageHeight));

        edtWidth.addTextChangedListener(new WidthInputWatcher(this, edtWidth, activity, edtHeight));
        edtHeight.addTextChangedListener(new HeightInputWatcher(this, edtHeight, activity, edtWidth));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveMessage, new ResizeConfirmListener(this, edtWidth, edtHeight, dialog));

        if (showNegative) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DismissDialogListener(this, dialog));
        }

        dialog.setView(view);
        dialog.show();
        // The platform title view is looked up after show(), once the dialog's views exist, and
        // its text is coloured blue. Any failure, such as there being no title view, is only
        // logged.
        try {

            int titleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView titleView = dialog.findViewById(titleId);
            titleView.setTextColor(activity.getResources().getColor(R.color.blue));

        } catch (Exception e) {
            Log.d("DialogUtils", "showDialogResize: " + e);
        }
    }

    /**
     * The title is the custom_crop_ratio string and the message is empty, so no message is set.
     * The loading dialog shown by the menu tap is dismissed here.
     */
    public void openResizeDialog() {
        showResizeDialog(this, this.getString(R.string.custom_crop_ratio), "", this.getString(R.string.resize), true, true);
        hideLoadingDialog();

    }
    /**
     * Writes currentBitmap as a PNG named with the current time in milliseconds into save_folder
     * under StoragePaths.rootDir. It then requests a media scan and moves to the share screen
     * after the interstitial step.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        public String savedPath;
        public String fileName;

        @Override
        public void onPreExecute() {
            showLoadingDialog();
            // fileName and savedPath are fixed here on the UI thread. doInBackground builds the
            // same path from fileName, so the file written and the path shared match.
            fileName = System.currentTimeMillis() + ".png";
            savedPath = StoragePaths.rootDir + "/" + getString(R.string.save_folder) + "/" + fileName;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Bitmap bitmap = EditActivity.this.currentBitmap;
            String foldername = StoragePaths.rootDir + "/" + EditActivity.this.getString(R.string.save_folder);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            boolean success = false;

            // When the folder is missing and cannot be created, opening the stream below throws
            // FileNotFoundException, and the task returns false.
            File fileDir = new File(foldername);

            // check folder
            if (!fileDir.exists())
                fileDir.mkdirs();

            // create file
            FileOutputStream out;
            try {
                out = new FileOutputStream(foldername + "/" + fileName);
                // The quality value 100 has no effect for PNG, which is lossless.
                bitmap.compress(format, 100, out);
                out.flush();
                out.close();
                success = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                success = false;
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }

            return success;
        }

        @Override
        public void onPostExecute(final Boolean success) {
            // Runs on the UI thread. The media scan is requested whatever the outcome. The rest is
            // passed to InterstitialGate.runAfterAd: on success it opens ShareActivity with the
            // file path under KEY_CHOOSE and finishes this activity; on failure it only shows a
            // toast.
            hideLoadingDialog();
            new MediaScanConnector(EditActivity.this, new File(savedPath), "image/png").onMediaScannerConnected();
            InterstitialGate.runAfterAd(EditActivity.this, () -> {
                if (success) {
                    Intent intent = new Intent(EditActivity.this, ShareActivity.class);
                    if (savedPath != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CHOOSE", savedPath);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    finish();
                } else {
                    Toast.makeText(EditActivity.this, "Cannot save this photo", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Covers one file. The constructor opens the connection; onMediaScannerConnected starts the
     * static scanFile and disconnects this connection when that scan reports back; onScanCompleted
     * also disconnects.
     */
    public final class MediaScanConnector implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection connection;
        public String path;
        public String mimeType;

        public MediaScanConnector(Context context, File file, String mimeType) {
            path = file.getAbsolutePath();
            this.mimeType = mimeType;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            MediaScannerConnection.scanFile(EditActivity.this, new String[]{path}, new String[]{mimeType},
                    (scannedPath, uri) -> {
                        connection.disconnect();
                    });

        }

        @Override
        public void onScanCompleted(String scannedPath, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * Handles taps in the Tools panel by position. Every position except 0 closes the panel and
     * clears the main-menu selection first; position 0, crop, leaves the panel as it is. Each case
     * reaches the editor through presenter.view cast to EditActivity.
     */
    public class ToolOptionClickListener implements ToolMenuAdapter.ItemClickListener {

        @Override
        public void onItemClick(int pos) {
            if (pos != 0 && toolsContainer.getVisibility() == View.VISIBLE) {
                EditorUtils.hidePanel(toolsContainer);
                mainMenuAdapter.selectItem(-1);
            }
            switch (pos) {
                case 0:
                    ((EditActivity) presenter.view).openCropActivity();
                    break;
                case 1:
                    ((EditActivity) presenter.view).openFreeCropFragment();
                    break;
                case 2:
                    ((EditActivity) presenter.view).openDispersionFragment();
                    break;
                case 3:
                    ((EditActivity) presenter.view).openCloneActivity();
                    break;
                case 4:
                    ((EditActivity) presenter.view).openStretchActivity();
                    break;
                case 5:
                    ((EditActivity) presenter.view).openMotionFragment();
                    break;
                case 6:
                    ((EditActivity) presenter.view).openAdjustFragment();
                    break;
                case 7:
                    ((EditActivity) presenter.view).openEnhanceFragment();
                    break;
                case 8:
                    ((EditActivity) presenter.view).openTiltShiftFragment();
                    break;
                case 9:
                    ((EditActivity) presenter.view).openPerspectiveFragment();
                    break;
                case 10:
                    ((EditActivity) presenter.view).openResizeDialog();
                    break;
                case 11:
                    ((EditActivity) presenter.view).openRotateFragment();
                    break;
                case 12:
                    ((EditActivity) presenter.view).openBorderBitmapFragment();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles main-menu taps by comparing the entry's label with string resources, so the label
     * text, not the position, picks the tool. Every entry except Tools closes an open Tools panel
     * and shows the loading dialog, which showFragment, openResizeDialog, openStretchActivity or
     * onResume later dismisses. Tools toggles the panel with a 700 ms zoom-in animation.
     */
    public class ToolItemClickListener implements ToolMenuAdapter.ItemClickListener {

        @Override
        public void onItemClick(int pos) {
            Range item = menuItems.get(pos);
            String label = item.label;
            int icon = item.icon;
            if (!label.equals(getResources().getString(R.string.tools))) {
                if (toolsContainer.getVisibility() == View.VISIBLE) {
                    EditorUtils.hidePanel(toolsContainer);

                    mainMenuAdapter.selectItem(-1);
                }
                showLoadingDialog();

            }

            if (label.equals(getString(R.string.tools))) {
                if (toolsContainer.getVisibility() == View.VISIBLE) {
                    EditorUtils.hidePanel(toolsContainer);
                } else {
                    YoYo.with(Techniques.ZoomInLeft).duration(700).playOn(toolsContainer);
                    toolsContainer.setVisibility(View.VISIBLE);
                }
            } else if (label.equals(getString(R.string.effect))) {
                // The effect tool has no open method. It is built here through presenter.view, in
                // the same way as the effect branch of the launch switch.
                EditActivity editor = (EditActivity) presenter.view;
                editor.effectFragment = EffectFragment.newInstance(null, null);
                editor.effectFragment.setBitmap(editor.currentBitmap);
                editor.showFragment(editor.effectFragment, FRAGMENT_EFFECT);
            } else if (label.equals(getString(R.string.beauty))) {
                EditActivity editor = (EditActivity) presenter.view;
                new SlimBodyOpener(editor, editor).execute(editor.currentBitmap);

            } else if (label.equals(getString(R.string.sticker))) {
                ((EditActivity) presenter.view).openStickerFragment();
            } else if (label.equals(getString(R.string.text))) {
                EditActivity editor = (EditActivity) presenter.view;
                editor.openTextFragment(null, editor.currentBitmap);

            }
            else if (label.equals(getString(R.string.add_photo))) {
                EditActivity editor = (EditActivity) presenter.view;
                editor.openPhotoFragment("", editor.currentBitmap);

            }
            else if (label.equals(getString(R.string.fit))) {
                ((EditActivity) presenter.view).openFitFragment();
            } else if (label.equals(getString(R.string.brush))) {
                ((EditActivity) presenter.view).openBrushFragment();
            }
            else if (icon==R.drawable.ic_border_bitmap) {
                // Reached by matching the entry's icon with ic_border_bitmap. That test comes
                // before the border label test.
                openBorderBitmapFragment();
            } else if (label.equals(getString(R.string.border))) {
                ((EditActivity) presenter.view).openBorderFragment();
            } else if (label.equals(getString(R.string.mask))) {
                ((EditActivity) presenter.view).openMaskFragment();
            }
            else if (label.equals(getString(R.string.draw))) {
                ((EditActivity) presenter.view).openDrawFragment();
            } else if (label.equals(getString(R.string.frame))) {
                ((EditActivity) presenter.view).openFrameFragment();
            }
            else if (label.equals(getString(R.string.callout))) {
                // The callout fragment is built here, stored in calloutFragment and given
                // currentBitmap, then shown under the callout tag, in the same way as the launch
                // switch's 205 branch.
                EditActivity editor = (EditActivity) presenter.view;
                CalloutFragment fragment = CalloutFragment.newInstance(null, null);
                editor.calloutFragment = fragment;
                fragment.bitmap = editor.currentBitmap;
                editor.showFragment(fragment, FRAGMENT_CALLOUT);
            }
            else if (label.equals(getString(R.string.backgroud_lable))) {
                openBackgroundFragment();
            }
            else if (label.equals(getString(R.string.adjust))) {
                openAdjustFragment();
            }
            else if (label.equals(getString(R.string.crop))) {
                ((EditActivity) presenter.view).openCropActivity();
            }
            else if (label.equals(getString(R.string.color_splash_lable))) {
                openColorSplashFragment();
            }
            else if (label.equals(getString(R.string.overlay_lable))) {
                openOverlayFragment();
            }
            else if (label.equals(getResources().getString(R.string.overlay_list_lable))) {
                openOverlay2Fragment();
            }
            else if (label.equals(getResources().getString(R.string.crop))) {
                openCropActivity();
            }
            else if (label.equals(getResources().getString(R.string.free_crop))) {
                openFreeCropFragment();
            }
            else if (label.equals(getResources().getString(R.string.dispersion))) {
                openDispersionFragment();
            }
            else if (label.equals(getResources().getString(R.string.clone))) {
                openCloneActivity();
            }
            else if (label.equals(getResources().getString(R.string.stretch))) {
                openStretchActivity();
            }
            else if (label.equals(getResources().getString(R.string.motion))) {
                openMotionFragment();
            }
            else if (label.equals(getResources().getString(R.string.adjust))) {
                openAdjustFragment();
            }
            else if (label.equals(getResources().getString(R.string.enhance))) {
                openEnhanceFragment();
            }
            else if (label.equals(getResources().getString(R.string.tilt_shift))) {
                openTiltShiftFragment();
            }
            else if (label.equals(getResources().getString(R.string.perspective))) {
                openPerspectiveFragment();
            }
            else if (label.equals(getResources().getString(R.string.resize))) {
                openResizeDialog();
            }
            else if (label.equals(getResources().getString(R.string.rotate))) {
                openRotateFragment();
            }
        }
    }
}
