package unnamed;

import java.util.Vector;

/**
 * The registry of Touchable regions. A group selects the regions of that group; group 0 selects
 * every region.
 */
public class RegionStore {
  /**
   * Vector's own methods are synchronized, but the loops also lock it so that size and elementAt
   * stay consistent across a whole scan.
   */
  private static final Vector regions = new Vector();

  /** Adds a region unless one of the same group and box is there already. */
  public static void register(Touchable t) {
    synchronized (regions) {
      for (int i = 0; i < regions.size(); i++) {
        Touchable r = (Touchable) regions.elementAt(i);
        // Duplicates are judged by group and box rather than identity, so a second equal region is
        // dropped and the first one stays.
        if (r.group == t.group && r.x == t.x && r.y == t.y && r.width == t.width && r.height == t.height) {
          return;
        }
      }
      regions.addElement(t);
    }
  }

  public static void add(Touchable t) {
    register(t);
  }

  public static void remove(Touchable t) {
    regions.removeElement(t);
  }

  public static int count(byte group) {
    synchronized (regions) {
      int n = 0;
      for (int i = 0; i < regions.size(); i++) {
        // Group 0 counts every region.
        if (group == 0 || ((Touchable) regions.elementAt(i)).group == group) {
          n++;
        }
      }
      return n;
    }
  }

  /** Copies the regions of the group into the array, as many as fit. */
  public static void copyInto(Touchable[] into, byte group) {
    synchronized (regions) {
      int n = 0;
      // Stops once the array is full; slots past the last match keep whatever they held.
      for (int i = 0; i < regions.size() && n < into.length; i++) {
        Touchable t = (Touchable) regions.elementAt(i);
        if (group == 0 || t.group == group) {
          into[n++] = t;
        }
      }
    }
  }

  public static void clear(byte group) {
    synchronized (regions) {
      // Walks backward so that removing an element never shifts one still waiting to be checked.
      for (int i = regions.size() - 1; i >= 0; i--) {
        if (group == 0 || ((Touchable) regions.elementAt(i)).group == group) {
          regions.removeElementAt(i);
        }
      }
    }
  }
}
