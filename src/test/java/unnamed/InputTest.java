/*
 * Sends pointer and key events straight to the Canvas of one MIDlet, started once for the class.
 * After a stepped frame it checks the InputHandler flags, the engine's touch point and the held
 * and pressed bytes. Each assertion follows a step because the events are handled during a frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class InputTest {
  static Parser.Screen canvas;

  @BeforeClass
  public static void start() throws Exception {
    Harness.start();
    Harness.until(PageController.class);
    canvas = Harness.midlet.canvas;
  }

  @Test
  public void aPressMoveAndReleaseReachTheInputHandler() {
    canvas.pointerPressed(100, 200);
    Harness.step(30);
    assertTrue(InputHandler.pressed);
    assertTrue(InputHandler.tapped);
    canvas.pointerDragged(120, 260);
    Harness.step(30);
    // Dragging clears tapped, so a press that moves is no longer a tap.
    assertFalse(InputHandler.tapped);
    assertEquals(120, SceneManager.engine.getTouchX());
    assertEquals(260, SceneManager.engine.getTouchY());
    canvas.pointerReleased(130, 270);
    Harness.step(30);
    assertTrue(InputHandler.released);
    assertFalse(InputHandler.pressed);
    assertEquals(130, SceneManager.engine.getTouchX());
    // released holds for one frame only; the next step clears it.
    Harness.step(30);
    assertFalse(InputHandler.released);
  }

  @Test
  public void aTouchHoldsTheByteOfTheRegionItIsIn() {
    // A touch inside the box 300, 300, 100, 100 holds byte 5; the later press at 250 lies outside
    // it and does not.
    SceneManager.engine.addRegion0(new int[] {300, 300, 100, 100});
    canvas.pointerPressed(350, 350);
    Harness.step(30);
    assertTrue(Harness.midlet.isHeld((byte) 5));
    assertTrue(Harness.midlet.isPressed((byte) 5));
    canvas.pointerReleased(350, 350);
    Harness.step(30);
    canvas.pointerPressed(250, 350);
    Harness.step(30);
    assertFalse(Harness.midlet.isHeld((byte) 5));
    canvas.pointerReleased(250, 350);
    Harness.step(30);
  }

  @Test
  public void anEmptyBoxAddsNoRegionEvenAsTheFirstOne() {
    SceneManager.engine.clearAll();
    int before = RegionStore.count((byte) 5);
    SceneManager.engine.addRegion0(new int[5]);
    assertEquals(before, RegionStore.count((byte) 5));
  }

  @Test
  public void aKeyHeldOverTwoFramesIsPressedOnceAndHeldTwice() {
    // Key '5' maps to byte 21: pressed only in the frame after keyPressed, held until the frame
    // after keyReleased.
    canvas.keyPressed('5');
    Harness.step(30);
    assertTrue(Harness.midlet.isPressed((byte) 21));
    assertTrue(Harness.midlet.isHeld((byte) 21));
    Harness.step(30);
    assertFalse(Harness.midlet.isPressed((byte) 21));
    assertTrue(Harness.midlet.isHeld((byte) 21));
    canvas.keyReleased('5');
    Harness.step(30);
    assertFalse(Harness.midlet.isHeld((byte) 21));
  }
}
