/*
 * Builds one home-screen layout inside a separate host activity. Every view lookup, dialog and
 * intent goes through the home field rather than this object. The click handlers call
 * BaseHomeActivity methods with home as the target, so permission and activity results return to
 * home. It wires two ad banners, the camera, album, sticker and banner buttons, a privacy dialog,
 * and a horizontal list of saved creations sorted oldest first.
 */
package app.home.options;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.home.CreationsAdapter;
import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;

import common.utils.EditorUtils;

import app.ratio.RatioItem;

import java.util.Collections;
import java.util.List;

public class HomeOptionsActivity extends StartHomeActivity {

  public StartHomeActivity home;
  public RecyclerView creationList;

  /**
   * setupLayout reads home throughout, so home must be non-null before setupLayout is called.
   */
  public HomeOptionsActivity(StartHomeActivity home) {
    this.home = home;
  }

  public HomeOptionsActivity() {

  }

  @Override
  public void setupLayout(Bundle instance) {
    home.setContentView(R.layout.activity_home_option5);
    creationList = home.findViewById(R.id.rcvCreations);
    // The same screen hosts two banners: the first keeps the fragment's default, and the second
    // asks for native ads.
    setupBanner(home, R.id.containerMyAdsApp, false);
    setupBanner(home, R.id.containerAdsOwner, true);
    View btnSticker = home.findViewById(R.id.btnSticker);

    TextView textSticker = home.findViewById(R.id.textSticker);
    textSticker.setText("Sticker");


    // Camera and album taps pass through the interstitial gate first. The sticker and recent
    // buttons both open the picker with request code 102.
    home.findViewById(R.id.btnCamera).setOnClickListener(v -> this.openCamera(home));

    home.findViewById(R.id.btnAlbum).setOnClickListener(v -> this.openAlbum(home));
    ImageView bgSticker = home.findViewById(R.id.bgSticker);
    ImageView icSticker = home.findViewById(R.id.icSticker);

    btnSticker.setOnClickListener(v -> this.openPicker(home));

    TextView title = home.findViewById(R.id.title);
    title.setText("Live Face Camera");

    home.findViewById(R.id.btnPolicy).setOnClickListener(this::showPrivacyPolicy);

    View btnRecent = home.findViewById(R.id.buttonCreation);

    btnRecent.setOnClickListener(v -> this.openPicker(home));
    // "See all" checks storage permission first. When it is missing, it parks an AlbumCallback
    // under request code 9.
    home.findViewById(R.id.tvCreationSeeAll).setOnClickListener(v -> PermissionRequests.openAlbumWithPermission(home, home));
    List<RatioItem> itemList = EditorUtils.listCreations(
      home,
      home.getString(R.string.save_folder)
    );
    // An empty list hides the whole creations section, though the adapter is still attached below.
    if (itemList.size() == 0) {
      View btnRecentCreation = home.findViewById(R.id.creationView);
      btnRecentCreation.setVisibility(View.GONE);
    }

    // Sorting in place before the adapter and the CreationListener are built keeps both in the
    // same order, so a tapped position names the right item.
    Collections.sort(itemList, HomeOptionsActivity::compareByDate);
    CreationsAdapter creationsAdapter = new CreationsAdapter(home, itemList, new CreationListener(this, itemList));

    creationList.setLayoutManager(new LinearLayoutManager(home, LinearLayoutManager.HORIZONTAL, false));
    creationList.setAdapter(creationsAdapter);

    // This is the same banner1 view that BannerSizeListener measures in setupBanner.
    View banner1 = home.findViewById(R.id.banner1);
    banner1.setOnClickListener((View v) -> this.openBannerOne(home));


    View banner2 = home.findViewById(R.id.banner2);
    banner2.setOnClickListener((View v) -> this.openBannerTwo(home));
  }

  /**
   * Orders items by createdDate, oldest first.
   */
  public static int compareByDate(RatioItem o1, RatioItem o2) {
    return o1.createdDate.compareTo(o2.createdDate);
  }

  public void showPrivacyPolicy(View v) {

    // The policy page is loaded only when EditorUtils.isNetworkConnected(home) is true; otherwise a connection-error toast
    // is shown.
    if (EditorUtils.isNetworkConnected(home)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(home);
      View agreeToPolicy = home.getLayoutInflater().inflate(R.layout.policy_view, null, false);

      WebView webView = agreeToPolicy.findViewById(R.id.webview);

      webView.getSettings().setJavaScriptEnabled(true);

      webView.loadUrl("https://raw.githubusercontent.com/sample-owner/sample-repo/master/Privacy.html");

      builder.setView(agreeToPolicy);
      // Dialog buttons dismiss by default, so with a null listener "Agree" only closes the dialog.
      builder.setNegativeButton("Agree", null);
      builder.show();
    } else {
      Toast.makeText(home, home.getString(R.string.connection_error), Toast.LENGTH_LONG).show();

    }
  }

}
