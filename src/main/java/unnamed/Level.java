package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The string table (resource 17408): a char count, then each string in modified UTF-8.
 */
public class Level {
  private String[] strings;

  public Level(DataInputStream in, int size) {
    try {
      // The count is read as an unsigned char, so at most 65535 strings; short data throws.
      strings = new String[in.readChar()];
      for (int i = 0; i < strings.length; i++) {
        strings[i] = in.readUTF();
      }
    } catch (IOException e) {
      throw new RuntimeException("strings: " + e);
    }
  }

  public String getString(int id) {
    // An id at or past the count throws; ids with no string in the build read as empty.
    return strings[id];
  }
}
