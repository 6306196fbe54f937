package app.photo.editor.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.ButterKnife;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.EditorUtils;

/**
 * Base of the editor's tool screens. It inflates the layout the screen names, binds its views,
 * then runs the screen's set-up hooks. Screens name the same roles differently, so each role is
 * offered under every name they use; the hooks do nothing unless overridden. The layout, presenter
 * and callback each have one name.
 * Back asks to discard the changes and then closes the screen.
 */
public class BaseFragment<V, P> extends Fragment {

    public View rootView;
    public FragmentActivity mActivity;
    public Bundle savedState;

    public int getLayoutId() { return 0; }

    public void createPresenter() {}
    public EditOptions getPresenter() { return null; }

    public ActivityCallback getCallback() { return null; }

    public void onPreLoad() {}
    public void initData() {}
    public void loadData() {}
    public void onLayoutReady() {}
    public void setupView() {}
    public void setupDisplay() {}
    public void initViews() {}
    public void setupViews() {}
    public void onViewCreated() {}
    public void loadStickers() {}
    public void initActions() {}
    public void setupListeners() {}
    public void attachTextFeature() {}
    public void onPostLoad() {}
    public void onReady() {}
    public void onCleared() {}
    public void onHidden() {}
    public void onShown() {}
    public void onEditHidden() {}
    public void onEditShown() {}
    public void onCancelClicked() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        savedState = savedInstanceState;
        createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutId();
        if (layout == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        onPreLoad();
        initData();
        loadData();
        onLayoutReady();
        setupView();
        setupDisplay();
        initViews();
        setupViews();
        onViewCreated();
        loadStickers();
        initActions();
        setupListeners();
        attachTextFeature();
        onPostLoad();
        onReady();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
            onEditHidden();
        } else {
            onShown();
            onEditShown();
        }
    }

    @Override
    public void onDestroyView() {
        onCleared();
        super.onDestroyView();
    }

    /** Back, and the Cancel buttons that lead to it: ask before discarding. */
    public void onBackPressed() {
        confirmDiscard();
    }

    public void confirmDiscard() {
        EditorUtils.showConfirmDialog(getActivity(), null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true,
                (dialog, which) -> closeFragment());
    }

    /** Closes this screen: it was added on the back stack, so popping removes it. */
    public void closeFragment() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
            if (closesEditor()) {
                ((EditActivity) getActivity()).finishIfRequested();
            }
        }
    }

    /** Tool screens: whether Cancel and Back after a direct launch of the editor close it too. */
    public boolean closesEditor() {
        return false;
    }

    /**
     * Apply of a tool screen: the result goes back to the add-photo screen's selected photo
     * (toPhoto) or the sticker screen's selected sticker (toSticker) that opened it, else onto the
     * editor's history, and the screen closes.
     */
    public void applyResult(Bitmap result, boolean toPhoto, boolean toSticker) {
        if (!EditorUtils.isActivityAlive(getActivity())) {
            Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        EditActivity activity = (EditActivity) getActivity();
        if (toPhoto) {
            activity.applyStickerToPhotoFragment(result, this);
        } else if (toSticker) {
            activity.applyStickerBitmap(result, this);
        } else {
            activity.pushHistory(result);
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /** Screens that show the edited image refresh it here. */
    public void updateImage() {}
}
