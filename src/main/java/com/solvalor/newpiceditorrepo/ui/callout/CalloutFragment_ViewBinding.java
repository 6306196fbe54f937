/*
 * Binds CalloutFragment's annotated fields and its click handler to views in an inflated layout,
 * and undoes this on unbind. The constructor looks up each required id in source, stores the cast
 * view in the target, and sends both button clicks to onViewClicked through debouncing listeners.
 * It keeps the two button views so that unbind can remove their listeners after nulling the
 * target's fields.
 */
package com.solvalor.newpiceditorrepo.ui.callout;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;

import com.solvalor.newpiceditorrepo.custom.AutoResizeTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalloutFragment_ViewBinding implements Unbinder {
  public CalloutFragment target;

  /**
   * Kept only so unbind can remove the listener; the target's own buttonCancel field is cleared
   * separately.
   */
  public View cancelView;

  public View doneView;

  public CalloutFragment_ViewBinding(final CalloutFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.layout, "field 'rootView'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'");
    target.buttonCancel = Utils.castView(view, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
    cancelView = view;
    // A DebouncingOnClickListener ignores further clicks until the next frame after one is
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDone, "field 'buttonDone' and method 'onViewClicked'");
    target.buttonDone = Utils.castView(view, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rcvCallout = Utils.findRequiredViewAsType(source, R.id.rcvCallout, "field 'rcvCallout'", RecyclerView.class);
    target.resizeTextView = Utils.findRequiredViewAsType(source, R.id.resizeText, "field 'resizeTextView'", AutoResizeTextView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'inputText'", EditText.class);
  }

  @Override
  public void unbind() {
    CalloutFragment target = this.target;
    // Clearing target before anything else makes a second unbind throw IllegalStateException
    // instead of clearing views that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.buttonCancel = null;
    target.buttonDone = null;
    target.rcvCallout = null;
    target.resizeTextView = null;
    target.inputText = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
