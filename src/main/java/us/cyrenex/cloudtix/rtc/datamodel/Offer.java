/*
 * Holds an offer belonging to a Client, as Gson reads it from the feed and ORMLite stores it in
 * ormoffers keyed by OfferID. The start and end dates arrive as strings holding epoch milliseconds
 * before a '+' sign. showOffer uses them to decide whether now falls inside the offer window, and
 * formatDate turns one into display text. FIELD_NAMES fixes a column order that getColumnIndex and
 * getColumnData share for table-style access. persist writes the offer only after a change has
 * marked it dirty.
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
import java.util.Calendar;
import java.util.Date;

import us.cyrenex.cloudtix.rtc.storage.OpenHelper;
import us.cyrenex.cloudtix.rtc.utils.DateUtil;
import us.cyrenex.cloudtix.rtc.utils.LogIt;

@DatabaseTable(tableName = "ormoffers")
public class Offer extends DataModelComponent {
    public static final String FIELD_BODY = "Body";
    public static final String FIELD_CLIENT_ID = "ClientID";
    public static final String FIELD_DISPLAY_DATE = "DisplayDate";
    public static final String FIELD_END_DATE = "EndDate";
    public static final String FIELD_IS_ACTIVE = "IsActive";
    public static final String FIELD_OFFER_ID = "OfferID";
    public static final String FIELD_START_DATE = "StartDate";
    public static final String FIELD_TITLE = "Title";
    /**
     * Column order shared by getColumnIndex and getColumnData; "$type" and "Tags" are answered
     * from the base class's getType and getTags, so index 0 is the type and index 2 is OfferID.
     */
    public static final String[] FIELD_NAMES = { "$type", "Tags", FIELD_OFFER_ID, FIELD_CLIENT_ID, FIELD_BODY,
            FIELD_TITLE, FIELD_START_DATE, FIELD_END_DATE, FIELD_DISPLAY_DATE, FIELD_IS_ACTIVE };

    private static final String TAG = "offer";

    @SerializedName("Body")
    @DatabaseField(columnName = "Body")
    public String body;
    @SerializedName("ClientID")
    @DatabaseField(columnName = "ClientID")
    public String clientId;
    @SerializedName("DisplayDate")
    @DatabaseField(columnName = "DisplayDate")
    public String displayDate;
    @SerializedName("EndDate")
    @DatabaseField(columnName = "EndDate")
    public String endDate;
    @SerializedName("IsActive")
    @DatabaseField(columnName = "IsActive")
    public boolean isActive;
    @SerializedName("OfferID")
    @DatabaseField(columnName = "OfferID", id = true)
    public long offerId;
    @DatabaseField(foreign = true, useGetSet = true)
    public Client parent;
    @SerializedName("StartDate")
    @DatabaseField(columnName = "StartDate")
    public String startDate;
    @SerializedName("Title")
    @DatabaseField(columnName = "Title")
    public String title;

    public Offer() {
    }

    /**
     * Turns a feed date into text in the fixed "MMM d, yyyy h:mm a" pattern; a null date gives "",
     * and any parse failure is logged and gives null.
     */
    public String formatDate(String stringDate, String outputFormatString, String outputTimeZoneID) {
        String result = null;
        String outFormat = "MMM d, yyyy h:mm a";
        if (stringDate == null) {
            result = "";
        } else {
            String cleanDate = DateUtil.cleanDate(stringDate);
            // The digits before the first '+' are the epoch milliseconds; with no '+', indexOf
            // gives -1 and substring throws, which the catch turns into a null result.
            int plusIdx = cleanDate.indexOf('+');

            try {
                Calendar cal = Calendar.getInstance();

                String dateStr = cleanDate.substring(0, plusIdx);
                long millis = Long.parseLong(dateStr);
                cal.setTimeInMillis(millis);
                // Takes off the raw offset of the device's default time zone, so the feed's time
                // shows as local time: a zone at -5h adds 18,000,000 ms, a zone at +5h takes them off.
                cal.add(Calendar.MILLISECOND, -cal.getTimeZone().getRawOffset());
                result = DateUtil.calcDateFromCalendar(cal, outFormat);

            } catch (Exception ex) {
                LogIt.e(Offer.class, ex, ex.getMessage());

            }
        }
        return result;
    }

    /**
     * True only when both dates are set, both parse, and the current instant lies between start
     * and end with both ends inclusive; any parse error is swallowed and leaves the result false.
     */
    public boolean showOffer() {
        boolean result = false;
        if (startDate != null && endDate != null) {
            String startSt = DateUtil.cleanDate(startDate);
            String endSt = DateUtil.cleanDate(endDate);

            int startLoc = startSt.indexOf('+');
            int endLoc = endSt.indexOf('+');

            try {
                Calendar startCal = Calendar.getInstance();
                Calendar endCal = Calendar.getInstance();

                // Same '+' split as formatDate: a date with no '+' makes substring throw, and the
                // offer stays hidden.
                startSt = startSt.substring(0, startLoc);

                endSt = endSt.substring(0, endLoc);

                startCal.setTimeInMillis(Long.valueOf(startSt));
                endCal.setTimeInMillis(Long.valueOf(endSt));
                int startOffset = startCal.getTimeZone().getRawOffset();
                int endOffset = endCal.getTimeZone().getRawOffset();

                // Each bound loses the device zone's raw offset, as in formatDate, before it is
                // compared with the current epoch time.
                startCal.add(Calendar.MILLISECOND, -startOffset);
                endCal.add(Calendar.MILLISECOND, -endOffset);

                long nowMillis = new Date().getTime();
                if ((nowMillis >= startCal.getTimeInMillis()) && (nowMillis <= endCal.getTimeInMillis())) {
                    result = true;
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Accepts only a Client that has a client id; anything else clears the link. Because the field
     * uses useGetSet, ORMLite goes through this setter too when it loads a row.
     */
    public void setParent(Client c) {
        if (c != null && c.getClientId() != null) {
            parent = c;
        } else {
            parent = null;
        }
    }

    public Client getParent() {
        return parent;
    }

    /**
     * Linear search over FIELD_NAMES: "OfferID" gives 2, "Title" gives 5, and an unknown name
     * throws IllegalArgumentException rather than returning -1.
     */
    public static int getColumnIndex(String columnName) {
        for (int i = 0; i < FIELD_NAMES.length; i++) {
            if (FIELD_NAMES[i].equals(columnName)) {
                return i;
            }
        }
        throw new IllegalArgumentException("column " + columnName + " does not exist");
    }

    /**
     * Takes the base-class state and every offer field, including the shared parent reference, and
     * marks the object dirty so a later persist writes it.
     */
    public void copy(Offer copyFrom) {
        super.copy(copyFrom);
        dirty();
        body = copyFrom.body;
        clientId = copyFrom.clientId;
        displayDate = copyFrom.displayDate;
        endDate = copyFrom.endDate;
        isActive = copyFrom.isActive;
        offerId = copyFrom.offerId;
        parent = copyFrom.parent;
        startDate = copyFrom.startDate;
        title = copyFrom.title;

    }

    /**
     * Writes only when dirty; a clean offer returns true without opening the database. The row is
     * looked up by offerId to choose update or create, and the dirty flag clears only after that
     * write succeeds.
     */
    public boolean persist(Context ctx) {
        boolean success = true;
        if (isDirty()) {
            try {
                OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
                Dao<Offer, Long> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Offer.class);
                Offer storedOffer = dao.queryForId(offerId);
                if (storedOffer != null) {
                    dao.update(this);
                } else {
                    dao.create(this);
                }
                setDirty(false);

            } catch (SQLException ex) {
                success = false;
                ex.printStackTrace();
            } finally {
                // Pairs with getHelper above, so the helper is released whether or not the write
                // failed.
                OpenHelperManager.releaseHelper();
            }
        }
        return success;
    }

    /**
     * Maps a FIELD_NAMES index to its value, boxing primitives: column 9 gives isActive as a
     * Boolean and column 0 the type; an index outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public Object getColumnData(int column) {
        Object result = null;
        if (FIELD_NAMES[column].equals(FIELD_OFFER_ID)) {
            result = offerId;
        } else if (FIELD_NAMES[column].equals(FIELD_BODY)) {
            result = body;
        } else if (FIELD_NAMES[column].equals(FIELD_CLIENT_ID)) {
            result = clientId;
        } else if (FIELD_NAMES[column].equals(FIELD_DISPLAY_DATE)) {
            result = displayDate;
        } else if (FIELD_NAMES[column].equals(FIELD_END_DATE)) {
            result = endDate;
        } else if (FIELD_NAMES[column].equals(FIELD_IS_ACTIVE)) {
            result = isActive;
        } else if (FIELD_NAMES[column].equals(FIELD_OFFER_ID)) {
            result = offerId;
        } else if (FIELD_NAMES[column].equals(FIELD_START_DATE)) {
            result = startDate;
        } else if (FIELD_NAMES[column].equals(FIELD_TITLE)) {
            result = title;
        } else if (FIELD_NAMES[column].equals("Tags")) {
            result = getTags();
        } else if (FIELD_NAMES[column].equals("$type")) {
            result = getType();
        }
        return result;
    }

}
