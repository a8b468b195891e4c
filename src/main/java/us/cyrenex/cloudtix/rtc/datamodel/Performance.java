/*
 * Stores one performance of a Production in ormperformances, keyed by the string DataItemID. It
 * carries a foreign link to its Production and a second one to a Venue in the _venue_id column.
 * Gson fills most fields from capitalised feed keys. copy brings in another instance's state and
 * marks this one dirty. persist then writes it, updating when a row with the same DataItemID
 * exists and creating one otherwise. Two performances are equal when their DataItemIDs match.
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

@DatabaseTable(tableName = "ormperformances")
public class Performance extends DataModelComponent {
    public static final String FIELD_CLIENT_ID = "ClientID";
    public static final String FIELD_CREATED = "Created";
    public static final String FIELD_DATA_ITEM_ID = "DataItemID";
    public static final String FIELD_EVENT_TIME = "EventTime";
    public static final String FIELD_EVENT_TIMESTAMP = "EventTimeStamp";
    public static final String FIELD_EVENT_TIME_FORMATTED = "EventTimeFormatted";
    public static final String FIELD_ORIGINALID = "OriginalID";
    public static final String FIELD_PERFORMANCE_ID = "PerformanceID";
    public static final String FIELD_PRODUCTION_DATA_ITEM_ID = "ProductionDataItemID";
    public static final String FIELD_TITLE = "Title";
    public static final String FIELD_VENUE_ID = "VenueID";
    public static final String FIELD_VENUE_NAME = "VenueName";
    @SerializedName("ClientID")
    @DatabaseField(columnName = "ClientID")
    public String clientId;
    @SerializedName("Created")
    @DatabaseField(columnName = "Created")
    public String created;
    @SerializedName("DataItemID")
    @DatabaseField(columnName = "DataItemID", id = true)
    public String dataItemId;
    @SerializedName("EventTime")
    @DatabaseField(columnName = "EventTime")
    public String eventTime;
    @SerializedName("EventTimeFormatted")
    @DatabaseField(columnName = "EventTimeFormatted")
    public String eventTimeFormatted;
    /**
     * Has no SerializedName, so Gson reads it under its Java field name rather than a capitalised
     * feed key.
     */
    @DatabaseField(columnName = "EventTimeStamp")
    public Long eventTimeStamp;
    @DatabaseField(foreign = true, useGetSet = true)
    public Production parent;
    @SerializedName("PerformanceID")
    @DatabaseField(columnName = "PerformanceID")
    public int performanceId;
    @SerializedName("ProductionDataItemID")
    @DatabaseField(columnName = "ProductionDataItemID")
    public String productionDataItemId;
    @SerializedName("Title")
    @DatabaseField(columnName = "Title")
    public String title;
    @SerializedName("VenueID")
    @DatabaseField(columnName = "VenueID")
    public String venueId;
    @SerializedName("VenueName")
    @DatabaseField(columnName = "VenueName")
    public String venueName;
    @SerializedName("OriginalID")
    @DatabaseField(columnName = "OriginalID")
    public String originalId;

    /**
     * Stored as the foreign id of a Venue row, separate from the venueId and venueName strings
     * that come from the feed.
     */
    @DatabaseField(columnName = "_venue_id", foreign = true)
    public Venue venue;

    public Performance() {
    }

    /**
     * The parent field uses useGetSet, so ORMLite sets and reads the Production link through this
     * pair.
     */
    public void setParent(Production prod) {
        parent = prod;
    }

    public Production getParent() {
        return parent;
    }

    /**
     * Compares only dataItemId: two performances without one are equal, a null against a set id is
     * unequal, and otherwise String equality decides; other types fall to the base class.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null) {
            if (object instanceof Performance) {
                Performance objPerformance = (Performance) object;
                if (objPerformance.dataItemId == null && dataItemId == null) {
                    result = true;
                }
                // make sure one is not null and the other is
                else if ((objPerformance.dataItemId != null && dataItemId == null)
                        || (objPerformance.dataItemId == null) && dataItemId != null) {
                    result = false;
                } else {
                    result = objPerformance.dataItemId.equals(dataItemId);
                }
            } else {
                result = super.equals(object);
            }
        }
        return result;
    }

    /**
     * Marks this object dirty, then copies every field straight across, including the base tags
     * and type, instead of calling the base copy. The parent and venue references are shared with
     * the source, not duplicated.
     */
    public void copy(Performance copyFrom) {
        dirty();
        parent = copyFrom.parent;
        venue = copyFrom.venue;
        clientId = copyFrom.clientId;
        created = copyFrom.created;
        dataItemId = copyFrom.dataItemId;
        eventTimeFormatted = copyFrom.eventTimeFormatted;
        eventTime = copyFrom.eventTime;
        eventTimeStamp = copyFrom.eventTimeStamp;
        originalId = copyFrom.originalId;
        performanceId = copyFrom.performanceId;
        productionDataItemId = copyFrom.productionDataItemId;
        tags = copyFrom.tags;
        title = copyFrom.title;
        type = copyFrom.type;
        venueId = copyFrom.venueId;
        venueName = copyFrom.venueName;
    }

    /**
     * Skipped when clean, returning true. Otherwise it looks up dataItemId to choose update or
     * create, clears the dirty flag only on success, returns false on SQLException, and releases
     * the helper in finally.
     */
    public boolean persist(Context ctx) {
        boolean success = true;
        if (isDirty()) {
            try {
                OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
                Dao<Performance, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Performance.class);
                Performance storedPerformance = dao.queryForId(dataItemId);
                if (storedPerformance != null) {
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

}
