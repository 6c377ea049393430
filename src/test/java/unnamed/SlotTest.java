package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import org.junit.Test;

public class SlotTest {
  /** Reels 0..2 on base frame 0 choose column 2; the marker is put at the middle of column c. */
  static void stop(SlotScene s, int c) throws Exception {
    // The reels are private and are reached by reflection.
    Field f = SlotScene.class.getDeclaredField("reels");
    f.setAccessible(true);
    AnimatedSprite[] reels = (AnimatedSprite[]) f.get(s);
    for (int i = 0; i < 3; i++) {
      reels[i].select(0);
    }
    int[] col = s.background.getRect(1, c);
    int[] m = s.background.getRect(2, 0);
    // The x value is the column's left edge plus half of the column and marker widths together;
    // for example, a column at 100 with width 80 and a marker of width 20 gives 150.
    s.background.setPosition(2, col[0] + (col[2] + m[2]) / 2, col[1]);
    // Key '8' stops the reels with the marker where it was placed.
    Harness.key('8');
  }

  @Test
  public void stopsInTheColumnScoreAndOneOutsideEndsTheRound() throws Exception {
    Harness.start();
    Harness.until(PageController.class);
    SlotScene s = (SlotScene) Harness.play(14, SlotScene.class);
    for (int i = 1; i <= 10; i++) {
      // Twelve steps between stops let the reels spin again.
      Harness.steps(12, 40);
      stop(s, 2);
      assertEquals(i, s.total);
    }
    // The tenth hit moves the marker to row 1, column 2 (frame 4), in the middle of column 2.
    assertEquals(4, s.background.getFrame(2));
    int[] col = s.background.getRect(1, 2);
    int[] m = s.background.getRect(2, 0);
    // The middle of the marker must be within 10 pixels of the middle of the column.
    assertEquals(col[0] + col[2] / 2, m[0] + m[2] / 2, 10);
    Harness.steps(12, 40);
    // Column 1 is not the chosen column 2, so this stop misses.
    stop(s, 1);
    for (int i = 0; i < 100 && s.phase == 2; i++) {
      Harness.step(40);
    }
    assertEquals(3, s.phase);
    // There were ten hits at 200 each.
    assertEquals(10 * 200, s.collected);
  }
}
