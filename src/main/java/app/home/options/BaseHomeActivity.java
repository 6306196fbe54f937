/*
 * Shared home-screen behaviour: double-back exit, banner ad setup, sharing, and starting the
 * gallery, camera, album and editor. Gallery and camera actions run through
 * InterstitialGate.runAfterAd. They then start their intent at once when the storage permissions
 * are held, or else park a callback in PermissionRequests and ask for permission.
 * onRequestPermissionsResult maps each permission request code back to its parked callback, grants
 * it only on success and clears the slot either way. The activity request codes 102, 2041, 217 and
 * 509 come back with each result, so the receiving activity can tell which button started it.
 */
package app.home.options;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.AlbumActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;

import app.ads.AdsFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import common.utils.EditorUtils;
import d.v.z;

import ads.lib.core.manager.InterstitialGate;

import java.io.File;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

public abstract class BaseHomeActivity extends AppCompatActivity {

  /**
   * The first back press sets this and a posted runnable clears it 2000 ms later. A second press
   * inside that window shows the exit prompt.
   */
  public boolean backPressedOnce = false;

  @Override
  public void onBackPressed() {
    if (backPressedOnce) {
      ExitPrompt.show();
    } else {
      backPressedOnce = true;
      Toast.makeText(this, getApplicationContext().getResources().getString(R.string.please_click_back_to_exit), Toast.LENGTH_SHORT).show();
      // The Handler binds to the looper of the thread that handles back presses, the UI thread, so
      // the reset also runs there.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {

        @Override
        public void run() {
          backPressedOnce = false;
        }
      }, 2000);

    }
  }

  /**
   * All gallery picks share this path. Only the request code differs per caller, and it comes back
   * with the result to the given activity.
   */
  public void runGalleryAction(int requestCode, BaseHomeActivity activity) {
    InterstitialGate.runAfterAd(
      activity,
      () -> requestGalleryPick(activity, requestCode)
    );
  }

  /**
   * This is static so lambdas and PermissionRequests callbacks can call it with any home activity.
   * Without permission it stores one GalleryCallback in a shared static slot, so a second request
   * made before the answer replaces the first. Request code 8 must match case 8 in
   * onRequestPermissionsResult.
   */
  public static void requestGalleryPick(BaseHomeActivity activity, int requestCode) {
    if (PermissionUtils.hasSelfPermissions(activity, PermissionRequests.galleryPermissions)) {
      activity.startGalleryIntent(requestCode, activity);
    } else {
      PermissionRequests.pendingGalleryCallback = new PermissionRequests.GalleryCallback(activity, requestCode, activity);
      ActivityCompat.requestPermissions(activity, PermissionRequests.galleryPermissions, 8);
    }
  }

  /**
   * 102 is the code used by the sticker and recent-creation buttons in HomeOptionsActivity.
   */
  public void openPicker(StartHomeActivity home) {
    runGalleryAction(102, home);
  }

  /**
   * The distinct codes 2041 and 217 let the result handler tell picks from the two banners apart.
   */
  public void openBannerOne(BaseHomeActivity home) {
    runGalleryAction(2041, home);
  }

  public void openBannerTwo(BaseHomeActivity home) {
    runGalleryAction(217, home);
  }

  /**
   * Capture uses activity request code 509. Its permission request code 10 pairs with case 10 in
   * onRequestPermissionsResult.
   */
  public void openCamera(BaseHomeActivity home) {
    InterstitialGate.runAfterAd(
      home,
      () -> requestCameraCapture(home, 509)
    );
  }

  public static void requestCameraCapture(BaseHomeActivity activity, int requestCode) {
    if (PermissionUtils.hasSelfPermissions(activity, PermissionRequests.cameraPermissions)) {
      activity.startCameraIntent(requestCode, activity);
    } else {
      PermissionRequests.pendingCameraCallback =
        new PermissionRequests.CameraCallback(activity, requestCode, activity);
      ActivityCompat.requestPermissions(activity, PermissionRequests.cameraPermissions, 10);
    }
  }

  /**
   * This starts AlbumActivity with no permission check of its own.
   * PermissionRequests.openAlbumWithPermission is the path that checks first.
   */
  public void openAlbum(Activity activity) {
    InterstitialGate.runAfterAd(
      activity,
      () -> activity.startActivity(
        new Intent(activity, AlbumActivity.class)
      )
    );
  }

  /**
   * When z.F0() is false, the container is hidden and nothing else runs. Otherwise the ad fragment
   * is added only if EditorUtils.isNetworkConnected(activity) is true; if not, the no-network image is shown in place of the
   * container.
   */
  public void setupBanner(StartHomeActivity activity, int containerId, boolean useNativeAds) {
    if (!z.F0()) {
      activity.findViewById(containerId).setVisibility(View.GONE);
    } else {
      // banner1 is looked up on the whole activity, not inside the container. When the layout has
      // it, BannerSizeListener later sizes the container from its height.
      View banner1 = activity.findViewById(R.id.banner1);
      if (banner1 != null) {
        banner1.getViewTreeObserver().addOnGlobalLayoutListener(new BannerSizeListener(this, banner1, activity, containerId));
      }

      // A new fragment is built on each call, and its fields are set before the transaction
      // attaches it.
      final AdsFragment adsFragment = new AdsFragment();
      adsFragment.layoutResId = R.layout.ads_home_5;

      View adsContainer = activity.findViewById(containerId);

      View bannerNoNetwork = activity.findViewById(R.id.imv_home2_no_network);

      if (EditorUtils.isNetworkConnected(activity)) {
        if (adsContainer != null) adsContainer.setVisibility(View.VISIBLE);
        if (bannerNoNetwork != null) bannerNoNetwork.setVisibility(View.GONE);

        // The flag is only ever switched on here; a false argument leaves the fragment's default.
        if (useNativeAds) {
          adsFragment.useNativeAds = true;
        }
        adsFragment.cornerRadius = 16;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // replace removes any fragment already in the container, so calling setupBanner again for
        // the same id swaps the ad rather than stacking a second one.
        transaction.replace(containerId, adsFragment, null);
        transaction.commit();
      } else {
        if (adsContainer != null) adsContainer.setVisibility(View.GONE);
        if (bannerNoNetwork != null) bannerNoNetwork.setVisibility(View.VISIBLE);
      }
    }
  }


  public void shareApp(View view) {
    // The share text is built from getPackageName(), so it names whichever package is running.
    String share = "Link app: https:/" + "/play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
    shareIntent.putExtra(Intent.EXTRA_TEXT, share);
    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
  }


  /**
   * home, not this, starts the chooser, so the requestCode returns to that activity's
   * onActivityResult.
   */
  public void startGalleryIntent(int requestCode, Activity home) {
    Intent photoPickerIntent = new Intent();
    photoPickerIntent.setType("image/*");
    photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
    // Any exception here, such as no app handling GET_CONTENT, ends in a toast instead of a crash.
    try {
      home.startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), requestCode);
    } catch (Exception e) {
      Toast.makeText(home, home.getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Only ActivityNotFoundException is caught here; an exception from getPictureFile or
   * getProviderUri still propagates to the caller.
   */
  public void startCameraIntent(int requestCode, Activity home) {
    try {
      Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      File filePic = null;
      // From N on, the output file comes from EditorUtils.getPictureFile and read permission on its URI is granted to the
      // camera app. Older versions write straight to external storage. Both branches use the same
      // file name, so each capture replaces the last.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        filePic = EditorUtils.getPictureFile("tmppic141218.jpg", home, "", "");
      } else {
        filePic = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
      }
      // With EXTRA_OUTPUT set, the camera app writes the full image to this URI instead of
      // returning a thumbnail in the result data.
      captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, EditorUtils.getProviderUri(home, filePic, false));
      home.startActivityForResult(captureIntent, requestCode);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(home, "No camera", Toast.LENGTH_LONG).show();
    }
  }


  /**
   * Readers of this intent find action under "orientation" and typeEditor under "request".
   */
  public void openEditor(Activity activity, String path, int action, int typeEditor) {
    Intent intent = new Intent(activity, EditActivity.class);
    intent.putExtra("path", path);
    intent.putExtra("orientation", action);
    intent.putExtra("request", typeEditor);
    activity.startActivity(intent);
  }


  /**
   * Request codes 1 to 7 map to pendingCallback1 to 7, code 8 to gallery, 9 to album and 10 to
   * camera. Each case calls grant only when PermissionUtils.verifyPermissions accepts
   * grantResults. It then nulls its slot on both outcomes, so a stale callback cannot fire on a
   * later result for the same code.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // Code 0 has no stored callback; its result is checked and then ignored.
      case 0:
        PermissionUtils.verifyPermissions(grantResults);
        return;
      case 1:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest callback1 = PermissionRequests.pendingCallback1;
          if (callback1 != null) {
            callback1.grant();
          }
        }
        PermissionRequests.pendingCallback1 = null;
        return;
      case 2:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest callback2 = PermissionRequests.pendingCallback2;
          if (callback2 != null) {
            callback2.grant();
          }
        }
        PermissionRequests.pendingCallback2 = null;
        return;
      case 3:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest callback3 = PermissionRequests.pendingCallback3;
          if (callback3 != null) {
            callback3.grant();
          }
        }
        PermissionRequests.pendingCallback3 = null;
        return;
      case 4:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest callback4 = PermissionRequests.pendingCallback4;
          if (callback4 != null) {
            callback4.grant();
          }
        }
        PermissionRequests.pendingCallback4 = null;
        return;
      case 5:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest callback5 = PermissionRequests.pendingCallback5;
          if (callback5 != null) {
            callback5.grant();
          }
        }
        PermissionRequests.pendingCallback5 = null;
        return;
      case 6:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest callback6 = PermissionRequests.pendingCallback6;
          if (callback6 != null) {
            callback6.grant();
          }
        }
        PermissionRequests.pendingCallback6 = null;
        return;
      case 7:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest callback7 = PermissionRequests.pendingCallback7;
          if (callback7 != null) {
            callback7.grant();
          }
        }
        PermissionRequests.pendingCallback7 = null;
        return;
      // requestGalleryPick sets this slot; grant starts the chooser with the activity-result code
      // saved at request time.
      case 8:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest galleryCallback = PermissionRequests.pendingGalleryCallback;
          if (galleryCallback != null) {
            galleryCallback.grant();
          }
        }
        PermissionRequests.pendingGalleryCallback = null;
        return;
      // PermissionRequests.openAlbumWithPermission sets this slot.
      case 9:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest albumCallback = PermissionRequests.pendingAlbumCallback;
          if (albumCallback != null) {
            albumCallback.grant();
          }
        }
        PermissionRequests.pendingAlbumCallback = null;
        return;
      // requestCameraCapture sets this slot; grant starts the capture intent.
      case 10:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          GrantableRequest cameraCallback = PermissionRequests.pendingCameraCallback;
          if (cameraCallback != null) {
            cameraCallback.grant();
          }
        }
        PermissionRequests.pendingCameraCallback = null;
        return;
      // Unknown codes reach here with no effect beyond the super call.
      default:
        return;
    }
  }
}
