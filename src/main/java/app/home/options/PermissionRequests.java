/*
 * Holds the permission lists and the pending callbacks for the home screen's permission flow. A
 * caller stores a callback in one static slot and then calls requestPermissions with the matching
 * code. BaseHomeActivity.onRequestPermissionsResult reads that slot, calls grant on success and
 * clears it. Each slot holds at most one request, so a newer request replaces an older one. The
 * callbacks reach their home activity through a WeakReference and do nothing once it has been
 * collected.
 */
package app.home.options;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Permissions needed before opening the gallery, the album or the camera,
 * and the callbacks waiting for each request code's result.
 */
public final class PermissionRequests {

  /**
   * Slots pair with request codes: album 9, gallery 8, camera 10, and pendingCallback1 to 7 for
   * codes 1 to 7.
   */
  public static GrantableRequest pendingAlbumCallback;
  public static GrantableRequest pendingCallback1;
  public static GrantableRequest pendingCallback2;
  public static GrantableRequest pendingCallback3;
  public static GrantableRequest pendingCallback7;
  public static GrantableRequest pendingCallback6;
  public static GrantableRequest pendingCallback5;
  public static GrantableRequest pendingCallback4;
  public static GrantableRequest pendingCameraCallback;


  /**
   * Resumes a gallery pick after permission is granted, using the activity-result code saved at
   * request time.
   */
  public static final class GalleryCallback implements GrantableRequest {

    public final WeakReference<BaseHomeActivity> activityRef;

    public final int requestCode;
    public final Activity target;

    public GalleryCallback(BaseHomeActivity home, int requestCode, Activity target) {
      activityRef = new WeakReference<BaseHomeActivity>(home);
      this.requestCode = requestCode;
      this.target = target;
    }

    @Override
    public void grant() {
      BaseHomeActivity activity = this.activityRef.get();
      if (activity == null) {
        return;
      }
      // target receives the chooser's result; the weakly held activity only supplies
      // startGalleryIntent.
      activity.startGalleryIntent(this.requestCode, target);
    }

    // The library's rationale hooks: this app shows no rationale, so nothing calls them.
    @Override
    public void proceed() {
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * When the storage permissions are held, the album opens at once through openAlbum's ad gate.
   * Otherwise the request uses code 9, which onRequestPermissionsResult pairs with
   * pendingAlbumCallback.
   */
  public static void openAlbumWithPermission(BaseHomeActivity home, Activity activity) {
    if (PermissionUtils.hasSelfPermissions(home, albumPermissions)) {
      home.openAlbum(activity);
    } else {
      pendingAlbumCallback = new PermissionRequests.AlbumCallback(home, activity);
      ActivityCompat.requestPermissions(home, albumPermissions, 9);
    }
  }

  /**
   * The gallery, album and camera lists hold the same two storage permissions, so granting one set
   * satisfies the checks for the others.
   */
  public static final String[] galleryPermissions = {
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
  public static final String[] albumPermissions = {
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
  public static final String[] cameraPermissions = {
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  public static GrantableRequest pendingGalleryCallback;

  /**
   * Resumes a camera capture after permission is granted, with the saved activity-result code.
   */
  public static final class CameraCallback implements GrantableRequest {

    public final WeakReference<BaseHomeActivity> activityRef;

    public final int requestCode;
    public final Activity target;

    public CameraCallback(BaseHomeActivity home, int requestCode, Activity target) {
      activityRef = new WeakReference<BaseHomeActivity>(home);
      this.requestCode = requestCode;
      this.target = target;
    }

    @Override
    public void grant() {
      BaseHomeActivity activity = this.activityRef.get();
      if (activity == null) {
        return;
      }
      // The capture result returns to target with the saved requestCode.
      activity.startCameraIntent(this.requestCode, target);
    }

    // The library's rationale hooks: this app shows no rationale, so nothing calls them.
    @Override
    public void proceed() {
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * Resumes opening the album after permission is granted. It keeps no request code because
   * AlbumActivity is started without waiting for a result.
   */
  public static final class AlbumCallback implements GrantableRequest {

    public final WeakReference<BaseHomeActivity> activityRef;
    public final Activity activity;

    public AlbumCallback(BaseHomeActivity activity, Activity target) {
      activityRef = new WeakReference<BaseHomeActivity>(activity);
      this.activity = target;
    }

    @Override
    public void grant() {
      BaseHomeActivity home = this.activityRef.get();
      if (home == null) {
        return;
      }
      home.openAlbum(this.activity);
    }

    // The library's rationale hooks: this app shows no rationale, so nothing calls them.
    @Override
    public void proceed() {
    }

    @Override
    public void cancel() {
    }
  }
}
