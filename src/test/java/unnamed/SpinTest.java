/*
 * Plays SpinScene by holding UP so that icons are caught at the arrow. Releasing the key lets an
 * icon through, and the round ends with 20 points per catch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** SpinScene (scene 18): icons pass an arrow; a held key catches them, none ends the round. */
public class SpinTest {
  @Test
  public void aKeyHeldAtTheArrowScoresAndAnIconLetThroughEnds() throws Exception {
    Harness.start();
    Harness.until(PageController.class);
    SpinScene spin = (SpinScene) Harness.play(18, SpinScene.class);
    int up = Harness.midlet.canvas.getKeyCode(Canvas.UP); // key 16
    Harness.midlet.canvas.keyPressed(up);
    // After 150 steps with the key held, the round is still in play (phase 2) and has more than
    // three catches.
    Harness.steps(150, 40);
    assertEquals(2, spin.phase);
    assertTrue(spin.total > 3);
    Harness.midlet.canvas.keyReleased(up);
    // Up to 50 more steps let the round reach phase 3.
    for (int i = 0; i < 50 && spin.phase == 2; i++) {
      Harness.step(40);
    }
    assertEquals(3, spin.phase);
    assertEquals(spin.total * 20, spin.collected);
  }
}
