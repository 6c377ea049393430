/*
 * Tests SpriteGroup layers built from tile set and bank pairs. Region rectangles move with their
 * layer, and hit tests use the region box. update() advances frames by the scene's frameTicks, and
 * AnimatedSprite widths follow the selected cell. Collision.intersects counts boxes that only
 * touch as apart.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteGroupTest {
  @BeforeClass
  public static void start() throws Exception {
    Harness.start();
  }

  @Test
  public void aRegionFollowsItsLayerAndHitTestsItsBox() {
    SpriteGroup g = new SpriteGroup();
    g.allocate(1);
    // Layer 0 shows cell 11 of bank 2053 at x 480, y 0.
    g.addSprite(2065, 2053, 11, 480, 0);
    int[] before = g.getRect(0, 1);
    g.setPosition(0, 400, 100);
    int[] after = g.getRect(0, 1);
    // Moving from (480, 0) to (400, 100) shifts region 1 by -80 and +100. Width, height and the
    // fifth entry, 1, stay the same.
    assertArrayEquals(new int[] {before[0] - 80, before[1] + 100, before[2], before[3], 1}, after);
    // The left bound plus the width ends at or left of x 400, so this layer lies to the left of
    // its position.
    assertTrue(g.getBounds(0)[0] + g.getWidth(0) <= 400);
    assertTrue(g.hitTest(0, 1, new int[] {after[0] + 1, after[1] + 1, 2, 2}));
    // A box starting at x + w, on the region's right edge, does not hit.
    assertFalse(g.hitTest(0, 1, new int[] {after[0] + after[2], after[1], 10, 10}));
  }

  @Test
  public void updateAdvancesTheCellAndTheFrameShown() {
    SpriteGroup g = new SpriteGroup();
    g.allocate(1);
    g.addSprite(2062, 2050, 0, 240, 400);
    assertEquals(0, g.getFrame(0));
    SceneManager.scene.frameTicks = 0;
    g.update();
    assertEquals(0, g.getFrame(0));
    // With frameTicks at 0 the frame stays at 0, while 5000 ticks make update() move it on.
    SceneManager.scene.frameTicks = 5000;
    g.update();
    assertNotEquals(0, g.getFrame(0));
  }

  @Test
  public void aSpriteMeasuresTheCellItShowsNow() {
    SpriteCache.loadCached(2063, 2051);
    AnimatedSprite a = new AnimatedSprite();
    // loadCached puts the sheet in the image slot that getLastImageSlot() names.
    a.setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
    a.select(1);
    assertEquals(220, a.getFrameWidth(0));
    a.select(2);
    // Cell 1 is 220 wide and cell 2 is 200 wide, so the width follows select().
    assertEquals(200, a.getFrameWidth(0));
  }

  @Test
  public void boxesIntersectOnlyWhenTheyOverlap() {
    assertTrue(Collision.intersects(0, 0, 10, 10, 5, 5, 10, 10));
    assertTrue(Collision.intersects(0, 0, 10, 10, 2, 2, 3, 3));
    // Boxes that only share the edge at x 10, or at y 10, do not intersect.
    assertFalse(Collision.intersects(0, 0, 10, 10, 10, 0, 10, 10));
    assertFalse(Collision.intersects(0, 0, 10, 10, 0, 10, 10, 10));
    assertFalse(Collision.intersects(0, 0, 10, 10, 50, 50, 10, 10));
  }
}
