/*
 * Fills the fragment's view fields from the inflated layout and attaches one click handler to a
 * fixed set of buttons, then clears all of it on unbind. Every lookup is a required one:
 * ButterKnife's Utils throws with the quoted description if an id is missing or the view has the
 * wrong type. A field named together with 'onViewClicked' is fetched as a plain View first and
 * then cast, and the same views are gathered into clickViews. unbind undoes the constructor: it
 * nulls each field, removes each listener and makes the binding unusable.
 */
package com.solvalor.newpiceditorrepo.ui.callout.details;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of fragment_frame_details to the fragment's fields and routes the clicks of the
 * header, the option footer and the add menu to onViewClicked.
 */
public class CalloutDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  public CalloutDetailsFragment target;

  /**
   * Every view that got the shared click handler, kept so unbind can remove those handlers again.
   */
  public View[] clickViews;

  /**
   * Must be given the fragment and its inflated root view; a missing id or wrong view class fails
   * here, before any field is left half bound.
   */
  public CalloutDetailsFragment_ViewBinding(final CalloutDetailsFragment target, View source) {
    this.target = target;
    View view;
    // Plain fields use findRequiredViewAsType, which looks the view up and checks its class in one
    // call.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.containerGrid = Utils.findRequiredViewAsType(source, R.id.containerGrid, "field 'containerGrid'", RelativeLayout.class);
    // Click targets are looked up as a plain View and then cast separately. The description names
    // both the field and the handler method, so an error message says which one is affected.
    view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", RelativeLayout.class);
    target.applyHeader = Utils.findRequiredViewAsType(source, R.id.applyHeader, "field 'applyHeader'", LinearLayout.class);
    target.layoutHeaderSupport = Utils.findRequiredViewAsType(source, R.id.layoutHeaderSupport, "field 'layoutHeaderSupport'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", RelativeLayout.class);
    target.supportFooter = Utils.findRequiredViewAsType(source, R.id.supportFooter, "field 'supportFooter'", RelativeLayout.class);
    // The header's image buttons are bound one by one, each with a click handler.
    view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'");
    target.buttonCancel = Utils.castView(view, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.buttonDone, "field 'buttonDone' and method 'onViewClicked'");
    target.buttonDone = Utils.castView(view, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.buttonDemo, "field 'buttonDemo' and method 'onViewClicked'");
    target.buttonDemo = Utils.castView(view, R.id.buttonDemo, "field 'buttonDemo'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.buttonUndo, "field 'buttonUndo' and method 'onViewClicked'");
    target.buttonUndo = Utils.castView(view, R.id.buttonUndo, "field 'buttonUndo'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.buttonRedo, "field 'buttonRedo' and method 'onViewClicked'");
    target.buttonRedo = Utils.castView(view, R.id.buttonRedo, "field 'buttonRedo'", ImageButton.class);
    // Only bound as a FrameLayout here; nothing in this binding uses it further.
    target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    // The mask views are bound as plain Views, without a click handler.
    target.maskUndo = Utils.findRequiredViewAsType(source, R.id.maskUndo, "field 'maskUndo'", View.class);
    target.maskRedo = Utils.findRequiredViewAsType(source, R.id.maskRedo, "field 'maskRedo'", View.class);
    target.maskMove = Utils.findRequiredViewAsType(source, R.id.maskMove, "field 'maskMove'", View.class);
    target.maskOption = Utils.findRequiredViewAsType(source, R.id.maskOption, "field 'maskOption'", View.class);
    // The two RecyclerViews, reFont and reColor, are bound only; their adapters are not set up
    // here.
    target.reFont = Utils.findRequiredViewAsType(source, R.id.reFont, "field 'reFont'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnFill, "field 'btnFill' and method 'onViewClicked'");
    target.btnFill = Utils.castView(view, R.id.btnFill, "field 'btnFill'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnFont, "field 'btnFont' and method 'onViewClicked'");
    target.btnFont = Utils.castView(view, R.id.btnFont, "field 'btnFont'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnOpacity, "field 'btnOpacity' and method 'onViewClicked'");
    target.btnOpacity = Utils.castView(view, R.id.btnOpacity, "field 'btnOpacity'", Button.class);
    // The opacity row (container, seek bar and count label) is bound without listeners; the seek
    // bar gets no change listener here.
    target.llSeekbar = Utils.findRequiredViewAsType(source, R.id.llSeekbar, "field 'llSeekbar'", LinearLayout.class);
    target.skbOpacityCallout = Utils.findRequiredViewAsType(source, R.id.skbOpacityCallout, "field 'skbOpacityCallout'", SeekBar.class);
    target.tvOpacityCount = Utils.findRequiredViewAsType(source, R.id.tvOpacityCount, "field 'tvOpacityCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCallout, "field 'btnCallout' and method 'onViewClicked'");
    target.btnCallout = Utils.castView(view, R.id.btnCallout, "field 'btnCallout'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnText, "field 'btnText' and method 'onViewClicked'");
    target.btnText = Utils.castView(view, R.id.btnText, "field 'btnText'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnSticker, "field 'btnSticker' and method 'onViewClicked'");
    target.btnSticker = Utils.castView(view, R.id.btnSticker, "field 'btnSticker'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnAddPhoto, "field 'btnAddPhoto' and method 'onViewClicked'");
    target.btnAddPhoto = Utils.castView(view, R.id.btnAddPhoto, "field 'btnAddPhoto'", Button.class);
    // Containers for the add menu and the fill and font panels, bound without handlers.
    target.layoutAddMenu = Utils.findRequiredViewAsType(source, R.id.layoutAddMenu, "field 'layoutAddMenu'", LinearLayout.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", RelativeLayout.class);
    target.llFill = Utils.findRequiredViewAsType(source, R.id.llFill, "field 'llFill'", LinearLayout.class);
    target.llFont = Utils.findRequiredViewAsType(source, R.id.llFont, "field 'llFont'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnDuplicate, "field 'btnDuplicate' and method 'onViewClicked'");
    target.btnDuplicate = Utils.castView(view, R.id.btnDuplicate, "field 'btnDuplicate'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnMoveUp, "field 'btnMoveUp' and method 'onViewClicked'");
    target.btnMoveUp = Utils.castView(view, R.id.btnMoveUp, "field 'btnMoveUp'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnMoveDown, "field 'btnMoveDown' and method 'onViewClicked'");
    target.btnMoveDown = Utils.castView(view, R.id.btnMoveDown, "field 'btnMoveDown'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnTextColor, "field 'btnTextColor' and method 'onViewClicked'");
    target.btnTextColor = Utils.castView(view, R.id.btnTextColor, "field 'btnTextColor'", Button.class);
    target.reColor = Utils.findRequiredViewAsType(source, R.id.reColor, "field 'reColor'", RecyclerView.class);
    // Bound without a click handler; it is not part of clickViews.
    target.btnPickerColor = Utils.findRequiredViewAsType(source, R.id.btnPickerColor, "field 'btnPickerColor'", ImageButton.class);
    // The same eighteen views that were fetched above with 'onViewClicked', looked up again in a
    // different order. The order does not matter, because all of them get the same handler.
    clickViews = new View[]{
        source.findViewById(R.id.buttonCancel),
        source.findViewById(R.id.btnOpacity),
        source.findViewById(R.id.btnFont),
        source.findViewById(R.id.btnTextColor),
        source.findViewById(R.id.btnFill),
        source.findViewById(R.id.btnAdd),
        source.findViewById(R.id.btnClose),
        source.findViewById(R.id.btnText),
        source.findViewById(R.id.buttonDone),
        source.findViewById(R.id.btnDuplicate),
        source.findViewById(R.id.buttonDemo),
        source.findViewById(R.id.buttonUndo),
        source.findViewById(R.id.buttonRedo),
        source.findViewById(R.id.btnMoveUp),
        source.findViewById(R.id.btnMoveDown),
        source.findViewById(R.id.btnCallout),
        source.findViewById(R.id.btnSticker),
        source.findViewById(R.id.btnAddPhoto)};
    for (View clickView : clickViews) {
      // ButterKnife's DebouncingOnClickListener passes a click on to doClick but drops repeat
      // clicks that come too quickly, so one double tap gives one call.
      clickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          // Passes the clicked view itself to the fragment's single onViewClicked.
          target.onViewClicked(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Copied to a local variable so the field can be cleared before the target's fields are reset.
    CalloutDetailsFragment target = this.target;
    // A second call finds the field null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Dropping these references keeps the fragment from holding views that are no longer on screen
    // once it is unbound.
    target.layout = null;
    target.containerGrid = null;
    target.btnAdd = null;
    target.applyHeader = null;
    target.layoutHeaderSupport = null;
    target.btnClose = null;
    target.supportFooter = null;
    target.buttonCancel = null;
    target.buttonDone = null;
    target.buttonDemo = null;
    target.buttonUndo = null;
    target.buttonRedo = null;
    target.fml_edit_sponsored = null;
    target.maskUndo = null;
    target.maskRedo = null;
    target.maskMove = null;
    target.maskOption = null;
    target.reFont = null;
    target.btnFill = null;
    target.btnFont = null;
    target.btnOpacity = null;
    target.llSeekbar = null;
    target.skbOpacityCallout = null;
    target.tvOpacityCount = null;
    target.btnCallout = null;
    target.btnText = null;
    target.btnSticker = null;
    target.btnAddPhoto = null;
    target.layoutAddMenu = null;
    target.menu = null;
    target.llFill = null;
    target.llFont = null;
    target.btnDuplicate = null;
    target.btnMoveUp = null;
    target.btnMoveDown = null;
    target.btnTextColor = null;
    target.reColor = null;
    target.btnPickerColor = null;
    // Removing the handlers stops the views from keeping the fragment alive through the anonymous
    // listener, which refers to target.
    for (View clickView : clickViews) {
      clickView.setOnClickListener(null);
    }
    // The array is also released; after this the binding holds no views.
    clickViews = null;
  }
}
