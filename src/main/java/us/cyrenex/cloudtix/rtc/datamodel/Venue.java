/*
 * Holds a venue row in the "ormvenues" table, keyed by venueId rather than a generated id. Its
 * performances list has no DatabaseField and lives only in memory. add marks the venue dirty when
 * the list grows, and persist writes only dirty venues. Two venues are equal when they have the
 * same venueId.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.LinkedList;

import us.cyrenex.cloudtix.rtc.storage.OpenHelper;

@DatabaseTable(tableName = "ormvenues")
public class Venue extends DataModelComponent {
	@DatabaseField(id = true, columnName = FIELD_VENUE_ID)
	public int venueId;
	
	@DatabaseField(columnName = FIELD_VENUE_NAME)
	public String venueName;

	/**
	 * useGetSet makes ORMLite go through setParent and getParent, so a Client without a client id
	 * is stored as null.
	 */
	@DatabaseField(foreign=true, useGetSet=true)
	public Client parent;
	
	@DatabaseField(columnName = "ClientID")
	public String clientId;
	
	public LinkedList<Performance> performances = new LinkedList<Performance>();
	
    public static final String FIELD_VENUE_ID = "_venueId";
    public static final String FIELD_VENUE_NAME = "_venueName";
	
	public Venue() {}
	
	public void setParent(Client client) {
		if(client != null && client.getClientId() != null){
			parent = client;
		}else{
			parent = null;
		}		
	}
	
	public Client getParent() {
		return parent;
	}
	
	/**
	 * Duplicates are found through Performance.equals. A null or duplicate performance is ignored
	 * and leaves the dirty flag unchanged.
	 */
	public void add(Performance performance) {
		//If performance is not a duplicate 
		if((performance != null) && !(performances.contains(performance))){
			performances.add(performance);
			this.dirty();
		}
	}
	
	/**
	 * Two venues with venueId 12 are equal whatever their names. A non-Venue argument falls
	 * through to the base class equals.
	 */
	@Override
	public boolean equals(Object object){
		
		boolean result = false;
		
		if (object != null){
			if(object instanceof Venue){
				Venue objVenue = (Venue) object;
				if (objVenue.venueId == this.venueId){
					result = true;
				}
			}else
				result = super.equals(object);
		}else 
			return false;
		
		return result;
	}
	
	public boolean persist(Context ctx) {
		boolean success = true;
		if(!this.isDirty())
			return success;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Venue, Integer> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Venue.class);
			
			// Check if a persisted row with this venueId already exists
			Venue storedVenue = dao.queryForId(this.venueId);
			// The existing row decides between update and create, because venueId is a supplied
			// key rather than a generated one.
			if (storedVenue != null){
				dao.update(this);			
			} else {
				dao.create(this);			
			}
			
			// The flag is cleared only after a successful write, so a failed write leaves the
			// venue dirty for a retry.
			this.setDirty(false);
		} catch (SQLException e) {
			e.printStackTrace();
			success = false;
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return success;
	}
}
