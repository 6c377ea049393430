package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RunnerTest {
  @Test
  public void steeringLeansBackAndFrameZeroEndsTheRound() throws Exception {
    Harness.start();
    Harness.until(PageController.class);
    RunnerScene s = (RunnerScene) Harness.play(19, RunnerScene.class);
    // Leaning to the right (frame 5); holding key 16 steers it back towards the centre (3).
    s.spare = 60;
    for (int i = 0; i < 20 && s.buttons.getIndex() != 5; i++) {
      Harness.step(40);
    }
    assertEquals(5, s.buttons.getIndex());
    Harness.midlet.canvas.keyPressed('2');
    // The key is held only until the frame leaves 5, so the lean moves back exactly one frame, to
    // 4.
    for (int i = 0; i < 100 && s.buttons.getIndex() == 5; i++) {
      Harness.step(40);
    }
    Harness.midlet.canvas.keyReleased('2');
    assertEquals(4, s.buttons.getIndex());
    // Frame 0 falls off to the left and ends the round with the time score.
    s.spare = -500;
    for (int i = 0; i < 200 && s.phase == 2; i++) {
      Harness.step(40);
    }
    assertEquals(3, s.phase);
    assertEquals(0, s.buttons.getIndex());
    assertTrue(s.total > 0);
    assertEquals(s.total, s.collected);
  }
}
