/*
 * Stores map items through MapItem.persist and checks that DataModelFactory.getMapItemsByType
 * returns only the 'rtc' client's items whose type string matches exactly, sorted by title. Both
 * map tables are emptied first, then five items are stored through store, and titles reads each
 * type's result back in the order the factory returns it.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.cyrenex.cloudtix.rtc.storage.OpenHelper;

@RunWith(RobolectricTestRunner.class)
public class MapItemsByTypeTest {

  @Test
  public void onlyTheClientsItemsOfExactlyThatTypeInTitleOrder() {
    Context context = RuntimeEnvironment.getApplication();
    // OpenHelperManager keeps its helper, and so the database, across tests in one JVM.
    OpenHelper helper = OpenHelperManager.getHelper(context, OpenHelper.class);
    // Both tables are emptied first because earlier tests in the same JVM may have left rows in
    // the kept database.
    helper.clearTable(MapItem.class);
    helper.clearTable(MapItemType.class);
    // Balances the getHelper call above; the cleared tables stay cleared for the persist and
    // factory calls that follow.
    OpenHelperManager.releaseHelper();
    store(context, "1", "rtc", "Venue", "Studio Theatre");
    store(context, "2", "rtc", "Parking", "Garage");
    // Same type as items 1 and 5 but client 'other', so it is expected to be left out of every
    // result.
    store(context, "3", "other", "Venue", "Other Client Hall");
    // Lower-case 'venue' must not match 'Venue', so the lookup is expected to compare
    // case-sensitively.
    store(context, "4", "rtc", "venue", "Lower Case Hall");
    store(context, "5", "rtc", "Venue", "Main Stage");
    // Item 5 comes before item 1 because the result is in title order, not id or insert order.
    assertEquals(asList("Main Stage", "Studio Theatre"), titles(context, "Venue"));
    assertEquals(asList("Garage"), titles(context, "Parking"));
    // A type with no items must yield an empty list, since titles iterates the result directly.
    assertEquals(asList(), titles(context, "Restaurant"));
  }

  private static void store(Context context, String id, String clientId, String type, String title) {
    MapItem item = new MapItem();
    item.dataItemID = id;
    item.clientId = clientId;
    item.title = title;
    // Each item gets its own new MapItemType holding only the type string, so the two Venue items
    // carry separate type objects.
    item.itemType = new MapItemType();
    item.itemType.value = type;
    // persist reports success as a boolean, so a failed save stops the test here rather than at a
    // later comparison.
    assertTrue(item.persist(context));
  }

  private static List<String> titles(Context context, String type) {
    List<String> titles = new ArrayList<>();
    for (MapItem item : DataModelFactory.getMapItemsByType(context, type)) {
      titles.add(item.title);
    }
    return titles;
  }
}
