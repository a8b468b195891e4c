/*
 * Models a production belonging to a Client, with title, description, images and performances, as
 * Gson reads it from the feed and ORMLite stores it in ormproductions keyed by DataItemID. The
 * images map and the performances array come only from JSON, since they carry no DatabaseField.
 * add grows that array and marks the object dirty, and persist writes the row while it is dirty.
 * equals and hashCode build on the base class and the same six fields. FIELD_NAMES gives the
 * column order read by getColumnData.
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
import java.util.HashMap;

import us.cyrenex.cloudtix.rtc.storage.OpenHelper;

@DatabaseTable(tableName = "ormproductions")
public class Production extends DataModelComponent {
	public static final String FIELD_CLIENT_ID = "ClientID";
	public static final String FIELD_CREATED = "Created";
	public static final String FIELD_DATA_ITEM_ID = "DataItemID";
	public static final String FIELD_DESCRIPTION = "Description";
	public static final String FIELD_DURATION = "Duration";
	public static final String FIELD_IMAGEURL = "ImageUrl";
	public static final String FIELD_IMAGEURLWIDE = "ImageUrlWide";
	public static final String FIELD_ORIGINAL_ID = "OriginalID";
	public static final String FIELD_PERFORMANCES = "Performances";
	public static final String FIELD_PRODUCTIONID = "ProductionID";
	private static final String FIELD_PRODUCTION_CREATION_TIME = "_productionCreationTime";
	private static final String FIELD_THUMBNAIL_IMAGE_URL = "ThumbnailImageUrl";
	public static final String FIELD_TITLE = "Title";
	/**
	 * Index order read by getColumnData: ProductionID sits at 8, "Tags" at 9, Title at 10 and
	 * "$type" at 11.
	 */
	public static final String[] FIELD_NAMES = { FIELD_CLIENT_ID, FIELD_CREATED, FIELD_DATA_ITEM_ID, FIELD_DESCRIPTION,
			FIELD_DURATION, FIELD_IMAGEURL, FIELD_IMAGEURLWIDE, FIELD_ORIGINAL_ID, FIELD_PRODUCTIONID, "Tags",
			FIELD_TITLE, "$type" };
	protected static final String TAG = "PRODUCTION";

	@SerializedName("ClientID")
	@DatabaseField(columnName = "ClientID")
	public String clientId;
	@SerializedName("Created")
	@DatabaseField(columnName = "Created")
	public String created;
	@SerializedName("DataItemID")
	@DatabaseField(columnName = "DataItemID", id = true)
	public String dataItemId;

	@SerializedName("Description")
	@DatabaseField(columnName = "Description")
	public String description;

	@SerializedName("Duration")
	@DatabaseField(columnName = "Duration")
	public String duration;

	@SerializedName("ImageUrl")
	@DatabaseField(columnName = "ImageUrl")
	public String imageUrl;

	@SerializedName("ImageUrlWide")
	@DatabaseField(columnName = "ImageUrlWide")
	public String imageUrlWide;

	/**
	 * Nested map read from the "Images" feed key; it has no column, so a production built from a
	 * database row has it null.
	 */
	@SerializedName("Images")
	public HashMap<String, HashMap<String, String>> images;

	@SerializedName("OriginalID")
	@DatabaseField(columnName = "OriginalID")
	public String originalId;

	/**
	 * Private, so other code reaches the link only through getParent and setParent, which ORMLite
	 * also uses because of useGetSet.
	 */
	@DatabaseField(foreign = true, useGetSet = true)
	private Client parent;

	@SerializedName("Performances")
	public Performance[] performances;

	/**
	 * Feed key ProductionCreationTime maps to the _productionCreationTime column.
	 */
	@SerializedName("ProductionCreationTime")
	@DatabaseField(columnName = "_productionCreationTime")
	public String productionCreationTime;

	@SerializedName("ProductionID")
	@DatabaseField(columnName = "ProductionID")
	public int productionId;

	@SerializedName("ThumbnailImageUrl")
	@DatabaseField(columnName = "ThumbnailImageUrl")
	public String thumbnailImageUrl;

	@SerializedName("Title")
	@DatabaseField(columnName = "Title")
	public String title;

	public Production() {
	}

	/**
	 * Keeps the link only for a Client with a client id; a null Client or one without an id clears
	 * it.
	 */
	public void setParent(Client c) {
		if ((c != null) && (c.getClientId() != null)) {
			parent = c;
		} else {
			parent = null;
		}
	}

	public Client getParent() {
		return parent;
	}

	/**
	 * Appends by allocating an array one slot longer and copying the old entries: with two
	 * performances the new array has length 3, and the new one lands at index 2. The first call
	 * starts from a one-slot array.
	 */
	public void add(Performance performance) {
		if (performances == null) {
			performances = new Performance[1];
		} else {
			Performance[] curr = performances;
			performances = new Performance[curr.length + 1];
			System.arraycopy(curr, 0, performances, 0, curr.length);
		}
		performances[performances.length - 1] = performance;
		dirty();
	}

	/**
	 * Marks dirty, takes the base state, then every persisted field; the performances array
	 * reference is shared with the source, while images keeps its current value.
	 */
	public void copy(Production copyFrom) {
		dirty();
		super.copy(copyFrom);
		parent = copyFrom.parent;
		productionCreationTime = copyFrom.productionCreationTime;
		thumbnailImageUrl = copyFrom.thumbnailImageUrl;
		clientId = copyFrom.clientId;
		created = copyFrom.created;
		dataItemId = copyFrom.dataItemId;
		description = copyFrom.description;
		duration = copyFrom.duration;
		imageUrl = copyFrom.imageUrl;
		imageUrlWide = copyFrom.imageUrlWide;

		originalId = copyFrom.originalId;
		performances = copyFrom.performances;
		productionId = copyFrom.productionId;
		title = copyFrom.title;
	}

	/**
	 * Mixes the base hash with clientId, created, dataItemId, originalId, productionId and title,
	 * using 31 as the multiplier and 0 for nulls. These are the same fields equals compares after
	 * the base check.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((clientId == null) ? 0 : clientId.hashCode());
		result = prime * result + ((created == null) ? 0 : created.hashCode());
		result = prime * result + ((dataItemId == null) ? 0 : dataItemId.hashCode());
		result = prime * result + ((originalId == null) ? 0 : originalId.hashCode());
		result = prime * result + productionId;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	/**
	 * Requires the base class to call the objects equal first. It then compares the five reference
	 * fields null-safely and productionId by value; description, images and performances play no
	 * part.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (!super.equals(obj)) {
			result = false;
		} else if (!(obj instanceof Production)) {
			result = false;
		} else {
			Production other = (Production) obj;
			if (clientId == null) {
				if (other.clientId != null) {
					return false;
				}
			} else if (!clientId.equals(other.clientId)) {
				return false;
			}
			if (created == null) {
				if (other.created != null) {
					return false;
				}
			} else if (!created.equals(other.created)) {
				return false;
			}
			if (dataItemId == null) {
				if (other.dataItemId != null) {
					return false;
				}
			} else if (!dataItemId.equals(other.dataItemId)) {
				return false;
			}
			if (originalId == null) {
				if (other.originalId != null) {
					return false;
				}
			} else if (!originalId.equals(other.originalId)) {
				return false;
			}
			// Once the four earlier fields match, productionId and then title settle the result.
			if (productionId != other.productionId) {
				result = false;
			} else if (title == null) {
				if (other.title != null) {
					result = false;
				}
			} else if (!title.equals(other.title)) {
				result = false;
			}

		}
		return result;
	}

	public void loadImages(Context ctx) {

	}

	public void loadWideImages(Context ctx) {

	}

	/**
	 * Writes only when dirty. It looks up the row by dataItemId to choose update or create, clears
	 * the dirty flag only after success, returns false on SQLException, and releases the helper in
	 * finally.
	 */
	public boolean persist(Context ctx) {
		boolean success = true;
		if (isDirty()) {
			try {
				OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
				Dao<Production, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Production.class);
				Production storedProduction = dao.queryForId(dataItemId);
				if (storedProduction != null) {
					dao.update(this);
				} else {
					dao.create(this);
				}
				setDirty(false);

			} catch (SQLException ex) {
				success = false;
				ex.printStackTrace();
			} finally {
				OpenHelperManager.releaseHelper();
			}
		}
		return success;
	}

	/**
	 * Maps a FIELD_NAMES index to its field: column 8 gives productionId boxed as an Integer and
	 * column 9 the base tags; an index below 0 or past 11 throws ArrayIndexOutOfBoundsException.
	 */
	public Object getColumnData(int column) {
		Object result = null;
		if (FIELD_NAMES[column].equals(FIELD_CLIENT_ID)) {
			result = clientId;
		} else if (FIELD_NAMES[column].equals(FIELD_CREATED)) {
			result = created;
		} else if (FIELD_NAMES[column].equals(FIELD_DATA_ITEM_ID)) {
			result = dataItemId;
		} else if (FIELD_NAMES[column].equals(FIELD_DESCRIPTION)) {
			result = description;
		} else if (FIELD_NAMES[column].equals(FIELD_DURATION)) {
			result = duration;
		} else if (FIELD_NAMES[column].equals(FIELD_IMAGEURL)) {
			result = imageUrl;
		} else if (FIELD_NAMES[column].equals(FIELD_IMAGEURLWIDE)) {
			result = imageUrlWide;
		} else if (FIELD_NAMES[column].equals(FIELD_ORIGINAL_ID)) {
			result = originalId;
		} else if (FIELD_NAMES[column].equals(FIELD_PRODUCTIONID)) {
			result = productionId;
		} else if (FIELD_NAMES[column].equals("Tags")) {
			result = tags;
		} else if (FIELD_NAMES[column].equals(FIELD_TITLE)) {
			result = title;
		} else if (FIELD_NAMES[column].equals("$type")) {
			result = type;
		} else if (FIELD_NAMES[column].equals(FIELD_PRODUCTIONID)) {
			result = productionId;
		}

		return result;
	}
}
