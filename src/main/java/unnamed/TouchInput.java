package unnamed;

import java.util.Vector;

/**
 * The pointer event queue that the Canvas fills and InputHandler.processTouch reads: each event
 * holds a pointer id, a type (1 press, 2 move, 3 release) and a point.
 */
public class TouchInput {
  private static final Vector queue = new Vector();
  /**
   * Holds four zeros until the first event, so the getters return 0 before any event.
   */
  private static int[] current = new int[4];
  private static boolean enabled = true;

  static void post(int pointerId, int type, int x, int y) {
    // The Canvas posts while the frame loop reads, so both sides lock the queue.
    synchronized (queue) {
      if (enabled) {
        queue.addElement(new int[] {pointerId, type, x, y});
      }
    }
  }

  /** Moves to the next queued event; false when none is waiting. */
  public static boolean nextEvent() {
    synchronized (queue) {
      if (queue.isEmpty()) {
        return false;
      }
      // Oldest first; this event stays current until the next call.
      current = (int[]) queue.elementAt(0);
      queue.removeElementAt(0);
      return true;
    }
  }

  public static int getPointerId() {
    return current[0];
  }

  public static int getEventType() {
    return current[1];
  }

  public static int getX() {
    return current[2];
  }

  public static int getY() {
    return current[3];
  }

  /** While disabled, new events are dropped. */
  public static void setEnabled(boolean on) {
    synchronized (queue) {
      // Events already queued stay in the queue and are still read.
      enabled = on;
    }
  }
}
