/*
 * Checks that unlocks and best scores written through the engine's save data are read back into
 * the static arrays when a new SaveData is built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveDataTest {
  @BeforeClass
  public static void start() throws Exception {
    Harness.start();
  }

  @Test
  public void aSecondRunReadsBackWhatTheFirstWrote() {
    SaveData.unlocked[3] = true;
    SaveData.bestScores[5] = 1234;
    GameEngine.saveData.saveUnlocks();
    GameEngine.saveData.saveScores();
    // Clearing the statics makes the later asserts prove the values came back from storage.
    SaveData.unlocked[3] = false;
    SaveData.bestScores[5] = 0;
    new SaveData();
    assertTrue(SaveData.unlocked[3]);
    // An unlock not set in this test reads back as false.
    assertFalse(SaveData.unlocked[4]);
    assertEquals(1234, SaveData.bestScores[5]);
  }
}
