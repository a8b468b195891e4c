/*
 * Holds a single shared string for logging code elsewhere to use.
 */
package us.cyrenex.cloudtix.rtc.constants;

public final class LoggingConstants {

	/**
	 * No CloudTix tag.
	 */
	public static final String nolog = "nologging";
	
}
