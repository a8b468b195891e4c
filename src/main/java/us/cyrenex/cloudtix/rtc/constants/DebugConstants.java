/*
 * Compile-time debugging switches, all false here, plus a buffer size tied to the parse-production
 * profiling switch; because they are static final, code that tests them is fixed when it is
 * compiled.
 */
package us.cyrenex.cloudtix.rtc.constants;

/**
 * Enable/Disable Debugging and Development 
 *
 */
public final class DebugConstants {
	
	public static final boolean DEBUG_VERBOSE_HTTP = false;
	
	public static final boolean DEBUG_VERBOSE_DATABASE = false;
	
	public static final boolean DEBUG_VERBOSE_DATABASE_PERFORMANCE = false;
	
	public static final boolean DEBUG_VERBOSE_DATAMODEL = false;
	
	public static final boolean DEBUG_DUMP_ACTION = false;
	
	public static final boolean DEBUG_TEST_GSON = false;
	
	public static final boolean DEBUG_PROFILE_MEMORY = false;
	
	public static final boolean DEBUG_PROFILE_PARSEPRODUCTION = false;
	
	/**
	 * 80 * 1024 * 1024 = 83,886,080 bytes, which still fits in an int.
	 */
	public static final int DEBUG_PROFILE_PARSEPRODUCTION_BUFFERSIZE = 80*1024*1024;
	
	public static final boolean DEBUG_DISABLE_CACHE = false;
}
