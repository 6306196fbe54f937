/*
 * Shows a saved image file and hands it to another app. onCreate reads the path from the intent,
 * displays the decoded bitmap and wires the share button to shareImage. shareImage relies on
 * imagePath, which onCreate sets.
 */
package com.solvalor.newpiceditorrepo.ui.share;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;
import common.utils.EditorUtils;

/**
 * Shows the photo the editor saved (extra KEY_CHOOSE, its path) and shares it with another app.
 */
public class ShareActivity extends AppCompatActivity {

    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imagePath = getIntent().getStringExtra("KEY_CHOOSE");
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.btnShare).setOnClickListener(view -> shareImage());
    }

    public void shareImage() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        // The file is passed as a content URI built by EditorUtils.
        send.putExtra(Intent.EXTRA_STREAM, EditorUtils.getProviderUri(this, new File(imagePath), false));
        // The read-grant flag lets the receiving app open that URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser titled with the share string is shown on every tap.
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
