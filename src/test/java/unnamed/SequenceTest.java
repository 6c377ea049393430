package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SequenceTest {
  static GameScreen3 game() {
    return (GameScreen3) SceneManager.scene;
  }

  /** Steps until the player's turn (phase2 2) in a round of the given length. */
  static void untilTurn(int length) throws Exception {
    // phase2 is private, so reflection reads it; a value of 2 means it is the player's turn.
    java.lang.reflect.Field f = GameScreen3.class.getDeclaredField("phase2");
    f.setAccessible(true);
    // Gives up after 500 steps; the asserts below then report which condition was not met.
    for (int i = 0; i < 500 && !(game().sequenceLength == length && f.getInt(game()) == 2); i++) {
      Harness.step(40);
    }
    assertEquals(length, game().sequenceLength);
    assertEquals(2, f.getInt(game()));
  }

  /** Taps the touch panel of direction d (regions 1..4 of background layers 0..3). */
  static void press(int d) {
    // Direction d has its panel as region d + 1 of background layer d.
    Harness.tap(game().background.getRect(d, d + 1));
  }

  /** Presses the key of direction d: codes 14..17 are RIGHT, LEFT, UP, DOWN. */
  static void key(int d) {
    int[] actions = {Canvas.RIGHT, Canvas.LEFT, Canvas.UP, Canvas.DOWN};
    Harness.key(Harness.midlet.canvas.getKeyCode(actions[d]));
  }

  @Test
  public void rightSequencesGrowAndAWrongInputEndsOnTheScoreScreen() throws Exception {
    Harness.start();
    Harness.until(PageController.class);
    SceneManager.instance.setScene((short) 13);
    Harness.until(GameScreen3.class);
    Harness.tap(50, 750);
    int expected = 0;
    // Round 4 is answered by touch and round 5 by keys, so both input paths are tested.
    for (int length = 4; length <= 5; length++) {
      untilTurn(length);
      int[] shown = game().sequence;
      for (int i = 0; i < length; i++) {
        if (length == 4) {
          press(shown[i]);
        } else {
          key(shown[i]);
        }
      }
      // each right round adds (inputIndex - 1) * 100 when "Right" ends and again when "Next" ends
      expected += 2 * (length - 1) * 100;
    }
    untilTurn(6);
    int[] shown = game().sequence;
    // two right inputs, then a wrong one: the round ends and adds (3 - 1) * 100
    press(shown[0]);
    press(shown[1]);
    // Adding 1 mod 4 always gives a different direction, so this input is always wrong.
    press((shown[2] + 1) % 4);
    // The score so far is 600 + 800 + 200, which is 1600.
    expected += 2 * 100;
    for (int i = 0; i < 300 && game().phase == 2; i++) {
      Harness.step(40);
    }
    assertEquals(3, game().phase);
    // Only the two right rounds count towards total.
    assertEquals(2, game().total);
    assertEquals(expected, game().collected);
    assertEquals(expected, SaveData.bestScores[0]);
  }
}
