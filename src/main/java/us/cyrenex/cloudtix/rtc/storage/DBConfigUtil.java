package us.cyrenex.cloudtix.rtc.storage;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

/**
 * Database configuration utility that writes the OrmLite configuration file.
 */
public class DBConfigUtil extends OrmLiteConfigUtil {
    private static final Class<?>[] classes = new Class[]{};

    /**
     * Run as a plain Java program from the project folder. It writes ormlite_config.txt for the
     * classes in the array, which is empty here, into the app's res/raw folder.
     */
    public static void main(String[] args) throws Exception {
        writeConfigFile(new File("src/main/res/raw/ormlite_config.txt"), classes);
    }
}
