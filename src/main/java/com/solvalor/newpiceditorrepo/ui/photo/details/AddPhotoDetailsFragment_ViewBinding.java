/*
 * Connects the add-photo-details layout to AddPhotoDetailsFragment in one pass, and unbind
 * reverses it. The constructor fills each view field of the fragment from the inflated source
 * view. It then hooks seventeen views to the fragment's onViewClicked through debouncing
 * listeners. The constructor and unbind share the target and clickViews fields. Construction has
 * to follow inflation of a layout holding every id used here, and unbind may run only once per
 * binding. After unbind, the fragment's view fields read null.
 */
package com.solvalor.newpiceditorrepo.ui.photo.details;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.TextStickerFrameLayout;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of fragment_add_photo_details to the fragment's fields and routes the clicks of
 * the footer, the add menu and the header to onViewClicked.
 */
public class AddPhotoDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills. Unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  public AddPhotoDetailsFragment target;

  /**
   * Views that get a click listener in the constructor, kept so unbind can remove exactly those
   * listeners.
   */
  public View[] clickViews;

  public AddPhotoDetailsFragment_ViewBinding(final AddPhotoDetailsFragment target, View source) {
    this.target = target;
    View view;
    // Each required lookup throws with the quoted field name when the layout lacks the id. A
    // layout edit that drops or renames one of these ids therefore fails at bind time, not later
    // as a null field.
    target.applyHeader = Utils.findRequiredViewAsType(source, R.id.applyHeader, "field 'applyHeader'", LinearLayout.class);
    // A view that also takes clicks is looked up once with findRequiredView and then cast.
    // castView fails if the view is not of the given class, for example if btnAddDetails stopped
    // being a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.btnAddDetails, "field 'btnAddDetails' and method 'onViewClicked'");
    target.btnAddDetails = Utils.castView(view, R.id.btnAddDetails, "field 'btnAddDetails'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAddPhoto, "field 'btnAddPhoto' and method 'onViewClicked'");
    target.btnAddPhoto = Utils.castView(view, R.id.btnAddPhoto, "field 'btnAddPhoto'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnAdjust, "field 'btnAdjust' and method 'onViewClicked'");
    target.btnAdjust = Utils.castView(view, R.id.btnAdjust, "field 'btnAdjust'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnBorder, "field 'btnBorder' and method 'onViewClicked'");
    target.btnBorder = Utils.castView(view, R.id.btnBorder, "field 'btnBorder'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnCallout, "field 'btnCallout' and method 'onViewClicked'");
    target.btnCallout = Utils.castView(view, R.id.btnCallout, "field 'btnCallout'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", RelativeLayout.class);
    // btnDuplicate, btnMoveDown, btnMoveUp, buttonRedo and buttonUndo are bound as fields only. No
    // listener in this binding sends their clicks to onViewClicked.
    target.btnDuplicate = Utils.findRequiredViewAsType(source, R.id.btnDuplicate, "field 'btnDuplicate'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnEffect, "field 'btnEffect' and method 'onViewClicked'");
    target.btnEffect = Utils.castView(view, R.id.btnEffect, "field 'btnEffect'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnFreeCrop, "field 'btnFreeCrop' and method 'onViewClicked'");
    target.btnFreeCrop = Utils.castView(view, R.id.btnFreeCrop, "field 'btnFreeCrop'", Button.class);
    target.btnMoveDown = Utils.findRequiredViewAsType(source, R.id.btnMoveDown, "field 'btnMoveDown'", Button.class);
    target.btnMoveUp = Utils.findRequiredViewAsType(source, R.id.btnMoveUp, "field 'btnMoveUp'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnOpacity, "field 'btnOpacity' and method 'onViewClicked'");
    target.btnOpacity = Utils.castView(view, R.id.btnOpacity, "field 'btnOpacity'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnReplace, "field 'btnReplace' and method 'onViewClicked'");
    target.btnReplace = Utils.castView(view, R.id.btnReplace, "field 'btnReplace'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnRotate, "field 'btnRotate' and method 'onViewClicked'");
    target.btnRotate = Utils.castView(view, R.id.btnRotate, "field 'btnRotate'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnSticker, "field 'btnSticker' and method 'onViewClicked'");
    target.btnSticker = Utils.castView(view, R.id.btnSticker, "field 'btnSticker'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnText, "field 'btnText' and method 'onViewClicked'");
    target.btnText = Utils.castView(view, R.id.btnText, "field 'btnText'", Button.class);
    view = Utils.findRequiredView(source, R.id.buttonAdd, "field 'buttonAdd' and method 'onViewClicked'");
    target.buttonAdd = Utils.castView(view, R.id.buttonAdd, "field 'buttonAdd'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'");
    target.buttonCancel = Utils.castView(view, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.buttonDemo, "field 'buttonDemo' and method 'onViewClicked'");
    target.buttonDemo = Utils.castView(view, R.id.buttonDemo, "field 'buttonDemo'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.buttonDone, "field 'buttonDone' and method 'onViewClicked'");
    target.buttonDone = Utils.castView(view, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
    target.buttonRedo = Utils.findRequiredViewAsType(source, R.id.buttonRedo, "field 'buttonRedo'", ImageButton.class);
    target.buttonUndo = Utils.findRequiredViewAsType(source, R.id.buttonUndo, "field 'buttonUndo'", ImageButton.class);
    target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    target.hideView = Utils.findRequiredViewAsType(source, R.id.hideView, "field 'hideView'", View.class);
    target.layoutAddMenu = Utils.findRequiredViewAsType(source, R.id.layoutAddMenu, "field 'layoutAddMenu'", LinearLayout.class);
    target.layoutHeaderSupport = Utils.findRequiredViewAsType(source, R.id.layoutHeaderSupport, "field 'layoutHeaderSupport'", LinearLayout.class);
    target.mainEditorView = Utils.findRequiredViewAsType(source, R.id.mainEditorView, "field 'mainEditorView'", RelativeLayout.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", RelativeLayout.class);
    target.skbOpacity = Utils.findRequiredViewAsType(source, R.id.skbOpacity, "field 'skbOpacity'", SeekBar.class);
    target.supportFooter = Utils.findRequiredViewAsType(source, R.id.supportFooter, "field 'supportFooter'", LinearLayout.class);
    target.textAndStickerViewContainer = Utils.findRequiredViewAsType(source, R.id.textAndStickerViewContainer, "field 'textAndStickerViewContainer'", TextStickerFrameLayout.class);
    target.tvOpacity = Utils.findRequiredViewAsType(source, R.id.tvOpacity, "field 'tvOpacity'", TextView.class);
    target.tvOpacityCount = Utils.findRequiredViewAsType(source, R.id.tvOpacityCount, "field 'tvOpacityCount'", TextView.class);
    target.viewOpacity = Utils.findRequiredViewAsType(source, R.id.viewOpacity, "field 'viewOpacity'", LinearLayout.class);
    // The click targets are looked up again with plain findViewById rather than taken from the
    // fields. Array order only sets the order in which listeners are attached and later removed.
    // Every entry goes to the same onViewClicked with the clicked view as argument.
    clickViews = new View[]{
        source.findViewById(R.id.btnAddDetails),
        source.findViewById(R.id.btnAddPhoto),
        source.findViewById(R.id.buttonAdd),
        source.findViewById(R.id.btnClose),
        source.findViewById(R.id.btnText),
        source.findViewById(R.id.btnSticker),
        source.findViewById(R.id.btnReplace),
        source.findViewById(R.id.btnOpacity),
        source.findViewById(R.id.btnFreeCrop),
        source.findViewById(R.id.btnRotate),
        source.findViewById(R.id.btnBorder),
        source.findViewById(R.id.btnAdjust),
        source.findViewById(R.id.btnEffect),
        source.findViewById(R.id.btnCallout),
        source.findViewById(R.id.buttonCancel),
        source.findViewById(R.id.buttonDone),
        source.findViewById(R.id.buttonDemo)};
    for (View clickView : clickViews) {
      // Each view gets its own debouncing listener. A second click that arrives before the
      // listener re-enables is ignored, so a fast double tap on Done runs onViewClicked once.
      clickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          // The handler receives the clicked view itself, so the fragment has to tell the
          // seventeen buttons apart from that argument.
          target.onViewClicked(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Copied to a local first so the field nulling below still reaches the fragment after
    // this.target is reset.
    AddPhotoDetailsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first stops the binding from referring to the fragment, even if the binding
    // object lives on.
    this.target = null;
    target.applyHeader = null;
    target.btnAddDetails = null;
    target.btnAddPhoto = null;
    target.btnAdjust = null;
    target.btnBorder = null;
    target.btnCallout = null;
    target.btnClose = null;
    target.btnDuplicate = null;
    target.btnEffect = null;
    target.btnFreeCrop = null;
    target.btnMoveDown = null;
    target.btnMoveUp = null;
    target.btnOpacity = null;
    target.btnReplace = null;
    target.btnRotate = null;
    target.btnSticker = null;
    target.btnText = null;
    target.buttonAdd = null;
    target.buttonCancel = null;
    target.buttonDemo = null;
    target.buttonDone = null;
    target.buttonRedo = null;
    target.buttonUndo = null;
    target.fml_edit_sponsored = null;
    target.hideView = null;
    target.layoutAddMenu = null;
    target.layoutHeaderSupport = null;
    target.mainEditorView = null;
    target.menu = null;
    target.skbOpacity = null;
    target.supportFooter = null;
    target.textAndStickerViewContainer = null;
    target.tvOpacity = null;
    target.tvOpacityCount = null;
    target.viewOpacity = null;
    // Removing the listeners drops the anonymous classes that capture target. Views that outlive
    // the fragment can then no longer keep it reachable or call onViewClicked on it.
    for (View clickView : clickViews) {
      clickView.setOnClickListener(null);
    }
    // Releases the binding's own references to the seventeen views.
    clickViews = null;
  }
}
