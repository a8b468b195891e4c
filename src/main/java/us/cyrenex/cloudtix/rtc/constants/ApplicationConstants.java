/*
 * Gathers the app's shared constant values in one class: the private preferences file name and its
 * keys, keys for values passed between screens, date format patterns, I/O buffer sizes, image
 * defaults and compile-time switches. The static final String and primitive fields are
 * compile-time constants, so the compiler copies their values into each class that reads them, and
 * a change here takes effect only when those classes are recompiled. The fields without final,
 * such as the ping wait, the what's-on limit and the loaded-flag keys, are read at run time and
 * can be reassigned by any code, so every reader sees the latest assignment.
 */
package us.cyrenex.cloudtix.rtc.constants;

public final class ApplicationConstants {
	/**
	 * Private Preferences File
	 */
	public static final String DEFAULT_PREF_FILE = "CloudTixPrefs";
	public static final String APPLICATION_TYPE = "Pop.CloudTix.AndroidApplication, Pop.CloudTix";
	
	/**
	 * As a static final boolean this switch is a compile-time constant, so changing it means
	 * rebuilding every class that tests it.
	 */
	public static final boolean DEBUG_DISABLE_HOMESCREEN = true;

	public static final boolean SQLITE_USETRANSACTIONS = true;
	public static final boolean SQLITE_CREATERECORDONGET = false;

	public static final boolean DEBUG_DISABLE_MENU = false;

	public static final String PREFS_RAN_LOAD = "ranLoad";

	/**
	 * Both buffer sizes evaluate at compile time to 32768 bytes.
	 */
	public static final int FILESYSTEM_BUFFEREDREADER_BUFFERSIZE = 32 * 1024; // The
																				// default
																				// buffer
																				// size
																				// is
																				// 8k...use
																				// 32k
																				// instead.
	public static final int FILESYSTEM_BUFFEREDOUTPUTSTREAM_BUFFERSIZE = 32 * 1024; // The
																					// default
																					// buffer
																					// size
																					// is
																					// 8k...use
																					// 32k
																					// instead


	// Default Max WhatsOn Records
	public static int MAX_WHATS_ON = 10000;

	/**
	 * Timeout wait
	 */
	public static String MAX_PING_WAIT = "6000";

	/**
	 * Shared Extras
	 */
	public static String EXTRA_IMAGE_SELECTED = "imageSelected";

	/**
	 * These keys are plain lower-case strings, and several match keys elsewhere: TITLE and
	 * IntentConstants.EXTRA_TITLE are both "title", URL and EXTRA_URL are both "url", and
	 * DATAITEMID matches IntentConstants.EXTRA_DATA_ITEM_ID, so a value stored under one can be
	 * read under the other. Keys are case-sensitive, so PERFORMANCEID ("performanceid") and
	 * EXTRA_PERFORMANCE_ID ("performanceId") name different entries.
	 */
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String TAGS = "tags";
	public static final String TYPE = "type";
	public static final String URL = "url";
	public static final String THUMBNAIL = "thumbnail";
	public static final String OFFERID = "offerid";
	public static final String PRODUCTION = "production";
	public static final String ICON = "icon";
	public static final String DURATION = "duration";
	public static final String MAPITEM = "mapitem";
	/**
	 * The value is capitalised "Venue", so string comparison treats it as different from VENUE
	 * ("venue") further down.
	 */
	public static final String MAPITEMTYPE_VENUE = "Venue";
	/**
	 * The key text is "activitydata", not a title string.
	 */
	public static final String ACTIVITY_TITLE = "activitydata";
	public static final String DATAITEMID = "dataitemid";
	public static final String VIDEO = "video";
	public static final String AUDIO = "audio";
	public static final String PERFORMANCEID = "performanceid";

	/**
	 * Default Preference Values
	 */
	public static final String PREF_SAVE_DATA_DIRECTORY = "saveDataDirectory";
	public static final String PREF_DATA_CACHED = "dataCached";
	public static final String PREF_ANALYTICS_ID = "analyticsId";	
	/**
	 * Not final, so unlike its neighbours it is not inlined into callers and may be reassigned at
	 * run time.
	 */
	public static String PREF_CLIENT_TIMEZONE = "clientTimeZone";
	
	/**
	 * The contact name is stored under the key "displayName", and the second address line below
	 * under "address2", unlike the contact-prefixed keys around them.
	 */
	public static String PREF_CONTACT_NAME = "displayName";
	public static final String PREF_CONTACT_ADDRESS = "contactStreet";
	public static String PREF_CONTACT_ADDRESS2 = "address2";
	public static final String PREF_CONTACT_CITY = "contactCity";
	public static final String PREF_CONTACT_STATE = "contactState";
	public static final String PREF_CONTACT_ZIPCODE = "contactZip";
	public static final String PREF_CONTACT_COUNTRY = "contactCountry";
	public static final String PREF_CONTACT_EMAIL = "contactEmail";
	public static final String PREF_CONTACT_PHONE = "contactPhone";
	public static final String PREF_CONTACT_URL = "contactURL";
	public static final String PREF_SPLASHIMAGE = "splashImage";
	public static final String PREF_BANNERIMAGE = "bannerImage";
	public static final String PREF_HAS_ENCODEDDATA = "hasEncodedData";
	public static final String PREF_DEF_PRODUCTIONWIDE = "defProductionWide";
	public static final String PREF_DEF_CONTENT = "defProductionContent";
	public static final String PREF_DEFAULT_NAVBAR_COLOR = "navColor";
	public static final String PREF_TWITTER_USERNAME = "twitterUsername";
	
	public static String PREF_PRODUCTIONS_LOADED = "productionsLoaded";
	public static String PREF_OFFERS_LOADED = "offersLoaded";
	public static String PREF_AUDIOS_LOADED = "audiosLoaded";
	public static String PREF_VIDEOS_LOADED = "videosLoaded";
	/**
	 * The map-items flag is stored under the key text "venuesLoaded".
	 */
	public static String PREF_MAPITEMS_LOADED = "venuesLoaded";
	
	

	/**
	 * Default Filenames
	 */
	public static final String DEFAULT_ABOUTUS_IMAGE = "AboutUsIcon";
	/**
	 * Unlike the about-us image name above, this name carries a "res/" directory prefix.
	 */
	public static final String DEFAULT_PRODUCTIONTHUMBNAIL_IMAGE = "res/DefaultProductionThumbnail";

	/**
	 * Default DateFormat
	 */
	public static final String DEFAULT_DATE_FORMAT = "MMM d, yyyy h:mm a";
	/**
	 * Patterns use the standard Java date letters: MMM is the short month name, d the day without
	 * padding, yyyy the year, h the 1 to 12 hour, mm the minutes and a the AM/PM marker, so 19:05
	 * renders in the time-only pattern as 7:05 PM in an English locale.
	 */
	public static final String DEFAULT_DATE_MMM_D_YYYY = "MMM d, yyyy";
	public static final String DEFAULT_DATE_FORMAT_TIME_ONLY = "h:mm a";
	/**
	 * SSS is the milliseconds as three digits, and MM and dd are zero-padded to two digits.
	 */
	public static final String DEFAULT_DATE_WITH_MILLISECONDS = "MM/dd/yyyy hh:mm:ss:SSS";
	/**
	 * EEE puts the short weekday name ahead of the month, and the year is left out.
	 */
	public static final String DEFAULT_DATE_FORMAT_DAY_WEEK = "EEE MMM d, h:mm a";
	public static final String DEFAULT_EVENT_DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";

	/**
	 * Image defaults
	 */
	public static final String DEFAULT_PRODUCTION_IMAGE_URL = "DefaultProductionImageUrl";
	public static final String DEFAULT_PRODUCTION_IMAGEWIDE = "defaultProductionImageWide";
	public static final int DEFAULT_PRODUCTION_THUMBNAIL_WIDTH = 100;
	public static final int DEFAULT_GALLARY_THUMBNAIL_WIDTH = 100;
	public static final String DEFAULT_CONTENT_IMAGE = "defaultContentImage";
	
	
	public static final String VENUE = "venue";
	public static final String RESTAURANTS = "restaurants";
	public static final String START_LOAD_TIME = "startLoadTime";

	public static final String EXTRA_HAVE_INTERNET = "haveInternet";
	
	/**
	 * The product, 2000, is in milliseconds and is held in a long.
	 */
	public static final long STARTWAIT_TIME = 2 * 1000; // 2 seconds
	public static final String PARKING = "parking";
	
	/**
	 * Ends in a slash so a name can be appended directly: "cloudtix/" + "img" gives
	 * "cloudtix/img".
	 */
	public static final String SAVE_DATA_DIRECTORY_BASE = "cloudtix/";
	
	/**
	 * Slashes on both sides let it sit between a base path and a database file name when the
	 * strings are joined.
	 */
	public static final String DB_PATH = "/databases/";
	
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_FILTER = "filter";
	public static final String EXTRA_MEDIA_TYPE = "mediaType";
	public static final String EXTRA_URL_TYPE = "urlType";
	public static final String EXTRA_EVENTNAME = "eventName";
	public static final String EXTRA_PERFORMANCE_ID = "performanceId";
	public static final String EXTRA_PARENT_TYPE = "parentType";

	public static final String OLD_URL = "oldUrl";
	public static final String NEW_URL = "newUrl";
	
	// Default Notify Incrementally
	public static final boolean CLIENT_NOTIFY_INCREMENTALLY = false;
	public static final boolean OFFER_NOTIFY_INCREMENTALLY = false;
	public static final boolean PRODUCTION_NOTIFY_INCREMENTALLY = false;
	public static final boolean FEEDENTRY_NOTIFY_INCREMENTALLY = false;

	public static final int IMAGELOADER_DEFAULT = 1;
	public static final int IMAGELOADER_WHATSON = 2;
	
}
