package us.cyrenex.cloudtix.rtc.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataModelFactoryTest {

  @Test
  public void persistedVideoIsFoundByAMatchingTagWordOnly() {
    Context ctx = RuntimeEnvironment.getApplication();
    Video video = new Video();
    video.dataItemId = "rtc-video-9";
    video.clientId = "rtc";
    video.title = "Storm rehearsal";
    video.originalId = "yt:video:Abc123";
    video.setTags("tempest video");
    assertTrue(video.persist(ctx));

    List<Video> found = DataModelFactory.getAllVideos(ctx, "rtc", "earnest tempest");
    assertEquals(1, found.size());
    assertEquals("Storm rehearsal", found.get(0).title);
    assertEquals("tempest video", found.get(0).getTags());
    assertEquals("Abc123", found.get(0).getYoutubeVideoId());
    assertTrue(DataModelFactory.getAllVideos(ctx, "rtc", "earnest").isEmpty());
  }
}
