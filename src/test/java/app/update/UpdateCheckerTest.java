/*
 * Robolectric tests that point the update check at a local ConfigServer through the update_url
 * system property, then wait for the status broadcast or for UpdateChecker.latestStatus to change.
 * serve writes the JSON body to a temp file, starts the server with port 0 and reads back the port
 * it got. tearDown stops the server and clears the property so that each test starts without one.
 * The last test calls parseStatus directly on small JSON objects.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ads.lib.core.manager.VideoAdManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ConfigServer;

/** The update check against the config server on this machine, and its status rule. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

  Application app;
  HttpServer server;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() {
    if (server != null) {
      server.stop(0);
    }
    // Clearing the property keeps one test's server address from reaching the next test.
    System.clearProperty("update_url");
  }

  void serve(String body) throws Exception {
    File json = File.createTempFile("downloadinfo", ".json");
    Files.write(json.toPath(), body.getBytes("UTF-8"));
    // Only the path /downloadinfo.json is served, mapped to the temp file.
    server = ConfigServer.start(0, java.util.Collections.singletonMap("/downloadinfo.json", json));
    System.setProperty("update_url", "http://localhost:" + server.getAddress().getPort() + "/downloadinfo.json");
  }

  Intent awaitStatusBroadcast() throws InterruptedException {
    // Waits up to 300 rounds of 50 ms, about 15 s. Each round idles the main looper so posted work
    // runs, then returns the first broadcast with the status action.
    for (int i = 0; i < 300; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      for (Intent intent : shadowOf(app).getBroadcastIntents()) {
        if ("com.frmart.photoframe.PROCESS_RESPONSE".equals(intent.getAction())) {
          return intent;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no status broadcast");
  }

  @Test
  public void homeStartFetchesConfigAndBroadcastsUpdateStatus() throws Exception {
    // version_code 7 is above 4, so status 2 counts. The test expects status 1 and update_app 2 in
    // the broadcast, and latestStatus 2.
    serve("[{\"" + app.getPackageName() + "\": {\"status\": 2, \"version_code\": 7}}]");
    // setup takes the home activity through its start-up, and in this test that start-up is what
    // sends the check.
    Robolectric.buildActivity(StartHomeActivity.class).setup();
    Intent status = awaitStatusBroadcast();
    assertEquals(1, status.getIntExtra("status", -1));
    assertEquals(2, status.getIntExtra("update_app", -1));
    assertEquals(2, UpdateChecker.latestStatus);
  }

  @Test
  public void answerThatIsNotJsonBroadcastsFailure() throws Exception {
    // A body that is not JSON is expected to broadcast status 2 with update_app 0.
    serve("<html>maintenance</html>");
    new UpdateChecker(app).checkUpdate();
    Intent status = awaitStatusBroadcast();
    assertEquals(2, status.getIntExtra("status", -1));
    assertEquals(0, status.getIntExtra("update_app", -1));
  }

  @Test
  public void configWithAdUnitIdsRequestsTheAdsWithoutAFailure() throws Exception {
    // latestStatus is static, so it is reset to -1 and the loop below waits until it changes.
    UpdateChecker.latestStatus = -1;
    // The am_vi and am_in keys carry the ad unit ids. The test expects the video unit to reach
    // VideoAdManager.instance and no broadcast to be sent.
    serve("[{\"" + app.getPackageName() + "\": {\"status\": 1, \"version_code\": 7, \"am_vi\": \"video-unit\", \"am_in\": \"interstitial-unit\"}}]");
    new UpdateChecker(app).checkUpdate();
    for (int i = 0; i < 300 && UpdateChecker.latestStatus == -1; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertEquals(1, UpdateChecker.latestStatus);
    assertEquals("video-unit", VideoAdManager.instance.adUnitId);
    assertEquals(0, shadowOf(app).getBroadcastIntents().size());
  }

  /**
   * Wraps appInfo as the value of key k, which is the shape of one entry of the served array. The
   * first argument is passed as null.
   */
  static int parse(String appInfo) throws Exception {
    return UpdateChecker.parseStatus(null, new JSONObject("{\"k\": " + appInfo + "}"), "k");
  }

  @Test
  public void parseStatusCountsStatusOneOrTwoOnlyAboveVersionCodeFour() throws Exception {
    // From these cases: status 1 or 2 counts only with version_code above 4 (5 counts, 4 does
    // not), while status 3, a missing version_code and a value that is not an object each give 0.
    assertEquals(1, parse("{\"status\": 1, \"version_code\": 5}"));
    assertEquals(2, parse("{\"status\": 2, \"version_code\": 5}"));
    assertEquals(0, parse("{\"status\": 2, \"version_code\": 4}"));
    assertEquals(0, parse("{\"status\": 3, \"version_code\": 9}"));
    assertEquals(0, parse("{\"status\": 1}"));
    assertEquals(0, parse("\"text\""));
  }
}
