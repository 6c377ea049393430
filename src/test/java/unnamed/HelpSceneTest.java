/*
 * Reaches HelpScene through the carousel by tapping overlay regions of ReelScene. It checks that
 * no intro is built on this path, that two taps on the lit layer's region score 2 without leaving
 * play, and that a tap on the next layer ends play with 2 collected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HelpSceneTest {
  @Test
  public void reelSevenOpensItARightPressScoresAndAWrongPressEnds() throws Exception {
    Harness.start();
    Harness.until(PageController.class);
    SceneManager.instance.setScene((short) 3);
    Harness.until(ReelScene.class);
    Harness.tap(SceneManager.scene.overlay.getRect(1, 2));
    Harness.steps(10, 40);
    Harness.tap(SceneManager.scene.overlay.getRect(1, 11));
    Harness.until(HelpScene.class);
    HelpScene h = (HelpScene) SceneManager.scene;
    assertNull(h.intro);
    Harness.tap(430, 750);
    assertEquals(0, h.lit);
    Harness.tap(50, 750);
    for (int i = 0; i < 200 && h.phase == 1; i++) {
      Harness.step(40);
    }
    assertEquals(2, h.phase);
    Harness.tap(h.background.getRect(h.lit, 1));
    Harness.tap(h.background.getRect(h.lit, 1));
    assertEquals(2, h.total);
    assertEquals(2, h.phase);
    Harness.tap(h.background.getRect((h.lit + 1) % 4, 1));
    assertEquals(3, h.phase);
    assertEquals(2, h.collected);
  }
}
