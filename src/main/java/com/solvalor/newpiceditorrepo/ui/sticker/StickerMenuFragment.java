/*
 * Builds the sticker picker entirely in code. A vertical layout holds a horizontally scrolling row
 * of text tabs and, below it, a page container. The tabs come from the entries listed under the
 * assets folder stickers. Opening the picker, or tapping a tab, replaces the page with a
 * StickerChildFragment for that folder, whose listener is stickerFragment.
 */
package com.solvalor.newpiceditorrepo.ui.sticker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvalor.newpiceditorrepo.ui.sticker.sticker.StickerChildFragment;

import java.io.IOException;

/**
 * Sticker picker: one tab per folder of assets stickers/; a tab shows that folder's stickers,
 * and a picked sticker goes to stickerFragment.
 */
public class StickerMenuFragment extends Fragment {
    /**
     * Copied into each child as it is created, so it has to be set before a tab is shown.
     */
    public StickerFragment stickerFragment;
    /**
     * Generated id of the page container, needed because a fragment transaction targets its
     * container by id.
     */
    public int pageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout tabs = new LinearLayout(getContext());
        scroll.addView(tabs);
        root.addView(scroll);
        FrameLayout page = new FrameLayout(getContext());
        pageId = View.generateViewId();
        page.setId(pageId);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts empty, so a failed asset listing yields no tabs and no page instead of a crash.
        String[] categories = {};
        try {
            categories = getActivity().getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String category : categories) {
            TextView tab = new TextView(getContext());
            tab.setText(category);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(v -> showCategory(category));
            tabs.addView(tab);
        }
        // The first listed folder is shown on open; with an empty listing the page stays blank.
        if (categories.length > 0) {
            showCategory(categories[0]);
        }
        return root;
    }

    public void showCategory(String category) {
        StickerChildFragment child = StickerChildFragment.newAssetsInstance(category);
        child.stickerListener = stickerFragment;
        // replace removes the previous folder's child, so the container holds one page fragment at
        // a time.
        getChildFragmentManager().beginTransaction().replace(pageId, child).commit();
    }
}
