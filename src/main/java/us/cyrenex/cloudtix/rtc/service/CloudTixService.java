/*
 * An Android service that handles the APP_START action by loading back-end content on a background
 * thread in a fixed order. It announces each finished step with a local broadcast and tracks which
 * kinds of content are still loading. Bound clients reach the service through CloudTixBinder and
 * poll isInProgress. sendBroadcast relies on the manager set in onCreate. On failure the progress
 * map is cleared and an error broadcast is sent.
 */
package us.cyrenex.cloudtix.rtc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.data.CloudTixDataService;
import us.cyrenex.cloudtix.rtc.data.CloudTixDataServiceException;
import us.cyrenex.cloudtix.rtc.datamodel.Application;
import us.cyrenex.cloudtix.rtc.datamodel.Client;
import us.cyrenex.cloudtix.rtc.utils.LogIt;

/**
 * CloudTix Data Service
 * - Responsible for getting data updates from the back-end
 */

public class CloudTixService extends Service  {
    /**
     * Returns this same service instance, so it only works for clients in the same process.
     */
    private CloudTixBinder mBinder = new CloudTixBinder();
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Maps a content key to true while that content is loading. The load thread writes it while
     * bound clients read it on the main thread. Keys that are not set read as false in isInProgress.
     */
    private Map<String, Boolean> progress;

    /**
     * Keys for the progress map and the argument expected by isInProgress.
     */
    public static final String MAP_ITEMS = "MAP_ITEMS";
    public static final String PRODUCTIONS = "PRODUCTIONS";
    public static final String IMAGES = "IMAGES";
    public static final String VIDEOS = "VIDEOS";
    public static final String AUDIOS = "AUDIOS";
    public static final String OFFERS = "OFFERS";
    public static final String CONTENTBLOCKS = "CONTENTBLOCKS";
    
    public CloudTixService() {
    	// Initial capacity 7 matches the seven content keys.
    	this.progress = new ConcurrentHashMap<String, Boolean>(7);
	}
    
    @Override
    public void onCreate() {
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Older entry point; it passes flags as 0 to the shared handler.
        handleStart(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStart(intent, flags, startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started again.
        return Service.START_NOT_STICKY;
    }

    private void handleStart(Intent intent, int flags, int startId) {
        // Extract intention from intent so we determine what new data to get/check
        String action = intent.getAction();
        LogIt.d(this, "SERVICE Starting CloudTixService with intention", action);

        // Any other action is only logged.
        if (action.equals("us.cyrenex.cloudtix.provider.index.APP_START")) {

            // Each APP_START starts a new thread, so two starts run two loads at once over the
            // same progress map.
            Thread workerThread = new Thread() {
                public void run() {
                    CloudTixDataService ctds = CloudTixApplication.getInstance().getService();
                    Client client = CloudTixApplication.getInstance().getClient();
                    Application application = client.getApplication();
                    
                    // Signal that preloading for everything has started
                    progress.put(PRODUCTIONS, true);
                    progress.put(MAP_ITEMS, true);
                    progress.put(IMAGES, true);
                    progress.put(VIDEOS, true);
                    progress.put(AUDIOS, true);
                    progress.put(CONTENTBLOCKS, true);
                    progress.put(OFFERS, true);
                    
                    try {
                        // Images are preloaded before any content list. An exception here aborts
                        // every later step.
                        ctds.preloadApplicationImages(application, client.getClientId(), false);

                        ctds.getProductions();
                        // The broadcast goes out before the flag is cleared, so a receiver
                        // reacting to LOADED may briefly still read true for that key.
                        sendBroadcast("us.cyrenex.cloudtix.provider.productions.LOADED");
                        progress.put(PRODUCTIONS, false);

                        ctds.getMapItems();
                        sendBroadcast("us.cyrenex.cloudtix.provider.mapitems.LOADED");
                        progress.put(MAP_ITEMS, false);
                        
                        ctds.getImages();
                        sendBroadcast("us.cyrenex.cloudtix.provider.images.LOADED");
                        progress.put(IMAGES, false);

                        ctds.getVideos();
                        sendBroadcast("us.cyrenex.cloudtix.provider.videos.LOADED");
                        progress.put(VIDEOS, false);

                        ctds.getAudioData();
                        sendBroadcast("us.cyrenex.cloudtix.provider.audios.LOADED");
                        progress.put(AUDIOS, false);

                        ctds.getContentBlocks();
                        sendBroadcast("us.cyrenex.cloudtix.provider.contentblocks.LOADED");
                        progress.put(CONTENTBLOCKS, false);

                        ctds.getOffers();
                        sendBroadcast("us.cyrenex.cloudtix.provider.offer.LOADED");
                        progress.put(OFFERS, false);

                        // Reached only when all seven steps succeed.
                        CloudTixApplication.getInstance().setDataLoaded(true);

                    } catch (CloudTixDataServiceException e) {
                        LogIt.e(this, e, e.getMessage());
                        // The steps that did not run are no longer loading.
                        progress.clear();
                        // After clear, every key reads false, including the keys of steps that had
                        // finished.
                        sendBroadcast("us.cyrenex.cloudtix.provider.index.ERROR_ON_LOAD");
                    }

                }
            };
            workerThread.start();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Local broadcasts stay inside this app's process.
     */
    private void sendBroadcast(String action) {
        LogIt.d(this, "Sending broadcast", action);
        Intent intent = new Intent(action);
        mBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Unknown or cleared keys return false; for example, after an error, isInProgress(OFFERS) is
     * false.
     */
    public boolean isInProgress(final String contentName){
    	Boolean inProgress = progress.get(contentName);
    	
    	return null != inProgress ? inProgress.booleanValue() : false;
    }
    
    public class CloudTixBinder extends Binder {
        public CloudTixService getService() {
            return CloudTixService.this;
        }
    }
}
