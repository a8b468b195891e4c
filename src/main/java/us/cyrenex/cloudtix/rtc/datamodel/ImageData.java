/*
 * Represents an image record that Gson reads from JSON and ORMLite stores in table ormimages under
 * a database-generated int id. Each record links to an owning Application and an owning Client.
 * copy pulls the stored values from another instance. persist saves the record with a single
 * createOrUpdate while it is dirty, then releases the ORM helper. The nested images map exists
 * only in memory.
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

@DatabaseTable(tableName = "ormimages")
public class ImageData extends DataModelComponent {

    /**
     * Column name constants double as the JSON keys for the same fields.
     */
    public static final String FIELD_ID = "id";

    public static final String FIELD_APPLICATION_PARENT = "_parent_id";

    public static final String FIELD_ABOUT_US_ICON = "AboutUsIcon";

    public static final String FIELD_CLIENT_ID = "ClientID";

    public static final String FIELD_CONTENT = "Content";

    public static final String FIELD_CREATED = "Created";

    public static final String FIELD_DATA_ITEM_ID = "DataItemID";

    public static final String FIELD_DESCRIPTION = "Description";

    public static final String FIELD_DETAIL_URL = "DetailUrl";

    public static final String FIELD_LARGE_URL = "LargeUrl";

    public static final String FIELD_MEDIUM_URL = "MediumUrl";

    public static final String FIELD_ORIGINAL_ID = "OriginalID";

    public static final String FIELD_PRODUCTION = "Production";

    public static final String FIELD_PRODUCTION_THUMBNAIL = "ProductionThumbnail";

    public static final String FIELD_PRODUCTION_WIDE = "ProductionWide";

    public static final String FIELD_THUMBNAIL_URL = "ThumbnailUrl";

    public static final String FIELD_TITLE = "Title";

    public static final String FIELD_URL = "Url";


    /**
     * This foreign Application is stored as its id in column "_parent_id". copy carries this link
     * over.
     */
    @DatabaseField(columnName = FIELD_APPLICATION_PARENT, foreign = true)
    public Application applicationParent;

    /**
     * foreignAutoRefresh makes ORMLite load the whole Client whenever an image is loaded, not just
     * its id. useGetSet routes the assignment through setParent, which sets the dirty flag.
     */
    @DatabaseField(foreign = true, useGetSet = true, foreignAutoRefresh = true)
    public Client parent;

    /**
     * An unsaved object holds Integer.MIN_VALUE here. createOrUpdate in persist looks up this id
     * to choose between insert and update.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int id = Integer.MIN_VALUE;

    @DatabaseField(columnName = FIELD_ABOUT_US_ICON)
    @SerializedName(value = FIELD_ABOUT_US_ICON)
    public String aboutUs;

    @DatabaseField(columnName = FIELD_CLIENT_ID)
    @SerializedName(value = FIELD_CLIENT_ID)
    public String clientId;

    @DatabaseField(columnName = FIELD_CONTENT)
    @SerializedName(value = FIELD_CONTENT)
    public String content;

    @DatabaseField(columnName = FIELD_CREATED)
    @SerializedName(value = FIELD_CREATED)
    public String created;

    @DatabaseField(columnName = FIELD_DATA_ITEM_ID)
    @SerializedName(value = FIELD_DATA_ITEM_ID)
    public String dataItemID;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    @SerializedName(value = FIELD_DESCRIPTION)
    public String description;

    @DatabaseField(columnName = FIELD_DETAIL_URL)
    @SerializedName(value = FIELD_DETAIL_URL)
    public String detailUrl;

    @DatabaseField(columnName = FIELD_LARGE_URL)
    @SerializedName(value = FIELD_LARGE_URL)
    public String largeUrl;

    @DatabaseField(columnName = FIELD_MEDIUM_URL)
    @SerializedName(value = FIELD_MEDIUM_URL)
    public String mediumUrl;

    @DatabaseField(columnName = FIELD_ORIGINAL_ID)
    @SerializedName(value = FIELD_ORIGINAL_ID)
    public String originalId;

    @DatabaseField(columnName = FIELD_PRODUCTION)
    @SerializedName(value = FIELD_PRODUCTION)
    public String production;

    @DatabaseField(columnName = FIELD_PRODUCTION_THUMBNAIL)
    @SerializedName(value = FIELD_PRODUCTION_THUMBNAIL)
    public String productionThumbnail;

    @DatabaseField(columnName = FIELD_PRODUCTION_WIDE)
    @SerializedName(value = FIELD_PRODUCTION_WIDE)
    public String productionWide;

    @DatabaseField(columnName = FIELD_THUMBNAIL_URL)
    @SerializedName(value = FIELD_THUMBNAIL_URL)
    public String thumbnailUrl;

    @DatabaseField(columnName = FIELD_TITLE)
    @SerializedName(value = FIELD_TITLE)
    public String title;

    @DatabaseField(columnName = FIELD_URL)
    @SerializedName(value = FIELD_URL)
    public String url;

    /**
     * This map has no DatabaseField, so it is never saved, and copy does not carry it over. It
     * holds only what the JSON supplied.
     */
    @SerializedName("Images")
    public HashMap<String, HashMap<String, String>> images;


    /**
     * This setter sets the dirty flag on every call, even when it clears the link. A null client,
     * or one without a client id, leaves parent null.
     */
    public void setParent(Client c) {
        dirty();
        if (c == null || c.getClientId() == null) {
            this.parent = null;
        } else {
            this.parent = c;
        }
    }

    public Client getParent() {
        return this.parent;
    }


    /**
     * super.copy runs first for whatever state DataModelComponent copies. After that, every stored
     * column except id and parent is taken from copyFrom. The target keeps its own key and Client
     * link, so persisting it rewrites its own row. This method itself never calls dirty().
     */
    public void copy(ImageData copyFrom) {
        super.copy(copyFrom);
        this.applicationParent = copyFrom.applicationParent;
        this.aboutUs = copyFrom.aboutUs;
        this.clientId = copyFrom.clientId;
        this.content = copyFrom.content;
        this.created = copyFrom.created;
        this.dataItemID = copyFrom.dataItemID;
        this.description = copyFrom.description;
        this.detailUrl = copyFrom.detailUrl;
        this.largeUrl = copyFrom.largeUrl;
        this.mediumUrl = copyFrom.mediumUrl;
        this.originalId = copyFrom.originalId;
        this.production = copyFrom.production;
        this.productionThumbnail = copyFrom.productionThumbnail;
        this.productionWide = copyFrom.productionWide;
        this.thumbnailUrl = copyFrom.thumbnailUrl;
        this.title = copyFrom.title;
        this.url = copyFrom.url;
    }

    /**
     * The helper is fetched only when the object is dirty. createOrUpdate then inserts or updates
     * by id. A SQLException is printed and makes the method return false, and the dirty flag stays
     * set so a later call can retry.
     */
    public boolean persist(Context ctx) {
        boolean ret = true;
        if (isDirty()) {
            try {
                OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
                Dao<ImageData, Integer> dao = DaoManager.createDao(ormHelper.getConnectionSource(), ImageData.class);
                dao.createOrUpdate(this);
                setDirty(false);
            } catch (SQLException ex) {
                ex.printStackTrace();
                ret = false;
            } finally {
                // This releaseHelper balances the getHelper above and runs whether the write
                // succeeds or throws.
                OpenHelperManager.releaseHelper();
            }
        }
        return ret;
    }

}
