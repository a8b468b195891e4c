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
 * Content Block represents the object retrieved from the Client server in
 * response to a query. It is a block of content that is part of a Client.
 */

@DatabaseTable(tableName = "ormcontentblocks")
public class ContentBlock extends DataModelComponent {
	/**
	 * The JSON key is "Type", but the column is named "contenttype".
	 */
	public static final String FIELD_CONTENT_TYPE = "contenttype";
	@SerializedName("Type")
	@DatabaseField(columnName = FIELD_CONTENT_TYPE)
	public String contentType;

	public static final String FIELD_CLIENT_ID = "ClientID";
	@SerializedName("ClientID")
	@DatabaseField(columnName = FIELD_CLIENT_ID)
	public String clientId;

	public static final String FIELD_CREATED = "Created";
	@SerializedName("Created")
	@DatabaseField(columnName = FIELD_CREATED)
	public String created;

	public static final String FIELD_BODY = "Body";
	@SerializedName("Body")
	@DatabaseField(columnName = FIELD_BODY)
	public String body;

	/**
	 * Integer.MIN_VALUE marks a block that has never been stored. For such a block, persist
	 * creates the row without a lookup first.
	 */
	@DatabaseField(generatedId = true)
	public int id = Integer.MIN_VALUE;

	@DatabaseField(foreign = true, useGetSet = true)
	public Client parent;

	/**
	 * Set the parent Client
	 * 
	 * @param parent
	 */
	public void setParent(Client parent) {
		// Only a parent with a clientId is kept, and only that case marks the block dirty.
		// Anything else clears the link silently.
		if (parent != null && parent.getClientId() != null) {
			this.parent = parent;
			this.dirty();
		} else {
			this.parent = null;
		}
	}

	/**
	 * Get the parent Client
	 * 
	 * @return the parent Client
	 */
	public Client getParent() {
		return parent;
	}

	/**
	 * Persist this instance in the internal database on this device.
	 * 
	 * @param ctx
	 *            Context to use to perform the persist operation.
	 * @return true if persist was a success, false otherwise.
	 */
	public boolean persist(Context ctx) {
		boolean result = true;

		if (!isDirty()) {
			return result;
		}

		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<ContentBlock, Integer> dao = DaoManager.createDao(
					ormHelper.getConnectionSource(), ContentBlock.class);
			if (this.id == Integer.MIN_VALUE) {
				dao.create(this);
			} else {
				// A block whose id is set but whose row is no longer there is inserted again.
				ContentBlock curBlock = dao.queryForId(this.id);
				if (curBlock != null) {
					dao.update(this);
				} else {
					dao.create(this);
				}
			}
			setDirty(false);
		} catch (SQLException ex) {
			ex.printStackTrace();
			result = false;
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return result;
	}
}
