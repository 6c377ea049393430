/*
 * Holds a rectangular touch target with category, group, layer and flag fields, plus a pending and
 * a last copy of a state triple that flushState moves across under a lock.
 */
package unnamed;

public class Touchable {

    public byte category;
    public byte group;
    public int x;
    public int y;
    public int width;
    public int height;
    public byte layer;
    public int flags;
    public boolean active;
    public boolean dirty;
    boolean[] pressed;
    boolean hovered;
    boolean[] enabled;
    int count;
    short anchor;
    long createdAt;
    /**
     * Static, so flushState on every instance shares one lock.
     */
    private static final Object lock = new Object();
    boolean selected;
    Callback callback;
    byte pendingState;
    boolean pendingFlag;
    boolean pendingAlt;
    byte lastState;
    boolean lastFlag;
    boolean lastAlt;

    public Touchable(byte category, byte group) {
        this.category = category;
        this.group = group;
        this.active = true;
        this.createdAt = Parser.currentTimeMillis();
    }

    /**
     * Builds a category 1 target from a rectangle.
     */
    public static Touchable create(byte group, int x, int y, int width, int height) {
        Touchable touch = new Touchable((byte) 1, group);
        touch.x = x;
        touch.y = y;
        touch.width = width;
        touch.height = height;
        return touch;
    }

    public boolean contains(int touchX, int touchY) {
        // Half-open test: left and top edges hit, right and bottom edges do not; x 10 with width 5
        // covers 10 to 14.
        if((touchX >= this.x) && (touchX < this.x + this.width)
            && (touchY >= this.y) && (touchY < this.y + this.height)) {
            return true;
        } else {
            return false;
        }
    }

    void flushState() {
        synchronized(lock) {
            lastState = pendingState;
            lastFlag = pendingFlag;
            lastAlt = pendingAlt;
            // pendingFlag is not cleared, so it carries into the next flush.
            pendingState = 0;
            pendingAlt = false;
        }
    }
}
