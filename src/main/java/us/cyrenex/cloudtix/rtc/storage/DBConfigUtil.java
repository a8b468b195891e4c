package us.cyrenex.cloudtix.rtc.storage;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

/**
 * Database configuration utility that writes the OrmLite configuration file.
 */
public class DBConfigUtil extends OrmLiteConfigUtil {
    private static final Class<?>[] classes = new Class[]{};

    /**
     * Run as a plain Java program. It writes ormlite_config.txt for the classes in the array,
     * which is empty here.
     */
    public static void main(String[] args) throws Exception {
        writeConfigFile("ormlite_config.txt", classes);
    }
}
