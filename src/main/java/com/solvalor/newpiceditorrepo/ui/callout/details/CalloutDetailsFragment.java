/*
 * Lets the user place, style, restack and duplicate callout bubbles over a base picture, then
 * flatten them into one bitmap. initViews loads the fonts and colours, draws baseBitmap through a
 * CalloutCanvasView overlay, and adds a first callout from the fragment arguments. Each
 * CalloutView keeps a hidden AutoResizeTextView in containerGrid, and selectedCallout is the one
 * that the colour, font, opacity and duplicate actions act on. The undoBitmaps and redoBitmaps
 * lists share one history whose newest undo entry becomes baseBitmap. Done maps every callout from
 * screen coordinates into bitmap pixels and hands the result to EditActivity.
 */
package com.solvalor.newpiceditorrepo.ui.callout.details;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.custom.AutoResizeTextView;
import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.EditorUtils;

import pic.editor.core.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import app.model.Token;
import app.editor.core.ui.callout.details.CalloutChangeListener;
import app.editor.core.ui.callout.details.FontSelectionListener;
import app.editor.core.ui.callout.details.OpacityChangeListener;
import app.blur.editor.CalloutView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CalloutDetailsFragment extends BaseFragment<Object, Object> implements ActivityCallback {

  @BindView(R.id.layout)
  public RelativeLayout layout;

  @BindView(R.id.containerGrid)
  public RelativeLayout containerGrid;
  @BindView(R.id.btnAdd)
  public RelativeLayout btnAdd;
  @BindView(R.id.applyHeader)
  public LinearLayout applyHeader;

  @BindView(R.id.layoutHeaderSupport)
  public LinearLayout layoutHeaderSupport;

  @BindView(R.id.btnClose)
  public RelativeLayout btnClose;

  @BindView(R.id.supportFooter)
  public RelativeLayout supportFooter;

  @BindView(R.id.buttonCancel)
  public ImageButton buttonCancel;

  @BindView(R.id.buttonDone)
  public ImageButton buttonDone;

  @BindView(R.id.buttonDemo)
  public ImageButton buttonDemo;

  @BindView(R.id.buttonUndo)
  public ImageButton buttonUndo;

  @BindView(R.id.buttonRedo)
  public ImageButton buttonRedo;

  @BindView(R.id.fml_edit_sponsored)
  public FrameLayout fml_edit_sponsored;

  @BindView(R.id.maskUndo)
  public View maskUndo;

  @BindView(R.id.maskRedo)
  public View maskRedo;

  @BindView(R.id.maskMove)
  public View maskMove;

  @BindView(R.id.maskOption)
  public View maskOption;

  @BindView(R.id.reFont)
  public RecyclerView reFont;

  @BindView(R.id.btnFill)
  public Button btnFill;

  @BindView(R.id.btnFont)
  public Button btnFont;

  @BindView(R.id.btnOpacity)
  public Button btnOpacity;

  @BindView(R.id.llSeekbar)
  public LinearLayout llSeekbar;

  @BindView(R.id.skbOpacityCallout)
  public SeekBar skbOpacityCallout;

  @BindView(R.id.tvOpacityCount)
  public TextView tvOpacityCount;

  @BindView(R.id.btnCallout)
  public Button btnCallout;

  @BindView(R.id.btnText)
  public Button btnText;

  @BindView(R.id.btnSticker)
  public Button btnSticker;

  @BindView(R.id.btnAddPhoto)
  public Button btnAddPhoto;

  @BindView(R.id.layoutAddMenu)
  public LinearLayout layoutAddMenu;

  @BindView(R.id.menu)
  public RelativeLayout menu;

  @BindView(R.id.llFill)
  public LinearLayout llFill;

  @BindView(R.id.llFont)
  public LinearLayout llFont;

  @BindView(R.id.btnDuplicate)
  public Button btnDuplicate;

  @BindView(R.id.btnMoveUp)
  public Button btnMoveUp;

  @BindView(R.id.btnMoveDown)
  public Button btnMoveDown;

  @BindView(R.id.btnTextColor)
  public Button btnTextColor;

  @BindView(R.id.reColor)
  public RecyclerView reColor;
  @BindView(R.id.btnPickerColor)
  public ImageButton btnPickerColor;
  /**
   * Colour list adapter; item clicks go to applyColorItem, which also moves its selection mark.
   */
  public ColorAdapter colorAdapter;
  public FontAdapter fontAdapter;
  public FontAdapter.FontSelectListener fontSelectListener;
  public CalloutView.CalloutListener calloutListener;

  // Base view
  public CalloutCanvasView overlayView;
  /**
   * The picture being edited, drawn by overlayView through baseMatrix; updateBaseBitmap replaces
   * it with the newest undo entry.
   */
  public Bitmap baseBitmap;
  public int screenWidth;
  /**
   * Extra pixels subtracted from the free height when centerCallout places a new callout
   * vertically.
   */
  public int baseOffset = 0;
  public int screenHeight;
  public Matrix baseMatrix;
  /**
   * Picks what Done produces: 23 sends the separate callout bitmaps to addPhotos, and any other
   * value pushes one flattened bitmap to the activity history.
   */
  public int sourceType = 1;
  /**
   * 4 sends colour picks to the callout fill and 3 sends them to its text colour; it is set by the
   * Fill and Text Color buttons, and any other value makes colour picks do nothing.
   */
  public int editMode = 4;
  public CalloutView selectedCallout;
  public int resBackground;
  public String backgroundName;
  public String[] fontNames;
  public List<Token> colorItems;
  public FragmentActivity hostActivity;
  /**
   * Null until the first pushHistory call. Entries up to the current state; its last entry is the
   * shown picture, and undo never removes the first.
   */
  public List<Bitmap> undoBitmaps;
  /**
   * The whole timeline, including states that were undone; undoBitmaps is always a prefix of it,
   * so redo copies the entry at index undoBitmaps.size().
   */
  public List<Bitmap> redoBitmaps;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The background drawable id and the starting text come from the "resBackground" and "string"
    // arguments; without arguments they stay 0 and null.
    if (getArguments() != null) {
      resBackground = getArguments().getInt("resBackground");
      backgroundName = getArguments().getString("string");
    }

    hostActivity = getActivity();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_frame_details;
  }

  @Override
  public EditOptions getPresenter() {
    return null;
  }

  @Override
  public ActivityCallback getCallback() {
    return null;
  }

  @Override
  public void initViews() {
    // These listeners get the fragment itself, so the font, opacity and callout callbacks can
    // reach selectedCallout.
    fontSelectListener = new FontSelectionListener(this);
    skbOpacityCallout.setOnSeekBarChangeListener(new OpacityChangeListener(this));
    calloutListener = new CalloutChangeListener(this);
    screenWidth = getResources().getDisplayMetrics().widthPixels;
    screenHeight = getResources().getDisplayMetrics().heightPixels;

    try {
      // Names of the files in the font_text assets folder feed the font list; on IOException the
      // adapter gets null instead.
      fontNames = getActivity().getAssets().list("font_text");
    } catch (IOException e) {
      e.printStackTrace();
      fontNames = null;
    }

    {
      // The seekbar and its label start at full opacity, 100.
      skbOpacityCallout.setProgress(100);
      tvOpacityCount.setText("100");

      // Needs baseBitmap to hold the picture already, because the overlay is fitted to it and
      // draws it.
      refreshOverlay();

      addCalloutView(resBackground, backgroundName);

      // init font chooser
      fontAdapter = new FontAdapter(fontNames, getContext(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, getResources().getDisplayMetrics()));
      // Each font item is 50 dp, for example 150 px at density 3.
      fontAdapter.fontSelectListener = fontSelectListener;
      LinearLayoutManager fontLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
      reFont.setLayoutManager(fontLayoutManager);
      reFont.setAdapter(fontAdapter);
      // The first font starts out selected.
      fontAdapter.selectPosition(0);

      // init color chooser
      colorItems = new ArrayList<Token>();
      colorItems.add(new Token("none", true));// fill with 'none'
      // Palette entries follow the "none" item, so adapter position 0 always means "none" and
      // position i + 1 holds the i-th colour string.
      for (int i = 0; i < getResources().getStringArray(R.array.list_colors).length; i++) {
        colorItems.add(new Token(getResources().getStringArray(R.array.list_colors)[i], false));
      }
      // set adapter
      colorAdapter = new ColorAdapter(colorItems);
      colorAdapter.itemClickListener = this::applyColorItem;
      // set layout manager
      LinearLayoutManager colorLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
      reColor.setLayoutManager(colorLayoutManager);
      reColor.setAdapter(colorAdapter);

      // The starting panel is Fill, which matches the default editMode of 4.
      resetToolbar();
      hideOptionFooter();
      llFill.setVisibility(View.VISIBLE);
      btnFill.setTextColor(getResources().getColor(R.color.editor_selected_item));
      btnFill.setSelected(true);
      btnPickerColor.setOnClickListener(v -> {
        showColorPicker();
      });

      // The footer and its mask are set again after hideOptionFooter, so the option footer shows
      // and no add menu is open on entry.
      supportFooter.setVisibility(View.VISIBLE);
      maskOption.setVisibility(View.INVISIBLE);
      layoutAddMenu.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Creates a callout with a hidden text view of screenWidth/3 by screenWidth/4, e.g. 360x270 px
   * on a 1080 px wide screen, and makes it the selection.
   */
  public void addCalloutView(final int backgroundResId, String defaultText) {
    // add text
    final AutoResizeTextView tv1 = new AutoResizeTextView(getActivity(), null);

    // When the text view reports a resize, autoResizeText restores its text if it was emptied.
    tv1.setmTextResizeListener(() -> {
      autoResizeText(tv1);
    });
    tv1.setBackground(getResources().getDrawable(backgroundResId));
    tv1.setWidth(screenWidth / 3);
    tv1.setHeight((screenWidth / 4));
    // The one-argument setTextSize uses sp units, so a 1080 px screen asks for 540 sp.
    tv1.setTextSize(screenWidth / 2);
    tv1.setText(defaultText);
    tv1.setGravity(Gravity.CENTER);

    // add callout
    final CalloutView cv1 = new CalloutView(getActivity(), backgroundResId);
    cv1.setTextContent(defaultText);
    cv1.setAutoResizeTextView(tv1);
    cv1.setCalloutListener(calloutListener);
    cv1.setCurrentResDrawable(backgroundResId);

    tv1.setVisibility(View.INVISIBLE);
    // The text view goes in before the callout, so the callout sits above it in containerGrid's
    // drawing order.
    containerGrid.addView(tv1);
    containerGrid.addView(cv1);
    // The new callout becomes the selection and is redrawn with its selected state; no earlier
    // selection is cleared here.
    cv1.selected = true;
    cv1.invalidate();
    maskMove.setVisibility(View.INVISIBLE);
    selectedCallout = cv1;

    // handle text position
    cv1.postDelayed(() -> {
      // The 50 ms delay lets containerGrid lay out the text view first, since centerCallout reads
      // its width and height, and Bitmap.createBitmap throws IllegalArgumentException on a width
      // or height of 0.
      centerCallout(cv1);
    }, 50);
  }

  /**
   * Places a callout by scaling its text view's size into a third of the free area and then
   * shifting it to the middle of the screen.
   */
  public void centerCallout(CalloutView callout) {
    // The blank bitmap only carries the text view's laid-out size into fitCenterMatrix; its pixels
    // are never used.
    Bitmap frame_bm =
      Bitmap.createBitmap(callout.getAutoResizeTextView().getWidth(), callout.getAutoResizeTextView().getHeight(), Bitmap.Config.ARGB_8888);
    // Example on a 1080x1920 screen at density 3: 110 dp is 330 px, so EditorUtils.fitCenterMatrix gets 360 and
    // (1920-330)/3 = 530.
    Matrix canvasMatrix = EditorUtils.fitCenterMatrix(frame_bm, screenWidth / 3,
      (int) (screenHeight -
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getContext().getResources().getDisplayMetrics())) /
        3);
    // If the text view lays out at 360x270 on a 1080x1920 screen at density 3, the shift is (1080
    // - 360) / 2 = 360 across and (1920 - 330 - 0 - 270) / 2 = 660 down.
    canvasMatrix.postTranslate((screenWidth - frame_bm.getWidth()) / 2,
      (int) ((screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getContext().getResources().getDisplayMetrics())
        - baseOffset - frame_bm.getHeight()) / 2f));
    callout.setCanvasMatrix(canvasMatrix);
  }

  /**
   * Uses the colour at the adapter position for the current editMode; "none" turns into white
   * rather than clearing the colour.
   */
  public void applyColorItem(int position) {
    // Nothing happens, and the adapter's selection stays, while no callout is selected.
    if (selectedCallout == null) return;
    if (editMode == 4) {
      String codeColor = colorItems.get(position).color;
      // Color.parseColor throws IllegalArgumentException for strings it cannot read, so every
      // list_colors entry must be a colour string it accepts.
      if (codeColor.equals("none")) {
        selectedCallout.setColorFill(Color.WHITE);
      } else selectedCallout.setColorFill(Color.parseColor(codeColor));
    } else if (editMode == 3) {
      String codeColor = colorItems.get(position).color;
      if (codeColor.equals("none")) {
        selectedCallout.getAutoResizeTextView().setTextColor(Color.WHITE);
      } else {
        selectedCallout.getAutoResizeTextView().setTextColor(Color.parseColor(codeColor));
      }
      selectedCallout.getAutoResizeTextView().invalidate();
      selectedCallout.invalidate();
    } else {
      return;
    }
    // The adapter marks the item only after a colour was applied in mode 3 or 4.
    colorAdapter.setSelected(position);
  }

  /**
   * Makes the newest undo entry the displayed picture; undoBitmaps must not be empty.
   */
  public final void updateBaseBitmap() {
    baseBitmap = Bitmap.createBitmap(undoBitmaps.get(undoBitmaps.size() - 1));
    // The old overlay is removed before refreshOverlay adds a new one, so only one overlay stays
    // in layout.
    if (overlayView != null) {
      layout.removeView(overlayView);
      refreshOverlay();
    }
  }

  /**
   * Records a new state: with undo [A, B] and redo [A, B, C], pushing D leaves both lists as [A,
   * B, D], so C can no longer be redone.
   */
  public void pushHistory(Bitmap bm) {
    if (undoBitmaps == null || redoBitmaps == null) {
      undoBitmaps = new ArrayList<>();
      redoBitmaps = new ArrayList<>();
    }
    // An undone tail is dropped first, so undoBitmaps stays a prefix of redoBitmaps.
    while (redoBitmaps.size() > undoBitmaps.size()) {
      redoBitmaps.remove(redoBitmaps.size() - 1);
    }
    // The same bitmap object is stored in both lists.
    undoBitmaps.add(bm);
    redoBitmaps.add(bm);
    // The masks and the picture are refreshed after both lists change, so each one sees the new
    // sizes.
    updateRedoMask();
    updateUndoMask();
    updateBaseBitmap();
  }

  /**
   * Opens a colour wheel dialog that starts at white; only OK changes the selected callout,
   * following the same editMode rule as applyColorItem.
   */
  public final void showColorPicker() {
    Context context = getContext();
    ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(context);
    dialog.setTitle("Color Picker");
    dialog.initialColor(Color.WHITE);
    dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
    dialog.density(12);
    // Picking on the wheel does nothing by itself, so the callout changes only when OK is pressed.
    dialog.setOnColorSelectedListener(selectedColor -> {
    });
    // The colour arrives as an int already, so nothing is parsed, and the colour list's selection
    // mark does not move.
    ColorPickerClickListener colorSelectedListener = (dialogInterface, color, colors) -> {
      // applies the picked color to the selected callout
      if (selectedCallout == null) return;
      if (editMode == 4) {
        selectedCallout.setColorFill(color);
      } else if (editMode == 3) {
        selectedCallout.getAutoResizeTextView().setTextColor(color);
        selectedCallout.getAutoResizeTextView().invalidate();
        selectedCallout.invalidate();
      }
    };
    dialog.setPositiveButton("OK", colorSelectedListener);

    // Cancel just closes the dialog.
    DialogInterface.OnClickListener nothing = (dialog1, which) -> {
    };
    dialog.setNegativeButton("Cancel", nothing);

    dialog.build().show();
  }

  @OnClick
  public void onViewClicked(View view) {
    // One handler for every button; most cases reset the toolbar first and then show one panel and
    // highlight its button.
    switch (view.getId()) {
      case R.id.buttonCancel:
        onBackPressed();
        break;

      case R.id.btnOpacity:
        resetToolbar();
        llSeekbar.setVisibility(View.VISIBLE);
        btnOpacity.setSelected(true);
        btnOpacity.setTextColor(getResources().getColor(R.color.editor_selected_item));
        break;
      case R.id.btnFont:
        resetToolbar();
        llFont.setVisibility(View.VISIBLE);
        btnFont.setSelected(true);
        btnFont.setTextColor(getResources().getColor(R.color.editor_selected_item));
        break;
      case R.id.btnTextColor:
        // Text Color and Fill share the llFill colour panel, and the editMode value decides
        // whether a pick changes the text or the fill.
        editMode = 3;
        resetToolbar();
        llFill.setVisibility(View.VISIBLE);
        btnTextColor.setSelected(true);
        btnTextColor.setTextColor(getResources().getColor(R.color.editor_selected_item));
        break;
      case R.id.btnFill:
        editMode = 4;
        resetToolbar();
        llFill.setVisibility(View.VISIBLE);
        btnFill.setSelected(true);
        btnFill.setTextColor(getResources().getColor(R.color.editor_selected_item));
        break;
      // Clears the selection before the add menu opens, so colour and style actions do nothing
      // until a callout is selected again.
      case R.id.btnAdd:
        // deselect
        if (selectedCallout != null) {
          selectedCallout.selected = false;
          selectedCallout.invalidate();
          selectedCallout = null;
        }
        layoutAddMenu.setVisibility(View.VISIBLE);
        hideOptionFooter();
        break;

      case R.id.btnClose:
        layoutAddMenu.setVisibility(View.GONE);
        break;

      // Text, sticker and photo screens each get their own copy of baseBitmap, tagged "callout".
      case R.id.btnText:
        ((EditActivity) getActivity()).openTextFragment("callout", Bitmap.createBitmap(baseBitmap));
        break;

      // Draws baseBitmap and then every callout, in child order, onto a new bitmap of the same
      // size and config.
      case R.id.buttonDone:

        Bitmap mybm = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        Canvas drawCanvas = new Canvas(mybm);
        drawCanvas.drawBitmap(baseBitmap, 0, 0, null);
        // Only the translation and scale entries of baseMatrix are read to undo its fit-to-screen
        // mapping.
        float[] backValues = new float[9];
        baseMatrix.getValues(backValues);
        float baseTranX = backValues[Matrix.MTRANS_X];
        float baseTranY = backValues[Matrix.MTRANS_Y];
        float baseScale = backValues[Matrix.MSCALE_X];
        float baseScaleY = backValues[Matrix.MSCALE_Y];
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        for (int i = 0; i < containerGrid.getChildCount(); ++i) {
          View view1 = containerGrid.getChildAt(i);
          if (view1 instanceof CalloutView) {
            CalloutView frame = (CalloutView) view1;
            Matrix canvasMatrix = frame.getCanvasMatrix();
            // Moves each callout from screen space into bitmap pixels: with a base scale of 0.5
            // and a shift of (0, 200), a screen point at (300, 500) lands at (600, 600).
            canvasMatrix.postTranslate(-baseTranX, -baseTranY);
            canvasMatrix.postScale(1 / baseScale, 1 / baseScaleY);
            drawCanvas.setMatrix(canvasMatrix);
            drawCanvas.drawBitmap(frame.getBitmap(), 0, 0, null);
            bitmapList.add(frame.getBitmap());
          }
        }
        // With sourceType 23, only the separate callout bitmaps go to addPhotos, and
        // mybm is not used.
        if (sourceType == 23) {
          if (EditorUtils.isActivityAlive(getActivity())) {
            ((EditActivity) getActivity()).addPhotos(bitmapList);
            getActivity().getSupportFragmentManager().popBackStack();
          } else Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
        } else {
          // The composite is pushed only while the activity is alive; otherwise a toast appears
          // and the fragment stays open.
          if (EditorUtils.isActivityAlive(getActivity())) {
            ((EditActivity) getActivity()).pushHistory(mybm);
            // Removes this fragment by its tag, or pops the back stack if mActivity is gone; any
            // exception from the pop is ignored.
            if (EditorUtils.isActivityAlive(mActivity)) {
              ((EditActivity) mActivity).removeFragmentByTag("calloutDetailsFrament");
            } else {
              try {
                getActivity().getSupportFragmentManager().popBackStack();
              } catch (Exception e) {
              }
            }
          } else Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
        }
        break;

      // Builds a new callout that copies the selected one's fill, font, text colour, opacity,
      // text, drawable and position, and makes it the selection.
      case R.id.btnDuplicate:
        if (selectedCallout == null) return;
        // Every property is read before the source is deselected, and the copy's text view is
        // built from the saved values.
        int color = selectedCallout.getFillColor();
        Typeface font = selectedCallout.getFont();
        int textColor = selectedCallout.getAutoResizeTextView().getCurrentTextColor();
        int op = (int) selectedCallout.getOpacity();
        Matrix matrix = new Matrix();
        matrix.set(selectedCallout.getCanvasMatrix());
        // The copy starts from the source's matrix and is moved down by 10 dp (30 px at density 3)
        // divided by EditorUtils.getMatrixScale of that matrix.
        matrix.postTranslate(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) /
          EditorUtils.getMatrixScale(matrix));
        String text = selectedCallout.getAutoResizeTextView().getText().toString();
        int resID = selectedCallout.getResDrawable();

        // The source loses its selected look before the copy takes over selectedCallout.
        selectedCallout.selected = false;
        selectedCallout.invalidate();
        // add text
        final AutoResizeTextView tv1 = new AutoResizeTextView(getActivity(), null);
        tv1.setBackground(getResources().getDrawable(resID));
        tv1.setWidth(screenWidth / 3);
        tv1.setHeight((screenWidth / 4));
        tv1.setTextSize(screenWidth / 2);
        tv1.setText(text);
        tv1.setGravity(Gravity.CENTER);
        // add callout
        final CalloutView cv = new CalloutView(getActivity(), resID);
        // No resize listener or text content is set on the copy, and it is not centred, because
        // the copied matrix places it.
        cv.setAutoResizeTextView(tv1);
        cv.setCalloutListener(calloutListener);
        cv.setCurrentResDrawable(resID);

        tv1.setVisibility(View.INVISIBLE);
        containerGrid.addView(tv1);
        containerGrid.addView(cv);
        cv.selected = true;
        cv.invalidate();
        maskMove.setVisibility(View.INVISIBLE);
        selectedCallout = cv;

        selectedCallout.setColorFill(color);
        selectedCallout.setTypeface(font);

        // The formula treats op as 0 to 255 and passes a 0 to 100 value, so 255 gives 100 and 128
        // gives 50.
        selectedCallout.setOpacity((int) (op * 100f / 255f));
        selectedCallout.setCanvasMatrix(matrix);
        selectedCallout.getAutoResizeTextView().setTextColor(textColor);
        break;

      case R.id.buttonDemo:
        // Toggles the support header; maskMove shows only when the header opens with nothing
        // selected.
        if (layoutHeaderSupport.getVisibility() == View.VISIBLE) {
          layoutHeaderSupport.setVisibility(View.INVISIBLE);
        } else {
          layoutHeaderSupport.setVisibility(View.VISIBLE);
          if (selectedCallout == null) {
            maskMove.setVisibility(View.VISIBLE);
            return;
          }
        }
        maskMove.setVisibility(View.INVISIBLE);
        break;

      case R.id.buttonUndo:
        // The first entry is never undone, so with only one bitmap left undo does nothing.
        int remain = undoBitmaps.size() - 1;
        if (remain == 0) return;
        // Redo entries stay in redoBitmaps, so the removed state can come back.
        undoBitmaps.remove(undoBitmaps.size() - 1);
        updateRedoMask();
        updateUndoMask();
        updateBaseBitmap();
        break;
      case R.id.buttonRedo:
        // Equal sizes mean nothing has been undone, so there is nothing to redo.
        int count = undoBitmaps.size();
        if (count == redoBitmaps.size()) return;
        // Restores the entry just past the undo prefix: with undo [A, B] and redo [A, B, C], count
        // is 2 and C is added back.
        undoBitmaps.add(redoBitmaps.get(count));
        updateRedoMask();
        updateUndoMask();
        updateBaseBitmap();
        break;
      // For callouts [A, B, C] with B selected, moving up gives [A, C, B].
      case R.id.btnMoveUp:
        List<View> eList = getCalloutViews();
        int selected = indexOfSelected(eList);
        // Later children draw on top, so moving up means a higher index. The top callout cannot
        // move further, and nothing moves without a selection.
        if (selectedCallout == null || selected == eList.size() - 1) return;
        View layover = eList.get(selected);
        eList.remove(selected);
        eList.add((selected + 1), layover);
        // containerGrid is rebuilt from the callout list alone, so after a move it holds only
        // CalloutView children.
        containerGrid.removeAllViews();
        for (View eView : eList) {
          containerGrid.addView(eView);
        }
        break;
      case R.id.btnMoveDown:
        eList = getCalloutViews();
        selected = indexOfSelected(eList);
        // When nothing is selected, indexOfSelected returns 0, so this also returns early.
        if (selected == 0) return;
        layover = eList.get(selected);
        eList.remove(selected);
        eList.add((selected - 1), layover);
        containerGrid.removeAllViews();
        for (View eView : eList) {
          containerGrid.addView(eView);
        }
        break;
      // Opens the callout picker with "from" set to 1 under the tag "calloutFragment".
      case R.id.btnCallout:
        Fragment calloutFragment = CalloutFragment.newInstance(null, null);
        Bundle args = new Bundle();
        args.putInt("from", 1);
        calloutFragment.setArguments(args);
        ((EditActivity) getActivity()).showFragment(calloutFragment, "calloutFragment");
        break;

      case R.id.btnSticker:
        ((EditActivity) getActivity()).showStickerFragment("callout", Bitmap.createBitmap(baseBitmap));
        break;

      case R.id.btnAddPhoto:
        ((EditActivity) getActivity()).openPhotoFragment("callout", Bitmap.createBitmap(baseBitmap));
        break;
    }
  }

  // handle undo/redo
  public final void updateUndoMask() {
    // Both masks are checked because they are null until the views are bound.
    if (maskRedo == null || maskUndo == null) return;
    // maskUndo shows while at most one entry remains, which is the state undo cannot leave.
    maskUndo.setVisibility(undoBitmaps.size() > 1 ? View.INVISIBLE : View.VISIBLE);
  }

  public final void updateRedoMask() {
    if (maskRedo == null || maskUndo == null) return;
    // maskRedo hides only while undone states remain ahead in redoBitmaps.
    maskRedo.setVisibility(undoBitmaps.size() < redoBitmaps.size() ? View.INVISIBLE : View.VISIBLE);
  }

  @Override
  public void confirmDiscard() {
    // Asks before discarding; only the confirm button closes the fragment, by its tag or, if
    // mActivity is gone, by popping the back stack.
    EditorUtils.showConfirmDialog(mActivity, null, getString(R.string.discard_unsave_change),
      getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          if (EditorUtils.isActivityAlive(mActivity)) {
            ((EditActivity) mActivity).removeFragmentByTag("calloutDetailsFrament");
          } else {
            try {
              getActivity().getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
            }
          }

        }
      });
  }

  @Override
  public void onHidden() {

  }

  @Override
  public void onShown() {

  }

  /**
   * Hides all three option panels and clears the selected state and highlight of all four style
   * buttons, so callers then show just one.
   */
  public void resetToolbar() {
    llFill.setVisibility(View.INVISIBLE);
    btnFill.setSelected(false);
    btnFont.setSelected(false);
    btnOpacity.setSelected(false);

    llFont.setVisibility(View.INVISIBLE);
    llSeekbar.setVisibility(View.INVISIBLE);

    btnFill.setTextColor(Color.WHITE);
    btnFont.setTextColor(Color.WHITE);
    btnOpacity.setTextColor(Color.WHITE);

    btnTextColor.setSelected(false);
    btnTextColor.setTextColor(Color.WHITE);
  }

  // Draws the base bitmap with baseMatrix
  public class CalloutCanvasView extends View {

    /**
     * A non-static inner view that reads baseMatrix and baseBitmap at each draw, so it always
     * draws their current values.
     */
    public CalloutCanvasView(final Context context) {
      super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      canvas.setMatrix(baseMatrix);
      canvas.drawBitmap(baseBitmap, 0, 0, null);
    }

  }

  // Fits the base bitmap to the screen and adds a new overlay view
  public final void refreshOverlay() {
    // Fits baseBitmap into the screen width and the height minus 100 dp, for example 1920 - 300 =
    // 1620 px at density 3.
    baseMatrix = EditorUtils.fitCenterMatrix(baseBitmap, screenWidth,
      (int) (screenHeight -
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics())));

    overlayView = new CalloutCanvasView(getContext());
    // The new overlay is added as the last child of layout, above the children already there.
    layout.addView(overlayView);
  }

  /**
   * Hides the option footer and shows maskOption in its place.
   */
  public final void hideOptionFooter() {
    supportFooter.setVisibility(View.INVISIBLE);
    maskOption.setVisibility(View.VISIBLE);
  }

  /**
   * When the text view has been emptied, it is widened by 10 percent (360 px becomes 396),
   * refilled with the selected callout's text at 30 sp, and its listener is set again.
   */
  public final void autoResizeText(final AutoResizeTextView tv) {
    if (tv.getText().equals("")) {
      tv.setWidth((int) (tv.getWidth() * 1.1));
      // The text comes from selectedCallout, which may not be the callout that owns tv.
      tv.setText(selectedCallout.getText());
      tv.setmTextResizeListener(() -> {
        autoResizeText(tv);
      });
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
      tv.invalidate();
      selectedCallout.invalidate();
    }
  }

  /**
   * Returns the selected callout's index in the list, or 0 when it is absent, which callers cannot
   * tell apart from index 0.
   */
  public final int indexOfSelected(List<View> list) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) == selectedCallout) return i;
    }
    return 0;
  }

  /**
   * Returns containerGrid's CalloutView children in drawing order, bottom first, without their
   * text views.
   */
  public final List<View> getCalloutViews() {
    List<View> list = new ArrayList<View>();
    for (int i = 0; i < containerGrid.getChildCount(); i++) {
      View eView = containerGrid.getChildAt(i);
      if (!(eView instanceof CalloutView)) continue;
      list.add(eView);
    }
    return list;
  }

  // Re-applies the selected callout's text and size on its next frame
  public void onAnimationUpdate(ValueAnimator animator) {
    if (selectedCallout != null) {
      // The posted runnable reads selectedCallout again when it runs, not when it was posted.
      selectedCallout.post(() -> {
        selectedCallout.getAutoResizeTextView().setWidth(selectedCallout.getAutoResizeTextView().getWidth());
        selectedCallout.getAutoResizeTextView().setText(selectedCallout.getAutoResizeTextView().getText());
        selectedCallout.getAutoResizeTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
        selectedCallout.getAutoResizeTextView().invalidate();
        selectedCallout.invalidate();
      });
    }
  }
}
