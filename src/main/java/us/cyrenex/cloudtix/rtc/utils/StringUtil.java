/*
 * Static string check used as a blank test.
 */
package us.cyrenex.cloudtix.rtc.utils;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isEmpty(String s) {
        // trim drops every character up to U+0020, so tabs and newlines count as blank too.
        return s == null || s.trim().length() == 0;
    }
}
