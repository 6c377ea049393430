/*
 * Runs a timed balancing round in which the buttons sprite's index from 0 to 6 drifts with a
 * random sway and the player's steering. Once that index reaches 0 or 6, it stays there. In phase
 * 0, stepFirst and stepSecond build the overlay, background, buttons, intro and obstacle sprites
 * one piece per call, and phaseTick 1 to 8 then play a scripted demonstration. Phase 2 resets the
 * round state. During play, checkBegin calls updateMotion, which moves the sway, the buttons
 * sprite and the obstacles, and held keys change steerSpeed. total grows with elapsed ticks and
 * drawCount shows it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class RunnerScene extends BaseScene {
    private int elapsed;
    /**
     * Sway direction: true makes new swaySteps negative and, with the index centred, sets drift to
     * -1.
     */
    private boolean goingUp;
    /**
     * How far sway builds before the direction flips; starts at 20 in phase 2 and widens by each
     * flip's step size.
     */
    private int swayLimit;
    private int sway;
    /**
     * Player steering, changed by 1 per checkBegin call while key 16 or 17 is held and added to
     * spare every motion step.
     */
    private int steerSpeed;
    private int swayStep;
    private int drift;
    private AnimatedSprite[] obstacles;
    public RunnerScene(int level) {
        super(level);
    }
    public void stepFirst() {
        int[] is = new int[5];
        // Only phase 0, phaseTick 0 works here: pending0 runs 4 down to 1, adding sprite 0 in case
        // 4, sprite 1 in case 3, sprite 2 in case 2 and sprite 3 in case 1.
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
                    overlay = (new SpriteGroup());
                    pending0 = 4;
                    overlay.allocate(pending0);
                    break;
                case 1:
                    is = overlay.getRect(1, 0);
                    overlay.addSprite(6146, 6144, 5, is[0], is[1]);
                    pending0--;
                    break;
                case 2:
                    overlay.addSprite(4106, 4099, 1, 0, 0);
                    // Both sprites need their positions before case 1 reads sprite 1's rect 0.
                    overlay.setPosition(1, 480, (800 - overlay.getHeight(1)) / 2);
                    overlay.setPosition(2, 480, (800 - overlay.getHeight(2)) / 2);
                    pending0--;
                    break;
                case 3:
                    overlay.addSprite(4106, 4099, 0, 0, 0);
                    pending0--;
                    break;
                case 4:
                    overlay.addSprite(2070, 2058, 0, 0, 0);
                    pending0--;
                    break;
                default:
                }
            }
        }
    }
    protected void drawCount(Graphics graphics) {
        // Shows total in hundreds by integer division, e.g. 1234 draws 12, anchored bottom-right
        // one text height in from x 480 and two heights up from y 800.
        GameEngine.menuRenderer.drawString(graphics, "" + total/100, 
            480 - GameEngine.menuRenderer.getHeight(), 800 - GameEngine.menuRenderer.getHeight()*2, Graphics.BOTTOM | Graphics.RIGHT);
    }
    public void paint(Graphics graphics) {
        if (buttons != null)
            buttons.paint(graphics);
        if (obstacles != null)
            for (int i = 0; i < obstacles.length; i++)
                obstacles[i].paint(graphics);
        // The base class paints last, so its output lies on top of these sprites.
        super.paint(graphics);
    }
	
    public void stepSecond() {
        int[] is = new int[5];
        switch (phase) {
        case 0:
            switch (phaseTick) {
            case 0:
                // pending1 runs 4 down to 1: background, then obstacles, then the buttons sprite
                // at overlay sprite 3's rect 0, then the intro sprite; the null checks keep
                // sprites that already exist when this runs again.
                switch (pending1) {
                case 0:
                    pending1 = 4;
                    break;
                case 1:
                    if (intro == null) {
                        intro = new SpriteGroup();
                        intro.allocate(1);
                        intro.addSprite(5123, 5121, 2, 0, 0);
                    }
                    // phaseLimit 8 matches the eight scripted ticks handled below.
                    phaseLimit = 8;
                    setSoftKeys(34, 37);
                    pending1--;
                    break;
                case 2:
                    is = overlay.getRect(3, 0);
                    if (buttons == null) {
                        buttons = new AnimatedSprite();
                        SpriteCache.loadCached(10242, 10240);
                        buttons.setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
                    }
                    buttons.select(3);
                    buttons.setX(is[0]);
                    buttons.setY(is[1]);
                    pending1--;
                    break;
                case 3:
                    if (obstacles == null) {
                        SpriteCache.loadCached(10243, 10241);
                        obstacles = new AnimatedSprite[6];
                        for (int i = 0; i < 6; i++) {
                            obstacles[i] = new AnimatedSprite();
                            obstacles[i].setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
                            obstacles[i].select(GameEngine.nextRandom()%6);
                            obstacles[i].setX(240 + GameEngine.nextRandom()%240);
                            obstacles[i].setY(200 + GameEngine.nextRandom()%400);
                        }
                    }
                    pending1--;
                    break;
                case 4:
                    if (background == null) {
                        background = new SpriteGroup();
                        background.allocate(2);
                        background.addSprite(2064, 2052, 10, 0, 0);
                        background.addSprite(2064, 2052, 11, 0, 800);
                        // These two rects go to the input handler, and the demonstration later
                        // points the intro sprite at the same rects.
                        SceneManager.engine.addRegion2(background.getRect(0, 3));
                        SceneManager.engine.addRegion3(background.getRect(1, 4));
                    }
                    pending1--;
                    break;
                default:
                }
		break;
            // Ticks 1 to 8 play a fixed demonstration: obstacles advance 500 ticks and shift by
            // twice their frame size, down in ticks 1 to 6 and right in 7 and 8, while the buttons
            // sprite steps through indexes 2, 1, 2, 3, 4, 5, 4, 3 and the intro sprite moves
            // between the lower and upper background rects.
            case 1:
                for (int i = 0; i < obstacles.length; i++) {
                    obstacles[i].advance(500);
                    obstacles[i].setY(obstacles[i].getY() + obstacles[i].getFrameHeight(0)*2);
                }
                buttons.select(2);
		break;
            case 2:
                for (int i = 0; i < obstacles.length; i++) {
                    obstacles[i].advance(500);
                    obstacles[i].setY(obstacles[i].getY() + obstacles[i].getFrameHeight(0)*2);
                }
                buttons.select(1);
                is = background.getRect(1, 4);
                intro.setFrame(0, 6);
                intro.setPosition(0, is[0] + is[2]/2, is[1]);
		break;
            case 3:
                for (int i = 0; i < obstacles.length; i++) {
                    obstacles[i].advance(500);
                    obstacles[i].setY(obstacles[i].getY() + obstacles[i].getFrameHeight(0)*2);
                }
                buttons.select(2);
		break;
            case 4:
                for (int i = 0; i < obstacles.length; i++) {
                    obstacles[i].advance(500);
                    obstacles[i].setY(obstacles[i].getY() + obstacles[i].getFrameHeight(0)*2);
                }
                buttons.select(3);
                intro.setFrame(0, 2);
		break;
            case 5:
                for (int i = 0; i < obstacles.length; i++) {
                    obstacles[i].advance(500);
                    obstacles[i].setY(obstacles[i].getY() + obstacles[i].getFrameHeight(0)*2);
                }
                buttons.select(4);
		break;
            case 6:
                for (int i = 0; i < obstacles.length; i++) {
                    obstacles[i].advance(500);
                    obstacles[i].setY(obstacles[i].getY() + obstacles[i].getFrameHeight(0)*2);
                }
                buttons.select(5);
                is = background.getRect(0, 3);
                intro.setFrame(0, 5);
                intro.setPosition(0, is[0] + is[2]/2, is[1] + is[3]);
		break;
            case 7:
                for (int i = 0; i < obstacles.length; i++) {
                    obstacles[i].advance(500);
                    obstacles[i].setX(obstacles[i].getX() + obstacles[i].getFrameWidth(0)*2);
                }
                buttons.select(4);
		break;
            case 8:
                for (int i = 0; i < obstacles.length; i++) {
                    obstacles[i].advance(500);
                    obstacles[i].setX(obstacles[i].getX() + obstacles[i].getFrameWidth(0)*2);
                }
                buttons.select(3);
                intro.setFrame(0, 2);
		break;
            default:
            }
            break;
        // Phase 2 starts a round: the buttons sprite goes back to index 3 at its start rect, intro
        // is dropped, counters are zeroed, swayLimit starts at 20 and the first direction is
        // random.
        case 2:
            is = overlay.getRect(3, 0);
            buttons.select(3);
            buttons.setX(is[0]);
            buttons.setY(is[1]);
            intro.release();
            intro = null;
            spare = 0;
            elapsed = 0;
            total = 0;
            swayLimit = 20;
            sway = 0;
            steerSpeed = 0;
            drift = 0;
            swayStep = 0;
            goingUp = (GameEngine.nextRandom()%2 == 0);
            GameEngine.instance.playSound(1);
            break;
        default:
        }
    }
    public void stepLast() {
        pending2 = 0;
    }
    public void onStart() {
        if (phase == 2)
            buildResult();
    }
    private void updateMotion() {
        // total gains a tenth of each frame's ticks, so drawCount's total/100 counts thousands of
        // ticks.
        elapsed += frameTicks;
        total += frameTicks/10;
        // At most one motion step runs per call; subtracting 500 instead of zeroing keeps leftover
        // ticks for the next step.
        if (elapsed > 500) {
            // A zero swayStep starts a new sway of random size nextRandom()%5, made negative when
            // goingUp.
            if (swayStep == 0) {
                int r = (GameEngine.nextRandom()%5);
                swayStep = (goingUp) ? -r : r;
            } else {
                sway += swayStep;
                // Past swayLimit the limit widens by the step size and the direction flips; e.g.
                // limit 20, step 3: the seventh step reaches 21, the limit becomes 23 and swayStep
                // resets to 0.
                if ((Math.abs(sway) > swayLimit)) {
                    swayLimit += Math.abs(swayStep);
                    swayStep = 0;
                    sway = 0;
                    goingUp = !goingUp;
                }
            }
            // drift follows the index relative to centre 3, e.g. index 5 gives 2; when centred it
            // pushes one unit the sway's way. Example step: steerSpeed 1, swayStep -2, index 4
            // adds 1 - 2 + 1 = 0 to spare.
            int n = buttons.getIndex() - 3;
            if (n == 0)
                drift = (goingUp) ? -1 : 1;
            else
                drift = n;
            spare += steerSpeed + swayStep + drift;
            elapsed -= 500;
        }
        if (buttons != null) {
            buttons.advance(frameTicks);
            int value;
            // spare maps to a target index from 0 to 6; e.g. -30 gives 2 and 60 gives 5.
            if (spare < -110)
                value = 0;
            else if (spare < -50)
                value = 1;
            else if (spare < -10)
                value = 2;
            else if (spare < 10)
                value = 3;
            else if (spare < 50)
                value = 4;
            else if (spare < 100)
                value = 5;
            else
                value = 6;
            int current = buttons.getIndex();
            // The index moves one step per call toward the target and freezes at 0 or 6; sound 2
            // plays on each call with an end target while the index has not yet reached an end.
            if ((current != 0 && current != 6)) {
                if (current < value)
                    buttons.select(current + 1);
                else if (current > value)
                    buttons.select(current - 1);
                if ((value == 0 || value == 6))
                    GameEngine.instance.playSound(2);
            }
            // Once the buttons sprite's right edge passes x 0, collected takes the current total
            // and the next phase starts from tick 0.
            if (buttons.getX() + buttons.getFrameWidth(0) < 0) {
                collected = total;
                phase++;
                phaseTick = 0;
                buildWinScreen();
            }
        }
        if (obstacles != null) {
            for (int i = 0; i < obstacles.length; i++) {
                obstacles[i].advance(frameTicks);
                // Obstacles move vertically with swayStep, and one past x 0 respawns at x 480 with
                // a new random frame and height.
                obstacles[i].setY(obstacles[i].getY() + swayStep);
                if (obstacles[i].getX() < 0) {
                    obstacles[i].select(GameEngine.nextRandom()%6);
                    obstacles[i].setX(480);
                    obstacles[i].setY(200 + GameEngine.nextRandom()%400);
                }
            }
        }
    }
    public void checkBegin() {
        updateMotion();
        // Frames 10 and 11 are restored each call, so the 30 or 31 highlight lasts only while key
        // 16 or 17 is pressed.
        for (int i = 0; i < 2; i++)
            background.setFrame(i, 10 + i);
        if (isKeyPressed(16))
            background.setFrame(0, 30);
        else if (isKeyPressed(17))
            background.setFrame(1, 31);
        if (buttons != null) {
            // Steering is locked once the index reaches 0 or 6.
            if (buttons.getIndex() != 0 && buttons.getIndex() != 6) {
                if (isKeyHeld(16))
                    steerSpeed--;
                else if (isKeyHeld(17))
                    steerSpeed++;
            }
            if (isKeyHeld(12))
                buildResult();
        }
    }
}
