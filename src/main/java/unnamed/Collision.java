package unnamed;

/**
 * Box tests for moving things. Boxes are x, y, width, height; boxes that only touch at an edge do
 * not intersect.
 */
public class Collision {
  public static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
    // Strict comparisons: boxes at x 0 and x 10, both 10 wide, only touch, so false.
    return ax < bx + bw && bx < ax + aw && ay < by + bh && by < ay + ah;
  }
}
