/*
 * Plays one GameScreen, scene 15, shared by all tests. The tests run in name order because each
 * leaves the game as the next expects, and the last one ends it. figureInBand reads the private
 * enemies array by reflection and puts a figure of a lane where the band catches it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** GameScreen (scene 15): figures rise in four lanes; keys 14..17 clear them in the band. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LanesTest {
  static GameScreen game;

  @BeforeClass
  public static void play() throws Exception {
    Harness.start();
    Harness.until(PageController.class);
    game = (GameScreen) Harness.play(15, GameScreen.class);
    assertEquals(2, game.phase);
  }

  /** Puts a figure of the lane (0..3) with its top in the middle of the band. */
  static AnimatedSprite figureInBand(int slot, int lane) throws Exception {
    java.lang.reflect.Field f = GameScreen.class.getDeclaredField("enemies");
    f.setAccessible(true);
    AnimatedSprite e = ((AnimatedSprite[]) f.get(game))[slot];
    // The band is region 0 of overlay layer 3; a band at y 600 with height 40 would put the figure
    // at 620.
    int[] band = game.overlay.getRect(3, 0);
    e.select(1 + lane);
    e.setY(band[1] + band[3] / 2);
    return e;
  }

  @Test
  public void a_pressOnTheFigureLaneClearsItAndAnotherLaneScoresNothing() throws Exception {
    int total = game.total;
    AnimatedSprite e = figureInBand(0, 1);
    Harness.key(Harness.midlet.canvas.getKeyCode(Canvas.RIGHT)); // key 14: lane 0
    assertEquals(total, game.total);
    // The other lane's key leaves the figure showing cell 2, which is lane 1; the panel of the
    // right lane then clears it to cell 0.
    assertEquals(2, e.getIndex());
    Harness.tap(game.background.getRect(1, 2)); // the panel of key 15: lane 1
    assertEquals(total + 1, game.total);
    assertEquals(0, e.getIndex());
  }

  @Test
  public void ab_aKeyHeldDownClearsNoFigureThatReachesTheBandAfterItsPress() throws Exception {
    int right = Harness.midlet.canvas.getKeyCode(Canvas.RIGHT); // key 14: lane 0
    // The key goes down before the figure enters the band, so holding it over the later frames
    // must not clear the figure.
    Harness.midlet.canvas.keyPressed(right);
    Harness.step(40);
    AnimatedSprite e = figureInBand(0, 0);
    Harness.steps(2, 40);
    Harness.midlet.canvas.keyReleased(right);
    Harness.step(40);
    assertEquals(1, e.getIndex());
  }

  @Test
  public void b_figurePassingTheTopEndsOnTheScoreScreen() throws Exception {
    figureInBand(1, 3);
    for (int i = 0; i < 200 && game.phase == 2; i++) {
      Harness.step(40);
    }
    assertEquals(3, game.phase);
    assertEquals(game.total * 100, game.collected);
  }
}
