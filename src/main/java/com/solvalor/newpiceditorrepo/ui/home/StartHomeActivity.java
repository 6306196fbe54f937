package com.solvalor.newpiceditorrepo.ui.home;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import app.home.options.BaseHomeActivity;
import app.home.options.ExitPrompt;
import app.home.options.HomeOptionsActivity;
import app.update.UpdateChecker;

import common.utils.EditorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * The launcher. HomeOptionsActivity fills its home screen; the photo picked (102 sticker, 2041
 * effect, 217 slim body) or taken (509) there comes back here and opens the editor.
 */
public class StartHomeActivity extends BaseHomeActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ExitPrompt.home = new WeakReference<>(this);
    new HomeOptionsActivity(this).setupLayout(savedInstanceState);
    new UpdateChecker(this).checkUpdate();
  }

  /** Overridden by HomeOptionsActivity, which lays out the home screen. */
  public void setupLayout(Bundle instance) {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) {
      return;
    }
    String path = null;
    if (requestCode == 509) {
      // the file startCameraIntent gave the camera
      File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
          ? EditorUtils.getPictureFile("tmppic141218.jpg", this, "", "")
          : new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
      path = file.length() > 0 ? file.getAbsolutePath() : null;
    } else if ((requestCode == 102 || requestCode == 2041 || requestCode == 217) && data != null && data.getData() != null) {
      path = copyToCache(data.getData());
    }
    if (path == null) {
      Toast.makeText(this, getString(R.string.cannot_open_photo), Toast.LENGTH_SHORT).show();
      return;
    }
    openEditor(this, path, rotationOf(path), requestCode);
  }

  /** The editor reads a file path, so the picked content is copied to a cache file. */
  public String copyToCache(Uri uri) {
    File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
    try (InputStream in = getContentResolver().openInputStream(uri);
         OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      return file.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /** Degrees the photo's EXIF orientation asks for, passed to the editor as "orientation". */
  public static int rotationOf(String path) {
    try {
      switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
        default:
          return 0;
      }
    } catch (Exception e) {
      return 0;
    }
  }
}
