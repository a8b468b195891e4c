/*
 * Thin front over android.util.Log: each level method turns its tag argument into a tag string and
 * joins its varargs into one message.
 */
package us.cyrenex.cloudtix.rtc.utils;

import android.util.Log;

/**
 * Logging helper. The tag is the simple name of the given object's class (a Class or a String is
 * used as it is), and the parts are joined with spaces.
 */
public final class LogIt {

    private LogIt() {
    }

    public static void d(Object tag, Object... parts) {
        Log.d(tag(tag), join(parts));
    }

    public static void i(Object tag, Object... parts) {
        Log.i(tag(tag), join(parts));
    }

    public static void w(Object tag, Object... parts) {
        Log.w(tag(tag), join(parts));
    }

    public static void e(Object tag, Object... parts) {
        Log.e(tag(tag), join(parts));
    }

    public static void e(Object tag, Throwable t, Object... parts) {
        Log.e(tag(tag), join(parts), t);
    }

    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        // A null tag falls back to LogIt's own class. Anonymous classes have an empty simple name
        // and use the full binary name instead, such as Outer$1.
        Class<?> cls = tag instanceof Class ? (Class<?>) tag : tag == null ? LogIt.class : tag.getClass();
        return cls.getSimpleName().length() > 0 ? cls.getSimpleName() : cls.getName();
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // A space goes before every part except while the builder is still empty, so ("", "x")
            // gives "x" with no leading space.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // append(Object) writes a null part as "null", so w(this, "Task failed:", null) logs
            // "Task failed: null".
            sb.append(part);
        }
        return sb.toString();
    }
}
