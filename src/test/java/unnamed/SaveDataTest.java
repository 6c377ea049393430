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
    SaveData.unlocked[3] = false;
    SaveData.bestScores[5] = 0;
    new SaveData();
    assertTrue(SaveData.unlocked[3]);
    assertFalse(SaveData.unlocked[4]);
    assertEquals(1234, SaveData.bestScores[5]);
  }

  @Test
  public void aScoreOverTheTargetUnlocksAndAnEqualBestIsNotSavedAgain() {
    SceneManager.instance.setScene((short) 20);
    Harness.until(HelpScene.class);
    BaseScene scene = (BaseScene) SceneManager.scene;
    SaveData.bestScores[7] = 0;
    scene.collected = LevelConfig.targetScores[7] + 1;
    scene.buildWinScreen();
    new SaveData();
    assertTrue(SaveData.unlocked[7]);
    assertEquals(LevelConfig.targetScores[7] + 1, SaveData.bestScores[7]);
    SaveData.bestScores[6] = 999;
    scene.buildWinScreen();
    new SaveData();
    assertEquals(0, SaveData.bestScores[6]);
  }
}
