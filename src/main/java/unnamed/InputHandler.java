/*
 * Turns the pointer event queue into per-frame touch state and maps it onto rectangular hit
 * regions. Every field is static, so all instances share one state. update() calls processTouch,
 * which first folds a finished drag into clamped scroll offsets and clears the last release, then
 * drains queued events for pointer 0. Menus register item rectangles and outer bounds with
 * setRegions, and findHitRegion tests both the press start and the current point against them. The
 * addRegion and removeRegion pairs add or drop rectangles of one kind in RegionStore.
 */
package unnamed;

public class InputHandler {


    /**
     * Press, current and previous positions of pointer 0, zeroed once a release is consumed.
     */
    private static int startX;
    private static int startY;
    private static int prevX;
    private static int prevY;
    private static int touchX;
    private static int touchY;
    /**
     * Clamp limits for the scroll offsets; setBounds stores its x and y arguments as the upper
     * limits and its width and height as the lower ones.
     */
    private static int maxX;
    private static int maxY;
    private static int minY;
    private static int minX;
    /**
     * Accumulated scroll offsets; each consumed release adds the drag delta, then clamps.
     */
    private static int offsetX;
    private static int offsetY;
    public static boolean pressed;
    /**
     * Stays true for one processTouch cycle: the next call consumes it and clears the coordinates,
     * so readers must check it before then.
     */
    public static boolean released;
    public static boolean tapped;        // true on the first press after a release
    /**
     * A press consumes it and a release sets it again, so tapped is true only for a press that
     * follows a release.
     */
    public static boolean firstTouch;

    /**
     * Slots used only while an addRegion method registers a rectangle; each is nulled right after.
     */
    public static Touchable[] regions;
    public static Touchable[] pendingRegions;
    /**
     * Item rectangles as x, y, width, height, and the outer menu bounds, both kept by reference
     * from setRegions.
     */
    private static int[][] hitRegions;
    private static int[] hitBounds;


    public InputHandler() {
        reset();
    }

    /**
     * Re-enables touch input, clears the flags and makes the next press count as a tap. Offsets
     * and limits go to 0, so until setBounds runs every consumed drag clamps back to 0; touch
     * coordinates are left as they are.
     */
    public void reset() {
        TouchInput.setEnabled(true);
        pressed = false;
        released = false;
        tapped = false;
        firstTouch = true;


        offsetY = 0;
        minX = 0;
        offsetX = 0;
        maxY = 0;
        minY = 0;
        maxX = 0;
    }

    /**
     * Stores the vertical scroll offset.
     */
    public void setOffset(int offset) {

        offsetY = offset;
    }

    /**
     * Zeroes only the horizontal positions and offsetX; resetTouch is the vertical counterpart.
     */
    public void resetDrag() {
        offsetX = 0;

        touchX = 0;
        startX = 0;
        prevX = 0;
    }

    public void resetTouch() {
        offsetY = 0;

        touchY = 0;
        startY = 0;
        prevY = 0;
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }

    /**
     * Returns the first item index whose rectangle holds both the press start and the current
     * point. It returns -1 when no regions are set, when either point leaves the outer bounds
     * (shifted down by the live drag touchY - startY), or when nothing matches. Item rectangles
     * shift by the scroll offsets and the live horizontal drag, and edges count as inside; with no
     * offsets or drag, an item at x 10 with width 50 matches a tap at x 35.
     */
    public int findHitRegion() {
        int option = 1;
        if (null != hitRegions) {
            // check menu bounds
            if (startX < hitBounds[0]) {

                option = 0;
            } else if (touchX < hitBounds[0]) {
                option = 0;
            }
            if (startX > hitBounds[0] + hitBounds[2]) {

                option = 0;
            } else if (touchX > hitBounds[0] + hitBounds[2]) {
                option = 0;
            }
            if (startY < hitBounds[1] + (touchY - startY)) {

                option = 0;
            } else if (touchY < hitBounds[1] + (touchY - startY)) {
                option = 0;
            }
            if (startY > (hitBounds[1] + hitBounds[3] + (touchY - startY))) {

                option = 0;
            } else if (touchY > (hitBounds[1] + hitBounds[3] + (touchY - startY))) {
                option = 0;
            }

            if (option == 1) {
                for (int i = 0; i < hitRegions.length; i++) {
                    boolean first = true;
                    if (startX < hitRegions[i][0] + (offsetY + touchX - startX)) {

                        first = false;
                    } else if (touchX < hitRegions[i][0] + (offsetY + touchX - startX)) {
                        first = false;
                    }
                    if (startX > hitRegions[i][0] + hitRegions[i][2] + (offsetY + touchX - startX)) {

                        first = false;
                    } else if (touchX > hitRegions[i][0] + hitRegions[i][2] + (offsetY + touchX - startX)) {
                        first = false;
                    }
                    if (startY < hitRegions[i][1] + offsetX) {

                        first = false;
                    } else if (touchY < hitRegions[i][1] + offsetX) {
                        first = false;
                    }
                    if (startY > (hitRegions[i][1] + hitRegions[i][3] + offsetX)) {

                        first = false;
                    } else if (touchY > (hitRegions[i][1] + hitRegions[i][3] + offsetX)) {
                        first = false;
                    }
                    if (first == true) {
                        return i;
                    }
                }
                return -1;
            } else {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Reports a region only while the pointer is down.
     */
    public int getPressedRegion() {
        int index = findHitRegion();
        if (index != -1 && pressed) {
            return index;
        }
        return -1;
    }

    /**
     * Reports only on the cycle a release is visible, using the release point as the current
     * point.
     */
    public int getReleasedRegion() {
        int index = findHitRegion();
        if (index != -1 && !pressed && released) {
            return index;
        }
        return -1;
    }

    public void setBounds(int x, int y, int width, int height) {

        maxX = x;
        maxY = y;
        minX = width;
        minY = height;

    }

    /**
     * Clamps after adding the drag: with limits -300 to 0 and offsetX 0, a drag from x 100 to 60
     * gives -40, and one from 100 to 500 gives 400, clamped to 0. At most 10 queued events are
     * read per call; the rest wait for the next call.
     */
    public void processTouch() {
        if (released) {
            offsetX += touchX - startX;
            offsetY += touchY - startY;
            if (offsetX < minX) {
                offsetX = minX;
            } else if (offsetX > maxX) {
                offsetX = maxX;
            }
            if (offsetY < minY) {
                offsetY = minY;
            } else if (offsetY > maxY) {
                offsetY = maxY;
            }
            startX = 0;
            startY = 0;
            prevX = 0;
            prevY = 0;
            touchX = 0;
            touchY = 0;
            pressed = false;
            released = false;
        }



        int event;
        byte i = 0;
        while (i < 10 && TouchInput.nextEvent()) {
            if (TouchInput.getPointerId() == 0) {
                event = TouchInput.getEventType();
                // Type 1 sets pressed, type 3 sets released and type 2 only moves the positions;
                // other types are ignored.
                switch (event) {
                    case 1:
                        pressed = true;
                        released = false;
                        if (firstTouch) {
                            tapped = true;
                            firstTouch = false;
                        } else {
                            tapped = false;
                        }
                        startX = TouchInput.getX();
                        startY = TouchInput.getY();
                        prevX = startX;
                        prevY = startY;
                        touchX = startX;
                        touchY = startY;
                        break;
                    case 2:
                        // A move after a press clears tapped, since the press already cleared
                        // firstTouch.
                        if (!firstTouch) {
                            tapped = false;
                        }
                        prevX = touchX;
                        prevY = touchY;
                        touchX = TouchInput.getX();
                        touchY = TouchInput.getY();
                        break;
                    case 3:
                        pressed = false;
                        released = true;
                        firstTouch = true;
                        prevX = touchX;
                        prevY = touchY;
                        touchX = TouchInput.getX();
                        touchY = TouchInput.getY();
                        break;
                }
            }
            i++;
        }
    }

    /**
     * Zero-width or zero-height rectangles are ignored; otherwise a kind 5 Touchable is added to
     * RegionStore. addRegion1, 2 and 3 do the same with kinds 2, 1 and 6.
     */
    public void addRegion0(int[] coords) {
        if (coords[2] != 0 && coords[3] != 0) {
            if (regions == null) {
                regions = new Touchable[4];
            }
            regions[0] = Touchable.create((byte) 5, coords[0], coords[1], coords[2], coords[3]);
            RegionStore.add(regions[0]);
            // The slot is cleared after registering, so the region lives on only in RegionStore.
            regions[0] = null;
        }
    }

    /**
     * Removes every stored kind 5 region whose x, y, width and height all equal coords, so
     * duplicates go together; zero-size coords are ignored, as in addRegion0. The loop walks a
     * copied snapshot, so removals do not change what it iterates.
     */
    public void removeRegion0(int[] coords) {
        if (coords[2] != 0 && coords[3] != 0) {
            Touchable[] r = new Touchable[RegionStore.count((byte) 5)];
            RegionStore.copyInto(r, (byte) 5);
            for (int i = 0; i < r.length; i++) {
                if (r[i].x == coords[0] && r[i].y == coords[1] && r[i].width == coords[2] && r[i].height == coords[3]) {
                    RegionStore.remove(r[i]);
                }
            }
        }
    }

    public void addRegion1(int[] coords) {
        if (coords[2] != 0 && coords[3] != 0) {
            if (regions == null) {
                regions = new Touchable[4];
            }
            regions[1] = Touchable.create((byte) 2, coords[0], coords[1], coords[2], coords[3]);
            RegionStore.add(regions[1]);
            regions[1] = null;
        }
    }

    /**
     * Matches kind 2 only, so an equal rectangle added by another addRegion method stays.
     */
    public void removeRegion1(int[] coords) {
        if (coords[2] != 0 && coords[3] != 0) {
            Touchable[] r = new Touchable[RegionStore.count((byte) 2)];
            RegionStore.copyInto(r, (byte) 2);
            for (int i = 0; i < r.length; i++) {
                if (r[i].x == coords[0] && r[i].y == coords[1] && r[i].width == coords[2] && r[i].height == coords[3]) {
                    RegionStore.remove(r[i]);
                }
            }
        }
    }

    public void addRegion2(int[] coords) {
        if (coords[2] != 0 && coords[3] != 0) {
            if (regions == null) {
                regions = new Touchable[4];
            }
            regions[2] = Touchable.create((byte) 1, coords[0], coords[1], coords[2], coords[3]);
            RegionStore.add(regions[2]);
            regions[2] = null;
        }
    }

    public void removeRegion2(int[] coords) {
        if (coords[2] != 0 && coords[3] != 0) {
            Touchable[] r = new Touchable[RegionStore.count((byte) 1)];
            RegionStore.copyInto(r, (byte) 1);
            for (int i = 0; i < r.length; i++) {
                if (r[i].x == coords[0] && r[i].y == coords[1] && r[i].width == coords[2] && r[i].height == coords[3]) {
                    RegionStore.remove(r[i]);
                }
            }
        }
    }

    public void addRegion3(int[] coords) {
        if (coords[2] != 0 && coords[3] != 0) {
            if (regions == null) {
                regions = new Touchable[4];
            }
            regions[3] = Touchable.create((byte) 6, coords[0], coords[1], coords[2], coords[3]);
            RegionStore.add(regions[3]);
            regions[3] = null;
        }
    }

    public void removeRegion3(int[] coords) {
        if (coords[2] != 0 && coords[3] != 0) {
            Touchable[] r = new Touchable[RegionStore.count((byte) 6)];
            RegionStore.copyInto(r, (byte) 6);
            for (int i = 0; i < r.length; i++) {
                if (r[i].x == coords[0] && r[i].y == coords[1] && r[i].width == coords[2] && r[i].height == coords[3]) {
                    RegionStore.remove(r[i]);
                }
            }
        }
    }

    /**
     * pendingRegions gets itemCount empty slots. The two arrays are kept by reference, so later
     * edits by the caller change what findHitRegion tests.
     */
    public void setRegions(int itemCount, int[][] hitRegions, int[] hitBounds) {


        if (null != pendingRegions) {
            pendingRegions = null;
        }

        pendingRegions = new Touchable[itemCount];

        InputHandler.hitRegions = hitRegions;

        InputHandler.hitBounds = hitBounds;
    }

    /**
     * Call once per frame before reading pressed, released or the regions.
     */
    public void update() {
        processTouch();
    }

    /**
     * Clears RegionStore for kind 0, drops both region arrays, then runs reset.
     */
    public void clearAll() {
        RegionStore.clear((byte) 0);
        regions = null;
        pendingRegions = null;
        reset();
    }
}
