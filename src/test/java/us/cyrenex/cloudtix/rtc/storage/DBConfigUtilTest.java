package us.cyrenex.cloudtix.rtc.storage;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class DBConfigUtilTest {

  @Test
  public void mainWritesTheConfigIntoResRaw() throws Exception {
    // Run from the project folder, as README says; the committed file is put back afterwards.
    Path config = Paths.get("src/main/res/raw/ormlite_config.txt");
    byte[] committed = Files.readAllBytes(config);
    try {
      Files.delete(config);
      DBConfigUtil.main(new String[0]);
      assertTrue(Files.readString(config).startsWith("#\n# generated on "));
    } finally {
      Files.write(config, committed);
    }
  }
}
