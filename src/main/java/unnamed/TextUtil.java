package unnamed;

/**
 * String helpers CLDC lacks.
 */
public class TextUtil {
  /** The last index of c in text[from, to), or -1. */
  public static int lastIndexOf(String text, char c, int from, int to) {
    // Scans back from to - 1, so the match nearest to is found; from >= to gives -1.
    for (int i = to - 1; i >= from; i--) {
      if (text.charAt(i) == c) {
        return i;
      }
    }
    return -1;
  }
}
