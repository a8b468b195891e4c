// Stand-in for Google Analytics v3's EasyTracker (Play services is not served by the public
// registries): activityStart/activityStop do nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

  private static final EasyTracker INSTANCE = new EasyTracker();

  private EasyTracker() {
  }

  public static EasyTracker getInstance(Context context) {
    return INSTANCE;
  }

  public void activityStart(Activity activity) {
  }

  public void activityStop(Activity activity) {
  }
}
