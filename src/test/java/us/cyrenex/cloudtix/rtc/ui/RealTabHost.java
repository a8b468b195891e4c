/*
 * Empty Robolectric shadows for TabHost and its TabSpec that replace the default shadows, so tab
 * clicks reach real tab views.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's default ShadowTabHost keeps tab specs in a list and never puts
 * their indicators into the TabWidget, so TabWidget.getChildAt(i) is null where Android gives the
 * tab view. These shadows implement nothing, so TabHost and its TabSpec run their real code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

  /**
   * Empty as well, so spec indicators reach the TabWidget through Android's own code.
   */
  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {
  }
}
