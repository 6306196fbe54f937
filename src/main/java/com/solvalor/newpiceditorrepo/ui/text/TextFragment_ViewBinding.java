/*
 * Connects the text editor's layout to TextFragment. The constructor fills fifteen view fields
 * from the inflated source. It then routes clicks from seven views through debouncing listeners to
 * onViewClicked. unbind clears the fragment reference, nulls those fields and detaches the
 * listeners. It may run only once per binding.
 */
package com.solvalor.newpiceditorrepo.ui.text;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of fragment_text to the fragment's fields; the clickable ones go to onViewClicked.
 */
public class TextFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null marks the binding as already cleared.
   */
  public TextFragment target;

  /**
   * The seven click targets, kept so unbind can detach their listeners.
   */
  public View[] clickViews;

  public TextFragment_ViewBinding(final TextFragment target, View source) {
    this.target = target;
    // A missing id, or a view of another class than the field expects, fails here with the quoted
    // field name.
    target.btnDuplicate = Utils.findRequiredViewAsType(source, R.id.btnDuplicate, "field 'btnDuplicate'", Button.class);
    target.btnExtends = Utils.findRequiredViewAsType(source, R.id.btnExtends, "field 'btnExtends'", ImageButton.class);
    target.btnMoveDown = Utils.findRequiredViewAsType(source, R.id.btnMoveDown, "field 'btnMoveDown'", Button.class);
    target.btnMoveUp = Utils.findRequiredViewAsType(source, R.id.btnMoveUp, "field 'btnMoveUp'", Button.class);
    target.btnNewText = Utils.findRequiredViewAsType(source, R.id.btnNewText, "field 'btnNewText'", ImageButton.class);
    target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
    target.buttonDone = Utils.findRequiredViewAsType(source, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", LinearLayout.class);
    target.layoutHeaderSupport = Utils.findRequiredViewAsType(source, R.id.layoutHeaderSupport, "field 'layoutHeaderSupport'", LinearLayout.class);
    // llMenuBottom is declared as a HorizontalScrollView, and the layout's widget type must stay
    // in step with it.
    target.llMenuBottom = Utils.findRequiredViewAsType(source, R.id.llMenuBottom, "field 'llMenuBottom'", HorizontalScrollView.class);
    target.mainEditorView = Utils.findRequiredViewAsType(source, R.id.mainEditorView, "field 'mainEditorView'", RelativeLayout.class);
    target.textSupportContainer = Utils.findRequiredViewAsType(source, R.id.textSupportContainer, "field 'textSupportContainer'", RelativeLayout.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", View.class);
    target.textMenu = Utils.findRequiredViewAsType(source, R.id.textMenu, "field 'textMenu'", LinearLayout.class);
    target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    // btnEraser is only a click target with no field, and btnNewText is a field with no listener
    // here. These lookups are required too, so removing btnEraser from the layout makes binding
    // fail.
    clickViews = new View[] {Utils.findRequiredView(source, R.id.btnDuplicate, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.btnMoveDown, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.btnMoveUp, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.btnEraser, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.btnExtends, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.buttonCancel, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.buttonDone, "method 'onViewClicked'")};
    for (View clickView : clickViews) {
      clickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          // Every entry shares this handler, so the fragment tells the seven buttons apart by the
          // clicked view.
          target.onViewClicked(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind() {
    TextFragment target = this.target;
    // A second unbind throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.btnDuplicate = null;
    target.btnExtends = null;
    target.btnMoveDown = null;
    target.btnMoveUp = null;
    target.btnNewText = null;
    target.buttonCancel = null;
    target.buttonDone = null;
    target.headerView = null;
    target.layoutHeaderSupport = null;
    target.llMenuBottom = null;
    target.mainEditorView = null;
    target.textSupportContainer = null;
    target.mask = null;
    target.textMenu = null;
    target.fml_edit_sponsored = null;
    // Detaching the listeners drops the captured fragment reference from views that may outlive
    // it.
    for (View clickView : clickViews) {
      clickView.setOnClickListener(null);
    }
  }
}
