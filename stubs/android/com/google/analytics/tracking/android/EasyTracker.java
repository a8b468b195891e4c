// Stand-in for Google Analytics v3's EasyTracker (Play services is not served by the public
// registries): one instance per application; activityStart/activityStop do nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

  private static EasyTracker instance;

  private final Context context;

  private EasyTracker(Context context) {
    this.context = context;
  }

  public static synchronized EasyTracker getInstance(Context context) {
    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    if (instance == null || instance.context != app) {
      instance = new EasyTracker(app);
    }
    return instance;
  }

  public void activityStart(Activity activity) {
  }

  public void activityStop(Activity activity) {
  }
}
