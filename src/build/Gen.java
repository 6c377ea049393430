// Builds the game's placeholder resource packs (res/N, one per file number N of a resource id
// (N << 10) | index) from the readable description in src/data/*.txt. Run by the build:
//   java src/build/Gen.java src/data target/classes/res
// Every art item is a flat box with an outline (colour clear: nothing drawn) (and an optional label in the pixel font of
// font.txt), every sound a short tone or silence, every text a plain placeholder string.
//
// Description lines (# starts a comment; ids may be written in decimal or 0x hex):
//   glyph C r0..r6                  a 5x7 glyph: seven rows of five bits, in hex (font.txt)
//   font ID SCALE COLOUR            a tile set of the glyphs 32..126, SCALE pixels a dot
//   string ID text...               string ID of the string table 17408
//   sound ID HZ MS                  a tone (HZ 0: silence) of MS milliseconds, WAV
//   palette ID C0 .. C15            16 colours (RRGGBB) swapped into a PNG's PLTE by loadFresh
//   tiles ID                        a tile set alone; each following box is one tile
//   sprites TILEID BANKID           a tile set and the sprite bank drawn from it (named again,
//                                   in any file, it goes on: frames and cells are added to it)
//   frame N                         frame (group) N of the bank; boxes and regions follow
//   box X Y W H COLOUR [label]      a part: a W x H box with its top left at X,Y from the anchor
//   region ID X Y W H               a region (box) of the frame, from the anchor
//   cell N LOOPS F:MS[:DX:DY[:I[:P]]] ...  animation N: frames F shown MS ms each, at the offset
//                                   DX,DY from the start; LOOPS 0 stops at once, -1 repeats,
//                                   k plays k times; I 1 slides towards the next step, P is the
//                                   priority. A cell not written shows its own frame, still.
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.*;
import java.nio.file.*;
import java.util.*;

public class Gen {
  static final int[] PALETTE = {
    0x000000, 0x000000, 0xFFFFFF, 0x82451A, 0xFBEFD0, 0xD03030, 0x30A030, 0x3050D0,
    0xE8C020, 0xE07820, 0x808080, 0x30B0C0, 0xC040B0, 0x205A20, 0x202860, 0xC8C8C8};
  static final String[] NAMES = {
    "clear", "black", "white", "brown", "cream", "red", "green", "blue",
    "yellow", "orange", "grey", "cyan", "magenta", "darkgreen", "navy", "silver"};
  static Map<Integer, byte[]> glyphs = new HashMap<>();
  static Map<Integer, TreeMap<Integer, byte[]>> packs = new TreeMap<>();
  static TreeMap<Integer, String> strings = new TreeMap<>();

  static class Box { int x, y, w, h, colour; String label;
    String key() { return x + " " + y + " " + w + " " + h + " " + colour + " " + label; } }
  static class Frame { List<Box> boxes = new ArrayList<>(); List<int[]> regions = new ArrayList<>(); }
  static class Pair { int tileId, bankId = -1; List<Box> tiles = new ArrayList<>();
    TreeMap<Integer, Frame> frames = new TreeMap<>(); TreeMap<Integer, List<int[]>> cells = new TreeMap<>();
    Map<Integer, Integer> loops = new HashMap<>(); int fontScale; }

  public static void main(String[] args) throws Exception {
    File[] files = new File(args[0]).listFiles((d, n) -> n.endsWith(".txt"));
    Arrays.sort(files);
    List<Pair> sets = new ArrayList<>();
    for (File f : files) if (f.getName().equals("font.txt")) read(f, sets);
    for (File f : files) if (!f.getName().equals("font.txt")) read(f, sets);
    for (Pair s : sets) build(s);
    if (!strings.isEmpty()) {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      DataOutputStream o = new DataOutputStream(b);
      o.writeChar(strings.lastKey() + 1);
      for (int i = 0; i <= strings.lastKey(); i++) o.writeUTF(strings.getOrDefault(i, ""));
      put(17408, b.toByteArray());
    }
    File out = new File(args[1]);
    out.mkdirs();
    for (Map.Entry<Integer, TreeMap<Integer, byte[]>> p : packs.entrySet()) {
      TreeMap<Integer, byte[]> m = p.getValue();
      int count = m.lastKey() + 1;
      DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(out, "" + p.getKey())));
      o.writeChar(count);
      int at = 0;
      for (int i = 0; i <= count; i++) {
        o.writeInt(at);
        if (i < count && m.containsKey(i)) at += m.get(i).length;
      }
      for (byte[] d : m.values()) o.write(d);
      o.close();
    }
  }

  static int num(String s) { return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s); }

  static int colour(String s) {
    for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equals(s)) return i;
    return num(s);
  }

  static void put(int id, byte[] data) {
    packs.computeIfAbsent(id >> 10, k -> new TreeMap<>()).put(id & 1023, data);
  }

  static void read(File f, List<Pair> sets) throws Exception {
    Pair set = null;
    Frame frame = null;
    int n = 0;
    for (String line : Files.readAllLines(f.toPath())) {
      n++;
      String[] w = line.trim().split("\\s+");
      if (w[0].isEmpty() || w[0].startsWith("#")) continue;
      try {
        switch (w[0]) {
          case "glyph": {
            byte[] rows = new byte[7];
            for (int i = 0; i < 7; i++) rows[i] = (byte) Integer.parseInt(w[2 + i], 16);
            glyphs.put((int) w[1].charAt(0), rows);
            break;
          }
          case "font": set = new Pair(); set.tileId = num(w[1]); set.fontScale = num(w[2]);
            sets.add(set);
            for (int c = 32; c < 127; c++) {
              Box b = new Box(); b.w = 6 * set.fontScale; b.h = 8 * set.fontScale;
              b.colour = colour(w[3]); b.label = "\u0000" + (char) c;
              set.tiles.add(b);
            }
            break;
          case "string": strings.put(num(w[1]), line.trim().substring(w[0].length() + w[1].length() + 1).trim()); break;
          case "sound": put(num(w[1]), wav(num(w[2]), num(w[3]))); break;
          case "palette": {
            byte[] p = new byte[48];
            for (int i = 0; i < 16; i++) {
              int c = Integer.parseInt(w[2 + i], 16);
              p[i * 3] = (byte) (c >> 16); p[i * 3 + 1] = (byte) (c >> 8); p[i * 3 + 2] = (byte) c;
            }
            put(num(w[1]), p);
            break;
          }
          case "tiles":
          case "sprites":
            // A pair named again (in any file) goes on where it stopped.
            set = null;
            for (Pair p : sets) if (p.tileId == num(w[1])) set = p;
            if (set == null) { set = new Pair(); set.tileId = num(w[1]); sets.add(set); }
            if (w[0].equals("sprites")) set.bankId = num(w[2]);
            frame = null;
            break;
          case "frame":
            if (set.frames.containsKey(num(w[1]))) throw new IllegalArgumentException("frame written twice");
            frame = new Frame(); set.frames.put(num(w[1]), frame); break;
          case "box": {
            Box b = new Box(); b.x = num(w[1]); b.y = num(w[2]); b.w = num(w[3]); b.h = num(w[4]);
            b.colour = colour(w[5]);
            StringBuilder l = new StringBuilder();
            for (int i = 6; i < w.length; i++) l.append(i > 6 ? " " : "").append(w[i]);
            b.label = l.toString();
            if (frame != null) frame.boxes.add(b); else set.tiles.add(b);
            break;
          }
          case "region": frame.regions.add(new int[]{num(w[2]), num(w[3]), num(w[4]), num(w[5]), num(w[1])}); break;
          case "cell": {
            List<int[]> steps = new ArrayList<>();
            for (int i = 3; i < w.length; i++) {
              String[] p = w[i].split(":");
              int[] s = new int[6];
              for (int j = 0; j < p.length; j++) s[j] = num(p[j]);
              steps.add(s);
            }
            if (set.cells.containsKey(num(w[1]))) throw new IllegalArgumentException("cell written twice");
            set.cells.put(num(w[1]), steps);
            set.loops.put(num(w[1]), num(w[2]));
            break;
          }
          default: throw new IllegalArgumentException("unknown word " + w[0]);
        }
      } catch (RuntimeException e) {
        throw new IllegalArgumentException(f.getName() + ":" + n + ": " + line, e);
      }
    }
  }

  static void build(Pair s) throws IOException {
    // Tiles: a bank's tiles are the distinct boxes of its frames, each with its own origin.
    List<Box> tiles = s.tiles;
    Map<String, Integer> index = new HashMap<>();
    List<int[]> groups = new ArrayList<>();
    int frames = s.frames.isEmpty() ? 0 : s.frames.lastKey() + 1;
    for (int f = 0; f < frames; f++) {
      Frame fr = s.frames.get(f);
      List<Integer> parts = new ArrayList<>();
      if (fr != null) for (Box b : fr.boxes) {
        Integer t = index.get(b.key());
        if (t == null) { t = tiles.size(); tiles.add(b); index.put(b.key(), t); }
        parts.add(t);
      }
      int[] g = new int[parts.size()];
      for (int i = 0; i < g.length; i++) g[i] = parts.get(i);
      groups.add(g);
    }
    // The atlas: distinct pictures packed on shelves no wider than 2048.
    Map<String, int[]> placed = new HashMap<>();
    int[][] src = new int[tiles.size()][];
    int shelfX = 0, shelfY = 0, shelfH = 0, width = 1;
    for (int i = 0; i < tiles.size(); i++) {
      Box b = tiles.get(i);
      String look = b.w + " " + b.h + " " + b.colour + " " + b.label;
      int[] at = placed.get(look);
      if (at == null) {
        if (shelfX + b.w > 2048) { shelfX = 0; shelfY += shelfH; shelfH = 0; }
        at = new int[]{shelfX, shelfY};
        placed.put(look, at);
        shelfX += b.w; shelfH = Math.max(shelfH, b.h); width = Math.max(width, shelfX);
      }
      src[i] = at;
    }
    int height = Math.max(1, shelfY + shelfH);
    byte[] pix = new byte[width * height];
    Set<String> drawn = new HashSet<>();
    for (int i = 0; i < tiles.size(); i++) {
      Box b = tiles.get(i);
      if (drawn.add(src[i][0] + " " + src[i][1])) paint(pix, width, src[i][0], src[i][1], b, s.fontScale);
    }
    int imageId = (s.tileId & ~1023) | ((s.tileId & 1023) + 32);
    put(imageId, png(pix, width, height));
    // The tile set: ten values a tile, of which origin x, origin y, source x, y, width, height.
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream o = new DataOutputStream(b);
    o.writeChar(imageId);
    o.writeByte(0);
    o.writeShort(4 + tiles.size() * 12);
    o.writeChar(0x0004);
    o.writeChar(tiles.size());
    for (int v = 0; v < 6; v++)
      for (int i = 0; i < tiles.size(); i++) {
        Box t = tiles.get(i);
        int[] val = {s.fontScale > 0 ? 0 : t.x, s.fontScale > 0 ? 0 : t.y, src[i][0], src[i][1], t.w, t.h};
        o.writeShort(val[v]);
      }
    put(s.tileId, b.toByteArray());
    if (s.bankId >= 0) put(s.bankId, bank(s, groups, frames));
  }

  static byte[] bank(Pair s, List<int[]> groups, int frames) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream o = new DataOutputStream(b);
    int cells = Math.max(frames, s.cells.isEmpty() ? 0 : s.cells.lastKey() + 1);
    List<List<int[]>> all = new ArrayList<>();
    List<Integer> durations = new ArrayList<>();
    for (int c = 0; c < cells; c++) {
      List<int[]> steps = s.cells.get(c);
      if (steps == null) steps = Collections.singletonList(new int[]{c < frames ? c : 0, 1000, 0, 0, 0, 0});
      all.add(steps);
      for (int[] st : steps) if (!durations.contains(st[1])) durations.add(st[1]);
    }
    if (durations.size() > 63) throw new IllegalArgumentException("bank " + s.bankId + ": over 63 durations");
    o.writeByte(0);
    o.writeChar(cells);
    for (List<int[]> steps : all) unsigned(o, steps.size());
    for (int c = 0; c < cells; c++) signed(o, s.loops.getOrDefault(c, 0));
    List<int[]> flat = new ArrayList<>();
    for (List<int[]> steps : all) flat.addAll(steps);
    for (int[] st : flat) unsigned(o, (st[4] << 8) | (st[5] << 6) | durations.indexOf(st[1]));
    for (int[] st : flat) unsigned(o, st[0]);
    for (int[] st : flat) signed(o, st[2]);
    for (int[] st : flat) signed(o, st[3]);
    o.writeChar(frames);
    for (int[] g : groups) unsigned(o, g.length);
    int parts = 0;
    for (int[] g : groups) parts += g.length;
    for (int i = 0; i < parts; i += 4) unsigned(o, 0);
    for (int[] g : groups) for (int t : g) unsigned(o, t);
    for (int i = 0; i < parts * 2; i++) signed(o, 0);
    List<int[]> regions = new ArrayList<>();
    for (int f = 0; f < frames; f++) {
      Frame fr = s.frames.get(f);
      List<int[]> r = fr == null ? Collections.emptyList() : fr.regions;
      unsigned(o, r.size());
      regions.addAll(r);
    }
    for (int[] r : regions) signed(o, r[0]);
    for (int[] r : regions) signed(o, r[1]);
    for (int[] r : regions) unsigned(o, r[2]);
    for (int[] r : regions) unsigned(o, r[3]);
    for (int[] r : regions) unsigned(o, r[4]);
    o.writeChar(durations.size());
    for (int d : durations) unsigned(o, d);
    return b.toByteArray();
  }

  static void unsigned(DataOutputStream o, int v) throws IOException {
    if (v < 0 || v > 65535) throw new IllegalArgumentException("out of range: " + v);
    if (v < 255) o.writeByte(v); else { o.writeByte(255); o.writeChar(v); }
  }

  static void signed(DataOutputStream o, int v) throws IOException {
    if (v > -128 && v < 128) o.writeByte(v); else { o.writeByte(-128); o.writeShort(v); }
  }

  /** A box filled and outlined, with its label in the pixel font running down the screen. */
  static void paint(byte[] pix, int width, int x0, int y0, Box b, int fontScale) {
    if (fontScale > 0) {
      byte[] rows = glyphs.get((int) Character.toUpperCase(b.label.charAt(1)));
      if (rows != null) dots(pix, width, x0, y0, rows, fontScale, b.colour, false);
      return;
    }
    if (b.colour == 0) return;
    int edge = b.colour == 1 ? 2 : 1;
    for (int y = 0; y < b.h; y++)
      for (int x = 0; x < b.w; x++) {
        boolean rim = x < 2 || y < 2 || x >= b.w - 2 || y >= b.h - 2;
        pix[(y0 + y) * width + x0 + x] = (byte) (rim ? edge : b.colour);
      }
    String l = b.label.toUpperCase();
    int scale = 2;
    while (scale > 1 && (l.length() * 6 * scale > b.h - 4 || 8 * scale > b.w - 4)) scale--;
    if (l.isEmpty() || l.length() * 6 * scale > b.h - 4 || 8 * scale > b.w - 4) return;
    // Text runs down the screen: the glyphs are turned a quarter clockwise, lines go leftwards.
    int gx = x0 + (b.w + 7 * scale) / 2, gy = y0 + (b.h - l.length() * 6 * scale) / 2;
    for (int i = 0; i < l.length(); i++) {
      byte[] rows = glyphs.get((int) l.charAt(i));
      if (rows != null) dots(pix, width, gx, gy + i * 6 * scale, rows, scale, b.colour == 1 ? 2 : 1, true);
    }
  }

  static void dots(byte[] pix, int width, int x0, int y0, byte[] rows, int s, int colour, boolean turned) {
    for (int r = 0; r < 7; r++)
      for (int c = 0; c < 5; c++)
        if ((rows[r] >> (4 - c) & 1) != 0)
          for (int dy = 0; dy < s; dy++)
            for (int dx = 0; dx < s; dx++) {
              int x = turned ? x0 - (r + 1) * s + dx : x0 + c * s + dx;
              int y = turned ? y0 + c * s + dy : y0 + r * s + dy;
              pix[y * width + x] = (byte) colour;
            }
  }

  static byte[] png(byte[] pix, int w, int h) throws IOException {
    byte[] r = new byte[16], g = new byte[16], bl = new byte[16], a = new byte[16];
    for (int i = 0; i < 16; i++) {
      r[i] = (byte) (PALETTE[i] >> 16); g[i] = (byte) (PALETTE[i] >> 8); bl[i] = (byte) PALETTE[i];
      a[i] = (byte) (i == 0 ? 0 : 255);
    }
    IndexColorModel cm = new IndexColorModel(8, 16, r, g, bl, a);
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, cm);
    img.getRaster().setDataElements(0, 0, w, h, pix);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    javax.imageio.ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  /** 8 kHz, 8-bit mono PCM: a square wave of hz, or silence. */
  static byte[] wav(int hz, int ms) throws IOException {
    int n = 8 * ms;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream o = new DataOutputStream(b);
    o.writeBytes("RIFF"); o.writeInt(Integer.reverseBytes(36 + n)); o.writeBytes("WAVEfmt ");
    o.writeInt(Integer.reverseBytes(16)); o.writeShort(Short.reverseBytes((short) 1));
    o.writeShort(Short.reverseBytes((short) 1)); o.writeInt(Integer.reverseBytes(8000));
    o.writeInt(Integer.reverseBytes(8000)); o.writeShort(Short.reverseBytes((short) 1));
    o.writeShort(Short.reverseBytes((short) 8)); o.writeBytes("data"); o.writeInt(Integer.reverseBytes(n));
    for (int i = 0; i < n; i++) o.writeByte(hz == 0 ? 128 : (i * hz * 2 / 8000) % 2 == 0 ? 160 : 96);
    return b.toByteArray();
  }
}
