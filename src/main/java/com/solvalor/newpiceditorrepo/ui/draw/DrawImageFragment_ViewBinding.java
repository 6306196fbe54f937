/*
 * Connects a `DrawImageFragment` to the views of its layout and later cuts those ties. The
 * constructor looks up each required view in `source` by id, checks its type and stores it in the
 * matching field of `target`. Only the back button also gets a click listener, which forwards
 * clicks to `target.onViewClicked`. `unbind` nulls every field it set, removes that listener and
 * clears `target`, so it may be called once only; a second call throws.
 */
package com.solvalor.newpiceditorrepo.ui.draw;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of activity_draw_image to the fragment's fields; Back goes to onViewClicked.
 */
public class DrawImageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`, which is how a second call is detected.
   */
  public DrawImageFragment target;

  /**
   * Kept so that `unbind` can remove the listeners it set.
   */
  public View[] clickViews;

  public DrawImageFragment_ViewBinding(final DrawImageFragment target, View source) {
    this.target = target;
    View view;
    // The back button is fetched as a plain view first because it is both a field and a click
    // target. The description string names the field and method in the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    // The cast fails with an error naming the field if the view isn't an `ImageButton`.
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    // Lookup and type check in one call; a missing view or wrong type fails at once with the
    // quoted field name.
    target.imvDraw = Utils.findRequiredViewAsType(source, R.id.imvDraw, "field 'imvDraw'", ImageView.class);
    target.imvEraser = Utils.findRequiredViewAsType(source, R.id.imvEraser, "field 'imvEraser'", ImageView.class);
    target.imvText = Utils.findRequiredViewAsType(source, R.id.imvText, "field 'imvText'", ImageView.class);
    target.imvShape = Utils.findRequiredViewAsType(source, R.id.imvShape, "field 'imvShape'", ImageView.class);
    target.tvDraw = Utils.findRequiredViewAsType(source, R.id.tvDraw, "field 'tvDraw'", TextView.class);
    target.tvEraser = Utils.findRequiredViewAsType(source, R.id.tvEraser, "field 'tvEraser'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    target.tvShape = Utils.findRequiredViewAsType(source, R.id.tvShape, "field 'tvShape'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.sbSize = Utils.findRequiredViewAsType(source, R.id.sbSize, "field 'sbSize'", SeekBar.class);
    target.tvAmountHardness = Utils.findRequiredViewAsType(source, R.id.tvAmountHardness, "field 'tvAmountHardness'", TextView.class);
    target.sbHardness = Utils.findRequiredViewAsType(source, R.id.sbHardness, "field 'sbHardness'", SeekBar.class);
    target.tvSbTitle = Utils.findRequiredViewAsType(source, R.id.tvSbTitle, "field 'tvSbTitle'", TextView.class);
    target.llSb = Utils.findRequiredViewAsType(source, R.id.llSb, "field 'llSb'", LinearLayout.class);
    target.tvSbTitleHardness = Utils.findRequiredViewAsType(source, R.id.tvSbTitleHardness, "field 'tvSbTitleHardness'", TextView.class);
    // The ids `ll_draw` and `ll_erase` differ from the field names `llDraw` and `llEraser`; the
    // messages use the field names.
    target.llDraw = Utils.findRequiredViewAsType(source, R.id.ll_draw, "field 'llDraw'", ConstraintLayout.class);
    target.llEraser = Utils.findRequiredViewAsType(source, R.id.ll_erase, "field 'llEraser'", ConstraintLayout.class);
    target.llText = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'llText'", ConstraintLayout.class);
    target.llShape = Utils.findRequiredViewAsType(source, R.id.ll_shape, "field 'llShape'", ConstraintLayout.class);
    target.rootImage = Utils.findRequiredViewAsType(source, R.id.rootImage, "field 'rootImage'", RelativeLayout.class);
    // The mask views are bound only as plain `View`s.
    target.maskUndo = Utils.findRequiredViewAsType(source, R.id.maskUndo, "field 'maskUndo'", View.class);
    target.maskRedo = Utils.findRequiredViewAsType(source, R.id.maskRedo, "field 'maskRedo'", View.class);
    target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btnUndo, "field 'btnUndo'", ImageButton.class);
    target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btnRedo, "field 'btnRedo'", ImageButton.class);
    target.btnPreview = Utils.findRequiredViewAsType(source, R.id.btnPreview, "field 'btnPreview'", ImageButton.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", ImageButton.class);
    target.circleSizePaint = Utils.findRequiredViewAsType(source, R.id.circleSizePaint, "field 'circleSizePaint'", CircleSizePaint.class);
    // The back button is looked up again here; it is the same view already stored in `btnBack`.
    clickViews = new View[]{
        source.findViewById(R.id.btnBack)};
    for (View clickView : clickViews) {
      // Debouncing lets a click through and drops further ones that arrive in quick succession.
      clickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          // Uses the constructor parameter, not the field, so this call doesn't depend on the
          // field that `unbind` clears.
          target.onViewClicked(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // A local copy, because the field is cleared before the views are released.
    DrawImageFragment target = this.target;
    // Guards against a second call, after which there is nothing left to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first means any later call hits the guard above.
    this.target = null;
    // Nulling each view releases the fragment's hold on the view tree.
    target.btnBack = null;
    target.imvDraw = null;
    target.imvEraser = null;
    target.imvText = null;
    target.imvShape = null;
    target.tvDraw = null;
    target.tvEraser = null;
    target.tvText = null;
    target.tvShape = null;
    target.tvAmount = null;
    target.sbSize = null;
    target.tvAmountHardness = null;
    target.sbHardness = null;
    target.tvSbTitle = null;
    target.llSb = null;
    target.tvSbTitleHardness = null;
    target.llDraw = null;
    target.llEraser = null;
    target.llText = null;
    target.llShape = null;
    target.rootImage = null;
    target.maskUndo = null;
    target.maskRedo = null;
    target.fml_edit_sponsored = null;
    target.btnUndo = null;
    target.btnRedo = null;
    target.btnPreview = null;
    target.btnDone = null;
    target.circleSizePaint = null;
    // Removing the listener stops the button from keeping the fragment reachable through the
    // listener's reference to it.
    for (View clickView : clickViews) {
      clickView.setOnClickListener(null);
    }
    // Dropped together with the listeners it tracked.
    clickViews = null;
  }
}
