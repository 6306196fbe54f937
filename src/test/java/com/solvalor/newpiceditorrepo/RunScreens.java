/*
 * Command-line entry that runs one test class, or one method of it, through JUnitCore, prints each
 * failure's trace and a pass/fail tally, and exits with 0 only when every test passed.
 */
package com.solvalor.newpiceditorrepo;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README's start command: runs AppScreens (or the class and method given) under Robolectric's runner. */
public class RunScreens {
  public static void main(String[] args) throws Exception {
    // Set before any test class loads, so Robolectric uses its plain android jars instead of the
    // preinstrumented ones.
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    Class<?> cls = Class.forName(args.length > 0 ? args[0] : AppScreens.class.getName());
    // With a second argument only that method runs; otherwise every test in the class runs.
    Request req = args.length > 1 ? Request.method(cls, args[1]) : Request.aClass(cls);
    Result r = new JUnitCore().run(req);
    for (Failure f : r.getFailures()) System.out.println(f.getTrace());
    System.out.println(r.getRunCount() - r.getFailureCount() + " passed, " + r.getFailureCount() + " failed");
    // The exit code lets a script tell a failed run from a passing one.
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
