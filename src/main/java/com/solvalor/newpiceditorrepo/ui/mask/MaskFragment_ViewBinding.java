/*
 * Connects MaskFragment to its inflated layout. The constructor stores each required view, cast to
 * its field type, in the fragment. It also gives seven buttons a debouncing listener that forwards
 * to onViewClicked. unbind clears the fields and the listeners and throws if it is called a second
 * time. Four of those buttons, btnHorizontal, btnLeft, btnRight and btnVertical, have no field and
 * reach the fragment only through their clicks.
 */
package com.solvalor.newpiceditorrepo.ui.mask;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of the fragment's layout to its fields and its buttons to onViewClicked.
 */
public class MaskFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  public MaskFragment target;
  /**
   * Holds the seven click views for unbind. Its length must match the ids array, because slot i
   * receives ids[i] and unbind visits every slot.
   */
  public View[] clickViews = new View[7];

  public MaskFragment_ViewBinding(final MaskFragment target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes this throw during binding.
    target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
    target.buttonDone = Utils.findRequiredViewAsType(source, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
    target.buttonEraser = Utils.findRequiredViewAsType(source, R.id.buttonEraser, "field 'buttonEraser'", ImageButton.class);
    target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    target.gradientRecyclerView = Utils.findRequiredViewAsType(source, R.id.gradientRecyclerView, "field 'gradientRecyclerView'", RecyclerView.class);
    target.hueView = Utils.findRequiredViewAsType(source, R.id.hueView, "field 'hueView'", LinearLayout.class);
    target.llGradient = Utils.findRequiredViewAsType(source, R.id.llGradient, "field 'llGradient'", LinearLayout.class);
    target.llOverlay = Utils.findRequiredViewAsType(source, R.id.llOverlay, "field 'llOverlay'", LinearLayout.class);
    target.llTexture = Utils.findRequiredViewAsType(source, R.id.llTexture, "field 'llTexture'", LinearLayout.class);
    target.opacityView = Utils.findRequiredViewAsType(source, R.id.opacityView, "field 'opacityView'", LinearLayout.class);
    target.overlayRecyclerView = Utils.findRequiredViewAsType(source, R.id.overlayRecyclerView, "field 'overlayRecyclerView'", RecyclerView.class);
    target.rcvMenu = Utils.findRequiredViewAsType(source, R.id.rcvMenu, "field 'rcvMenu'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.skTexture = Utils.findRequiredViewAsType(source, R.id.skTexture, "field 'skTexture'", SeekBar.class);
    target.skTransparent = Utils.findRequiredViewAsType(source, R.id.skTransparent, "field 'skTransparent'", SeekBar.class);
    target.skbHue = Utils.findRequiredViewAsType(source, R.id.skbHue, "field 'skbHue'", SeekBar.class);
    target.skbOpacity = Utils.findRequiredViewAsType(source, R.id.skbOpacity, "field 'skbOpacity'", SeekBar.class);
    target.supportFooter = Utils.findRequiredViewAsType(source, R.id.supportFooter, "field 'supportFooter'", LinearLayout.class);
    target.textureRecyclerView = Utils.findRequiredViewAsType(source, R.id.textureRecyclerView, "field 'textureRecyclerView'", RecyclerView.class);
    target.tvHueCount = Utils.findRequiredViewAsType(source, R.id.tvHueCount, "field 'tvHueCount'", TextView.class);
    target.tvOpacityCount = Utils.findRequiredViewAsType(source, R.id.tvOpacityCount, "field 'tvOpacityCount'", TextView.class);
    // buttonCancel, buttonDone and buttonEraser are looked up again here although they are already
    // bound as fields; both lookups return the same view.
    int[] ids = {R.id.btnHorizontal, R.id.btnLeft, R.id.btnRight, R.id.btnVertical, R.id.buttonCancel, R.id.buttonDone, R.id.buttonEraser};
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      // A click that arrives before the debouncer has re-armed after the last one is dropped, so a
      // fast double tap runs onViewClicked only once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onViewClicked(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // The local copy lets target be nulled first, so a second call sees the cleared state and
    // throws.
    MaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's hold on views of a destroyed layout.
    target.buttonCancel = null;
    target.buttonDone = null;
    target.buttonEraser = null;
    target.fml_edit_sponsored = null;
    target.gradientRecyclerView = null;
    target.hueView = null;
    target.llGradient = null;
    target.llOverlay = null;
    target.llTexture = null;
    target.opacityView = null;
    target.overlayRecyclerView = null;
    target.rcvMenu = null;
    target.rootView = null;
    target.skTexture = null;
    target.skTransparent = null;
    target.skbHue = null;
    target.skbOpacity = null;
    target.supportFooter = null;
    target.textureRecyclerView = null;
    target.tvHueCount = null;
    target.tvOpacityCount = null;
    // Detaching the listeners removes the views' references back to the fragment through the
    // anonymous listeners.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
  }
}
