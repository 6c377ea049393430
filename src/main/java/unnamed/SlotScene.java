/*
 * Runs a timing game in which a vertical stack of animated reel sprites scrolls past a marker, and
 * a key press stops on one of three columns. BaseScene's step calls drive it: stepFirst and
 * stepSecond build sprite groups one piece per call by counting pending0 and pending1 down,
 * phaseTick 1 to 6 of phase 0 play a scripted demonstration, and phase 2 resets the round. During
 * play checkBegin calls scrollReels each frame and, on a key press, maps the first three reels'
 * frames to a column for evaluateStop. evaluateStop either counts a hit in total or sets missed.
 * After a miss, scrollReels scores the round and advances the phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SlotScene extends BaseScene
{
    // Reels
    private AnimatedSprite[] reels;
    // Set after a miss; ends the round
    private boolean missed;

    /**
     * Passes the level straight to BaseScene; every sprite is built later, step by step, in
     * stepFirst and stepSecond.
     */
    public SlotScene(int level)
    {
        super(level);
    }

    /**
     * Builds the three-entry overlay group over several calls while phase and phaseTick are 0. A
     * pending0 of 0 creates the group and sets the countdown to 3, and each later call adds one
     * sprite and decrements it, so the cases run in the order 3, 2, 1.
     */
    public void stepFirst()
    {
        switch (phase)
        {
            case 0:
                switch (phaseTick)
                {
                    case 0:
                        switch (pending0)
                        {
                            case 0:
                                // Releases any overlay left from an earlier build before the
                                // replacement is made.
                                if (overlay != null)
                                {
                                    overlay.release();
                                    overlay = null;
                                }
                                overlay = new SpriteGroup();
                                pending0 = 3;
                                // The allocation size comes from the countdown, so the three
                                // addSprite cases below fill exactly the reserved slots.
                                overlay.allocate(pending0);
                                break;
                            case 1:
                                overlay.addSprite(4106, 4099, 1, 0, 0);
                                // Runs after the last sprite is added: entries 1 and 2 go to x 480
                                // and are centred in an 800-pixel height, e.g. a 200-pixel-high
                                // entry gets y (800 - 200) / 2 = 300.
                                overlay.setPosition(1, 480, (800 - overlay.getHeight(1)) / 2);
                                overlay.setPosition(2, 480, (800 - overlay.getHeight(2)) / 2);
                                pending0--;
                                break;
                            case 2:
                                overlay.addSprite(4106, 4099, 0, 0, 0);
                                pending0--;
                                break;
                            case 3:
                                overlay.addSprite(2070, 2058, 0, 0, 0);
                                pending0--;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the reels, then the buttons sprite, then the base scene, so whatever BaseScene paints
     * lies on top. The null checks let painting happen before stepSecond has created either.
     */
    public void paint(Graphics target)
    {
        if (reels != null)
        {
            for (int i = 0; i < reels.length; i++)
            {
                reels[i].paint(target);
            }
        }
        if (buttons != null)
        {
            buttons.paint(target);
        }
        super.paint(target);
    }

    /**
     * In phase 0, phaseTick 0 it builds the scene one piece per call. phaseTick 1 to 6 each apply
     * one scripted demonstration step, and phase 2 resets reels, buttons and marker for a new
     * round.
     */
    public void stepSecond()
    {
        // Scratch rectangle, recreated on every call, so nothing written into it survives to the
        // next step; hitTestAt fills it before its values are read.
        int[] rect1 = new int[5];

        switch (phase)
        {
            case 0:
                switch (phaseTick)
                {
                    case 0:
                        // A pending1 of 0 seeds the countdown at 6. Each case from 6 down to 1
                        // does one part of the setup and decrements, so the cases run in
                        // descending order, one per call.
                        switch (pending1)
                        {
                            case 6:
                                if (background == null)
                                {
                                    background = new SpriteGroup();
                                    background.allocate(4);
                                    background.addSprite(2065, 2053, 1, 480, 0);
                                    // Entries are chained left to right: the second sprite starts
                                    // at the right edge (x + width) of rect 2 of entry 0, and the
                                    // third at the right edge of rect 0 of entry 1.
                                    int[] arrow_rect = background.getRect(0, 2);
                                    background.addSprite(2067, 2055, 1, arrow_rect[0] + arrow_rect[2], arrow_rect[1]);
                                    int[] cross_rect = background.getRect(1, 0);
                                    background.addSprite(2067, 2055, 0, cross_rect[0] + cross_rect[2], cross_rect[1]);
                                    background.addSprite(2064, 2052, 20, 0, 0);
                                    // Rect 4 of entry 3 is handed to the engine through
                                    // addRegion3.
                                    SceneManager.engine.addRegion3(background.getRect(3, 4));
                                }
                                pending1--;
                                break;
                            case 5:
                                if (reels == null)
                                {
                                    SpriteCache.loadCached(6146, 6144);
                                    SpriteCache.images[SpriteCache.getLastImageSlot()].collectEntries(6, 0, rect1);
                                    // One reel for each overlay-row height that fits into 800
                                    // pixels: a rect height of 160 gives 800 / 160 = 5 reels.
                                    // Later steps index reels 2 to 4 directly, so the layout must
                                    // yield at least five reels.
                                    reels = new AnimatedSprite[800 / overlay.getRect(1, 2)[3]];
                                }
                                pending1--;
                                break;
                            case 4:
                                // Runs after case 5 has sized the array. Reels form a column at x
                                // 480, each starting rect1[3] below the previous one, where rect1
                                // holds the frame rect that hitTestAt has just filled for that
                                // reel.
                                int[] dash_rect = overlay.getRect(1, 2);
                                for (int i = 0; i < reels.length; i++)
                                {
                                    reels[i] = new AnimatedSprite();
                                    reels[i].setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
                                    if (i < 2)
                                    {
                                        // The top two reels start on frame 0; every later reel
                                        // starts on a random 0 or 1.
                                        reels[i].select(0);
                                    }
                                    else
                                    {
                                        reels[i].select(GameEngine.nextRandom() % 2);
                                    }
                                    reels[i].hitTestAt(rect1, 0);
                                    reels[i].setX(480);
                                    reels[i].setY(dash_rect[1] + rect1[3] * i - overlay.getLayerOffsetY(1));
                                }
                                // Overrides the random picks for reels 2 to 4, so the first five
                                // reels always start as 0, 0, 1, 0, 0.
                                reels[2].select(1);
                                reels[3].select(0);
                                reels[4].select(0);
                                pending1--;
                                break;
                            case 3:
                                int[] dot_rect = overlay.getRect(1, 1);
                                // The buttons sprite sits at the right edge of rect 1 of overlay
                                // entry 1, shifted by the same layer offset as the reels so the
                                // two line up.
                                if (buttons == null)
                                {
                                    buttons = new AnimatedSprite();
                                    SpriteCache.loadCached(6147, 6145);
                                    buttons.setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
                                    buttons.select(1);
                                    buttons.setX(dot_rect[0] + dot_rect[2]);
                                    buttons.setY(dot_rect[1] - overlay.getLayerOffsetY(1));
                                }
                                pending1--;
                                break;
                            case 2:
                                // Converts reel 2's frame rect to scene coordinates by adding the
                                // reel's position; the first intro sprite is then placed just
                                // right of it.
                                reels[2].hitTestAt(rect1, 0);
                                rect1[0] += reels[2].getX();
                                rect1[1] += reels[2].getY();
                                if (intro == null)
                                {
                                    intro = new SpriteGroup();
                                    intro.allocate(2);
                                    intro.addSprite(5123, 5121, 9, rect1[0] + rect1[2], rect1[1]);
                                    intro.addSprite(5123, 5121, 8, 0, 0);
                                }
                                pending1--;
                                break;
                            case 1:
                                // phaseLimit is set to 6, the highest phaseTick handled by the
                                // demonstration below.
                                phaseLimit = 6;
                                setSoftKeys(34, 37);
                                pending1--;
                                break;
                            case 0:
                                pending1 = 6;
                                break;
                            default:
                                break;
                        }
                        break;
                    // First demo step: the second intro sprite points at the bottom centre of rect
                    // 1 of background entry 1. Every reel moves to its +2 frame, the same change
                    // evaluateStop makes on a real stop.
                    case 1:
                        int[] arrow_rect = background.getRect(1, 1);
                        intro.setFrame(1, 5);
                        intro.setPosition(1, arrow_rect[0] + arrow_rect[2] / 2, arrow_rect[1] + arrow_rect[3]);
                        buttons.select(2);
                        for (int i = 0; i < reels.length; i++)
                        {
                            reels[i].select(reels[i].getIndex() + 2);
                            reels[i].advance(250);
                        }
                        buttons.advance(250);
                        // arrow_rect is reused as a buffer: hitTestAt overwrites the background
                        // rect with reel 2's frame rect before the first intro sprite is moved
                        // beside reel 2.
                        reels[2].hitTestAt(arrow_rect, 0);
                        arrow_rect[0] += reels[2].getX();
                        arrow_rect[1] += reels[2].getY();
                        intro.setPosition(0, arrow_rect[0] + arrow_rect[2], arrow_rect[1]);
                        break;
                    // Demo scroll step, the same shift scrollReels applies when a reel's animation
                    // ends. Each reel takes the next reel's frame minus the 2 added in the
                    // previous step, the last reel gets a fresh random 0 or 1, and every reel
                    // moves down by reel 0's frame height.
                    case 2:
                        reels[0].hitTestAt(rect1, 0);
                        for (int i = 0; i < reels.length; i++)
                        {
                            reels[i].advance(250);
                            if (i != (reels.length - 1))
                            {
                                // Ascending order matters: reels[i + 1] has not been reselected
                                // yet in this pass, so reel i copies the value it had before the
                                // step.
                                reels[i].select(reels[(i + 1)].getIndex() - 2);
                            }
                            else
                            {
                                reels[i].select(GameEngine.nextRandom() % 2);                            }
                            reels[i].setY(reels[i].getY() + rect1[3]);
                        }
                        buttons.advance(250);
                        background.update();
                        reels[2].hitTestAt(rect1, 0);
                        rect1[0] += reels[2].getX();
                        rect1[1] += reels[2].getY();
                        intro.setPosition(0, rect1[0] + rect1[2], rect1[1]);

                        intro.setFrame(0, 8);
                        intro.setFrame(1, 2);
                        break;
                    // Repeats tick 1 but points at rect 3 and shows buttons frame 6. frameTicks,
                    // which scrollReels passes to every advance call, is raised by 1000 here, by
                    // 400 at tick 4 and by 500 at tick 6.
                    case 3:
                        int[] cross_rect = background.getRect(1, 3);
                        intro.setFrame(1, 5);
                        intro.setPosition(1, cross_rect[0] + cross_rect[2] / 2, cross_rect[1] + cross_rect[3]);
                        buttons.select(6);
                        for (int i = 0; i < reels.length; i++)
                        {
                            reels[i].select(reels[i].getIndex() + 2);
                            reels[i].advance(250);
                        }
                        buttons.advance(250);
                        frameTicks += 1000;
                        background.update();
                        reels[2].hitTestAt(cross_rect, 0);
                        cross_rect[0] += reels[2].getX();
                        cross_rect[1] += reels[2].getY();
                        intro.setPosition(0, cross_rect[0] + cross_rect[2], cross_rect[1]);
                        break;
                    case 4:
                        reels[0].hitTestAt(rect1, 0);
                        for (int i = 0; i < reels.length; i++)
                        {
                            reels[i].advance(250);
                            if (i != (reels.length - 1))
                            {
                                reels[i].select(reels[(i + 1)].getIndex() - 2);
                            }
                            else
                            {
                                reels[i].select(GameEngine.nextRandom() % 2);                            }
                            reels[i].setY(reels[i].getY() + rect1[3]);
                        }
                        buttons.advance(250);
                        frameTicks += 400;
                        background.update();
                        reels[2].hitTestAt(rect1, 0);
                        rect1[0] += reels[2].getX();
                        rect1[1] += reels[2].getY();
                        intro.setPosition(0, rect1[0] + rect1[2], rect1[1]);

                        intro.setFrame(0, 6);
                        intro.setFrame(1, 2);
                        break;
                    // Third pointer step, aimed at rect 2 of entry 1, with buttons back on frame
                    // 1, the frame a round starts with.
                    case 5:
                        arrow_rect = background.getRect(1, 2);
                        intro.setFrame(1, 5);
                        intro.setPosition(1, arrow_rect[0] + arrow_rect[2] / 2, arrow_rect[1] + arrow_rect[3]);
                        buttons.select(1);
                        for (int i = 0; i < reels.length; i++)
                        {
                            reels[i].select(reels[i].getIndex() + 2);
                            reels[i].advance(250);
                        }
                        buttons.advance(250);
                        reels[2].hitTestAt(arrow_rect, 0);
                        arrow_rect[0] += reels[2].getX();
                        arrow_rect[1] += reels[2].getY();
                        intro.setPosition(0, arrow_rect[0] + arrow_rect[2], arrow_rect[1]);
                        break;
                    // Final demo scroll; unlike ticks 2 and 4, it leaves intro sprite 0 where tick
                    // 5 put it.
                    case 6:
                        reels[0].hitTestAt(rect1, 0);
                        for (int i = 0; i < reels.length; i++)
                        {
                            reels[i].advance(250);
                            if (i != (reels.length - 1))
                            {
                                reels[i].select(reels[(i + 1)].getIndex() - 2);
                            }
                            else
                            {
                                reels[i].select(GameEngine.nextRandom() % 2);                            }
                            reels[i].setY(reels[i].getY() + rect1[3]);
                        }
                        buttons.advance(250);
                        frameTicks += 500;
                        background.update();
                        
                        intro.setFrame(0, 2);
                        intro.setFrame(1, 2);
                        break;
                    default:
                        break;
                }
                break;
            // Reset for a new round
            case 2:
                spare = 0;
                total = 0;
                // intro is released and nulled here, so this reset relies on phase 0 having
                // created it.
                intro.release();
                intro = null;
                int[] dot_rect = overlay.getRect(1, 1);
                buttons.select(1);
                buttons.setX(dot_rect[0] + dot_rect[2]);
                buttons.setY(dot_rect[1] - overlay.getLayerOffsetY(1));
                int[] dash_rect = overlay.getRect(1, 2);
                // Rebuilds the reel column like setup case 4, but without the fixed 1, 0, 0
                // pattern, so each reel from index 2 starts random. dot_rect is reused as the
                // hit-test buffer, and its height sets the spacing.
                for (int i = 0; i < reels.length; i++)
                {
                    if (i < 2)
                    {
                        reels[i].select(0);
                    }
                    else
                    {
                        reels[i].select(GameEngine.nextRandom() % 2);
                    }
                    reels[i].hitTestAt(dot_rect, 0);
                    reels[i].setX(480);
                    reels[i].setY(dash_rect[1] + dot_rect[3] * i - overlay.getLayerOffsetY(1));
                }
                // Puts the marker (entry 2) back at the right edge of column 0's rect on frame 0,
                // so evaluateStop's current / 3 test starts again from zero tens.
                dot_rect = background.getRect(1, 0);
                background.setPosition(2, dot_rect[0] + dot_rect[2], dot_rect[1]);
                background.setFrame(2, 0);
                missed = false;
                break;
            default:
                break;
        }
    }

    public void stepLast()
    {
    }

    /**
     * If phase is 2 when onStart runs, buildResult is called straight away; other phases do
     * nothing here.
     */
    public void onStart()
    {
        if (phase == 2)
        {
            buildResult();
        }
    }

    /**
     * Per-frame animation, called from checkBegin. It updates the background, advances buttons and
     * reels by frameTicks, ends the round once missed is set, and scrolls any reel whose animation
     * has run out.
     */
    private void scrollReels()
    {
        if (background != null)
        {
            background.update();
        }
        if (buttons != null)
        {
            buttons.advance(frameTicks);
            if (missed)
            {
                // After a miss, the end of the buttons animation brings sound 2 and frame 9; the
                // round ends later, once that sprite's x drops below 0.
                if (buttons.getLoopsLeft() == 0)
                {
                    GameEngine.instance.playSound(2);
                    buttons.select(9);
                }
                if (buttons.getX() < 0)
                {
                    // Score is 200 per hit: a total of 7 gives collected 1400.
                    collected = total * 200;
                    phase++;
                    // phaseTick is reset so the next phase starts at its first step.
                    phaseTick = 0;
                    buildWinScreen();
                }
            }
        }

        if (reels != null)
        {
            int[] rect = new int[5];
            // Reel 0's frame height is read once before the loop and used as the step for every
            // reel, so all reels move by the same amount.
            reels[0].hitTestAt(rect, 0);
            for (int i = 0; i < reels.length; i++)
            {
                reels[i].advance(frameTicks);
                // Only reels with no loops left shift; each copies the next reel's frame minus 2
                // and moves down one step. Reading reels[i + 1] before it changes keeps the copy
                // from the previous frame.
                if (reels[i].getLoopsLeft() == 0)
                {
                    if (i != (reels.length - 1))
                    {
                        reels[i].select(reels[(i + 1)].getIndex() - 2);
                    }
                    else
                    {
                        reels[i].select(GameEngine.nextRandom() % 2);
                    }
                    reels[i].setY(reels[i].getY() + rect[3]);
                }
            }
        }
    }

    /**
     * Judges a stop against column 1 to 3 of background entry 1: a hit when the marker's centre x
     * lies within the column's x range, both edges included. It also moves every reel to its +2
     * frame and records the result in total or missed. Every tenth hit moves the marker. The
     * callers shown ignore the returned flag.
     */
    private boolean evaluateStop(int column)
    {
        
        boolean successful = true;

        // Entry 2 of background is the marker; its rect 0 gives the position and width used below.
        int[] mirror_rect = background.getRect(2, 0);
        // Example: marker x 100 and width 40 give a centre of 120; a column at x 110 with width 60
        // spans 110 to 170, so 120 counts as a hit.
        int[] reel_rect = background.getRect(1, column);

        // Miss if the marker's centre lies outside the column
        if ((mirror_rect[0] + mirror_rect[2] / 2) < reel_rect[0])
        {
            successful = false;
        }
        else if ((mirror_rect[0] + mirror_rect[2] / 2) > (reel_rect[0] + reel_rect[2]))
        {
            successful = false;
        }
        // Advance every reel's frame by two
        for (int i = 0; i < reels.length; i++)
        {
            reels[i].select(reels[i].getIndex() + 2);
        }
        if (!successful)
        {
            missed = true;
        }
        else
        {
            // Only hits raise total, which drives both the marker moves below and the score in
            // scrollReels.
            total++;
        }

        // Move the marker each time the hit count reaches the next multiple of ten
        int current = background.getFrame(2);
        if ((current / 3) < (total / 10))
        {
            // Frames come in groups of three, one group per ten hits and one frame per column. A
            // total of 10 on column 2 gives 10 / 10 * 3 + 1 = 4, so current / 3 becomes 1 and
            // matches total / 10 until the twentieth hit.
            int next = (total / 10 * 3) + (column - 1);
            // Clamp to the last row of frames
            if (next >= 59)
            {
                // Example: a total of 200 on column 1 gives 60, which is clamped to 57 + 0 = 57.
                next = (57 + (column - 1));
            }
            // For column 2 the marker's layer variant also changes, depending on which column the
            // previous frame belonged to (current % 3).
            if (column == 2)
            {
                int level = background.getLayerVariant(2);
                background.setFrame(2, next);
                switch (current % 3)
                {
                    case 0:
                        // Coming from column 1: any variant of 2 or more is set to 2.
                        if (level >= 2)
                        {
                            background.setLayerVariant(2, 2);
                        }
                        break;
                    case 1:
                        // Coming from column 2: variants 1 and 3 step up by one, and any other
                        // value is written back unchanged.
                        if (level != 1 && level != 3)
                        {
                            background.setLayerVariant(2, level);
                        }
                        else
                        {
                            background.setLayerVariant(2, level + 1);
                        }
                        break;
                    case 2:
                        // Coming from column 3: variants below 2 become 2.
                        if (level < 2)
                        {
                            background.setLayerVariant(2, 2);
                        }
                        break;
                    default:
                        break;
                }
            }
            else
            {
                background.setFrame(2, next);
            }
            
            // Align the marker within the column according to its frame
            switch (next % 3)
            {
                case 0:
                    // Example with column x 110, column width 60 and marker width 40: column 1
                    // frames give 170, column 2 frames 170 - 10 = 160, and column 3 frames 170 -
                    // 20 = 150.
                    background.setPosition(2, reel_rect[0] + reel_rect[2], reel_rect[1]);
                    break;
                case 1:
                    background.setPosition(2, reel_rect[0] + reel_rect[2] - (reel_rect[2] - mirror_rect[2]) / 2, reel_rect[1]);
                    break;
                case 2:
                    background.setPosition(2, reel_rect[0] + reel_rect[2] - (reel_rect[2] - mirror_rect[2]), reel_rect[1]);
                    break;
                default:
                    break;
            }
        }
        return successful;
    }
    
    /**
     * Per-frame input handler. It runs scrollReels first, so stops are judged against this frame's
     * positions, then updates the key highlight, handles a stop on key 17, and leaves for the
     * result screen on key 12.
     */
    public void checkBegin()
    {
        scrollReels();

        // Highlight layer 3 while the key is pressed
        background.setFrame(3, 20);
        if (isKeyPressed(17))
        {
            background.setFrame(3, 40);
        }

        // Stop the reels when the key is held and buttons' animation has ended
        if (buttons != null)
        {
            // Stops are ignored until the buttons animation has run out, so each stop waits for
            // the previous one's animation.
            if (buttons.getLoopsLeft() == 0)
            {
                if (isKeyHeld(17))
                {
                    // The frames of reels 0 and 1 choose one of four branches, and reel 2 then
                    // picks a column and a buttons frame; e.g. frames 1, 0, 0 stop on column 2
                    // with buttons frame 7. If reel 0 or 1 shows a frame other than 0 or 1, no
                    // branch matches and nothing is evaluated, though sound 1 still plays.
                    int col0 = reels[0].getIndex();
                    int col1 = reels[1].getIndex();
                    int col2 = reels[2].getIndex();
                    GameEngine.instance.playSound(1);
                    if (col0 == 0 && col1 == 0)
                    {
                        if (col2 == 0)
                        {
                            evaluateStop(2);
                            buttons.select(1);
                        }
                        else
                        {
                            evaluateStop(1);
                            buttons.select(2);
                        }
                    }
                    else if (col0 == 1 && col1 == 0)
                    {
                        if (col2 == 0)
                        {
                            evaluateStop(2);
                            buttons.select(7);
                        }
                        else
                        {
                            evaluateStop(1);
                            buttons.select(8);
                        }
                    }
                    else if (col0 == 0 && col1 == 1)
                    {
                        if (col2 == 0)
                        {
                            evaluateStop(3);
                            buttons.select(6);
                        }
                        else
                        {
                            evaluateStop(2);
                            buttons.select(5);
                        }
                    }
                    else if (col0 == 1 && col1 == 1)
                    {
                        if (col2 == 0)
                        {
                            evaluateStop(3);
                            buttons.select(4);
                        }
                        else
                        {
                            evaluateStop(2);
                            buttons.select(3);
                        }
                    }
                }
            }
        }

        // Key 12 leads to the result screen at any time; it is checked after the stop, so both can
        // happen in the same frame.
        if (isKeyHeld(12))
        {
            buildResult();
        }
    }
}
