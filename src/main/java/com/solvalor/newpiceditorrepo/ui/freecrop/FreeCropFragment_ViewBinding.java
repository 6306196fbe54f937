/*
 * Connects FreeCropFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it to the field's type and stores it in the fragment. It then gives ten buttons a
 * debouncing click listener that forwards to the fragment's onViewClicked. unbind reverses both
 * steps and may run only once per binding; a null target marks that it has already run. The
 * fragment's view fields are usable only between construction and unbind.
 */
package com.solvalor.newpiceditorrepo.ui.freecrop;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of the fragment's layout to its fields and its buttons to onViewClicked.
 */
public class FreeCropFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been cleared.
   */
  public FreeCropFragment target;
  /**
   * Keeps each view that got a click listener so unbind can remove it. Its length must equal the
   * number of ids bound below, since the loop fills slot i for ids[i] and unbind walks every slot.
   */
  public View[] clickViews = new View[10];

  public FreeCropFragment_ViewBinding(final FreeCropFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // class. A layout change that drops or retypes one of these views therefore fails here, at
    // bind time, not later in the fragment.
    target.llBottomEraser = Utils.findRequiredViewAsType(source, R.id.llBottomEraser, "field 'llBottomEraser'", LinearLayout.class);
    target.llTopEraser = Utils.findRequiredViewAsType(source, R.id.llTopEraser, "field 'llTopEraser'", RelativeLayout.class);
    target.btnEraser = Utils.findRequiredViewAsType(source, R.id.btnEraser, "field 'btnEraser'", LinearLayout.class);
    target.btnRedraw = Utils.findRequiredViewAsType(source, R.id.btnRedraw, "field 'btnRedraw'", LinearLayout.class);
    target.btnZoom = Utils.findRequiredViewAsType(source, R.id.btnZoom, "field 'btnZoom'", LinearLayout.class);
    target.btnCut = Utils.findRequiredViewAsType(source, R.id.btnCut, "field 'btnCut'", LinearLayout.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btnClear, "field 'btnClear'", LinearLayout.class);
    target.imvZoom = Utils.findRequiredViewAsType(source, R.id.imvZoom, "field 'imvZoom'", ImageView.class);
    target.textZoom = Utils.findRequiredViewAsType(source, R.id.textZoom, "field 'textZoom'", TextView.class);
    target.imageCut = Utils.findRequiredViewAsType(source, R.id.imageCut, "field 'imageCut'", ImageView.class);
    target.textCut = Utils.findRequiredViewAsType(source, R.id.textCut, "field 'textCut'", TextView.class);
    target.imageClear = Utils.findRequiredViewAsType(source, R.id.imageClear, "field 'imageClear'", ImageView.class);
    target.textClear = Utils.findRequiredViewAsType(source, R.id.textClear, "field 'textClear'", TextView.class);
    target.imvEraser = Utils.findRequiredViewAsType(source, R.id.imvEraser, "field 'imvEraser'", ImageView.class);
    target.imvRedraw = Utils.findRequiredViewAsType(source, R.id.imvRedraw, "field 'imvRedraw'", ImageView.class);
    target.textEraser = Utils.findRequiredViewAsType(source, R.id.textEraser, "field 'textEraser'", TextView.class);
    target.textRedraw = Utils.findRequiredViewAsType(source, R.id.textRedraw, "field 'textRedraw'", TextView.class);
    target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.seekBarSize, "field 'seekBarSize'", SeekBar.class);
    target.seekBarHardness = Utils.findRequiredViewAsType(source, R.id.seekBarHardness, "field 'seekBarHardness'", SeekBar.class);
    target.textSize = Utils.findRequiredViewAsType(source, R.id.textSize, "field 'textSize'", TextView.class);
    target.textHardness = Utils.findRequiredViewAsType(source, R.id.textHardness, "field 'textHardness'", TextView.class);
    target.maskUndo = Utils.findRequiredViewAsType(source, R.id.maskUndo, "field 'maskUndo'", View.class);
    target.maskRedo = Utils.findRequiredViewAsType(source, R.id.maskRedo, "field 'maskRedo'", View.class);
    target.rootImage = Utils.findRequiredViewAsType(source, R.id.rootImage, "field 'rootImage'", RelativeLayout.class);
    target.btnCancelCrop = Utils.findRequiredViewAsType(source, R.id.btnCancelCrop, "field 'btnCancelCrop'", ImageButton.class);
    target.progressNext = Utils.findRequiredViewAsType(source, R.id.progressNext, "field 'progressNext'", ProgressBar.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", ImageButton.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btnUndo, "field 'btnUndo'", ImageButton.class);
    target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btnRedo, "field 'btnRedo'", ImageButton.class);
    target.fmlEditSponsored = Utils.findRequiredViewAsType(source, R.id.fmlEditSponsored, "field 'fmlEditSponsored'", FrameLayout.class);
    target.llEditSponsored = Utils.findRequiredViewAsType(source, R.id.llEditSponsored, "field 'llEditSponsored'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", RelativeLayout.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", ConstraintLayout.class);
    target.previewSizeAndHardness = Utils.findRequiredViewAsType(source, R.id.previewSizeAndHardness, "field 'previewSizeAndHardness'", ImageView.class);
    // Slot order in clickViews follows this array. btnCut is bound as a field above but gets no
    // click listener here.
    int[] ids = {R.id.btnBack, R.id.btnUndo, R.id.btnRedo, R.id.btnEraser, R.id.btnRedraw, R.id.btnZoom, R.id.btnCancelCrop, R.id.btnDone, R.id.btnNext, R.id.btnClear};
    for (int i = 0; i < ids.length; i++) {
      // An id missing from the layout makes findRequiredView throw, with a message naming
      // onViewClicked.
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      // Butterknife's debouncing listener drops any click that arrives before the runnable posted
      // after the previous click has run, so a fast double tap calls onViewClicked only once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          // The clicked view is passed on so that one handler can branch on its id for all ten
          // buttons.
          target.onViewClicked(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // The field is read into a local and nulled first, so a second unbind throws instead of
    // clearing the fields twice.
    FreeCropFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the fragment's references to the destroyed view tree, so that
    // tree can be garbage collected.
    target.llBottomEraser = null;
    target.llTopEraser = null;
    target.btnEraser = null;
    target.btnRedraw = null;
    target.btnZoom = null;
    target.btnCut = null;
    target.btnClear = null;
    target.imvZoom = null;
    target.textZoom = null;
    target.imageCut = null;
    target.textCut = null;
    target.imageClear = null;
    target.textClear = null;
    target.imvEraser = null;
    target.imvRedraw = null;
    target.textEraser = null;
    target.textRedraw = null;
    target.seekBarSize = null;
    target.seekBarHardness = null;
    target.textSize = null;
    target.textHardness = null;
    target.maskUndo = null;
    target.maskRedo = null;
    target.rootImage = null;
    target.btnCancelCrop = null;
    target.progressNext = null;
    target.btnDone = null;
    target.btnNext = null;
    target.btnBack = null;
    target.btnUndo = null;
    target.btnRedo = null;
    target.fmlEditSponsored = null;
    target.llEditSponsored = null;
    target.llBottom = null;
    target.llTop = null;
    target.previewSizeAndHardness = null;
    // Removing the listeners frees the views from the anonymous listeners, which reach the
    // fragment through target.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
  }
}
