/*
 * Pushes analytics data into the Tag Manager data layer through one shared instance.
 * startTrackingWithID must run first, with non-empty account and container IDs. It sets the
 * TagManager that every tracking method checks, opens the container and hands it to the
 * application when it is ready, and pushes the device type and account. Until that call succeeds,
 * page views and events are silently dropped.
 */
package us.cyrenex.cloudtix.rtc.utils;

import android.content.Context;

import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.DataLayer;
import com.google.tagmanager.TagManager;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;

/**
 * Class representing analytics tracker for google tag manager
 */
public final class POPAnalyticsTracker {

    // Private reference to shared tracker
    private static POPAnalyticsTracker mSharedTracker;

    /**
     * Stays null until startTrackingWithID gets past its ID check, and each tracking method does
     * nothing while it is null.
     */
    private TagManager mTagManager;
    private String mGaAccountId;

    // Singleton pattern implementation of tracker: lazy initializing
    public static POPAnalyticsTracker sharedTracker() {
        if (mSharedTracker == null) {
            synchronized (POPAnalyticsTracker.class) {
                mSharedTracker = new POPAnalyticsTracker();
            }
        }
        return mSharedTracker;
    }

    // Private constructor
    private POPAnalyticsTracker() {
    }

    public void startTrackingWithID(String gaAccountId, String containerId, Context context) {
        // Returns before touching any field, so a call with an empty ID leaves any earlier setup
        // in place.
        if (StringUtil.isEmpty(gaAccountId) || StringUtil.isEmpty(containerId)) { return; }

        mTagManager = TagManager.getInstance(context);
        mGaAccountId = gaAccountId;

        ContainerOpener.openContainer(
            mTagManager,          // TagManager Instance.
            containerId,      // Container ID.
            ContainerOpener.OpenType.PREFER_NON_DEFAULT,  // Prefer not to get the default container, but stale is OK.
            null,                     // Timeout for opening the container.
            new ContainerOpener.Notifier() {
                @Override
                public void containerAvailable(Container container) {
                    LogIt.d(this, "TagManager Container, saved on session");
                    // The container is kept on the application object, not on this tracker.
                    CloudTixApplication.getInstance().setContainer(container);
                }
        });

        // push device type and analytics account
        mTagManager.getDataLayer().push(DataLayer.mapOf("deviceType", "Android"));
        // These pushes run right after openContainer and do not wait for containerAvailable.
        mTagManager.getDataLayer().push(DataLayer.mapOf("gaAcct", mGaAccountId));
    }

    public void trackPageViewForPath(String path) {
        if (mTagManager != null) {
            // For example, path "/home" pushes event=openScreen with screenName=/home.
            mTagManager.getDataLayer().push(DataLayer.mapOf("event", "openScreen", "screenName", path));
            LogIt.d(this, "ANALYTICS", path);
        }
    }

    public void trackEvent(String category, String action, String label) {
        if (mTagManager != null) {
            // Events without a value are sent through the four-argument form with a value of -1.
            trackEvent(category, action, label, -1L);
        }
    }

    public void trackEvent(String category, String action, String label, Long value) {
        if (mTagManager != null) {
            // All fields go into one map under the customEvent event, and a null label or value is
            // not filtered out here.
            mTagManager.getDataLayer().push(DataLayer.mapOf("event", "customEvent", "cat", category,
                                                            "action", action, "label", label,
                                                            "value", value));
        }
    }
}
