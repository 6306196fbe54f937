package com.solvalor.newpiceditorrepo.ui.callout;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;

import com.solvalor.newpiceditorrepo.custom.AutoResizeTextView;

import e.c.b_2;
import e.c.c_2;

/**
 * One binding per inflated view. unbind may run only once.
 */
public class CalloutFragment_ViewBinding implements Unbinder {
  public CalloutFragment target;

  public View cancelView;

  public View doneView;

  public CalloutFragment_ViewBinding(final CalloutFragment target, View source) {
    this.target = target;

    target.rootView = c_2.c(source, R.id.layout, "field 'rootView'", LinearLayout.class);
    View view;
    view = c_2.b(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'");
    target.buttonCancel = c_2.a(view, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
    // Kept so unbind can detach the click listener.
    cancelView = view;
    // Both buttons route to onViewClicked, which switches on the view id.
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = c_2.b(source, R.id.buttonDone, "field 'buttonDone' and method 'onViewClicked'");
    target.buttonDone = c_2.a(view, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
    doneView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rcvCallout = c_2.c(source, R.id.rcvCallout, "field 'rcvCallout'", RecyclerView.class);
    target.resizeTextView = c_2.c(source, R.id.resizeText, "field 'resizeTextView'", AutoResizeTextView.class);
    target.inputText = c_2.c(source, R.id.inputText, "field 'inputText'", EditText.class);
  }

  @Override
  public void unbind() {
    CalloutFragment target = this.target;
    // A second unbind throws IllegalStateException instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvCallout = null;
    target.resizeTextView = null;
    target.inputText = null;

    // Detaching the listeners drops the views' references back to the fragment.
    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
