/*
 * Drives the reel scene through the harness. It opens scene 3 from the page controller, taps hit
 * boxes of overlay layer 1 to spin the carousel, and reads the centre slot's frame from the
 * private reels field by reflection. Each spin moves the centre by one game. Box 11 opens the game
 * shown, and key -7 returns to the page controller.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class ReelTest {
  /** The frame the carousel's centre slot shows: game r's centre picture is frame 6 + 27 r. */
  static int centre() throws Exception {
    Field f = ReelScene.class.getDeclaredField("reels");
    f.setAccessible(true);
    // The field is read from whatever scene is current, so this only works while a ReelScene is
    // showing.
    return ((SpriteGroup) f.get(SceneManager.scene)).getFrame(3);
  }

  static void spin(int hitBox) {
    Harness.tap(SceneManager.scene.overlay.getRect(1, hitBox));
    // Ten harness steps let the spin finish before centre() reads the frame.
    Harness.steps(10, 40);
  }

  @Test
  public void spinsPicksGoesBackAndReopensOnThePick() throws Exception {
    Harness.start();
    Harness.until(PageController.class);
    SceneManager.instance.setScene((short) 3);
    Harness.until(ReelScene.class);
    assertEquals(6, centre());
    spin(2);
    // Box 2 turns back one game from game 0 and wraps to game 7, so the frame is 6 + 27 * 7 = 195.
    assertEquals(6 + 27 * 7, centre());
    spin(3);
    assertEquals(6, centre());
    spin(3);
    // Box 3 turns forward: game 7 wrapped to game 0 above, and game 0 now goes to game 1.
    assertEquals(6 + 27, centre());
    spin(3);
    // Box 11 opens the game in the centre, here game 2.
    Harness.tap(SceneManager.scene.overlay.getRect(1, 11));
    assertTrue(SceneManager.scene instanceof GameScreen);
    SceneManager.instance.setScene((short) 3);
    Harness.until(ReelScene.class);
    // The reel scene reopens on the last pick, game 2, which is frame 60.
    assertEquals(6 + 27 * 2, centre());
    Harness.key(-7);
    assertTrue(SceneManager.scene instanceof PageController);
  }
}
