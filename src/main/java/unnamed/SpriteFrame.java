/*
 * A single-frame Frame holding one bounding box (origin and size) and an index into a SpriteBank.
 * Drawing and collision data are passed to that bank. The getters return the box as it would be
 * after a transform, swapping or mirroring axes according to the transform bits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteFrame extends Frame {

  /**
   * The Renderer.
   */
  private final SpriteBank renderer;
  private final short typeIndex;

  /**
   * The Origin x.
   */
  public final short originX;
  /**
   * The Origin y.
   */
  public final short originY;
  /**
   * The Width.
   */
  public final short width;
  /**
   * The Height.
   */
  public final short height;

  /**
   * The bounds array is read as originX, originY, width, height, and each value is narrowed to
   * short.
   */
  SpriteFrame(SpriteBank renderer, int index, int[] bounds) {
    this.renderer = renderer;
    this.typeIndex = (short) index;
    this.originX = (short) bounds[0];
    this.originY = (short) bounds[1];
    this.width = (short) bounds[2];
    this.height = (short) bounds[3];
  }

  // Bit 4 of the transform swaps the axes; bit 2 mirrors x and bit 1 mirrors y.
  public int getOriginX(int transform) {
    // When mirrored, the origin moves to the far edge. For example, transform 2 with originX -3
    // and width 10 returns -(-3 + 10) = -7, so the box spans -7 to 3.
    if ((transform & 4) != 0) {
      return (transform & 1) == 0 ? this.originY : -(this.originY + this.height);
    } else {
      return (transform & 2) == 0 ? this.originX : -(this.originX + this.width);
    }
  }

  public int getOriginY(int transform) {
    if ((transform & 4) != 0) {
      return (transform & 2) == 0 ? this.originX : -(this.originX + this.width);
    } else {
      return (transform & 1) == 0 ? this.originY : -(this.originY + this.height);
    }
  }

  public int getWidth(int transform) {
    // Width and height swap whenever bit 4 swaps the axes.
    return (transform & 4) == 0 ? this.width : this.height;
  }

  public int getHeight(int transform) {
    return (transform & 4) == 0 ? this.height : this.width;
  }

  public void drawFrame(Graphics graphics, int x, int y, int transform) {
    this.renderer.paint(graphics, this.typeIndex, x, y, transform);
  }

  public int getFrameCount() {
    // Always reports one frame, since the box is fixed.
    return 1;
  }

  public int getIndex() {
    // Returns the index as a positive number, while drawFrame and collide pass the signed stored
    // value to the bank.
    return this.typeIndex < 0 ? -this.typeIndex : this.typeIndex;
  }

  public int collide(int flags, int[] values, int offset) {
    return this.renderer.fillEntries(this.typeIndex, flags, values, offset);
  }
}
