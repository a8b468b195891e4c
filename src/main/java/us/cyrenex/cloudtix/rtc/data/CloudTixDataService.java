/*
 * Keeps a local copy of remote CloudTix feed data: an index of service endpoints is downloaded
 * first, and each feed getter then refreshes its database tables only when its endpoint is marked
 * outdated. init parses the index with Gson, flags each mapped endpoint outdated, and clears the
 * flag for those whose stored index record shows an equal last-modified value or a later date; the
 * resulting map in mEndpoints is the state every getter reads, so init must succeed before any
 * getter runs. In the outdated case each non-empty getter clears its tables, reads the feed
 * through getInputStreamFromUrl, persists the parsed objects, and only then persists its endpoint
 * with the flag cleared. Image URLs are chosen per screen density by getBestImageByDensity, and
 * image files are cached on disk or removed by preloadImage and deleteExpiredFile.
 */
package us.cyrenex.cloudtix.rtc.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Application;
import us.cyrenex.cloudtix.rtc.datamodel.AudioData;
import us.cyrenex.cloudtix.rtc.datamodel.Client;
import us.cyrenex.cloudtix.rtc.datamodel.ContentBlock;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.ImageData;
import us.cyrenex.cloudtix.rtc.datamodel.MapItem;
import us.cyrenex.cloudtix.rtc.datamodel.Offer;
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.datamodel.Video;
import us.cyrenex.cloudtix.rtc.storage.OpenHelper;
import us.cyrenex.cloudtix.rtc.utils.FileSystem;
import us.cyrenex.cloudtix.rtc.utils.LogIt;

public class CloudTixDataService {
	/**
	 * Null until init completes without an IOException. Named endpoints are keyed by name and .png
	 * endpoints by URL, and checkEndpoints rejects every getter while this is null.
	 */
	private Map<String, ServiceEndpoint> mEndpoints;
	/**
	 * Address of the index feed that init downloads; it is set once in the constructor.
	 */
	private String mIndexUrl;
	private OpenHelper mHelper;
	/**
	 * Density read from a string resource. getBestImageByDensity parses it with Integer.valueOf,
	 * so a non-numeric resource value throws NumberFormatException at the first image lookup.
	 */
	private String mDeviceDensity;

	/**
	 * Only stores settings and obtains the shared ORMLite helper; no network work happens here, so
	 * init has to be called before any getter.
	 */
	public CloudTixDataService(String indexUrl, Context context) {
		mIndexUrl = indexUrl;
		mDeviceDensity = context.getResources().getString(R.string.density);
		mHelper = OpenHelperManager.getHelper(context, OpenHelper.class);
	}
	
	/**
	 * Caches the seven application images in the order listed. The first failing download throws
	 * and skips the images after it, while null URLs are skipped quietly by preloadImage.
	 */
	public void preloadApplicationImages(Application application, String clientId, boolean overwrite) throws CloudTixDataServiceException {
		preloadImage(application.getSplashImage(), clientId, overwrite);
		preloadImage(application.getBannerImageUrl(), clientId, overwrite);
		preloadImage(application.getDefaultImages().getProduction(), clientId, overwrite);
		preloadImage(application.getDefaultImages().getProductionWide(), clientId, overwrite);
		preloadImage(application.getDefaultImages().getProductionThumbnail(), clientId, overwrite);
		preloadImage(application.getDefaultImages().getContent(), clientId, overwrite);
		preloadImage(application.getDefaultImages().getAboutUsIcon(), clientId, overwrite);
		LogIt.i(this, "Application Images cached.");
	}
	
	/**
	 * Returns false only for a null URL. Otherwise it returns true whether the file was already
	 * cached or has just been downloaded, and any URL, argument or I/O failure is logged and
	 * rethrown wrapped in CloudTixDataServiceException.
	 */
	public boolean preloadImage(String imageUrl, String clientId, boolean overwrite) throws CloudTixDataServiceException {
		if(imageUrl != null) {
			try {
				File localImageFile = FileSystem.generateLocalCacheFilePath(CloudTixApplication.getInstance(), clientId, new URL(imageUrl));
				// An existing cached file is reused unless overwrite is set, in which case the
				// remote copy replaces it.
				if(!localImageFile.exists() || overwrite) {
					LogIt.d(this, "Preloading image from url", imageUrl);
					InputStream is = FileSystem.fetchRemoteInputStream(imageUrl);
					FileSystem.cacheFile(is, localImageFile);
				}
				
				return true;
			} catch (IllegalArgumentException iae) {
				LogIt.e(this, iae, iae.getMessage());
				throw new CloudTixDataServiceException(iae);
			} catch (MalformedURLException mue) {
				LogIt.e(this, mue, mue.getMessage());
				throw new CloudTixDataServiceException(mue);
			} catch (IOException ioe) {
				LogIt.e(this, ioe, ioe.getMessage());
				throw new CloudTixDataServiceException(ioe);
			}
		}
		return false;
	}
	
	/**
	 * Unlike preloadImage, failures are only logged and never thrown, so a caller cannot tell
	 * whether the file was removed. A URL with no cached file does nothing.
	 */
	public void deleteExpiredFile(String imageUrl, String clientId){
		try {
			File localImageFile = FileSystem.generateLocalCacheFilePath(CloudTixApplication.getInstance(), clientId, new URL(imageUrl));
			if(localImageFile.exists()){
				if(localImageFile.delete()){
					LogIt.d(this,"Expired file "+localImageFile.getAbsolutePath()+" deleted");
				}else{
					LogIt.d(this,"Unable to delete expired file "+localImageFile.getAbsolutePath());
				}
			}
		} catch (MalformedURLException mue) {
			LogIt.e(this, mue, mue.getMessage());
		} catch (IOException ioe) {
			LogIt.e(this, ioe, ioe.getMessage());
		}
	}
	
	/**
	 * Guards the getters: since mEndpoints is assigned only at the end of a successful init, a
	 * failed init also makes every getter throw IllegalStateException.
	 */
	private void checkEndpoints() {
		if(mEndpoints == null) {
			throw new IllegalStateException("Call init before accessing other this request");
		}
	}
	
	public void init()
    {
    	// Endpoints are collected in a local map and published only after the comparison below, so
    	// an IOException part-way through leaves mEndpoints as it was.
    	Map<String, ServiceEndpoint> mapLocations = new HashMap<String, ServiceEndpoint>();
        try {
            InputStream is = getInputStreamFromUrl(mIndexUrl);
            Gson gson = new Gson();
            // Only IOException is caught below, so Gson's unchecked parse exceptions propagate out
            // of init to the caller.
            ServiceEndpoint[] locations = gson.fromJson(new InputStreamReader(is), ServiceEndpoint[].class);
            
	            for(ServiceEndpoint location : locations) {
                    String name = location.getName();
                    String url = location.getUrl(); 
                    // Names without a slash are mapped by name and start outdated. A name
                    // containing a slash whose URL has no .png is never mapped, though it is still
                    // logged and saved to preferences.
                    if(!name.contains("/")) {
                    		location.setOutDated(true);
                    		mapLocations.put(location.getName(), location);
                    }
                    // An endpoint whose name has no slash and whose URL contains .png is put
                    // twice, under its name and under its URL, as the same object.
                    if(url.contains(".png")){
                    	// images are a special case, they don't have 1 dedicated ID, they use the url as unique ID
                    	location.setOutDated(true);
                    	location.setImageEndpoint(true);
                    	mapLocations.put(location.getUrl(), location);
                    }
                    
                    LogIt.d(this, "Retrieved endpoint", location.toString());
                    
	            }
	            // we have all endpoints mapped, lets compare with last know endpoints for refresh
	            List<ServiceEndpoint> storedEndpoints = DataModelFactory.getIndexRecords(CloudTixApplication.getInstance());
	            for(ServiceEndpoint record:storedEndpoints){
		        		ServiceEndpoint location;
		        		// The stored record is looked up under the same kind of key it was mapped
		        		// with, URL for image endpoints and name otherwise.
		        		if(record.isImageEndpoint()){
		        			location = mapLocations.get(record.getUrl());
		        		}else{
		        			location = mapLocations.get(record.getName());
		        		}
		        		if(location != null && (location.getLastModifiedDate().before(record.getLastModifiedDate()) || location.getLastModified().equals(record.getLastModified()))){
		        				location.setOutDated(false);
		        				location.setAutogeneratedId(record.getAutogeneratedId());
		        		}
	            }
	            // Nothing is written here: an outdated endpoint stays flagged until its getter loads
	            // the data, clears the flag and stores the record, so a feed that failed is fetched
	            // again on the next start.
	            for(ServiceEndpoint location:mapLocations.values()){
		        		if(location.isOutDated()){
		        			LogIt.d(this, "Endpoint OUTDATED", location);
		        		}else{
		        			LogIt.d(this, "Endpoint same as remote, no refresh required", location);
		        		}
	            }	            
	            
	            mEndpoints = mapLocations;
	            // Preferences receive every parsed endpoint, including those that were not put
	            // into the map.
	            CloudTixApplication.getPreferences().setEndpoints(Arrays.asList(locations));
	            LogIt.i(this, "Data service initialized");
        } catch (IOException e) {
        		// The failure is only logged; mEndpoints stays unset, so callers should check
        		// isInitialized before using the getters.
        		LogIt.e(this, e, e.getMessage());
            // ignore for now
        }
    }
	
	/**
	 * True only after an init that reached its final assignment.
	 */
	public boolean isInitialized() {
		return mEndpoints != null;
	}
	
	/**
	 * Opens a new DefaultHttpClient for each request and returns the body stream for the caller to
	 * read.
	 */
	private static InputStream getInputStreamFromUrl(String sourcePath) throws IOException {
		LogIt.d(CloudTixDataService.class, "Requesting data from endpoint: ", sourcePath);
    		InputStream content = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(sourcePath);
		HttpResponse response = httpclient.execute(httpget);
		// Any status other than 200 is an IOException, which each caller reports as a failed
		// load.
		if (response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			content = entity.getContent();
			Header contentEncoding = entity.getContentEncoding();
			// When a Content-Encoding header is present and "gzip".endsWith its value holds, as
			// for the value gzip, the body is read through an 8192-byte buffer and a
			// GZIPInputStream; otherwise the raw entity stream is returned.
			if(contentEncoding != null && "gzip".endsWith(contentEncoding.getValue())) {
				BufferedInputStream bIs = new BufferedInputStream(content, 8192);
				content = new GZIPInputStream(bIs);
			}
		} else {
			throw new IOException(response.getStatusLine() + " for " + sourcePath);
		}
		return content;
	}
    
    /**
     * Refreshes productions and their performances only when the Productions endpoint is outdated;
     * a current endpoint leaves the stored rows untouched.
     */
    public void getProductions() throws CloudTixDataServiceException {
    		checkEndpoints();
    		
    		Context context = CloudTixApplication.getInstance();
    		/// get endpoint
    		ServiceEndpoint prodEndpoint = mEndpoints.get("Productions");
    		// A missing Productions endpoint is only logged, unlike getClient, which throws in
    		// this case.
    		if(prodEndpoint == null) {
    			LogIt.w(this, "No endpoint for index ", "Productions");
    		}
    		else if(prodEndpoint.isOutDated()) {
    			// clear table
    			mHelper.clearTable(Production.class); 
    			// Both tables are emptied before the download, so a failure afterwards leaves them
    			// empty while the endpoint stays outdated, and the next init fetches them again.
    			mHelper.clearTable(Performance.class);
	        try {
	            // The first format writes the duration labels and the second parses each
	            // performance time; both use the default locale and time zone.
	            SimpleDateFormat prodDurationDateFormat = new SimpleDateFormat("E MMM d");
	            SimpleDateFormat prodEventTimeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            
	            InputStream is = getInputStreamFromUrl(prodEndpoint.getUrl());
	            Gson gson = new Gson();
	            Production[] productions = gson.fromJson(new InputStreamReader(is), Production[].class);
	            LogIt.d(this, "Updating ", productions.length, " productions");
	            for(Production production : productions) {
	            		// Every production in the feed needs a clientId, which is lowercased
	            		// before it is stored.
	            		production.clientId = production.clientId.toLowerCase();
	            		// Sentinel bounds: the latest possible date and the epoch, so the first
	            		// performance replaces both.
	            		Date minDate = new Date(Long.MAX_VALUE);
	            		Date maxDate = new Date(0);
					// Productions are linked to the client held by the application object, which
					// getClient's data is expected to provide.
					production.setParent(CloudTixApplication.getInstance().getClient());
					HashMap<String, HashMap<String, String>> prodImages = production.images;
					if(prodImages != null) {
						if(prodImages.containsKey("Image")) {
							// Each image kind present in the feed is reduced to the one URL that
							// best matches the device density.
							production.imageUrl = getBestImageByDensity(mDeviceDensity, prodImages.get("Image"));
						}
						if(prodImages.containsKey("Wide")) {
							production.imageUrlWide = getBestImageByDensity(mDeviceDensity, prodImages.get("Wide"));
						}
						if(prodImages.containsKey("Thumbnail")) {
							production.thumbnailImageUrl = getBestImageByDensity(mDeviceDensity, prodImages.get("Thumbnail"));
						}
					}
					// A production without performances is treated as having an empty list, which
					// keeps the feed's own duration.
					Performance[] performances = production.performances != null ? production.performances : new Performance[0];
					for(Performance performance : performances) {
						// A time not matching yyyy-MM-dd HH:mm:ss throws ParseException, which
						// stops the whole update and surfaces as CloudTixDataServiceException.
						Date dateTime = prodEventTimeDateFormat.parse(performance.eventTimeFormatted);
						if(dateTime.before(minDate)) {
							minDate = dateTime;
						}
						if(dateTime.after(maxDate)) {
							maxDate = dateTime;
						}
						// The epoch-millisecond timestamp and the parent link are set on each
						// performance before it is persisted.
						performance.eventTimeStamp = dateTime.getTime();
						performance.parent = production;
						performance.persist(context);
					}
					String fromDate = prodDurationDateFormat.format(minDate);
					String toDate = prodDurationDateFormat.format(maxDate);
					// A run spanning several days becomes "<first> - <last>". When both ends
					// format to the same label, that label is used alone. Without performances the
					// bounds are still the sentinels, so the feed's Duration stays.
					if(performances.length > 0 && fromDate.equals(toDate)) {
						production.duration = fromDate;
					}
					else if(performances.length > 0) {
						production.duration = fromDate + " - " + toDate;
					}
					production.persist(context);
	            }
	            // The flag is cleared and stored only after every production was persisted, so an
	            // interrupted run is repeated at the next start.
	            prodEndpoint.setOutDated(false);
	            prodEndpoint.persist(context);
	            LogIt.i(this, "Productions updated.");
	        } catch (JsonSyntaxException ise) {
	        		LogIt.e(this, ise, ise.getMessage());
	        		throw new CloudTixDataServiceException(ise);
	        }
	        catch (JsonIOException jioe) {
	        		LogIt.e(this, jioe, jioe.getMessage());
	        		throw new CloudTixDataServiceException(jioe);
	        } catch (IOException ioe) {
	            LogIt.e(this, ioe, ioe.getMessage());
	            throw new CloudTixDataServiceException(ioe);
	        } catch (ParseException pe) {
	            LogIt.e(this, pe, pe.getMessage());
	            throw new CloudTixDataServiceException(pe);
	        }
    		}
    }
    
    /**
     * Returns the client with its application, refreshed from the feed when the Client endpoint is
     * outdated and read from the database otherwise.
     */
    public Client getClient() throws CloudTixDataServiceException {
    		checkEndpoints();
    		Context context = CloudTixApplication.getInstance();
    		// get endpoint 
    		ServiceEndpoint clientEndpoint = mEndpoints.get("Client");
    		// The Client endpoint is required: without it the method throws instead of returning a
    		// value.
    		if(clientEndpoint == null) {
    			throw new CloudTixDataServiceException("No endpoint for Client information");
    		}
	    	Client client;
    		if(clientEndpoint.isOutDated()) {
    			// clear tables
		        mHelper.clearTable(Client.class);
		        // Clearing both tables first means a failed refresh leaves no stored client until
		        // a later refresh succeeds.
		        mHelper.clearTable(Application.class);
		        
		        LogIt.d(this, "Client information is outdated, refreshing from cloudtix web service");
		        
		        try {
		            InputStream is = getInputStreamFromUrl(clientEndpoint.getUrl());
		            Gson gson = new Gson();
		            Client[] clients = gson.fromJson(new InputStreamReader(is), Client[].class);
		            // The feed must contain at least one client, and only the first is used.
		            client = clients[0];
		            Application[] applications = client.getApplications();
		            for(Application application : applications) {
		            	// Each application of a valid type is set on the client, so when several
		            	// are valid the last one set is the one getApplication returns below.
		            	if(application.isValidType()){
		            		client.setApplication(application);
		            		HashMap<String, HashMap<String, String>> appImages = application.getImages();
		            		if(appImages != null) {
		    					// Feed image keys are mapped to default image slots: Production,
		    					// ContentHeader to content, ProductionWide, ProductionThumbnail
		    					// and AppIcon to the about-us icon, while Banner and Splash go
		    					// onto the application itself.
		    					if(appImages.containsKey("Production")) {
		    						HashMap<String, String> urlMap = appImages.get("Production");
		    						application.getDefaultImages().setProduction(getBestImageByDensity(mDeviceDensity, urlMap));
		    						LogIt.d(this, "Setting production from:", application.getDefaultImages().getProduction());
		    					}
		    					if(appImages.containsKey("ContentHeader")) {
		    						HashMap<String, String> urlMap = appImages.get("ContentHeader");
		    						application.getDefaultImages().setContent(getBestImageByDensity(mDeviceDensity, urlMap));
		    						LogIt.d(this, "Setting ContentHeader from:", application.getDefaultImages().getContent());
		    					}
		    					if(appImages.containsKey("ProductionWide")) {
		    						HashMap<String, String> urlMap = appImages.get("ProductionWide");
		    						application.getDefaultImages().setProductionWide(getBestImageByDensity(mDeviceDensity, urlMap));
		    						LogIt.d(this, "Setting Prod wide from:", application.getDefaultImages().getProductionWide());
		    					}
		    					if(appImages.containsKey("ProductionThumbnail")) {
		    						HashMap<String, String> urlMap = appImages.get("ProductionThumbnail");
		    						application.getDefaultImages().setProductionThumbnail(getBestImageByDensity(mDeviceDensity, urlMap));
		    						LogIt.d(this, "Setting ProductionThumbnail from:", application.getDefaultImages().getProductionThumbnail());
		    					}
		    					if(appImages.containsKey("AppIcon")) {
		    						HashMap<String, String> urlMap = appImages.get("AppIcon");
		    						application.getDefaultImages().setAboutUsIcon(getBestImageByDensity(mDeviceDensity, urlMap));
		    						LogIt.d(this, "Setting AppIcon from:", application.getDefaultImages().getAboutUsIcon());
		    					}
		    					if(appImages.containsKey("Banner")) {
		    						HashMap<String, String> urlMap = appImages.get("Banner");
		    						application.setBannerImageUrl(getBestImageByDensity(mDeviceDensity, urlMap));
		    						LogIt.d(this, "Setting banner from:", application.getBannerImageUrl());
		    					}
		    					if(appImages.containsKey("Splash")) {
		    						HashMap<String, String> urlMap = appImages.get("Splash");
		    						application.setSplashImage(getBestImageByDensity(mDeviceDensity, urlMap));
		    						LogIt.d(this, "Setting splasy from:", application.getSplashImage());
		    					}
		    					// This persist runs only for applications that carry an image map;
		    					// the selected application is persisted again below in every case.
		    					application.persist(context);
		    				}
		            		
		            	}
	        			
		            }
		            client.persist(context);
		            client.getApplication().persist(context);
		            
		            // The endpoint is marked current only after the client and its application
		            // were stored.
		            clientEndpoint.setOutDated(false);
		            clientEndpoint.persist(context);
		            
		            LogIt.i(this, "Client information updated.");
		            
		        } catch (IOException ioe) {
		            LogIt.e(this, ioe, ioe.getMessage());
		            throw new CloudTixDataServiceException(ioe);
		        }catch (JsonSyntaxException ise) {
		        		LogIt.e(this, ise, ise.getMessage());
	            	throw new CloudTixDataServiceException(ise);
	        }
    		}else {
    			// The stored client is looked up by the application's client id and given the
    			// stored application.
    			LogIt.d(this, "Client information from database");
    			client = DataModelFactory.getClient(context, CloudTixApplication.getInstance().getClientId());
    			Application application = DataModelFactory.getApplication(context);
    			client.setApplication(application);
    		}
    		return client;
    }
    
    /**
     * Reloads audio entries when the Audios endpoint is outdated; a missing endpoint just logs a
     * warning and returns.
     */
    public void getAudioData() throws CloudTixDataServiceException {
    		checkEndpoints();
    		Context context = CloudTixApplication.getInstance();
    		try {
    			ServiceEndpoint endpoint = mEndpoints.get("Audios");
    			if(endpoint == null) {
    				LogIt.w(this, "No endpoint for index ", "Audios");
    				return;
    			}
    			else if(endpoint.isOutDated()) { 
		        // The table is emptied before downloading, so a failed load leaves no audio rows
		        // and an outdated endpoint for the next init.
		        mHelper.clearTable(AudioData.class);
	            InputStream is = getInputStreamFromUrl(endpoint.getUrl());
	            Gson gson = new Gson();
	            AudioData[] audioArray = gson.fromJson(new InputStreamReader(is), AudioData[].class);
	            for(AudioData audioData : audioArray) {
	            		// Each entry is linked to the current client and gets a density-matched
	            		// thumbnail when the feed supplies one.
	            		audioData.setParent(CloudTixApplication.getInstance().getClient());
					HashMap<String, HashMap<String, String>> audioImages = audioData.images;
					if(audioImages != null) {
						if(audioImages.containsKey("Thumbnail")) {
							HashMap<String, String> urlsMap = audioImages.get("Thumbnail");
							audioData.setThumbnailUrl(getBestImageByDensity(mDeviceDensity, urlsMap));
						}
					}
					audioData.persist(context);
	            }
	            // The flag is cleared only after every entry was persisted.
	            endpoint.setOutDated(false);
	            endpoint.persist(context);
    			}
        } catch (JsonSyntaxException ise) {
    			LogIt.e(this, ise, ise.getMessage());
        		throw new CloudTixDataServiceException(ise);
        } catch (JsonIOException jioe) {
    			LogIt.e(this, jioe, jioe.getMessage());
        		throw new CloudTixDataServiceException(jioe);
        } catch (IOException ioe) {
    			LogIt.e(this, ioe, ioe.getMessage());
        		throw new CloudTixDataServiceException(ioe);
        } 
    }
    
    /**
     * Same refresh pattern as getAudioData, for the Videos endpoint and the video table.
     */
    public void getVideos() throws CloudTixDataServiceException {
    		checkEndpoints();
    		Context context = CloudTixApplication.getInstance();
    		try {
    			ServiceEndpoint endpoint = mEndpoints.get("Videos");
    			if(endpoint == null) {
    				LogIt.w(this, "No endpoint for index ", "Videos");
    				return;
    			}
    			else if(endpoint.isOutDated()) {
		        mHelper.clearTable(Video.class);
	            InputStream is = getInputStreamFromUrl(endpoint.getUrl());
	            Gson gson = new Gson();
	            Video[] videos = gson.fromJson(new InputStreamReader(is), Video[].class);
	            for(Video video : videos) {
	            		// Videos are linked to the current client, and a Thumbnail image map is
	            		// reduced to one density-matched URL.
	            		video.setParent(CloudTixApplication.getInstance().getClient());
					HashMap<String, HashMap<String, String>> videoImages = video.images;
					if(videoImages != null) {
						if(videoImages.containsKey("Thumbnail")) {
							HashMap<String, String> urlsMap = videoImages.get("Thumbnail");
			    				video.thumbnailUrl = getBestImageByDensity(mDeviceDensity, urlsMap);
						}
					}
					video.persist(context);
	            }
	            endpoint.setOutDated(false);
	            endpoint.persist(context);
    			}
        } catch (JsonSyntaxException ise) {
    			LogIt.e(this, ise, ise.getMessage());
        		throw new CloudTixDataServiceException(ise);
        } catch (JsonIOException jioe) {
    			LogIt.e(this, jioe, jioe.getMessage());
        		throw new CloudTixDataServiceException(jioe);
        } catch (IOException ioe) {
    			LogIt.e(this, ioe, ioe.getMessage());
        		throw new CloudTixDataServiceException(ioe);
        } 
    }
    
    /**
     * Refreshes image entries from the Images endpoint; a missing endpoint only logs a warning.
     */
    public void getImages() throws CloudTixDataServiceException {
    		checkEndpoints();
    		Context context = CloudTixApplication.getInstance();
    		try {
    			ServiceEndpoint endpoint = mEndpoints.get("Images");
    			if(endpoint == null) {
    				LogIt.w(this, "No endpoint for index ", "Images");
    				return;
    			}
    			else if(endpoint.isOutDated()) {
		        mHelper.clearTable(ImageData.class);
	            InputStream is = getInputStreamFromUrl(endpoint.getUrl());
	            Gson gson = new Gson();
	            ImageData[] items = gson.fromJson(new InputStreamReader(is), ImageData[].class);
	            for(ImageData item : items) {
	                HashMap<String, HashMap<String, String>> itemImages = item.images;
					if(itemImages != null) {
						if(itemImages.containsKey("Image")) {
							// Image gives the large URL and Thumbnail the small one, each chosen
							// for the device density.
							item.largeUrl = getBestImageByDensity(mDeviceDensity, itemImages.get("Image"));
						}
						if(itemImages.containsKey("Thumbnail")) {
							item.thumbnailUrl = getBestImageByDensity(mDeviceDensity, itemImages.get("Thumbnail"));
						}
					}
					// Each parsed item is copied onto the object DataModelFactory returns for its
					// dataItemID, and that object is the one given the client and persisted.
					ImageData storedItem = DataModelFactory.getImageData(context, item.dataItemID);
					LogIt.d(this, "Storing imaga data with dataItemId", item.dataItemID);
					storedItem.copy(item);
					storedItem.setParent(CloudTixApplication.getInstance().getClient());
					storedItem.persist(context);
	            }
	            endpoint.setOutDated(false);
	            endpoint.persist(context);
    			}
        } catch (JsonSyntaxException ise) {
    			LogIt.e(this, ise, ise.getMessage());
        		throw new CloudTixDataServiceException(ise);
        } catch (JsonIOException jioe) {
    			LogIt.e(this, jioe, jioe.getMessage());
        		throw new CloudTixDataServiceException(jioe);
        } catch (IOException ioe) {
    			LogIt.e(this, ioe, ioe.getMessage());
        		throw new CloudTixDataServiceException(ioe);
        } 
    }
    
    public void getDataItems() throws CloudTixDataServiceException {
    }
    
    /**
     * Refreshes content blocks when the ContentBlocks endpoint is outdated; a missing endpoint
     * only logs a warning.
     */
    public void getContentBlocks() throws CloudTixDataServiceException {
    		checkEndpoints();
    		Context context = CloudTixApplication.getInstance();
    		try {
    			ServiceEndpoint endpoint = mEndpoints.get("ContentBlocks");
    			if(endpoint == null) {
    				LogIt.w(this, "No endpoint for index ", "ContentBlocks");
    				return;
    			}
    			else if(endpoint.isOutDated()) {
    				mHelper.clearTable(ContentBlock.class);
	            InputStream is = getInputStreamFromUrl(endpoint.getUrl());
	            Gson gson = new Gson();
	            ContentBlock[] items = gson.fromJson(new InputStreamReader(is), ContentBlock[].class);
	            for(ContentBlock item : items) {
					// Blocks are stored as parsed, with only the client link added.
					item.setParent(CloudTixApplication.getInstance().getClient());
					item.persist(context);
	            }
	            endpoint.setOutDated(false);
	            endpoint.persist(context);
    			}
        } catch (JsonSyntaxException ise) {
    			LogIt.e(this, ise, ise.getMessage());
        		throw new CloudTixDataServiceException(ise);
        } catch (JsonIOException jioe) {
    			LogIt.e(this, jioe, jioe.getMessage());
        		throw new CloudTixDataServiceException(jioe);
        } catch (IOException ioe) {
    			LogIt.e(this, ioe, ioe.getMessage());
        		throw new CloudTixDataServiceException(ioe);
        } 
    }
    
    public void getFeedEntries() throws CloudTixDataServiceException {
    }
    
    /**
     * Refreshes offers when the Offers endpoint is outdated; a missing endpoint only logs a
     * warning.
     */
    public void getOffers() throws CloudTixDataServiceException {
    		checkEndpoints();
    		Context context = CloudTixApplication.getInstance();
    		try {
    			ServiceEndpoint endpoint = mEndpoints.get("Offers");
    			if(endpoint == null) {
    				LogIt.w(this, "No endpoint for index ", "Offers"); 
    				return;
    			}
    			else if(endpoint.isOutDated()) {
    				// clear table
    				mHelper.clearTable(Offer.class);
	            InputStream is = getInputStreamFromUrl(endpoint.getUrl());
	            Gson gson = new Gson();
	            Offer[] items = gson.fromJson(new InputStreamReader(is), Offer[].class);
	            for(Offer item : items) {
	            		// As with images, each parsed offer is copied onto the object returned for
	            		// its offerId, and that object is persisted.
	            		Offer storedItem = DataModelFactory.getOffer(context, item.offerId);
	            		storedItem.copy(item);
	            		storedItem.setParent(CloudTixApplication.getInstance().getClient());
	            		storedItem.persist(context);
	            }
	            endpoint.setOutDated(false);
	            endpoint.persist(context);
    			}
        } catch (JsonSyntaxException ise) {
    			LogIt.e(this, ise, ise.getMessage());
        		throw new CloudTixDataServiceException(ise);
        } catch (JsonIOException jioe) {
    			LogIt.e(this, jioe, jioe.getMessage());
        		throw new CloudTixDataServiceException(jioe);
        } catch (IOException ioe) {
    			LogIt.e(this, ioe, ioe.getMessage());
        		throw new CloudTixDataServiceException(ioe);
        } 
    }
    
    /**
     * Updates the map item information
     * @throws CloudTixDataServiceException 
     */
    public void getMapItems() throws CloudTixDataServiceException {
    		// Unlike the other getters, the endpoint is checked before the context and client are
    		// read, and the client is read once for all items.
    		checkEndpoints();

    		ServiceEndpoint endpoint = mEndpoints.get("MapItems");
    		if(endpoint == null) {
    			LogIt.w(this, "No endpoint for index ", "MapItems");
    			return;
    		}
    		
    		Context context = CloudTixApplication.getInstance();
    		Client client = CloudTixApplication.getInstance().getClient();
    		
    		if(endpoint.isOutDated()) {
		        try {
		        		// The table is cleared inside the try, right before the download, so a
		        		// failed download still leaves it empty.
		        		mHelper.clearTable(MapItem.class);
		            InputStream is = getInputStreamFromUrl(endpoint.getUrl());
		            Gson gson = new Gson();
		            MapItem[] mapItems = gson.fromJson(new InputStreamReader(is), MapItem[].class);
		            for(MapItem mapItem : mapItems) {
		            		// Each map item gets dirty() called, takes the client as its parent,
		            		// and is then persisted.
		            		mapItem.dirty();
		            		mapItem.parent = client;
		            	    mapItem.persist(context);
		            }
		            // The endpoint is stored as current only after every item was persisted.
		            endpoint.setOutDated(false);
		            endpoint.persist(context);
		        } catch (JsonSyntaxException ise) {
			    		LogIt.e(this, ise, ise.getMessage());
			    		throw new CloudTixDataServiceException(ise);
		    		}
			    catch (JsonIOException jioe) {
			    		LogIt.e(this, jioe, jioe.getMessage());
			    		throw new CloudTixDataServiceException(jioe);
		    		}
			    catch (IOException ioe) {
			            LogIt.e(this, ioe, ioe.getMessage());
			            throw new CloudTixDataServiceException(ioe);
		        }
    		}
    		
    }
    
    /**
     * gets the image that matches exactly the given density, if not it will take the closest
     * lower density found in the map; if none is found the image for density "2" is used.
     * <br>
     * The given image map contains keys with density and values with URL 
     * example: {1=>imageUrl1, 2=>imageUrl2}
     * @param densityString
     * @param imageMap
     * @return
     */
    private static String getBestImageByDensity(String densityString, Map<String, String> imageMap) {
    	// A density of zero or less skips the loop and goes straight to the "2" entry.
    	int density = Integer.valueOf(densityString);
		Set<String> keys = imageMap.keySet();
		// Every density from the device density down to 1 is tried. With density 3 and keys
		// {"1","2"}, it tries "3" and then "2", and returns the "2" URL. With keys {"1"} it goes on
		// to "1". Only a map with no key at or below the device density falls back to "2".
		while(density > 0) {
			String densityKey = String.valueOf(density);
			if(keys.contains(densityKey)) {
				return imageMap.get(densityKey);
			}
			density--;
		}
		// no image was matched with an equal or lower density, fall back to density "2"
		return imageMap.get("2");
	}
}
