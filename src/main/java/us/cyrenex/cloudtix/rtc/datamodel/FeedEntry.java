/*
 * Represents a feed item that Gson reads from JSON and ORMLite stores in table ormfeedentries,
 * keyed by DataItemID. FIELD_NAMES fixes a column order, which getColumnIndex and getColumnData
 * use to expose an entry as an indexed row. setParent sets the dirty flag inherited from
 * DataModelComponent. persist writes only while that flag is set, choosing update or insert by
 * whether a row with this DataItemID already exists, and then clears it.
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

@DatabaseTable(tableName = "ormfeedentries")
public class FeedEntry extends DataModelComponent {
    public static final String FIELDNAME_ID = "_id";
    public static final String FIELD_SUMMARY = "Summary";
    public static final String FIELD_CONTENT = "Content";
    public static final String FIELD_CONTENTTYPE = "ContentType";
    public static final String FIELD_URL = "Url";
    public static final String FIELD_DETAIL_URL = "DetailUrl";
    public static final String FIELD_DATAITEM_ID = "DataItemID";
    public static final String FIELD_CLIENT_ID = "ClientID";
    public static final String FIELD_CREATED = "Created";
    public static final String FIELD_ORIGINALID = "OriginalID";
    public static final String FIELD_TITLE = "Title";
    /**
     * The position in this array is the column index: FIELD_SUMMARY is 0, FIELD_TITLE is 8 and
     * FIELDNAME_ID is 9. getColumnIndex throws for any name not listed here, OriginalID included.
     */
    public static final String[] FIELD_NAMES = {FIELD_SUMMARY, FIELD_CONTENT, FIELD_CONTENTTYPE, FIELD_URL, FIELD_DETAIL_URL, FIELD_DATAITEM_ID, FIELD_CLIENT_ID, FIELD_CREATED, FIELD_TITLE, FIELDNAME_ID};

    /**
     * Does a linear, case-sensitive search that returns the array position, so "Title" gives 8. An
     * unknown name ends the loop and throws IllegalArgumentException, and so does null, because
     * equals(null) is false.
     */
    public static int getColumnIndex(String columnName) {
        for (int i = 0; i < FIELD_NAMES.length; i++) {
            if (FIELD_NAMES[i].equals(columnName))
                return i;
        }
        throw new IllegalArgumentException("column " + columnName + " does not exist");
    }

    /**
     * Because useGetSet is true, ORMLite reads and writes this field through getParent and
     * setParent. Loading a row therefore runs setParent's checks and may set the dirty flag.
     */
    @DatabaseField(foreign = true, useGetSet = true)
    private Client parent;

    @DatabaseField(columnName = FIELD_ORIGINALID)
    @SerializedName(value = FIELD_ORIGINALID)
    public String originalId;

    @DatabaseField(columnName = FIELD_TITLE)
    @SerializedName(value = FIELD_TITLE)
    public String title;

    @DatabaseField(columnName = FIELD_SUMMARY)
    @SerializedName(value = FIELD_SUMMARY)
    public String summary;

    @DatabaseField(columnName = FIELD_CONTENT)
    @SerializedName(value = FIELD_CONTENT)
    public String content;

    @DatabaseField(columnName = FIELD_CONTENTTYPE)
    @SerializedName(value = FIELD_CONTENTTYPE)
    public String contentType;

    @DatabaseField(columnName = FIELD_URL)
    @SerializedName(value = FIELD_URL)
    public String url;

    @DatabaseField(columnName = FIELD_DETAIL_URL)
    @SerializedName(value = FIELD_DETAIL_URL)
    public String detailUrl;

    /**
     * DataItemID is the primary key. persist looks up the existing row by it, and getColumnData
     * derives the "_id" value from its hash.
     */
    @DatabaseField(columnName = FIELD_DATAITEM_ID, id = true)
    @SerializedName(value = FIELD_DATAITEM_ID)
    public String dataItemID;

    /**
     * Without a DatabaseField this value is never stored. It comes only from JSON, and an entry
     * loaded back from the database has it null.
     */
    @SerializedName(value = FIELD_CLIENT_ID)
    public String clientID;

    @DatabaseField(columnName = FIELD_CREATED)
    @SerializedName(value = FIELD_CREATED)
    public String created;


    /**
     * A null client, or one whose getClientId is null, clears the link without setting the dirty
     * flag. Only a client that has an id sets the flag before it is stored.
     */
    public void setParent(Client c) {
        if (c == null || c.getClientId() == null) {
            this.parent = null;
        } else {
            dirty();
            this.parent = c;
        }
    }

    public Client getParent() {
        return this.parent;
    }

    /**
     * When the entry is not dirty, the method does nothing and returns true. Otherwise it builds a
     * DAO from the helper's connection source and queries by dataItemID: a found row is updated,
     * and a missing one is inserted. A SQLException is printed and makes the method return false.
     */
    public boolean persist(Context ctx) {
        boolean ret = true;
        try {
            if (isDirty()) {
                OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
                Dao<FeedEntry, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), FeedEntry.class);
                FeedEntry storedEntry = dao.queryForId(this.dataItemID);
                if (storedEntry != null) {
                    dao.update(this);
                } else {
                    dao.create(this);
                }
                // The flag is cleared only after the update or insert succeeds. A failed write
                // leaves the entry dirty, so the next persist tries again.
                setDirty(false);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Resolves the index through FIELD_NAMES and then picks the field whose name matches, so
     * column 5 ("DataItemID") returns dataItemID. An index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException. Column 9 ("_id") returns dataItemID.hashCode() as a Long,
     * which throws NullPointerException if dataItemID is null. Two ids that hash alike yield the
     * same "_id".
     */
    public Object getColumnData(int column) {
        return (FIELD_NAMES[column].equals(FIELD_CLIENT_ID) ? clientID :
                FIELD_NAMES[column].equals(FIELD_CREATED) ? created :
                        FIELD_NAMES[column].equals(FIELD_CONTENT) ? content :
                                FIELD_NAMES[column].equals(FIELD_CONTENTTYPE) ? contentType :
                                        FIELD_NAMES[column].equals(FIELD_DATAITEM_ID) ? dataItemID :
                                                FIELD_NAMES[column].equals(FIELD_DETAIL_URL) ? detailUrl :
                                                        FIELD_NAMES[column].equals(FIELD_SUMMARY) ? summary :
                                                                FIELD_NAMES[column].equals(FIELD_TITLE) ? title :
                                                                        FIELD_NAMES[column].equals(FIELD_URL) ? url :
                                                                                FIELD_NAMES[column].equals(FIELD_ORIGINALID) ? originalId :
                                                                                        FIELD_NAMES[column].equals("Tags") ? getTags() :
                                                                                                FIELD_NAMES[column].equals("$type") ? getType() :
                                                                                                        FIELD_NAMES[column].equals(FIELDNAME_ID) ? Long.valueOf(dataItemID.hashCode()) :
                                                                                                                null);
    }


}
