/*
 * Runs the brush editing screen. onCreate reads the mode argument. onCreateView inflates the
 * layout, builds the size and blur panels, scales sourceBitmap (and secondaryBitmap when set) to
 * the display width, and adds a BlurCanvasView picked by mode to canvasContainer. The size panel
 * is shown first in the content frame through showFragment, and the tab, save, back, toggle and
 * layout listeners are handler objects built around this fragment. Brush size and hardness are
 * kept in the "setting" shared preferences through getBrushSetting and saveBrushSetting, which
 * applyBrush also uses while it redraws the brush preview.
 */
package app.blur.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import app.blur.core.Lifecycle;
import app.blur.ui.brush.BlurSettingsFragment;
import app.blur.ui.brush.BlurSizePanel;
import app.sticker.overlay.StickerView;
import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/**
 * Hosts the brush canvas, the size and blur panels and the tab strip. mode must be non-null and
 * sourceBitmap set before onCreateView, because both are read there without checks.
 */
public class BlurFragment extends Fragment {

   /**
    * Set from the "mode" argument. "blur", "colorSplash" and "eraser_sticker" pick branches in
    * onCreateView, and any other value takes the two-bitmap canvas branch.
    */
   public String mode;

   /**
    * Filled with getActivity() in onAttach or onCreate only while still null, so a value assigned
    * before attach is kept.
    */
   public FragmentActivity host;

   public FrameLayout contentFrame;

   public Matrix matrix;

   public boolean undoEnabled = false;
   public boolean redoEnabled = false;

   public BlurListener listener;

   /**
    * Both are replaced in onCreateView by copies scaled to the display width. secondaryBitmap is
    * optional and is passed to the canvas only in the last mode branch.
    */
   public Bitmap sourceBitmap, secondaryBitmap;

   public BlurCanvasView blurCanvas;

   public StickerView stickerView;


   public BlurSizePanel sizePanel;

   public BlurSettingsFragment blurPanel;

   public BlurSizePanel.SizeChangeListener sizePanelListener;

   public BlurSettingsFragment.EraserPanelListener blurPanelListener;

   public LinearLayout toggleButton;

   public ImageView previewImage;

   public RelativeLayout canvasContainer;

   public TabLayout tabLayout;

   public ImageButton backButton, saveButton;

   public ImageButton undoButton, redoButton;

   public Context context;


   public View maskUndoView, maskRedoView;

   /**
    * Taken from blurCanvas at the end of onCreateView. The undo and redo click listeners check it
    * for null.
    */
   public Lifecycle undoRedoHandler;

   public View rootView;

   /**
    * Swaps the panel shown in R.id.content under the single tag "fragmentBlur", so each call
    * replaces the previous panel instead of stacking it. No back stack entry is added, and commit
    * runs asynchronously.
    */
   public void showFragment(Fragment fragment) {
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      String tag = "fragmentBlur";
      if (fragmentManager == null) {
         throw null;
      }
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.content, fragment, tag);
      transaction.commit();
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      Bundle arg = getArguments();
      if (arg != null) {
         // A bundle without the key gives the literal string "null", which falls through to the
         // last mode branch in onCreateView.
         mode = arg.getString("mode", "null");
      }
      if (host == null) {
         host = getActivity();
      }
   }

   @Override
   public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView =
         inflater.inflate(R.layout.fragment_blur_eraser, container, false);
      // Taken from the parent container, so container must be non-null here. getBrushSetting and
      // saveBrushSetting read preferences through this context, so they only work after this line
      // has run.
      context = container.getContext();
      contentFrame = rootView.findViewById(R.id.content);
      backButton = rootView.findViewById(R.id.btnBack);
      saveButton = rootView.findViewById(R.id.btnSave);
      canvasContainer = rootView.findViewById(R.id.linear);
      previewImage = rootView.findViewById(R.id.copedImage);
      tabLayout = rootView.findViewById(R.id.tablayout_cut);
      toggleButton = rootView.findViewById(R.id.btn_toggle);
      undoButton = rootView.findViewById(R.id.buttonUndo);
      redoButton = rootView.findViewById(R.id.buttonRedo);
      maskUndoView = rootView.findViewById(R.id.maskUndo);
      maskRedoView = rootView.findViewById(R.id.maskRedo);
      // The buttons forward to undoRedoHandler, which is assigned near the end of this method. A
      // click before that does nothing.
      undoButton.setOnClickListener(view -> {
         if (undoRedoHandler != null)
            undoRedoHandler.undo();
      });
      redoButton.setOnClickListener(view -> {
         if (undoRedoHandler != null)
            undoRedoHandler.redo();
      });
      if (context != null) {
         // walks the tab views without changing them
         ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
         int tabsCount = viewGroup.getChildCount();
         for (int childCount = 0; childCount < tabsCount;
              childCount++) {
            ViewGroup groupView =
               (ViewGroup) viewGroup.getChildAt(childCount);
            int groupCount = groupView.getChildCount();
            for (int textViewCount = 0; textViewCount < groupCount;
                 textViewCount++) {
            }
         }
      }
      sizePanelListener = new SizePanelHandler(this);
      blurPanelListener = new EraserPanelHandler(this);
      // Both default to 50 when nothing has been saved yet. They are handed to the size panel as
      // its starting values.
      int size = getBrushSetting(0);
      int hardness = getBrushSetting(1);
      sizePanel = new BlurSizePanel();
      Bundle bundle = new Bundle();
      bundle.putInt("size", size);
      bundle.putInt("hardness", hardness);
      sizePanel.setArguments(bundle);
      sizePanel.listener = sizePanelListener;
      blurPanel = new BlurSettingsFragment();
      blurPanel.listener = blurPanelListener;
      TabSelectHandler tabSelectListener = new TabSelectHandler(this);
      tabLayout.addOnTabSelectedListener(tabSelectListener);
      showFragment(sizePanel);
      contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ContentLayoutListener(this));
      // only blur mode keeps the second tab
      if (!mode.equals("blur")) {
         // Drops the tab at index 1; if it was selected, selection moves to index 0.
         tabLayout.removeTabAt(1);
      }
      saveButton.setOnClickListener(new SaveClickListener(this));
      backButton.setOnClickListener(new BackClickListener(this));
      toggleButton.setOnClickListener(new ToggleClickListener(this));
      int width = sourceBitmap.getWidth();
      int height = sourceBitmap.getHeight();
      double widthPhoto = width;
      double heightPhoto = height;
      // The scaled height keeps the aspect ratio at the display width. For example, a 2000x1500
      // photo on a 1080-wide display gives 1080 / (2000 / 1500) = 810.
      int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
      int scaledHeight = (int) ((double) screenWidth / (widthPhoto / heightPhoto));
      // Passing false for filter turns off bilinear filtering. The field now refers to the scaled
      // bitmap, so everything after this line sees the display-sized image.
      sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, screenWidth, scaledHeight, false);
      // The secondary bitmap is fitted to the same width using its own aspect ratio, so its height
      // can differ from the source's.
      if (secondaryBitmap != null) {
         int secondaryWidth = secondaryBitmap.getWidth();
         int secondaryBitmapHeight = secondaryBitmap.getHeight();
         double actualWidth = secondaryWidth;
         double actualHeight = secondaryBitmapHeight;
         int targetWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
         int secondaryHeight = (int) ((double) targetWidth / (actualWidth / actualHeight));
         double displayWidth = targetWidth;
         secondaryBitmap =
            Bitmap.createScaledBitmap(secondaryBitmap, (int) displayWidth, secondaryHeight, false);
      }
      // The boolean passed to BlurCanvasView is true for blur and false for colorSplash. The last
      // branch also hides the option layout and passes both bitmaps.
      if (mode.equals("blur")) {
         blurCanvas = new BlurCanvasView(getContext(), sourceBitmap, true);
      } else if (mode.equals("colorSplash")) {
         blurCanvas = new BlurCanvasView(getContext(), sourceBitmap, false);
      } else if (mode.equals("eraser_sticker")) {
      } else {
         rootView.findViewById(R.id.optionLayout)
            .setVisibility(View.GONE);
         blurCanvas = new BlurCanvasView(getContext(), sourceBitmap, secondaryBitmap);
      }
      // The canvas starts with the stored size as stroke width and the stored hardness as blur
      // radius, the same values the size panel received.
      blurCanvas.setStrokeWidth(getBrushSetting(0));
      blurCanvas.setBlurRadius(getBrushSetting(1));
      blurCanvas.setOnUndoStateListener(new UndoStateHandler(this));
      BlurSizePanel panel = sizePanel;
      if (panel == null) {
         throw null;
      }
      // Assigned just before the view is returned, which activates the undo and redo buttons wired
      // above.
      undoRedoHandler = blurCanvas.getUndoRedoHandler();
      canvasContainer.addView(blurCanvas);
      return rootView;
   }

   /**
    * Redraws the brush preview and stores the new value. Type 0 draws a filled circle for a brush
    * size and saves it as "size". Any other type draws a circle of the stored size with a blurred
    * edge and saves a hardness. Removing and re-adding the preview view puts it last among
    * canvasContainer's children, so it draws above the canvas.
    */
   public static void applyBrush(BlurFragment fragment, int type, int brushSize) {
      ImageView imageView = fragment.previewImage;
      fragment.canvasContainer.removeView(imageView);
      Bitmap brushBitmap = null;
      if (type == 0) {
         // Sizes below 5 are raised to 5 before drawing and saving. The bitmap is 10 pixels wider
         // than the circle: size 30 gives a 40x40 bitmap with a radius-15 circle centred at 20,20.
         if (brushSize < 5) {
            brushSize = 5;
         }
         int variableSize = brushSize + 10;
         Bitmap circleBitmap = Bitmap.createBitmap(variableSize, variableSize, Bitmap.Config.ARGB_8888);
         Paint circlePaint = new Paint();
         circlePaint.setStrokeWidth(5.0f);
         circlePaint.setStyle(Paint.Style.FILL);
         Canvas circleCanvas = new Canvas(circleBitmap);
         float width = circleBitmap.getWidth();
         float height = circleBitmap.getHeight();
         float radius = brushSize / 2f;
         circleCanvas.drawCircle(width / 2f, height / 2f, radius, circlePaint);
         fragment.saveBrushSetting(0, brushSize);
         brushBitmap = circleBitmap;
      } else {
         // hardness preview: a circle whose edge is softened by a blur mask
         int halfHardness = brushSize / 2;
         // A brushSize below 2 halves to 0 and is replaced by 4, so hardness is never below 51.
         if (halfHardness < 1) {
            halfHardness = 4;
         }
         // For example, brushSize 40 gives halfHardness 20, hardness 70, softness 30 and
         // softnessFactor 0.03.
         int hardness = halfHardness + 50;
         int softness = 100 - hardness;
         float softnessFactor = 0.001f * softness;
         // The preview is twice the stored size across. With size 50, diameter is 100 and center
         // 50, and a softnessFactor of 0.03 gives radius 48.5.
         int diameter = 2 * fragment.getBrushSetting(0);
         float center = (float) (diameter / 2);
         float radius = center - (center * softnessFactor);
         Bitmap solidBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
         Canvas solidCanvas = new Canvas(solidBitmap);
         Paint solidPaint = new Paint();
         solidPaint.setStrokeWidth(1.0f);
         solidPaint.setStyle(Paint.Style.FILL);
         solidCanvas.drawCircle(center, center, radius, solidPaint);
         Bitmap softBitmap =
            Bitmap.createBitmap(solidBitmap.getWidth(), solidBitmap.getHeight(), solidBitmap.getConfig());
         Canvas softCanvas = new Canvas(softBitmap);
         Path path = new Path();
         path.addCircle(center, center, radius, Path.Direction.CW);
         int strokeSize = fragment.getBrushSetting(0);
         Paint edgePaint = new Paint();
         edgePaint.setAlpha(0);
         edgePaint.setAntiAlias(true);
         edgePaint.setStyle(Paint.Style.STROKE);
         edgePaint.setStrokeJoin(Paint.Join.ROUND);
         edgePaint.setStrokeCap(Paint.Cap.ROUND);
         edgePaint.setStrokeWidth(strokeSize);
         // DST_IN keeps existing pixels only in proportion to the stroke's alpha. Because the
         // alpha is 0, pixels under the outline stroke are cleared, and the blur mask spreads and
         // fades that cleared band.
         edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
         // With hardness 70, softness 30 and stroke size 50, the mask radius is 30 * 50 * 1.8 /
         // 200 = 13.5. A hardness of 100 or more draws the outline with no mask.
         if (hardness >= 100 || hardness <= 0) {
            edgePaint.setMaskFilter(null);
         } else if (hardness > 0) {
            edgePaint.setMaskFilter(new BlurMaskFilter(softness * strokeSize * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
         } else {
            edgePaint.setMaskFilter(new BlurMaskFilter((strokeSize * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL));
         }
         softCanvas.drawBitmap(solidBitmap, 0.0f, 0.0f, null);
         // The saved value is (hardness - 50) * 2, which equals brushSize for an even brushSize of
         // 2 or more (40 saves 40). A brushSize of 0 or 1 saves 8.
         int savedHardness = hardness - 50;
         softCanvas.drawPath(path, edgePaint);
         fragment.saveBrushSetting(1, savedHardness * 2);
         brushBitmap = softBitmap;
      }
      fragment.previewImage.setImageBitmap(brushBitmap);
      fragment.canvasContainer.addView(imageView);
   }

   /**
    * Maps type 0 to the "size" key and every other type to "hardness" in the private "setting"
    * preferences, returning 50 when the key is unset.
    */
   public final int getBrushSetting(int type) {
      return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(type == 0 ? "size" : "hardness", 50);
   }

   /**
    * apply writes to disk asynchronously, but the in-memory preferences hold the value at once, so
    * an immediate getBrushSetting returns it.
    */
   public final void saveBrushSetting(int type, int value) {
      SharedPreferences.Editor edit = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
      edit.putInt(type == 0 ? "size" : "hardness", value);
      edit.apply();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onDestroyView() {
      // onDestroyView drops the listener and root view. Anything calling listener afterwards, such as
      // onDiscardClick, would fail.
      super.onDestroyView();
      listener = null;
      rootView = null;
      if (blurCanvas == null) {
         throw null;
      }
   }

   /**
    * Matches the dialog click callback signature and reports undo as unavailable to the listener.
    */
   public void onDiscardClick(DialogInterface dialog, int which) {
      listener.onUndoEnabledChanged(false);
   }

   /**
    * Implemented by whatever sets listener. onDiscardClick calls onUndoEnabledChanged(false).
    */
   public interface BlurListener {

      void onUndoEnabledChanged(boolean enabled);

      void onBitmapReady(Bitmap bitmap);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      if (host == null) {
         host = getActivity();
      }
   }
}
