package us.cyrenex.cloudtix.rtc.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.data.ServiceEndpoint;
import us.cyrenex.cloudtix.rtc.datamodel.Application;
import us.cyrenex.cloudtix.rtc.datamodel.AudioData;
import us.cyrenex.cloudtix.rtc.datamodel.Client;
import us.cyrenex.cloudtix.rtc.datamodel.ContentBlock;
import us.cyrenex.cloudtix.rtc.datamodel.DefaultImages;
import us.cyrenex.cloudtix.rtc.datamodel.FacebookLogin;
import us.cyrenex.cloudtix.rtc.datamodel.ImageData;
import us.cyrenex.cloudtix.rtc.datamodel.Location;
import us.cyrenex.cloudtix.rtc.datamodel.MapItem;
import us.cyrenex.cloudtix.rtc.datamodel.MapItemType;
import us.cyrenex.cloudtix.rtc.datamodel.Offer;
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.datamodel.TwitterLogin;
import us.cyrenex.cloudtix.rtc.datamodel.Venue;
import us.cyrenex.cloudtix.rtc.datamodel.Video;
import us.cyrenex.cloudtix.rtc.utils.LogIt;

/**
 * A helper class that will create and update the underlying database
 * 
 * Make sure to increase the database version number when you want to trigger
 * a new upgrade
 * 
 * The entire process in updating the database is actually:
 * 1. Create the dataobject.java class (mark as table etc)
 * 2. Increment the database version int DATABASE_VERSION
 * 3. Add the new class to the lists in onCreated and onUpgrade
 */
public class OpenHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * The context used to look up the helper and the database name
	 * from the strings.xml file (database_filename)
	 */
	private Context context;
	

	/**
	 * Current version of the database
	 * If you need to add new tables their definition should go into the class and the version number
	 * should be changed.  This will then trigger the onUpgrade() when OrmLite openhelper manages
	 * the database.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * The file name comes from the database_filename string. Android compares DATABASE_VERSION
	 * with the version stored in that file, and onUpgrade runs when the stored one is lower.
	 */
	public OpenHelper(Context context) {
		super(context, context.getString(R.string.database_filename), null,
				DATABASE_VERSION);
		this.context= context;
	}

	/**
	 * Creates the database.. will only run if the database doesn't already
	 * exist...
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Tables are created through the connection source of the helper held by
			// OpenHelperManager, not through the connectionSource argument. That helper is
			// released again after the tables are created.
			OpenHelper ormHelper = OpenHelperManager.getHelper(context,
					OpenHelper.class);
			ConnectionSource cSource = ormHelper.getConnectionSource();
			// A fresh install runs only onCreate and never onUpgrade. Every table, including the
			// version 2 ones, must be created here as well as in the upgrade steps. The first
			// SQLException stops the remaining tables from being created. It is only printed, so
			// onCreate still returns normally.
			TableUtils.createTable(cSource, Location.class);
			TableUtils.createTable(cSource, Production.class);
			TableUtils.createTable(cSource, Client.class);
			TableUtils.createTable(cSource, Venue.class);
			// Start data model
			TableUtils.createTable(cSource, Performance.class);

			TableUtils.createTable(cSource, ServiceEndpoint.class);
			TableUtils.createTable(cSource, Application.class);
			TableUtils.createTable(cSource, Offer.class);
			// Media model
			TableUtils.createTable(cSource, ContentBlock.class);
			TableUtils.createTable(cSource, Video.class);
			TableUtils.createTable(cSource, AudioData.class);
			TableUtils.createTable(cSource, ImageData.class);
			TableUtils.createTable(cSource, MapItem.class);
			TableUtils.createTable(cSource, MapItemType.class);
			
			// Version 2 of the data model
			TableUtils.createTable(cSource, DefaultImages.class);
			TableUtils.createTable(cSource, TwitterLogin.class);
			TableUtils.createTable(cSource, FacebookLogin.class);

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
	}

	/**
	 * Handle ormlite openhelper upgrades
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The handling of upgrades here should take place one version at a time
		int updateVersion = oldVersion;

		// Incrementally upgrade the database
		if (updateVersion < 2) {
			// updateVersion records the step just applied, so the checks below see the upgraded
			// version.
			updateVersion = 2;
			LogIt.i(this, "Upgrading database from version 1 to", updateVersion);

			// In version 2 the Defaultimages data model is implemented
			try {
				OpenHelper ormHelper = OpenHelperManager.getHelper(context,
						OpenHelper.class);
				ConnectionSource cSource = ormHelper.getConnectionSource();

				// Version 2 of the data model
				TableUtils.createTable(cSource, DefaultImages.class);
				TableUtils.createTable(cSource, TwitterLogin.class);
				TableUtils.createTable(cSource, FacebookLogin.class);
				// This raw statement runs on the database argument, not through the connection
				// source. It adds the isImage column to ormindexrecords.
				database.execSQL("ALTER TABLE ormindexrecords ADD COLUMN isImage INTEGER");
			} catch (SQLException e) {
				// A failure is logged and the upgrade goes on to the version 3 step.
				LogIt.d(this, e, e.getMessage());
			}
			// Releasing the helper taken above; its connection source stays open for the app
			OpenHelperManager.releaseHelper();

		} // end version update 2

		// This is not an else. A database at version 1 falls through to here after the version 2
		// step, and one at version 2 runs only this step.
		if (updateVersion < 3) {
			updateVersion = 3;
			LogIt.i(this, "Upgrading database from version 2 to", updateVersion);
			try {
				OpenHelper ormHelper = OpenHelperManager.getHelper(context,	OpenHelper.class);
				ConnectionSource cSource = ormHelper.getConnectionSource();
				
				// Version 3 changes no schema here. It deletes every row of each table and keeps
				// the tables themselves.
				TableUtils.clearTable(cSource, Location.class);
				TableUtils.clearTable(cSource, Production.class);
				TableUtils.clearTable(cSource, Client.class);
				TableUtils.clearTable(cSource, Venue.class);
				// Start data model
				TableUtils.clearTable(cSource, Performance.class);

				TableUtils.clearTable(cSource, ServiceEndpoint.class);
				TableUtils.clearTable(cSource, Application.class);
				TableUtils.clearTable(cSource, Offer.class);
				// Media model
				TableUtils.clearTable(cSource, ContentBlock.class);
				TableUtils.clearTable(cSource, Video.class);
				TableUtils.clearTable(cSource, AudioData.class);
				TableUtils.clearTable(cSource, ImageData.class);
				TableUtils.clearTable(cSource, MapItem.class);
				TableUtils.clearTable(cSource, MapItemType.class);
				
				// Version 2 of the data model
				TableUtils.clearTable(cSource, DefaultImages.class);
				TableUtils.clearTable(cSource, TwitterLogin.class);
				TableUtils.clearTable(cSource, FacebookLogin.class);
			} catch(SQLException e) {
				// A failure leaves the tables after the failing one with their rows, and is only
				// logged.
				LogIt.e(this, e, e.getMessage());
			}
			OpenHelperManager.releaseHelper();
		}// end version update 3
	}

	/**
	 * Clears a specific table (args(T class)
	 * @param clazz Class which is a OrmLite table
	 */
	public void clearTable(Class<?> clazz) {
		// Creating the connectionsource...
		ConnectionSource cSource = getConnectionSource();
		
		// Clearing the specific table.  See ormlite class for more information
		try {
			// All rows are deleted and the table stays. A failure is only logged, so the caller
			// gets no signal that the rows remain.
			TableUtils.clearTable(cSource, clazz);
		} catch (SQLException e) {
			LogIt.e(this, e, e.getMessage());
		}
		
	}

}
