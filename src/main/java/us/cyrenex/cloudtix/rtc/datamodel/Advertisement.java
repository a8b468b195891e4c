package us.cyrenex.cloudtix.rtc.datamodel;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import us.cyrenex.cloudtix.rtc.storage.OpenHelper;

/**
 * Advertisement represents all of an Advertisement object available to an
 * application. It contains all the information retrieved from the Client server
 * about Advertisements that are defined for it.
 */
@DatabaseTable (tableName = "ormadvertisements")
public class Advertisement extends DataModelComponent {
	// The id stays Integer.MIN_VALUE until the row is first stored, so persist's lookup for a new
	// instance finds no row and it is created.
	@DatabaseField (generatedId = true)
	private int id = Integer.MIN_VALUE;

	// Both foreign links use useGetSet, so ORMLite goes through setParent and setParentApplication
	// whenever it fills them from a row.
	@DatabaseField (foreign = true, useGetSet = true)
	private Client parent;
	
	@DatabaseField (foreign = true, useGetSet = true)
	private Application parentApplication;

	public void setParent(Client parent) {
		// A Client without a clientId cannot be stored as a foreign key, so the link is cleared.
		// Clearing it does not mark the instance dirty.
		if (parent == null || parent.getClientId() == null) {
			this.parent = null;
		} else {
			this.dirty();
			this.parent = parent;
		}
	}

	public Client getParent() {
		return parent;
	}

	public void setParentApplication(Application parentApplication) {
		if (parentApplication == null || parentApplication.getApplicationId() == null) {
			this.parentApplication = null;
		} else {
			this.dirty();
			this.parentApplication = parentApplication;
		}
	}

	public Application getParentApplication() {
		return parentApplication;
	}

	/**
	 * Persist this instance in the internal storage of the device.
	 * 
	 * @param ctx
	 *            Context within which to persist this Advertisement.
	 * 
	 * @return True if the persist event was a success, false otherwise.
	 */
	public boolean persist(Context ctx) {
		boolean result = true;
		if (!isDirty()) {
			return result;
		}
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Advertisement, Integer> advertisementDao = DaoManager.createDao(ormHelper.getConnectionSource(), Advertisement.class);
			
			Advertisement ad = advertisementDao.queryForId(this.id);

			if ( ad == null ){
				advertisementDao.create(this);
			} else {
				advertisementDao.update(this);
			}
			setDirty(false);
		} catch (SQLException ex) {
			ex.printStackTrace();
			result = false;
		} finally {
			// Pairs with getHelper above, so the helper's usage count drops again on success and
			// on SQLException alike.
			OpenHelperManager.releaseHelper();
		}

		return result;
	}

	/**
	 * Get the id of this Advertisement.
	 * 
	 * @return The id if this Advertisement.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Set the id of this Advertisement. The Advertisement
	 * instance is set as dirty.
	 * 
	 * @param id
	 *            The new value of the id of the Advertisement
	 */
	public void setId(int id) {
		dirty();
		this.id = id;
	}
}
