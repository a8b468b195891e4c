package us.cyrenex.cloudtix.rtc.datamodel;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;

import us.cyrenex.cloudtix.rtc.storage.OpenHelper;

/**
 * Application represents all of an Application object available to an
 * application. It contains all the information retrieved from the Client server
 * about Applications that are defined for it.
 */
@DatabaseTable(tableName = "ormapplications")
public class Application extends DataModelComponent {
	/**
	 * Each FIELD_ constant is both the JSON key and the column name. The exception is
	 * DefaultImages, whose column holds the foreign id under "DefaultImages_id".
	 */
	public static final String FIELD_APPLICATION_ID = "ApplicationID";
	@SerializedName("ApplicationID")
	@DatabaseField(id = true, columnName = FIELD_APPLICATION_ID)
	private String applicationId;

	public static final String FIELD_SPLASH_IMAGE = "SplashImage";
	@SerializedName("SplashImage")
	@DatabaseField(columnName = FIELD_SPLASH_IMAGE)
	private String splashImage;

	public static final String FIELD_BANNER_IMAGE_URL = "BannerImageUrl";
	@SerializedName("BannerImageUrl")
	@DatabaseField(columnName = FIELD_BANNER_IMAGE_URL)
	private String bannerImageUrl;
	
	/**
	 * The three color columns use useGetSet, so ORMLite reads and writes them through these
	 * accessors. Loading a row therefore runs the setters, which mark the instance dirty.
	 */
	public static final String FIELD_BACKGROUNDCOLOR = "BackgroundColor";
	@SerializedName("BackgroundColor")
	@DatabaseField(columnName = FIELD_BACKGROUNDCOLOR, useGetSet = true)
	private String backgroundColor;
	
	public static final String FIELD_NAVIGATION_BAR_TINT = "NavigationBarTint";
	@SerializedName("NavigationBarTint")
	@DatabaseField(columnName = FIELD_NAVIGATION_BAR_TINT, useGetSet = true)
	private String navigationBarTint;
	
	public static final String FIELD_MENU_ITEM_TINT = "MenuItemTint";
	@SerializedName("MenuItemTint")
	@DatabaseField(columnName = FIELD_MENU_ITEM_TINT, useGetSet = true)
	private String menuItemTint;

	public static final String FIELD_DEFAULT_IMAGES = "DefaultImages_id";
	@SerializedName("DefaultImages")
	@DatabaseField(foreign = true, columnName = FIELD_DEFAULT_IMAGES)
	private DefaultImages defaultImages;
	
	/**
	 * Advertisements and Images come only from JSON. They have no column, and persist does not
	 * write them.
	 */
	@SerializedName("Advertisements")
	private Advertisement[] advertisements;
	
	@SerializedName("Images")
	private HashMap<String, HashMap<String, String>> images;
	
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Client parent;
	
	/**
	 * Colors are kept with a leading '#'. "ff0000" becomes "#ff0000", "#ff0000" stays as is, and
	 * null stays null.
	 */
	public void setBackgroundColor(String tintColor) {
		if ( tintColor != null && !tintColor.startsWith("#") ) {
			tintColor = "#" + tintColor;
		}
		this.backgroundColor = tintColor;
		this.dirty();
	}
	
	/**
	 * Adds the '#' to values that bypassed the setter, such as ones Gson wrote into the field
	 * directly. The field is rewritten without marking the instance dirty.
	 */
	public String getBackgroundColor() {
		if ( this.backgroundColor != null && !this.backgroundColor.startsWith("#") ) {
			this.backgroundColor = "#" + this.backgroundColor;
		}
		return this.backgroundColor;
	}
	
	public void setNavigationBarTint(String tintColor) {
		if ( tintColor != null && !tintColor.startsWith("#") ) {
			tintColor = "#" + tintColor;
		}
		this.navigationBarTint = tintColor;
		this.dirty();
	}
	
	public String getNavigationBarTint() {
		if ( this.navigationBarTint != null && !this.navigationBarTint.startsWith("#") ) {
			this.navigationBarTint = "#" + this.navigationBarTint;
		}
		return this.navigationBarTint;
	}
	
	public void setMenuItemTint(String tintColor) {
		if ( tintColor != null && !tintColor.startsWith("#") ) {
			tintColor = "#" + tintColor;
		}
		this.menuItemTint = tintColor;
		this.dirty();
	}
	
	public String getMenuItemTint() {
		if ( this.menuItemTint != null && !this.menuItemTint.startsWith("#") ) {
			this.menuItemTint = "#" + this.menuItemTint;
		}
		return this.menuItemTint;
	}
	
	/**
	 * Set the parent Client.
	 * 
	 * @param parent
	 */
	public void setParent(Client parent) {
		// A parent without a clientId clears the link and leaves the dirty flag untouched.
		if (parent == null || parent.getClientId() == null) {
			this.parent = null;
		} else {
			this.dirty();
			this.parent = parent;
		}
	}

	/**
	 * Get the parent Client.
	 * 
	 * @return parent
	 */
	public Client getParent() {
		return parent;
	}

	/**
	 * Persist this instance in the internal storage of the device.
	 * 
	 * @param ctx
	 *            Context within which to persist this Application.
	 * 
	 * @return True if the persist event was a success, false otherwise.
	 */
	public boolean persist(Context ctx) {
		boolean result = true;
		if (!isDirty()) {
			return result;
		}
		try {
			OpenHelper ormHelper;
			try {
				ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
				Dao<DefaultImages, Long> defaultImagesDao = DaoManager
						.createDao(ormHelper.getConnectionSource(),
								DefaultImages.class);
				// defaultImages must be set before persist. An id of 0 means it has no row yet. It
				// is saved before this row because this row stores its id in DefaultImages_id.
				if (this.defaultImages.getId() == 0) {
					defaultImagesDao.create(this.defaultImages);
				} else {
					defaultImagesDao.update(this.defaultImages);
				}

				Dao<Application, String> applicationDao = DaoManager
						.createDao(ormHelper.getConnectionSource(),
								Application.class);
				// applicationId is the primary key. An existing row is updated and a missing one
				// is created.
				Application curApp = applicationDao.queryForId(this.applicationId);

				if (curApp == null) {
					applicationDao.create(this);
				} else {
					applicationDao.update(this);
				}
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

	/**
	 * Describes Collection<Application> for Gson, which cannot learn a generic element type from a
	 * plain Class.
	 */
	Type applicationCollectionType = new TypeToken<Collection<Application>>() {
	}.getType();

	/**
	 * 
	 * @return true if the "Type" field contains the name of an Android
	 *         Application in it. False otherwise.
	 */
	public boolean isValidType() {
		// The match is a substring test on getType(), so any type string containing the Android
		// application name counts.
		return this.getType() != null
				&& this.getType().indexOf(
						"Pop.CloudTix.AndroidApplication, Pop.CloudTix") >= 0;
	}

	/**
	 * Get the applicationId for this Application.
	 * 
	 * @return The applicationId for this Application.
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * Set the applicationId for this Application. The Application instance is
	 * set as dirty.
	 * 
	 * @param applicationId
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
		dirty();
	}

	/**
	 * Get the splashImage for this Application.
	 * 
	 * @return The splashImage for this Application.
	 */
	public String getSplashImage() {
		return splashImage;
	}

	/**
	 * Set the splashImage for this Application. The Application instance is set
	 * as dirty.
	 * 
	 * @param splashImage
	 */
	public void setSplashImage(String splashImage) {
		dirty();
		this.splashImage = splashImage;
	}

	/**
	 * Get the bannerImageUrl for this Application.
	 * 
	 * @return The bannerImageUrl for this Application.
	 */
	public String getBannerImageUrl() {
		return bannerImageUrl;
	}

	/**
	 * Set the bannerImageUrl for this Application. The Application instance is set
	 * as dirty.
	 * @param bannerImageUrl
	 */
	public void setBannerImageUrl(String bannerImageUrl) {
		dirty();
		this.bannerImageUrl = bannerImageUrl;
	}
	
	public DefaultImages getDefaultImages() {
		return defaultImages;
	}

	/**
	 * Set the defaultImages for this Application. The Application instance is
	 * set as dirty.
	 * 
	 * @param defaultImages
	 */
	public void setDefaultImages(DefaultImages defaultImages) {
		dirty();
		this.defaultImages = defaultImages;
	}

	/**
	 * Gets all the Advertisements in this Application.
	 * 
	 * @return An array of Advertisement's defined for this Application.
	 */
	public Advertisement[] getAdvertisements() {
		return advertisements;
	}

	/**
	 * Set the Advertisements for this Application. The Application instance is
	 * set as dirty.
	 * 
	 * @param advertisements
	 */
	public void setAdvertisements(Advertisement[] advertisements) {
		dirty();
		this.advertisements = advertisements;
	}
	
	public HashMap<String, HashMap<String, String>> getImages() {
		return this.images;
	}
}
