package unnamed;

public class TextWrapper {
  private static final char[] defaultBreakChars;
  private int maxWidth;
  private String text;
  private Parser font;
  private int extraSpacing;
  private int lineHeight;
  private MenuRenderer fontMetrics;
  private short[] lineRanges;
  private char[] breakChars;
  private int defaultAlpha;
  
  public TextWrapper(final Parser font) {
    this.defaultAlpha = 255;
    this.font = font;
    this.reset();
  }
  
  public int wrap(final MenuRenderer renderer, final String text, final int n) {
    this.text = text;
    this.maxWidth = n;
    final int length = text.length();
    this.fontMetrics = renderer;
    this.lineHeight = this.fontMetrics.getHeight();
    short[] lineRanges = null;
    // first pass counts the lines, second pass stores start and length of each
    for (int i = 0; i < 2; ++i) {
      int n2 = 0;
      int n4;
      boolean b;
      int n5;
      for (int n3 = 0; n3 < length; n3 = n4 + (b ? n5 : 0)) {
        n4 = n3;
        b = false;
        n5 = 1;
        int n6 = 0;
        while (n6 <= n && n4 < length) {
          char char1 = text.charAt(n4);
          if (n3 == n4 && char1 == ' ') {
            ++n3;
            if (++n4 >= length) {
              break;
            }
            char1 = text.charAt(n4);
          }
          if (char1 == '\n' || char1 == '\r') {
            n5 = 1;
            if (char1 == '\r' && n4 + 1 < length && text.charAt(n4 + 1) == '\n') {
              n5 = 2;
            }
            b = true;
            break;
          }
          final int b2 = this.fontMetrics.charWidth(char1);
          // A line holds at least one character, even one wider than the line.
          if (n6 + b2 > n && n4 > n3) {
            break;
          }
          n6 += b2;
          ++n4;
        }
        // line too long: break after the last break character that fits
        if (!b && n4 < length) {
          int n7 = -1;
          for (int j = 0; j < this.breakChars.length; ++j) {
            final char c = this.breakChars[j];
            final int a = TextUtil.lastIndexOf(text, c, n3 + 1, n4);
            if (n7 < a && (c != '-' || a + 1 >= length || !Character.isDigit(text.charAt(a + 1)))) {
              n7 = a;
            }
          }
          if (n7 != -1 && n7 > n3 && n7 < n4) {
            n4 = n7;
            if (text.charAt(n7) == ' ') {
              b = true;
            }
            else {
              ++n4;
              b = false;
            }
          }
        }
        if (lineRanges != null) {
          lineRanges[n2] = (short)n3;
          lineRanges[n2 + 1] = (short)(n4 - n3);
        }
        n2 += 2;
      }
      if (lineRanges == null) {
        lineRanges = new short[n2];
      }
    }
    this.lineRanges = lineRanges;
    return this.getLineCount();
  }
  
  public int getLineCount() {
    return this.lineRanges.length >> 1;
  }
  
  public int getLineStart(final int n) {
    return this.lineRanges[n << 1];
  }
  
  public int getTotalHeight() {
    return this.lineHeight + this.extraSpacing;
  }
  
  public String getText() {
    return this.text;
  }
  
  public void reset() {
    this.text = null;
    this.extraSpacing = 0;
    this.lineHeight = 0;
    this.maxWidth = 0;
    this.fontMetrics = null;
    this.lineRanges = new short[0];
    this.breakChars = TextWrapper.defaultBreakChars;
  }
  
  static {
    defaultBreakChars = new char[] { ' ', '@', '-' };
  }
}
