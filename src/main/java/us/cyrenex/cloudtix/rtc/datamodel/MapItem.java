/*
 * Represents a map point, such as a place with an address and coordinates, that Gson reads from
 * JSON and ORMLite stores in table mapitems keyed by DataItemID. Each item links to a Client, a
 * Venue and its own MapItemType. copy merges another item into this one, filling this item's
 * MapItemType rather than sharing copyFrom's. persist saves that type before the item so the item
 * row can reference the type's id. equals and hashCode both depend only on dataItemID.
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
import us.cyrenex.cloudtix.rtc.utils.LogIt;

@DatabaseTable(tableName = "mapitems")
public class MapItem extends DataModelComponent {

    public static final String FIELD_CITY = "City";

    public static final String FIELD_CLIENT_ID = "ClientID";

    public static final String FIELD_COUNTRY = "Country";

    public static final String FIELD_CREATED = "Created";

    public static final String FIELD_DATA_ITEM_ID = "DataItemID";

    public static final String FIELD_DESCRIPTION = "Description";

    public static final String FIELD_LATITUDE = "Latitude";

    public static final String FIELD_LONGITUDE = "Longitude";

    public static final String FIELD_ORIGINALID = "OriginalID";

    public static final String FIELD_PHONE_NUMBER = "PhoneNumber";

    public static final String FIELD_POSTAL_CODE = "PostalCode";

    public static final String FIELD_SEATING_URL = "SeatingUrl";

    public static final String FIELD_STATE_PROVINCE = "StateProvince";

    public static final String FIELD_STREET1 = "Street1";

    public static final String FIELD_STREET2 = "Street2";


    public static final String FIELD_THUMBNAIL_URL = "ThumbnailUrl";

    public static final String FIELD_TITLE = "Title";

    /**
     * This is the column that holds the id of the foreign MapItemType stored in itemType.
     */
    public static final String FIELD_ITEM_TYPE = "ItemType_id";
    public static final String FIELD_VENUE_ID = "VenueID";

    /**
     * useGetSet sends ORMLite through setParent. Here, unlike in the other model classes,
     * setParent never sets the dirty flag.
     */
    @DatabaseField(foreign = true, useGetSet = true)
    public Client parent;

    /**
     * This is the primary key. persist looks rows up by it, and equals and hashCode compare only
     * this value.
     */
    @DatabaseField(columnName = FIELD_DATA_ITEM_ID, id = true)
    @SerializedName(value = FIELD_DATA_ITEM_ID)
    public String dataItemID;

    @DatabaseField(columnName = FIELD_VENUE_ID)
    @SerializedName(value = FIELD_VENUE_ID)
    public String venueId;

    @DatabaseField(columnName = FIELD_ORIGINALID)
    @SerializedName(value = FIELD_ORIGINALID)
    public String originalId;

    @DatabaseField(columnName = FIELD_TITLE)
    @SerializedName(value = FIELD_TITLE)
    public String title;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    @SerializedName(value = FIELD_DESCRIPTION)
    public String description;

    @DatabaseField(columnName = FIELD_STREET1)
    @SerializedName(value = FIELD_STREET1)
    public String street1;

    @DatabaseField(columnName = FIELD_STREET2)
    @SerializedName(value = FIELD_STREET2)
    public String street2;

    @DatabaseField(columnName = FIELD_CITY)
    @SerializedName(value = FIELD_CITY)
    public String city;

    @DatabaseField(columnName = FIELD_STATE_PROVINCE)
    @SerializedName(value = FIELD_STATE_PROVINCE)
    public String stateProvince;

    @DatabaseField(columnName = FIELD_POSTAL_CODE)
    @SerializedName(value = FIELD_POSTAL_CODE)
    public String postalCode;

    @DatabaseField(columnName = FIELD_COUNTRY)
    @SerializedName(value = FIELD_COUNTRY)
    public String country;

    @DatabaseField(columnName = FIELD_LATITUDE)
    @SerializedName(value = FIELD_LATITUDE)
    public String latitude;

    @DatabaseField(columnName = FIELD_LONGITUDE)
    @SerializedName(value = FIELD_LONGITUDE)
    public String longitude;

    @DatabaseField(columnName = FIELD_THUMBNAIL_URL)
    @SerializedName(value = FIELD_THUMBNAIL_URL)
    public String thumbnailUrl;

    @DatabaseField(columnName = FIELD_SEATING_URL)
    @SerializedName(value = FIELD_SEATING_URL)
    public String seatingUrl;

    @DatabaseField(columnName = FIELD_PHONE_NUMBER)
    @SerializedName(value = FIELD_PHONE_NUMBER)
    public String phoneNumber;

    @DatabaseField(columnName = FIELD_CLIENT_ID)
    @SerializedName(value = FIELD_CLIENT_ID)
    public String clientId;

    @DatabaseField(columnName = FIELD_CREATED)
    @SerializedName(value = FIELD_CREATED)
    public String created;

    /**
     * ORMLite reaches this field through getVenue and setVenue. Neither method sets the dirty
     * flag.
     */
    @DatabaseField(foreign = true, useGetSet = true)
    public Venue venue;

    /**
     * Gson reads this from the JSON key "Type", and the table stores only its id. persist
     * therefore saves the type row first.
     */
    @DatabaseField(foreign = true, columnName = FIELD_ITEM_TYPE)
    @SerializedName(value = "Type")
    public MapItemType itemType;

    public MapItem() {
        super();
    }

    /**
     * A null client, or one without a client id, clears the link. No branch of this setter sets
     * the dirty flag.
     */
    public void setParent(Client c) {
        if (c == null || c.getClientId() == null) {
            this.parent = null;
        } else {
            this.parent = c;
        }
    }

    public Client getParent() {
        return this.parent;
    }

    public void setVenue(Venue v) {
        this.venue = v;
    }

    public Venue getVenue() {
        return this.venue;
    }

    public void loadImages(Context ctx) {
    }

    /**
     * Copies the address, ids, links, tags and type from copyFrom, then calls dirty() so the next
     * persist writes. The item type is copied into this item's own MapItemType, which is created
     * empty if missing, instead of sharing copyFrom's instance. If copyFrom has no type, this item
     * keeps its current or new empty one. Either way the type is re-linked to this item.
     */
    public void copy(MapItem copyFrom) {
        this.city = copyFrom.city;
        this.clientId = copyFrom.clientId;
        this.country = copyFrom.country;
        this.created = copyFrom.created;
        this.dataItemID = copyFrom.dataItemID;
        this.description = copyFrom.description;
        this.latitude = copyFrom.latitude;
        this.longitude = copyFrom.longitude;
        this.originalId = copyFrom.originalId;
        this.parent = copyFrom.parent;
        this.phoneNumber = copyFrom.phoneNumber;
        this.postalCode = copyFrom.postalCode;
        this.seatingUrl = copyFrom.seatingUrl;
        this.stateProvince = copyFrom.stateProvince;
        this.street1 = copyFrom.street1;
        this.street2 = copyFrom.street2;
        this.setTags(copyFrom.getTags());
        this.thumbnailUrl = copyFrom.thumbnailUrl;
        this.title = copyFrom.title;
        // This guarantees itemType is non-null after a copy. persist reads itemType.id without a
        // null check.
        if (this.itemType == null) {
            this.itemType = new MapItemType();
        }
        if (copyFrom.itemType != null) {
            this.itemType.copy(copyFrom.itemType);
        }
        this.itemType.setParent(this);
        this.setType(copyFrom.getType());
        this.venueId = copyFrom.venueId;
        this.venue = copyFrom.venue;
        dirty();
    }

    /**
     * Does nothing and returns true when the item is not dirty. Otherwise the item type is saved
     * first: a type whose id is still Integer.MIN_VALUE is inserted, and any other is updated. The
     * item is then queried by dataItemID and updated or inserted. The dirty flag clears only after
     * both writes succeed. A SQLException is logged and makes the method return false. A null
     * itemType throws NullPointerException out of the method, but the finally block still releases
     * the helper.
     */
    public boolean persist(Context ctx) {
        boolean ret = true;
        if (isDirty()) {
            try {
                OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
                Dao<MapItemType, Integer> mapItemTypeDao = DaoManager.createDao(ormHelper.getConnectionSource(), MapItemType.class);
                Dao<MapItem, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), MapItem.class);
                if (this.itemType.id == Integer.MIN_VALUE) {
                    mapItemTypeDao.create(this.itemType);
                } else {
                    mapItemTypeDao.update(this.itemType);
                }
                this.itemType.setParent(this);
                MapItem curMapItem = dao.queryForId(this.dataItemID);
                if (curMapItem != null) {
                    dao.update(this);
                } else {
                    dao.create(this);
                }
                setDirty(false);
            } catch (SQLException ex) {
                LogIt.e(this, ex, ex.getMessage());
                ret = false;
            } finally {
                OpenHelperManager.releaseHelper();
            }
        }
        return ret;
    }

    /**
     * Two MapItems are equal only when both dataItemIDs are non-null and equal. An item whose
     * dataItemID is null equals no MapItem, itself included. Objects that are not MapItems fall
     * back to the inherited equals.
     */
    @Override
    public boolean equals(Object object) {
        boolean ret = false;
        if (object != null) {
            if (object instanceof MapItem) {
                MapItem objMapItem = (MapItem) object;
                if (objMapItem.dataItemID != null && this.dataItemID != null) {
                    ret = objMapItem.dataItemID.equals(this.dataItemID);
                }
            } else
                ret = super.equals(object);
        }
        return ret;
    }

    /**
     * This matches equals: items with equal dataItemIDs hash alike, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return dataItemID == null ? 0 : dataItemID.hashCode();
    }
}
