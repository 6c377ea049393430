/*
 * Builds a carousel for picking one of eight reels and opening that reel's game scene. stepFirst
 * fills the overlay one sprite per call. stepSecond then places seven reel sprites at slots read
 * from overlay sprite 1's rects, and stepLast adds the caption label. setSelection and update rely
 * on that overlay being built first. update watches taps on three hit boxes: one opens the chosen
 * game, the other two start a one-step spin whose settled centre frame fixes the new selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ReelScene extends GameScreen2 {
    private SceneManager manager;
    private SpriteGroup reels;
    private final int reelCount;
    private int selectedReel;
    /**
     * Three touch rectangles as x, y, width, height: box 0 opens the selected reel's scene, boxes
     * 1 and 2 rotate the carousel; stepFirst cases 3, 2 and 1 fill them.
     */
    private int[][] hitBoxes;
    /**
     * True from a rotate tap until the centre reel sprite rests on an even frame; every stepSecond
     * call also clears it.
     */
    private boolean spinning;
	
    public ReelScene() {
        reelCount = 8;
        hitBoxes = new int[3][5];
        manager = SceneManager.instance;
        setSoftKeys(0, 38);
        // The last chosen reel is kept in GameEngine.lastReel, so the carousel reopens on it.
        selectedReel = GameEngine.lastReel;
    }
    public void init() {
        super.init();
        SceneManager.engine.setBounds(960, 1600, -960, -1600);
    }
    public void stepFirst() {
        int[] data = new int[5];
        // pending0 counts down: case 0 sets it to 8 and allocates eight sprites, then each call
        // adds one sprite from case 8 down to case 1, so sprite 0 comes from case 8, sprite 1 from
        // case 7, and cases 6 to 1 place sprites against sprite 1's rects.
        switch( pending0 ) {
        case 0:
            overlay = new SpriteGroup();
            pending0 = 8;
            overlay.allocate(pending0);
            break;
        case 1:
            hitBoxes[2] = overlay.getRect(1, 3);
            data = overlay.getRect(1, 13);
            overlay.addSprite(2060, 2048, 3, data[0], data[1]);
            pending0--;
            break;
        case 2:
            hitBoxes[1] = overlay.getRect(1, 2);
            data = overlay.getRect(1, 12);
            overlay.addSprite(2060, 2048, 0, data[0], data[1]);
            pending0--;
            break;
        case 3:
            hitBoxes[0] = overlay.getRect(1, 11);
            overlay.addSprite(2063, 2051, 4, hitBoxes[0][0], hitBoxes[0][1]);
            pending0--;
            break;
        case 4:
            data = overlay.getRect(1, 1);
            overlay.addSprite(4106, 4099, 1, data[0] + data[2], data[1]);
            pending0--;
            break;
        case 5:
            data = overlay.getRect(1, 1);
            overlay.addSprite(4109, 4102, GameEngine.nextRandom()%8, 
				 data[0] + data[2], data[1]);
            pending0--;
            break;
        case 6:
            data = overlay.getRect(1, 1);
            overlay.addSprite(4106, 4099, 0, data[0] + data[2], data[1]);
            pending0--;
            break;
        case 7:
            overlay.addSprite(2065, 2053, 7, 0, 0);
            // Centres sprite 1 vertically within 800 at x 480; cases 6 to 1 read its rects, so it
            // must be placed before them.
            overlay.setPosition(1, 480, (800 - overlay.getHeight(1))/2);
            pending0--;
            break;
        case 8:
            overlay.addSprite(2070, 2058, 0, 0, 0);
            pending0--;
            break;
        default:
        }
    }
    public void paint(Graphics graphics) {
        if (reels != null)
            reels.paint(graphics);
    }
    public void stepSecond() {
        int[] data = new int[5];
        int[] offsets = { -3, -2, -1, 0, 1, 2, 3 };
        // Case 0 rebuilds a hidden group of seven sprites and sets pending1 to 7; each later call
        // fills slot 7 - pending1, so slots 0 to 6 fill in order.
        switch (pending1) {
        case 0:
            if (reels != null) {
                reels.release();
                reels = null;
            }
            reels = new SpriteGroup();
            reels.setVisible(false);
            pending1 = 7;
            reels.allocate(pending1);
            break;
        default:
            int index = 7 - pending1;
            data = overlay.getRect(1, 4 + index);
            int reel;
            // Wraps selectedReel plus the slot offset into 0..reelCount-1; e.g. reel 1 at slot 0
            // (offset -3) gives 8 + 1 - 3 = 6, and reel 7 at slot 6 (offset 3) gives 7 - 8 + 3 =
            // 2.
            if (selectedReel + offsets[index] < 0)
                reel = reelCount + selectedReel + offsets[index];
            else if (selectedReel + offsets[index] >= reelCount)
                reel = selectedReel - reelCount + offsets[index];
            else
                reel = selectedReel + offsets[index];
            // Each reel owns a block of 27 frames and slot i rests at frame 2*i in it, so the
            // centre slot 3 of reel 2 shows 6 + 54 = 60.
            reels.addSprite(2061, 2049, 2*index + reel*27, data[0] + data[2], data[1]);
            pending1--;
        }
        spinning = false;
    }
    public void stepLast() {
        int[] is = new int[5];
        hud = new MenuWidget();
        hud.setCapacity(1);
        is = overlay.getRect(1, 5);
        hud.addLabel(55 + selectedReel, is[0] + is[2], 0, 800);
        pending2 = 0;
    }
    /**
     * Jumps to a reel with no animation: offsets wrap as in stepSecond, the caption is swapped,
     * and all seven sprites get their resting frames and overlay positions back. Needs hud,
     * overlay and reels to exist.
     */
    public void setSelection(int selection) {
        int[] is = new int[5];
        int[] offsets = { -3, -2, -1, 0, 1, 2, 3 };
        selectedReel = selection;
        for (int i = 0; i < offsets.length; i++)
            if (selectedReel + offsets[i] < 0)
                offsets[i] = reelCount + selection + offsets[i];
            else if (selectedReel + offsets[i] >= reelCount)
                offsets[i] = selectedReel - reelCount + offsets[i];
            else
                offsets[i] = selectedReel + offsets[i];
        hud.setLabel(0, GameEngine.strings.getString(55 + selectedReel));
        for (int i = 0; i < offsets.length; i++) {
            is = overlay.getRect(1, 4 + i);
            reels.setFrame(i, i*2 + offsets[i]*27);
            reels.setPosition(i, is[0] + is[2], is[1]);
        }
    }
    public void update() {
        super.update();
        if (!busy) {
            if (reels != null)
                reels.update();
            // An even centre frame within its 27-frame block is a resting position, so the spin is
            // over and the selection is read from it.
            if (spinning && (reels.getFrame(3)%27)%2 == 0) {
                int last = reels.getFrame(3);
                // Frames below 15 in the block map to the previous reel and 15 or more to the
                // next, wrapping at both ends; e.g. 60 gives 60/27 - 1 = 1, 19 gives 0 + 1 = 1,
                // and 10 gives reelCount - 1 = 7.
                if (last%27 < 15) {
                    if (last < 25)
                        setSelection(reelCount - 1);
                    else
                        setSelection(last/27 - 1);
                } else if (last >= (reelCount - 1)*27) {
                    setSelection(0);
                } else
                    setSelection(last/27 + 1);
                spinning = false;
            }
            // Each box starts as hit and is cleared when the touch falls outside it; edges count
            // as inside.
            boolean[] flag = { true, true, true };
            if (SceneManager.engine.released) {
                for (int i = 0; i < 3; i++) {
                    if (SceneManager.engine.getTouchX() < hitBoxes[i][0])
                        flag[i] = false;
                    else if (SceneManager.engine.getTouchX() > hitBoxes[i][0] + hitBoxes[i][2])
                        flag[i] = false;
                    else if (SceneManager.engine.getTouchY() < hitBoxes[i][1])
                        flag[i] = false;
                    else if (SceneManager.engine.getTouchY() > hitBoxes[i][1] + hitBoxes[i][3])
                        flag[i] = false;
                }
                // Taps are ignored mid-spin, and box 0 wins over 1, and 1 over 2, if they overlap.
                if (!spinning && (reels.getFrame(3)%27)%2 == 0) {
                    if (flag[0]) {
                        // Saving lastReel lets the constructor reopen on this reel; ids 13 to 20
                        // are the eight reel games.
                        GameEngine.lastReel = selectedReel;
                        manager.setScene((short)(13 + selectedReel));
                    } else if (flag[1]) {
                        if (++selectedReel == reelCount) selectedReel = 0;
                        // Stepping sprites 0 to 5 one frame leaves odd frames, so the settle check
                        // above waits for the reel animation.
                        for (int i = 0; i < 6; i++)
                            reels.setFrame(i, reels.getFrame(i) + 1);
                        GameEngine.instance.playSound(1);
                        spinning = true;
                    } else if (flag[2]) {
                        if (--selectedReel < 0) selectedReel = reelCount - 1;
                        for (int i = 1; i < 7; i++)
                            reels.setFrame(i, reels.getFrame(i) + 13);
                        GameEngine.instance.playSound(1);
                        spinning = true;
                    }
                }
            }
            if (isKeyHeld(13) || isKeyHeld(22) || isKeyHeld(21) || isKeyHeld(19))
                manager.setScene((short)2);
        }
    }
}
