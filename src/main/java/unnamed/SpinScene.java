/*
 * Runs a timing game in which a row of thirty icon sprites scrolls sideways as a loop past a
 * buttons sprite fixed at the centre. stepSecond builds the scene one piece per call in phase 0,
 * plays a seven-step demonstration, and resets the row in phase 2. During play checkBegin calls
 * scrollSprites, which moves finished icons to the left end of the row and rotates the draw order.
 * It then calls checkHits, which scores an overlapping icon while a key is held and ends the round
 * when one overlaps with no key held.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpinScene extends BaseScene
{
    // Scrolling row of icons
    private AnimatedSprite[] sprites2;
    // Second arrow sprite, created once the first one's animation has ended
    private AnimatedSprite highlight;
    // Index of the icon that is moved to the front next
    private int wrapIndex;
    // Draw order
    private int[] order;
    private boolean finished;

    /**
     * Passes the level straight to BaseScene; sprites are built later in stepFirst and stepSecond.
     */
    public SpinScene(int level)
    {
        super(level);
    }

    /**
     * While phase and phaseTick are 0, every call releases the overlay and builds a fresh
     * one-entry group.
     */
    public void stepFirst()
    {
        switch (phase)
        {
            case 0:
                switch (phaseTick)
                {
                    case 0:
                        if (overlay != null)
                        {
                            overlay.release();
                            overlay = null;
                        }
                        overlay = new SpriteGroup();
                        overlay.allocate(1);
                        overlay.addSprite(2070, 2058, 0, 0, 0);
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
     * highlight is drawn first and only in phase 2. Icons are painted in the sequence given by
     * order, so the icon at order[0] lies at the bottom and later entries cover it.
     */
    public void paint(Graphics target)
    {
        if (phase == 2 && highlight != null)
        {
            highlight.paint(target);
        }
        if (sprites2 != null)
        {
            for (int i = 0; i < order.length; i++)
            {
                sprites2[order[i]].paint(target);
            }
        }
        if (buttons != null)
        {
            buttons.paint(target);
        }
        super.paint(target);
    }

    public void stepSecond()
    {
        // Scratch rectangle, recreated on each call and filled by fillEntries or hitTestAt before
        // it is read.
        int[] rect1 = new int[5];

        switch (phase)
        {
            case 0:
                switch (phaseTick)
                {
                    case 0:
                        // A pending1 of 0 seeds a countdown at 35. Cases 35 to 32 build
                        // background, buttons, intro and the arrays; the default branch builds
                        // icons 29 down to 0 as pending1 runs from 31 to 2; case 1 finishes setup.
                        switch (pending1)
                        {
                            case 0:
                                pending1 = 35;
                                break;
                            case 1:
                                // Gives buttons and icons an initial 500-tick advance and sets
                                // phaseLimit to 7, the highest demo phaseTick handled below.
                                buttons.advance(500);
                                for (int i = 0; i < sprites2.length; i++)
                                {
                                    sprites2[i].advance(500);
                                }
                                phaseLimit = 7;
                                setSoftKeys(34, 37);
                                pending1--;
                                break;
                            // Allocate the icon row
                            case 32:
                                if (sprites2 == null)
                                {
                                    // Must run before the default branch, which writes into order
                                    // and sprites2 and reads its sheet through getLastImageSlot
                                    // after this load.
                                    order = new int[30];
                                    sprites2 = new AnimatedSprite[30];
                                    SpriteCache.loadCached(9218, 9216);
                                }
                                pending1--;
                                break;
                            case 33:
                                if (intro == null)
                                {
                                    intro = new SpriteGroup();
                                    intro.allocate(2);
                                    intro.addSprite(5123, 5121, 8, 0, 0);
                                    intro.addSprite(5123, 5121, 8, 0, 0);
                                }
                                pending1--;
                                break;
                            // Create and center buttons
                            case 34:
                                // Created once, but re-centred on every pass at x 480 and y (800 -
                                // frame height) / 2; a 100-pixel frame gives y 350.
                                if (buttons == null)
                                {
                                    buttons = new AnimatedSprite();
                                    SpriteCache.loadCached(9219, 9217);
                                    buttons.setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
                                }
                                buttons.select(0);
                                buttons.setX(480);
                                buttons.setY((800 - buttons.getFrameHeight(0)) / 2);
                                pending1--;
                                break;
                            // Set up background layers and key areas
                            case 35:
                                if (background == null)
                                {
                                    background = new SpriteGroup();
                                    background.allocate(2);
                                    // Two key-area sprites, one at y 0 and one at y 800; rect 3 of
                                    // entry 0 and rect 4 of entry 1 are registered as engine
                                    // regions 2 and 3.
                                    background.addSprite(2064, 2052, 18, 0, 0);
                                    background.setPosition(0, 0, 0);
                                    background.addSprite(2064, 2052, 19, 0, 800);
                                    SceneManager.engine.addRegion2(background.getRect(0, 3));
                                    SceneManager.engine.addRegion3(background.getRect(1, 4));
                                }
                                pending1--;
                                break;
                            // Create one icon and place it
                            default:
                                // Each icon gets index pending1 - 2 and x = width * index - 960;
                                // with 64-pixel icons, index 0 starts at -960 and index 29 at 896,
                                // a row without gaps. The draw order starts as the identity.
                                SpriteCache.images[SpriteCache.getLastImageSlot()].fillEntries(0, 0, rect1, 0);
                                order[pending1 - 2] = pending1 - 2;
                                sprites2[pending1 - 2] = new AnimatedSprite();
                                sprites2[pending1 - 2].setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
                                sprites2[pending1 - 2].select(0);
                                sprites2[pending1 - 2].setX(rect1[2] * (pending1 - 2) - 960);
                                sprites2[pending1 - 2].setY((800 - rect1[3]) / 2);
                                pending1--;
                                break;
                        }
                        break;
                    case 1:
                        // Demo ticks 1 and 2 run the icons with a large 2100-tick advance; ticks 3
                        // to 6 advance by 100 instead.
                        overlay.update();
                        for (int i = 0; i < sprites2.length; i++)
                        {
                            sprites2[i].advance(2100);
                        }
                        break;
                    case 2:
                        overlay.update();
                        for (int i = 0; i < sprites2.length; i++)
                        {
                            sprites2[i].advance(2100);
                        }
                        int[] left = background.getRect(0, 3);
                        intro.setFrame(0, 4);
                        intro.setFrame(1, 2);
                        intro.setPosition(0, left[0] + left[2], left[1] + left[2] / 2);
                        break;
                    // Ticks 3 to 6 each mark one more icon from the end of the draw order with
                    // frame 1, as a hit does, and alternate intro between the left and right key
                    // areas.
                    case 3:
                        overlay.update();
                        sprites2[order[sprites2.length - 1]].select(1);
                        for (int i = 0; i < sprites2.length; i++)
                        {
                            sprites2[i].advance(100);
                        }
                        int[] right = background.getRect(1, 4);
                        intro.setFrame(0, 2);
                        intro.setFrame(1, 4);
                        intro.setPosition(1, right[0] + right[2], right[1] + right[2] / 2);
                        break;
                    case 4:
                        overlay.update();
                        sprites2[order[sprites2.length - 2]].select(1);
                        for (int i = 0; i < sprites2.length; i++)
                        {
                            sprites2[i].advance(100);
                        }
                        left = background.getRect(0, 3);
                        intro.setFrame(0, 4);
                        intro.setFrame(1, 2);
                        intro.setPosition(0, left[0] + left[2], left[1] + left[2] / 2);
                        break;
                    case 5:
                        overlay.update();
                        sprites2[order[sprites2.length - 3]].select(1);
                        for (int i = 0; i < sprites2.length; i++)
                        {
                            sprites2[i].advance(100);
                        }
                        right = background.getRect(1, 4);
                        intro.setFrame(0, 2);
                        intro.setFrame(1, 4);
                        intro.setPosition(1, right[0] + right[2], right[1] + right[2] / 2);
                        break;
                    case 6:
                        overlay.update();
                        sprites2[order[sprites2.length - 4]].select(1);
                        for (int i = 0; i < sprites2.length; i++)
                        {
                            sprites2[i].advance(100);
                        }
                        left = background.getRect(0, 3);
                        intro.setFrame(0, 4);
                        intro.setFrame(1, 2);
                        intro.setPosition(0, left[0] + left[2], left[1] + left[2] / 2);
                        break;
                    case 7:
                        for (int i = 0; i < sprites2.length; i++)
                        {
                            sprites2[i].advance(100);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Reset for a new round
            case 2:
                spare = 0;
                total = 0;
                // wrapIndex starts at the last icon, the first one scrollSprites moves; before
                // this reset it holds Java's default of 0.
                wrapIndex = 29;
                finished = false;
                intro.release();
                intro = null;
                if (highlight != null)
                {
                    highlight = null;
                }
                buttons.select(0);
                buttons.setX(480);
                buttons.setY((800 - buttons.getFrameHeight(0)) / 2);
                // Icon 0's frame rect supplies the width and height for the whole row, which is
                // laid out and ordered as in setup.
                sprites2[0].hitTestAt(rect1, 0);
                for (int i = 0; i < sprites2.length; i++)
                {
                    order[i] = i;
                    sprites2[i].select(0);
                    sprites2[i].setX(rect1[2] * i - 960);
                    sprites2[i].setY((800 - rect1[3]) / 2);
                }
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
     * Nothing past the first advance runs until the buttons animation has run out. After that,
     * highlight is created once. On each frame, the icon at wrapIndex is reset once its own
     * animation ends and moved one width left of the icon after it. The draw order then rotates so
     * that icon is painted first.
     */
    private void scrollSprites()
    {
        int[] highlight_rect = new int[5];
        buttons.advance(frameTicks);
        if (buttons.getLoopsLeft() == 0)
        {
            if (highlight == null)
            {
                highlight = new AnimatedSprite();
                SpriteCache.loadCached(9219, 9217);
                highlight.setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
                highlight.select(1);
                highlight.setX(480);
                highlight.setY(buttons.getY());
                buttons.select(2);
            }

            // Example: icon 29, the rightmost, is placed left of icon 0, then icon 28 left of 29,
            // so the row recycles as a loop, with wrapIndex wrapping from 0 back to 29.
            if (sprites2[wrapIndex].getLoopsLeft() == 0)
            {
                // Move the finished icon left of its neighbour and rotate the draw order
                sprites2[wrapIndex].select(0);
                sprites2[wrapIndex].hitTestAt(highlight_rect, 0);
                if (wrapIndex == (sprites2.length - 1))
                {
                    sprites2[wrapIndex].setX(sprites2[0].getX() - highlight_rect[2]);
                }
                else
                {
                    sprites2[wrapIndex].setX(sprites2[(wrapIndex + 1)].getX() - highlight_rect[2]);
                }
                // Rotates order right by one: [0, 1, ..., 29] becomes [29, 0, ..., 28], so the
                // icon just moved is drawn first and checked last by checkHits.
                int index = order[order.length - 1];
                for (int i = (order.length - 1); i > 0; i--)
                {
                    order[i] = order[(i - 1)];
                }
                order[0] = index;
                wrapIndex--;
                if (wrapIndex < 0)
                {
                    wrapIndex = (sprites2.length - 1);
                }
            }

            // Advance all icons
            for (int i = (sprites2.length - 1); i >= 0; i--)
            {
                sprites2[i].advance(frameTicks);
            }
        }
    }

    /**
     * Tests the buttons frame rect, in scene coordinates, against each icon still on frame 0,
     * going from the top of the draw order down. The selected flag stops processing after the
     * first overlap, so at most one icon is handled per frame.
     */
    private void checkHits()
    {
        int[] highlight_rect = new int[5];
        int[] buttons_rect = new int[5];
        boolean selected = false;
        buttons.hitTestAt(highlight_rect, 0);
        highlight_rect[0] += buttons.getX();
        highlight_rect[1] += buttons.getY();
        for (int i = (order.length - 1); i >= 0; i--)
        {
            // Only icons still on their first frame count
            if (!selected && sprites2[order[i]].getIndex() == 0)
            {
                // A key is held: a hit scores
                if (isKeyHeld(16) || isKeyHeld(17))
                {
                    // With a key held, the icon's rect 1 is tested; an overlap gives it frame 1,
                    // which also removes it from later checks.
                    sprites2[order[i]].hitTestAt(buttons_rect, 1);
                    buttons_rect[0] += sprites2[order[i]].getX();
                    buttons_rect[1] += sprites2[order[i]].getY();
                    if (Collision.intersects(highlight_rect[0], highlight_rect[1], highlight_rect[2], highlight_rect[3], buttons_rect[0], buttons_rect[1], buttons_rect[2], buttons_rect[3]))
                    {
                        sprites2[order[i]].select(1);
                        total++;
                        selected = true;
                    }
                }
                else
                {
                    // No key is held: a hit ends the round
                    sprites2[order[i]].hitTestAt(buttons_rect, 2);
                    buttons_rect[0] += sprites2[order[i]].getX();
                    buttons_rect[1] += sprites2[order[i]].getY();
                    if (Collision.intersects(highlight_rect[0], highlight_rect[1], highlight_rect[2], highlight_rect[3], buttons_rect[0], buttons_rect[1], buttons_rect[2], buttons_rect[3]))
                    {
                        GameEngine.instance.playSound(2);
                        // Score is 20 per hit: a total of 12 gives collected 240.
                        collected = total * 20;
                        phase++;
                        phaseTick = 0;
                        buildWinScreen();
                        selected = true;
                    }
                }
            }
        }
    }
    
    /**
     * Per-frame handler: scrolls the row, resets both key areas to frames 18 and 19, lights the
     * area for the pressed key, then checks hits and leaves for the result screen on key 12.
     */
    public void checkBegin()
    {
        scrollSprites();

        for (int i = 0; i < 2; i++)
        {
            background.setFrame(i, 18 + i);
        }
        // The else-if means that when keys 16 and 17 are both pressed, only area 0 lights.
        if (isKeyPressed(16))
        {
            background.setFrame(0, 38);
        }
        else if (isKeyPressed(17))
        {
            background.setFrame(1, 39);
        }

        // Check for button hit
        checkHits();
        
        if (isKeyHeld(12))
        {
            buildResult();
        }
    }
}
