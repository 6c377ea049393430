/*
 * Runs the menu pages selected by pageId: each page's overlay sprites and touch regions, its hud
 * widget and its input handling. stepFirst builds the overlay one piece per call, counting down
 * pending0. stepSecond only clears pending1. stepLast creates the hud, often inside rectangles
 * read from the overlay, so it needs the overlay finished. update sends input to one handler per
 * page, and a handler moves to another page by setPageId followed by reset. slot holds the chosen
 * unlocked save slot for page 21.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PageController extends GameScreen2 {

    /**
     * Taken from SceneManager.instance when the page is created.
     */
    private SceneManager game = SceneManager.instance;
    private int pageId;
    private int slot;


    /**
     * Scans from the top down and keeps the last unlocked index seen, so slot ends on the lowest
     * unlocked one: unlocked entries 3 and 7 give 3. It stays -1 when none is unlocked.
     */
    public PageController(int pageId) {
        this.pageId = pageId;
        slot = -1;
        for (int i = SaveData.unlocked.length - 1; i >= 0; i--) {
            if (SaveData.unlocked[i]) {
                slot = i;
            }
        }
    }

    @Override
    public void stepFirst() {
        // Placeholder; the steps that read rectangles replace it with the array getRect returns.
        int[] region = new int[5];

        switch (this.pageId) {
            case 1:
                // At 0 the group is created and pending0 set to its piece count. Each later call
                // runs the case equal to pending0 and decrements it, so the highest case runs
                // first and case 1 last, and later cases can read rectangles of sprites added
                // earlier.
                switch (pending0) {
                    case 0:
                        overlay = new SpriteGroup();
                        pending0 = 5;
                        overlay.allocate(pending0);
                        break;
                    case 1:
                        overlay.getRect(1, 2);
                        overlay.addImage(0x100e);
                        // Sprite 4 is centred vertically in 800 and shifted right by its own width
                        // past the centre of 480: width 100 gives x = 100 + 190 = 290.
                        overlay.setPosition(4, overlay.getWidth(4) + ((480 - overlay.getWidth(4)) / 2), ((800 - overlay.getHeight(4)) / 2));
                        pending0--;
                        break;
                    case 2:
                        region = overlay.getRect(1, 1);
                        overlay.addSprite(0x100a, 0x1003, 1, (region[0] + region[2]), region[1]);
                        pending0--;
                        break;
                    case 3:
                        region = overlay.getRect(1, 1);
                        overlay.addSprite(0x100a, 0x1003, 0, (region[0] + region[2]), region[1]);
                        pending0--;
                        break;
                    case 4:
                        overlay.addSprite(0x0811, 0x0805, 2, 0, 0);
                        // Sprite 1 is placed at x 480, the width used for centring here, and
                        // centred vertically in 800.
                        overlay.setPosition(1, 480, ((800 - overlay.getHeight(1)) / 2));
                        pending0--;
                        break;
                    case 5:
                        overlay.addSprite(0x0816, 0x080a, 0, 0, 0);
                        pending0--;
                        break;
                }
                break;
            case 7:
                // Page 7 sets its soft keys, then falls through to share the build steps of the
                // pages below.
                setSoftKeys(0, 0x0026);
            case 2:
            case 5:
            case 6:
            case 8:
            case 11:
            case 28:
            case 29:
            case 30:
            case 32:
                switch (pending0) {
                    case 0:
                        if (pageId == 7) {
                            setSoftKeys(0, 0x0026);
                        }
                        overlay = new SpriteGroup();
                        pending0 = 6;
                        overlay.allocate(pending0);
                        break;
                    case 1:
                        // The overlay update runs with frameTicks raised by 300, which is then
                        // restored, so only that update sees the larger value; the rectangle is
                        // read after it.
                        frameTicks += 300;
                        overlay.update();
                        frameTicks -= 300;
                        region = overlay.getRect(1, 5);
                        overlay.addSprite(0x0811, 0x0805, 0, (region[0] + region[2]), region[1]);
                        pending0--;
                        break;
                    case 2:
                        region = overlay.getRect(1, 4);
                        overlay.addSprite(0x0811, 0x0805, 0, (region[0] + region[2]), region[1]);
                        pending0--;
                        break;
                    case 3:
                        region = overlay.getRect(1, 1);
                        // Same sprite as case 4, but with variant 1 at y 800 instead of variant 0
                        // at y 0.
                        overlay.addSprite(0x1007, 0x1000, 1, (region[0] + region[2]), 800);
                        pending0--;
                        break;
                    case 4:
                        region = overlay.getRect(1, 1);
                        overlay.addSprite(0x1007, 0x1000, 0, (region[0] + region[2]), 0);
                        pending0--;
                        break;
                    case 5:
                        overlay.addSprite(0x0811, 0x0805, 2, 0, 0);
                        overlay.setPosition(1, 480, ((800 - overlay.getHeight(1)) / 2));
                        pending0--;
                        break;
                    case 6:
                        overlay.addSprite(0x0816, 0x080a, 0, 0, 0);
                        pending0--;
                        break;
                }
                break;
            case 10:
                switch (pending0) {
                    case 0:
                        overlay = new SpriteGroup();
                        // Page 10 is built from nine pieces.
                        pending0 = 9;
                        overlay.allocate(pending0);
                        break;
                    case 1:
                        region = overlay.getRect(1, 1);
                        overlay.addSprite(0x1007, 0x1000, 1, (region[0] + region[2]), 800);
                        pending0--;
                        break;
                    case 2:
                        region = overlay.getRect(1, 1);
                        overlay.addSprite(0x1007, 0x1000, 0, (region[0] + region[2]), 0);
                        pending0--;
                        break;
                    case 3:
                        region = overlay.getRect(4, 0);
                        overlay.addSprite(0x0815, 0x0809, 1, (region[0] + region[2]), region[1]);
                        pending0--;
                        break;
                    case 4:
                        region = overlay.getRect(3, 0);
                        overlay.addSprite(0x0815, 0x0809, 0, (region[0] + region[2]), region[1]);
                        pending0--;
                        break;
                    case 5:
                        region = overlay.getRect(2, 2);
                        overlay.addSprite(0x080f, 0x0803, 1, region[0], region[1]);
                        pending0--;
                        break;
                    case 6:
                        region = overlay.getRect(2, 1);
                        overlay.addSprite(0x080f, 0x0803, 1, region[0], region[1]);
                        pending0--;
                        break;
                    case 7:
                        overlay.addSprite(0x0811, 0x0805, 11, 0, 0);
                        overlay.setPosition(1, 480, ((800 - overlay.getHeight(1)) / 2));
                        // Sprite 2 is centred the same way as sprite 4 on page 1: x = (480 - w)/2
                        // + w.
                        overlay.setPosition(2, ((480 - overlay.getWidth(2)) / 2) + overlay.getWidth(2), ((800 - overlay.getHeight(2)) / 2));
                        pending0--;
                        break;
                    case 8:
                        overlay.addSprite(0x0811, 0x0805, 2, 0, 0);
                        pending0--;
                        break;
                    case 9:
                        overlay.addSprite(0x0816, 0x080a, 0, 0, 0);
                        pending0--;
                        break;
                }
                break;
            case 21:
                switch (pending0) {
                    case 0:
                        overlay = new SpriteGroup();
                        pending0 = 7;
                        overlay.allocate(pending0);
                        break;
                    case 1:
                        region = overlay.getRect(1, 1);
                        // The image id grows by one per slot and jumps 0x3fc further every four
                        // slots: slot 2 gives 0x4802, slot 5 gives 0x4800 + 5 + 0x3fc = 0x4c01.
                        overlay.addImage(0x4800 + slot + ((slot / 4) * 0x03fc));
                        overlay.setPosition(6, region[0], region[1]);
                        // A rebuild first drops the pair it added before; handleSlotSelect removes
                        // them before leaving the page.
                        game.engine.removeRegion2(overlay.getRect(1, 2));
                        game.engine.removeRegion3(overlay.getRect(1, 3));
                        game.engine.addRegion2(overlay.getRect(1, 2));
                        game.engine.addRegion3(overlay.getRect(1, 3));
                        setSoftKeys(0, 0x0026);
                        pending0--;
                        break;
                    case 2:
                        region = overlay.getRect(1, 7);
                        overlay.addSprite(0x080c, 0x0800, 3, region[0], region[1]);
                        pending0--;
                        break;
                    case 3:
                        region = overlay.getRect(1, 6);
                        overlay.addSprite(0x080c, 0x0800, 0, region[0], region[1]);
                        pending0--;
                        break;
                    case 4:
                        region = overlay.getRect(1, 4);
                        overlay.addSprite(0x1007, 0x1000, 1, region[0], 800);
                        pending0--;
                        break;
                    case 5:
                        region = overlay.getRect(1, 4);
                        overlay.addSprite(0x1007, 0x1000, 0, region[0], 0);
                        pending0--;
                        break;
                    case 6:
                        overlay.addSprite(0x0811, 0x0805, 5, 0, 0);
                        overlay.setPosition(1, 480, ((800 - overlay.getHeight(1)) / 2));
                        pending0--;
                        break;
                    case 7:
                        overlay.addSprite(0x0816, 0x080a, 0, 0, 0);
                        pending0--;
                        break;
                }
                break;
        }
    }

    @Override
    public void paint(Graphics gc) {
    }

    @Override
    public void stepSecond() {
        // No second-phase work; pending1 is only cleared.
        pending1 = 0;
    }

    @Override
    public void stepLast() {
        int[] layout = new int[0];
        byte mode = 0;
        // Every page starts with an IconMenu; pages below replace it, and page 1 drops it.
        hud = new IconMenu();
        switch (pageId) {
            case 1:
                mode = 0;
                hud = null;
                break;
            case 5:
                mode = 1;
                layout = new int[]{25, 38};
                break;
            case 2:
                mode = 1;
                // Entry 5 (slot selection) appears only when some slot is unlocked;
                // handleSlotSelect keeps cycling until it finds an unlocked slot, so it needs at
                // least one.
                boolean temp = false;
                for (int i = 0; i < SaveData.unlocked.length; i++) {
                    if (SaveData.unlocked[i] == true) {
                        temp = true;
                    }
                }
                if (temp == true) {
                    layout = new int[]{2, 4, 5, 6, 8, 9};
                } else {
                    layout = new int[]{2, 4, 6, 8, 9};
                }
                break;
            case 10:
                // Page 10 uses a single label placed at the overlay's rect (2, 0).
                hud = new MenuWidget();
                hud.setCapacity(1);
                int[] region = new int[5];
                region = overlay.getRect(2, 0);
                hud.addLabel(25, region[0], region[1], region[3]);
                break;
            case 8:
                hud = new TextListView();
                hud.placeImage(4, 30, 400, 420, 100);
                hud.setText(strings.getString(27));
                int[] helpItems = {35, 36};
                hud.setItemCount(helpItems.length);
                hud.setItems(helpItems);
                hud.onUpdate();
                break;
            case 28:
            // These pages, and page 6 which has no case, keep an empty IconMenu with mode 0.
            case 32:
            case 11:
                break;
            case 7:
                hud.placeImageCentered(2);
                hud.setText(strings.getString(49));
                mode = 0;
                break;
            case 21:
                int[] groupRegion = overlay.getRect(1, 5);
                hud.setCapacity(1);
                // Shows the 1-based slot number out of 16; slot 4 gives "5/16".
                hud.addPlainText((slot + 1) + "/16", groupRegion[0] + groupRegion[2], groupRegion[1]);
        }
        // List pages size the hud to layout, fit it into overlay rect (1, 1) and give it the item
        // values that the handlers switch on.
        if (mode != 0) {
            hud.setItemCount(layout.length);
            int[] pageRegion = new int[5];
            pageRegion = overlay.getRect(1, 1);
            hud.setBounds(pageRegion[0], pageRegion[1], pageRegion[2], pageRegion[3]);
            hud.setItems(layout);
            hud.onUpdate();
        }
    }

    public void setPageId(int scriptId) {
        pageId = scriptId;
    }

    @Override
    public void update() {
        super.update();
        // Input is handled only while busy is false; pages 11, 29 and 30 have no handler.
        if (busy == false) {
            switch (pageId) {
                case 1:
                    handleSplash();
                    break;
                case 2:
                    handleMainMenu();
                    break;
                case 28:
                    handleIdle();
                    break;
                case 21:
                    handleSlotSelect();
                    break;
                case 32:
                    handleBlank();
                    break;
                case 5:
                    handleOptions();
                    break;
                case 6:
                    handleStart();
                    break;
                case 7:
                    handleBack();
                    break;
                case 8:
                    handleList();
                    break;
                case 10:
                    handleTouchPanel();
                    break;
            }
        }
    }

    private void handleSplash() {
        if (SceneManager.engine.released) {
            // Any release moves on to page 10; reset rebuilds the page for the new id.
            setPageId(10);
            reset();
        }
    }

    private void handleTouchPanel() {
        int[][] layout = new int[2][5];
        layout[0] = overlay.getRect(2, 1);
        layout[1] = overlay.getRect(2, 2);
        boolean[] flags = new boolean[]{true, true};
        if (SceneManager.engine.released) {
            // A release counts for a rect when it lies within its bounds, edges included; a point
            // beyond any side clears that rect's flag.
            for (int i = 0; i < flags.length; i++) {
                if (game.engine.getTouchX() < layout[i][0]) {
                    flags[i] = false;
                } else if (game.engine.getTouchX() > (layout[i][0] + layout[i][2])) {
                    flags[i] = false;
                } else if (game.engine.getTouchY() < layout[i][1]) {
                    flags[i] = false;
                } else if (game.engine.getTouchY() > (layout[i][1] + layout[i][3])) {
                    flags[i] = false;
                }
            }
            // The first rect wins when both match: it builds and plays the default bank, while the
            // second discards the player. Both lead to page 2.
            if (flags[0]) {
                GameEngine.instance.startSoundBank(100);
                GameEngine.instance.resumeSound();
                setPageId(2);
                reset();
            } else if (flags[1]) {
                GameEngine.instance.stopSound();
                setPageId(2);
                reset();
            }
        }
    }

    private void handleMainMenu() {
        if (isKeyHeld(14)) {
            hud.handleUpKey();
        }
        if (isKeyHeld(15)) {
            hud.handleDownKey();
        }
        // The values are the layout entries set in stepLast for page 2; 2 and 4 switch scenes and
        // the rest switch pages.
        switch (hud.getSelectedValue()) {
            case 2:
                SceneManager.instance.setScene((short) 3);
                break;
            case 4:
                SceneManager.instance.setScene((short) 22);
                break;
            case 9:
                setPageId(8);
                reset();
                break;
            case 8:
                setPageId(7);
                reset();
                break;
            case 5:
                setPageId(21);
                reset();
                break;
            case 6:
                setPageId(5);
                reset();
                break;
        }
    }

    private void handleIdle() {
    }

    private void handleSlotSelect() {
        // Steps back with wraparound from 0 to 15, skipping locked slots. The shown image depends
        // on slot, so the sprite cache is released and the page rebuilt.
        if (isKeyPressed(16)) {
            do {
                slot--;
                if (slot < 0) {
                    slot = 15;
                }
            } while (!SaveData.unlocked[slot]);
            SpriteCache.release();
            reset();
        }
        if (isKeyPressed(17)) {
            do {
                slot++;
                if (slot > 15) {
                    slot = 0;
                }
            } while (!SaveData.unlocked[slot]);
            SpriteCache.release();
            reset();
        }
        // Leaving removes the two regions added in stepFirst before returning to page 2.
        if (isKeyHeld(22) || isKeyHeld(13) || isKeyHeld(21)) {
            game.engine.removeRegion2(overlay.getRect(1, 2));
            game.engine.removeRegion3(overlay.getRect(1, 3));
            setPageId(2);
            reset();
        }
    }

    /**
     * Does nothing.
     */
    private void handleBlank() {
    }

    private void handleOptions() {
        if (isKeyHeld(14)) {
            hud.handleUpKey();
        }
        if (isKeyHeld(15)) {
            hud.handleDownKey();
        }
        switch (hud.getSelectedValue()) {
            case 25:
                setPageId(10);
                reset();
                break;
            case 38:
                setPageId(2);
                reset();
                break;
        }
    }

    private void handleStart() {
        if (isKeyHeld(14)) {
            hud.handleUpKey();
        }
        if (isKeyHeld(15)) {
            hud.handleDownKey();
        }
        if (isKeyHeld(22) || isKeyHeld(19) || isKeyHeld(18) || isKeyHeld(21)) {
            // Resets page 6 to itself, so the page is rebuilt from scratch.
            setPageId(6);
            reset();
        }
    }

    private void handleBack() {
        if (isKeyHeld(22) || isKeyHeld(19) || isKeyHeld(21) || isKeyHeld(13)) {
            setPageId(2);
            reset();
        }
    }

    private void handleList() {
        // 35 and 36 are the two items set for page 8 in stepLast.
        switch (hud.getSelectedValue()) {
            case 36:
                setPageId(2);
                reset();
                break;
            case 35:
                SceneManager.instance.setScene((short) 3);
                break;
        }
    }
}
