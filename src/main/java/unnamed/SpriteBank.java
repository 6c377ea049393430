package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** A sprite database loaded from a resource. */
public class SpriteBank {
  /**
   * Set by load to the resource id the bank was read from.
   */
  int loadedId;

  /** Image data for each sprite. */
  TileSet[] sprites;

  /** Cell definitions. Each entry holds the start index in the <code>cellData</code> array
   * (bits 31-16), an extra value (bits 15-10) and the number of entries (bits 9-0).
   */
  int[] cellRanges;
  int[] cellLengths;
  byte[] cellFlags;

  /** Drawing data for all cells. Each entry is a bit-packed integer:
   * <code>
   * ------------------------------------- bit
   * | 31 ... 22 | 21 ... 12 | 11  ...  2 |
   *   < frame >   < x offs. > < y offs. >
   * </code>
   * <p>
   * The <code>cellFlags</code> array runs parallel to this array and provides one byte of
   * additional information per entry.
   */
  int[] cellData;

  /** Start index in <code>entryBits</code> and <code>entryFlags</code> for each group. */
  char[] groupStart;

  /** Group definitions. Each entry holds the start index in <code>groupEntries</code>
   * (bits 31-16), the number of entries in <code>entryBits</code> (bits 15-8) and the number of
   * entries in <code>groupEntries</code> (bits 7-0).
   */
  int groupRanges[];

  /** Each entry holds the sprite index (bits 31-22), x offset (bits 21-12), y offset
   * (bits 11-2) and transform (bits 1-0).
   */
  int[] groupEntries;

  /** Each entry is composed of:
   * <code>
   *
   * --------------------------------- bit
   * | 31 ... 21 | 20 ... 10 | 9 ... 0 |
   *    < x0 >      < y0 >      < x1 >
   * </code>
   */
  int[] entryBits;

  /** Each entry holds y1 in bits 6 and up and the layer in bits 4-0. */
  char[] entryFlags;

  char[] extraData;

  /**
   * Lazily sized to the cell count on first use; slots fill on demand and are never cleared.
   */
  private SpriteFrame[] cellCache;
  /**
   * Lazily sized to the group count, which getCell indexes, not the cell count.
   */
  private SpriteFrame[] mirroredCellCache;

  SpriteBank() {
  }

  /**
   * Returns the cached frame built from the bounds of a cell, created with the negated index.
   */
  SpriteFrame getMirroredCell(int index) {
    if (mirroredCellCache == null)
      mirroredCellCache = new SpriteFrame[getCellCount()];

    SpriteFrame cell = mirroredCellCache[index];
    if (cell == null) {
      computeCellBounds(index, 0, scratch);
      cell = new SpriteFrame(this, -index, scratch);
      mirroredCellCache[index] = cell;
    }

    return cell;
  }

  /**
   * Returns the cached frame built from the bounds of a group.
   */
  public SpriteFrame getCell(int index) {
    if (cellCache == null)
      cellCache = new SpriteFrame[getGroupCount()];

    SpriteFrame cell = cellCache[index];
    if (cell == null) {
      computeGroupBounds(index, 0, scratch);
      cell = new SpriteFrame(this, index, scratch);
      cellCache[index] = cell;
    }
    return cell;
  }

  public void computeCellBounds(int cell, int trans, int[] r) {
    int numPoints = getEntryCount(cell);
    int minX = Integer.MAX_VALUE,
        minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE,
        maxY = Integer.MIN_VALUE;

    // The upper 16 bits of a cell range are the offset into cellData written by readOffsets.
    int start = cellRanges[cell] >>> 16;
    for (int i = 0; i < numPoints; i++) {
      int e = cellData[start + i];

      // An unsigned shift, as readHighBits stored the id: ids 0 to 1023.
      int spriteId = e >>> 22;
      // Shifting left then arithmetic right sign-extends bits 21-12, giving offsets from -512 to
      // 511.
      int ox = e << 10 >> 22;
      int oy = e << 20 >> 22;

      // The top field of a cell entry is used as a group index here, through the group cache.
      SpriteFrame g = getCell(spriteId);
      int fx = g.getOriginX(trans);
      int fy = g.getOriginY(trans);

      int x;
      int y;
      // With no transform the offset is added as is; otherwise it is mapped by transformX and
      // transformY with zero size.
      if (trans != 0) {
        x = fx + transformX(ox, oy, 0, 0, trans);
        y = fy + transformY(ox, oy, 0, 0, trans);
      } else {
        x = fx + ox;
        y = fy + oy;
      }

      minX = Math.min(minX, x);
      minY = Math.min(minY, y);

      maxX = Math.max(maxX, x + g.getWidth(trans));
      maxY = Math.max(maxY, y + g.getHeight(trans));
    }
    r[0] = minX;
    r[1] = minY;
    // An empty cell leaves the minimum and maximum at their start values, so width 0 is reported
    // and x stays Integer.MAX_VALUE.
    r[2] = minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
    r[3] = minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
  }

  /**
   * Calculates the bounding rectangle of a group and stores x, y, width and height in
   * <code>r</code>.
   */
  public void computeGroupBounds(int group, int trans, int[] r) {
    int range = groupRanges[group];
    int off = range >>> 16;
    // Only the low 8 bits of the range count groupEntries; bits 15-8 hold the entryBits count and
    // are skipped here.
    int end = off + (range & 0xff);

    int minX = Integer.MAX_VALUE,
        minY = Integer.MAX_VALUE,
        maxX = Integer.MIN_VALUE,
        maxY = Integer.MIN_VALUE;
    while (off < end) {
      int ep4 = groupEntries[off++];
      // The entry's 2-bit transform is combined with the caller's by XOR, so mirroring twice
      // cancels out; bit 0x04 can only come from the caller.
      int t = (ep4 & 0x03) ^ trans;
      TileSet i = sprites[ep4 >>> 22];
      int x = i.originX + (ep4 << 10 >> 22);
      int y = i.originY + (ep4 << 20 >> 22);
      int tx = transformX(x, y, i.width, i.height, t);
      int ty = transformY(x, y, i.width, i.height, t);
      // When axes are swapped (bit 0x04) the sprite's width and height trade places in the box.
      int xw = tx + ((t & 0x04) == 0 ? i.width : i.height);
      int yh = ty + ((t & 0x04) == 0 ? i.height : i.width);
      minX = Math.min(minX, tx);
      minY = Math.min(minY, ty);
      maxX = Math.max(maxX, xw);
      maxY = Math.max(maxY, yh);
    }

    r[0] = minX;
    r[1] = minY;
    // An empty group yields width and height 0 while x and y stay Integer.MAX_VALUE.
    r[2] = minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
    r[3] = minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
  }

  public int collectEntries(int group, int trans, int[] dest) {
    // A layer of -1 matches every entry.
    return fillEntries(group, trans, dest, -1);
  }

  /**
   * Writes 5 ints per matching entry (x, y, w, h, layer) and returns how many were written;
   * entries of other layers are skipped without using space.
   */
  public int fillEntries(int group, int trans, int[] dest, int layer) {
    int i = groupStart[group];
    // Bits 15-8 of the group range hold the number of entryBits entries for the group.
    int groupEnd = i + (groupRanges[group] >> 8 & 0xff);

    int total = 0;
    // The dp + 4 guard stops once fewer than 5 slots remain, so a short dest silently truncates
    // the list.
    for (int dp = 0; i < groupEnd && dp + 4 < dest.length; i++) {
      int v = entryBits[i];
      // Bits 31-21 signed, bits 20-10 signed, bits 9-0 unsigned, the layout load builds.
      int x0 = v >> 21;
      int y0 = v << 11 >> 21;
      int x1 = v & 0x3ff;

      v = entryFlags[i];
      int y1 = v >> 6;

      int extra = v & 0x1f;
      if (layer < 0 || extra == layer) {
        total++;

        // With swapped axes the position comes from the transform helpers and width and height
        // trade places.
        if ((trans & 0x04) != 0) {
          dest[dp++] = (short) transformX(x0, y0, x1, y1, trans);
          dest[dp++] = (short) transformY(x0, y0, x1, y1, trans);
          int t = x1;
          x1 = y1;
          y1 = t;
        } else {
          // Mirroring flips around the origin, so the box start moves to -(x0 + x1); x0 = 5, x1 =
          // 10 gives -15.
          if ((trans & 0x02) != 0)
            x0 = -(x0 + x1);
          if ((trans & 0x01) != 0)
            y0 = -(y0 + y1);
          // Values are cut to short range before being stored.
          dest[dp++] = (short) x0;
          dest[dp++] = (short) y0;
        }
        dest[dp++] = (short) x1;
        dest[dp++] = (short) y1;
        dest[dp++] = (short) extra;
      }
    }
    return total;
  }

  /**
   * Get the number of drawing entries of a cell.
   */
  public int getEntryCount(int cell) {
    // Only bits 9-0 count entries, so a cell holds at most 1023; bits 15-10 hold the extra value.
    return cellRanges[cell] & 0x3ff;
  }

  public int getCellCount() {
    return cellRanges.length;
  }

  public int getGroupCount() {
    return groupRanges.length;
  }

  public void paint(Graphics g, int group, int x, int y, int trans) {
    int range = groupRanges[group];
    int off = range >>> 16;
    int end = off + (range & 0xff);
    while (off < end) {
      int ep4 = groupEntries[off++];
      int ox = ep4 << 10 >> 22;
      int oy = ep4 << 20 >> 22;
      // The ids and origins here assume the sprites set through setSprites match the loaded data.
      TileSet i = sprites[ep4 >>> 22];
      // The entry offset is applied to the shared TileSet only for this draw and undone right
      // after, so other users see the original origin.
      i.originX += ox;
      i.originY += oy;
      i.draw(g, x, y, (ep4 & 0x03) ^ trans);
      i.originX -= ox;
      i.originY -= oy;
    }
  }

  public void setSprites(TileSet[] spriteImages) {
    this.sprites = spriteImages;
  }

  /**
   * Any read error is swallowed and the partly filled bank is still returned, so later arrays may
   * be null.
   */
  static SpriteBank load(int groupId) {
    SpriteBank db = new SpriteBank();
    try {
      // Load the Sprite DB resource file, and read content:

      // Cell resources:
      reader = ResourceLoader.openStream(groupId);
      db.loadedId = groupId;

      // Skip the header byte:
      reader.read();

      // Read cells:
      char temp;
      int i;
      int count = reader.readChar();
      db.cellRanges = new int[count];
      db.cellLengths = new int[count];
      int entries = readOffsets(db.cellRanges);
      for (i = 0; i < count; i++)
        db.cellRanges[i] |= (0x3f & readSigned()) << 10;

      db.cellFlags = new byte[entries];
      db.cellData = new int[entries];
      for (i = 0; i < entries; i++) {
        temp = (char)readUnsigned();
        db.cellFlags[i] = (byte)temp;
        // The low byte becomes the flag; the high byte is kept as the lowest bits of the entry
        // before readHighBits ORs in the rest.
        db.cellData[i] = temp >> 8;
      }
      readHighBits(db.cellData);

      // Read groups:
      count = reader.readChar();
      db.groupStart = new char[count];
      db.groupRanges = new int[count];
      int groupEntries = readOffsets(db.groupRanges);

      // Transforms are packed four per value, two bits each:
      db.groupEntries = new int[groupEntries];
      int buf = 0;
      // Four 2-bit transforms come from each read value, high pair first: 0b11010010 gives 3, 1,
      // 0, 2.
      for (i = 0, temp = 0; i < groupEntries; i++) {
        if (buf == 0) {
          buf = 8;
          temp = (char)readUnsigned();
        }
        db.groupEntries[i] = 0x03 & (temp >> (buf -= 2));
      }
      readHighBits(db.groupEntries);

      int numEntries = 0;
      int totalEntries;
      for (i = 0; i < count; i++) {
        totalEntries = readUnsigned();
        // The count must fit in 8 bits, or it spills into the offset in bits 31-16.
        db.groupRanges[i] |= totalEntries << 8;
        // groupStart holds the running total, so each group's entries follow the previous group's.
        db.groupStart[i] = (char)numEntries;
        numEntries += totalEntries;
      }

      // Group entries, each component stored as a separate run:
      db.entryBits = new int[numEntries];
      db.entryFlags = new char[numEntries];
      for (i = 0; i < numEntries;)
        db.entryBits[i++] = readSigned() << 21;
      for (i = 0; i < numEntries;)
        db.entryBits[i++] |= readSigned() << 21 >>> 11;
      for (i = 0; i < numEntries;)
        db.entryBits[i++] |= readUnsigned();
      for (i = 0; i < numEntries;)
        db.entryFlags[i++] = (char)(readUnsigned() << 6);
      for (i = 0; i < numEntries;)
        db.entryFlags[i++] |= (char)readUnsigned();

      // Extra data:
      count = reader.readChar();
      db.extraData = new char[count];
      for (i = 0; i < count; i++)
        db.extraData[i] = (char)readUnsigned();
    } catch (Exception e) {
    }
    // The static stream is closed and dropped on both success and failure.
    try {
      reader.close();
    } catch (Exception e) {
    }
    reader = null;
    return db;
  }

  private static DataInputStream reader;

  private static int readUnsigned() throws IOException {
    int value = reader.read();
    // Values 0-254 take one byte; 0xff is an escape for a following 16-bit unsigned value.
    return ((value == 0xff) ? reader.readChar() : value);
  }

  private static int readSigned() throws IOException {
    int value = reader.readByte();
    // -128 is an escape for a following 16-bit signed value; other bytes are taken as is.
    return ((value == -128) ? reader.readShort() : value);
  }

  /**
   * Reads one count per element, stores the running offset in the upper 16 bits and the count
   * in the lower bits, and returns the total.
   */
  private static int readOffsets(int[] out) throws IOException {
    int temp = 0;
    for (int i = 0; i < out.length;) {
      int k = readUnsigned();
      out[i++] = (temp << 16) | k;
      temp += k;
    }
    return temp;
  }


  /**
   * Reads three runs of values and packs them into bits 31-22, 21-12 and 11-2.
   */
  private static void readHighBits(int[] arr) throws IOException {
    int len = arr.length;
    int i;
    // The first run is unsigned in bits 31-22; the next two are signed and masked to 10 bits by
    // the shifts.
    for (i = 0; i < len;)
      arr[i++] |= readUnsigned() << 22;
    for (i = 0; i < len;)
      arr[i++] |= readSigned() << 22 >>> 10;
    for (i = 0; i < len;)
      arr[i++] |= readSigned() << 22 >>> 20;
  }

  /**
   * Bit 0x04 swaps axes, bit 0x02 mirrors x and bit 0x01 mirrors y; with swapped axes the y mirror
   * drives x.
   */
  public static int transformX(int x, int y, int width, int height, int flags) {
    // Axes swapped?
    return
      (flags & 0x04) != 0
          ? (flags & 0x01) != 0
          ? -(y + height)
          : y
          : (
          (flags & 0x02) != 0
              ? -(x + width)
              : x
      );
  }

  /**
   * With swapped axes the x mirror drives the result, matching transformX.
   */
  public static int transformY(int x, int y, int width, int height, int flags) {
    // Axes swapped?
    return
      (flags & 0x04) != 0
          ? (flags & 0x02) != 0
          ? -(x + width)
          : x
          : (
          (flags & 0x01) == 0
              ? y
              : -(y + height)
      );
  }

  /**
   * One shared buffer for both caches' bound calculations, so this is not reentrant across
   * threads.
   */
  private static int[] scratch = new int[4];
}
