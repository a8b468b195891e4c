/*
 * Persists a video, an audio and an image for each of three rows sharing ids and tag strings, then
 * checks that getAllVideos, getAllAudioData and getAllImageData for client 'rtc' apply one tag
 * filter the same way. A space-separated filter matches items having any of its words, a null
 * filter returns every item, and an unknown word returns none.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaTagFilterTest {

  /**
   * Each row is a data item id and its space-separated tags; all three media kinds reuse these
   * ids.
   */
  private static final String[][] ROWS = {
      {"m1", "tempest video"}, {"m2", "earnest audio"}, {"m3", "carol"}};

  @Test
  public void videosAudiosAndImagesMatchAnyWordOfTheFilterOrAllWithoutOne() {
    // Drops any helper kept from an earlier test, so the next database access creates a new one.
    OpenHelperManager.setHelper(null);
    Context ctx = RuntimeEnvironment.getApplication();
    for (String[] row : ROWS) {
      Video video = new Video();
      video.dataItemId = row[0];
      video.setTags(row[1]);
      video.dirty();
      video.persist(ctx);
      AudioData audio = new AudioData();
      audio.setDataItemID(row[0]);
      audio.setTags(row[1]);
      audio.persist(ctx);
      ImageData image = new ImageData();
      image.dataItemID = row[0];
      image.setTags(row[1]);
      image.dirty();
      image.persist(ctx);
    }
    // Each case pairs a filter with the expected ids joined by spaces; 'tempest earnest' matches
    // m1 and m2 through one word each.
    String[][] cases = {{"tempest", "m1"}, {"tempest earnest", "m1 m2"}, {null, "m1 m2 m3"},
        {"hamlet", ""}};
    for (String[] c : cases) {
      List<String> videos = new ArrayList<>();
      for (Video v : DataModelFactory.getAllVideos(ctx, "rtc", c[0])) {
        videos.add(v.dataItemId);
      }
      List<String> audios = new ArrayList<>();
      for (AudioData a : DataModelFactory.getAllAudioData(ctx, "rtc", c[0])) {
        audios.add(a.getDataItemID());
      }
      List<String> images = new ArrayList<>();
      for (ImageData i : DataModelFactory.getAllImageData(ctx, "rtc", c[0])) {
        images.add(i.dataItemID);
      }
      // An empty expectation becomes an empty list, because splitting an empty string would give
      // one empty element.
      List<String> expected = c[1].isEmpty() ? new ArrayList<>() : Arrays.asList(c[1].split(" "));
      // The filter string is the assertion message, so a failure names its case; the lists are
      // also compared in order.
      assertEquals(c[0], expected, videos);
      assertEquals(c[0], expected, audios);
      assertEquals(c[0], expected, images);
    }
  }
}
