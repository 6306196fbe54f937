package app.photo.editor.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.base.MvpPresenter;

/**
 * Sets the layout, creates the presenter, attaches this screen's callback to it as its view, then
 * lets the screen find its views. Screens name the layout and the hooks differently; each name
 * is offered and does nothing unless overridden.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public boolean showAds;

    public abstract EditOptions getPresenter();

    public abstract ActivityCallback getCallback();

    public int getLayoutId() { return 0; }
    public int getLayoutResId() { return 0; }
    public void createPresenter() {}
    public void initViews() {}
    public void onPreCreate() {}
    public void onPostCreate() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
        int layout = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        if (layout != 0) {
            setContentView(layout);
        }
        createPresenter();
        if (getPresenter() instanceof MvpPresenter) {
            ((MvpPresenter) getPresenter()).view = getCallback();
        }
        initViews();
        onPostCreate();
    }

    /** The Cancel button: leave the screen without a result. */
    public void onCancelClicked() {
        finish();
    }
}
