package us.cyrenex.cloudtix.rtc.datamodel;

import android.content.Context;
import android.content.res.Resources;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.data.ServiceEndpoint;
import us.cyrenex.cloudtix.rtc.storage.OpenHelper;
import us.cyrenex.cloudtix.rtc.utils.LogIt;

/**
 * this class provides repeatable code to get commonly requested data objects.
 * 
 */
public class DataModelFactory {

	public static final String CONTENT_BLOCK_ABOUT_US = "AboutUs";

	/**
	 * get a list of all productions in the database. if a list cannot be found
	 * due to database error or if the list is null, returns an empty list
	 * guaranteed to be non-null.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @param limit
	 *            a parameter to limit incoming results. 0 limits the results
	 *            to 10000, a negative value returns everything.
	 * @return
	 *         List<{@link us.cyrenex.cloudtix.rtc.datamodel.Production}>
	 */
	public static List<Production> getAllProductions(Context ctx, String clientid, Long limit) {
		List<Production> result = new LinkedList<Production>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Production, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Production.class);
			// A limit of 0 becomes 10000, while a negative one skips the limit call below, so only
			// values below 0 return every row.
			if (limit == 0){
				limit = 10000L;
			}
			QueryBuilder<Production, String> queryBuilder = dao.queryBuilder();
			// Matches rows whose ClientID equals the all-lowercase or the all-uppercase form of
			// clientid; a stored value in mixed case matches neither.
			queryBuilder.where().eq("ClientID", clientid.toLowerCase()).or().eq("ClientID", clientid.toUpperCase());
			queryBuilder.orderBy("ProductionID", true);
			if (limit > 0) {
				queryBuilder.limit(limit);
			}
			PreparedQuery<Production> preparedQuery = queryBuilder.prepare();
			List<Production> storedProductions = dao.query(preparedQuery);
			if (storedProductions != null){
				result = storedProductions;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			// Every getHelper call is paired with releaseHelper; OpenHelperManager counts uses and
			// closes the helper only when the count drops back to zero.
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * @param limit
	 *            a parameter to limit incoming results. 0 limits the
	 *            productions to 10000, a negative value returns everything.
	 */
	public static List<Production> getAllProductionsByDateAfterYesterday(Context ctx, String clientid, long limit) {
		List<Production> result = new ArrayList<Production>();
		// This call gets and releases its own helper before the one below is obtained, and its
		// 0-to-10000 rule applies to productions only. With limit 0 you get at most 10000
		// productions, but the performance query below stays unlimited.
		List<Production> allProductions = getAllProductions(ctx, clientid, limit);

		HashMap<String, Production> productionMap = new HashMap<String, Production>();
		Set<String> productionsIds = new TreeSet<String>();

		if (allProductions != null) {
			for (Production production : allProductions) {
				// A later production with the same dataItemId replaces the earlier one in this
				// map.
				productionMap.put(production.dataItemId, production);
			}
		}

		try {
			// This is the start of today in the device's time zone. Milliseconds are not cleared,
			// so the cutoff lies up to 999 ms after midnight.
			Calendar startOfToday = Calendar.getInstance();
			startOfToday.set(Calendar.HOUR_OF_DAY, 0);
			startOfToday.set(Calendar.MINUTE, 0);
			startOfToday.set(Calendar.SECOND, 0);

			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Performance, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Performance.class);
			QueryBuilder<Performance, String> queryBuilder = dao.queryBuilder();

			queryBuilder.where().eq("ClientID", clientid).and().gt("EventTimeStamp", startOfToday.getTimeInMillis());
			// Sorting ascending by time means each production appears at the position of its
			// earliest upcoming performance.
			queryBuilder.orderBy("EventTimeStamp", true);
			if (limit > 0) {
				// The limit counts performances, not productions. With limit 5 and five
				// performances of one production, the result holds a single production.
				queryBuilder.limit(limit);
			}

			PreparedQuery<Performance> preparedQuery = queryBuilder.prepare();
			List<Performance> storedItems = dao.query(preparedQuery);
			if (storedItems != null && storedItems.size() > 0) {
				for (Performance performance : storedItems) {
					// A performance whose production is not in the map is dropped, as is every
					// repeat of a production already added; the TreeSet records which IDs were
					// added.
					Production parent = productionMap.get(performance.productionDataItemId);
					if (!productionsIds.contains(performance.productionDataItemId) && parent != null) {
						result.add(parent);
						productionsIds.add(performance.productionDataItemId);
					}
				}
			} else {
				// With no upcoming performances at all, the method falls back to every production
				// in ProductionID order rather than returning an empty list.
				result = allProductions;
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return result;
	}

	/**
	 * get a list of all performances in the database. if a list cannot be found
	 * due to database error or if the list is null, returns an empty list
	 * guaranteed to be non-null.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @return
	 *         List<{@link us.cyrenex.cloudtix.rtc.datamodel.Performance}>
	 */
	public static List<Performance> getAllPerformances(Context ctx, String clientid) {
		// Any exception in the refresh loop leaves this empty list as the result, even when the
		// query itself succeeded.
		List<Performance> result = new LinkedList<Performance>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Performance, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Performance.class);
			Dao<Production, String> productionDao = DaoManager.createDao(ormHelper.getConnectionSource(), Production.class);
			QueryBuilder<Performance, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("ClientID", clientid);
			queryBuilder.orderBy("EventTime", true);
			PreparedQuery<Performance> preparedQuery = queryBuilder.prepare();
			List<Performance> storedItems = dao.query(preparedQuery);
			if (storedItems == null){
				return result;
			}
			for (Performance performance : storedItems) {
				// A foreign parent holds only its ID until refreshed, so this loads each
				// Production's columns for callers. It costs one query per performance.
				productionDao.refresh(performance.parent);
			}
			result = storedItems;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * returns a list of all performances since today.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @param clientId
	 *            client ID to pull performances for.
	 * @return
	 *         List<{@link us.cyrenex.cloudtix.rtc.datamodel.Performance}>
	 */
	public static List<Performance> getAllPerformancesSinceToday(Context ctx, String clientId) {
		ArrayList<Performance> result = new ArrayList<Performance>();

		List<Performance> performances = getAllPerformances(ctx, clientId);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		// Unlike the other midnight cutoffs in this class, milliseconds are cleared here. after()
		// is strict, so a performance stamped exactly at midnight is left out.
		today.set(Calendar.MILLISECOND, 0);
		// getAllPerformances never returns null, so no null check is needed before the loop.
		for (Performance performance : performances) {
			// eventTimeStamp is read as milliseconds since the epoch.
			Date performanceDate = new Date(performance.eventTimeStamp);
			if (performanceDate.after(today.getTime())) {
				result.add(performance);
			}
		}
		return result;
	}

	public static int getCountImagesByQuery(Context ctx, String filter) {
		int count = 0;
		OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
		try {
			Dao<ImageData, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), ImageData.class);
			String query = "select  distinct(DataItemID) from ormimages ";
			String[] args = new String[0];
			if (filter != null) {
				// This adds one LIKE placeholder per space-separated word, joined with OR. For
				// example, filter "red stage" gives "where ( Tags like ? or  Tags like ?)" with
				// the arguments "%red%" and "%stage%". Consecutive spaces or an empty filter
				// produce an empty word, whose "%%" matches every non-null Tags value.
				String[] list = filter.split(" ");
				args = new String[list.length];
				query += " where (";
				for (int i = 0; i < list.length; i++) {
					query += " Tags like ?";
					args[i] = "%" + list[i] + "%";
					if (i < list.length - 1) {
						query += " or ";
					} else {
						query += ")";
					}
				}
			}
			query += " order by id";
			// Words are bound as arguments, so quotes in the filter are matched literally, while %
			// and _ inside a word still act as LIKE wildcards.
			GenericRawResults<String[]> rawResults = dao.queryRaw(query, args);

			// get the results
			List<String[]> results = rawResults.getResults();
			if(results != null && results.size()>0){
				// The count is the number of distinct DataItemIDs matched, not of rows, and the
				// order clause does not change it. A null filter counts every DataItemID in the
				// table.
				count = results.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return count;
	}

	public static int getCountVideosByQuery(Context ctx, String filter) {
		int count = 0;
		OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
		try {
			Dao<Video, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Video.class);
			String query = "select distinct(DataItemID) from ormvideos ";
			String[] args = new String[0];
			if (filter != null) {
				// The terms are built the same way as in getCountImagesByQuery; this table is
				// ordered by _id instead of id.
				String[] list = filter.split(" ");
				args = new String[list.length];
				query += " where (";
				for (int i = 0; i < list.length; i++) {
					query += " Tags like ?";
					args[i] = "%" + list[i] + "%";
					if (i < list.length - 1) {
						query += " or ";
					} else {
						query += ")";
					}
				}
			}
			query += " order by _id";
			GenericRawResults<String[]> rawResults = dao.queryRaw(query, args);

			// get the results
			List<String[]> results = rawResults.getResults();
			if(results != null && results.size()>0){
				count = results.size();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return count;
	}

	public static int getCountAudiosByQuery(Context ctx, String filter) {
		int count = 0;
		OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
		try {
			Dao<AudioData, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), AudioData.class);
			String query = "select  distinct(DataItemID) from ormaudios ";
			String[] args = new String[0];
			if (filter != null) {
				// The terms are built the same way as in getCountImagesByQuery, against the audio
				// table.
				String[] list = filter.split(" ");
				args = new String[list.length];
				query += " where (";
				for (int i = 0; i < list.length; i++) {
					query += " Tags like ?";
					args[i] = "%" + list[i] + "%";
					if (i < list.length - 1) {
						query += " or ";
					} else {
						query += ")";
					}
				}
			}
			query += " order by _id";
			GenericRawResults<String[]> rawResults = dao.queryRaw(query, args);

			// get the results
			List<String[]> results = rawResults.getResults();
			if(results != null && results.size()>0){
				count = results.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return count;
	}

	/**
	 * get a list of all videos in the database. if a list cannot be found
	 * due to database error or if the list is null, returns an empty list
	 * guaranteed to be non-null.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @return
	 *         List<{@link us.cyrenex.cloudtix.rtc.datamodel.Video}>
	 */
	public static List<Video> getAllVideosForProduction(Context ctx, String clientid, String productionId) {
		List<Video> result = new LinkedList<Video>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Video, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Video.class);
			QueryBuilder<Video, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("ClientID", clientid);
			queryBuilder.orderBy("_id", true);
			PreparedQuery<Video> preparedQuery = queryBuilder.prepare();
			List<Video> storedVideos = dao.query(preparedQuery);
			if (storedVideos == null){
				return result;
			}
			result = storedVideos;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	public static List<Video> getAllVideos(Context ctx, String clientid, String filter) {
		List<Video> result = new LinkedList<Video>();
		List<String> dataIds = new ArrayList<String>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Video, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Video.class);
			QueryBuilder<Video, String> queryBuilder = dao.queryBuilder();
			if (filter != null) {
				Where<Video, String> where = queryBuilder.where();
				String[] fItems = filter.split(" ");
				// Each word adds one LIKE clause, and where.or(n) folds the last n clauses into a
				// single OR, so n must equal the number of like calls.
				for (String fItem : fItems) {
					where.like("Tags", "%" + fItem + "%");
				}
				where.or(fItems.length);
			}
			queryBuilder.orderBy("_id", true);

			PreparedQuery<Video> preparedQuery = queryBuilder.prepare();
			List<Video> storedVideos = dao.query(preparedQuery);
			if (storedVideos == null){
				return result;
			}
			for (Video video : storedVideos) {
				// Only the first row, the one with the lowest _id, is kept for each dataItemId.
				// contains scans the ArrayList linearly, so the cost grows with the square of the
				// row count.
				if (!dataIds.contains(video.dataItemId)) {
					result.add(video);
					dataIds.add(video.dataItemId);
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * get a list of all audio data in the database. if a list cannot be found
	 * due to database error or if the list is null, returns an empty list
	 * guaranteed to be non-null.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @return
	 *         List<{@link us.cyrenex.cloudtix.rtc.datamodel.AudioData}>
	 */
	public static List<AudioData> getAllAudioData(Context ctx, String clientid, String filter) {
		List<AudioData> result = new LinkedList<AudioData>();
		List<String> dataIds = new ArrayList<String>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<AudioData, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), AudioData.class);
			QueryBuilder<AudioData, String> queryBuilder = dao.queryBuilder();
			if (filter != null) {
				Where<AudioData, String> where = queryBuilder.where();
				String[] fItems = filter.split(" ");
				// Uses the same OR-of-LIKE building as getAllVideos.
				for (String fItem : fItems) {
					where.like("Tags", "%" + fItem + "%");
				}
				where.or(fItems.length);
			}
			queryBuilder.orderBy("_id", true);
			PreparedQuery<AudioData> preparedQuery = queryBuilder.prepare();
			List<AudioData> storedAudioData = dao.query(preparedQuery);
			if (storedAudioData == null){
				return result;
			}
			for (AudioData audioData : storedAudioData) {
				// Only the first row in _id order is kept for each DataItemID.
				if (!dataIds.contains(audioData.getDataItemID())) {
					result.add(audioData);
					dataIds.add(audioData.getDataItemID());
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * get a list of all audio data in the database. if a list cannot be found
	 * due to database error or if the list is null, returns an empty list
	 * guaranteed to be non-null.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @return
	 *         List<{@link us.cyrenex.cloudtix.rtc.datamodel.AudioData}>
	 */
	public static List<AudioData> getAllAudioDataForProduction(Context ctx, String clientid, String productionId) {
		List<AudioData> result = new LinkedList<AudioData>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<AudioData, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), AudioData.class);
			QueryBuilder<AudioData, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("ClientID", clientid);
			queryBuilder.orderBy("_id", true);
			PreparedQuery<AudioData> preparedQuery = queryBuilder.prepare();
			List<AudioData> storedAudioData = dao.query(preparedQuery);
			if (storedAudioData == null){
				return result;
			}
			// Every row is copied without the per-DataItemID de-duplication the other media lists
			// apply.
			for (AudioData audioData : storedAudioData) {
				result.add(audioData);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * get a list of all images in the database. if a list cannot be found
	 * due to database error or if the list is null, returns an empty list
	 * guaranteed to be non-null.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @return
	 *         List<{@link us.cyrenex.cloudtix.rtc.datamodel.ImageData}>
	 */
	public static List<ImageData> getAllImageDataForProduction(Context ctx, String clientid, String productionId) {
		List<ImageData> result = new LinkedList<ImageData>();
		List<String> dataIds = new ArrayList<String>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<ImageData, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), ImageData.class);
			QueryBuilder<ImageData, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("ClientID", clientid);
			queryBuilder.orderBy("id", true);
			PreparedQuery<ImageData> preparedQuery = queryBuilder.prepare();
			List<ImageData> storedImageData = dao.query(preparedQuery);
			if (storedImageData == null){
				return result;
			}
			for (ImageData imageData : storedImageData) {
				// Only the first row in id order is kept for each dataItemID.
				if (!dataIds.contains(imageData.dataItemID)) {
					result.add(imageData);
					dataIds.add(imageData.dataItemID);
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * get a list of all images in the database. if a list cannot be found
	 * due to database error or if the list is null, returns an empty list
	 * guaranteed to be non-null.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @return
	 *         List<{@link us.cyrenex.cloudtix.rtc.datamodel.ImageData}>
	 */
	public static List<ImageData> getAllImageData(Context ctx, String clientid, String filter) {
		List<ImageData> result = new LinkedList<ImageData>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<ImageData, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), ImageData.class);
			QueryBuilder<ImageData, String> queryBuilder = dao.queryBuilder();
			if (filter != null) {
				Where<ImageData, String> where = queryBuilder.where();
				String[] fItems = filter.split(" ");
				for (String fItem : fItems) {
					where.like("Tags", "%" + fItem + "%");
				}
				where.or(fItems.length);
			}
			queryBuilder.orderBy("id", true);
			PreparedQuery<ImageData> preparedQuery = queryBuilder.prepare();
			List<ImageData> storedImageData = dao.query(preparedQuery);
			if (storedImageData == null){
				return result;
			}
			// There is no de-duplication here, so this list can be longer than the count from
			// getCountImagesByQuery for the same filter.
			result = storedImageData;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * get a list of the performances of a production from today on. if a list
	 * cannot be found due to database error or if the list is null, returns an
	 * empty list guaranteed to be non-null.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @param productionDataItemId
	 *            the production data item ID.
	 * @return
	 *         List<{@link us.cyrenex.cloudtix.rtc.datamodel.Performance}>
	 */
	public static List<Performance> getProductionPerformances(Context ctx, String productionDataItemId) {
		List<Performance> result = new LinkedList<Performance>();
		try {
			Calendar startOfToday = Calendar.getInstance();
			startOfToday.set(Calendar.HOUR_OF_DAY, 0);
			startOfToday.set(Calendar.MINUTE, 0);
			startOfToday.set(Calendar.SECOND, 0);
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Performance, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Performance.class);
			Dao<Production, String> productionDao = DaoManager.createDao(ormHelper.getConnectionSource(), Production.class);
			QueryBuilder<Performance, String> queryBuilder = dao.queryBuilder();
			// Both conditions must hold. The cutoff is the start of today, so every performance
			// from midnight on is included, even one already over today.
			queryBuilder.where().eq("ProductionDataItemID", productionDataItemId).and().gt("EventTimeStamp", startOfToday.getTimeInMillis());
			queryBuilder.orderBy("EventTime", true);
			PreparedQuery<Performance> preparedQuery = queryBuilder.prepare();
			List<Performance> storedPerformances = dao.query(preparedQuery);
			if (storedPerformances == null){
				return result;
			}

			for (Performance p : storedPerformances) {
				// This refreshes parents the same way as getAllPerformances, so each Production's
				// columns are loaded.
				productionDao.refresh(p.parent);
			}
			result = storedPerformances;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * gets a Production stored in the ORM lite database. if one is not found a
	 * new instance will be created and returned.
	 * 
	 * @param ctx
	 *            {@link android.content.Context} for getting the database
	 *            helpers.
	 * @param dataItemId
	 *            data id for the production requested.
	 * @return {@link us.cyrenex.cloudtix.rtc.datamodel.Production}
	 */
	public static Production getProduction(Context ctx, String dataItemId) {
		Production result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Production, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Production.class);
			// queryForId returns null when no row has this primary key.
			Production storedProduction = dao.queryForId(dataItemId);
			if (storedProduction != null) {
				result = storedProduction;
			} else {
				// The new instance is not saved here; it only carries the requested ID.
				result = new Production();
				result.dataItemId = dataItemId;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		// The returned object is marked clean whether it was loaded or newly built.
		result.setDirty(false);
		return result;
	}

	/**
	 * gets an offer stored in the ORM database. if it does not exist, a new one
	 * is created.
	 * 
	 * @param ctx
	 *            {@link android.content.Context} for database access.
	 * @param offerId
	 *            offer ID.
	 * @return {@link us.cyrenex.cloudtix.rtc.datamodel.Offer}
	 */
	public static Offer getOffer(Context ctx, long offerId) {
		Offer result = null;
		try {
			// need a session to get an entity.
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Offer, Long> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Offer.class);
			Offer storedOffer = dao.queryForId(offerId);
			if (storedOffer != null) {
				result = storedOffer;
			} else {
				// The new offer is not saved here; it only carries the requested offerId.
				result = new Offer();
				result.offerId = offerId;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		result.setDirty(false);
		return result;
	}

	public static ImageData getImageData(Context ctx, String dataItemId) {
		ImageData result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<ImageData, Integer> dao = DaoManager.createDao(ormHelper.getConnectionSource(), ImageData.class);
			Hashtable<String, Object> fieldValues = new Hashtable<String, Object>();
			// The lookup uses the DataItemID column, not the primary key, and takes the first
			// match when several rows share it.
			fieldValues.put("DataItemID", dataItemId);
			List<ImageData> currentImages = dao.queryForFieldValues(fieldValues);
			if (currentImages != null && currentImages.size() > 0) {
				result = currentImages.get(0);
			} else {
				result = new ImageData();
				result.dataItemID = dataItemId;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		result.setDirty(false);
		return result;
	}

	public static MapItem getMapItem(Context ctx, String dataItemId) {
		MapItem result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<MapItem, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), MapItem.class);

			Dao<MapItemType, Integer> typeDao = DaoManager.createDao(ormHelper.getConnectionSource(), MapItemType.class);

			Hashtable<String, Object> fieldValues = new Hashtable<String, Object>();
			fieldValues.put("DataItemID", dataItemId);
			List<MapItem> currentMapItems = dao.queryForFieldValues(fieldValues);
			if (currentMapItems != null && currentMapItems.size() > 0) {
				result = currentMapItems.get(0);
				// This loads the MapItemType columns before loadImages and callers read them. A
				// newly built MapItem gets no refresh.
				typeDao.refresh(result.itemType);
			} else {
				result = new MapItem();
				result.dataItemID = dataItemId;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		result.setDirty(false);
		// Images load for both found and newly built items.
		result.loadImages(ctx);
		return result;
	}

	public static List<MapItem> getMapItemsByType(Context context, String type) {
		List<MapItem> items = new ArrayList<MapItem>();
		try {
			List<MapItemType> typeList = new ArrayList<MapItemType>();

			OpenHelper ormHelper = OpenHelperManager.getHelper(context, OpenHelper.class);
			Dao<MapItem, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), MapItem.class);

			Dao<MapItemType, Integer> typeDao = DaoManager.createDao(ormHelper.getConnectionSource(), MapItemType.class);

			QueryBuilder<MapItem, String> queryBuilder = dao.queryBuilder();
			// The client ID comes from the app's string resource, not from a parameter.
			queryBuilder.where().eq("ClientID", context.getResources().getString(R.string.clientId));
			queryBuilder.orderBy("Title", true);
			PreparedQuery<MapItem> preparedQuery = queryBuilder.prepare();
			List<MapItem> allItems = dao.query(preparedQuery);
			for (MapItem mapitem : allItems) {
				// The type must be refreshed before its value is compared. Items keep their Title
				// order through this filter.
				typeDao.refresh(mapitem.itemType);
				MapItemType myType = mapitem.itemType;
				// The comparison is exact and case-sensitive.
				if (myType.value.equals(type)) {
					items.add(mapitem);
				}
			}
		} catch (SQLException ex) {
			LogIt.e(DataModelFactory.class, ex, ex.getMessage());
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return items;
	}

	public static Video getVideo(Context ctx, String dataItemId) {
		Video result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Video, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Video.class);
			Hashtable<String, Object> fieldValues = new Hashtable<String, Object>();
			fieldValues.put("DataItemID", dataItemId);
			List<Video> currentItems = dao.queryForFieldValues(fieldValues);
			if (currentItems != null && currentItems.size() > 0) {
				result = currentItems.get(0);
			} else {
				result = new Video();
				result.dataItemId = dataItemId;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		result.setDirty(false);
		return result;
	}

	public static AudioData getAudioData(Context ctx, String dataItemId) {
		AudioData result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<AudioData, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), AudioData.class);
			Hashtable<String, Object> fieldValues = new Hashtable<String, Object>();
			fieldValues.put("DataItemID", dataItemId);
			List<AudioData> currentItems = dao.queryForFieldValues(fieldValues);
			if (currentItems != null && currentItems.size() > 0) {
				result = currentItems.get(0);
			} else {
				result = new AudioData();
				result.setDataItemID(dataItemId);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		result.setDirty(false);
		return result;
	}

	public static Application getApplication(Context ctx) {
		// A null helper means one is obtained and released inside.
		return getApplication(ctx, null);
	}

	/**
	 * gets an application stored in the ORM database.
	 * 
	 * @param ctx
	 *            {@link android.content.Context} for database access.
	 * @param helper
	 *            helper to use, or null to get one (which is then released).
	 * @return {@link us.cyrenex.cloudtix.rtc.datamodel.Application}, or null when none of a
	 *         valid type is stored.
	 */
	public static Application getApplication(Context ctx, OpenHelper helper) {
		Application result = null;
		OpenHelper ormHelper;
		if (helper != null) {
			ormHelper = helper;
		} else {
			ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
		}
		try {
			Dao<Application, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Application.class);
			Dao<DefaultImages, String> defaultImagesDao = DaoManager.createDao(ormHelper.getConnectionSource(), DefaultImages.class);
			List<Application> apps = dao.queryForAll();
			// There is no order clause, so "first" means the order in which queryForAll returns
			// the rows.
			for (Application app : apps) {
				// use the first application with a valid type.
				if (app.isValidType()) {
					result = app;
					break;
				}
			}
			if (result == null){
				return result;
			}
			result.setDirty(false);
			// Loads the DefaultImages columns so the application can be used without another
			// query.
			defaultImagesDao.refresh(result.getDefaultImages());
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			// When a helper is passed in, the caller owns it and must release it; only a helper
			// fetched here is released, which keeps OpenHelperManager's get and release calls
			// paired.
			if (helper != null) {
				// the caller owns the helper.
			} else {
				OpenHelperManager.releaseHelper();
			}
		}
		return result;
	}

	/**
	 * gets an venue stored in the ORM database. if it does not exist, a new
	 * one is created.
	 * 
	 * @param ctx
	 *            {@link android.content.Context} for database access.
	 * @param venueId
	 *            venue ID to retrieve.
	 * @return {@link us.cyrenex.cloudtix.rtc.datamodel.Venue}
	 */
	public static Venue getVenue(Context ctx, int venueId) {
		Venue result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Venue, Integer> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Venue.class);
			Venue storedVenue = dao.queryForId(venueId);
			if (storedVenue != null) {
				result = storedVenue;
			} else {
				result = new Venue();
				result.venueId = venueId;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		result.setDirty(false);
		return result;
	}

	/**
	 * gets a {@link us.cyrenex.cloudtix.rtc.datamodel.Client} object for the
	 * requested client id.
	 * 
	 * @param clientid
	 *            client ID must not be null.
	 * @return
	 *         {@link us.cyrenex.cloudtix.rtc.datamodel.Client}
	 */
	public static Client getClient(Context ctx, String clientid) {
		Client result = null;
		if (clientid == null) {
			// This check runs before any helper is obtained.
			throw new IllegalArgumentException("clientid cannot be null.");
		}
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Client, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Client.class);
			Dao<TwitterLogin, Integer> twitterDao = DaoManager.createDao(ormHelper.getConnectionSource(), TwitterLogin.class);
			Dao<Location, String> locationDao = DaoManager.createDao(ormHelper.getConnectionSource(), Location.class);
			Client currentClient = dao.queryForId(clientid);
			if (currentClient != null) {
				// refresh the foreign objects before use.
				twitterDao.refresh(currentClient.getTwitterLogin());
				locationDao.refresh(currentClient.getPrimaryLocation());
				// Passing this method's helper means getApplication neither gets nor releases one;
				// the release in this method's finally block covers it.
				currentClient.setApplication(getApplication(ctx, ormHelper));
				result = currentClient;
			} else {
				// A new client is not saved and gets no Application and no refreshed foreign
				// objects.
				result = new Client();
				result.setClientId(clientid);
			}
			result.setDirty(false);
		} catch (SQLException ex) {
			LogIt.e(DataModelFactory.class, ex, ex.getMessage());
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * gets an advertisement object stored in the ORM lite database. if it is
	 * not found, a new instance is returned.
	 * 
	 * @param ctx
	 *            {@link android.content.Context} for creating database helper.
	 * @param id
	 *            advertisement ID to retrieve.
	 * @return {@link us.cyrenex.cloudtix.rtc.datamodel.Advertisement}
	 */
	public static Advertisement getAdvertisement(Context ctx, int id) throws IllegalArgumentException {
		Advertisement result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Advertisement, Integer> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Advertisement.class);
			Advertisement currentAdvertisement = dao.queryForId(id);
			if (currentAdvertisement == null) {
				// Unlike the other getters, the new Advertisement is not given the requested id.
				result = new Advertisement();
			} else {
				result = currentAdvertisement;
			}
			result.setDirty(false);
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * get a performance from the database, if one is not found then a new one
	 * is created and returned.
	 * 
	 * @param ctx
	 *            {@link android.content.Context}
	 * @param dataItemId
	 *            data ID for the performance to pull in.
	 * @return
	 *         {@link us.cyrenex.cloudtix.rtc.datamodel.Performance}
	 */
	public static Performance getPerformance(Context ctx, String dataItemId) {
		Performance result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<Performance, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Performance.class);
			Dao<Production, String> productionDao = DaoManager.createDao(ormHelper.getConnectionSource(), Production.class);
			Performance currentPerformance = dao.queryForId(dataItemId);
			if (currentPerformance != null) {
				result = currentPerformance;
				// you must refresh prior to using.
				productionDao.refresh(result.parent);
			} else {
				// A newly built performance has no parent, so nothing is refreshed for it.
				result = new Performance();
				result.dataItemId = dataItemId;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		result.setDirty(false);
		return result;
	}

	/**
	 * gets a feed entry stored in the ORM lite database. if one is not found a
	 * new instance will be created and returned.
	 * 
	 * @param ctx
	 *            {@link android.content.Context} for getting the database
	 *            helpers.
	 * @param dataItemId
	 *            data id for the feed item requested.
	 * @return {@link us.cyrenex.cloudtix.rtc.datamodel.FeedEntry}
	 */
	public static FeedEntry getFeedEntry(Context ctx, String dataItemId) {
		FeedEntry result = null;
		// An empty or null ID is rejected before the database is opened only in the null case; an
		// empty string still goes to the query.
		if (dataItemId == null) {
			throw new IllegalArgumentException("data item ID cannot be null");
		}
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<FeedEntry, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), FeedEntry.class);
			FeedEntry currentFeedEntry = dao.queryForId(dataItemId);
			if (currentFeedEntry != null) {
				result = currentFeedEntry;
			} else {
				result = new FeedEntry();
				result.dataItemID = dataItemId;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		result.setDirty(false);
		return result;
	}

	/**
	 * gets a {@link us.cyrenex.cloudtix.rtc.datamodel.ContentBlock} object from the
	 * database. if one is not found one will be added.
	 * 
	 * @param ctx
	 *            {@link android.content.Context} database access.
	 * @param clientId
	 *            client ID the content block belongs to.
	 * @param contenttype
	 *            type of content block to retrieve.
	 * @return
	 *         {@link us.cyrenex.cloudtix.rtc.datamodel.ContentBlock}
	 */
	public static ContentBlock getContentBlock(Context ctx, String clientId, String contenttype) {
		// The null and blank checks run before any helper is obtained, so an invalid argument
		// throws without opening the database.
		if (clientId == null) {
			throw new IllegalArgumentException("client cannot be null");
		}
		if (clientId.trim().equals("")) {
			throw new IllegalArgumentException("client id cannot be an empty string");
		}
		if (contenttype == null) {
			throw new IllegalArgumentException("type cannot be null");
		}
		if (contenttype.trim().equals("")) {
			throw new IllegalArgumentException("type cannot be an empty string");
		}
		ContentBlock result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<ContentBlock, Integer> dao = DaoManager.createDao(ormHelper.getConnectionSource(), ContentBlock.class);
			List<ContentBlock> blockList = dao.queryForAll();
			if (blockList != null) {
				for (ContentBlock block : blockList) {
					// The first block in table order whose clientId and contentType both match
					// exactly wins; the arguments were trimmed only for the checks above, so
					// surrounding spaces must match too.
					if (block.clientId != null && block.clientId.equals(clientId) && block.contentType != null && block.contentType.equals(contenttype)) {
						result = block;
						break;
					}
				}
			}
			if (result == null) {
				// getClient gets and releases its own helper; because OpenHelperManager counts
				// each get, that inner release does not close the helper still used by dao.create
				// below.
				Client client = getClient(ctx, clientId);
				result = new ContentBlock();
				result.clientId = client.getClientId();
				result.contentType = contenttype;
				result.setParent(client);
				// Unlike the other getters, a missing block is written to the database here, so
				// later calls find this row instead of building another.
				dao.create(result);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			result = null;
		} finally {
			OpenHelperManager.releaseHelper();
		}
		if (result == null) {
			// Any SQLException above leaves result null, so callers get either a block or this
			// exception, never null.
			throw new IllegalStateException("unable to create content block");
		}
		return result;
	}

	/**
	 * Get a privacy question from the database for editing.
	 * 
	 * @param ctx
	 *            {@link android.content.Context} for database access.
	 * @param id
	 *            ID of the privacy question.
	 * @return {@link us.cyrenex.cloudtix.rtc.datamodel.PrivacyQuestion}
	 */
	public static PrivacyQuestion getPrivacyQuestion(Context ctx, int id) {
		PrivacyQuestion result = null;
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<PrivacyQuestion, Integer> dao = DaoManager.createDao(ormHelper.getConnectionSource(), PrivacyQuestion.class);
			PrivacyQuestion privacyQuestion = dao.queryForId(id);
			if (privacyQuestion != null) {
				result = privacyQuestion;
			} else {
				result = new PrivacyQuestion();
				// The new question is not saved here; it only carries the requested id.
				result.id = id;
			}
			result.setDirty(false);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * a useful index to any site service point supported.
	 * 
	 * @param ctx
	 * @return List<{@link ServiceEndpoint}>
	 */
	public static List<ServiceEndpoint> getIndexRecords(Context ctx) {
		// Every stored endpoint is copied without any client filter; on failure the list stays
		// empty.
		List<ServiceEndpoint> result = new ArrayList<ServiceEndpoint>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(ctx, OpenHelper.class);
			Dao<ServiceEndpoint, Integer> dao = DaoManager.createDao(ormHelper.getConnectionSource(), ServiceEndpoint.class);
			List<ServiceEndpoint> records = dao.queryForAll();
			if (records != null) {
				result.addAll(records);
			}
		} catch (SQLException e) {
			LogIt.e(DataModelFactory.class, e, e.getMessage());
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}
	
	
	/**
	 * @return a list of the client's offers for which {@link Offer#showOffer()} is true.
	 */
	public static List<Offer> getAllValidOffers(Context context){
		List<Offer> offers = new ArrayList<Offer>();
		try {
			OpenHelper ormHelper = OpenHelperManager.getHelper(context, OpenHelper.class);
			Dao<Offer, String> dao = DaoManager.createDao(ormHelper.getConnectionSource(), Offer.class);
			QueryBuilder<Offer, String> queryBuilder = dao.queryBuilder();
			// The client ID comes from resources; a missing resource is caught below and yields an
			// empty list.
			queryBuilder.where().eq("ClientID", context.getResources().getString(R.string.clientId));
			queryBuilder.orderBy("OfferID", true);
			PreparedQuery<Offer> preparedQuery = queryBuilder.prepare();
			List<Offer> allOffers = dao.query(preparedQuery);
			for(Offer offer : allOffers){
				// The showOffer filtering happens in memory, after all of the client's offers are
				// loaded in OfferID order.
				if( offer.showOffer()){
					offers.add(offer);
				}
			}
		} catch (Resources.NotFoundException e) {
			LogIt.e(DataModelFactory.class, e.getMessage());
		} catch (SQLException e) {
			LogIt.e(DataModelFactory.class, e.getMessage());
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return offers;
		
	}

}
