package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The bitmap font: glyph frames for the characters 32..126, drawn with a transform (mode). In the
 * text's own frame a string runs along x from its anchor and a line is getHeight() tall; with mode
 * 5 that frame is turned a quarter clockwise, so text runs down the screen and lines step left.
 * Anchors are read in the text's own frame.
 */
public class MenuRenderer {
  private TileSet[] frames;
  private int mode;
  private int first;

  public void setFrames(TileSet[] frames) {
    this.frames = frames;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /** Selects the glyph set that starts at frame index * 95 of the frames set. */
  public void showFrame(int index) {
    // 95 glyphs a set (32..126), so set 1 starts at frame 95.
    first = index * 95;
  }

  private TileSet glyph(char c) {
    // For example 'A' (65) in set 1 is frame 95 + 33 = 128.
    int i = first + c - 32;
    // Characters below 32 or past the end of the frames have no glyph, so they draw nothing and
    // are 0 wide.
    return frames == null || c < 32 || i >= frames.length ? null : frames[i];
  }

  public int charWidth(char c) {
    TileSet t = glyph(c);
    return t == null ? 0 : t.width;
  }

  public int substringWidth(String s, int offset, int length) {
    int w = 0;
    for (int i = offset; i < offset + length; i++) {
      w += charWidth(s.charAt(i));
    }
    return w;
  }

  public int stringWidth(String s) {
    return substringWidth(s, 0, s.length());
  }

  public int getHeight() {
    TileSet t = glyph(' ');
    // The line height is the height of the space glyph.
    return t == null ? 0 : t.height;
  }

  public int getBaselinePosition() {
    // For example a 32-pixel line has its baseline at 28.
    return getHeight() * 7 / 8;
  }

  public void drawString(Graphics g, String s, int x, int y, int anchor) {
    drawSubstring(g, s, 0, s.length(), x, y, anchor);
  }

  public void drawString(Graphics g, String s, int offset, int length, int x, int y, int anchor) {
    drawSubstring(g, s, offset, length, x, y, anchor);
  }

  public void drawSubstring(Graphics g, String s, int offset, int length, int x, int y, int anchor) {
    int ax = 0;
    int ay = 0;
    // RIGHT is tested before HCENTER, and BOTTOM before BASELINE before VCENTER; LEFT and TOP
    // leave 0.
    if ((anchor & Graphics.RIGHT) != 0) {
      ax = -substringWidth(s, offset, length);
    } else if ((anchor & Graphics.HCENTER) != 0) {
      ax = -substringWidth(s, offset, length) / 2;
    }
    if ((anchor & Graphics.BOTTOM) != 0) {
      ay = -getHeight();
    } else if ((anchor & Graphics.BASELINE) != 0) {
      ay = -getBaselinePosition();
    } else if ((anchor & Graphics.VCENTER) != 0) {
      ay = -getHeight() / 2;
    }
    for (int i = offset; i < offset + length; i++) {
      TileSet t = glyph(s.charAt(i));
      if (t != null) {
        // The offset is turned with the glyph, so with mode 5 each glyph lands below the one
        // before.
        t.draw(g, x + SpriteBank.transformX(ax, ay, 0, 0, mode), y + SpriteBank.transformY(ax, ay, 0, 0, mode), mode);
        // A character with no glyph takes no space.
        ax += t.width;
      }
    }
  }
}
