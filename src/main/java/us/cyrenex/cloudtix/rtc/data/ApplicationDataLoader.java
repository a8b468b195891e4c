/*
 * Caches an application's splash image as a Runnable: run() turns the splash image address into a
 * URL, derives the local cache file for the given client id, then downloads the image and writes
 * it there. Failures are logged and swallowed, so run() returns normally either way.
 */
package us.cyrenex.cloudtix.rtc.data;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.datamodel.Application;
import us.cyrenex.cloudtix.rtc.utils.FileSystem;
import us.cyrenex.cloudtix.rtc.utils.LogIt;

public class ApplicationDataLoader implements Runnable {

	Application app;
	String clientId;
	
	public ApplicationDataLoader(Application app, String clientId) {
		super();
		this.app = app;
		this.clientId = clientId;
	}

	@Override
	public void run() {
		
		try {			
		
			// new URL throws before any download when the address is malformed, so in that case
			// nothing is fetched or written.
			File splashImageFile = FileSystem.generateLocalCacheFilePath(CloudTixApplication.getInstance(),
					clientId, new URL(this.app.getSplashImage()));
			FileSystem.cacheFile(FileSystem.fetchRemoteInputStream(this.app.getSplashImage()),
					splashImageFile);
			
			LogIt.d(this, "## Application Data cached.");
			
		} catch (MalformedURLException e) {
			// MalformedURLException extends IOException, so Java requires it to be caught first;
			// both handlers only log.
			LogIt.e(this, e, e.getMessage());

		} catch (IOException e) {
			LogIt.e(this, e, e.getMessage());
		}
	}
	
}
