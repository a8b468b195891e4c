// Stand-in for coredroid's CoreApplication (not served by any registry): an Application that
// holds one CoreState for the process. The state keeps one object per class and saves the
// persistent ones (see DirtyableCoreObject) in the application's SharedPreferences, so they
// come back after the process restarts.
package com.coredroid.core;

import android.app.Application;

public class CoreApplication extends Application {

  private static CoreState state;

  @Override
  public void onCreate() {
    super.onCreate();
    // A new state per application instance; saved objects are read back lazily by get().
    state = new CoreState(this);
  }

  /**
   * The state of the running application. Before onCreate it is a memory-only state.
   */
  public static CoreState getState() {
    if (state == null) {
      state = new CoreState(null);
    }
    return state;
  }
}
