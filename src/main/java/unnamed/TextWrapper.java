/*
 * Splits text into lines no wider than a given width, using a MenuRenderer's character widths,
 * breaking at newlines and otherwise after the last break character that fits. wrap stores each
 * line as a pair of start index and length; getLineCount and getLineStart read those pairs. reset
 * clears them, so the count is 0 before any wrap.
 */
package unnamed;

public class TextWrapper {
  private static final char[] defaultBreakChars;
  private int maxWidth;
  private String text;
  private Parser font;
  private int extraSpacing;
  private int lineHeight;
  private MenuRenderer fontMetrics;
  /**
   * Pairs of start index and length for each line; both are stored as shorts, so positions must
   * stay below 32768.
   */
  private short[] lineRanges;
  private char[] breakChars;
  private int defaultAlpha;
  
  public TextWrapper(final Parser font) {
    this.defaultAlpha = 255;
    this.font = font;
    this.reset();
  }
  
  public int wrap(final MenuRenderer renderer, final String text, final int width) {
    this.text = text;
    this.maxWidth = width;
    final int length = text.length();
    this.fontMetrics = renderer;
    this.lineHeight = this.fontMetrics.getHeight();
    short[] lineRanges = null;
    // first pass counts the lines, second pass stores start and length of each
    for (int i = 0; i < 2; ++i) {
      int size = 0;
      int end;
      boolean skipBreak;
      int breakLength;
      for (int start = 0; start < length; start = end + (skipBreak ? breakLength : 0)) {
        end = start;
        skipBreak = false;
        breakLength = 1;
        int lineWidth = 0;
        while (lineWidth <= width && end < length) {
          char ch = text.charAt(end);
          // Spaces at the start of a line are dropped by moving start past them.
          if (start == end && ch == ' ') {
            ++start;
            if (++end >= length) {
              break;
            }
            ch = text.charAt(end);
          }
          // A newline, a carriage return or a CR LF pair ends the line; those characters are
          // skipped and not counted in the line.
          if (ch == '\n' || ch == '\r') {
            breakLength = 1;
            if (ch == '\r' && end + 1 < length && text.charAt(end + 1) == '\n') {
              breakLength = 2;
            }
            skipBreak = true;
            break;
          }
          final int charWidth = this.fontMetrics.charWidth(ch);
          // A line holds at least one character, even one wider than the line.
          if (lineWidth + charWidth > width && end > start) {
            break;
          }
          lineWidth += charWidth;
          ++end;
        }
        // line too long: break after the last break character that fits
        if (!skipBreak && end < length) {
          int breakAt = -1;
          for (int j = 0; j < this.breakChars.length; ++j) {
            final char c = this.breakChars[j];
            final int at = TextUtil.lastIndexOf(text, c, start + 1, end);
            // A hyphen followed by a digit is not taken as a break point.
            if (breakAt < at && (c != '-' || at + 1 >= length || !Character.isDigit(text.charAt(at + 1)))) {
              breakAt = at;
            }
          }
          // A space break ends the line before the space and skips the space; any other break
          // character stays on the line. For example, "ab cd" with one unit per character and
          // width 3 measures "ab " and stops at 'c', so the line is "ab" and the next line starts
          // at 'c'.
          if (breakAt != -1 && breakAt > start && breakAt < end) {
            end = breakAt;
            if (text.charAt(breakAt) == ' ') {
              skipBreak = true;
            }
            else {
              ++end;
              skipBreak = false;
            }
          }
        }
        if (lineRanges != null) {
          lineRanges[size] = (short)start;
          lineRanges[size + 1] = (short)(end - start);
        }
        size += 2;
      }
      // The first pass only counts, so the array is sized here, and the second pass repeats the
      // same steps to fill it; empty text gives zero lines.
      if (lineRanges == null) {
        lineRanges = new short[size];
      }
    }
    this.lineRanges = lineRanges;
    return this.getLineCount();
  }
  
  public int getLineCount() {
    return this.lineRanges.length >> 1;
  }
  
  public int getLineStart(final int line) {
    return this.lineRanges[line << 1];
  }
  
  /**
   * Height of one line plus the extra spacing, not of all lines together.
   */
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
