/*
 * Drives StickerFragment's option panels for the selected sticker. The panel-opening methods go
 * through showPanel, which hides the other panels, shows one, hides the shop button and returns
 * the selected sticker, or null when none is selected. The finish methods go through closePanel,
 * which restores the sticker and shop button and brings back the option menu and done button. The
 * view must be a StickerFragment for every method except the constructor, because they cast it.
 * When the view is a Fragment, the constructor also waits for each of its view lifecycles to reach
 * ON_CREATE and then asks it to show the sticker menu.
 */
package com.photo.editor.feature.sticker;

import android.graphics.Matrix;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.effect.EffectFragment;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

import common.utils.EditorUtils;

import app.photo.editor.base.EditOptions;
import app.sticker.overlay.StickerEraserView;
import app.sticker.overlay.StickerView;

/**
 * Opens and closes the sticker screen's option panels for the selected sticker, and shows the
 * sticker menu once the screen's views are bound.
 */
public class StickerPresenter implements EditOptions {
    public final StickerContract view;
    /**
     * Sticker matrix saved when the skew panel opens and restored by resetSkew.
     */
    public Matrix skewStart;

    public StickerPresenter(StickerContract view) {
        this.view = view;
        if (view instanceof Fragment) {
            ((Fragment) view).getViewLifecycleOwnerLiveData().observe((Fragment) view, owner -> {
                if (owner != null) {
                    owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                        if (event == Lifecycle.Event.ON_CREATE) {
                            view.showStickerMenu();
                        }
                    });
                }
            });
        }
    }

    private StickerFragment fragment() {
        return (StickerFragment) view;
    }

    /** Shows one option panel for the selected sticker, hiding the sticker's handles. */
    private StickerView showPanel(View panel) {
        StickerFragment f = fragment();
        StickerView sticker = f.selectedSticker;
        if (sticker == null) {
            return null;
        }
        f.hideOptionPanels();
        panel.setVisibility(View.VISIBLE);
        sticker.showControls = false;
        sticker.invalidate();
        f.btnShopSticker.setVisibility(View.INVISIBLE);
        return sticker;
    }

    private void closePanel() {
        StickerFragment f = fragment();
        if (f.selectedSticker != null) {
            f.selectedSticker.showControls = true;
            f.selectedSticker.invalidate();
        }
        f.btnShopSticker.setVisibility(View.VISIBLE);
        f.showOptionMenu();
        f.showDoneButton();
    }

    public void showTransparent() {
        StickerView sticker = showPanel(fragment().llOptionTransparent);
        if (sticker != null) {
            // Seeds the fragment's stickerAlpha and the opacity bar from the sticker's current
            // alpha, so the bar opens at the sticker's value.
            fragment().stickerAlpha = sticker.getBitmapAlpha();
            fragment().skbStickerOpacity.setProgress(sticker.getBitmapAlpha());
        }
    }

    public void finishTransparent() {
        closePanel();
    }

    public void showBlur() {
        StickerView sticker = showPanel(fragment().llOptionBlur);
        if (sticker != null) {
            // The blur bar runs at four times blurRadius, so a radius of 5 opens the bar at 20.
            fragment().sbBlur.setProgress(sticker.blurRadius * 4);
        }
    }

    public void showRotate() {
        showPanel(fragment().llOptionRotate);
    }

    public void finishRotate() {
        closePanel();
    }

    public void showSkew() {
        StickerView sticker = showPanel(fragment().llOptionSkew);
        if (sticker != null) {
            // Saved before skewMode is turned on, so resetSkew can return to the pre-skew matrix.
            skewStart = sticker.getStickerMatrix();
            sticker.skewMode = true;
        }
    }

    public void resetSkew() {
        StickerView sticker = fragment().selectedSticker;
        // skewStart stays null until showSkew has found a sticker, so resetSkew does nothing
        // before that.
        if (sticker != null && skewStart != null) {
            sticker.setMatix(skewStart);
        }
    }

    public void finishSkew() {
        if (fragment().selectedSticker != null) {
            fragment().selectedSticker.skewMode = false;
        }
        closePanel();
    }

    /** Lays an eraser over the selected sticker, which is hidden until the eraser is closed. */
    public void showEraser() {
        StickerFragment f = fragment();
        StickerView sticker = showPanel(f.llOptionEraser);
        if (sticker == null) {
            return;
        }
        StickerEraserView eraser = new StickerEraserView(f.getContext(), sticker);
        // The eraser must take the sticker's alpha before the sticker is set to 0; swapping these
        // two lines would copy 0.
        eraser.setBitmapAlpha(sticker.getBitmapAlpha());
        sticker.setBitmapAlpha(0);
        // Stored on the fragment so the size and hardness seek bar listeners can reach the eraser.
        f.eraserView = eraser;
        f.flEraserSticker.addView(eraser);
        f.flEraserSticker.setVisibility(View.VISIBLE);
        // Both bars start at the eraser's own values.
        f.seekBarSize.setProgress(eraser.getSizeEraser());
        f.seekBarHardness.setProgress(eraser.getHardness());
        // Undo and redo show only while erasing, and the main done button is hidden meanwhile.
        f.buttonUndo.setVisibility(View.VISIBLE);
        f.buttonRedo.setVisibility(View.VISIBLE);
        f.buttonDone.setVisibility(View.INVISIBLE);
        f.highlightEraserTool();
    }

    public void confirmEraser() {
        fragment().finishEraser(true);
        fragment().showOptionMenu();
    }

    public void showAdjust() {
        StickerFragment f = fragment();
        if (f.selectedSticker != null) {
            // Does nothing when no sticker is selected or the activity is gone; the activity must
            // be an EditActivity for the cast. The sticker's sourceBitmap is what the adjust
            // screen edits.
            final AdjustFragment adjustFragment = AdjustFragment.newInstance(null, null);
            adjustFragment.sourceType = 17;
            adjustFragment.setBitmap(f.selectedSticker.sourceBitmap);
            if (EditorUtils.isActivityAlive(f.getActivity())) {
                ((EditActivity) f.getActivity()).showFragment(adjustFragment, "adjustFragment");
            }
        }
    }

    public void showEffect() {
        StickerFragment f = fragment();
        if (f.selectedSticker != null) {
            // Same flow as showAdjust, but opens the effect screen on the sticker's sourceBitmap
            // with sourceType 18.
            final EffectFragment effectFragment = EffectFragment.newInstance(null, null);
            effectFragment.sourceType = 18;
            effectFragment.setBitmap(f.selectedSticker.sourceBitmap);
            if (EditorUtils.isActivityAlive(f.getActivity())) {
                ((EditActivity) f.getActivity()).showFragment(effectFragment, "effectFragment");
            }
        }
    }
}
