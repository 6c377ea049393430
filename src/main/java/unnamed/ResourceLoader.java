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
  
  public static TileSet[] loadFramesById(final int n) {
    return loadFrames(n, null);
  }
  
  public static TileSet[] loadFrames(final int n, final byte[] array) {
    return decodeFrames(n, array, openStream(n), null);
  }
  
  private static TileSet[] decodeFrames(final int n, final byte[] array, final DataInputStream dataInputStream, final DataInputStream dataInputStream2) {
    TileSet[] array2 = null;
    try {
      baseId = (char)(dataInputStream.readChar() | (n & 0xFC00));
      dataInputStream.readByte();
      final byte[] array3 = new byte[dataInputStream.readShort() - 4];
      final char char1 = dataInputStream.readChar();
      final char char2 = dataInputStream.readChar();
      dataInputStream.readFully(array3);
      if (ResourceLoader.flags == null) {
        warmUp();
        ResourceLoader.flags = new boolean[20];
        ResourceLoader.codes = new byte[10];
        ResourceLoader.values = new short[10];
      }
      // top four bits of the second header word are flags, the low twelve bits the frame count
      for (int n2 = 32768, i = 0; i < 4; ++i) {
        ResourceLoader.flags[i + 16] = ((char2 & n2) != 0x0);
        n2 >>= 1;
      }
      final int n3 = 0;
      int numberSprites = char2 & 0xFFF;
      for (int n4 = 0; n4 < 16; ++n4) {
        ResourceLoader.flags[n4] = (((char1 >> n4 & 0x1) == 0x0) ? true : false);
      }
      // byte width of each of the ten per-frame values: 0 = absent, 1 = one byte, 2 = two bytes
      int n5 = 5;
      int n6 = 0;
      for (int n7 = 0; n7 < 3; ++n7) {
        for (int n8 = 0; n8 < ((n7 == 0) ? 2 : 4); ++n8) {
          ResourceLoader.codes[n6++] = (byte)(ResourceLoader.flags[n7] ? (ResourceLoader.flags[n5++] ? 2 : 1) : 0);
        }
      }
      warmUp();
      array2 = new TileSet[numberSprites];
      for (int i = 0; i < numberSprites; ++i) {
        array2[i] = new TileSet();
      }
      TileSet.attachImages(array2, baseId, array, dataInputStream2);
      for (int n10 = 0; n10 < numberSprites; ++n10) {
        int n11 = n3;
        for (int n12 = 0; n12 < ResourceLoader.values.length; ++n12) {
          int n13 = 0;
          final int codeShift = ResourceLoader.codes[n12] - 1;
          if (codeShift >= 0) {
            final int n14 = n11 + (n10 << codeShift);
            if (codeShift == 0) {
              n13 = array3[n14];
              if (n12 > 1 && n12 != 6 && n12 != 7) {
                n13 &= 0xFF;
              }
            }
            else {
              n13 = ((array3[n14] & 0xFF) << 8 | (array3[n14 + 1] & 0xFF));
            }
            n11 = n14 + (numberSprites - n10 << codeShift);
          }
          ResourceLoader.values[n12] = (short)n13;
        }
        array2[n10].setValues(ResourceLoader.values);
      }
    }
    catch (Exception ex) {
      array2 = null;
    }
    return array2;
  }
  
  public static Image createImage(final byte[] array, final int n, final int n2) {
    warmUp();
    final Image image = Image.createImage(array, n, n2);
    warmUp();
    return image;
  }
  
  public static Image loadImage(final int n, final byte[] array) {
    return ResourceLoader.resources.loadImage(n, array);
  }
  
  /** Swaps the bytes of the PNG palette chunk with the given ones. */
  public static void swapData(final byte[] array, final int n, final byte[] array2) {
    if (array2 != null) {
      final DataInputStream stream = createStream(array, n, array.length - n);
      try {
        if (seekChunk(stream) != -1) {
          int i = 0;
          for (int n2 = n + ResourceLoader.offset; i < array2.length; ++i) {
            final byte b = array[n2];
            array[n2++] = array2[i];
            array2[i] = b;
          }
          return;
        }
      }
      catch (Exception ex) {}
    }
  }
  /** Returns the length of the PLTE chunk and leaves offset at its data, or -1 when IDAT comes first. */
  private static int seekChunk(final DataInputStream dataInputStream) throws IOException {
    ResourceLoader.offset = 0;
    dataInputStream.skipBytes(8);
    ResourceLoader.offset += 8;
    int int1 = -1;
    while (true) {
      final int int2 = dataInputStream.readInt();
      final int int3 = dataInputStream.readInt();
      ResourceLoader.offset += 8;
      if (1347179589 == int3) {
        int1 = int2;
        return int1;
      }
      if (1229278788 == int3) {
        return int1;
      }
      dataInputStream.skipBytes(int2 + 4);
      ResourceLoader.offset += int2 + 4;
    }
  }
  public static void warmUp() {
  }
  
  public static byte[] loadBytes(final int n) {
    return ResourceLoader.resources.loadBytes(n);
  }
  
  public static DataInputStream openStream(final int n) {
    final DataInputStream c = ResourceLoader.resources.openStream(n);
    if (c.markSupported()) {
      c.mark(0);
    }
    return c;
  }
  
  public static byte getByte(final int n) {
    return ResourceLoader.resources.getByte(n);
  }
  
  public static int getInt(final int n) {
    return ResourceLoader.resources.getSize(n);
  }
  
  public static void flushCache() {
    ResourceLoader.resources.flush();
  }
  
  public static SpriteBank getPalette(final int n) {
    return SpriteBank.load(n);
  }
  
  public static DataInputStream createStream(final byte[] array, final int n, final int n2) {
    return new DataInputStream(new ByteArrayInputStream(array, n, n2));
  }
  
  public static Level openReader(final int n) {
    final DataInputStream stream = openStream(n);
    final int size = getInt(n);
    return new Level(stream, size);
  }
  
  static {
    resources = new ResourcePack();
  }
}
