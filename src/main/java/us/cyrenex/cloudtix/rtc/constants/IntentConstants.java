/*
 * Names the action strings sent or broadcast between the app's services, data providers and
 * screens, and the extra keys carried with them. Most actions use a dotted prefix naming the
 * sending area (provider, ui or service) and end with an upper-case event such as LOADED or
 * RELOADED. A receiver matches an action only when its filter uses exactly the same string, so
 * renaming a value here changes which receivers fire.
 */
package us.cyrenex.cloudtix.rtc.constants;

public final class IntentConstants {

	/**
	 * These two actions are short unprefixed strings, unlike the dotted ones below;
	 * stopCloudTixService and the later stopservice action are different strings, so a receiver
	 * registered for one does not get the other.
	 */
	public static final String INTENT_ACTION_START_IMAGECACHE = "runImageCacheService";
	public static final String INTENT_ACTION_STOP_CLOUDTIX_SERVICE = "stopCloudTixService";
	/**
	 * The extra for a cache file name uses the key text "canonicalpath".
	 */
	public static final String EXTRA_CACHEFILENAME = "canonicalpath";
	public static final String EXTRA_CLIENTID = "clientid";
	public static final String INTENT_ACTION_MODEL_PERSISTED = "us.cyrenex.cloudtix.provider.model.PERSISTED";
	public static final String INTENT_ACTION_UI_REFRESHINDEX = "us.cyrenex.cloudtix.ui.REFRESHINDEX";
	public static final String INTENT_ACTION_PROVIDER_INDEX_ERROR_ONDOWNLOAD = "us.cyrenex.cloudtix.provider.index.ERROR_ON_DOWNLOAD";
	public static final String INTENT_ACTION_PROVIDER_INDEX_ERROR_ONLOAD = "us.cyrenex.cloudtix.provider.index.ERROR_ON_LOAD";
	public static final String INTENT_ACTION_PROVIDER_CLIENT_LOADED = "us.cyrenex.cloudtix.provider.client.LOADED";
	public static final String INTENT_ACTION_PROVIDER_MAP_ITEMS_LOADED = "us.cyrenex.cloudtix.provider.mapitems.LOADED";
	public static final String INTENT_ACTION_PROVIDER_PRODUCTIONS_LOADED = "us.cyrenex.cloudtix.provider.productions.LOADED";
	public static final String INTENT_ACTION_PROVIDER_CONTENT_BLOCKS_LOADED = "us.cyrenex.cloudtix.provider.contentblocks.LOADED";
	public static final String INTENT_ACTION_PROVIDER_VENUES_LOADED = "us.cyrenex.cloudtix.provider.venues.LOADED";
	public static final String INTENT_ACTION_PROVIDER_FEEDENTRY_LOADED = "us.cyrenex.cloudtix.provider.feedentry.LOADED";
	public static final String INTENT_ACTION_PROVIDER_AUDIOS_LOADED = "us.cyrenex.cloudtix.provider.audios.LOADED";
	public static final String INTENT_ACTION_PROVIDER_VIDEOS_LOADED = "us.cyrenex.cloudtix.provider.videos.LOADED";
	public static final String INTENT_ACTION_PROVIDER_OFFER_LOADED = "us.cyrenex.cloudtix.provider.offer.LOADED";
	public static final String INTENT_ACTION_PROVIDER_IMAGES_LOADED = "us.cyrenex.cloudtix.provider.images.LOADED";
	/**
	 * App start and restart sit under the provider.index prefix, alongside the index error and
	 * reload actions.
	 */
	public static final String INTENT_ACTION_PROVIDER_APP_START = "us.cyrenex.cloudtix.provider.index.APP_START";
	public static final String INTENT_ACTION_PROVIDER_APP_RESTART = "us.cyrenex.cloudtix.provider.index.APP_RESTART";
	public static final String INTENT_ACTION_PROVIDER_INDEXRELOADED = "us.cyrenex.cloudtix.provider.index.RELOADED";
	public static final String INTENT_ACTION_PROVIDER_RELOADCACHEFILE = "us.cyrenex.cloudtix.provider.cachefile.RELOAD";
	public static final String INTENT_ACTION_SERVICE_DOWNLOAD_DETAIL = "us.cyrenex.cloudtix.service.detail.DOWNLOAD";
	
	public static final String INTENT_ACTION_STOP_SERVICE = "us.cyrenex.cloudtix.provider.stopservice";
	
	public static final String INTENT_ACTION_UI_REDIRECT = "us.cyrenex.cloudtix.ui.READYTOREDIRECT";
	
	/**
	 * Several of these keys share their text with ApplicationConstants keys (title, description,
	 * dataitemid), so either constant addresses the same extra.
	 */
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_PROGRESS = "progress";
	public static final String EXTRA_DATA_ITEM_ID = "dataitemid";
	public static final String EXTRA_SHOW_COUNTS = "showCounts";
	/**
	 * Separate keys carry an array of index records and a single index record.
	 */
	public static final String EXTRA_INDEXRECORDARRAY = "indexrecordarray";
	public static final String EXTRA_INDEXRECORD = "indexrecord";
}
