/*
 * Starts the game loop through the harness and checks that the engine and scene manager exist and
 * that the first page controller scene arrives with an overlay.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
  @Test
  public void theLoopBuildsTheEngineAndTheFirstScenes() throws Exception {
    Harness.start();
    assertNotNull(GameEngine.instance);
    assertNotNull(SceneManager.instance);
    Harness.until(PageController.class);
    assertTrue(SceneManager.scene.overlay != null);
  }
}
