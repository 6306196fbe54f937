/*
 * Launches the app's launcher activity under Robolectric the way the system would: it resolves the
 * activity from the package manager, starts it and draws its window to a PNG. If the image
 * property names a file, it then starts the editor on that file with the same extras the home
 * screen sends and saves a second PNG. Each screen goes through launch, which runs the activity's
 * lifecycle and drains the main looper before write draws the decor view.
 */
package com.solvalor.newpiceditorrepo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would: the launcher activity from the manifest, then (given -Dimage=FILE)
 * the editor on that image the way the home screen opens it. Writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppScreens {

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    // The first activity that answers MAIN/LAUNCHER for this package is taken; get(0) throws if
    // the manifest declares none.
    ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
    main.setClassName(app, info.activityInfo.name);
    Activity home = launch(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main, "home");
    // An empty default means that without -Dimage only the home screen is started and written.
    String image = System.getProperty("image", "");
    if (!image.isEmpty()) {
      // The home screen's openEditor: extras path, orientation, request.
      Intent edit = new Intent(home, Class.forName("com.solvalor.newpiceditorrepo.ui.edit.EditActivity"));
      edit.putExtra("path", new File(image).getAbsolutePath());
      // Orientation 0 and request 0 open the editor on the photo as it is, with no tool launched
      // at once.
      edit.putExtra("orientation", 0);
      edit.putExtra("request", 0);
      launch(Class.forName("com.solvalor.newpiceditorrepo.ui.edit.EditActivity").asSubclass(Activity.class), edit, "edit");
    }
  }

  static Activity launch(Class<? extends Activity> cls, Intent intent, String name) throws Exception {
    // setup() runs create, start, resume and makes the window visible; idling the main looper then
    // runs any work that was posted during startup, so the picture shows the settled screen.
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
    ShadowLooper.idleMainLooper();
    Activity a = c.get();
    write(a.getWindow().getDecorView(), name);
    return a;
  }

  static void write(View root, String name) throws Exception {
    // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap throws on a zero
    // width or height, so the view must already have been laid out.
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File out = new File("target/screens/" + name + ".png");
    // The path is relative to the working directory; mkdirs creates target/screens when it is
    // missing.
    out.getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    System.out.println("wrote " + out);
  }
}
