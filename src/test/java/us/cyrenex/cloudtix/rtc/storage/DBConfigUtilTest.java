/*
 * Runs DBConfigUtil's main in a separate JVM on the test's classpath, with the working directory
 * set to a temporary folder holding res/raw, and expects exit code 0 and an ormlite_config.txt
 * there beginning with the generated header.
 */
package us.cyrenex.cloudtix.rtc.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class DBConfigUtilTest {

  @Test
  public void mainWritesTheConfigIntoTheResRawFolderOfItsWorkingDirectory() throws Exception {
    // Run as README says, from a folder holding res/raw (there src/main).
    Path dir = Files.createTempDirectory("dbconfig");
    Path raw = Files.createDirectories(dir.resolve("res/raw"));
    Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
        DBConfigUtil.class.getName()).directory(dir.toFile()).inheritIO().start();
    // A non-zero exit means main failed; inheritIO puts its output into the test log.
    assertEquals(0, p.waitFor());
    assertTrue(Files.readString(raw.resolve("ormlite_config.txt")).startsWith("#\n# generated on "));
  }
}
