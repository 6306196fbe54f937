/*
 * Binds the seek bars, labels, layouts, picker button and colour list of fragment_border_bitmap
 * into a BorderBitmapFragment, and sends clicks on btnCancelCrop1 and btnNext to its
 * onViewClicked. The two buttons have no fields on the fragment, so only this class holds them,
 * which lets unbind remove their listeners. unbind clears the fragment's fields, and a second call
 * throws because target is null by then.
 */
package com.solvalor.newpiceditorrepo.ui.borderobject;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BorderBitmapFragment_ViewBinding implements Unbinder {
  public BorderBitmapFragment target;

  public View cancelView;
  public View nextView;

  public BorderBitmapFragment_ViewBinding(final BorderBitmapFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all ten views.
    target.seekBarHardness = Utils.findRequiredViewAsType(source, R.id.seekBarHardness, "field 'seekBarHardness'", SeekBar.class);
    target.seekBarHardness1 = Utils.findRequiredViewAsType(source, R.id.seekBarHardness1, "field 'seekBarHardness1'", SeekBar.class);
    target.seekBarHardness2 = Utils.findRequiredViewAsType(source, R.id.seekBarHardness2, "field 'seekBarHardness2'", SeekBar.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", RelativeLayout.class);
    target.rootImage = Utils.findRequiredViewAsType(source, R.id.rootImage, "field 'rootImage'", RelativeLayout.class);
    target.textHardness = Utils.findRequiredViewAsType(source, R.id.textHardness, "field 'textHardness'", TextView.class);
    target.textHardness1 = Utils.findRequiredViewAsType(source, R.id.textHardness1, "field 'textHardness1'", TextView.class);
    target.textHardness2 = Utils.findRequiredViewAsType(source, R.id.textHardness2, "field 'textHardness2'", TextView.class);
    target.btnPickerColor = Utils.findRequiredViewAsType(source, R.id.btnPickerColor, "field 'btnPickerColor'", ImageButton.class);
    target.reColor = Utils.findRequiredViewAsType(source, R.id.reColor, "field 'reColor'", RecyclerView.class);
    View view;
    // The description names only the method, because btnCancelCrop1 has no field on the fragment.
    view = Utils.findRequiredView(source, R.id.btnCancelCrop1, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
    nextView = view;
    // Debounced like the cancel button; both buttons go to the same onViewClicked, which switches
    // on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BorderBitmapFragment target = this.target;
    // Guards against a second unbind, after which target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBarHardness = null;
    target.seekBarHardness1 = null;
    target.seekBarHardness2 = null;
    target.llBottom = null;
    target.rootImage = null;
    target.textHardness = null;
    target.textHardness1 = null;
    target.textHardness2 = null;
    target.btnPickerColor = null;
    target.reColor = null;

    // Removing the listeners through the saved views drops the anonymous listeners, which hold the
    // fragment as a captured variable.
    cancelView.setOnClickListener(null);
    cancelView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
