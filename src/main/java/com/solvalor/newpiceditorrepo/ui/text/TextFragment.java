/*
 * Lets the user add, style, layer and place text stickers over an edited image, then renders the
 * image and stickers into one bitmap for the host screen. onCreateView builds TextCanvasView only
 * when backgroundBitmap is already set, and wires the tab menus, seek bars, font list and colour
 * lists. initViews creates the TextRenderer, whose selection callback points selectedTextView at a
 * sticker and loads its TextData into the controls. Every style control writes into that sticker's
 * TextData and redraws it. TextCanvasView draws the image through shared matrices, moves them by
 * touch and copies them onto the stickers; Done exports through captureEditedBitmap.
 */
package com.solvalor.newpiceditorrepo.ui.text;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.MenuConstrainLayout;
import com.solvalor.newpiceditorrepo.ui.viewCustom.TextStickerFrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import pic.editor.core.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import app.blur.core.SpacingDecoration;
import app.blur.editor.DataView;
import app.blur.editor.LayerData;
import app.blur.editor.StoredMatrix;
import pic.editor.core.feature.textedit.AmountSeekListener;
import pic.editor.core.feature.textedit.BlurSeekListener;
import pic.editor.core.feature.textedit.FontSelectListener;
import pic.editor.core.feature.textedit.HierarchyChangeListener;
import pic.editor.core.feature.textedit.LineSeekListener;
import pic.editor.core.feature.textedit.OpacitySeekListener;
import pic.editor.core.feature.textedit.SpacingSeekListener;
import pic.editor.core.feature.textedit.StickerSelectionListener;
import pic.editor.core.feature.textedit.TextInputWatcher;
import com.photo.editor.feature.sticker.view.RotateGestureDetector;
import pic.editor.core.feature.widget.text.TextData;
import pic.editor.core.feature.widget.text.TextLibraryFragment;
import pic.editor.core.feature.widget.text.TextRenderer;
import pic.editor.core.feature.widget.text.TextSelectionCallback;
import pic.editor.core.feature.widget.text.TextSingleTapListener;
import pic.editor.core.feature.widget.text.TextStickerView;
import app.model.Token;

import common.utils.EditorUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * selectedTextView is the one sticker that every style control edits, and it is null while nothing
 * is selected; applyFillColor, applyTextColor, applyShadowColor and toggleAlignment expect it to
 * be non-null. stickerMatrix, canvasMatrix and baseMatrix are filled by the TextCanvasView
 * constructor and then read by drawing, export and applyMatrixToStickers.
 */
public class TextFragment extends BaseFragment<Object, Object> implements ActivityCallback {
    @BindView(R.id.btnDuplicate)
    public Button btnDuplicate;
    @BindView(R.id.btnExtends)
    public ImageButton btnExtends;
    @BindView(R.id.btnMoveDown)
    public Button btnMoveDown;
    @BindView(R.id.btnMoveUp)
    public Button btnMoveUp;
    @BindView(R.id.btnNewText)
    public ImageButton btnNewText;
    @BindView(R.id.buttonCancel)
    public ImageButton buttonCancel;
    @BindView(R.id.buttonDone)
    public ImageButton buttonDone;
    /**
     * Set in initViews and handed to textRenderer, which calls it when a sticker is selected or
     * deselected.
     */
    public TextSelectionListener selectionListener;
    /**
     * 140 dp in pixels; with density 3 that is 420 px, and initSize subtracts it from screenHeight
     * to get availableHeight.
     */
    public float headerHeight;
    @BindView(R.id.headerView)
    public LinearLayout headerView;
    @BindView(R.id.layoutHeaderSupport)
    public LinearLayout layoutHeaderSupport;
    @BindView(R.id.llMenuBottom)
    public HorizontalScrollView llMenuBottom;
    @BindView(R.id.mainEditorView)
    public RelativeLayout mainEditorView;
    @BindView(R.id.textSupportContainer)
    public RelativeLayout textSupportContainer;
    /**
     * Looked up in onCreateView; no handler in this class reads it afterwards.
     */
    public GridView backgroundColorGrid;
    @BindView(R.id.mask)
    public View mask;
    /**
     * Stays null when backgroundBitmap was not set before onCreateView; the eraser button then
     * shows toast_draw instead of capturing.
     */
    public TextFragment.TextCanvasView canvasView;
    /**
     * Display size in pixels, filled in onCreateView before the canvas view is built, because its
     * constructor sizes the frame from these values.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;
    @BindView(R.id.textMenu)
    public LinearLayout textMenu;
    /**
     * Subtracted from startHeight in the TextCanvasView constructor; it reads 0 there when the
     * field has not been changed.
     */
    public int topOffset;
    public RelativeLayout rootTextLib;
    /**
     * Height of a standard banner in pixels. The frame is centred on (screenHeight + adHeight) / 2
     * and startHeight excludes it.
     */
    public float adHeight;
    /**
     * With -1, the background is drawn through stickerMatrix alone and onTouchEvent ignores
     * gestures. Any other value composites the overlay, background and mask, and turns on
     * dragging, pinching and rotating.
     */
    public int imageMode = -1;
    public LinearLayout textLibToolbar;
    /**
     * Picker modes 1, 2 and 3, which applyColorFromDialog compares to choose the TextData field
     * that the dialog colour goes to.
     */
    public int colorPickerMode = 1;
    public int strokeColorPickerMode = 2;
    public int shadowColorPickerMode = 3;
    public RecyclerView fontRecycler;
    public String[] fontNames;
    public FontAdapter fontAdapter;
    public RecyclerView colorRecycler;
    public RecyclerView strokeColorRecycler;
    public RecyclerView shadowColorRecycler;
    public ColorAdapter strokeColorAdapter;
    public ColorAdapter shadowColorAdapter;
    public TextStickerView selectedTextView;
    public LinearLayout canvasTextLayout;
    /**
     * When present, the overlay is drawn first and the background is clipped to its alpha; its
     * bounds also form touchRect and its centre is the pinch pivot.
     */
    public Bitmap overlayBitmap;
    public Bitmap secondaryBitmap;
    public Bitmap maskBitmap;
    /**
     * In drawContent, secondaryBitmap replaces backgroundBitmap only when bitmapMode is 0 or 2 and
     * secondaryBitmap is live. The default 2 therefore prefers the secondary image.
     */
    public int bitmapMode = 2;
    public Bitmap backgroundBitmap;
    public SeekBar opacitySeekBar;
    public SeekBar amountSeekBar;
    /**
     * Reset to false each time a sticker is selected.
     */
    public boolean selectionChanged;
    public ImageButton colorPickerButton;
    public ImageButton strokeColorPickerButton;
    public EditText tempTextInput;
    /**
     * Both lists hold Tokens built from R.array.list_colors, so index i means the same colour in
     * each except at index 0. colorValues feeds the fill colours, and colorNames feeds the stroke
     * and shadow colours.
     */
    public ArrayList<Token> colorValues;
    public ArrayList<Token> colorNames;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;
    public MenuConstrainLayout keyboardMenu;
    public MenuConstrainLayout fontMenu;
    public MenuConstrainLayout opacityMenu;
    public MenuConstrainLayout colorMenu;
    public MenuConstrainLayout strokeMenu;
    public MenuConstrainLayout alignMenu;
    public MenuConstrainLayout shadowMenu;
    public MenuConstrainLayout lineMenu;
    public MenuConstrainLayout spacingMenu;
    public View fontPanel;
    public View opacityPanel;
    public View colorPanel;
    public View strokePanel;
    public View shadowPanel;
    public View linePanel;
    public View spacingPanel;
    /**
     * Scratch matrices reused by getDisplayMatrix on every call, so its result is overwritten by
     * the next call.
     */
    public Matrix tempMatrix = new Matrix();
    public Matrix displayMatrix = new Matrix();
    public SeekBar lineSeekBar;
    public SeekBar spacingSeekBar;
    public SeekBar blurSeekBar;
    public ImageButton shadowPickerButton;
    public DataView textStickerFeatureListener;
    public TextRenderer textRenderer;
    /**
     * Maps background pixels to screen pixels. Drag, pinch and rotate change it, and
     * getDisplayMatrix copies it for the stickers.
     */
    public Matrix stickerMatrix;
    /**
     * Fit scale plus offset, used to draw the overlay and to map touchRect and the pinch pivot
     * into screen space.
     */
    public Matrix canvasMatrix;
    /**
     * Icon bitmaps for duplicated stickers, decoded on the first duplicate and then reused for
     * later ones.
     */
    public Bitmap deleteBitmap;
    public Bitmap zoomBitmap;
    public Bitmap keyboardBitmap;
    public Bitmap switchBitmap;
    public Bitmap circleBitmap;
    public TextStickerFrameLayout textStickerContainer;
    /**
     * Value 14 sends Done down the path that moves the stickers into the photo details fragment
     * instead of capturing a bitmap.
     */
    public int sourceType;
    public View textFragmentContainer;
    public Activity hostActivity;
    public String fromSource; // "editActivity" or "callout"
    /**
     * Same scale and translation as canvasMatrix; drawContent uses it for maskBitmap.
     */
    public Matrix baseMatrix;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutId, and the inflated view is kept in rootView for the
        // base class.
        View v = inflater.inflate(this.getLayoutId(), container, false);
        rootView = v;
        // For example, density 2.75 gives 385 px of header.
        this.headerHeight = this.getResources().getDisplayMetrics().density * 140.0F;
        // The canvas and sticker container are set up only when a background exists. Without one,
        // canvasView and textStickerContainer stay unassigned, and the handlers that use them
        // either check for that or must not run.
        if(backgroundBitmap != null) {
            WindowManager windowManager = this.getActivity().getWindowManager();
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            this.screenWidth = point.x;
            this.screenHeight = point.y;
            // Read before the canvas view is created, because its constructor uses adHeight for
            // both startHeight and the vertical centre.
            this.adHeight = AdSize.BANNER.getHeightInPixels(this.getActivity());
            this.canvasView = new TextFragment.TextCanvasView(this.getActivity());
            this.mainEditorView = v.findViewById(R.id.mainEditorView);
            // The canvas view is added to mainEditorView; the sticker container is then raised
            // above it so that stickers draw over the image and receive touches first.
            this.mainEditorView.addView(this.canvasView);
            // Looked up only after the canvas view exists, so the applyMatrixToStickers call
            // inside the constructor does nothing while this field is still null.
            this.textStickerContainer = v.findViewById(R.id.text_view_container);
            this.textStickerContainer.bringToFront();
            this.textStickerContainer.invalidate();
            this.textStickerContainer.setOnHierarchyChangeListener(new HierarchyChangeListener(this));
            this.topOffset = 0;
        }

        // The container hosts the text library and new-text fragments; raising it keeps those
        // fragments above the editor views.
        this.textFragmentContainer = v.findViewById(R.id.pip_text_view_fragment_container);
        this.textFragmentContainer.bringToFront();
        v.findViewById(R.id.pip_text_view_fragment_container).invalidate();
        this.opacitySeekBar = v.findViewById(R.id.seekbar_text_color_opacity);
        this.amountSeekBar = v.findViewById(R.id.seekBarAmount);
        this.textMenu = v.findViewById(R.id.textMenu);
        this.textSupportContainer = v.findViewById(R.id.textSupportContainer);
        this.textSupportContainer.bringToFront();
        this.textMenu.bringToFront();
        this.textLibToolbar = v.findViewById(R.id.text_lib_toolbar);
        this.fontRecycler = v.findViewById(R.id.rcvFonts);
        this.colorRecycler = v.findViewById(R.id.rcvColors);
        this.strokeColorRecycler = v.findViewById(R.id.rcvStrokeColor);
        this.shadowColorRecycler = v.findViewById(R.id.rcvShadowColor);
        this.lineSeekBar = v.findViewById(R.id.sbLine);
        this.spacingSeekBar = v.findViewById(R.id.sbSpacing);
        this.blurSeekBar = v.findViewById(R.id.sbBlurShadow);
        this.shadowPickerButton = v.findViewById(R.id.btnPickerShadowColor);
        this.tempTextInput = v.findViewById(R.id.tempTextinput);
        // Typing into this hidden field is how the selected sticker's text is edited;
        // onTextSelected loads the sticker's text into it.
        this.tempTextInput.addTextChangedListener(new TextInputWatcher(this));
        // Mode 3, the shadow mode, sends the dialog colour to shadowColor.
        this.shadowPickerButton.setOnClickListener(view -> showColorPicker(this.shadowColorPickerMode));
        this.fontPanel = v.findViewById(R.id.llReFont);
        this.opacityPanel = v.findViewById(R.id.llReOpacity);
        this.colorPanel = v.findViewById(R.id.llReColor);
        this.strokePanel = v.findViewById(R.id.llReStroke);
        this.shadowPanel = v.findViewById(R.id.llReShadow);
        this.linePanel = v.findViewById(R.id.llReLine);
        this.spacingPanel = v.findViewById(R.id.llReSpacing);
        this.keyboardMenu = v.findViewById(R.id.llKeyboard);
        // Each styled tab gets a white label, the editor highlight colour when selected, and a
        // normal and an active icon; MenuConstrainLayout swaps them on setSelected.
        this.keyboardMenu.setColorText(Color.WHITE);
        this.keyboardMenu.setColorTextSelect(this.getResources().getColor(R.color.editor_selected_item));
        this.keyboardMenu.setResDrawableImv(R.drawable.ic_text_keyboard);
        this.keyboardMenu.setResDrawableSelect(R.drawable.ic_text_keyboard_active);
        this.fontMenu = v.findViewById(R.id.llFont);
        this.fontMenu.setColorText(Color.WHITE);
        this.fontMenu.setColorTextSelect(this.getResources().getColor(R.color.editor_selected_item));
        this.fontMenu.setResDrawableImv(R.drawable.ic_text_font);
        this.fontMenu.setResDrawableSelect(R.drawable.ic_text_font_active);
        this.opacityMenu = v.findViewById(R.id.llOpacity);
        this.opacityMenu.setColorText(Color.WHITE);
        this.opacityMenu.setColorTextSelect(this.getResources().getColor(R.color.editor_selected_item));
        this.opacityMenu.setResDrawableImv(R.drawable.ic_opacity);
        this.opacityMenu.setResDrawableSelect(R.drawable.ic_opacity_active);
        this.colorMenu = v.findViewById(R.id.llColor);
        this.colorMenu.setColorText(Color.WHITE);
        this.colorMenu.setColorTextSelect(this.getResources().getColor(R.color.editor_selected_item));
        this.colorMenu.setResDrawableImv(R.drawable.ic_fit_color);
        this.colorMenu.setResDrawableSelect(R.drawable.ic_fit_color_active);
        this.strokeMenu = v.findViewById(R.id.llStroke);
        this.strokeMenu.setColorText(Color.WHITE);
        this.strokeMenu.setColorTextSelect(this.getResources().getColor(R.color.editor_selected_item));
        this.strokeMenu.setResDrawableImv(R.drawable.ic_stroke);
        this.strokeMenu.setResDrawableSelect(R.drawable.ic_stroke_active);
        // The align tab gets no styling here; updateAlignmentUi sets its icon and label from the
        // selected sticker's alignment.
        this.alignMenu = v.findViewById(R.id.llCenter);
        this.shadowMenu = v.findViewById(R.id.llShadow);
        this.shadowMenu.setColorText(Color.WHITE);
        this.shadowMenu.setColorTextSelect(this.getResources().getColor(R.color.editor_selected_item));
        this.shadowMenu.setResDrawableImv(R.drawable.ic_shadow);
        this.shadowMenu.setResDrawableSelect(R.drawable.ic_shadow_active);
        this.lineMenu = v.findViewById(R.id.llLine);
        this.lineMenu.setColorText(Color.WHITE);
        this.lineMenu.setColorTextSelect(this.getResources().getColor(R.color.editor_selected_item));
        this.lineMenu.setResDrawableImv(R.drawable.ic_line);
        this.lineMenu.setResDrawableSelect(R.drawable.ic_line_text_active);
        this.spacingMenu = v.findViewById(R.id.llSpacing);
        this.spacingMenu.setColorText(Color.WHITE);
        this.spacingMenu.setColorTextSelect(this.getResources().getColor(R.color.editor_selected_item));
        this.spacingMenu.setResDrawableImv(R.drawable.ic_spacing);
        this.spacingMenu.setResDrawableSelect(R.drawable.ic_spacing_active);
        this.colorPickerButton = v.findViewById(R.id.btnPickerColor);
        this.strokeColorPickerButton = v.findViewById(R.id.btnPickerStrokeColor);
        // btnPickerColor opens mode 2, which applyColorFromDialog applies through setFillColor.
        // btnPickerStrokeColor opens mode 1, which applyColorFromDialog writes to strokeColor.
        this.colorPickerButton.setOnClickListener(view -> showColorPicker(this.strokeColorPickerMode));
        this.strokeColorPickerButton.setOnClickListener(view -> showColorPicker(this.colorPickerMode));
        this.backgroundColorGrid = v.findViewById(R.id.gridViewBackgroundColor);
        this.rootTextLib = v.findViewById(R.id.rootTextlib);
        this.canvasTextLayout = v.findViewById(R.id.layoutCanvasText);
        int widthScreen = this.getResources().getDisplayMetrics().widthPixels;
        // Tab indices: 0 text library, 1 font, 2 colour, 4 stroke, 5 opacity, 6 shadow, 7 line, 8
        // spacing. selectTab handles no other value.
        this.keyboardMenu.setOnClickListener(view -> selectTab(0));
        this.fontMenu.setOnClickListener(view -> selectTab(1));
        this.opacityMenu.setOnClickListener(view -> selectTab(5));
        this.colorMenu.setOnClickListener(view -> selectTab(2));
        // The stroke tab also gives a sticker with no stroke a black stroke and a matching width
        // on the bar.
        this.strokeMenu.setOnClickListener(view -> {
            selectTab(4);
            updateStrokeColorUi();
        });
        this.alignMenu.setOnClickListener(view -> toggleAlignment());
        // The shadow tab also gives a sticker whose shadowLevel is 0 a black shadow with blur
        // progress 5.
        this.shadowMenu.setOnClickListener(view -> {
            selectTab(6);
            resetShadowColor();
        });
        this.lineMenu.setOnClickListener(view -> selectTab(7));
        this.spacingMenu.setOnClickListener(view -> selectTab(8));
        // Each listener receives the fragment so that it can reach selectedTextView and the
        // mapping helpers.
        this.lineSeekBar.setOnSeekBarChangeListener(new LineSeekListener(this));
        this.blurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener(this));
        this.spacingSeekBar.setOnSeekBarChangeListener(new SpacingSeekListener(this));
        this.opacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener(this));
        this.amountSeekBar.setOnSeekBarChangeListener(new AmountSeekListener(this));

        try {
            // Font file names come from the assets folder font_text. On IOException a long toast
            // is shown and setup goes on with whatever fontNames held before.
            this.fontNames = this.mActivity.getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this.getContext(), "don't load fonts", Toast.LENGTH_LONG).show();
        }

        // Preview size is 30 dp in pixels; density 3 gives 90.
        this.fontAdapter = new FontAdapter(this.fontNames, this.getActivity(), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, this.getContext().getResources().getDisplayMetrics()));

        this.fontRecycler.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.fontRecycler.addItemDecoration(new SpacingDecoration(20, true));
        this.fontRecycler.setAdapter(this.fontAdapter);
        // The listener is set after setAdapter; font taps reach FontSelectListener with this
        // fragment.
        this.fontAdapter.fontSelectListener = new FontSelectListener(this);

        // Khởi tạo danh sách màu nền
        this.colorValues = new ArrayList<>();
        // Only index 0 is created with the selected flag true. In colorNames, entry 0 becomes
        // "none", which the stroke and shadow handlers store as colour 0; in colorValues, entry 0
        // stays a real colour string for the fill list.
        this.colorNames = new ArrayList<>();
        String[] colorArr = this.getResources().getStringArray(R.array.list_colors);

        for (int i = 0; i < colorArr.length; ++i) {
            if (i == 0) {
                this.colorValues.add(new Token(colorArr[i], true));
                this.colorNames.add(new Token("none", true));
            } else {
                this.colorValues.add(new Token(colorArr[i], false));
                this.colorNames.add(new Token(colorArr[i], false));
            }
        }

        ColorAdapter colorAdapter = new ColorAdapter(this.colorValues);
        // The click lambda receives the adapter so that applyFillColor can move its highlight.
        colorAdapter.itemClickListener = (position) -> applyFillColor(colorAdapter, position);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.colorRecycler.setLayoutManager(layoutManager);
        this.colorRecycler.setAdapter(colorAdapter);

        // Stroke and shadow adapters receive the same colorNames list object, so both show the
        // "none" entry first.
        this.strokeColorAdapter = new ColorAdapter(this.colorNames);
        this.strokeColorAdapter.itemClickListener = (position) -> applyTextColor(position);

        LinearLayoutManager strokeLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.strokeColorRecycler.setLayoutManager(strokeLayoutManager);
        this.strokeColorRecycler.setAdapter(this.strokeColorAdapter);

        this.shadowColorAdapter = new ColorAdapter(this.colorNames);
        this.shadowColorAdapter.itemClickListener = (position) -> applyShadowColor(position);

        LinearLayoutManager shadowLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.shadowColorRecycler.setLayoutManager(shadowLayoutManager);
        this.shadowColorRecycler.setAdapter(this.shadowColorAdapter);
        // The font tab is the panel shown when the screen opens.
        this.selectTab(1);

        return v;
    }

    /**
     * A sticker whose shadowLevel is 0 gets an opaque black shadow, and the blur bar is set to 5.
     * On the 0 to 50 scale used when a sticker is selected, 5 corresponds to a radius of 2.5.
     */
    public final void resetShadowColor() {
        if (this.selectedTextView != null && this.selectedTextView.getTextData().shadowLevel == 0) {
            this.selectedTextView.getTextData().shadowColor = Color.BLACK;
            // setProgress notifies BlurSeekListener when the progress value changes, so the bar's
            // listener sees the new value as well.
            this.blurSeekBar.setProgress(5);
            this.selectedTextView.invalidate();
        }
    }

    // thiết lập màu đường viền thành màu đen
    public final void updateStrokeColorUi() {
        // strokeColor 0 (transparent) is the value applyTextColor stores for "none". Opening the
        // stroke tab on such a sticker gives it an opaque black stroke and sets the bar to 15,
        // which is normalizeProgress(3, 0, 20).
        if (this.selectedTextView != null && this.selectedTextView.getTextData().strokeColor == 0) {
            this.selectedTextView.getTextData().strokeColor = Color.BLACK;
            this.amountSeekBar.setProgress((int)this.normalizeProgress(3.0F, 0.0F, 20.0F));
            this.selectedTextView.invalidate();
        }
    }

    // khởi tạo và thiết lập các trình bao bọc mô hình để xử lý các cuộc gọi lại trong TextRenderer
    @Override
    public void initViews() {
        // onSaveInstanceState, attachTextFeature and the new-text button all check textRenderer
        // for null, because it exists only after initViews has run.
        this.textRenderer = new TextRenderer();
        this.selectionListener = new TextSelectionListener() {
            public void onTextSelected(TextStickerView textView) {
                TextFragment.this.selectedTextView = textView;
                // Every other TextStickerView child loses its highlight and is redrawn. The newly
                // selected view's highlighted flag is left as it is.
                for (int i = 0; i < TextFragment.this.textStickerContainer.getChildCount(); ++i) {
                    View child = TextFragment.this.textStickerContainer.getChildAt(i);
                    if (child instanceof TextStickerView && child != TextFragment.this.selectedTextView) {
                        ((TextStickerView)child).highlighted = false;
                        child.invalidate();
                    }
                }

                TextFragment.this.selectionChanged = false;
                // setText also reaches TextInputWatcher. The cursor is then put at the end; for
                // "Hello" the selection is 5.
                TextFragment.this.tempTextInput.setText(TextFragment.this.selectedTextView.getTextData().text);
                TextFragment.this.tempTextInput.setSelection(TextFragment.this.selectedTextView.getTextData().text.length());
                // While a sticker is selected the mask is removed and the bottom menu and support
                // panel are shown.
                TextFragment.this.mask.setVisibility(View.GONE);
                TextFragment.this.layoutHeaderSupport.bringToFront();
                TextFragment.this.llMenuBottom.setVisibility(View.VISIBLE);
                TextFragment.this.textSupportContainer.setVisibility(View.VISIBLE);
                if (TextFragment.this.selectedTextView != null) {
                    // Each bar shows normalizeProgress over its own range: strokeWidth 3 on 0..20
                    // gives 15; shadowRadius 2.5 on 0..50 gives 5; lineSpacing 0 on -30..100 gives
                    // 23.07, cut to 23; letter spacing 0.1 on 0..1 gives 10.
                    TextFragment.this.opacitySeekBar.setProgress(TextFragment.this.selectedTextView.getTextData().opacity);
                    TextFragment.this.amountSeekBar.setProgress((int)TextFragment.this.normalizeProgress(TextFragment.this.selectedTextView.getTextData().strokeWidth, 0.0F, 20.0F));
                    TextFragment.this.blurSeekBar.setProgress((int)TextFragment.this.normalizeProgress(TextFragment.this.selectedTextView.getTextData().shadowRadius, 0.0F, 50.0F));
                    TextFragment.this.lineSeekBar.setProgress((int)TextFragment.this.normalizeProgress(TextFragment.this.selectedTextView.getTextData().lineSpacing, -30.0F, 100.0F));
                    TextFragment.this.spacingSeekBar.setProgress((int)TextFragment.this.normalizeProgress(TextFragment.this.selectedTextView.getTextData().paint.getLetterSpacing(), 0.0F, 1.0F));
                }
                TextFragment.this.updateAlignmentUi();
            }

            public void onTextDeselected(TextStickerView textView) {
                // After deselection the mask covers the editor only while the header support
                // layout is visible; the menu and support panel become INVISIBLE either way.
                TextFragment.this.selectedTextView = null;
                if(TextFragment.this.layoutHeaderSupport.getVisibility() == View.VISIBLE) {
                    TextFragment.this.mask.setVisibility(View.VISIBLE);
                    TextFragment.this.mask.bringToFront();
                }
                TextFragment.this.llMenuBottom.setVisibility(View.INVISIBLE);
                TextFragment.this.textSupportContainer.setVisibility(View.INVISIBLE);
            }
        };
        this.textRenderer.selectionListener = this.selectionListener;
        // The renderer is attached to the sticker container, the fragment container id and the
        // mask. The menu, mask, support panel and header are hidden, and the container is raised
        // so the new-text screen is on top.
        this.btnNewText.setOnClickListener((view) -> {
            if (this.textRenderer != null) {
                this.textRenderer.attach(
                        this.getActivity(),
                        this.textStickerContainer,
                        R.id.pip_text_view_fragment_container,
                        this.mask);
                this.textMenu.setVisibility(View.INVISIBLE);
                this.mask.setVisibility(View.INVISIBLE);
                this.textSupportContainer.setVisibility(View.INVISIBLE);
                this.layoutHeaderSupport.setVisibility(View.INVISIBLE);
                this.textFragmentContainer.bringToFront();
            }
        });
    }

    // thiết lập menu hiển thị của từng tab đã chọn
    public void selectTab(int pos) {
        // Index 0 opens the text library and leaves the panels as they are. Every other handled
        // index hides all panels, clears all tab highlights, then shows one panel and highlights
        // its tab. Any index not handled does nothing.
        if (pos == 0) {
            this.openTextLibrary();
        } else if (pos == 1) {
            this.hideAllPanels();
            this.deselectAllTabs();
            this.fontPanel.setVisibility(View.VISIBLE);
            this.fontMenu.setSelected(true);
            // Only the font tab also makes its recycler visible.
            this.fontRecycler.setVisibility(View.VISIBLE);
        } else if (pos == 5) {
            this.hideAllPanels();
            this.deselectAllTabs();
            this.opacityPanel.setVisibility(View.VISIBLE);
            this.opacityMenu.setSelected(true);
        } else if (pos == 2) {
            this.hideAllPanels();
            this.deselectAllTabs();
            this.colorPanel.setVisibility(View.VISIBLE);
            this.colorMenu.setSelected(true);
        } else if (pos == 4) {
            this.hideAllPanels();
            this.deselectAllTabs();
            this.strokePanel.setVisibility(View.VISIBLE);
            this.strokeMenu.setSelected(true);
        } else if (pos == 6) {
            this.hideAllPanels();
            this.deselectAllTabs();
            this.shadowPanel.setVisibility(View.VISIBLE);
            this.shadowMenu.setSelected(true);
        } else if (pos == 7) {
            this.hideAllPanels();
            this.deselectAllTabs();
            this.linePanel.setVisibility(View.VISIBLE);
            this.lineMenu.setSelected(true);
        } else if (pos == 8) {
            this.hideAllPanels();
            this.deselectAllTabs();
            this.spacingPanel.setVisibility(View.VISIBLE);
            this.spacingMenu.setSelected(true);
        }
    }

    // đặt sự hiện diện của tất cả các bảng điều khiển tab thành ẩn
    public final void hideAllPanels() {
        // INVISIBLE rather than GONE, so the panels keep their layout space while hidden.
        this.fontPanel.setVisibility(View.INVISIBLE);
        this.opacityPanel.setVisibility(View.INVISIBLE);
        this.colorPanel.setVisibility(View.INVISIBLE);
        this.strokePanel.setVisibility(View.INVISIBLE);
        this.shadowPanel.setVisibility(View.INVISIBLE);
        this.linePanel.setVisibility(View.INVISIBLE);
        this.spacingPanel.setVisibility(View.INVISIBLE);
    }

    // xóa trạng thái lựa chọn khỏi tất cả các tab trong thanh menu
    public final void deselectAllTabs() {
        // The keyboard tab is cleared too, although selectTab(0) never highlights it.
        this.keyboardMenu.setSelected(false);
        this.fontMenu.setSelected(false);
        this.opacityMenu.setSelected(false);
        this.colorMenu.setSelected(false);
        this.strokeMenu.setSelected(false);
        this.shadowMenu.setSelected(false);
        this.lineMenu.setSelected(false);
        this.spacingMenu.setSelected(false);
    }

    public void applyFillColor(ColorAdapter adapter, int colorIndex) {
        // The colour string is read from colorValues and parsed with Color.parseColor, which
        // accepts forms such as "#RRGGBB" and throws IllegalArgumentException for other strings.
        // The adapter highlight moves only after the colour is applied.
        if (this.selectedTextView.getTextData() != null) {
            String hexColor = this.colorValues.get(colorIndex).color;
            this.selectedTextView.getTextData().setFillColor(Color.parseColor(hexColor));
            this.selectedTextView.invalidate();
            adapter.setSelected(colorIndex);
        }
    }

    public void applyTextColor(int colorIndex) {
        // Writes strokeColor from the colorNames entry at colorIndex, then moves the stroke
        // adapter's highlight to that index.
        if (this.selectedTextView.getTextData() != null) {
            String hexColor = this.colorNames.get(colorIndex).color;
            // "none" is stored as 0, which updateStrokeColorUi reads as no stroke.
            if (hexColor.equals("none")) {
                this.selectedTextView.getTextData().strokeColor = 0;
            } else {
                this.selectedTextView.getTextData().strokeColor = Color.parseColor(hexColor);
            }
            this.selectedTextView.invalidate();
            this.strokeColorAdapter.setSelected(colorIndex);
        }
    }

   // màu bóng TextView thành một màu cụ thể
    public void applyShadowColor(int colorIndex) {
        // Index 0 of colorNames is "none" and gives shadowColor 0. Any other index parses its
        // colour string, and the shadow adapter highlight follows the tap.
        if (this.selectedTextView.getTextData() != null) {
            String hexColor = this.colorNames.get(colorIndex).color;
            if (hexColor.equals("none")) {
                this.selectedTextView.getTextData().shadowColor = 0;
            } else {
                this.selectedTextView.getTextData().shadowColor = Color.parseColor(hexColor);
            }

            this.selectedTextView.invalidate();
            this.shadowColorAdapter.setSelected(colorIndex);
        }
    }

    @OnClick({R.id.btnDuplicate, R.id.btnMoveDown, R.id.btnMoveUp, R.id.btnEraser, R.id.btnExtends, R.id.buttonCancel, R.id.buttonDone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnDuplicate: {
                // Does nothing without a selection. The copy gets its own TextData through
                // copyFrom, so later edits to one sticker do not reach the other through that
                // object.
                if (selectedTextView == null) return;
                TextData newData = new TextData();
                newData.copyFrom(selectedTextView.getTextData());
                selectedTextView.highlighted = false;
                selectedTextView.invalidate();
                float dpMove = 40.0F;
                // The copy is shifted 40 dp to the right of the original's matrix; with density 3
                // that is 120 px.
                newData.matrix.postTranslate(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dpMove,
                        getResources().getDisplayMetrics()), 0.0F);

                if (deleteBitmap == null) {
                    deleteBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_delete);
                }
                if (zoomBitmap == null) {
                    zoomBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_zoom);
                }
                if (keyboardBitmap == null) {
                    keyboardBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_keybroad_frame);
                }
                if (switchBitmap == null) {
                    switchBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_switch);
                }
                if (circleBitmap == null) {
                    circleBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_text_circle);
                }

                // The new view's listener is StickerSelectionListener, and preview is switched off
                // before initialize.
                TextStickerView newTextView = new TextStickerView(getActivity(), newData, deleteBitmap, zoomBitmap, keyboardBitmap, switchBitmap, circleBitmap);
                newTextView.setTextAndStickerViewSelectedListener(
                        new StickerSelectionListener(this)
                );
                newTextView.setPreview(false);
                newTextView.initialize();

                // Select new view
                selectedTextView = newTextView;
                newTextView.highlighted = true;
                newTextView.invalidate();

                // Add to container
                textStickerContainer.addView(newTextView);
            }
            break;
            case R.id.btnMoveDown: {
                // A layer moves down by swapping it with its lower neighbour. Example: children
                // [A, B, C] with C selected give index 2 and become [A, C, B].
                if (textRenderer == null) return;
                TextStickerView selected = this.selectedTextView;
                if (selected == null) return;

                selected.highlighted = true;
                selected.invalidate();

                ArrayList<View> views = new ArrayList<>();

                int index = 0;

                for (int i = 0; i < textStickerContainer.getChildCount(); i++) {
                    View child = textStickerContainer.getChildAt(i);
                    views.add(child);
                    if (child == selected) {
                        index = i;
                    }
                }

                // The first child is the bottom layer and cannot move lower.
                if (index == 0) {
                    Toast.makeText(getContext(), "Lowest", Toast.LENGTH_SHORT).show();
                    return;
                }

                views.remove(index);
                views.add(index - 1, selected);

                // The container is emptied and refilled in the new order, because child order is
                // drawing order. Each removal and re-add also reaches the container's
                // hierarchy-change listener.
                textStickerContainer.removeAllViews();
                for (int i = 0; i < views.size(); i++) {
                    textStickerContainer.addView(views.get(i));
                }
            }
            break;
            case R.id.btnMoveUp: {
                // A layer moves up by swapping it with its upper neighbour. Example: [A, B, C]
                // with A selected becomes [B, A, C].
                if (textRenderer == null) return;
                TextStickerView selected = this.selectedTextView;
                if (selected == null) return;
                selected.highlighted = true;
                selected.invalidate();

                ArrayList<View> views = new ArrayList<>();

                int index = 0;

                for (int i = 0; i < textStickerContainer.getChildCount(); i++) {
                    View child = textStickerContainer.getChildAt(i);
                    views.add(child);
                    if (child == selected) {
                        index = i;
                    }
                }

                // The last child is the top layer and cannot move higher.
                if (index == textStickerContainer.getChildCount() - 1) {
                    Toast.makeText(getContext(), "Highest", Toast.LENGTH_SHORT).show();
                    return;
                }

                views.remove(index);
                views.add(index + 1, selected);

                textStickerContainer.removeAllViews();
                for (int i = 0; i < views.size(); i++) {
                    textStickerContainer.addView(views.get(i));
                }
            }
            break;
            case R.id.btnEraser:
                if(this.canvasView != null) {
                    Bitmap bitmap = TextCanvasView.captureEditedBitmap(this.canvasView);
                    if(bitmap == null) {
                        Toast.makeText(this.getActivity(), this.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this.getActivity(), this.getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnExtends: {
                // Three cases. A visible header is hidden and the mask cleared. A hidden header is
                // shown; with a selection the mask is cleared. With no selection the mask is
                // raised over the editor and the method returns before it can be cleared.
                if (this.layoutHeaderSupport.getVisibility() == View.VISIBLE) {
                    this.layoutHeaderSupport.setVisibility(View.GONE);
                } else {
                    this.layoutHeaderSupport.setVisibility(View.VISIBLE);
                    if (selectedTextView == null) {
                        mask.setVisibility(View.VISIBLE);
                        mask.bringToFront();

                        return;
                    }
                }
                mask.setVisibility(View.INVISIBLE);
            }
            break;

            case R.id.buttonCancel:
                this.closeFragment();
                break;
            case R.id.buttonDone: {
                // sourceType 14 hands the stickers to the photo details fragment. fromSource
                // "callout" pushes a capture into the callout screen. Any other case pushes a
                // capture into EditActivity's history.
                if (sourceType == 14) {
                    if (EditorUtils.isActivityAlive(getActivity())) {
                        // xóa fragment text dành riêng cho ảnh chụp
                        FragmentActivity act = (EditActivity) getActivity();
                        FrameLayout textContainer = this.textStickerContainer;
                        FragmentManager fragmentManager = act.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(this);
                        // commit only schedules the removal, so this fragment's container is still
                        // readable in the loop below.
                        transaction.commit();
                        AddPhotoDetailsFragment addPhotoFragment = (AddPhotoDetailsFragment) act.getSupportFragmentManager().findFragmentByTag("photoFragment");
                        // The photo fragment is found by the tag "photoFragment"; without it a
                        // toast is shown and no stickers are copied.
                        if (addPhotoFragment == null) {
                            Toast.makeText(act, "Bitmap is error", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // copy view
                        if (textContainer != null) {
                            for (int i = 0; i < textContainer.getChildCount(); i++) {
                                View child = textContainer.getChildAt(i);
                                if (child instanceof TextStickerView) {
                                    TextStickerView prevTextView = (TextStickerView) child;
                                    // Icons are decoded from the photo fragment's activity once
                                    // for each sticker copied.
                                    Bitmap deleteBitmap = BitmapFactory.decodeResource(addPhotoFragment.hostActivity.getResources(), R.drawable.ic_delete);
                                    Bitmap zoomBitmap = BitmapFactory.decodeResource(addPhotoFragment.hostActivity.getResources(), R.drawable.ic_zoom);
                                    Bitmap keyboardBitmap = BitmapFactory.decodeResource(addPhotoFragment.hostActivity.getResources(), R.drawable.ic_keybroad_frame);
                                    Bitmap switchBitmap = BitmapFactory.decodeResource(addPhotoFragment.hostActivity.getResources(), R.drawable.ic_switch);
                                    Bitmap circleBitmap = BitmapFactory.decodeResource(addPhotoFragment.hostActivity.getResources(), R.drawable.ic_text_circle);

                                    // The new view receives the same TextData object that the old
                                    // view returns, together with the photo fragment's context and
                                    // icons.
                                    TextStickerView newTextView = new TextStickerView(addPhotoFragment.activityContext, prevTextView.getTextData(), deleteBitmap, zoomBitmap, keyboardBitmap, switchBitmap, circleBitmap);

                                    // Configure callbacks and add to parent
                                    newTextView.setTextAndStickerViewSelectedListener(new TextSelectionCallback(addPhotoFragment.textRenderer));
                                    FragmentActivity photoActivity = addPhotoFragment.hostActivity;
                                    // Without a photo activity the single-tap listener is set to
                                    // null. Otherwise it gets the renderer, that activity, this
                                    // fragment's container and the child index i.
                                    newTextView.setSingleTapListener(photoActivity != null ? new TextSingleTapListener(addPhotoFragment.textRenderer, photoActivity, textContainer, i) : null);
                                    newTextView.setTextCanvasListener(addPhotoFragment.textListener);
                                    addPhotoFragment.textAndStickerViewContainer.addView(newTextView);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(this.getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                    }
                } else if (fromSource.equals("callout")) {
                    Bitmap captured = TextFragment.TextCanvasView.captureEditedBitmap(this.canvasView);

                    // Bitmap.createBitmap(Bitmap) returns an immutable bitmap made from the
                    // capture, and that bitmap is what goes into the callout history.
                    captured = Bitmap.createBitmap(captured);

                    // The tag must match the string "calloutDetailsFrament" exactly; when the
                    // fragment is not found nothing is pushed and the back stack stays as it is.
                    CalloutDetailsFragment frm = (CalloutDetailsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("calloutDetailsFrament");
                    if (frm != null) {
                        frm.pushHistory(captured);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    // Both save paths check EditorUtils.isActivityAlive first and show a toast instead of pushing
                    // history when it fails.
                    if (EditorUtils.isActivityAlive(getActivity())) {
                        Bitmap bm = TextFragment.TextCanvasView.captureEditedBitmap(this.canvasView);
                        ((EditActivity) this.getActivity()).pushHistory(bm);
                        // History receives the bitmap first, then this screen is popped.
                        this.getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(this.getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }

    // tạo hộp thoại bộ chọn màu
    public final void showColorPicker(int pickerMode) {
        // The dialog starts at white with a flower wheel of density 12. Live colour changes and
        // Cancel do nothing, and only OK applies a colour, through applyColorFromDialog with the
        // mode captured here.
        FragmentActivity activity = this.mActivity;
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(activity);
        builder.setTitle("Color Picker");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        OnColorSelectedListener listener = (selectedColor) -> {
        };
        builder.setOnColorSelectedListener(listener);
        ColorPickerClickListener callback = (dialog, selectedColor, allColors) -> applyColorFromDialog(pickerMode, dialog, selectedColor, allColors);
        builder.setPositiveButton("OK", callback);
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
        };
        builder.setNegativeButton("Cancel", cancelListener);
        builder.build().show();
    }

    // đặt màu được chọn cho đối tượng TextStickerView tùy thuộc vào chế độ bộ chọn màu
    public void applyColorFromDialog(int pickerMode, DialogInterface dialog, int selectedColor, Integer allColors[]) {
        // Mode 1 writes strokeColor and clears the stroke list highlight with -1, since a custom
        // colour matches no entry. Mode 2 calls setFillColor, and mode 3 writes shadowColor.
        // Neither of those changes a list highlight.
        if (this.selectedTextView != null) {
            if (pickerMode == this.colorPickerMode) {
                this.selectedTextView.getTextData().strokeColor = selectedColor;
                this.selectedTextView.invalidate();
                this.strokeColorAdapter.setSelected(-1);
            } else if (pickerMode == this.strokeColorPickerMode) {
                this.selectedTextView.getTextData().setFillColor(selectedColor);
                this.selectedTextView.invalidate();
            } else if (pickerMode == this.shadowColorPickerMode) {
                this.selectedTextView.getTextData().shadowColor = selectedColor;
                this.selectedTextView.invalidate();
            }
        }
    }


    // mở thư viện văn bản mới
    public final void openTextLibrary() {
        // Needs a selected sticker; without one nothing opens.
        if(this.selectedTextView != null) {
            TextLibraryFragment libraryFragment = new TextLibraryFragment();
            // Both callbacks remove the library fragment, show the menu and support panel again
            // and hide the keyboard. onTextConfirmed also copies only the text field of the
            // returned data into the sticker.
            libraryFragment.callback = new TextLibraryFragment.Callback() {
                @Override
                public void onClosed() {
                    FragmentManager fragmentManager = TextFragment.this.getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(libraryFragment);
                    transaction.commit();
                    TextFragment.this.selectedTextView.invalidate();
                    TextFragment.this.textMenu.setVisibility(View.VISIBLE);
                    TextFragment.this.textSupportContainer.setVisibility(View.VISIBLE);
                    TextFragment.this.hideKeyboard();
                }

                @Override
                public void onTextConfirmed(TextData data) {
                    FragmentManager fragmentManager = TextFragment.this.getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(libraryFragment);
                    transaction.commit();
                    TextFragment.this.selectedTextView.getTextData().text = data.text;
                    TextFragment.this.selectedTextView.invalidate();
                    TextFragment.this.textMenu.setVisibility(View.VISIBLE);
                    TextFragment.this.textSupportContainer.setVisibility(View.VISIBLE);
                    TextFragment.this.hideKeyboard();
                }
            };
            Bundle args = new Bundle();
            // putSerializable requires TextData to be Serializable; the library receives it under
            // "text_data".
            args.putSerializable("text_data", this.selectedTextView.getTextData());
            libraryFragment.setArguments(args);
            FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag "myTextLibFragmentTag" is the one confirmDiscard looks up, so that Back
            // closes the library before leaving the text screen.
            transaction.replace(R.id.pip_text_view_fragment_container, libraryFragment, "myTextLibFragmentTag");
            transaction.commit();
            (new Handler()).postDelayed(() -> {
                TextFragment.this.textMenu.setVisibility(View.INVISIBLE);
                TextFragment.this.textSupportContainer.setVisibility(View.INVISIBLE);
                TextFragment.this.layoutHeaderSupport.setVisibility(View.INVISIBLE);
                TextFragment.this.textFragmentContainer.bringToFront();
            }, 200L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, fromSource stays unset.
        if (args != null) {
            fromSource = args.getString("from", "editActivity");
        }

        // The activity is captured while the fragment is attached, so that later code can reach it
        // without calling getActivity.
        hostActivity = getActivity();
    }

    @Override
    public void onCleared() {

    }

    /**
     * Draws the image layers and the snapping guides, turns drag, pinch and rotate gestures into
     * changes of stickerMatrix, and renders the exported bitmap. Its constructor reads the
     * fragment's screen size, bitmaps and imageMode, so these must be set before it runs.
     */
    public class TextCanvasView extends View {
        /**
         * Last position of the active pointer; each ACTION_MOVE translates by the difference and
         * then stores the new position.
         */
        public float lastTouchX;
        public float lastTouchY;
        /**
         * Set by initSize: the whole screen width, and the screen height minus headerHeight.
         */
        public float availableHeight;
        public float availableWidth;
        /**
         * Passed to EditorUtils.getExportSize in captureEditedBitmap to obtain the export size limit.
         */
        public int canvasSize = 1280;
        /**
         * Background bounds mapped through stickerMatrix, refreshed by updateMatrices after every
         * pinch or drag.
         */
        public RectF viewRect = new RectF();
        public RectF contentRect = new RectF();
        /**
         * -1 means no pointer is being tracked.
         */
        public int activePointerId = -1;
        /**
         * Overlay bounds in screen pixels, set only outside imageMode -1. A drag starts only when
         * ACTION_DOWN lands inside it.
         */
        public RectF touchRect = new RectF();
        public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Gets SRC_IN in the constructor, so a bitmap drawn with it is shown only where the
         * overlay already put alpha in the layer.
         */
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Reused buffer returned by getCenterPoint and overwritten on each call.
         */
        public float[] centerPoint = new float[2];
        public RectF drawRect = new RectF();
        public boolean touchOutside = true;
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Reused buffer for the rotation pivot computed in onRotate.
         */
        public float[] touchPoints = new float[2];
        public PointF touchPoint = new PointF();
        /**
         * Guide paths in screen space, transformed from the Start paths on each draw while
         * snapping is set.
         */
        public Path guidePathV = new Path();
        public Path guidePathH = new Path();
        /**
         * Set by the rotation listener when the angle locks near a guide angle; cleared on pointer
         * up, up and cancel. While it is set, drawContent draws the guides.
         */
        public boolean snapping = false;
        public RectF selectionRect = new RectF();
        /**
         * Last angle passed to postRotate; each rotation applies only the difference from it.
         */
        public float rotationAngle = 0.0F;
        /**
         * Angle window in degrees for snapping to 0, ±90 and ±180.
         */
        public float snapThreshold = 4.0F;
        public Paint guidePaint = new Paint();
        public Path guidePathVStart = new Path();
        public Path guidePathHStart = new Path();
        /**
         * Space the image is fitted into: the screen width, and the screen height minus the
         * banner, toolbar and topOffset.
         */
        public float startWidth;
        public float startHeight;
        /**
         * Scale and top-left offset of the fitted frame, based on maskBitmap when present and
         * otherwise on backgroundBitmap.
         */
        public float fitScale;
        public float offsetX;
        public float scaledHeight;
        public float offsetY;
        /**
         * Fit scale and offset of the background alone, used for stickerMatrix in imageMode -1.
         */
        public float baseScaleX;
        public float baseOffsetX;
        public float baseOffsetY;
        public ScaleGestureDetector scaleDetector;
        /**
         * Background size in bitmap pixels, the coordinate space of the guide paths and of the
         * rotation pivot.
         */
        public float viewWidth;
        public float viewHeight;
        public RotateGestureDetector gestureDetector;

        public TextCanvasView(Context context) {
            super(context);
            // SRC_IN keeps the source only where the destination has alpha.
            this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // startWidth must be set before initSize runs. At that first call viewWidth and
            // viewHeight are still 0, so the guides are rebuilt at the end of the constructor.
            this.startWidth = TextFragment.this.screenWidth;
            this.initSize();
            if(TextFragment.this.backgroundBitmap != null) {
                this.initSize();
                this.startWidth = TextFragment.this.screenWidth;
                float sourceWidth;
                Bitmap sourceBitmap;
                // The source is the overlay when present, or else the background.
                if(TextFragment.this.overlayBitmap == null) {
                    sourceWidth = TextFragment.this.backgroundBitmap.getWidth();
                    sourceBitmap = TextFragment.this.backgroundBitmap;
                } else {
                    sourceWidth = TextFragment.this.overlayBitmap.getWidth();
                    sourceBitmap = TextFragment.this.overlayBitmap;
                }
                float sourceHeight = sourceBitmap.getHeight();
                float backgroundWidth = TextFragment.this.backgroundBitmap.getWidth();
                float backgroundHeight = TextFragment.this.backgroundBitmap.getHeight();
                // The larger ratio makes the scaled background cover the source on both axes. For
                // example, an overlay of 1000x800 over a 500x500 background gives max(2, 1.6) = 2,
                // so the background grows to 1000x1000.
                float minScale = Math.max(sourceWidth / backgroundWidth, sourceHeight / backgroundHeight);

                // Example: screenHeight 2000, adHeight 150, toolbar 168 and topOffset 0 give 1682.
                this.startHeight = TextFragment.this.screenHeight - TextFragment.this.adHeight - this.getResources().getDimension(R.dimen.height_toolbar) - TextFragment.this.topOffset;
                boolean wide;
                int bitmapWidth;
                Bitmap fitBitmap;
                if(TextFragment.this.maskBitmap == null) {
                    wide = this.isWideBitmap(TextFragment.this.backgroundBitmap);
                    bitmapWidth = TextFragment.this.backgroundBitmap.getWidth();
                    fitBitmap = TextFragment.this.backgroundBitmap;
                } else {
                    wide = this.isWideBitmap(TextFragment.this.maskBitmap);
                    bitmapWidth = TextFragment.this.maskBitmap.getWidth();
                    fitBitmap = TextFragment.this.maskBitmap;
                }
                int bitmapHeight = fitBitmap.getHeight();

                // Example, screen 1080 by 2000. A 2000x1000 image is wide: fitScale 0.54 and
                // offsetX 0, since availableWidth equals screenWidth. A 1000x3000 image is tall:
                // fitScale 1682 / 3000 = 0.5607 and offsetX = 540 - 280.3 = 259.7.
                if(wide) {
                    this.fitScale = this.startWidth / bitmapWidth;
                    this.offsetX = (int) ((TextFragment.this.screenWidth - this.availableWidth) / 2.0F);
                } else {
                    this.fitScale = this.startHeight / bitmapHeight;
                    this.offsetX = (TextFragment.this.screenWidth / 2.0F - bitmapWidth * this.fitScale / 2.0F);
                }

                this.scaledHeight = bitmapHeight * this.fitScale;
                // The frame is centred on (screenHeight + adHeight) / 2. In the wide example that
                // centre is 1075, scaledHeight is 540, and offsetY is 805.
                this.offsetY = (TextFragment.this.screenHeight + TextFragment.this.adHeight) / 2.0F - this.scaledHeight / 2.0F;
                // In imageMode -1, stickerMatrix is the plain fit of the background: scale
                // baseScaleX, then translate to baseOffsetX and baseOffsetY, using the same rules
                // as the frame fit but always on the background.
                if(TextFragment.this.imageMode == -1) {
                    if(TextFragment.this.stickerMatrix == null) {
                        TextFragment.this.stickerMatrix = new Matrix();
                    }

                    TextFragment.this.stickerMatrix.reset();
                    if(this.isWideBitmap(TextFragment.this.backgroundBitmap)) {
                        this.baseScaleX = this.startWidth / TextFragment.this.backgroundBitmap.getWidth();
                        this.baseOffsetX = (int) ((TextFragment.this.screenWidth - this.availableWidth) / 2.0F);
                    } else {
                        this.baseScaleX = this.startHeight / TextFragment.this.backgroundBitmap.getHeight();
                        this.baseOffsetX = (TextFragment.this.screenWidth / 2.0F - TextFragment.this.backgroundBitmap.getWidth() * this.baseScaleX / 2.0F);
                    }

                    float centerY = (TextFragment.this.screenHeight + TextFragment.this.adHeight) / 2.0F;
                    this.baseOffsetY = (centerY - TextFragment.this.backgroundBitmap.getHeight() * this.baseScaleX / 2.0F);
                    TextFragment.this.stickerMatrix.postScale(this.baseScaleX, this.baseScaleX);
                    TextFragment.this.stickerMatrix.postTranslate(this.baseOffsetX, this.baseOffsetY);
                } else {
                    if(TextFragment.this.stickerMatrix == null) {
                        TextFragment.this.stickerMatrix = new Matrix();
                    }

                    TextFragment.this.stickerMatrix.reset();
                    // Outside -1, stickerMatrix starts at minScale; fitScale and a centring shift
                    // are added below.
                    TextFragment.this.stickerMatrix.postScale(minScale, minScale);
                }

                // The shift centres the scaled background over the source. In the 1000x800
                // example, shiftX = -(1000 - 1000) / 2 = 0 and shiftY = -(1000 - 800) / 2 = -100.
                float shiftX = -(backgroundWidth * minScale - sourceWidth) / 2.0F;
                float shiftY = -(minScale * backgroundHeight - sourceHeight) / 2.0F;
                TextFragment.this.baseMatrix = new Matrix();
                TextFragment.this.baseMatrix.reset();
                TextFragment.this.baseMatrix.postScale(this.fitScale, this.fitScale);
                TextFragment.this.baseMatrix.postTranslate(this.offsetX, this.offsetY);
                TextFragment.this.canvasMatrix = new Matrix();
                TextFragment.this.canvasMatrix.reset();
                TextFragment.this.canvasMatrix.postScale(this.fitScale, this.fitScale);
                if(TextFragment.this.imageMode != -1) {
                    // The fit scale is post-applied after minScale, so a background pixel is
                    // scaled by minScale * fitScale, and the translation is post-applied after it.
                    TextFragment.this.stickerMatrix.postScale(this.fitScale, this.fitScale);
                }

                TextFragment.this.canvasMatrix.postTranslate(this.offsetX, this.offsetY);
                if(TextFragment.this.imageMode != -1) {
                    TextFragment.this.stickerMatrix.postTranslate(this.offsetX + shiftX, this.offsetY + shiftY);
                    // Needs overlayBitmap outside imageMode -1: its bounds are mapped through
                    // canvasMatrix into the screen rectangle that accepts drags.
                    this.touchRect.set(0.0F, 0.0F, TextFragment.this.overlayBitmap.getWidth(), TextFragment.this.overlayBitmap.getHeight());
                    TextFragment.this.canvasMatrix.mapRect(this.touchRect);
                }

                // The starting image placement is pushed to every sticker that has a stored
                // matrix.
                TextFragment.this.applyMatrixToStickers(TextFragment.this.getDisplayMatrix());
            }

            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // These lines read backgroundBitmap outside the check above; the only caller builds
            // the view inside a backgroundBitmap null check.
            this.viewWidth = TextFragment.this.backgroundBitmap.getWidth();
            this.viewHeight = TextFragment.this.backgroundBitmap.getHeight();
            this.gestureDetector = new RotateGestureDetector(this.rotationListener);
            this.selectionRect.set(0.0F, 0.0F, this.viewWidth, this.viewHeight);
            // Dash length is 1/40 of the screen width, and the line width is 1/6 of that. For 1080
            // px that gives dashes of 27 and width 4.5; a zero width falls back to 5.
            float dashLength = TextFragment.this.screenWidth / 40.0F;
            float defaultWidth = 5.0F;
            if (dashLength <= 0.0F) {
                dashLength = 5.0F;
            }
            float strokeWidth = dashLength / 6.0F;
            float guideWidth = !(strokeWidth <= 0.0F) ? strokeWidth : defaultWidth;
            this.guidePaint.setStrokeWidth(guideWidth);
            this.guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0F));
            this.guidePaint.setStyle(Paint.Style.STROKE);
            this.initGuides();
        }

        public final void initGuides() {
            // Each guide runs through the centre of the background and reaches one fifth past each
            // edge; for viewHeight 1000 the vertical line spans -200 to 1200.
            this.guidePathVStart.reset();
            this.guidePathHStart.reset();
            this.guidePathVStart.moveTo(this.viewWidth / 2.0F, -this.viewHeight / 5.0F);
            this.guidePathVStart.lineTo(this.viewWidth / 2.0F, this.viewHeight * 6.0F / 5.0F);
            this.guidePathHStart.moveTo(-this.viewWidth / 5.0F, this.viewHeight / 2.0F);
            this.guidePathHStart.lineTo(this.viewWidth * 6.0F / 5.0F, this.viewHeight / 2.0F);
        }

        public void initSize() {
            // Guides are rebuilt here as well, so they follow the view size at the time of the
            // call.
            this.availableWidth = TextFragment.this.screenWidth;
            this.availableHeight = TextFragment.this.screenHeight - TextFragment.this.headerHeight;
            this.initGuides();
        }

        @Override
        public void onDraw(Canvas canvas) {
            this.drawContent(canvas);
        }

        public final void updateMatrices() {
            // Called after drags and pinches; it pushes the changed stickerMatrix to the stickers.
            this.viewRect.set(0.0F, 0.0F, TextFragment.this.backgroundBitmap.getWidth(), TextFragment.this.backgroundBitmap.getHeight());
            TextFragment.this.stickerMatrix.mapRect(this.viewRect);
            this.contentRect.set(0.0F, 0.0F, TextFragment.this.backgroundBitmap.getWidth(), TextFragment.this.backgroundBitmap.getHeight());
            TextFragment.this.applyMatrixToStickers(TextFragment.this.getDisplayMatrix());
        }

        public final void drawContent(Canvas canvas) {
            // Outside imageMode -1, the overlay goes into an offscreen layer, the chosen
            // background is drawn over it with SRC_IN so that it shows only inside the overlay's
            // shape, and the mask goes on top through baseMatrix. In -1 the chosen background is
            // drawn directly through stickerMatrix.
            if(TextFragment.this.imageMode != -1) {
                this.drawRect.set(0.0F, 0.0F, TextFragment.this.screenWidth, TextFragment.this.screenHeight);
                if(TextFragment.this.overlayBitmap != null && !TextFragment.this.overlayBitmap.isRecycled()) {
                    // The layer spans the whole screen, so the SRC_IN blend sees only the overlay
                    // and not earlier canvas content.
                    int saveCount = canvas.saveLayer(this.drawRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(TextFragment.this.overlayBitmap, TextFragment.this.canvasMatrix, this.bitmapPaint);
                    if(TextFragment.this.backgroundBitmap != null && !TextFragment.this.backgroundBitmap.isRecycled()) {
                        if(TextFragment.this.secondaryBitmap != null && !TextFragment.this.secondaryBitmap.isRecycled()) {
                            // The secondary image is drawn when bitmapMode is 0 or 2; any other
                            // mode draws the background.
                            if(TextFragment.this.bitmapMode != 0 && TextFragment.this.bitmapMode != 2) {
                                canvas.drawBitmap(TextFragment.this.backgroundBitmap, TextFragment.this.stickerMatrix, this.maskPaint);
                            } else {
                                canvas.drawBitmap(TextFragment.this.secondaryBitmap, TextFragment.this.stickerMatrix, this.maskPaint);
                            }
                        } else {
                            canvas.drawBitmap(TextFragment.this.backgroundBitmap, TextFragment.this.stickerMatrix, this.maskPaint);
                        }
                    }

                    // Restoring merges the layer onto the canvas before the mask is drawn over it.
                    canvas.restoreToCount(saveCount);
                }

                if(TextFragment.this.maskBitmap != null && !TextFragment.this.maskBitmap.isRecycled()) {
                    canvas.drawBitmap(TextFragment.this.maskBitmap, TextFragment.this.baseMatrix, this.overlayPaint);
                }
            } else if(TextFragment.this.backgroundBitmap != null && !TextFragment.this.backgroundBitmap.isRecycled()) {
                if(TextFragment.this.secondaryBitmap != null && !TextFragment.this.secondaryBitmap.isRecycled()) {
                    if(TextFragment.this.bitmapMode != 0 && TextFragment.this.bitmapMode != 2) {
                        canvas.drawBitmap(TextFragment.this.backgroundBitmap, TextFragment.this.stickerMatrix, this.overlayPaint);
                    } else {
                        canvas.drawBitmap(TextFragment.this.secondaryBitmap, TextFragment.this.stickerMatrix, this.overlayPaint);
                    }
                } else {
                    canvas.drawBitmap(TextFragment.this.backgroundBitmap, TextFragment.this.stickerMatrix, this.overlayPaint);
                }
            }

            // Guides drawn in bitmap space are moved through stickerMatrix, so they follow the
            // image while it is rotated or scaled.
            if(this.snapping) {
                this.guidePathVStart.transform(TextFragment.this.stickerMatrix, this.guidePathV);
                this.guidePathHStart.transform(TextFragment.this.stickerMatrix, this.guidePathH);
                canvas.drawPath(this.guidePathV, this.guidePaint);
                canvas.drawPath(this.guidePathH, this.guidePaint);
            }

        }

        public static Bitmap captureEditedBitmap(TextCanvasView view) {
            // Renders the on-screen frame at export size. bmpOffset is the frame's top-left corner
            // and factor scales its longer side to exportMax; the image and then each sticker are
            // drawn under that same transform.
            int exportMax = EditorUtils.getExportSize(view.getOuterFragment().getActivity(), view.canvasSize);
            TextFragment fragment = view.getOuterFragment();
            float bmpOffsetX;
            float bmpOffsetY;
            float factor;
            Bitmap outputBitmap;
            Canvas canvas;
            Matrix bmpMatrix;
            if(fragment.imageMode == -1) {
                float w = fragment.backgroundBitmap.getWidth();
                float h = fragment.backgroundBitmap.getHeight();
                float scale;
                // Same fit as the constructor's imageMode -1 branch. Example: a 2000x1000
                // background on a 1080 screen gives scale 0.54, sw 1080 and sh 540; with exportMax
                // 1280, factor is 1.185 and the output is 1280x640.
                if(view.isWideBitmap(fragment.backgroundBitmap)) {
                    scale = view.startWidth / fragment.backgroundBitmap.getWidth();
                    bmpOffsetX = (int) ((fragment.screenWidth - view.availableWidth) / 2.0F);
                } else {
                    scale = view.startHeight / fragment.backgroundBitmap.getHeight();
                    bmpOffsetX = (fragment.screenWidth / 2.0F - fragment.backgroundBitmap.getWidth() * scale / 2.0F);
                }

                float centerY = (fragment.screenHeight + fragment.adHeight) / 2.0F;
                bmpOffsetY = (centerY - fragment.backgroundBitmap.getHeight() * scale / 2.0F);
                int sw = (int)(w * scale);
                int sh = (int)(h * scale);
                factor = (float) exportMax / Math.max(sh, sw);
                int outWidth = (int)(sw * factor);
                int outHeight = (int)(sh * factor);
                // When a computed side rounds to 0, the on-screen size is used instead.
                outputBitmap = Bitmap.createBitmap(outWidth > 0?outWidth:sw, outHeight > 0?outHeight:sh, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(outputBitmap);
                bmpMatrix = new Matrix();
            } else {
                // Outside imageMode -1 the frame is the one the constructor computed: offsetX and
                // offsetY place it, and fitScale or a fit-inside scale sizes it. Without a mask the
                // background is the frame, as in the constructor.
                bmpOffsetX = view.offsetX;
                bmpOffsetY = view.offsetY;
                Bitmap fitBitmap = fragment.maskBitmap == null ? fragment.backgroundBitmap : fragment.maskBitmap;
                float w = fitBitmap.getWidth();
                float h = fitBitmap.getHeight();
                float scale;
                if(view.isWideBitmap(fitBitmap)) {
                    // A wide frame here takes the smaller of the two fit ratios against
                    // availableWidth and availableHeight; a tall one reuses fitScale.
                    scale = Math.min(view.availableWidth / w, view.availableHeight / h);
                } else {
                    scale = view.fitScale;
                }

                int sw = (int)(w * scale);
                int sh = (int)(h * scale);
                factor = (float) exportMax / Math.max(sh, sw);
                int outWidth = (int)(sw * factor);
                int outHeight = (int)(sh * factor);
                outputBitmap = Bitmap.createBitmap(outWidth > 0?outWidth:sw, outHeight > 0?outHeight:sh, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(outputBitmap);
                bmpMatrix = new Matrix();
            }

            bmpMatrix.reset();
            // Translation comes first, so the frame's top-left corner lands at 0,0 of the output
            // before scaling.
            bmpMatrix.postTranslate(-bmpOffsetX, -bmpOffsetY);
            bmpMatrix.postScale(factor, factor);
            canvas.setMatrix(bmpMatrix);
            view.drawContent(canvas);

            // Stickers are drawn in container order, so the order set by move up and move down
            // carries into the export.
            for(int i = 0; i < view.getOuterFragment().textStickerContainer.getChildCount(); ++i) {
                Matrix viewMatrix = new Matrix();
                View child = view.getOuterFragment().textStickerContainer.getChildAt(i);
                if(child instanceof TextStickerView) {
                    TextData data = ((TextStickerView)child).getTextData();
                    // A sticker being edited keeps the identity matrix, so only the shared offset and
                    // factor apply to it.
                    if(!data.editing) {
                        viewMatrix.set(data.matrix);
                    }

                    // The sticker's matrix is in screen pixels, so it takes the same frame offset
                    // and scale as the image.
                    viewMatrix.postTranslate(-bmpOffsetX, -bmpOffsetY);
                    viewMatrix.postScale(factor, factor);
                    canvas.setMatrix(viewMatrix);
                    TextRenderer.drawText(canvas, data, view.getOuterFragment().screenWidth);
                }
            }

            return outputBitmap;
        }

        public float[] getCenterPoint() {
            // Needs overlayBitmap. Its centre is mapped through canvasMatrix to a screen point
            // used as the pinch pivot.
            this.centerPoint[0] = TextFragment.this.overlayBitmap.getWidth() / 2.0F;
            this.centerPoint[1] = TextFragment.this.overlayBitmap.getHeight() / 2.0F;
            TextFragment.this.canvasMatrix.mapPoints(this.centerPoint);
            return this.centerPoint;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The detectors see every event, but in imageMode -1 the method returns false, and
            // returning false on ACTION_DOWN means the view receives no further events of that
            // gesture.
            this.scaleDetector.onTouchEvent(ev);
            this.gestureDetector.onTouchEvent(ev);
            int action = ev.getAction();
            if(TextFragment.this.imageMode == -1) {
                return false;
            } else {
                switch(action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        float x = ev.getX();
                        float y = ev.getY();
                        this.lastTouchX = x;
                        this.lastTouchY = y;
                        this.activePointerId = ev.getPointerId(0);
                        // Edges count as inside; a touch outside the overlay area sets
                        // touchOutside, which blocks dragging until the next ACTION_DOWN.
                        if(x >= this.touchRect.left && x <= this.touchRect.right && y >= this.touchRect.top && y <= this.touchRect.bottom) {
                            this.touchOutside = false;
                        } else {
                            this.touchOutside = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        this.activePointerId = -1;
                        this.snapping = false;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if(this.touchOutside) {
                            return false;
                        }

                        int pointerIndex = ev.findPointerIndex(this.activePointerId);
                        float x = ev.getX(pointerIndex);
                        float y = ev.getY(pointerIndex);
                        // The image moves by the pointer's change since the last event. Example:
                        // from (100, 100) to (110, 95) posts a translation of (10, -5).
                        float dx = x - this.lastTouchX;
                        float dy = y - this.lastTouchY;
                        TextFragment.this.stickerMatrix.postTranslate(dx, dy);
                        this.updateMatrices();
                        this.lastTouchX = x;
                        this.lastTouchY = y;
                        this.invalidate();
                        break;
                    }
                    // When the tracked pointer lifts, tracking moves to the other of the first two
                    // pointers. Example: index 0 lifts, so index 1 becomes active, and its
                    // position resets lastTouchX and lastTouchY to avoid a jump. The rotation
                    // baseline also resets to 0.
                    case MotionEvent.ACTION_POINTER_UP: {
                        this.rotationAngle = 0.0F;
                        this.snapping = false;
                        // The action holds the index of the pointer that went up.
                        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if(ev.getPointerId(pointerIndex) == this.activePointerId) {
                            int newIndex = pointerIndex == 0?1:0;
                            this.lastTouchX = ev.getX(newIndex);
                            this.lastTouchY = ev.getY(newIndex);
                            this.activePointerId = ev.getPointerId(newIndex);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // After any event that was handled, the stickers get the current matrix and the
                // view redraws.
                TextFragment.this.applyMatrixToStickers(TextFragment.this.getDisplayMatrix());
                this.postInvalidate();
                return true;
            }
        }

        public boolean isWideBitmap(Bitmap bm) {
            // True when scaling the bitmap to startWidth leaves its height within startHeight.
            // Example: 2000x1000 with startWidth 1080 needs 540, which is within 1682, so the
            // bitmap is wide.
            float scale = this.startWidth / bm.getWidth();
            float target = this.startHeight;
            float needed = bm.getHeight() * scale;
            return target >= needed;
        }

        // Snaps the rotation to the guide angles when it comes close to them
        public RotateGestureDetector.RotateListener rotationListener = new RotateGestureDetector.RotateListener() {
            @Override
            public void onRotate(RotateGestureDetector detector) {
                // The rotation applied is always rotationAngle minus the new angle, and afterwards
                // rotationAngle stores the angle that was used.
                float angle = detector.angle;
                Matrix matrix = TextFragment.this.stickerMatrix;
                float[] vals = new float[9];
                matrix.getValues(vals);
                // Reads the current rotation of stickerMatrix from its scale-x and skew-x entries,
                // rounded to whole degrees.
                float ang = Math.round(Math.toDegrees(Math.atan2(vals[Matrix.MSKEW_X], vals[Matrix.MSCALE_X])));
                // When the image already sits exactly on a guide angle and the gesture has moved
                // less than 4 degrees from the last angle used, it stays put with the guides
                // showing. rotationAngle is not updated, so the gesture must pass the threshold to
                // turn it.
                if (ang == 0.0F || ang == 90.0F || ang == 180.0F || ang == -180.0F || ang == -90.0F) {
                    float distance = Math.abs(TextCanvasView.this.rotationAngle - angle);
                    if (distance < TextCanvasView.this.snapThreshold) {
                        TextCanvasView.this.snapping = true;
                        return;
                    }
                }
                // When the result would come within 4 degrees of 0, 90, 180, -180 or -90, angle is
                // rewritten so that the post-rotation lands the matrix exactly on that value.
                // Example: ang 10, rotationAngle 20 and angle 13 give 3, so angle becomes 10, and
                // rotating by 20 - 10 = 10 brings ang to 0.
                float distance = Math.abs(ang - TextCanvasView.this.rotationAngle + angle);
                if (distance < TextCanvasView.this.snapThreshold) {
                    angle = TextCanvasView.this.rotationAngle - ang;
                    TextCanvasView.this.snapping = true;
                } else if ((Math.abs(ang - TextCanvasView.this.rotationAngle + angle - 90.0F)) < TextCanvasView.this.snapThreshold) {
                    angle = TextCanvasView.this.rotationAngle + 90.0F - ang;
                    TextCanvasView.this.snapping = true;
                } else if ((Math.abs(ang - TextCanvasView.this.rotationAngle + angle - 180.0F)) < TextCanvasView.this.snapThreshold) {
                    angle = TextCanvasView.this.rotationAngle + 180.0F - ang;
                    TextCanvasView.this.snapping = true;
                } else if ((Math.abs(ang - TextCanvasView.this.rotationAngle + angle - -180.0F)) < TextCanvasView.this.snapThreshold) {
                    angle = TextCanvasView.this.rotationAngle - 180.0F - ang;
                    TextCanvasView.this.snapping = true;
                } else if ((Math.abs(ang - TextCanvasView.this.rotationAngle + angle - -90.0F)) < TextCanvasView.this.snapThreshold) {
                    angle = TextCanvasView.this.rotationAngle - 90.0F - ang;
                    TextCanvasView.this.snapping = true;
                } else {
                    TextCanvasView.this.snapping = false;
                }

                if (TextCanvasView.this.touchPoint == null) {
                    TextCanvasView.this.touchPoint = new PointF();
                }

                if (TextCanvasView.this.touchPoints == null) {
                    TextCanvasView.this.touchPoints = new float[2];
                }

                float[] pts = TextCanvasView.this.touchPoints;
                // The pivot is the background's centre mapped through stickerMatrix, so the image
                // turns about its own middle wherever it has been dragged.
                pts[0] = TextCanvasView.this.viewWidth / 2.0F;
                pts[1] = TextCanvasView.this.viewHeight / 2.0F;
                TextFragment.this.stickerMatrix.mapPoints(pts);
                TextCanvasView.this.touchPoint.set(TextCanvasView.this.touchPoints[0], TextCanvasView.this.touchPoints[1]);
                TextFragment.this.stickerMatrix.postRotate(TextCanvasView.this.rotationAngle - angle, TextCanvasView.this.touchPoint.x, TextCanvasView.this.touchPoint.y);
                TextCanvasView.this.rotationAngle = angle;
                TextCanvasView.this.invalidate();
            }
        };

        private TextFragment getOuterFragment() {
            return TextFragment.this;
        } // To access outer Fragment class

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each event's factor is clamped to 0.1..5, and the image scales about the overlay
                // centre. Example: a factor of 1.05 enlarges it by 5 percent around that point.
                if(detector.isInProgress()) {
                    float[] point = TextCanvasView.this.getCenterPoint();
                    float scaleFactor = Math.max(0.1F, Math.min(detector.getScaleFactor(), 5.0F));
                    TextFragment.this.stickerMatrix.postScale(scaleFactor, scaleFactor, point[0], point[1]);
                } else {
                    float[] point = TextCanvasView.this.getCenterPoint();
                    float scaleFactor = Math.max(0.1F, Math.min(detector.getScaleFactor(), 5.0F));
                    TextFragment.this.stickerMatrix.postScale(scaleFactor, scaleFactor, point[0], point[1]);
                }

                // updateMatrices copies the new scale onto the stickers before the redraw.
                TextCanvasView.this.updateMatrices();
                TextCanvasView.this.invalidate();
                return true;
            }
        }
    }

    /**
     * Implemented in initViews. Selection loads the sticker's values into the controls;
     * deselection hides the menus.
     */
    public interface TextSelectionListener {
        void onTextSelected(TextStickerView textView);

        void onTextDeselected(TextStickerView textView);
    }

    @Override
    public void confirmDiscard() {
        // Back first removes the text library fragment when it is found and isVisible() holds; only
        // otherwise does the base discard run.
        Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("myTextLibFragmentTag");
        if (fragment != null && fragment.isVisible()) {
            FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        } else {
            super.confirmDiscard();
        }

    }

    @Override
    public int getLayoutId() {
        // onCreateView inflates this layout.
        return R.layout.fragment_text;
    }

    @Override
    public EditOptions getPresenter() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The sticker container is saved through the renderer only once initViews has created it.
        if (this.textRenderer != null) {
            this.textRenderer.saveState(outState, this.textStickerContainer, null);
        }
    }

    @Override
    public ActivityCallback getCallback() {
        return null;
    }

    @Override
    public void attachTextFeature() {
        if (this.textRenderer != null) {
            // Same attach as the new-text button, without hiding any menus.
            this.textRenderer.attach(this.getActivity(), this.textStickerContainer, R.id.pip_text_view_fragment_container, this.mask);
        }

    }

    public Matrix getDisplayMatrix() {
        // tempMatrix is reset to identity right before postConcat, so the result equals
        // stickerMatrix. It is returned as the shared displayMatrix object, which the next call
        // overwrites.
        this.displayMatrix.reset();
        this.tempMatrix.reset();
        this.displayMatrix.set(this.stickerMatrix);
        displayMatrix.postConcat(this.tempMatrix);
        return this.displayMatrix;
    }

    public final void updateAlignmentUi() {
        TextStickerView selected = this.selectedTextView;
        if(selected != null) {
            Paint selectedPaint = selected.getTextData().paint;
            // Whatever alignment is read is written back unchanged; only the tab's icon and label
            // follow it. Any value other than CENTER or RIGHT is shown as Left.
            Paint.Align align = selectedPaint.getTextAlign();
            Paint paint;
            if(align == Paint.Align.CENTER) {
                paint = this.selectedTextView.getTextData().paint;
                paint.setTextAlign(Paint.Align.CENTER);
                this.alignMenu.getImageView().setImageResource(R.drawable.ic_text_center);
                this.alignMenu.getTextView().setText("Center");
            } else if(align == Paint.Align.RIGHT) {
                paint = this.selectedTextView.getTextData().paint;
                paint.setTextAlign(Paint.Align.RIGHT);
                this.alignMenu.getImageView().setImageResource(R.drawable.ic_text_right);
                this.alignMenu.getTextView().setText("Right");
            } else {
                paint = this.selectedTextView.getTextData().paint;
                paint.setTextAlign(Paint.Align.LEFT);
                this.alignMenu.getImageView().setImageResource(R.drawable.ic_text_left);
                this.alignMenu.getTextView().setText("Left");
            }

        }
    }

    public void hideKeyboard() {
        final EditText editText = this.tempTextInput;
        Context context = this.getContext();
        // Hiding uses the temp input's window token, so it works only while that field is attached.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = editText.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public void applyMatrixToStickers(Matrix matrix) {
        // Every child is cast to DataView, so the container must hold only DataView children. A
        // child keeps its own stored matrix and then takes displayMatrix after it. That is the
        // same object getDisplayMatrix fills, so each shown caller refreshes it first.
        if (matrix != null && this.textStickerContainer != null && this.textStickerContainer.getChildCount() > 0) {
            int index = 0;

            for (int count = this.textStickerContainer.getChildCount(); index < count; ++index) {
                DataView dataView = (DataView) this.textStickerContainer.getChildAt(index);
                LayerData viewData = dataView.getData();
                if (viewData.getStoredMatrix() != null) {
                    StoredMatrix combined = new StoredMatrix(viewData.getStoredMatrix());
                    combined.postConcat(this.displayMatrix);
                    dataView.setMatrix(combined);
                    dataView.postInvalidate();
                }
            }
        }
    }

    /**
     * Inverse of normalizeProgress. Progress 15 on 0..20 gives 3, and progress 50 on -30..100
     * gives 35.
     */
    public float mapProgressToValue(int progress, float minValue, float maxValue) {
        float range = maxValue - minValue;
        return range * progress / 100.0F + minValue;
    }

    public float normalizeProgress(float value, float minValue, float maxValue) {
        // Maps a value to a 0..100 position; 35 on -30..100 gives 50. Values outside the range
        // give positions outside 0..100, and SeekBar.setProgress clamps those to the bar's limits.
        return (value - minValue) * 100.0F / (maxValue - minValue);
    }

    public final void toggleAlignment() {
        // Cycles LEFT to CENTER to RIGHT and back to LEFT, then redraws the sticker and refreshes
        // the tab's icon and label.
        Paint.Align align = this.selectedTextView.getTextData().paint.getTextAlign();
        Paint paint;
        if (align == Paint.Align.LEFT) {
            paint = this.selectedTextView.getTextData().paint;
            paint.setTextAlign(Paint.Align.CENTER);
        } else if (align == Paint.Align.CENTER) {
            paint = this.selectedTextView.getTextData().paint;
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint = this.selectedTextView.getTextData().paint;
            paint.setTextAlign(Paint.Align.LEFT);
        }

        this.selectedTextView.invalidate();
        this.updateAlignmentUi();
    }
}
