/*
 * Drives the launcher's home activity under Robolectric as a user with no permissions and checks
 * what each control starts: permission requests, the gallery chooser and its hand-off to the
 * editor, the camera capture, the album, the policy dialog, back-to-exit, sharing and the two ad
 * slots. Every test gets its activity from home(), which resolves the MAIN/LAUNCHER entry of the
 * manifest rather than naming a class. setUp empties the save folder, so creations exist only when
 * a test writes them with creation(). tearDown resets the ad server, the ads_server_url system
 * property and the AdConfig native id, because all three are process-wide and would carry into the
 * next test. The helpers asked and pick read the intents the shadow activity recorded, in the
 * order they were started, and consume them.
 */
package com.solvalor.newpiceditorrepo.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.lib.core.manager.AdConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.home.options.PermissionRequests;
import app.photo.editor.util.StoragePaths;
import app.update.UpdateChecker;
import app.update.UpdateResponseHandler;
import beauty.shop.live.face.camera.snappy.photos.live.filters.R;
import com.solvalor.newpiceditorrepo.ui.AlbumActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.sun.net.httpserver.HttpServer;
import common.utils.EditorUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.ConfigServer;

/** The home screen started from the launcher, one test a job, as a new user (no permissions) finds it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

  /**
   * Passed together to onRequestPermissionsResult: GRANTED holds one 0
   * (PackageManager.PERMISSION_GRANTED) per entry of STORAGE, while the denial test passes -1
   * (PERMISSION_DENIED) for both.
   */
  static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
  static final int[] GRANTED = {0, 0};
  Application app;
  /**
   * The save folder is StoragePaths.rootDir plus the save_folder string; creation() writes into it
   * and setUp clears it.
   */
  File saved;
  /**
   * Set only by serveAds; tests that stop it themselves null the field so tearDown does not stop
   * it twice.
   */
  HttpServer server;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    saved = new File(StoragePaths.rootDir, app.getString(R.string.save_folder));
    // listFiles returns null while the folder does not exist yet, which the loop condition guards;
    // only files directly inside the folder are deleted.
    File[] old = saved.listFiles();
    for (int i = 0; old != null && i < old.length; i++) {
      old[i].delete();
    }
  }

  @After
  public void tearDown() {
    if (server != null) {
      server.stop(0);
    }
    // The property and the AdConfig singleton outlive the activity, so both go back to their empty
    // state here.
    System.clearProperty("ads_server_url");
    AdConfig.getInstance().nativeId = "";
  }

  /** The stand-in ad server answers ads.json with these ads; the ads_server_url setting points at it. */
  void serveAds(String... ads) throws Exception {
    File json = File.createTempFile("ads", ".json");
    // e.g. serveAds() with no arguments writes {"arrayAds": []}, and two ads give a two-element
    // array.
    Files.write(json.toPath(), ("{\"arrayAds\": [" + String.join(", ", ads) + "]}").getBytes("UTF-8"));
    // Port 0 lets the system choose a free port; it is read back from getAddress() to build the
    // base URL, which ends in a slash.
    server = ConfigServer.start(0, Collections.singletonMap("/ads.json", json));
    System.setProperty("ads_server_url", "http://localhost:" + server.getAddress().getPort() + "/");
  }

  /**
   * Description is "About " plus the name, and icon and cover both link to the same local image,
   * which is what the ad-slot test reads back and waits to see loaded.
   */
  static String ad(String packageName, String name, File image) {
    return "{\"packageName\": \"" + packageName + "\", \"appName\": \"" + name + "\", \"description\": \"About " + name
        + "\", \"actionText\": \"Install\", \"iconLink\": \"" + image + "\", \"coverLink\": \"" + image + "\"}";
  }

  /** Runs the main looper until the condition holds (the ad request and Glide answer on other threads). */
  static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
    // At most 200 rounds of draining the main looper and sleeping 50 ms, about ten seconds; the
    // final assert turns a timeout into a test failure instead of a silent return.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** The MAIN/LAUNCHER activity of the manifest, started as Android starts it. */
  StartHomeActivity home() throws Exception {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    // Resolving through the package manager makes the test follow whatever launcher activity the
    // manifest declares; the final cast throws ClassCastException if it is not a
    // StartHomeActivity.
    ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
    main.setClassName(app, info.activityInfo.name);
    // setup() runs create, start, post-create, resume and visible; the idle afterwards runs
    // whatever startup posted to the main looper.
    Activity home = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return (StartHomeActivity) home;
  }

  static byte[] png() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A blank 8x6 bitmap; the sticker test compares a picked file against a fresh png(), so it
    // needs two calls to give equal bytes.
    Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  File creation(String name, long modified) throws Exception {
    saved.mkdirs();
    File file = new File(saved, name);
    Files.write(file.toPath(), png());
    // Only the modification time orders creations, so tests give files times 1e12 and 2e12 ms
    // apart and write them in the opposite order to their age.
    file.setLastModified(modified);
    return file;
  }

  /** The storage permission was requested under requestCode (and nothing else was started). */
  static void asked(Activity home, int requestCode) {
    // The request must appear both as the last requested permission and as a started activity with
    // the REQUEST_PERMISSIONS action; reading both records consumes them, so later null checks see
    // only what starts after the request.
    assertEquals(requestCode, shadowOf(home).getLastRequestedPermission().requestCode);
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
  }

  static void tap(RecyclerView list, int position) {
    // Measuring and laying out at exactly 1000x1000 makes the RecyclerView bind its view holders;
    // without a layout pass findViewHolderForAdapterPosition returns null, and the position must
    // fit in that area.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 1000);
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  /** Checks the gallery chooser opened for requestCode, answers it with a picked image, returns the editor's intent. */
  Intent pick(StartHomeActivity home, int requestCode) {
    ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(requestCode, chooser.requestCode);
    // The started intent is a chooser; the real GET_CONTENT request for images travels inside it
    // as EXTRA_INTENT.
    Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
    assertEquals("image/*", get.getType());
    // The URI ends in the request code, so two picks in one test use different URIs; the content
    // resolver shadow serves PNG bytes for it.
    Uri picked = Uri.parse("content://media/external/images/media/" + requestCode);
    shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
    // A RESULT_OK with the picked URI must make the activity start EditActivity at once, carrying
    // the same request code in its "request" extra.
    shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
    Intent edit = shadowOf(home).getNextStartedActivity();
    assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals(requestCode, edit.getIntExtra("request", 0));
    return edit;
  }

  @Test
  public void launcherShowsHomeScreenButtons() throws Exception {
    StartHomeActivity home = home();
    for (int id : new int[] {R.id.btnSticker, R.id.btnCamera, R.id.btnAlbum, R.id.buttonCreation, R.id.banner1,
        R.id.banner2, R.id.tvCreationSeeAll, R.id.btnPolicy, R.id.btnShare}) {
      // Each listed control must have a click listener once startup has finished.
      assertTrue(home.findViewById(id).hasOnClickListeners());
    }
    assertEquals("Live Face Camera", ((TextView) home.findViewById(R.id.title)).getText().toString());
    assertEquals("Sticker", ((TextView) home.findViewById(R.id.textSticker)).getText().toString());
    // a new user has no creations
    assertEquals(View.GONE, home.findViewById(R.id.creationView).getVisibility());
  }

  @Test
  public void stickerAsksStorageThenOpensPickedPhotoInEditor() throws Exception {
    StartHomeActivity home = home();
    home.findViewById(R.id.btnSticker).performClick();
    // With storage not granted the tap only asks, under code 8, and opens no chooser yet.
    asked(home, 8);
    assertNull(shadowOf(home).getNextStartedActivityForResult());
    // The grant is recorded in the shadow application as well as in the results array handed to
    // the activity.
    shadowOf(app).grantPermissions(STORAGE);
    home.onRequestPermissionsResult(8, STORAGE, GRANTED);
    Intent edit = pick(home, 102);
    // The chooser opens under 102 after the grant, and the editor's "path" extra names a file
    // holding exactly the bytes served for the picked URI, so the picked stream is copied into a
    // file.
    assertArrayEquals(png(), Files.readAllBytes(new File(edit.getStringExtra("path")).toPath()));
  }

  @Test
  public void deniedStorageOpensNothing() throws Exception {
    StartHomeActivity home = home();
    // The creation button asks for storage under the same code 8 as the sticker button.
    home.findViewById(R.id.buttonCreation).performClick();
    asked(home, 8);
    home.onRequestPermissionsResult(8, STORAGE, new int[] {-1, -1});
    assertNull(shadowOf(home).getNextStartedActivityForResult());
    // After a denial nothing opens and the static PermissionRequests.pendingGalleryCallback must
    // be null, so no pending gallery action survives.
    assertNull(PermissionRequests.pendingGalleryCallback);
  }

  @Test
  public void bannersOpenPickedPhotoInEffectAndSlimBody() throws Exception {
    // Storage is granted before launch, so both banners open the chooser directly, under 2041 and
    // 217, with no permission request in between.
    shadowOf(app).grantPermissions(STORAGE);
    StartHomeActivity home = home();
    home.findViewById(R.id.banner1).performClick();
    pick(home, 2041);
    home.findViewById(R.id.banner2).performClick();
    pick(home, 217);
  }

  @Test
  public void cameraAsksPermissionThenOpensCapturedPhotoInEditor() throws Exception {
    StartHomeActivity home = home();
    home.findViewById(R.id.btnCamera).performClick();
    // The camera asks under code 10 with the same two storage permissions.
    asked(home, 10);
    shadowOf(app).grantPermissions(STORAGE);
    home.onRequestPermissionsResult(10, STORAGE, GRANTED);
    ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
    assertEquals(509, capture.requestCode);
    Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // The capture writes to EXTRA_OUTPUT, a content URI whose authority is the package name plus
    // ".provider".
    assertEquals(app.getPackageName() + ".provider", output.getAuthority());
    // the camera app writes the photo into the file behind the Uri
    File photo = EditorUtils.getPictureFile("tmppic141218.jpg", home, "", "");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      out.write(png());
    }
    // The result carries no data intent, so the activity must take the photo from the file it
    // chose before starting the camera.
    shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
    Intent edit = shadowOf(home).getNextStartedActivity();
    assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals(photo.getAbsolutePath(), edit.getStringExtra("path"));
    assertEquals(509, edit.getIntExtra("request", 0));
  }

  @Test
  public void albumListsCreationsOldestFirstAndOpensOne() throws Exception {
    // b.png is newer but written first; position 0 must still be a.png, so the album orders by
    // modification time, oldest first.
    creation("b.png", 2_000_000_000_000L);
    File older = creation("a.png", 1_000_000_000_000L);
    StartHomeActivity home = home();
    home.findViewById(R.id.btnAlbum).performClick();
    Intent open = shadowOf(home).getNextStartedActivity();
    assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
    // Robolectric does not launch started activities by itself, so the album is built from the
    // intent the home screen started.
    AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
    RecyclerView list = album.findViewById(R.id.rcvAlbum);
    assertEquals(2, list.getAdapter().getItemCount());
    tap(list, 0);
    Intent edit = shadowOf(album).getNextStartedActivity();
    assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals(older.getAbsolutePath(), edit.getStringExtra("path"));
  }

  @Test
  public void seeAllAsksStorageThenOpensAlbum() throws Exception {
    // Unlike the album button, See all asks for storage first (code 9) and starts nothing until
    // the grant arrives.
    creation("a.png", 1_000_000_000_000L);
    StartHomeActivity home = home();
    home.findViewById(R.id.tvCreationSeeAll).performClick();
    asked(home, 9);
    assertNull(shadowOf(home).getNextStartedActivity());
    shadowOf(app).grantPermissions(STORAGE);
    home.onRequestPermissionsResult(9, STORAGE, GRANTED);
    assertEquals(AlbumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void recentCreationsShowSavedFilesAndOpenOneInEditor() throws Exception {
    File newer = creation("b.png", 2_000_000_000_000L);
    creation("a.png", 1_000_000_000_000L);
    StartHomeActivity home = home();
    // Files present at launch make the creation strip visible; with both files listed, position 1
    // must open the newer b.png.
    assertEquals(View.VISIBLE, home.findViewById(R.id.creationView).getVisibility());
    RecyclerView strip = home.findViewById(R.id.rcvCreations);
    assertEquals(2, strip.getAdapter().getItemCount());
    tap(strip, 1);
    Intent edit = shadowOf(home).getNextStartedActivity();
    assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals(newer.getAbsolutePath(), edit.getStringExtra("path"));
  }

  @Test
  public void policyShowsPageWithNetworkAndToastWithout() throws Exception {
    StartHomeActivity home = home();
    home.findViewById(R.id.btnPolicy).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertNotNull(dialog.findViewById(R.id.webview));
    dialog.dismiss();
    // With no active network the second tap shows the connection_error toast instead of the
    // dialog.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    home.findViewById(R.id.btnPolicy).performClick();
    assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backTwiceWithinTwoSecondsExits() throws Exception {
    StartHomeActivity home = home();
    home.onBackPressed();
    assertEquals(app.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
    // The 2.1 s of looper time pass the two-second window, so the next press only starts a new
    // window and the third, inside it, finishes the activity.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    home.onBackPressed();
    assertFalse(home.isFinishing());
    home.onBackPressed();
    assertTrue(home.isFinishing());
  }

  @Test
  public void adSlotShowsTheOtherAppsAdFromTheAdServerAndItsTapOpensTheStore() throws Exception {
    File image = File.createTempFile("adimage", ".png");
    Files.write(image.toPath(), png());
    // One ad names this app's own package and one another package; the slot must show the other,
    // so an ad for the running package is skipped.
    serveAds(ad(app.getPackageName(), "This app", image), ad("com.example.other", "Other app", image));
    StartHomeActivity home = home();
    View slot = home.findViewById(R.id.containerAdsOwner);
    ImageView icon = slot.findViewById(R.id.ad_app_icon);
    ImageView cover = slot.findViewById(R.id.imvCover);
    // Icon and cover load asynchronously, so the texts are read only after both drawables are set.
    await(() -> icon.getDrawable() != null && cover.getDrawable() != null);
    assertEquals("Other app", ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
    assertEquals("About Other app", ((TextView) slot.findViewById(R.id.ad_body)).getText().toString());
    assertEquals("Install", ((TextView) slot.findViewById(R.id.ad_call_to_action)).getText().toString());
    assertEquals(View.VISIBLE, slot.findViewById(R.id.fmlNativeAds).getVisibility());
    slot.findViewById(R.id.tnaRoot).performClick();
    assertEquals("market://details?id=com.example.other", shadowOf(home).getNextStartedActivity().getDataString());
  }

  @Test
  public void adSlotIsHiddenWhenTheAdServerIsDown() throws Exception {
    serveAds();
    // Starting then stopping the server leaves the URL on a closed port, so the ad request fails
    // and the slot's fmlNativeAds must end GONE.
    server.stop(0);
    server = null;
    View slot = home().findViewById(R.id.containerAdsOwner).findViewById(R.id.fmlNativeAds);
    await(() -> slot.getVisibility() == View.GONE);
  }

  @Test
  public void configsNativeUnitIdTakesTheAdSlotToTheAdLoader() throws Exception {
    // Feeds the update handler a success with HTTP 200 and a config keyed by this package: status
    // 0 and am_na "native-unit".
    new UpdateResponseHandler(new UpdateChecker(app)).onSuccess(200, null,
        new JSONArray("[{\"" + app.getPackageName() + "\": {\"status\": 0, \"am_na\": \"native-unit\"}}]"));
    serveAds();
    server.stop(0);
    server = null;
    StartHomeActivity home = home();
    View ownAds = home.findViewById(R.id.containerAdsOwner).findViewById(R.id.fmlNativeAds);
    await(() -> ownAds.getVisibility() == View.GONE);
    // The extra 200 ms and idle give work from other threads time to post back before the second
    // slot is checked.
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    // Neither the app's own server (its failure hides the card) nor a banner: the native ad loader.
    View slot = home.findViewById(R.id.containerMyAdsApp);
    // containerMyAdsApp keeps fmlNativeAds visible and bannerAds has no child views, so no banner
    // was added.
    assertEquals(View.VISIBLE, slot.findViewById(R.id.fmlNativeAds).getVisibility());
    assertEquals(0, ((ViewGroup) slot.findViewById(R.id.bannerAds)).getChildCount());
  }

  @Test
  public void shareSendsStoreLink() throws Exception {
    StartHomeActivity home = home();
    home.findViewById(R.id.btnShare).performClick();
    // The started intent wraps an ACTION_SEND in EXTRA_INTENT; its text must end with the store
    // details query for this package.
    Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
  }
}
