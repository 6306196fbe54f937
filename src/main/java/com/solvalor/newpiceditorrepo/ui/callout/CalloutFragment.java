/*
 * Lets the user pick a callout background and type its text, then hands both to a
 * CalloutDetailsFragment. initViews sizes a preview text view from the screen width, sets the
 * first entry of calloutResIds as the starting background, reads the "from" argument into
 * sourceType, and fills a three-column grid whose adapter gets a listener built from this
 * fragment. Done with non-empty input passes resBackground and defaultText to a details fragment
 * that is found or created under the tag "calloutDetailsFrament", then asks the EditActivity host
 * to remove this fragment. Cancel calls onBackPressed, and confirmDiscard hides the keyboard and
 * removes this fragment.
 */
package com.solvalor.newpiceditorrepo.ui.callout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvalor.newpiceditorrepo.custom.AutoResizeTextView;
import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.EditorUtils;

import photo.editor.core.adapter.CalloutAdapter;
import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.EditOptions;
import photo.editor.core.feature.callout.CalloutItemListener;
import photo.editor.core.feature.callout.CalloutTextWatcher;

public class CalloutFragment extends BaseFragment<Object, Object> implements ActivityCallback {

    /**
     * Drawable ids of the selectable callout backgrounds. initViews uses index 0 as the starting
     * choice, which is the same drawable (callout2) it sets on the preview, so the preview and
     * resBackground agree until the user picks another.
     */
    public static final int[] calloutResIds = {
            R.drawable.callout2,
            R.drawable.callout3,
            R.drawable.callout4,
            R.drawable.calout_1,
            R.drawable.calout_2,
            R.drawable.calout_3,
            R.drawable.calout_4,
            R.drawable.calout_5,
            R.drawable.calout_6,
            R.drawable.calout_7,
            R.drawable.calout_8,
            R.drawable.calout_9,
            R.drawable.calout_10,
            R.drawable.calout_11,
            R.drawable.calout_12,
            R.drawable.calout_13,
            R.drawable.calout_14,
            R.drawable.calout_15,
            R.drawable.calout_16,
            R.drawable.calout_17,
            R.drawable.calout_18,
            R.drawable.calout_19,
            R.drawable.calout_20,
            R.drawable.calout_21,
            R.drawable.calout_22,
            R.drawable.calout_23,
            R.drawable.calout_24,
            R.drawable.calout_25,
            R.drawable.calout_26,
            R.drawable.calout_27,
            R.drawable.calout_28,
            R.drawable.calout_29,
            R.drawable.calout_30,
            R.drawable.calout_31,
            R.drawable.calout_32,
            R.drawable.calout_33,
            R.drawable.calout_34,
            R.drawable.calout_35};

    public CalloutAdapter adapter;
    public CalloutAdapter.ItemListener itemListener;
    /**
     * Drawable id sent to the details screen on Done; it is 0 until initViews sets it to
     * calloutResIds[0].
     */
    public int resBackground = 0;
    /**
     * Sent with resBackground on Done; the empty check on Done reads inputText, not this field.
     */
    public String defaultText = "Write something";


    @BindView(R.id.layout) public LinearLayout rootView;
    @BindView(R.id.buttonCancel) public ImageButton buttonCancel;
    @BindView(R.id.buttonDone) public ImageButton buttonDone;
    @BindView(R.id.rcvCallout) public RecyclerView rcvCallout;
    @BindView(R.id.resizeText) public AutoResizeTextView resizeTextView;
    @BindView(R.id.inputText) public EditText inputText;

    public FragmentActivity hostActivity;
    public int screenWidth;
    /**
     * Records whether the keyboard was last opened for inputText; preview clicks read it to choose
     * between hiding and showing the keyboard.
     */
    public boolean inputFocused = false;
    /**
     * Done handles 1 and 23 as special cases and every other value, including the 0 left when no
     * "from" argument is given, through the default branch.
     */
    public int sourceType;
    /**
     * Given to pushHistory of the details fragment on Done; nothing in this class assigns it.
     */
    public Bitmap bitmap;

    /**
     * The arguments hold null under param1 and param2 whatever is passed, and have no "from" key,
     * so an instance made here takes the default Done branch.
     */
    public static CalloutFragment newInstance(String param1, String param2) {
        CalloutFragment fragment = new CalloutFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_callout;
    }

    @Override
    public EditOptions getPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Cached after super.onCreate. The host is later cast to EditActivity on Done and discard, so any
        // other host fails with ClassCastException.
        super.onCreate(bundle);
        hostActivity = getActivity();
    }

    @OnClick({R.id.buttonCancel, R.id.buttonDone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonCancel:
                onBackPressed();
                break;
            case R.id.buttonDone:
                if (!inputText.getText().toString().isEmpty()) {

                    // Both branches below that attach a new details fragment use this same tag, so
                    // a later Done finds that instance and updates it.
                    CalloutDetailsFragment calloutDetailsFragment = (CalloutDetailsFragment) hostActivity.getSupportFragmentManager().findFragmentByTag("calloutDetailsFrament");
                    // The "from" argument decides whether the details screen is opened or only updated
                    switch (sourceType) {
                        // Reuses or creates the details fragment, pushes the bitmap and puts it in
                        // llFragmentContainer in place of the current content. The second
                        // setArguments call replaces the first bundle, so the fragment ends up
                        // holding only resBackground and string.
                        default:
                            if (calloutDetailsFragment == null) {
                                calloutDetailsFragment = new CalloutDetailsFragment();
                                Bundle args = new Bundle();
                                args.putString("param1", null);
                                args.putString("param2", null);
                                calloutDetailsFragment.setArguments(args);
                            }
                            calloutDetailsFragment.pushHistory(bitmap);
                            Bundle args1 = new Bundle();
                            args1.putInt("resBackground", resBackground);
                            args1.putString("string", defaultText);
                            calloutDetailsFragment.setArguments(args1);
                            FragmentManager fm = ((EditActivity) hostActivity).getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.llFragmentContainer, calloutDetailsFragment, "calloutDetailsFrament");
                            ft.commit();
                            break;
                        // Adds one more callout to the details fragment already registered under
                        // the tag, with no transaction; a details fragment must already exist.
                        case 1:
                            calloutDetailsFragment.addCalloutView(resBackground, defaultText);
                            break;
                        // Creates, marks with sourceType 23 and shows a details fragment only when
                        // none exists. Otherwise it adds a callout to the existing one, so the
                        // bitmap is pushed to history only when the fragment is first created.
                        case 23:
                            if (calloutDetailsFragment == null) {
                                calloutDetailsFragment = new CalloutDetailsFragment();
                                Bundle args2 = new Bundle();
                                args2.putString("param1", null);
                                args2.putString("param2", null);
                                calloutDetailsFragment.setArguments(args2);
                                calloutDetailsFragment.pushHistory(bitmap);
                                Bundle args3 = new Bundle();
                                args3.putInt("resBackground", resBackground);
                                args3.putString("string", defaultText);
                                calloutDetailsFragment.setArguments(args3);
                                calloutDetailsFragment.sourceType = 23;
                                ((EditActivity) hostActivity).showFragment(calloutDetailsFragment, "calloutDetailsFrament");
                            } else {
                                calloutDetailsFragment.addCalloutView(resBackground, defaultText);
                            }
                            break;
                    }
                    ((EditActivity) hostActivity).removeFragment(this);
                } else {
                    Toast.makeText(getContext(), this.hostActivity.getResources().getString(R.string.emty_toast), Toast.LENGTH_SHORT).show();
                }

                // Runs after either Done outcome. When no view has focus, a new View supplies a
                // window token so the hide call still has a view to ask.
                Activity activity = getActivity();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View view1 = activity.getCurrentFocus();
                if (view1 == null) {
                    view1 = new View(activity);
                }
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    /**
     * Static entry point that forwards to fitText on the given fragment.
     */
    public static void fitTextFor(CalloutFragment fragment, String s) {
        fragment.fitText(s);
    }

    // Widens the preview and retries until the text fits
    public final void fitText(final String s) {
        // The body runs only when getText() equals the empty string. It widens the preview by 10%,
        // sets the text and a size from screenWidth, and registers a resize listener that calls
        // fitText again with the same string. Example: a 360-pixel preview becomes (int)(360 ×
        // 1.1) = 396.
        if (this.resizeTextView.getText().equals("")) {
            double d = this.resizeTextView.getWidth();
            this.resizeTextView.setWidth((int) (d * 1.1d));
            this.resizeTextView.setText(s);
            this.resizeTextView.setTextSize(this.screenWidth);
            this.resizeTextView.setmTextResizeListener(() -> fitText(s));
            this.resizeTextView.requestLayout();
        }
    }

    @Override
    public void initViews() {
        this.inputText.addTextChangedListener(new CalloutTextWatcher(this));
        // Lets the next preview click hide the keyboard instead of showing it.
        this.inputText.setOnClickListener(view -> {
            inputFocused = true;
        });
        // Toggles the keyboard from the inputFocused flag, not from the input method's state, and
        // updates the flag each time.
        this.resizeTextView.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputFocused) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                inputFocused = false;
            } else {
                this.inputText.requestFocus();
                inputFocused = true;
                imm.showSoftInput(this.inputText, 0);
            }
        });
        // Without arguments, sourceType stays 0 and Done takes the default branch.
        if (this.getArguments() != null) this.sourceType = this.getArguments().getInt("from", 0);
        // Every preview size comes from screen width: on a 1080-pixel screen the preview is 360 by
        // 270.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        this.resizeTextView.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.callout2));
        this.resizeTextView.setWidth(this.screenWidth / 3);
        this.resizeTextView.setHeight(this.screenWidth / 4);
        this.resizeTextView.setGravity(Gravity.CENTER);
        this.resizeTextView.setTextSize(this.screenWidth * 10);
        this.resBackground = calloutResIds[0];

        this.itemListener = new CalloutItemListener(this);
        this.adapter = new CalloutAdapter(this.itemListener);
        // The adapter receives the item listener made from this fragment, which is the only path
        // from grid taps back to it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.hostActivity, 3);
        this.rcvCallout.setLayoutManager(gridLayoutManager);
        this.rcvCallout.setAdapter(this.adapter);
    }

    @Override
    public ActivityCallback getCallback() {
        return null;
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void confirmDiscard() {
        EditorUtils.hideKeyboard(hostActivity);
        ((EditActivity) hostActivity).removeFragment(this);
    }
}
