/*
 * Client holds one client's data: Gson fills it from server JSON by the SerializedName keys, and
 * ORMLite stores the DatabaseField columns in the ormclients table. Setters of stored fields call
 * dirty(), and persist writes to the database only while the inherited dirty flag is set, then
 * clears it. The arrays, application and facebookLogin have no DatabaseField, so they live only in
 * memory and persist never writes them. equals matches clients by clientId, and copy transfers a
 * fixed subset of scalar fields from another instance.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import us.cyrenex.cloudtix.rtc.storage.OpenHelper;

/**
 * Client represents all the data associated with a Client Application. Is is
 * the container that holds all of the client related objects retrieved from
 * the Client server.
 */
@DatabaseTable(tableName = "ormclients")
public class Client extends DataModelComponent {
	/**
	 * Each FIELD_ constant is the ORMLite column name, while the Gson key is repeated as a literal
	 * in SerializedName, so renaming one does not rename the other.
	 */
	public static final String FIELD_CLIENT_ID = "ClientID";
	@SerializedName("ClientID")
	@DatabaseField(id = true, columnName = FIELD_CLIENT_ID)
	private String clientId;

	
	public static final String FIELD_REGION_ID = "RegionID";
	@SerializedName("RegionID")
	@DatabaseField(columnName = FIELD_REGION_ID)
	private String regionID;

	public static final String FIELD_CUSTOM_ADS_ENABLED = "CustomAdsEnabled";
	@SerializedName("CustomAdsEnabled")
	@DatabaseField(columnName = FIELD_CUSTOM_ADS_ENABLED)
	private boolean customAdsEnabled;

	public static final String FIELD_TIME_ZONE = "TimeZone";
	@SerializedName("TimeZone")
	@DatabaseField(columnName = FIELD_TIME_ZONE)
	private String timeZone;

	public static final String FIELD_PHONE_NUMBER = "PhoneNumber";
	@SerializedName("PhoneNumber")
	@DatabaseField(columnName = FIELD_PHONE_NUMBER)
	private String phoneNumber;

	public static final String FIELD_CONTACT_EMAIL = "ContactEmail";
	@SerializedName("ContactEmail")
	@DatabaseField(columnName = FIELD_CONTACT_EMAIL)
	private String contactEmail;

	public static final String FIELD_SITE_URL = "SiteUrl";
	@SerializedName("SiteUrl")
	@DatabaseField(columnName = FIELD_SITE_URL)
	private String siteUrl;

	public static final String FIELD_ANALYTICS_ID = "AnalyticsID";
	@SerializedName("AnalyticsID")
	@DatabaseField(columnName = FIELD_ANALYTICS_ID)
	private String analyticsId;

	/**
	 * Stored as a foreign column holding the Location's id; persist writes the Location row before
	 * the client row that refers to it.
	 */
	public static final String FIELD_PRIMARY_LOCATION = "PrimaryLocation_id";
	@SerializedName("PrimaryLocation")
	@DatabaseField(columnName = FIELD_PRIMARY_LOCATION, foreign = true)
	private Location primaryLocation;

	/**
	 * Not a database column, so it comes only from JSON and is lost when a Client is loaded back
	 * from storage; setApplications does not mark the instance dirty.
	 */
	@SerializedName("Applications")
	private Application[] applications;

	/**
	 * Has no SerializedName or DatabaseField; it is set only through setApplication and is never
	 * written by persist.
	 */
	private Application application;

	public static final String FIELD_LOCALE = "Locale";
	@SerializedName("Locale")
	@DatabaseField(columnName = FIELD_LOCALE)
	private String locale;

	@SerializedName("Offers")
	private Offer[] offers;

	@SerializedName("Advertisements")
	private Advertisement[] advertisements;

	@SerializedName("ContentBlocks")
	private ContentBlock[] contentBlocks;

	@SerializedName("PrivacyQuestions")
	private PrivacyQuestion[] privacyQuestions;

	/**
	 * Foreign column like primaryLocation; persist calls createOrUpdate on the TwitterLogin before
	 * writing the client.
	 */
	public static final String FIELD_TWITTER_LOGIN = "Twitter_id";
	@SerializedName("Twitter")
	@DatabaseField(columnName = FIELD_TWITTER_LOGIN, foreign = true)
	private TwitterLogin twitterLogin;

	public static final String FIELD_DISPLAY_NAME = "DisplayName";
	@SerializedName("DisplayName")
	@DatabaseField(columnName = FIELD_DISPLAY_NAME)
	private String displayName;
	/**
	 * Has no DatabaseField, so persist never stores it, and setFacebookLogin does not mark the
	 * instance dirty.
	 */
	private FacebookLogin facebookLogin;
	
	public void setApplication(Application application){
		this.application = application;
	}
	
	public Application getApplication(){
		return this.application;
	}
	
	// compare using ClientId this way if one of the clients has not
	// been persisted, we can still compare and know if these are the same client.
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if ( object == null ){
			result = false;
		} else if ( object instanceof Client){
			// Example: clientId "abc" equals a client whose clientId is null, and also one whose
			// clientId is "abc". It does not equal "ABC", which can happen when Gson sets the
			// field directly and so skips the lowercasing in setClientId.
			Client objClient = (Client)object;
			// the clientId's have to match when both are set; a missing clientId counts as equal
			result = (objClient.clientId == null) || (this.clientId == null) || (objClient.clientId.equals(this.clientId));
		}
		else {
			// Objects that are not a Client fall back to the inherited equals.
			result = super.equals(object);
		}
		return result;		
	}

	public boolean persist(Context ctx) {
		boolean result = true;

		// The setters of stored fields call dirty(); fields changed without them leave persist with
		// nothing to write.
		if (!isDirty()) {
			return result;
		}
		try {
			OpenHelper ormHelper;
			try {
				// The helper is taken inside the inner try, and the outer finally releases it on
				// both the success path and the SQLException path.
				ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
				
				Dao<Client, String> clientDao = DaoManager.createDao(
						ormHelper.getConnectionSource(), Client.class);
				
				Dao<Location, String> locationDao = DaoManager.createDao(
						ormHelper.getConnectionSource(), Location.class);
				
				Dao<TwitterLogin, String> twitterLoginDao = DaoManager.createDao(
						ormHelper.getConnectionSource(), TwitterLogin.class);

				// update the sub models if needed
				locationDao.createOrUpdate(this.primaryLocation);
				twitterLoginDao.createOrUpdate(this.twitterLogin);
				clientDao.createOrUpdate(this);
				// The dirty flag is cleared only after all three writes succeed. After a
				// SQLException it stays set, so persist returns false and a later call tries
				// again.
				setDirty(false);
			} catch (SQLException ex) {
				ex.printStackTrace();
				result = false;
			}
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return result;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		dirty();
		// Example: "ABC12" is stored as "abc12". A null argument throws a NullPointerException
		// here, but dirty() has already run, so the instance is marked dirty anyway.
		this.clientId = clientId.toLowerCase();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		dirty();
		this.displayName = displayName;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		dirty();
		this.locale = locale;
	}

	public boolean isCustomAdsEnabled() {
		return customAdsEnabled;
	}

	public void setCustomAdsEnabled(boolean customAdsEnabled) {
		dirty();
		this.customAdsEnabled = customAdsEnabled;
	}

	public String getRegionID() {
		return regionID;
	}

	public void setRegionID(String regionID) {
		dirty();
		this.regionID = regionID;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		dirty();
		this.timeZone = timeZone;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @param phoneNumber
	 *            the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		dirty();
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @return the contactEmail
	 */
	public String getContactEmail() {
		return contactEmail;
	}

	/**
	 * @param contactEmail
	 *            the contactEmail to set
	 */
	public void setContactEmail(String contactEmail) {
		dirty();
		this.contactEmail = contactEmail;
	}

	/**
	 * @return the siteUrl
	 */
	public String getSiteUrl() {
		return siteUrl;
	}

	/**
	 * @param siteUrl
	 *            the siteUrl to set
	 */
	public void setSiteUrl(String siteUrl) {
		dirty();
		this.siteUrl = siteUrl;
	}

	/**
	 * @return the analyticsId
	 */
	public String getAnalyticsId() {
		return analyticsId;
	}

	/**
	 * @param analyticsId
	 *            the analyticsId to set
	 */
	public void setAnalyticsId(String analyticsId) {
		dirty();
		this.analyticsId = analyticsId;
	}

	/**
	 * @return the primaryLocation
	 */
	public Location getPrimaryLocation() {
		return primaryLocation;
	}

	/**
	 * @param primaryLocation
	 *            the primaryLocation to set
	 */
	public void setPrimaryLocation(Location primaryLocation) {
		dirty();
		this.primaryLocation = primaryLocation;
	}

	/**
	 * @return the applications
	 */
	public Application[] getApplications() {
		return applications;
	}

	/**
	 * @param applications
	 *            the applications to set
	 */
	public void setApplications(Application[] applications) {
		// This setter and the other array and login setters without dirty() change only memory
		// state; persist ignores these fields either way.
		this.applications = applications;
	}

	public TwitterLogin getTwitterLogin() {
		return twitterLogin;
	}

	public void setTwitterLogin(TwitterLogin twitterLogin) {
		dirty();
		this.twitterLogin = twitterLogin;
	}

	public FacebookLogin getFacebookLogin() {
		return this.facebookLogin;
	}

	public void setFacebookLogin(FacebookLogin facebookLogin) {
		this.facebookLogin = facebookLogin;
	}

	public Offer[] getOffers() {
		return offers;
	}

	public void setOffers(Offer[] offers) {
		this.offers = offers;
	}

	public Advertisement[] getAdvertisements() {
		return advertisements;
	}

	public void setAdvertisements(Advertisement[] advertisements) {
		this.advertisements = advertisements;
	}

	public ContentBlock[] getContentBlocks() {
		return contentBlocks;
	}

	public void setContentBlocks(ContentBlock[] contentBlocks) {
		this.contentBlocks = contentBlocks;
	}

	public PrivacyQuestion[] getPrivacyQuestions() {
		return privacyQuestions;
	}

	public void setPrivacyQuestions(PrivacyQuestion[] privacyQuestions) {
		this.privacyQuestions = privacyQuestions;
	}
	
	/**
	 * Copies only clientId, siteUrl, analyticsId, phoneNumber, primaryLocation, contactEmail and
	 * displayName, plus whatever super.copy handles. regionID, locale, timeZone, customAdsEnabled,
	 * twitterLogin and the arrays keep their current values. clientId is copied as is, without
	 * lowercasing. includeChildren is not read.
	 */
	public void copy(Client copyFrom, boolean includeChildren){
		super.copy(copyFrom);
		this.clientId = copyFrom.clientId;
		this.siteUrl = copyFrom.siteUrl;
		this.analyticsId = copyFrom.analyticsId;
		this.phoneNumber = copyFrom.phoneNumber;
		this.primaryLocation = copyFrom.primaryLocation;
		this.contactEmail = copyFrom.contactEmail;
		this.displayName = copyFrom.displayName;
	}
}
