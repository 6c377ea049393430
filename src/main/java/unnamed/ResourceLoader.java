/*
 * Static front end over one ResourcePack: most methods pass an id straight to it. decodeFrames
 * turns a packed frame table into TileSet objects, and swapData exchanges palette bytes inside PNG
 * data. decodeFrames reads a header, expands per-field width codes into the static codes array,
 * and refills the static values buffer for each frame. These static arrays and offset are shared
 * by every call, so calls must not overlap.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
  private static final ResourcePack resources;
  static boolean[] flags;
  static byte[] codes;
  static short[] values;
  private static int offset;
  private static char baseId;

  private ResourceLoader() {
  }
  
  public static TileSet[] loadFramesById(final int id) {
    return loadFrames(id, null);
  }
  
  public static TileSet[] loadFrames(final int id, final byte[] palette) {
    return decodeFrames(id, palette, openStream(id), null);
  }
  
  /**
   * Any exception while reading, including a stream that ends early, makes the result null. On
   * success there is one TileSet per frame, with images attached before the values are set.
   */
  private static TileSet[] decodeFrames(final int id, final byte[] palette, final DataInputStream in, final DataInputStream imageIn) {
    TileSet[] tiles = null;
    try {
      // The stream's character is combined by OR with the id's top six bits (mask 0xFC00).
      baseId = (char)(in.readChar() | (id & 0xFC00));
      in.readByte();
      // The length field also counts the two header words read next, so 4 is taken off to get the
      // table bytes.
      final byte[] data = new byte[in.readShort() - 4];
      final char formatWord = in.readChar();
      final char countWord = in.readChar();
      in.readFully(data);
      if (ResourceLoader.flags == null) {
        warmUp();
        ResourceLoader.flags = new boolean[20];
        ResourceLoader.codes = new byte[10];
        ResourceLoader.values = new short[10];
      }
      // top four bits of the second header word are flags, the low twelve bits the frame count
      for (int bit = 32768, i = 0; i < 4; ++i) {
        ResourceLoader.flags[i + 16] = ((countWord & bit) != 0x0);
        bit >>= 1;
      }
      int numberSprites = countWord & 0xFFF;
      // Flags 0 to 15 are set when the matching bit of formatWord is clear.
      for (int bit = 0; bit < 16; ++bit) {
        ResourceLoader.flags[bit] = ((formatWord >> bit & 0x1) == 0x0);
      }
      // byte width of each of the ten per-frame values: 0 = absent, 1 = one byte, 2 = two bytes
      int wideFlag = 5;
      int slot = 0;
      // The ten fields fall into groups of 2, 4 and 4, and flags 0 to 2 say whether each group is
      // stored. A stored field takes its width from the next unused flag from 5 onward, so absent
      // groups use up no width flags; for example, with group 0 absent, group 1's first field
      // reads flag 5.
      for (int group = 0; group < 3; ++group) {
        for (int j = 0; j < ((group == 0) ? 2 : 4); ++j) {
          ResourceLoader.codes[slot++] = (byte)(ResourceLoader.flags[group] ? (ResourceLoader.flags[wideFlag++] ? 2 : 1) : 0);
        }
      }
      warmUp();
      tiles = new TileSet[numberSprites];
      for (int i = 0; i < numberSprites; ++i) {
        tiles[i] = new TileSet();
      }
      TileSet.attachImages(tiles, baseId, palette, imageIn);
      // Fields are stored column by column, one value per frame. Frame f of a field with width w
      // sits at the column start plus f * w, and the next column starts numberSprites * w later.
      // For example, with 3 frames of a two-byte field, frame 1 is at pos + 2 and the next column
      // at pos + 6.
      for (int frame = 0; frame < numberSprites; ++frame) {
        int pos = 0;
        for (int field = 0; field < ResourceLoader.values.length; ++field) {
          int value = 0;
          final int codeShift = ResourceLoader.codes[field] - 1;
          if (codeShift >= 0) {
            final int at = pos + (frame << codeShift);
            if (codeShift == 0) {
              value = data[at];
              // Single-byte fields 0, 1, 6 and 7 keep their sign; other single-byte fields read as
              // 0 to 255. Absent fields stay 0.
              if (field > 1 && field != 6 && field != 7) {
                value &= 0xFF;
              }
            }
            else {
              // Two-byte values are big-endian; the later cast to short turns values above 32767
              // negative.
              value = ((data[at] & 0xFF) << 8 | (data[at + 1] & 0xFF));
            }
            pos = at + (numberSprites - frame << codeShift);
          }
          ResourceLoader.values[field] = (short)value;
        }
        // The same values array is refilled for every frame.
        tiles[frame].setValues(ResourceLoader.values);
      }
    }
    catch (Exception ex) {
      tiles = null;
    }
    return tiles;
  }
  
  public static Image createImage(final byte[] data, final int start, final int length) {
    warmUp();
    final Image image = Image.createImage(data, start, length);
    warmUp();
    return image;
  }
  
  public static Image loadImage(final int id, final byte[] palette) {
    return ResourceLoader.resources.loadImage(id, palette);
  }
  
  /** Swaps the bytes of the PNG palette chunk with the given ones. */
  public static void swapData(final byte[] png, final int start, final byte[] palette) {
    if (palette != null) {
      final DataInputStream stream = createStream(png, start, png.length - start);
      try {
        if (seekChunk(stream) != -1) {
          int i = 0;
          // Bytes are exchanged, so afterwards palette holds what was in the PNG, and a second
          // call with it puts those bytes back. offset is relative to start, because the stream
          // begins there. If no matching chunk is found, both arrays are left unchanged.
          for (int at = start + ResourceLoader.offset; i < palette.length; ++i) {
            final byte saved = png[at];
            png[at++] = palette[i];
            palette[i] = saved;
          }
          return;
        }
      }
      catch (Exception ex) {}
    }
  }
  /** Returns the length of the PLTE chunk and leaves offset at its data, or -1 when IDAT comes first. */
  private static int seekChunk(final DataInputStream in) throws IOException {
    ResourceLoader.offset = 0;
    // The 8-byte PNG signature is skipped; offset then counts every byte consumed, so it ends at
    // the found chunk's data.
    in.skipBytes(8);
    ResourceLoader.offset += 8;
    int result = -1;
    while (true) {
      final int length = in.readInt();
      final int type = in.readInt();
      ResourceLoader.offset += 8;
      if (1347179589 == type) {
        result = length;
        return result;
      }
      if (1229278788 == type) {
        return result;
      }
      // Skips the chunk data and its 4-byte CRC.
      in.skipBytes(length + 4);
      ResourceLoader.offset += length + 4;
    }
  }
  public static void warmUp() {
  }
  
  public static byte[] loadBytes(final int id) {
    return ResourceLoader.resources.loadBytes(id);
  }
  
  public static DataInputStream openStream(final int id) {
    final DataInputStream in = ResourceLoader.resources.openStream(id);
    // Marks the start position only when the stream supports marking.
    if (in.markSupported()) {
      in.mark(0);
    }
    return in;
  }
  
  public static byte getByte(final int id) {
    return ResourceLoader.resources.getByte(id);
  }
  
  public static int getSize(final int id) {
    return ResourceLoader.resources.getSize(id);
  }
  
  public static void flushCache() {
    ResourceLoader.resources.flush();
  }
  
  public static SpriteBank loadBank(final int id) {
    return SpriteBank.load(id);
  }
  
  public static DataInputStream createStream(final byte[] data, final int start, final int length) {
    return new DataInputStream(new ByteArrayInputStream(data, start, length));
  }
  
  /**
   * The stream and the resource size are handed to Level together.
   */
  public static Level openReader(final int id) {
    final DataInputStream stream = openStream(id);
    final int size = getSize(id);
    return new Level(stream, size);
  }
  
  static {
    resources = new ResourcePack();
  }
}
