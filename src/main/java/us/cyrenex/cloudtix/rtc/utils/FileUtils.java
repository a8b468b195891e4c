/*
 * Opens a file as a FileInputStream, which the caller must close.
 */
package us.cyrenex.cloudtix.rtc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class FileUtils {

    private FileUtils() {
    }

    public static FileInputStream readFileToFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
