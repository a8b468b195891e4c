package us.cyrenex.cloudtix.rtc;

import android.support.v4.content.LocalBroadcastManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application Robolectric creates for each test (robolectric.properties), which stands for a
 * new process. Robolectric keeps the libraries' static state from one test to the next, so the
 * ORMLite helper (open on the previous test's database) and the local broadcast manager (with the
 * previous test's receivers) are dropped first, as a new process starts without them.
 */
public class TestCloudTixApplication extends CloudTixApplication {

  @Override
  public void onCreate() {
    OpenHelperManager.setHelper(null);
    ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    super.onCreate();
  }
}
