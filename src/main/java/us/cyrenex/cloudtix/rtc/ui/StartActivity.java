/*
 * Entry screen that runs the data service's start-up on a BackgroundTask, fetches the client and
 * requests its splash image, then hands off to SplashActivity. On success done() stores the client
 * on the application, starts CloudTixService with an APP_START action, opens the splash and
 * finishes. On failure it shows a dialog whose only button finishes this activity.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.data.CloudTixDataService;
import us.cyrenex.cloudtix.rtc.data.CloudTixDataServiceException;
import us.cyrenex.cloudtix.rtc.datamodel.Client;
import us.cyrenex.cloudtix.rtc.service.CloudTixService;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

/**
 * StartActivity is the entry-point to the application. It initializes the
 * CloudTixDataService and loads the client before moving on to the splash screen.
 * 
 *
 */


public class StartActivity extends Activity {

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_UNABLE_ACCESS_CONTENT_SERVICE = 100;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

		doTrackerWithUpdate("/");
        init();       
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
	private void doTrackerWithUpdate(String name) {
		// Records a page view for the root path.
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/");
	}

    private void init() {

        new BackgroundTask() {
            // Set in work() and read in done(), which stores it on the application.
            Client client;

            @Override
            public void work() { 
                CloudTixDataService dataService = CloudTixApplication.getInstance().getService();
                try {
                    dataService.init();
                    // init() can return without throwing yet leave the service uninitialized; that
                    // case counts as a failure too.
                    if (dataService.isInitialized()) {
                        client = dataService.getClient();
                        // Requests the splash image by the same URL that SplashActivity later
                        // passes to FileSystem.loadBitmapImage.
                        dataService.preloadImage(client.getApplication().getSplashImage(),client.getClientId(),false);
                        LogIt.d(this, "### Client retrieved");
                    } else {
                        fail("Unable to load data endpoints");
                    }
                } catch (CloudTixDataServiceException e) {
                    fail(e, e.getMessage());
                }
            }
            @Override
            public void done() {
                // fail() in work() sets what failed() reports here, so both an uninitialized
                // service and a thrown CloudTixDataServiceException end in the error dialog.
                if (failed()) {
                    showDialog(DIALOG_UNABLE_ACCESS_CONTENT_SERVICE);
                } else {
                    // Must happen before SplashActivity starts, because its onCreate reads the
                    // client from the application.
                    CloudTixApplication.getInstance().setClient(client);

                    Intent startIntent = new Intent(StartActivity.this, CloudTixService.class);
                    startIntent.setAction("us.cyrenex.cloudtix.provider.index.APP_START");
                    startService(startIntent);

                    Intent splashIntent = new Intent(StartActivity.this, SplashActivity.class);
            		startActivity(splashIntent);
                    // Finishing keeps Back from returning to this loading screen.
                    finish();
                }
            }
            
        };
    }
    
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // The base Activity returns null for ids it does not create, so only the case below builds
        // a dialog; any other id stays null.
        Dialog dialog = super.onCreateDialog(id);
        if (dialog == null) {
            switch (id) {
                case DIALOG_UNABLE_ACCESS_CONTENT_SERVICE:
                    // The message resource is a format string that takes the contact email string
                    // as its argument.
                    String message = getResources().getString(R.string.error_getting_content_service, getString(R.string.url_cloudtixEmail));
                    dialog = new AlertDialog.Builder(this).setMessage(message).setNeutralButton(R.string.error_close_application, 
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing finishes this activity; on this path no other screen
                                    // has been started.
                                    StartActivity.this.finish();
                                }
                            }).create();
                    break;
            }
        }
        return dialog;
    }
    
    
}
