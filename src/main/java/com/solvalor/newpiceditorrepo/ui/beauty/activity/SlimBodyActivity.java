package com.solvalor.newpiceditorrepo.ui.beauty.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;

import app.beauty.hips.HipsWarpEditor;
import app.beauty.hips.SlimBodyWarpTool;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The body editor: opens the photo at extra "path", lets the hips and waist tools reshape it, and
 * returns the result as the private file named in "Result_Image_URI" (request 88 of EditActivity).
 */
public class SlimBodyActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Asks the open tool to close; true when its result was already taken.
     */
    public interface SlimBodyCallback {
        void onCloseRequested(boolean exitWithoutConfirm);
    }

    public static final String RESULT_FILE = "slim_body_result.png";

    public View undoButton;
    public View redoButton;
    public View compareButton;
    public View toolsMenu;
    /**
     * True while no tool is open.
     */
    public boolean idle = true;

    public ScaleImage scaleImage;
    public View bottomUtils;
    public SlimBodyCallback currentTool;
    /**
     * Applied results, the opened photo first; historyIndex is the one shown.
     */
    public List<Bitmap> states = new ArrayList<>();
    public int historyIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim_body);
        scaleImage = findViewById(R.id.scaleImage);
        undoButton = findViewById(R.id.mUndoButton);
        redoButton = findViewById(R.id.mRedoButton);
        compareButton = findViewById(R.id.btnCompareSlim);
        toolsMenu = findViewById(R.id.toolsMenu);
        bottomUtils = findViewById(R.id.mBottomUtils);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        compareButton.setOnTouchListener(this);
        findViewById(R.id.btnHips).setOnClickListener(v -> openTool(true));
        findViewById(R.id.btnWaist).setOnClickListener(v -> openTool(false));
        findViewById(R.id.btnSaveSlim).setOnClickListener(v -> saveAndFinish());
        findViewById(R.id.btnCloseSlim).setOnClickListener(v -> onBackPressed());

        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (photo == null) {
            finish();
            return;
        }
        states.add(photo.copy(Bitmap.Config.ARGB_8888, true));
        scaleImage.setImageBitmap(states.get(0));
        refreshUi();
    }

    public void openTool(boolean hips) {
        if (!idle) {
            return;
        }
        bottomUtils.setVisibility(View.VISIBLE);
        Bitmap current = states.get(historyIndex);
        currentTool = hips ? new HipsWarpEditor(current, this, scaleImage) : new SlimBodyWarpTool(current, this, scaleImage);
    }

    /**
     * Undo and redo of the activity's own steps while no tool is open; the tools take the buttons
     * over while they are.
     */
    public void refreshUi() {
        if (idle) {
            undoButton.setEnabled(historyIndex > 0);
            redoButton.setEnabled(historyIndex < states.size() - 1);
        } else {
            undoButton.setEnabled(true);
            redoButton.setEnabled(true);
        }
    }

    /**
     * The tools report their step and history before each change; the activity keeps its buttons
     * enabled while a tool is open, and the tool guards its own ends.
     */
    public void updateHistory(int step, List<Object> history) {
    }

    public void prepareExit() {
        bottomUtils.setVisibility(View.GONE);
    }

    /**
     * Takes the tool's result: a copy is kept, since closing the tool recycles its working bitmap.
     */
    public void applyResult(Bitmap result) {
        Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, true);
        currentTool.onCloseRequested(true);
        while (states.size() > historyIndex + 1) {
            states.remove(states.size() - 1);
        }
        states.add(copy);
        historyIndex++;
        scaleImage.setImageBitmap(copy);
        refreshUi();
    }

    public void onToolClosed() {
        currentTool = null;
        idle = true;
        bottomUtils.setVisibility(View.GONE);
        refreshUi();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mUndoButton && historyIndex > 0) {
            historyIndex--;
        } else if (view.getId() == R.id.mRedoButton && historyIndex < states.size() - 1) {
            historyIndex++;
        }
        scaleImage.setImageBitmap(states.get(historyIndex));
        refreshUi();
    }

    /**
     * Compare: the opened photo while held.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaleImage.setImageBitmap(states.get(0));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            scaleImage.setImageBitmap(states.get(historyIndex));
        }
        return true;
    }

    public void saveAndFinish() {
        if (!idle) {
            return;
        }
        try (OutputStream out = openFileOutput(RESULT_FILE, MODE_PRIVATE)) {
            states.get(historyIndex).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("Result_Image_URI", RESULT_FILE));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (currentTool != null) {
            prepareExit();
            currentTool.onCloseRequested(false);
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
