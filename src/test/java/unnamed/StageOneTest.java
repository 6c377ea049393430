package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageOneTest {
  /** The keys of lanes 1..4 (codes 14..17). */
  static final int[] KEYS = {'6', '4', '2', '8'};

  @Test
  public void aStrikeOnAFigureScoresAndOneThatPassesEndsTheRound() throws Exception {
    Harness.start();
    StageOneScene s = (StageOneScene) Harness.play(16, StageOneScene.class);
    java.lang.reflect.Field f = StageOneScene.class.getDeclaredField("enemies");
    f.setAccessible(true);
    AnimatedSprite[] enemies = (AnimatedSprite[]) f.get(s);
    AnimatedSprite figure = null;
    for (int i = 0; i < 400 && figure == null; i++) {
      Harness.step(40);
      for (int k = 0; k < enemies.length; k++) {
        // An index above 0 marks a live figure, and x below 420 means it has reached the pads.
        if (enemies[k].getIndex() > 0 && enemies[k].getX() < 420) {
          figure = enemies[k];
        }
      }
    }
    assertTrue("a figure reached the pads", figure != null);
    int lane = 1;
    // The figure's y must equal the top of some lane region; lanes are numbered from 1.
    while (s.overlay.getRect(1, lane)[1] != figure.getY()) {
      lane++;
    }
    // The figure is on its lane's pad: a strike on another lane scores nothing ...
    Harness.key(KEYS[lane % 4]);
    Harness.steps(3, 40);
    assertEquals(0, s.total);
    // ... a touch on its lane's panel stops it.
    Harness.tap(s.background.getRect(lane - 1, lane));
    Harness.steps(3, 40);
    assertEquals(1, s.total);
    // A stopped figure moves on to index 9 or higher.
    assertTrue(figure.getIndex() >= 9);
    // The next figure passes the figure at the pads: the round ends with total * 200.
    for (int i = 0; i < 600 && s.phase == 2; i++) {
      Harness.step(40);
    }
    assertEquals(3, s.phase);
    // One strike at 200.
    assertEquals(200, s.collected);
  }
}
