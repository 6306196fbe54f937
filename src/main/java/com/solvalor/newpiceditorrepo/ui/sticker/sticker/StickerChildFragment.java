/*
 * Builds a four-column vertical grid of sticker images for one sticker set. Each fragment is made
 * through one of two factories, which store either an asset folder name or a directory path in its
 * arguments. loadStickers reads those arguments and gathers entries from app assets under
 * stickers/ or from image files in that directory. It then hands the list to a new StickerAdapter
 * together with stickerListener, and sizes the cells and the list from
 * LayoutSizes.stickerListHeight.
 */
package com.solvalor.newpiceditorrepo.ui.sticker.sticker;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;

import common.utils.LayoutSizes;

import app.editor.core.adapter.StickerAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import app.model.SortableEntry;
import com.photo.editor.feature.sticker.view.FrameLoadCallback;

import common.utils.EditorUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class StickerChildFragment extends BaseFragment {
    public StickerAdapter stickerAdapter;
    /**
     * Passed by reference when the adapter is built, so it must be set before loadStickers runs; a
     * later assignment does not reach that adapter.
     */
    public FrameLoadCallback stickerListener;
    @BindView(R.id.rcv_data)
    public RecyclerView recyclerView;

    @Override
    public void onPreLoad() {
    }

    @Override
    public void loadStickers() {
        // Each factory sets only one key, so the other reads as null; a fragment made without a
        // factory has null arguments and this line throws.
        String assetPath = getArguments().getString("assets");
        String sdcardPath = getArguments().getString("sdcard");
        ArrayList<SortableEntry> stickerList = new ArrayList<>();
        int i;
        // An empty or missing directory path selects the asset branch; with neither key set the
        // folder listed is stickers/null.
        if (sdcardPath == null || sdcardPath.equals("")) {
            try {
                // Asset listing returns bare names, so each is joined back onto its folder: set
                // emoji and name a.png give stickers/emoji/a.png.
                String[] stickerNames = getActivity().getAssets().list("stickers/" + assetPath);
                int stickersLen = stickerNames.length;
                for (i = 0; i < stickersLen; i++) {
                    String item = "stickers/" + assetPath + "/" + stickerNames[i];
                    stickerList.add(new SortableEntry(-1, item));
                }
            } catch (IOException e) {
                // A listing failure leaves the list empty, so the grid shows no items instead of
                // failing.
                e.printStackTrace();
            }
        } else {
            File f = new File(sdcardPath);
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                // listFiles returns null on an I/O error, which is treated as zero files; a
                // missing path or a plain file also yields an empty list.
                int fileCount = files != null ? files.length : 0;
                if (fileCount > 0) {
                    // File ordering compares pathnames, so within one directory the entries appear
                    // sorted by name.
                    Arrays.sort(files);
                    for (i = 0; i < files.length; i++) {
                        String entry = files[i].getName();
                        // only files whose name passes the check are listed
                        if (EditorUtils.isImageFile(entry)) {
                            // The check runs on the bare name, but the stored entry keeps the
                            // absolute path.
                            entry = files[i].getAbsolutePath();
                            stickerList.add(new SortableEntry(entry, "", "", ""));
                        }
                    }
                }
            }
        }

        this.stickerAdapter = new StickerAdapter(stickerList, getActivity(), stickerListener);
        // Integer division runs before widening to double, so an odd height loses its half: 301
        // gives d = 150.0.
        double d = LayoutSizes.stickerListHeight() / 2;
        // Each cell is half the list height tall and 1.3 times that wide; a height of 300 gives
        // cells 195 wide by 150 tall.
        this.stickerAdapter.layoutParams = new LinearLayout.LayoutParams((int) (d * 1.3d), LayoutSizes.stickerListHeight() / 2);
        this.recyclerView.getLayoutParams().height = LayoutSizes.stickerListHeight();
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.stickerAdapter);
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_frame;
    }

    @Override
    public EditOptions getPresenter() {
        return null;
    }

    @Override
    public ActivityCallback getCallback() {
        return null;
    }

    public static StickerChildFragment newAssetsInstance(String input) {
        Bundle bd = new Bundle();
        bd.putString("assets", input);
        StickerChildFragment v = new StickerChildFragment();
        v.setArguments(bd);
        return v;
    }

    /**
     * An empty string given here falls through to the asset branch in loadStickers.
     */
    public static StickerChildFragment newSdcardInstance(String input) {
        Bundle bd = new Bundle();
        bd.putString("sdcard", input);
        StickerChildFragment v = new StickerChildFragment();
        v.setArguments(bd);
        return v;
    }
}
