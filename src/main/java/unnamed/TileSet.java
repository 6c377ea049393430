package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One tile of an image: its source box and its origin, the offset of the box from the point it is
 * drawn at.
 */
public class TileSet {
  public int originX;
  public int originY;
  public int width;
  public int height;
  private int srcX;
  private int srcY;
  private Image image;

  /** Loads the image with the given palette and hands it to every tile of the set. */
  public static void attachImages(TileSet[] tiles, char imageId, byte[] palette, DataInputStream in) {
    // One image is shared by every tile of the set.
    Image image = ResourceLoader.loadImage(imageId, palette);
    for (int i = 0; i < tiles.length; i++) {
      tiles[i].image = image;
    }
  }

  /** The ten per-tile values: origin x, origin y, source x, source y, width, height, four unused. */
  public void setValues(short[] values) {
    // Origins stay signed, while the source box and size are read unsigned, e.g. short -1 as
    // 65535.
    originX = values[0];
    originY = values[1];
    srcX = values[2] & 0xFFFF;
    srcY = values[3] & 0xFFFF;
    width = values[4] & 0xFFFF;
    height = values[5] & 0xFFFF;
  }

  /**
   * Draws the tile at x, y with the transform bits of SpriteBank (4 swaps the axes, 2 mirrors x, 1
   * mirrors y), which are MIDP's own transform values.
   */
  public void draw(Graphics g, int x, int y, int transform) {
    // Nothing is drawn before attachImages has run, or for a box with zero width or height.
    if (image != null && width > 0 && height > 0) {
      // The origin is moved by the same transform as the region, so the drawn tile keeps its place
      // around x, y.
      g.drawRegion(image, srcX, srcY, width, height, transform,
          x + SpriteBank.transformX(originX, originY, width, height, transform),
          y + SpriteBank.transformY(originX, originY, width, height, transform),
          Graphics.TOP | Graphics.LEFT);
    }
  }
}
