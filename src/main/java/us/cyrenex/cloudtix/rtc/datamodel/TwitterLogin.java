/*
 * Holds one Twitter login record: application key, hashtag, configuration id and username. Gson
 * reads these fields from JSON by their serialized names, and ORMLite stores them in the
 * "ormtwitter" table with a link to the owning Client. persist writes the record only when it is
 * marked dirty, and copy takes field values from another instance.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import us.cyrenex.cloudtix.rtc.storage.OpenHelper;

@DatabaseTable(tableName = "ormtwitter")
public class TwitterLogin extends DataModelComponent {

	private static final String TAG = "TwitterLogin";

	@DatabaseField(columnName = "ApplicationKey")
	@SerializedName("ApplicationKey")
	public String applicationKey;

	@DatabaseField(columnName = "Hashtag")
	@SerializedName("Hashtag")
	public String hashtag;

	@DatabaseField(columnName = "TwitterConfigurationID")
	@SerializedName("TwitterConfigurationID")
	public String twitterConfigurationId;

	@DatabaseField(columnName = "Username")
	@SerializedName("Username")
	public String username;

	/**
	 * foreign = true stores only the parent's id column in this table, not the whole Client.
	 */
	@DatabaseField(foreign = true)
	public Client parent;

	/**
	 * Primary key to the database, only used by ORMLite, but remains here as placeholder
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	
	/**
	 * These strings equal the column names declared above.
	 */
	public static final String FIELD_CONFIGURATION_ID = "TwitterConfigurationID";
	public static final String FIELD_USERNAME = "Username";
	public static final String FIELD_HASHTAG = "Hashtag";
	public static final String FIELD_APPLICATION_KEY = "ApplicationKey";
	
	public TwitterLogin() {
		
	}


	/**
	 * Returns true when nothing needed saving or the write succeeded, and false only when ORMLite
	 * throws SQLException; in that case the dirty flag stays set, so a later call tries again.
	 */
	public boolean persist(Context ctx) {
		Log.d(TAG, "Entry Persist TwitterLogin");
		boolean success = true;
		if (isDirty()){
			try {	
				// Each getHelper is matched by releaseHelper in the finally block, so the helper's
				// use count stays balanced even when the write fails.
				OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
				Dao<TwitterLogin, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), TwitterLogin.class);
				
				// createOrUpdate chooses insert or update by the generated id, so an instance not
				// stored before gets a new row.
				dao.createOrUpdate(this);
				this.setDirty(false);

			} catch (SQLException e) {
				e.printStackTrace();
				success = false;
			} finally {
				OpenHelperManager.releaseHelper();
			}
		}
		return success;
	}
	
	/**
	 * parent is assigned by reference, so both instances then share the same Client object.
	 */
	public void copy(TwitterLogin copyFrom) {
		super.copy(copyFrom);
		this.applicationKey = copyFrom.applicationKey;
		this.hashtag = copyFrom.hashtag;
		this.twitterConfigurationId = copyFrom.twitterConfigurationId;
		this.username = copyFrom.username;
		this.parent = copyFrom.parent;
		this.isDirty();
	}
}
