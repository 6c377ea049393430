package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageTwoTest {
  /**
   * This is static because JUnit makes a new instance for each test, and the harness should start
   * only once.
   */
  static boolean started;
  StageTwoScene s;
  AnimatedSprite[] enemies;

  /** A new round of the game, its tutorial skipped. */
  void play() throws Exception {
    if (!started) {
      Harness.start();
      started = true;
    }
    SceneManager.instance.setScene((short) 16);
    s = (StageTwoScene) Harness.play(17, StageTwoScene.class);
    java.lang.reflect.Field f = StageTwoScene.class.getDeclaredField("enemies");
    f.setAccessible(true);
    enemies = (AnimatedSprite[]) f.get(s);
  }

  /**
   * The column (-1, 0, 1: down, the figure's, up) of a figure whose middle is less than far from the
   * player's figure's middle, or 2.
   */
  int near(AnimatedSprite e, int far) {
    // Figures above index 17 have their top 100 above their y.
    int top = e.getIndex() > 17 ? e.getY() - 100 : e.getY();
    // Index 0 means there is no figure. The figure's middle is top + 50 and the player's is y +
    // 80.
    if (e.getIndex() == 0 || Math.abs(top + 50 - s.buttons.getY() - 80) > far) {
      return 2;
    }
    // Integer division by 120 gives 0 for a gap under 120 either way; for example, +130 gives 1
    // and −130 gives −1.
    return (e.getX() - s.buttons.getX()) / 120;
  }

  @Test
  public void dodgedFiguresScoreAndAHitEndsTheRound() throws Exception {
    play();
    // Jumping out of the way of each figure on the figure's column: every figure that leaves scores.
    for (int i = 0; i < 1000 && s.total < 3; i++) {
      Harness.step(40);
      // Jumps only when the figure is in the player's own column and the player is at rest (index
      // 0).
      if (near(enemies[0], 200) == 0 && s.buttons.getIndex() == 0) {
        Harness.key('4');
      }
    }
    assertEquals(3, s.total);
    assertEquals(2, s.phase);
    // Jumping into a figure ends the round with total * 200.
    for (int i = 0; i < 1000 && s.phase == 2; i++) {
      Harness.step(40);
      int column = near(enemies[0], 150);
      // Jumps towards a figure in the next column so that it hits the player.
      if ((column == 1 || column == -1) && s.buttons.getIndex() == 0) {
        Harness.key(column == 1 ? '6' : '4');
      }
    }
    assertEquals(3, s.phase);
    assertEquals(s.total * 200, s.collected);
  }

  @Test
  public void withBothFiguresOutTheyKeepComing() throws Exception {
    play();
    // Tier 2: a falling figure sends a rising one once past the player, and that one a falling one.
    s.total = 8;
    // The player is moved far off-screen so no figure can hit it.
    s.buttons.setX(-1000);
    // Index 18 is a falling figure, placed at the top of lane 3; index 0 leaves the other slot
    // empty.
    enemies[0].select(18);
    enemies[0].setX(s.overlay.getRect(1, 3)[0]);
    enemies[0].setY(0);
    enemies[1].select(0);
    Harness.steps(300, 40);
    // Passing 12 means at least five more figures came after the set-up.
    assertTrue("figures stopped coming at " + s.total, s.total > 12);
  }
}
