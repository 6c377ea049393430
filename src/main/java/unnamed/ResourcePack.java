package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's resource files from the jar. Resource id (file << 10) | index lives in the file
 * /res/file: a char count, count + 1 int offsets from the end of the table, then the data. The last
 * file read stays loaded until flush.
 */
public class ResourcePack {
  private int fileId = -1;
  private byte[] data;
  private int tableSize;

  private void open(int id) {
    // A different file is read again only when needed; ids of the same file share the loaded data.
    if (fileId != id >> 10) {
      try {
        InputStream in = getClass().getResourceAsStream("/res/" + (id >> 10));
        byte[] buffer = new byte[4096];
        int total = 0;
        // The buffer doubles whenever it fills, e.g. 4096 to 8192, so a file of any size is read
        // whole; data may be longer than the file.
        for (int n; (n = in.read(buffer, total, buffer.length - total)) > 0;) {
          total += n;
          if (total == buffer.length) {
            byte[] more = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, more, 0, total);
            buffer = more;
          }
        }
        in.close();
        data = buffer;
        fileId = id >> 10;
        // Two count bytes plus count + 1 four-byte offsets, e.g. count 3 gives 2 + 16 = 18.
        tableSize = 2 + 4 * (((data[0] & 0xFF) << 8 | data[1] & 0xFF) + 1);
      } catch (IOException e) {
        throw new RuntimeException("resource " + id + ": " + e);
      }
    }
  }

  private int readInt(int at) {
    return (data[at] & 0xFF) << 24 | (data[at + 1] & 0xFF) << 16 | (data[at + 2] & 0xFF) << 8 | data[at + 3] & 0xFF;
  }

  private int start(int id) {
    open(id);
    // Offsets are relative to the end of the table.
    return tableSize + readInt(2 + 4 * (id & 1023));
  }

  public int getSize(int id) {
    open(id);
    // Size is the next offset minus this one, which is why the table holds count + 1 offsets.
    return readInt(2 + 4 * ((id & 1023) + 1)) - readInt(2 + 4 * (id & 1023));
  }

  public DataInputStream openStream(int id) {
    int size = getSize(id);
    // Both getSize and start call open, so data holds this resource's file when the stream is
    // made.
    return new DataInputStream(new ByteArrayInputStream(data, start(id), size));
  }

  /** A copy of the resource's bytes. */
  public byte[] loadBytes(int id) {
    byte[] copy = new byte[getSize(id)];
    System.arraycopy(data, start(id), copy, 0, copy.length);
    return copy;
  }

  /** The first byte of the resource. */
  public byte getByte(int id) {
    return data[start(id)];
  }

  /** A PNG resource, its palette swapped for the given one first when one is given. */
  public Image loadImage(int id, byte[] palette) {
    byte[] png = loadBytes(id);
    ResourceLoader.swapData(png, 0, palette);
    return ResourceLoader.createImage(png, 0, png.length);
  }

  public void flush() {
    data = null;
    fileId = -1;
  }
}
