package unnamed;

/**
 * The score each stage needs to unlock its pictures: targetScores[stage] for the first and
 * targetScores[stage + 8] for the second.
 */
public class LevelConfig {
  /**
   * Index stage for the first picture and stage + 8 for the second. Stage 7 counts presses, so it
   * needs 5, then 15.
   */
  public static final int[] targetScores = {
    300,  // stage 0, GameScreen3
    1000, // stage 1, SlotScene
    1000, // stage 2, GameScreen
    1000, // stage 3, StageOneScene
    1000, // stage 4, StageTwoScene
    200,  // stage 5, SpinScene
    5000, // stage 6, RunnerScene
    5,    // stage 7, HelpScene
    700,  // stage 0, second picture
    3000, // stage 1, second picture
    3000, // stage 2, second picture
    3000, // stage 3, second picture
    3000, // stage 4, second picture
    600,  // stage 5, second picture
    10000, // stage 6, second picture
    15    // stage 7, second picture
  };
}
