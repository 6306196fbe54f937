/*
 * Runs a background editor: the user picks a background image from the "bg" assets, places bitmap
 * stickers over it, and saves the flattened result to the host EditActivity's history.
 * onCreateView builds a list of asset categories, opens the first category and loads its first
 * image. Asset images are decoded on worker threads by loadBitmapFromAsset, which posts the
 * CanvasView update to the UI thread. The adapter and BackgroundSelectionListener share this
 * fragment's public fields, and galleryMode decides whether the adapter shows one entry per
 * category or every file of one category. onSaveClick undoes the canvas's view transform for each
 * StickerView and draws it onto a copy of the background.
 */
package editor.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.editor.adapter.BackgroundAdapter;
import app.sticker.overlay.StickerView;
import com.photo.editor.feature.sticker.view.TextStickerSelectListener;
import app.blur.editor.CanvasView;
import app.photo.editor.util.FileUtils;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.EditorUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment {

    public FrameLayout sponsoredLayout;
    public FrameLayout stickerLayout;
    public RecyclerView recyclerView;
    public BackgroundAdapter backgroundAdapter;
    public ImageButton galleryButton;
    public ImageView imageView;
    public CanvasView canvasView;
    public ImageButton cancelButton;
    public ImageButton saveButton;
    /**
     * Current background bitmap. It must already be set when the view is created, because the
     * image view and the CanvasView are both built from it.
     */
    public Bitmap srcBitmap;
    /**
     * Bitmap placed as the first sticker after the first background loads. Nothing in this class
     * assigns it.
     */
    public Bitmap defaultBitmap;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public FragmentActivity hostActivity;
    /**
     * True while the adapter lists one entry per category; false while it lists every file of the
     * opened category.
     */
    public boolean galleryMode = true;
    /**
     * Ensures the default sticker is added only once, after the first background has loaded.
     */
    public boolean firstLoad = true;
    /**
     * Category folders, each as "bg/<name>".
     */
    public List<String> assetDirs;
    /**
     * This same list object is handed to the adapter, so clearing and refilling it changes the
     * adapter's data.
     */
    public List<String> assetPaths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_fragment, container, false);
        sponsoredLayout = view.findViewById(R.id.fml_edit_sponsored);
        stickerLayout = view.findViewById(R.id.layout);
        recyclerView = view.findViewById(R.id.reBg);
        galleryButton = view.findViewById(R.id.btnGallery);
        imageView = view.findViewById(R.id.imvBitmap);
        imageView.setImageBitmap(srcBitmap);
        cancelButton = view.findViewById(R.id.buttonCancel);
        saveButton = view.findViewById(R.id.buttonSave);
        cancelButton.setOnClickListener(v -> closeEditor());
        saveButton.setOnClickListener(this::onSaveClick);

        assetDirs = new ArrayList<>();
        assetPaths = new ArrayList<>();

        try {
            // Each category folder is represented by the first file listed in it.
            String[] categories = this.getContext().getAssets().list("bg");
            for (int i=0; i < categories.length; i++) {
                assetDirs.add("bg/" + categories[i]);
            }
            for (int i=0; i < assetDirs.size(); i++) {
                String[] files = this.getContext().getAssets().list(assetDirs.get(i));
                assetPaths.add(assetDirs.get(i) + "/" + files[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter receives the live assetPaths list, not a copy.
        backgroundAdapter = new BackgroundAdapter(assetPaths);
        backgroundAdapter.selectListener = new BackgroundSelectionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(backgroundAdapter);
        galleryButton.setOnClickListener(this::onGalleryClick);


        canvasView = new CanvasView(getContext(), srcBitmap);
        canvasView.setTouchEnabled(false);
        // Fits the bitmap to the screen width and the screen height minus 96 dp. For example, on a
        // 1080×2400 screen at density 3, 96 dp is 288 px, so the fit area is 1080×2112.
        Matrix fitMatrix = EditorUtils.fitCenterMatrix(srcBitmap,
            getResources().getDisplayMetrics().widthPixels,
            (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics())));
        canvasView.setMatrixRoot(fitMatrix);
        stickerLayout.addView(canvasView);

        // Starts inside the first category rather than on the category list, so the button shows
        // "back".
        galleryButton.setImageResource(R.drawable.ic_back);
        galleryMode = false;
        loadAssetPaths(0);
        backgroundAdapter.setSelectedIndex(0);
        String assetPath = assetPaths.get(0);
        // The path is read before the thread starts, so later changes to assetPaths can't change
        // which file loads.
        Runnable runnable = () -> loadBitmapFromAsset(assetPath);
        new Thread(runnable).start();

        // With only one category there is no list to go back to, so the button is hidden.
        if (assetDirs.size() == 1) {
            galleryButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked image replaces srcBitmap and is shown in imageView, not in the CanvasView.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            srcBitmap = BitmapFactory.decodeFile(FileUtils.getPathFromUri(getContext(), uri));
            imageView.post(() -> imageView.setImageBitmap(srcBitmap));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured when the fragment is created.
        hostActivity = getActivity();
    }

    /**
     * Adds a StickerView for the bitmap to stickerLayout. With a matrix, the sticker is shifted
     * 100 px right of that matrix. Without one, it is fitted to the editing area and shrunk to
     * 60%.
     */
    public final void addStickerView(Bitmap bitmap, Matrix matrix) {
        // The control icons are decoded once and shared by all later stickers.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }

        Bitmap stickerBitmap = Bitmap.createBitmap(bitmap);
        StickerView stickerView = new StickerView(getContext(), stickerBitmap, null, deleteIcon, zoomIcon, "", null);
        stickerView.setTextAndStickerSelectedListner(new TextStickerSelectListener(stickerLayout));
        stickerView.setStickerViewEditModeListener(new StickerView.StickerViewListener() {
            @Override
            public void onDuplicate(Bitmap bitmap, Matrix duplicateMatrix) {
                // A duplicate goes through this same method and keeps the offset matrix it is given.
                addStickerView(bitmap, duplicateMatrix);
            }

            @Override
            public void onStickerSelected(StickerView stickerView) {}

            @Override
            public void onStickerUnselected(StickerView stickerView) {}
        });
        // This changes the caller's matrix itself, offsetting a duplicate so it does not sit
        // exactly over its source.
        if (matrix != null) {
            matrix.postTranslate(100.0f, 0.0f);
            stickerView.setMatix(matrix);
        }
        stickerLayout.addView(stickerView);

        // A new sticker is fitted to the same area as the background. It is then shrunk to 60%
        // around the point its bitmap centre maps to, so it stays centred.
        Matrix fitMatrix = EditorUtils.fitCenterMatrix(stickerView.getSavedStickerBitmap(),
            getResources().getDisplayMetrics().widthPixels,
            (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics())));
        float[] center = {stickerView.getSavedStickerBitmap().getWidth() / 2.0f, stickerView.getSavedStickerBitmap().getHeight() / 2.0f};
        fitMatrix.mapPoints(center);
        // For example, if the fit maps the centre to (540, 1056), scaling by 0.6 about that point
        // keeps it there, so a sticker fitted 1080 px wide becomes 648 px wide around the same
        // centre.
        fitMatrix.postScale(0.6f, 0.6f, center[0], center[1]);
        // fitMatrix is always computed but only used when no matrix was passed in.
        stickerView.setMatix(matrix != null ? matrix : fitMatrix);
        // The new sticker starts with its controls hidden.
        stickerView.showControls = false;
        stickerView.invalidate();
    }

    /**
     * Opens the category at the given index: replaces assetPaths with every file in that folder
     * and refreshes the adapter.
     */
    public final void loadAssetPaths(int position) {
        try {
            // The folder is listed before the list is cleared, so an IOException leaves the
            // previous entries in place.
            String[] files = getContext().getAssets().list(assetDirs.get(position));
            assetPaths.clear();
            for (int i = 0; i < files.length; i++) {
                assetPaths.add(assetDirs.get(position) + "/" + files[i]);
            }
            backgroundAdapter.items = assetPaths;
            // Notify the adapter's observers that the whole data set changed
            backgroundAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the background and every StickerView into a new bitmap in the background's pixel
     * space, pushes it to EditActivity's history and closes the editor.
     */
    public void onSaveClick(View view) {
        int i = 0;
        // When EditorUtils.isActivityAlive is false nothing is composited, and only the toast is shown.
        if (EditorUtils.isActivityAlive(getActivity())) {
            // The output has the background's size and srcBitmap's config, so srcBitmap must not
            // be null here.
            Bitmap result = Bitmap.createBitmap(canvasView.getSrcBitmap().getWidth(), canvasView.getSrcBitmap().getHeight(), srcBitmap.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(canvasView.getSrcBitmap(), 0.0f, 0.0f, null);
            float[] values = new float[9];
            canvasView.getCanvasMatrix().getValues(values);
            // Only the translation and the scale are read. Skew and rotation of the background are
            // ignored.
            float translateX = values[Matrix.MTRANS_X];
            float translateY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // Map each sticker from view space back into the background bitmap's space
            while (i < stickerLayout.getChildCount()) {
                View child = stickerLayout.getChildAt(i);
                // The CanvasView in the same layout is not a StickerView, so it is skipped.
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    Matrix transform = stickerView.getStickerMatrix();
                    // View coordinates are scale × bitmap + translation, so this inverts them.
                    // With scale 2 and translation (40, 100), a view point (240, 500) maps to
                    // bitmap point (100, 200).
                    transform.postTranslate(-translateX, -translateY);
                    transform.postScale(1.0f / scaleX, 1.0f / scaleY);
                    // setMatrix replaces the canvas matrix, so one sticker's transform never
                    // carries over to the next.
                    canvas.setMatrix(transform);
                    canvas.drawBitmap(stickerView.getSavedStickerBitmap(), 0.0f, 0.0f, null);
                }
                i++;
            }
            ((EditActivity) getActivity()).pushHistory(result);
            closeEditor();
            return;
        }
        Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on a worker thread. Only the decode happens here; CanvasView changes and the first-time
     * sticker are posted to the UI thread.
     */
    public void loadBitmapFromAsset(String assetPath) {
        try (InputStream in = getContext().getAssets().open(assetPath)) {
            srcBitmap = BitmapFactory.decodeStream(in);
            imageView.post(() -> {
                setBackgroundBitmap(srcBitmap);
                if (firstLoad) {
                    addStickerView(defaultBitmap, null);
                    firstLoad = false;
                }
            });
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void onGalleryClick(View view) {
        // Clears the highlighted item whichever branch runs.
        backgroundAdapter.setSelectedIndex(-1);
        // In category-list mode, the button opens the system content picker for images.
        if (galleryMode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            getActivity().startActivityForResult(intent, 835);
        } else {
            // Otherwise it leaves the open category and rebuilds the list with the first file of
            // each category folder.
            galleryMode = true;
            galleryButton.setImageResource(R.drawable.ic_gallery);
            assetPaths.clear();
            for (int i=0; i < assetDirs.size(); i++) {
                String[] files = new String[0];
                try {
                    files = getContext().getAssets().list(assetDirs.get(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                assetPaths.add(assetDirs.get(i) + "/" + files[0]);
            }
            backgroundAdapter.items = assetPaths;
            backgroundAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes this fragment through the host, then lets the host finish if it was asked to. Both
     * calls need the host to be an EditActivity.
     */
    public void closeEditor() {
        ((EditActivity) this.getActivity()).removeFragment(this);
        ((EditActivity) this.getActivity()).finishIfRequested();
    }

    /**
     * Swaps the canvas image and recomputes the fit, because a new background can have different
     * dimensions from the old one.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        canvasView.setBitmapOrigin(bitmap);
        Matrix matFitCenter = EditorUtils.fitCenterMatrix(bitmap,
            getResources().getDisplayMetrics().widthPixels,
            (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics())));
        canvasView.setMatrixRoot(matFitCenter);
    }
}
