package us.cyrenex.cloudtix.rtc;

public interface Constants {
  /*
   * This is a date format used for the Production Date popup
   */
  public static final String PRODUCTION_DATE_FORMAT = "E MMM d";

  /**
   * This is a date format used for the Performance Events displayed in the list and in the event details page
   */
  public static final String PERFORMANCE_EVENT_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   * Images names
   */
  public static final String MEDIUM_DENSITY_NAME = "1";
  public static final String HIGH_DENSITY_NAME = "2";
  public static final String EXTRA_HIGH_DENSITY_NAME = "3";

  public static final String EXTRA_PARENT_PATH = "parentPath";

}
