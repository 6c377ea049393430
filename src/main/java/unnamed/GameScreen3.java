/*
 * Runs a repeat-the-sequence game: an intro built over several ticks pairs each of four screen
 * regions with one of four values, then each round plays a random sequence on the player sprite
 * and the user repeats it with keys 14 to 17. stepFirst and stepSecond build the overlay,
 * background, player, buttons and intro sprites one step per call. checkBegin drives every round
 * through playerInput, whose phase2 field moves from building a round (0) to playback (1), input
 * and checking (2) and the result (3). Points collect in collected, and the best score for each
 * stage is saved.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameScreen3 extends BaseScene {
  /**
   * Expected values 0 to 3 for the current round; checkBegin overwrites an entry with -1 when the
   * key pressed for it is wrong, and that -1 is how the check in playerInput finds a failure.
   */
  public int[] sequence;
  /**
   * Shared cursor: during playback it counts the values already shown, during input the keys
   * already pressed; it is set back to 0 between the two.
   */
  public int inputIndex;
  public AnimatedSprite player;
  /**
   * 0 means no round has been played since the last reset, so the next round starts at length 4.
   */
  public int sequenceLength = 0;
  /**
   * Round sub-state read by playerInput, checkBegin and onStart: 0 builds a round, 1 plays it
   * back, 2 takes and checks input, 3 shows the result.
   */
  private int phase2;
  public GameScreen3(final int stage) {
    super(stage);
  }
 
   
  /**
   * Builds the overlay over successive calls while phase and phaseTick are 0. A pending0 of 0
   * recreates the group with room for two sprites and sets the counter to 2. Each later call adds
   * one sprite and counts down, so sprite 2070 is added before sprite 4104.
   */
  @Override
  public void stepFirst() {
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
                overlay.allocate(pending0 = 2);
                break;
              case 1:
                overlay.addSprite(4104, 4097, 0, 0, 0);
                // Sprite 1 gets an x equal to its own width and is centred on the 800-pixel axis;
                // a height of 200, for example, gives y = 300.
                overlay.setPosition(1, overlay.getWidth(1), (800 - overlay.getHeight(1)) / 2);
                --pending0;
                break;
              case 2:
                overlay.addSprite(2070, 2058, 0, 0, 0);
                --pending0;
                break;
            }
            break;
        }
        break;
    }
  }
  
  /**
   * Draws the player, then the buttons over it, then whatever the base class paints on top; either
   * sprite can still be null while the intro is being built.
   */
  @Override
  public void paint(final Graphics graphics) {
    if (player != null) {
      this.player.paint(graphics);
    }
    if (buttons != null) {
      buttons.paint(graphics);
    }
    super.paint(graphics);
  }
  
  /**
   * Finishes the intro build at phase 0, tick 0, and each later phaseTick shows one step of the
   * demonstration; phase 2 clears the counters for a fresh game and drops the intro group.
   */
  @Override
  public void stepSecond() {
	  int[] region = new int[5];
    switch (phase) {
      case 0:
        switch (phaseTick) {
          case 0:
            // intro is built step by step, counting down from 5
            switch (pending1) {
              // A pending1 of 0 starts the build, and the counter then runs from 5 down to 1.
              // Buttons, background and player therefore exist before step 2, where the intro
              // sprite needs the player's frame width.
              case 0:
            	  pending1 = 5;
                break;
              case 1:
            	  // Allows the demonstration ticks 1 to 11 below.
            	  phaseLimit = 11;
                setSoftKeys(34, 37);
                --pending1;
                break;
              case 2:
            	  region = overlay.getRect(1, 0);
                if (intro == null) {
                  intro = new SpriteGroup();
                  intro.allocate(1);
                  // The intro pointer is placed past overlay sprite 1: at its x plus its width
                  // plus one player frame width, with y = 400.
                  intro.addSprite(5123, 5121, 4, region[0] + region[2] + player.getFrameWidth(0), 400);
                }
                --pending1;
                break;
              case 3:
            	  region = overlay.getRect(1, 0);
                if (player == null) {
                  player = new AnimatedSprite();
                  // The new sheet is read from the last image slot the cache reports, so this read
                  // must come straight after the load.
                  SpriteCache.loadFresh(5122, 5120, 5127);
                  this.player.setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
                }
                this.player.select(10);
                this.player.setX(region[0]);
                this.player.setY(region[1]);
                this.player.advance(500);
                --pending1;
                break;
              case 4:
            	  if (background == null) {
            		  background = new SpriteGroup();
            		  
            		  background.allocate(4);
                  background.addSprite(2064, 2052, 0, 480, 0);
                  background.addSprite(2064, 2052, 1, 480, 800);
                  background.addSprite(2064, 2052, 2, 0, 0);
                  background.addSprite(2064, 2052, 3, 0, 800);
                  // Each of the four background sprites becomes engine touch region 0 to 3. The
                  // demonstration below pairs region 0 with the value-0 animation, region 1 with
                  // value 1, and so on.
                  SceneManager.engine.addRegion0(background.getRect(0, 1));
                  SceneManager.engine.addRegion1(background.getRect(1, 2));
                  SceneManager.engine.addRegion2(background.getRect(2, 3));
                  SceneManager.engine.addRegion3(background.getRect(3, 4));
                }
                --pending1;
                break;
              case 5:
                region = overlay.getRect(1, 0);
                if (this.buttons == null) {
                  this.buttons = new AnimatedSprite();
                  SpriteCache.loadFresh(5122, 5120, 5126);
                  this.buttons.setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
                }
                this.buttons.select(0);
                this.buttons.setX(region[0]);
                this.buttons.setY(region[1]);
                this.buttons.select(20);
                this.buttons.advance(100);
                --pending1;
                break;
            }
            break;
          // Ticks 1 to 3 play the player animations used for values 1, 2 and 3; tick 0 already
          // started the one for value 0.
          case 1:
            this.player.select(11);
            this.player.advance(500);
            break;
          case 2:
            this.player.select(3);
            this.player.advance(500);
            break;
          case 3:
            this.player.select(1);
            this.player.advance(500);
            break;
          // Ticks 4 to 11 visit the four regions in turn. Each even tick moves the intro pointer
          // to the region's horizontal centre: frame 5 at the bottom edge for regions 0 and 2,
          // frame 6 at the top edge for regions 1 and 3. The odd tick after it plays that region's
          // value animation on the buttons.
          case 4:
            this.player.select(13);
            this.buttons.select(22);
            this.buttons.advance(2300);
            this.buttons.select(0);
            region = background.getRect(0, 1);
            intro.setFrame(0, 5);
            intro.setPosition(0, region[0] + region[2] / 2, region[1] + region[3]);
            break;
          case 5:
            this.buttons.select(10);
            this.buttons.advance(500);
            break;
          case 6:
            this.buttons.select(0);
            region = background.getRect(1, 2);
            intro.setFrame(0, 6);
            intro.setPosition(0, region[0] + region[2] / 2, region[1]);
            break;
          case 7:
            this.buttons.select(11);
            this.buttons.advance(500);
            break;
          case 8:
            this.buttons.select(0);
            region = background.getRect(2, 3);
            intro.setFrame(0, 5);
            intro.setPosition(0, region[0] + region[2] / 2, region[1] + region[3]);
            break;
          case 9:
            this.buttons.select(3);
            this.buttons.advance(500);
            break;
          case 10:
            this.buttons.select(0);
            region = background.getRect(3, 4);
            intro.setFrame(0, 6);
            intro.setPosition(0, region[0] + region[2] / 2, region[1]);
            break;
          case 11:
            this.buttons.select(1);
            this.buttons.advance(500);
            break;
        }
        break;
      // Resets scores, round count, check cursor and sequence length for a new game; the intro
      // group must still exist here because it is released without a null check.
      case 2:
    	  region = overlay.getRect(1, 0);
        phase2 = 0;
        spare = 0;
        total = 0;
        collected = 0;
        this.sequenceLength = 0;
        intro.release();
        intro = null;
        this.buttons.select(0);
        this.buttons.setX(region[0]);
        this.buttons.setY(region[1]);
        this.setSoftKeys(0, 0);
        break;
    }
  }
  
  /**
   * Draws the round counter total at overlay sprite 1's x minus its width, centred by string width
   * along the 800-pixel axis.
   */
  @Override
  protected void drawCount(final Graphics graphics) {
	int[] region = new int[5];
    region = overlay.getRect(1, 0);
    GameEngine.menuRenderer.drawString(graphics, "" + total, region[0] - region[2], (800 - GameEngine.menuRenderer.stringWidth("" + total)) / 2, Graphics.TOP | Graphics.LEFT);
    
  }
  
  @Override
  public void stepLast() {
  }
  
  /**
   * Resuming ends the round through buildResult only during the input stage of a game (phase 2
   * with phase2 at 2).
   */
  @Override
  public void onStart() {
    if (phase == 2 && phase2 == 2) {
      buildResult();
    }
  }
  
  /**
   * Advances the round state machine by one tick; checkBegin calls it before it reads keys.
   */
  private void playerInput() {
    switch (phase2) {
      case 0:
        // each new round is one step longer, starting at 4
        if (sequenceLength == 0) {
          sequenceLength = 4;
        }
        else {
          ++sequenceLength;
        }
        // Each value is the engine's random number modulo 4, which gives 0 to 3 for non-negative
        // results.
        this.sequence = new int[this.sequenceLength];
        for (int i = 0; i < this.sequenceLength; ++i) {
          sequence[i] = GameEngine.nextRandom() % 4;
        }
        final int[] region = overlay.getRect(1, 0);
        // Animation 19 is set by the success path of stage 3, so a following round skips lead-in
        // animation 13 and starts playback at once.
        if (player.getIndex() == 19) {
          player.select(0);
          this.inputIndex = 0;
        }
        else {
          player.select(13);
        }
        this.player.setX(region[0]);
        this.player.setY(region[1]);
        this.buttons.select(20);
        this.buttons.setX(region[0]);
        this.buttons.setY(region[1]);
        ++phase2;
        break;
      // Playback: animation 0 means idle, so the next value's animation is started, and the cursor
      // moves on when a value animation runs out.
      case 1:
        this.player.advance(frameTicks);
        this.buttons.advance(frameTicks);
        // When an animation runs out: 13 resets the cursor. 14, which is shown after the last
        // value, hands over to input with the cursor back at 0. Any other value animation returns
        // to idle and counts one more value shown.
        if (player.getLoopsLeft() == 0) {
          if (player.getIndex() == 13) {
            player.select(0);
            inputIndex = 0;
          }
          else if (player.getIndex() == 14) {
            this.inputIndex = 0;
            this.buttons.select(22);
            setSoftKeys(32, 0);
            ++phase2;
          }
          else if (this.player.getIndex() != 0) {
            this.player.select(0);
            ++this.inputIndex;
          }
          break;
        }
        if (this.player.getIndex() == 0) {
          if (inputIndex < sequenceLength) {
            // Value-to-animation map: 0 to 10, 1 to 11, 2 to 3 and 3 to 1, the same pairs the
            // intro demonstrates.
            switch (this.sequence[this.inputIndex]) {
              case 0:
                this.player.select(10);
                break;
              case 1:
                this.player.select(11);
                break;
              case 2:
                this.player.select(3);
                break;
              case 3:
                this.player.select(1);
                break;
            }
            GameEngine.instance.playSound(2);
          }
          else {
            this.player.select(14);
          }
        }
        break;
      // Checking: spare counts the inputs already replayed on the buttons. Each time the buttons
      // go idle, the next entered input is replayed, until all are correct or a -1 entry is
      // reached.
      case 2:
        if (this.buttons != null) {
          this.buttons.advance(frameTicks);
          // A finished replay animation counts one more checked input; the finished prompt
          // animation 22 does not.
          if (this.buttons.getLoopsLeft() == 0) {
            if (this.buttons.getIndex() != 22) {
              ++this.spare;
            }
            this.buttons.select(0);
            break;
          }
          if (this.buttons.getIndex() == 0) {
            // Every entry was replayed without a -1, so the round is cleared; with length 4, this
            // happens when spare reaches 4.
            if (spare == sequenceLength) {
              this.player.select(15);
              this.buttons.select(21);
              setSoftKeys(0, 0);
              ++phase2;
            }
            else if (this.spare < this.inputIndex) {
              // a wrong input was marked as -1
              switch (this.sequence[spare]) {
                case 0:
                  this.buttons.select(10);
                  GameEngine.instance.playSound(3);
                  break;
                case 1:
                  this.buttons.select(11);
                  GameEngine.instance.playSound(3);
                  break;
                case 2:
                  this.buttons.select(3);
                  GameEngine.instance.playSound(3);
                  break;
                case 3:
                  this.buttons.select(1);
                  GameEngine.instance.playSound(3);
                  break;
                // A -1 entry ends the round as failed, with sound 1 and buttons animation 16.
                default:
                  GameEngine.instance.playSound(1);
                  this.player.select(15);
                  this.buttons.select(16);
                  ++phase2;
                  break;
              }
            }
          }
          break;
        }
        break;
      // Result stage: whenever the buttons animation has run out here, (inputIndex - 1) * 100 is
      // added to collected; for example, 300 after four inputs.
      case 3:
    	  this.buttons.advance(frameTicks);
        if (buttons.getLoopsLeft() == 0) {
          this.collected += (this.inputIndex - 1) * 100;
          // Animation 16 (failure) ends the game: the stage's best score is stored if it was
          // beaten, and the win screen is built.
          if (this.buttons.getIndex() == 16) {
            if (this.collected > SaveData.bestScores[this.stage]) {
              SaveData.bestScores[this.stage] = this.collected;
              GameEngine.saveData.saveScores();
            }
            ++this.phase;
            this.phaseTick = 0;
            buildWinScreen();
          }
          else if (this.buttons.getIndex() == 21) {
            this.buttons.select(18);
          }
          else if (this.buttons.getIndex() == 18) {
            phase = 2;
            phaseTick = 0;
            phase2 = 0;
            spare = 0;
            ++total;
          }
        }
        player.advance(frameTicks);
        // Once the player's animation 15 has finished while the buttons show 18, the player is put
        // on 19 so that the next round skips the lead-in.
        if (player.getLoopsLeft() == 0 && player.getIndex() == 15) {
          if (this.buttons.getIndex() == 18) {
            this.player.select(19);
          }
        }
        break;
    }
  }
  
  /**
   * Per-tick entry point: runs the state machine, then during input reads at most one of keys 14
   * to 17 per call as values 0 to 3. A wrong key replaces the expected entry with -1, and keys are
   * ignored once inputIndex reaches the sequence length. Key 12 ends the round through
   * buildResult.
   */
  @Override
  public void checkBegin() {
    this.playerInput();
    if (this.phase2 == 2) {
      if (this.buttons != null) {
        if (this.isKeyPressed(14)) {
          if (this.inputIndex < this.sequenceLength) {
            if (this.sequence[this.inputIndex] != 0) {
              this.sequence[this.inputIndex] = -1;
            }
            ++this.inputIndex;
          }
        }
        else if (this.isKeyPressed(15)) {
          if (this.inputIndex < this.sequenceLength) {
            if (this.sequence[this.inputIndex] != 1) {
              this.sequence[this.inputIndex] = -1;
            }
            ++this.inputIndex;
          }
        }
        else if (this.isKeyPressed(16)) {
          if (this.inputIndex < this.sequenceLength) {
            if (this.sequence[this.inputIndex] != 2) {
              this.sequence[this.inputIndex] = -1;
            }
            ++this.inputIndex;
          }
        }
        else if (this.isKeyPressed(17) && this.inputIndex < this.sequenceLength) {
          if (this.sequence[this.inputIndex] != 3) {
            this.sequence[this.inputIndex] = -1;
          }
          ++this.inputIndex;
        }
      }
      if (this.isKeyPressed(12)) {
        this.buildResult();
      }
    }
  }
}
