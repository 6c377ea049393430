/*
 * Plays a timed sequence of frames from a SpriteBank and moves the sprite's x/y position by
 * offsets stored with each frame. select picks a sequence and unpacks its frame count, data offset
 * and loop count. advance then spends elapsed time across the segment durations, picks the
 * displayed frame by a 2-bit priority, interpolates the offset and applies the step through
 * flipMode. paint draws the chosen image and clears the priority for the next advance. setSheet
 * must come before select, because select and the frame methods read the sheet's arrays at offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends Collision {

    private SpriteBank sheet;
    private SpriteFrame def;
    /**
     * Sequence number last passed to select, or -1 until then; getDef uses it to fetch the frame
     * definition.
     */
    private short index = -1;
    private char frameCount;
    private char offset;
    /**
     * Time already spent inside the current segment, carried into the next advance.
     */
    private char carry;
    /**
     * Segment reached by timing; frameIndex is the segment shown, which stays behind when later
     * segments have lower priority.
     */
    private short segment;
    private short frameIndex;
    /**
     * Offset already applied to x and y; advance moves the sprite by the difference between the
     * new offset and this value.
     */
    private short accumX;
    private short accumY;
    private byte loopsLeft;
    /**
     * Priority (cellFlags bits 6-7) of the shown frame; paint resets it to 0.
     */
    private byte priority;
    /**
     * Bit 1 negates the x step and bit 0 the y step, and bit 2 then swaps which axis each step
     * lands on; paintShifted toggles bits with XOR.
     */
    public byte flipMode;
    public byte hitGroup = -1;
    public short x;
    public short y;
    public short prevX;
    public short prevY;

    /**
     * Fills target from the sheet's entries for the image now shown; returns 0 and leaves target
     * untouched while the selected sequence has no frames.
     */
    public int hitTest(int index, int[] target, int kind) {
        int count = 0;
        if (this.frameCount > 0) {
            count = this.sheet.fillEntries(getImageIndex(), index, target, kind);
        }
        return count;
    }

    public int hitTestAll(int[] target) {
        return hitTest(this.flipMode, target, -1);
    }

    public int hitTestAt(int[] target, int flags) {
        return hitTest(this.flipMode, target, flags);
    }

    public void select(int index) {
        this.index = (short) index;
        // packed range: bits 0-9 frame count, bits 10-15 signed loop count, bits 16-31 data offset
        int range = this.sheet.cellRanges[index];
        this.frameCount = (char) (range & 0x3ff);
        this.offset = (char) (range >>> 16);
        this.loopsLeft = (byte) (range << 16 >> 26);
        // Cleared so that getDef fetches the definition of the new sequence.
        this.def = null;
        seekFrame(0);
        // Zeroed after seekFrame, so the first advance moves the sprite by the full offset of the
        // frame it lands on.
        this.accumX = 0;
        this.accumY = 0;
    }

    public int getIndex() {
        return this.index;
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public int getSegment() {
        return this.segment;
    }

    /**
     * Jumps to a frame without moving x/y: the accumulator takes the frame's own offset, so only
     * motion from here on is applied; carry and priority restart at this frame.
     */
    public void seekFrame(int frame) {
        // Word layout as read here: bits 22-31 image index, bits 12-21 signed x offset, bits 2-11
        // signed y offset, and bits 0-1 nonzero to interpolate toward the next frame.
        int word = this.sheet.cellData[this.offset + frame];
        int dx = word << 10 >> 22;
        int dy = word << 20 >> 22;
        this.carry = 0;
        this.accumX = (short) dx;
        this.accumY = (short) dy;
        this.segment = (short) frame;
        this.frameIndex = this.segment;
        this.priority = (byte) (this.sheet.cellFlags[this.offset + this.frameIndex] >> 6 & 0x3);
    }

    public int getLoopsLeft() {
        // Any negative count means the sequence repeats without limit and is reported as -1.
        return this.loopsLeft < 0 ? -1 : this.loopsLeft;
    }

    public boolean advance(int delta) {
        // A finished sequence stays put, but prev is still updated so it equals the current
        // position.
        if (this.loopsLeft == 0) {
            this.prevX = this.x;
            this.prevY = this.y;
            return false;
        }
        if (this.frameCount == 0) {
            return false;
        }

        // Segment durations come from extraData, indexed by the low 6 bits of the segment's
        // cellFlags entry.
        int total = delta + this.carry;
        short best = this.segment;
        char len;
        // Consumes whole segments; each pass subtracts one duration and steps on. Example: carry 3
        // plus delta 10 against durations 8 then 6 passes one segment and leaves total 5.
        while (total >= (len = this.sheet.extraData[this.sheet.cellFlags[this.offset + this.segment] & 0x3f])) {
            total -= len;
            if (++this.segment == this.frameCount) {
                // Only a positive count is decremented, so a negative count loops forever. At 0
                // the sequence stops on its last segment, with total set to that segment's full
                // duration.
                if (this.loopsLeft > 0 && --this.loopsLeft == 0) {
                    this.segment--;
                    total = len;
                    break;
                }
                this.segment = 0;
                // On wrap, the last frame's offset is taken off the accumulator, so offsets
                // restart from 0 while x/y keep the distance covered by the finished cycle.
                int prevWord = this.sheet.cellData[this.offset + (this.frameCount - 1)];
                this.accumX -= prevWord << 10 >> 22;
                this.accumY -= prevWord << 20 >> 22;
            }
            int kind = this.sheet.cellFlags[this.offset + this.segment] >> 6 & 0x3;
            // Lower-priority segments are passed through but not shown; a segment of equal or
            // higher priority becomes the shown frame.
            if (this.priority > kind) {
                continue;
            }
            this.priority = (byte) kind;
            best = this.segment;
            // A priority 3 segment stops consumption at once, even with time left. len is reread
            // because it still holds the previous segment's duration and is the divisor below.
            if (kind == 3) {
                len = this.sheet.extraData[this.sheet.cellFlags[this.offset + this.segment] & 0x3f];
                break;
            }
        }

        int word = this.sheet.cellData[this.offset + this.segment];
        int dx = word << 10 >> 22;
        int dy = word << 20 >> 22;

        // Interpolates only when the frame asks for it and a next frame will play: not once the
        // loops are done, and not on the last segment of the final loop.
        if ((word & 0x3) > 0 && this.loopsLeft != 0 && (this.segment + 1 != this.frameCount || this.loopsLeft != 1)) {
            int nextDx;
            int nextDy;
            int nextIndex;
            // Past the last segment, the target is frame 0's offset added to the end offset,
            // matching the rebase done on wrap.
            if (this.segment + 1 == this.frameCount) {
                nextDx = dx;
                nextDy = dy;
                nextIndex = 0;
            } else {
                nextDx = 0;
                nextDy = 0;
                nextIndex = this.segment + 1;
            }
            int nextWord = this.sheet.cellData[this.offset + nextIndex];
            int targetX = nextDx + (nextWord << 10 >> 22);
            int targetY = nextDy + (nextWord << 20 >> 22);
            // 12-bit fixed-point share of the segment already elapsed. Example: total 5 and len 20
            // give 1024, so dx 10 heading for 30 becomes 10 + (20*1024>>12) = 15.
            int frac = (total << 12) / len;
            dx += (targetX - dx) * frac >> 12;
            dy += (targetY - dy) * frac >> 12;
        }

        int stepX = dx - this.accumX;
        int stepY = dy - this.accumY;
        this.carry = (char) total;
        this.accumX = (short) dx;
        this.accumY = (short) dy;
        this.frameIndex = best;
        this.prevX = this.x;
        this.prevY = this.y;
        if (this.flipMode == 0) {
            this.x += stepX;
            this.y += stepY;
        } else {
            if ((this.flipMode & 0x4) == 0) {
                this.x += (this.flipMode & 0x2) == 0 ? stepX : -stepX;
                this.y += (this.flipMode & 0x1) == 0 ? stepY : -stepY;
            } else {
                this.x += (this.flipMode & 0x1) == 0 ? stepY : -stepY;
                this.y += (this.flipMode & 0x2) == 0 ? stepX : -stepX;
            }
        }
        // False on the advance that ended the last loop, after that advance's movement has been
        // applied.
        if (this.loopsLeft != 0) {
            return true;
        }

        return false;

    }

    public void paint(Graphics gc) {
        if (this.sheet != null && this.frameCount != 0) {
            int frame = this.sheet.cellData[this.offset + this.frameIndex] >>> 22;
            this.sheet.paint(gc, frame, this.x, this.y, this.flipMode);
            // Reset so that the next advance chooses the shown frame afresh from any priority.
            this.priority = 0;
        }
    }

    /**
     * Draws with an extra shift and toggled flip bits, then restores x, y and flipMode.
     */
    public void paintShifted(Graphics gc, int dx, int dy, int flip) {
        this.x += dx;
        this.y += dy;
        this.flipMode ^= flip;
        paint(gc);
        this.x -= dx;
        this.y -= dy;
        this.flipMode ^= flip;
    }

    public SpriteFrame getDef() {
        // Fetched lazily and cached until select clears it.
        if (this.def == null) {
            this.def = this.sheet.getMirroredCell(this.index);
        }
        return this.def;
    }

    public int getFrameWidth(int i) {
        return getDef().getWidth(i);
    }

    public int getFrameHeight(int i) {
        return getDef().getHeight(i);
    }

    public int getImageIndex() {
        // Same bits 22-31 of the frame word that paint draws.
        return this.sheet.cellData[this.offset + this.frameIndex] >>> 22;
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = (short) x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = (short) y;
    }

    public void setSheet(SpriteBank sheet) {
        this.sheet = sheet;
    }

    public int getKind() {
        return 2;
    }
}
