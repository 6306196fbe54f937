package app.home.options;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The second back press within two seconds: leaves the app by finishing the home screen.
 */
public class ExitPrompt {

  /** The home screen that is showing; set when it is created. */
  public static WeakReference<Activity> home = new WeakReference<>(null);

  public static void show() {
    Activity activity = home.get();
    if (activity != null) {
      activity.finish();
    }
  }
}
