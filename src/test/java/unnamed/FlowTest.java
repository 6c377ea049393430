/*
 * Runs HelpScene through every phase with the Harness, the MIDlet headless and its frames stepped
 * by hand. scene() reuses one started MIDlet, resets the static SaveData arrays and waits until a
 * loaded HelpScene is current, so each test begins with nothing unlocked and no best score. The
 * first test uses taps, a pause and a resume to go through the countdown, play, the result overlay
 * and the end screens. The second calls buildWinScreen directly, just under and at the unlock
 * target.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The stage flow every game runs (BaseScene), tried in HelpScene through the real MIDlet. */
public class FlowTest {
  static HelpScene scene() throws Exception {
    // Harness.midlet is static, so only the first test to run starts the MIDlet; later calls reuse
    // it.
    if (Harness.midlet == null) {
      Harness.start();
      Harness.until(PageController.class);
    }
    // Reset because the flow writes unlocked[7] and bestScores[7], and later assertions expect
    // them fresh.
    SaveData.unlocked = new boolean[16];
    SaveData.bestScores = new int[8];
    SceneManager.instance.setScene((short) 3);
    SceneManager.instance.setScene((short) 20);
    Harness.until(HelpScene.class);
    return (HelpScene) SceneManager.scene;
  }

  static void untilPlay(HelpScene h) {
    for (int i = 0; i < 200 && h.phase == 1; i++) {
      Harness.step(40);
    }
    assertEquals(2, h.phase);
  }

  /** Taps item i of the pause menu. */
  static void choose(HelpScene h, int i) {
    Harness.tap(h.hud.getItemBounds()[i]);
  }

  @Test
  public void theWholeFlowRuns() throws Exception {
    HelpScene h = scene();
    Harness.midlet.canvas.pointerPressed(430, 750);
    Harness.steps(4, 40);
    Harness.midlet.canvas.pointerReleased(430, 750);
    Harness.step(40);
    assertEquals(1, h.phaseTick);
    Harness.tap(430, 750);
    assertEquals(2, h.phaseTick);
    Harness.tap(50, 750);
    assertEquals(1, h.phase);
    String shown = "";
    while (h.phase == 1) {
      // Records the count shown as 3 minus the intro frame: frames 0, 0, 1, 2, 2 give "33211", and
      // the pattern accepts only 3, 2 and 1 in that order, each at least once.
      shown += 3 - h.intro.getFrame(1);
      Harness.step(100);
    }
    assertTrue(shown, shown.matches("3+2+1+"));
    untilPlay(h);
    for (int i = 0; i < 5; i++) {
      Harness.tap(h.background.getRect(h.lit, 1));
    }
    assertEquals(5, h.total);
    Harness.tap(430, 750);
    assertTrue(h.resultShown);
    choose(h, 1);
    assertTrue(h.touchMode);
    Harness.tap(h.sprites.getRect(1, 2));
    assertFalse(GameEngine.soundActive);
    assertFalse(h.touchMode);
    choose(h, 0);
    assertFalse(h.resultShown);
    Harness.midlet.pauseApp();
    assertTrue(h.resultShown);
    Harness.midlet.startApp();
    choose(h, 0);
    assertFalse(h.resultShown);
    Harness.tap(h.background.getRect((h.lit + 1) % 4, 1));
    assertEquals(3, h.phase);
    assertEquals(5, h.collected);
    assertEquals(5, SaveData.bestScores[7]);
    assertTrue(SaveData.unlocked[7]);
    for (int phase = 4; phase <= 6; phase++) {
      Harness.tap(h.sprites.getBounds(0));
      assertEquals(phase, h.phase);
    }
    Harness.tap(h.sprites.getRect(0, 1));
    assertEquals(1, h.phase);
    untilPlay(h);
    assertEquals(0, h.total);
    Harness.tap(430, 750);
    choose(h, 2);
    Harness.until(ReelScene.class);
  }

  @Test
  public void theWinScreenUnlocksAtTheTargetAndNotBelow() throws Exception {
    HelpScene h = scene();
    h.collected = LevelConfig.targetScores[7] - 1;
    h.buildWinScreen();
    assertFalse(SaveData.unlocked[7]);
    h.collected = LevelConfig.targetScores[7];
    h.buildWinScreen();
    assertTrue(SaveData.unlocked[7]);
    assertFalse(SaveData.unlocked[15]);
  }
}
