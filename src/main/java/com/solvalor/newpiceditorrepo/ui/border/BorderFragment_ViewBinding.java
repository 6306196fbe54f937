/*
 * Binds the views of fragment_border into a BorderFragment's public fields and routes clicks on
 * the cancel, apply, outside and inside buttons to its onViewClicked. The constructor looks up
 * every view in the given source view and fails if a required one is missing or has the wrong
 * type. unbind clears those fields and removes the four click listeners. It can run only once,
 * because it nulls target and a second call then throws.
 */
package com.solvalor.newpiceditorrepo.ui.border;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BorderFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a second unbind is detected.
   */
  public BorderFragment target;

  /**
   * The four clickable views are kept here so that unbind can still remove their listeners after
   * the fragment's fields have been cleared.
   */
  public View cancelView;
  public View applyView;
  public View outsideView;
  public View insideView;

  public BorderFragment_ViewBinding(final BorderFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if R.id.layout is absent or is not a LinearLayout; the
    // description string goes into that error message.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.layout, "field 'rootView'", LinearLayout.class);
    View view;
    // The view is looked up once, then cast for the field and reused for the listener, so both
    // refer to the same object.
    view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'");
    target.buttonCancel = Utils.castView(view, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
    cancelView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, then forwards the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonApply, "field 'buttonApply' and method 'onViewClicked'");
    target.buttonApply = Utils.castView(view, R.id.buttonApply, "field 'buttonApply'", ImageButton.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.skbOuter = Utils.findRequiredViewAsType(source, R.id.skbOuter, "field 'skbOuter'", SeekBar.class);
    target.tvOuterCount = Utils.findRequiredViewAsType(source, R.id.tvOuterCount, "field 'tvOuterCount'", TextView.class);
    target.btnOuterPick = Utils.findRequiredViewAsType(source, R.id.btnOuterPick, "field 'btnOuterPick'", Button.class);
    target.skbInner = Utils.findRequiredViewAsType(source, R.id.skbInner, "field 'skbInner'", SeekBar.class);
    target.tvInnerCount = Utils.findRequiredViewAsType(source, R.id.tvInnerCount, "field 'tvInnerCount'", TextView.class);
    target.btnInnerPick = Utils.findRequiredViewAsType(source, R.id.btnInnerPick, "field 'btnInnerPick'", Button.class);
    target.skbRadius = Utils.findRequiredViewAsType(source, R.id.skbRadius, "field 'skbRadius'", SeekBar.class);
    target.tvRadiusCount = Utils.findRequiredViewAsType(source, R.id.tvRadiusCount, "field 'tvRadiusCount'", TextView.class);
    target.supportFooter = Utils.findRequiredViewAsType(source, R.id.supportFooter, "field 'supportFooter'", LinearLayout.class);
    // buttonOutside and buttonInside also get onViewClicked listeners here, but onViewClicked has
    // no case for them. BorderFragment.setupListeners calls setOnClickListener on the same views,
    // which replaces these listeners if it runs afterwards.
    view = Utils.findRequiredView(source, R.id.buttonOutside, "field 'buttonOutside' and method 'onViewClicked'");
    target.buttonOutside = Utils.castView(view, R.id.buttonOutside, "field 'buttonOutside'", LinearLayout.class);
    outsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonInside, "field 'buttonInside' and method 'onViewClicked'");
    target.buttonInside = Utils.castView(view, R.id.buttonInside, "field 'buttonInside'", LinearLayout.class);
    insideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvOuter = Utils.findRequiredViewAsType(source, R.id.tvOuter, "field 'tvOuter'", TextView.class);
    target.tvInner = Utils.findRequiredViewAsType(source, R.id.tvInner, "field 'tvInner'", TextView.class);
    target.tvRadius = Utils.findRequiredViewAsType(source, R.id.tvRadius, "field 'tvRadius'", TextView.class);
    target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BorderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its view references; any later use of these
    // fields throws NullPointerException.
    target.rootView = null;
    target.buttonCancel = null;
    target.buttonApply = null;
    target.skbOuter = null;
    target.tvOuterCount = null;
    target.btnOuterPick = null;
    target.skbInner = null;
    target.tvInnerCount = null;
    target.btnInnerPick = null;
    target.skbRadius = null;
    target.tvRadiusCount = null;
    target.buttonOutside = null;
    target.buttonInside = null;
    target.tvRadius = null;
    target.supportFooter = null;
    target.tvOuter = null;
    target.tvInner = null;
    target.fml_edit_sponsored = null;

    // Listeners are removed through the saved views, because the fragment fields are already null.
    // Each anonymous listener captures the fragment as target, so it would otherwise keep calling
    // onViewClicked on it.
    cancelView.setOnClickListener(null);
    cancelView = null;
    applyView.setOnClickListener(null);
    applyView = null;
    outsideView.setOnClickListener(null);
    outsideView = null;
    insideView.setOnClickListener(null);
    insideView = null;
  }
}
