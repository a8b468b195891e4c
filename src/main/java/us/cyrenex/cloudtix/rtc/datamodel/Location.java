/*
 * Represents a postal address that Gson reads from JSON and ORMLite stores in table ormlocation,
 * keyed by its street line. setParent and copy set the dirty flag. persist writes only while that
 * flag is set, inserting or updating by whether the street already has a row, and releases the ORM
 * helper afterwards.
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

@DatabaseTable(tableName = "ormlocation")
public class Location extends DataModelComponent {

    public static final String FIELD_CITY = "City";

    public static final String FIELD_COUNTRY = "Country";

    public static final String FIELD_POSTAL_CODE = "PostalCode";

    public static final String FIELD_STREET = "Street";

    public static final String FIELD_STREET2 = "Street2";

    public static final String FIELD_STATE_PROVINCE = "StateProvince";



    /**
     * This is a plain foreign field without useGetSet, so ORMLite assigns it directly and never
     * goes through setParent.
     */
    @DatabaseField(foreign = true)
    public Client parent;

    @DatabaseField(columnName = FIELD_CITY)
    @SerializedName(value = FIELD_CITY)
    public String city;

    @DatabaseField(columnName = FIELD_COUNTRY)
    @SerializedName(value = FIELD_COUNTRY)
    public String country;

    @DatabaseField(columnName = FIELD_POSTAL_CODE)
    @SerializedName(value = FIELD_POSTAL_CODE)
    public String postalCode;

    /**
     * Street is the primary key. Two Location objects with the same Street share one row, and
     * persisting the second updates the row the first created.
     */
    @DatabaseField(columnName = FIELD_STREET, id = true)
    @SerializedName(value = FIELD_STREET)
    public String street;

    @DatabaseField(columnName = FIELD_STREET2)
    @SerializedName(value = FIELD_STREET2)
    public String street2;

    @DatabaseField(columnName = FIELD_STATE_PROVINCE)
    @SerializedName(value = FIELD_STATE_PROVINCE)
    public String stateProvince;


    public Location() {
        super();
    }


    /**
     * A null client, or one without a client id, clears the link without setting the dirty flag.
     * Only a client that has an id sets it.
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
     * Returns true without touching the database when the object is not dirty. Otherwise it
     * queries by street and inserts the row if none exists, else updates it. The dirty flag is
     * cleared only after success. A SQLException is printed and makes the method return false, and
     * the finally block releases the helper on every path that fetched it.
     */
    public boolean persist(Context ctx) {
        boolean ret = true;
        if (isDirty()) {
            try {
                OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
                Dao<Location, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Location.class);
                Location storedLocation = dao.queryForId(this.street);
                if (storedLocation == null) {
                    dao.create(this);
                } else {
                    dao.update(this);
                }
                setDirty(false);
            } catch (SQLException ex) {
                ex.printStackTrace();
                ret = false;
            } finally {
                OpenHelperManager.releaseHelper();
            }
        }
        return ret;
    }

    /**
     * Copies all fields, including the parent and the street key. A later persist therefore writes
     * to copyFrom's row, not the original one. super.copy is not called here, so inherited state
     * is left alone. dirty() makes sure the next persist writes.
     */
    public void copy(Location copyFrom) {
        this.street = copyFrom.street;
        this.city = copyFrom.city;
        this.country = copyFrom.country;
        this.postalCode = copyFrom.postalCode;
        this.parent = copyFrom.parent;
        this.stateProvince = copyFrom.stateProvince;
        this.street2 = copyFrom.street2;
        dirty();
    }

}
