package app.photo.editor.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.base.MvpPresenter;

/**
 * Sets the layout, creates the presenter, attaches this screen's callback to it as its view, then
 * lets the screen find its views. Each hook does nothing unless overridden.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public boolean showAds;

    public abstract EditOptions getPresenter();

    public abstract ActivityCallback getCallback();

    public int getLayoutId() { return 0; }
    public void createPresenter() {}
    public void initViews() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutId();
        if (layout != 0) {
            setContentView(layout);
        }
        createPresenter();
        if (getPresenter() instanceof MvpPresenter) {
            ((MvpPresenter) getPresenter()).view = getCallback();
        }
        initViews();
    }

    /** The Cancel button: leave the screen without a result. */
    public void onCancelClicked() {
        finish();
    }
}
