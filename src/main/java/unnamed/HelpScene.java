/*
 * A single-panel timing stage. stepFirst builds the overlay over two calls at tick 0 of phase 0.
 * stepSecond sets up four panels and registers their rects as regions 0..3, then on ticks 1..4
 * lights each panel in turn and moves a pointer sprite beside it. In phase 2 stepSecond clears the
 * score, drops the pointer and lights a random panel. checkBegin then runs the round against the
 * wait countdown.
 */
package unnamed;

/**
 * Stage 7 (scene 20): four panels, one lit at a time. A press of the lit panel's key (14..17)
 * scores and lights another; a wrong press, or none in time, ends the round.
 */
public class HelpScene extends BaseScene {
  /**
   * Index 0..3 of the panel showing frame 41; checkBegin compares the pressed key's index against
   * it.
   */
  protected int lit;
  /**
   * Milliseconds left to press; set to 2000 in phase 2 and reduced by frameTicks on every
   * checkBegin call.
   */
  private int wait;

  public HelpScene(int stage) {
    super(stage);
  }

  protected void stepFirst() {
    switch (phase) {
      case 0:
        switch (phaseTick) {
          case 0:
            switch (pending0) {
              case 0:
                if (overlay != null) {
                  overlay.release();
                  overlay = null;
                }
                overlay = new SpriteGroup();
                // Setting pending0 to 1 means the next call at tick 0 adds the sprite and counts
                // pending0 back to 0.
                overlay.allocate(pending0 = 1);
                break;
              case 1:
                overlay.addSprite(2070, 2058, 0, 0, 0);
                --pending0;
                break;
            }
            break;
        }
        break;
    }
  }

  protected void stepSecond() {
    int[] region = new int[5];
    switch (phase) {
      case 0:
        switch (phaseTick) {
          case 0:
            switch (pending1) {
              case 0:
                // pending1 counts down 2, 1, 0: the next call builds the panels, the one after
                // sets the phase limit and soft keys.
                pending1 = 2;
                break;
              case 1:
                phaseLimit = 4;
                setSoftKeys(34, 37);
                --pending1;
                break;
              case 2:
                if (background == null) {
                  // panel i is key 14 + i: the regions of groups 5, 2, 1, 6
                  background = new SpriteGroup();
                  background.allocate(4);
                  for (int i = 0; i < 4; i++) {
                    background.addSprite(2064, 2052, 21, 75, 100 + 150 * i);
                  }
                  SceneManager.engine.addRegion0(background.getRect(0, 1));
                  SceneManager.engine.addRegion1(background.getRect(1, 1));
                  SceneManager.engine.addRegion2(background.getRect(2, 1));
                  SceneManager.engine.addRegion3(background.getRect(3, 1));
                }
                --pending1;
                break;
            }
            break;
          default:
            // ticks 1..4 light each panel in turn and point at it
            light(phaseTick - 1);
            region = background.getRect(phaseTick - 1, 1);
            if (intro == null) {
              intro = new SpriteGroup();
              intro.allocate(1);
              intro.addSprite(5123, 5121, 4, 480, 0);
            }
            intro.setFrame(0, 0);
            intro.setPosition(0, region[0] + region[2] + 70, region[1] + 40);
            break;
        }
        break;
      case 2:
        total = 0;
        collected = 0;
        intro.release();
        intro = null;
        light(GameEngine.nextRandom() % 4);
        wait = 2000;
        break;
    }
  }

  protected void stepLast() {
  }

  public void onStart() {
    if (phase == 2) {
      buildResult();
    }
  }

  private void light(int panel) {
    lit = panel;
    for (int i = 0; i < 4; i++) {
      background.setFrame(i, i == lit ? 41 : 21);
    }
  }

  public void checkBegin() {
    int key = -1;
    // If several of keys 14..17 are pressed at once, the highest index wins.
    for (int i = 0; i < 4; i++) {
      if (isKeyPressed(14 + i)) {
        key = i;
      }
    }
    // Time is taken off before the test, so a correct key in the same call that runs out still
    // scores.
    wait -= frameTicks;
    // A correct press resets wait: after the 10th it is 2000 - 10 * 50 = 1500 ms; from the 20th on
    // it stays 1000.
    if (key == lit) {
      total++;
      GameEngine.instance.playSound(1);
      light(GameEngine.nextRandom() % 4);
      // less time for each press, down to a second
      wait = total < 20 ? 2000 - total * 50 : 1000;
    } else if (key != -1 || wait < 0) {
      GameEngine.instance.playSound(2);
      collected = total;
      phase++;
      phaseTick = 0;
      buildWinScreen();
      // The return skips the key 12 check once the round has ended.
      return;
    }
    if (isKeyPressed(12)) {
      buildResult();
    }
  }
}
