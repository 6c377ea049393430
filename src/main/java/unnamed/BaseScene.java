/*
 * Runs one stage's screen as a phase machine. update() moves phase from the intro (0) through the
 * countdown (1) and play (2) to the post-run panels (3 to 6), and paint() draws the background,
 * the current sprites panel and a layer chosen by phase. Each build method releases the current
 * sprites, and most also the hud, then lays out a new panel. The matching update method hit-tests
 * touches against that layout, bumps phase and calls the next builder, so a builder must run
 * before its phase's update reads sprites. Finishing a run records unlocks and best scores in
 * SaveData, and needsRefresh then decides whether phase 3 leads to the unlock panels or straight
 * to the retry panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScene extends GameScreen2 {

    /**
     * Scene switcher taken at construction; setScene(3) leaves this stage from the result menu and
     * from the retry panel.
     */
    protected SceneManager game = SceneManager.instance;

    /**
     * Stage index; SaveData and LevelConfig arrays are read at both stage and stage + 8, and frame
     * 6 + stage * 27 picks this stage's artwork, so both indexes must be in range.
     */
    public int stage;
    public int phase;            // 0=intro, 1=countdown, 2=play/result menu, 3=score popup, 4=unlock info, 5=unlock preview, 6=retry or quit
    /**
     * Counter within the current phase; in phase 0 it counts tutorial steps against phaseLimit,
     * and each phase change shown here resets it to 0.
     */
    public int phaseTick;
    /**
     * Highest phaseTick the intro accepts; the next key 12 press past it moves on to the
     * countdown.
     */
    public int phaseLimit;
    public int collected;        // score on this stage
    public int spare;
    /**
     * Number drawn by drawCount during play.
     */
    public int total;
    /**
     * Set by buildResult; it hides the counter in paint, pauses overlay updates and sends phase 2
     * input to updateResult instead of checkBegin.
     */
    public boolean resultShown;
    /**
     * True while the select panel from buildSelectMenu is up, so updateResult hit-tests its two
     * boxes instead of reading the menu selection.
     */
    public boolean touchMode;
    protected SpriteGroup sprites;       // display sprites
    protected MenuWidget label;
    protected AnimatedSprite buttons;
    protected SpriteGroup intro;         // intro animation sprites
    protected SpriteGroup background;          // background sprites
    /**
     * Phase 3 reads it to choose updateUpgrade over updateRetry; updateLocked clears it when the
     * stage restarts.
     */
    private boolean needsRefresh;     // set when this run unlocked something

    /**
     * Starts at phase 0 with no score and neither menu shown; sprites and intro stay null until a
     * builder runs, and paint and update skip a null intro.
     */
    public BaseScene(int stage) {
        this.stage = stage;
        resultShown = false;
        touchMode = false;
        needsRefresh = false;
        collected = 0;
        phase = 0;
        phaseTick = 0;
    }

    /**
     * Re-running init puts the scene back at the intro with a fresh step count after the
     * superclass setup.
     */
    public void init() {
        super.init();
        phase = 0;
        phaseTick = 0;
    }

    /**
     * Draws back to front: background, the current panel, then one layer chosen by phase, with
     * each menu-renderer call wrapped so menu mode returns to 1 afterwards.
     */
    public void paint(Graphics g) {

        if (background != null) {
            background.paint(g);

        }

        if (sprites != null) {
            sprites.paint(g);
        }


        switch (phase) {
            case 1:
                if (intro != null) {
                    intro.paint(g);
                    // The digit is 3 minus the second intro sprite's frame: frames 0, 1 and 2 show
                    // 3, 2 and 1, and update leaves phase 1 once that frame reaches 3.
                    GameEngine.instance.setMenuMode(0);

                    GameEngine.menuRenderer.drawString(g, "" + (3 - intro.getFrame(1)), (480 - GameEngine.menuRenderer.getHeight()) / 2, (800 - GameEngine.menuRenderer.stringWidth("" + (3 - intro.getFrame(1)))) / 2, Graphics.BOTTOM | Graphics.LEFT);

                    GameEngine.instance.setMenuMode(1);

                }
                break;
            case 2:

                GameEngine.instance.setMenuMode(0);
                // The counter is hidden while the in-play result menu is open.
                if (!resultShown) {
                    drawCount(g);
                }
                GameEngine.instance.setMenuMode(1);
                break;
            case 4:

                // Frames the box at rect (1, 1) of the info panel with three fills, each inset one
                // more pixel: a 100 by 40 box gives 100x40, then 98x38 at +1, then 96x36 at +2,
                // leaving two one-pixel rings around the inner fill.
                int[] box = sprites.getRect(1, 1);
                g.setColor(16777215);
                g.fillRect(box[0], box[1], box[2], box[3]);
                g.setColor(8537370);
                g.fillRect(box[0] + 1, box[1] + 1, box[2] - 2, box[3] - 2);
                g.setColor(12160870);
                g.fillRect(box[0] + 2, box[1] + 2, box[2] - 4, box[3] - 4);

                GameEngine.instance.setMenuMode(3);
                if (label != null) {
                    label.paint(g);
                }

                GameEngine.instance.setMenuMode(1);
                break;
            // Phases 0, 3, 5 and 6 draw the intro group when one exists.
            default:

                if (intro != null) {
                    intro.paint(g);

                }
                break;
        }
    }

    /**
     * Runs all three loading steps in one call, whereas update spreads them over frames while
     * busy; in phase 2 it also sets soft keys 32, 0, the same pair updateResult sets when option
     * 39 closes the menu.
     */
    public void refreshView() {
        stepFirst();
        stepSecond();
        stepLast();
        if (phase == 2) {
            setSoftKeys(32, 0);
        }
    }

    /**
     * Rebuilds the intro as two sprites and drops the panel sprites, so the countdown and later
     * phases start without a panel. The first sprite is centred from its rect: a rect at x 10 with
     * width 200 gives position (480 - 200) / 2 - 10 = 130.
     */
    public void buildIntro() {

        if (intro != null) {
            intro.release();
            intro = null;
        }

        if (sprites != null) {
            sprites.release();
            sprites = null;
        }

        intro = new SpriteGroup();
        intro.allocate(2);

        intro.addSprite(2063, 2051, 5, 0, 0);
        int[] frame = intro.getRect(0, 0);
        intro.setPosition(0, (480 - frame[2]) / 2 - frame[0], (800 - frame[3]) / 2 - frame[1]);
        // The rect is read again after setPosition, so the second sprite uses the moved origin.
        int[] frame2 = intro.getRect(0, 0);
        intro.addSprite(2062, 2050, 0, frame2[0], frame2[1]);

    }

    /**
     * Called only from paint in phase 2 while resultShown is false, under menu mode 0.
     */
    protected void drawCount(Graphics g) {
        GameEngine.menuRenderer.drawString(g, "" + total, 480 - GameEngine.menuRenderer.getHeight(), 800 - GameEngine.menuRenderer.getHeight() * 2, Graphics.BOTTOM | Graphics.RIGHT);

    }

    /**
     * Opens the in-play menu: one panel sprite whose rect (0, 1) bounds an IconMenu of three
     * option codes, which updateResult maps to closing the menu (39), the select panel (25) and
     * setScene(3) (44). Clearing touchMode makes keys 14 and 15 drive it.
     */
    public void buildResult() {
        setSoftKeys(0, 0);
        resultShown = true;
        touchMode = false;

        // RESULT MENU
        int[] options = new int[3];
        options[0] = 39;
        options[1] = 25;
        options[2] = 44;
        if (sprites != null) {
            sprites.release();
            sprites = null;
        }

        sprites = new SpriteGroup();
        sprites.allocate(1);
        sprites.addSprite(2065, 2053, 2, 0, 0);
        // The touch tests treat getX as the right edge, so x 480 puts the panel's right edge at
        // 480, with its height centred in 800.
        sprites.setPosition(0, 480, (800 - sprites.getHeight(0)) / 2);

        hud = new IconMenu();

        hud.setItemCount(options.length);


        int[] bounds = sprites.getRect(0, 1);
        hud.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);

        hud.setItems(options);
        hud.onUpdate();

    }

    /**
     * Builds the select panel: sprite 1 is centred, sprites 2 and 3 sit at its rects (1, 1) and
     * (1, 2), which are the boxes updateResult tests, and sprites 4 and 5 are buttons just right
     * of sprites 2 and 3. The hud becomes a one-entry label at the panel's title rect, and
     * touchMode switches updateResult to touch input.
     */
    public void buildSelectMenu() {
        setSoftKeys(0, 0);
        if (sprites != null) {
            sprites.release();
            sprites = null;
        }

        sprites = new SpriteGroup();
        sprites.allocate(6);
        sprites.addSprite(2065, 2053, 2, 0, 0);

        sprites.addSprite(2065, 2053, 11, 0, 0);
        // Centring under the right-edge rule: width 300 gives (480 - 300) / 2 + 300 = 390, so the
        // panel spans 90 to 390.
        sprites.setPosition(1, (480 - sprites.getWidth(1)) / 2 + sprites.getWidth(1), (800 - sprites.getHeight(1)) / 2);


        int[] temp1 = sprites.getRect(1, 1);

        sprites.addSprite(2063, 2051, 1, temp1[0], temp1[1]);


        int[] temp2 = sprites.getRect(1, 2);

        sprites.addSprite(2063, 2051, 1, temp2[0], temp2[1]);


        //buttons
        temp1 = sprites.getRect(2, 0);
        sprites.addSprite(2069, 2057, 0, temp1[0] + temp1[2], temp1[1]);

        int[] bound = sprites.getRect(3, 0);
        sprites.addSprite(2069, 2057, 1, bound[0] + bound[2], bound[1]);

        int[] title = sprites.getRect(1, 0);

        hud = new MenuWidget();
        hud.setCapacity(1);

        int id = 25;
        hud.addLabel(id, title[0], title[1], title[3]);
        touchMode = true;

    }

    /**
     * Lays out the phase 4 info panel: the panel, a sprite at its rect (0, 1) and a stage image to
     * the right of that, a two-entry hud (label 50 and a score line) and a one-entry label drawn
     * inside the box paint frames. The score line and image are finally set for stage + 8 when
     * that second tier is already unlocked.
     */
    public void buildLevelInfo() {
        setSoftKeys(0, 0);

        if (sprites != null) {
            sprites.release();
            sprites = null;
        }
        sprites = new SpriteGroup();
        sprites.allocate(3);
        sprites.addSprite(2065, 2053, 9, 0, 0);
        sprites.setPosition(0, (480 - sprites.getWidth(0)) / 2 + sprites.getWidth(0), (800 - sprites.getHeight(0)) / 2);

        int[] temp1 = sprites.getRect(0, 1);

        sprites.addSprite(2063, 2051, 2, temp1[0], temp1[1]);


        int[] path = sprites.getRect(1, 0);

        sprites.addImage(2059);
        sprites.setFrame(2, stage);
        sprites.setPosition(2, path[0] + path[2], path[1]);


        if (hud != null) {
            hud.release();
            hud = null;
        }


        hud = new MenuWidget();  // used as label
        hud.setCapacity(2);


        int[] ids = sprites.getRect(0, 0);

        int id = 50;
        hud.addLabel(id, ids[0], ids[1], ids[3]);

        // score against target
        {


            int[] ind = sprites.getRect(0, 3);
            // Reads as string 51 then, for example, 80/100 for 80 collected against a target of
            // 100; setLabel rewrites it at the end of this method.
            hud.addText(GameEngine.strings.getString(51) + collected + "/" + LevelConfig.targetScores[stage], ind[0], ind[1], ind[3]);

        }


        if (label != null) {

            label = null;
        }


        label = new MenuWidget();
        label.setCapacity(1);
        int[] lenght = sprites.getRect(1, 1);

        // Placed 2 pixels inside the box at sprites rect (1, 1), inside the innermost fill paint
        // draws in phase 4.
        label.addText("100", lenght[0] + 2, lenght[1] + 2, lenght[3] - 2);


        // With stage + 8 unlocked the panel shows that tier's frame and target instead; collected
        // 150 against a target of 200 reads the prefix then 150/200.
        if (SaveData.unlocked[stage + 8]) {
            sprites.setFrame(2, stage + 8);

            hud.setLabel(1, GameEngine.strings.getString(51) + collected + "/" + LevelConfig.targetScores[stage + 8]);
        } else {
            sprites.setFrame(2, stage);

            hud.setLabel(1, GameEngine.strings.getString(51) + collected + "/" + LevelConfig.targetScores[stage]);
        }

    }

    /**
     * Records the run, then builds the phase 3 panel. Each tier unlocks once, when collected
     * reaches its target: a target of 100 unlocks at 100 but not at 99, and either new unlock sets
     * needsRefresh. The panel shows the best score (string 52) and this run's score (string 53)
     * beside the stage's frame.
     */
    public void buildWinScreen() {

        if (!SaveData.unlocked[stage] && collected >= LevelConfig.targetScores[stage]) {
            SaveData.unlocked[stage] = true;
            needsRefresh = true;
        }

        if (!SaveData.unlocked[stage + 8] && collected >= LevelConfig.targetScores[stage + 8]) {
            SaveData.unlocked[stage + 8] = true;
            needsRefresh = true;
        }

        // Unlocks are saved on every call; bestScores is saved only when strictly beaten, so a tie
        // leaves it untouched.
        GameEngine.saveData.saveUnlocks();
        setSoftKeys(0, 0);
        if (collected > SaveData.bestScores[stage]) {
            SaveData.bestScores[stage] = collected;

            GameEngine.saveData.saveScores();


        }

        if (sprites != null) {
            sprites.release();
            sprites = null;
        }
        sprites = new SpriteGroup();
        sprites.allocate(3);
        sprites.addSprite(2065, 2053, 8, 0, 0);
        sprites.setPosition(0, (480 - sprites.getWidth(0)) / 2 + sprites.getWidth(0), (800 - sprites.getHeight(0)) / 2);

        int[] temp1 = sprites.getRect(0, 1);

        sprites.addSprite(2063, 2051, 4, temp1[0], temp1[1]);


        int[] path = sprites.getRect(1, 0);

        // Each stage owns a block of 27 frames starting at 6 + stage * 27; stage 2 gives 60.
        sprites.addSprite(2061, 2049, 6 + stage * 27, path[0] + path[2], path[1]);


        if (hud != null) {
            hud.release();
            hud = null;
        }
        hud = new MenuWidget();  // used as label
        hud.setCapacity(2);

        // best score
        int[] ids = sprites.getRect(0, 0);

        hud.addText(GameEngine.strings.getString(52) + SaveData.bestScores[stage], ids[0], ids[1], ids[3]);

        // score of this run
        {


            int[] ind = sprites.getRect(0, 2);
            hud.addText(GameEngine.strings.getString(53) + collected, ind[0], ind[1], ind[3]);


        }


        if (label != null) {

            label = null;
        }


    }

    /**
     * Phase 5 panel: a centred panel whose rect (0, 0) holds an image for the highest unlocked
     * tier, plus labels 54 at that rect and 5 just right of it.
     */
    public void buildLevelButtons() {
        setSoftKeys(0, 0);

        if (sprites != null) {
            sprites.release();
            sprites = null;
        }
        sprites = new SpriteGroup();
        sprites.allocate(2);
        sprites.addSprite(2065, 2053, 10, 0, 0);
        sprites.setPosition(0, (480 - sprites.getWidth(0)) / 2 + sprites.getWidth(0), (800 - sprites.getHeight(0)) / 2);

        int[] temp1 = sprites.getRect(0, 0);

        if (SaveData.unlocked[stage + 8]) {
            // Image id is 18432 + n + (n / 4) * 1020 for tier n; n = 5 gives 18432 + 5 + 1020 =
            // 19457 and n = 10 gives 18432 + 10 + 2040 = 20482, so ids jump by 1020 every four
            // tiers.
            sprites.addImage(18432 + (stage + 8) + (stage + 8) / 4 * 1020);
        } else {
            sprites.addImage(18432 + stage + (stage) / 4 * 1020);
        }

        sprites.setPosition(1, temp1[0], temp1[1]);


        if (hud != null) {
            hud.release();
            hud = null;
        }

        hud = new MenuWidget();  // used as label
        hud.setCapacity(2);

        hud.addLabel(5, temp1[0] + temp1[2], temp1[1], temp1[3]);
        hud.addLabel(54, temp1[0], temp1[1], temp1[3]);

    }


    /**
     * Phase 6 panel with two rows at the panel's rects (0, 1) and (0, 2), which updateLocked
     * hit-tests; the first row carries this stage's frame. Both sprites and hud are released
     * first, so no hud survives into phase 6.
     */
    public void buildLoseScreen() {


        if (sprites != null) {
            sprites.release();
            sprites = null;
        }

        if (hud != null) {
            hud.release();
            hud = null;
        }

        sprites = new SpriteGroup();
        sprites.allocate(5);
        sprites.addSprite(2065, 2053, 11, 0, 0);
        sprites.setPosition(0, (480 - sprites.getWidth(0)) / 2 + sprites.getWidth(0), (800 - sprites.getHeight(0)) / 2);


        int[] temp1 = sprites.getRect(0, 1);

        sprites.addSprite(2063, 2051, 4, temp1[0], temp1[1]);


        int[] path = sprites.getRect(1, 0);

        sprites.addSprite(2061, 2049, 6 + stage * 27, path[0] + path[2], path[1]);


        int[] temp1A = sprites.getRect(0, 2);

        sprites.addSprite(2063, 2051, 4, temp1A[0], temp1A[1]);


        int[] path2 = sprites.getRect(3, 0);

        // Frame 216 is 8 * 27, past the 8 stages' blocks: the way back to the carousel.
        sprites.addSprite(2061, 2049, 216, path2[0] + path2[2], path2[1]);

    }

    /**
     * Ignores keys while busy. With phaseLimit 2, two presses take phaseTick to 1 and 2 with a
     * view refresh each, and the third makes it 3 and moves to phase 1 with a new intro from
     * buildIntro.
     */
    public void updateIntro() {
        if (busy) {
            return;
        }

        // Key 13 skips ahead immediately; each press of key 12 steps the tutorial once and
        // reloads the view, and the press after step phaseLimit leaves it.
        if (isKeyHeld(13)) {
            // skip straight to the countdown
            phase++;
            phaseTick = 0;
            buildIntro();
        } else if (isKeyPressed(12)) {
            phaseTick++;
            if (phaseTick > phaseLimit) {
                phase++;
                phaseTick = 0;
                buildIntro();
            } else {
                refreshView();
            }
            return;
        }


    }

    /**
     * In play, holding key 12 moves to phase 3, and buildWinScreen records collected.
     */
    public void checkBegin() {
        if (isKeyHeld(12)) {
            phase++;
            phaseTick = 0;
            buildWinScreen();
        }
    }

    /**
     * In key mode, keys 14 and 15 move the selection and the selected code acts on the same frame.
     * In touchMode, a release inside one of the select panel's two boxes either turns sound on
     * with GameEngine.lastReel + 1 or stops it, then rebuilds the menu.
     */
    public void updateResult() {
        if (isKeyHeld(14)) {
            hud.handleUpKey();
        }

        if (isKeyHeld(15)) {
            hud.handleDownKey();
        }




        if (!touchMode) {

            int optionIndex = hud.getSelectedValue();

            switch (optionIndex) {
                case 39:
                    sprites.release();
                    sprites = null;
                    hud.release();
                    hud = null;
                    // Option 39 drops the panel and returns to play; setSoftKeys(32, 0) matches
                    // refreshView in phase 2.
                    setSoftKeys(32, 0);
                    resultShown = false;

                    break;
                case 25:
                    // STAGE SELECT
                    sprites.release();
                    sprites = null;
                    hud.release();
                    hud = null;
                    buildSelectMenu();

                    break;

                case 44:

                    game.setScene((short) 3);
                    break;
            }
        } else {

            // Boxes are read from the live layout each frame; strict comparisons make edges count
            // as inside, so a box at x 40 with width 100 accepts touch x from 40 to 140.
            int[][] boxes = new int[2][5];
            boxes[0] = sprites.getRect(1, 1);
            boxes[1] = sprites.getRect(1, 2);
            boolean[] hit = new boolean[]{true, true};
            if (InputHandler.released) {
                for (int i = 0; i < hit.length; i++) {
                    if (SceneManager.engine.getTouchX() < boxes[i][0]) {
                        hit[i] = false;
                    } else {
                        if (SceneManager.engine.getTouchX() > boxes[i][0] + boxes[i][2]) {
                            hit[i] = false;
                        } else {
                            if (SceneManager.engine.getTouchY() < boxes[i][1]) {
                                hit[i] = false;
                            } else {
                                if (SceneManager.engine.getTouchY() > boxes[i][1] + boxes[i][3]) {
                                    hit[i] = false;
                                }
                            }
                        }
                    }
                }


                // Box 0 is tested first, so a point inside both boxes only turns sound on.
                if (hit[0] == true) {
                    GameEngine.soundActive = true;

                    GameEngine.instance.switchSound(GameEngine.lastReel + 1);


                    sprites.release();
                    sprites = null;
                    buildResult();

                } else if (hit[1] == true) {


                    GameEngine.instance.stopSound();
                    sprites.release();
                    sprites = null;
                    buildResult();
                }


            }
        }
    }

    /**
     * A release inside panel sprite 0, spanning getX(0) - width to getX(0) across and getY(0) to
     * getY(0) + height down, advances to phase 5 and its buttons panel.
     */
    public void updateLevelSelect() {


        if (InputHandler.released) {
            boolean touched = true;
            if (SceneManager.engine.getTouchX() < (sprites.getX(0) - sprites.getWidth(0))) {

                touched = false;
            } else if (SceneManager.engine.getTouchX() > (sprites.getX(0))) {

                touched = false;
            } else if (SceneManager.engine.getTouchY() < (sprites.getY(0))) {

                touched = false;
            } else if (SceneManager.engine.getTouchY() > (sprites.getY(0) + sprites.getHeight(0))) {

                touched = false;
            }


            if (touched == true) {
                phase++;
                phaseTick = 0;
                buildLevelButtons();
            }
        }
    }

    /**
     * Phase 3 with a new unlock: a release inside the result panel, tested as in
     * updateLevelSelect, moves to phase 4 and the info panel.
     */
    public void updateUpgrade() {


        if (InputHandler.released) {
            boolean touched = true;
            if (SceneManager.engine.getTouchX() < (sprites.getX(0) - sprites.getWidth(0))) {

                touched = false;
            } else if (SceneManager.engine.getTouchX() > (sprites.getX(0))) {

                touched = false;
            } else if (SceneManager.engine.getTouchY() < (sprites.getY(0))) {

                touched = false;
            } else if (SceneManager.engine.getTouchY() > (sprites.getY(0) + sprites.getHeight(0))) {

                touched = false;
            }


            if (touched == true) {
                phase++;
                phaseTick = 0;
                buildLevelInfo();
            }
        }
    }


    /**
     * Serves phase 3 without a new unlock and phase 5; it assigns phase 6 directly rather than
     * incrementing, so both callers land on the retry panel.
     */
    public void updateRetry() {


        if (InputHandler.released) {
            boolean touched = true;
            if (SceneManager.engine.getTouchX() < (sprites.getX(0) - sprites.getWidth(0))) {

                touched = false;
            } else if (SceneManager.engine.getTouchX() > (sprites.getX(0))) {

                touched = false;
            } else if (SceneManager.engine.getTouchY() < (sprites.getY(0))) {

                touched = false;
            } else if (SceneManager.engine.getTouchY() > (sprites.getY(0) + sprites.getHeight(0))) {

                touched = false;
            }


            if (touched == true) {
                phase = 6;
                phaseTick = 0;
                buildLoseScreen();
            }
        }
    }

    /**
     * A release on the first row restarts at the countdown with needsRefresh cleared; one on the
     * second row leaves through setScene(3). The first row wins when both hold the point.
     */
    public void updateLocked() {
        int[][] boxes = new int[2][5];
        boxes[0] = sprites.getRect(0, 1);
        boxes[1] = sprites.getRect(0, 2);
        boolean[] hit = new boolean[]{true, true};
        if (InputHandler.released) {
            for (int i = 0; i < hit.length; i++) {
                if (SceneManager.engine.getTouchX() < boxes[i][0]) {
                    hit[i] = false;
                } else {
                    if (SceneManager.engine.getTouchX() > boxes[i][0] + boxes[i][2]) {
                        hit[i] = false;
                    } else {
                        if (SceneManager.engine.getTouchY() < boxes[i][1]) {
                            hit[i] = false;
                        } else {
                            if (SceneManager.engine.getTouchY() > boxes[i][1] + boxes[i][3]) {
                                hit[i] = false;
                            }
                        }
                    }
                }
            }


            if (hit[0] == true) {
                phase = 1;

                // buildIntro also releases the retry panel's sprites, so none exist until the next
                // builder runs.
                buildIntro();
                phaseTick = 0;
                needsRefresh = false;
            } else if (hit[1] == true) {

                game.setScene((short) 3);
            }


        }
    }


    /**
     * Advances the tick and wall-clock counters, then either continues staged loading or, after
     * the overlay, hud and soft keys update, runs the current phase's handler.
     */
    public void update() {
        frameTicks = platform.getFrameTicks();
        ticks += frameTicks;
        // Wall-clock time since the last frame.
        frameMillis = (int) (System.currentTimeMillis() - lastTimeMillis);
        elapsedMillis += frameMillis;
        lastTimeMillis = System.currentTimeMillis();

        // While busy, each frame runs one loading step: stepFirst repeats until pending0 is 0,
        // stepSecond until pending1 is 0, stepLast runs once, and a fourth frame clears busy.
        // Returning early freezes input and phases meanwhile.
        if (busy == true) {
            switch (step) {
                case 0:
                    stepFirst();
                    if (pending0 == 0) {
                        step++;
                    }
                    break;
                case 1:
                    stepSecond();
                    if (pending1 == 0) {
                        step++;
                    }
                    break;
                case 2:


                    stepLast();
                    step++;
                    break;
                case 3:
                    busy = false;
                    break;
            }
            return;
        }

        // The overlay only animates during play with no menu open.
        if (overlay != null && !resultShown && phase == 2) {

            overlay.update();

        }

        if (hud != null) {
            hud.refresh();
        }

        if (softKeys != null) {
            softKeys.update();
        }


        switch (phase) {
            case 3:
                sprites.update();
                if (needsRefresh) {
                    updateUpgrade();
                } else {
                    updateRetry();
                }
                break;
            case 2:
                // 2 -> 3
                if (resultShown) {
                    updateResult();
                } else {
                    checkBegin();
                }
                break;
            case 0:
                if (intro != null) {
                    intro.update();
                }
                updateIntro();
                break;
            case 4:
                updateLevelSelect();
                break;
            case 6:
                if (sprites != null) {

                    sprites.update();
                }
                updateLocked();
                break;
            case 1:
                if (intro != null) {
                    intro.update();

                    // Frame 3 of the second intro sprite ends the countdown; since phase is
                    // already 2, refreshView also sets the play soft keys.
                    if (intro.getFrame(1) == 3) {
                        // countdown finished - show main screen
                        phase++;
                        phaseTick = 0;
                        refreshView();
                    }
                }
                break;
            case 5:
                // Phase 5 reuses updateRetry, so a release on the buttons panel goes to phase 6.
                updateRetry();
                break;
        }
    }
}
