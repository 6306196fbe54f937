/*
 * Wires the sticker editor's layout into StickerFragment. The constructor assigns each declared
 * view field from the inflated source by id. It then attaches a debouncing listener to eleven of
 * those views, all forwarding to the fragment's onViewClicked. unbind clears the fragment
 * reference, nulls every field it set and detaches the listeners. Construction must follow
 * inflation of a layout that contains every listed id, and unbind may run only once per binding.
 */
package com.solvalor.newpiceditorrepo.ui.sticker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;


import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of fragment_sticker to the fragment's fields; the clickable ones go to onViewClicked.
 */
public class StickerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being filled. It is null after unbind, which is how a repeated unbind is detected.
   */
  public StickerFragment target;

  /**
   * The eleven clickable views, kept so unbind can detach their listeners.
   */
  public View[] clickViews;

  public StickerFragment_ViewBinding(final StickerFragment target, View source) {
    this.target = target;
    // Every lookup here is required: a missing id throws with the quoted field name, and a view of
    // the wrong class fails the type check. Changing a widget type in the layout needs a matching
    // change to the field. For example, llOptionEraser is a LinearLayout while the other option
    // panels are ConstraintLayouts.
    target.applyHeader = Utils.findRequiredViewAsType(source, R.id.applyHeader, "field 'applyHeader'", LinearLayout.class);
    target.btnBackColor = Utils.findRequiredViewAsType(source, R.id.btnBackColor, "field 'btnBackColor'", ImageButton.class);
    target.btnPicker = Utils.findRequiredViewAsType(source, R.id.btnPicker, "field 'btnPicker'", ImageButton.class);
    target.btnShopSticker = Utils.findRequiredViewAsType(source, R.id.btnShopSticker, "field 'btnShopSticker'", ImageButton.class);
    // btnZoom is a LinearLayout container rather than a button, yet it is one of the click targets
    // below.
    target.btnZoom = Utils.findRequiredViewAsType(source, R.id.btnZoom, "field 'btnZoom'", LinearLayout.class);
    target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
    target.buttonDone = Utils.findRequiredViewAsType(source, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
    target.buttonHorizontal = Utils.findRequiredViewAsType(source, R.id.buttonHorizontal, "field 'buttonHorizontal'", ImageButton.class);
    target.buttonRedo = Utils.findRequiredViewAsType(source, R.id.buttonRedo, "field 'buttonRedo'", ImageButton.class);
    target.buttonRotateLeft = Utils.findRequiredViewAsType(source, R.id.buttonRotateLeft, "field 'buttonRotateLeft'", ImageButton.class);
    target.buttonRotateRight = Utils.findRequiredViewAsType(source, R.id.buttonRotateRight, "field 'buttonRotateRight'", ImageButton.class);
    target.buttonUndo = Utils.findRequiredViewAsType(source, R.id.buttonUndo, "field 'buttonUndo'", ImageButton.class);
    target.buttonVertical = Utils.findRequiredViewAsType(source, R.id.buttonVertical, "field 'buttonVertical'", ImageButton.class);
    target.circleSizePaint = Utils.findRequiredViewAsType(source, R.id.circleSizePaint, "field 'circleSizePaint'", CircleSizePaint.class);
    target.doneBlur = Utils.findRequiredViewAsType(source, R.id.doneBlur, "field 'doneBlur'", ImageButton.class);
    // Field and id names differ here: doneEraser comes from ic_done_erase. Likewise reColor comes
    // from rcyColor, sbBlur from sbBlurSticker, and seekBarHardness and seekBarSize from
    // seekHardness and seekSize. Search by id, not field name, when editing the layout.
    target.doneEraser = Utils.findRequiredViewAsType(source, R.id.ic_done_erase, "field 'doneEraser'", ImageButton.class);
    target.doneRotate = Utils.findRequiredViewAsType(source, R.id.doneRotate, "field 'doneRotate'", ImageButton.class);
    target.doneSkew = Utils.findRequiredViewAsType(source, R.id.doneSkew, "field 'doneSkew'", ImageButton.class);
    target.doneTransparent = Utils.findRequiredViewAsType(source, R.id.doneTransparent, "field 'doneTransparent'", ImageButton.class);
    target.flEraserSticker = Utils.findRequiredViewAsType(source, R.id.flEraserSticker, "field 'flEraserSticker'", FrameLayout.class);
    target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    target.imvEraser = Utils.findRequiredViewAsType(source, R.id.imvEraser, "field 'imvEraser'", ImageView.class);
    // The clickable eraser and redraw items are the wrapping LinearLayouts imvEraserll and
    // imvReDrawll, not the ImageViews inside them. A tap anywhere on the row reaches the handler.
    target.imvEraserll = Utils.findRequiredViewAsType(source, R.id.imvEraserll, "field 'imvEraserll'", LinearLayout.class);
    target.imvReDraw = Utils.findRequiredViewAsType(source, R.id.imvReDraw, "field 'imvReDraw'", ImageView.class);
    target.imvReDrawll = Utils.findRequiredViewAsType(source, R.id.imvReDrawll, "field 'imvReDrawll'", LinearLayout.class);
    target.imvZoom = Utils.findRequiredViewAsType(source, R.id.imvZoom, "field 'imvZoom'", ImageView.class);
    target.layoutBottomSticker = Utils.findRequiredViewAsType(source, R.id.layoutBottomSticker, "field 'layoutBottomSticker'", FrameLayout.class);
    target.llAdjust = Utils.findRequiredViewAsType(source, R.id.llAdjust, "field 'llAdjust'", ConstraintLayout.class);
    target.llBlur = Utils.findRequiredViewAsType(source, R.id.llBlur, "field 'llBlur'", ConstraintLayout.class);
    target.llColor = Utils.findRequiredViewAsType(source, R.id.llColor, "field 'llColor'", ConstraintLayout.class);
    target.llEffect = Utils.findRequiredViewAsType(source, R.id.llEffect, "field 'llEffect'", ConstraintLayout.class);
    target.llEraser = Utils.findRequiredViewAsType(source, R.id.llEraser, "field 'llEraser'", ConstraintLayout.class);
    target.llOptionBlur = Utils.findRequiredViewAsType(source, R.id.llOptionBlur, "field 'llOptionBlur'", ConstraintLayout.class);
    target.llOptionColor = Utils.findRequiredViewAsType(source, R.id.llOptionColor, "field 'llOptionColor'", ConstraintLayout.class);
    target.llOptionEraser = Utils.findRequiredViewAsType(source, R.id.llOptionEraser, "field 'llOptionEraser'", LinearLayout.class);
    target.llOptionMenu = Utils.findRequiredViewAsType(source, R.id.llOptionMenu, "field 'llOptionMenu'", ConstraintLayout.class);
    target.llOptionRotate = Utils.findRequiredViewAsType(source, R.id.llOptionRotate, "field 'llOptionRotate'", ConstraintLayout.class);
    target.llOptionSkew = Utils.findRequiredViewAsType(source, R.id.llOptionSkew, "field 'llOptionSkew'", ConstraintLayout.class);
    target.llOptionTransparent = Utils.findRequiredViewAsType(source, R.id.llOptionTransparent, "field 'llOptionTransparent'", ConstraintLayout.class);
    target.llRotate = Utils.findRequiredViewAsType(source, R.id.llRotate, "field 'llRotate'", ConstraintLayout.class);
    target.llShop = Utils.findRequiredViewAsType(source, R.id.llShop, "field 'llShop'", RelativeLayout.class);
    target.llSkew = Utils.findRequiredViewAsType(source, R.id.llSkew, "field 'llSkew'", ConstraintLayout.class);
    target.llStickerGroup = Utils.findRequiredViewAsType(source, R.id.llStickerGroup, "field 'llStickerGroup'", ConstraintLayout.class);
    target.llTransparent = Utils.findRequiredViewAsType(source, R.id.llTransparent, "field 'llTransparent'", ConstraintLayout.class);
    target.mainEditorView = Utils.findRequiredViewAsType(source, R.id.mainEditorView, "field 'mainEditorView'", RelativeLayout.class);
    target.rcyDetails = Utils.findRequiredViewAsType(source, R.id.rcyDetails, "field 'rcyDetails'", RecyclerView.class);
    target.rcyTopicSticker = Utils.findRequiredViewAsType(source, R.id.rcyTopicSticker, "field 'rcyTopicSticker'", RecyclerView.class);
    target.reColor = Utils.findRequiredViewAsType(source, R.id.rcyColor, "field 'reColor'", RecyclerView.class);
    target.resetSkew = Utils.findRequiredViewAsType(source, R.id.resetSkew, "field 'resetSkew'", ConstraintLayout.class);
    // sbBlur and skbStickerOpacity are AppCompatSeekBar, while the brush size and hardness bars
    // are framework SeekBar. Each declared field type has to match its view or the cast fails.
    target.sbBlur = Utils.findRequiredViewAsType(source, R.id.sbBlurSticker, "field 'sbBlur'", AppCompatSeekBar.class);
    target.seekBarHardness = Utils.findRequiredViewAsType(source, R.id.seekHardness, "field 'seekBarHardness'", SeekBar.class);
    target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.seekSize, "field 'seekBarSize'", SeekBar.class);
    target.skbStickerOpacity = Utils.findRequiredViewAsType(source, R.id.skbStickerOpacity, "field 'skbStickerOpacity'", AppCompatSeekBar.class);
    target.textReDraw = Utils.findRequiredViewAsType(source, R.id.textReDraw, "field 'textReDraw'", TextView.class);
    target.textZoom = Utils.findRequiredViewAsType(source, R.id.textZoom, "field 'textZoom'", TextView.class);
    target.txtEraser = Utils.findRequiredViewAsType(source, R.id.txtEraser, "field 'txtEraser'", TextView.class);
    // Click targets are looked up a second time with findRequiredView, so a missing id fails here
    // as well. doneBlur, doneRotate, doneSkew, doneTransparent, btnPicker, btnBackColor and
    // btnShopSticker are not in this list, so this binding sends none of their clicks to
    // onViewClicked.
    clickViews = new View[] {Utils.findRequiredView(source, R.id.buttonUndo, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.buttonRedo, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.imvEraserll, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.imvReDrawll, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.btnZoom, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.buttonCancel, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.buttonHorizontal, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.buttonVertical, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.buttonDone, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.buttonRotateLeft, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.buttonRotateRight, "method 'onViewClicked'")};
    for (View clickView : clickViews) {
      // Each view gets its own debouncing listener. A repeat click before the listener re-enables
      // is ignored, so a fast double tap on Done or Undo runs the handler once.
      clickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          // The fragment receives the clicked view and has to tell the eleven sources apart from
          // it.
          target.onViewClicked(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields can still be nulled after the binding's own reference is
    // cleared.
    StickerFragment target = this.target;
    // Calling unbind twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Each field is nulled so the fragment stops holding the old view tree. Fragment code that
    // runs after unbind has to expect these to be null.
    target.applyHeader = null;
    target.btnBackColor = null;
    target.btnPicker = null;
    target.btnShopSticker = null;
    target.btnZoom = null;
    target.buttonCancel = null;
    target.buttonDone = null;
    target.buttonHorizontal = null;
    target.buttonRedo = null;
    target.buttonRotateLeft = null;
    target.buttonRotateRight = null;
    target.buttonUndo = null;
    target.buttonVertical = null;
    target.circleSizePaint = null;
    target.doneBlur = null;
    target.doneEraser = null;
    target.doneRotate = null;
    target.doneSkew = null;
    target.doneTransparent = null;
    target.flEraserSticker = null;
    target.fml_edit_sponsored = null;
    target.imvEraser = null;
    target.imvEraserll = null;
    target.imvReDraw = null;
    target.imvReDrawll = null;
    target.imvZoom = null;
    target.layoutBottomSticker = null;
    target.llAdjust = null;
    target.llBlur = null;
    target.llColor = null;
    target.llEffect = null;
    target.llEraser = null;
    target.llOptionBlur = null;
    target.llOptionColor = null;
    target.llOptionEraser = null;
    target.llOptionMenu = null;
    target.llOptionRotate = null;
    target.llOptionSkew = null;
    target.llOptionTransparent = null;
    target.llRotate = null;
    target.llShop = null;
    target.llSkew = null;
    target.llStickerGroup = null;
    target.llTransparent = null;
    target.mainEditorView = null;
    target.rcyDetails = null;
    target.rcyTopicSticker = null;
    target.reColor = null;
    target.resetSkew = null;
    target.sbBlur = null;
    target.seekBarHardness = null;
    target.seekBarSize = null;
    target.skbStickerOpacity = null;
    target.textReDraw = null;
    target.textZoom = null;
    target.txtEraser = null;
    // Detaching the listeners removes the anonymous classes that capture target, so a view that
    // survives can no longer call into the fragment.
    for (View clickView : clickViews) {
      clickView.setOnClickListener(null);
    }
  }
}

