package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A drawable frame with a box and regions, seen through a transform.
 */
public abstract class Frame {
  /**
   * Width and height depend on the transform the frame is seen through.
   */
  public abstract int getWidth(int transform);

  public abstract int getHeight(int transform);

  public abstract void drawFrame(Graphics graphics, int x, int y, int transform);

  public abstract int collide(int flags, int[] values, int offset);
}
