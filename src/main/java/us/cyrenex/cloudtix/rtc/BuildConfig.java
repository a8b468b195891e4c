package us.cyrenex.cloudtix.rtc;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
