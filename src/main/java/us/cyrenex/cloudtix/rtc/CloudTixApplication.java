/*
 * Application singleton that, on start, creates the data service from the web-service index
 * resource, restores or builds the client record kept in AppPreferences, sets up the shared image
 * loader and starts analytics tracking. Other code reaches it through getInstance() and reads the
 * client, its Application and the preferences through it. getPreferences creates the preferences
 * object lazily in the inherited state store.
 */
package us.cyrenex.cloudtix.rtc;

import com.coredroid.core.CoreApplication;
import com.google.tagmanager.Container;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import us.cyrenex.cloudtix.rtc.data.CloudTixDataService;
import us.cyrenex.cloudtix.rtc.datamodel.Application;
import us.cyrenex.cloudtix.rtc.datamodel.Client;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

public class CloudTixApplication extends CoreApplication {

  private static CloudTixApplication instance;

  private String clientId;

  private CloudTixDataService mService;

  private boolean dataLoaded = false;

  // container for the Google Tag Manager container
  private Container mTagContainer;

  @Override
  public void onCreate() {
    // Assigned before super.onCreate so that getInstance() already returns this object to anything
    // that runs while the base class starts up.
    instance = this;
    super.onCreate();
    clientId = getResources().getString(R.string.clientId);
    mService = new CloudTixDataService(getResources().getString(R.string.webservice_index), this);

    // A client saved in preferences takes priority. Only when none is stored is one built from the
    // clientId resource and saved through setClient. The factory may still return null, so the
    // check below is a separate test rather than an else.
    Client client = getPreferences().getClient();
    if (client == null) {
      client = DataModelFactory.getClient(this, clientId);

      setClient(client);

    }
    if (client != null) {
      LogIt.d(this, "## Loaded saved client info on startup:", client.getDisplayName());
    }

    if (getPreferences().getEndpoints() != null && getPreferences().getEndpoints().size() > 0) {
      LogIt.d(this, "## Loaded saved endpoints info on startup:");
    }

    DisplayImageOptions defaultOptions =
        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
    // The memory cache is limited to 2 * 1024 * 1024 = 2,097,152 bytes. The list adapters call
    // ImageLoader.getInstance().displayImage, so this init has to run before any of those lists is
    // drawn.
    ImageLoaderConfiguration config =
        new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheSize(2 * 1024 * 1024)
            .defaultDisplayImageOptions(defaultOptions).writeDebugLogs().build();
    ImageLoader.getInstance().init(config);

    // analytics tracking
    String containerId = getString(R.string.ga_container_id);
    String analyticsId = getString(R.string.ga_profile_id);
    POPAnalyticsTracker.sharedTracker().startTrackingWithID(analyticsId, containerId, this);
  }

  public String getClientId() {
    return clientId;
  }

  public static CloudTixApplication getInstance() {
    return instance;
  }

  public Client getClient() {
    return getPreferences().getClient();
  }

  public void setClient(Client client) {
    getPreferences().setClient(client);
  }

  public Application getApplication() {
    // Returns null when no client is stored rather than failing, so callers have to check the
    // result.
    return getPreferences().getClient() != null ? getPreferences().getClient().getApplication() : null;
  }

  public CloudTixDataService getService() {
    return mService;
  }

  public static AppPreferences getPreferences() {
    // Looks up the shared preferences in the application state. On first use it creates an empty
    // one and stores it, so later calls return that same object.
    AppPreferences prefs = getState().get(AppPreferences.class);
    if (prefs == null) {
      prefs = new AppPreferences();
      getState().set(AppPreferences.class, prefs);
    }
    return prefs;
  }

  public boolean isDataLoaded() {
    return dataLoaded;
  }

  public void setDataLoaded(boolean dataLoaded) {
    this.dataLoaded = dataLoaded;
  }

  /**
   * Sets the container.
   *
   * @param container
   */
  public void setContainer(Container container) {
    this.mTagContainer = container;
  }

  public Container getContainer() {
    return mTagContainer;
  }

}
