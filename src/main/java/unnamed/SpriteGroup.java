package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A fixed number of layers, appended in order and painted in that order. A layer is either an
 * animated sprite of a (tile set, sprite bank) pair showing a cell of the bank, or a tile set alone
 * showing one tile. Positions are the anchors the frames are laid out from.
 */
public class SpriteGroup {
  /**
   * Parallel arrays indexed by layer. A null sprite marks a tile layer, and every per-layer method
   * branches on that.
   */
  private AnimatedSprite[] sprites;
  private SpriteBank[] banks;
  private TileSet[][] tiles;
  private int[] tile;
  private int[] tileX;
  private int[] tileY;
  private int count;
  private boolean visible = true;

  public void allocate(int layers) {
    sprites = new AnimatedSprite[layers];
    banks = new SpriteBank[layers];
    tiles = new TileSet[layers][];
    tile = new int[layers];
    tileX = new int[layers];
    tileY = new int[layers];
    count = 0;
  }

  /** Appends a sprite of the pair showing the cell, anchored at x, y. */
  public void addSprite(int tileId, int bankId, int cell, int x, int y) {
    SpriteCache.loadCached(tileId, bankId);
    // The bank is taken from the cache's last image slot, so this depends on loadCached having
    // just run.
    banks[count] = SpriteCache.images[SpriteCache.getLastImageSlot()];
    sprites[count] = new AnimatedSprite();
    sprites[count].setSheet(banks[count]);
    sprites[count].select(cell);
    sprites[count].setX(x);
    sprites[count].setY(y);
    // At most the allocated number of layers may be added; one more overflows the arrays.
    count++;
  }

  /** Appends a layer of the tile set alone, showing tile 0 at 0, 0. */
  public void addImage(int tileId) {
    SpriteCache.loadCached(tileId, -1);
    // The tile index and position keep the zeros set by allocate until setFrame or setPosition
    // changes them.
    tiles[count] = SpriteCache.tileSets[SpriteCache.getLastTileSlot()];
    count++;
  }

  public void setPosition(int layer, int x, int y) {
    if (sprites[layer] != null) {
      sprites[layer].setX(x);
      sprites[layer].setY(y);
    } else {
      tileX[layer] = x;
      tileY[layer] = y;
    }
  }

  public int getX(int layer) {
    return sprites[layer] != null ? sprites[layer].getX() : tileX[layer];
  }

  public int getY(int layer) {
    return sprites[layer] != null ? sprites[layer].getY() : tileY[layer];
  }

  /** The box of the frame shown now, in screen coordinates: x, y, width, height, 0. */
  public int[] getBounds(int layer) {
    int[] box = new int[5];
    if (sprites[layer] != null) {
      // This is the bank frame the sprite has reached, not necessarily the cell it was asked to
      // show.
      SpriteFrame f = banks[layer].getCell(sprites[layer].getImageIndex());
      int flip = sprites[layer].flipMode;
      // Origins are relative to the anchor, e.g. anchor 100 with origin -13 gives a left edge at
      // 87.
      box[0] = sprites[layer].getX() + f.getOriginX(flip);
      box[1] = sprites[layer].getY() + f.getOriginY(flip);
      box[2] = f.getWidth(flip);
      box[3] = f.getHeight(flip);
    } else {
      // A tile layer's box is untransformed, matching paint, which draws tiles with transform 0.
      TileSet t = tiles[layer][tile[layer]];
      box[0] = tileX[layer] + t.originX;
      box[1] = tileY[layer] + t.originY;
      box[2] = t.width;
      box[3] = t.height;
    }
    return box;
  }

  /** How far the top of the frame shown now lies below the layer's anchor. */
  public int getLayerOffsetY(int layer) {
    // E.g. a frame with origin y -20 gives -20, its top above the anchor.
    return getBounds(layer)[1] - getY(layer);
  }

  public int getWidth(int layer) {
    return getBounds(layer)[2];
  }

  public int getHeight(int layer) {
    return getBounds(layer)[3];
  }

  /**
   * The first box of the region id in the layer's frame shown now, in screen coordinates: x, y,
   * width, height, region. A frame without that region gives an empty box at the layer's anchor; a
   * tile layer gives its own box.
   */
  public int[] getRect(int layer, int region) {
    if (sprites[layer] == null) {
      return getBounds(layer);
    }
    int[] box = new int[5];
    // The box comes back relative to the anchor; adding the position puts it in screen
    // coordinates.
    sprites[layer].hitTestAt(box, region);
    box[0] += sprites[layer].getX();
    box[1] += sprites[layer].getY();
    return box;
  }

  /** Whether the region of the layer overlaps the box x, y, width, height. */
  public boolean hitTest(int layer, int region, int[] box) {
    int[] r = getRect(layer, region);
    return Collision.intersects(r[0], r[1], r[2], r[3], box[0], box[1], box[2], box[3]);
  }

  /** Starts the cell on a sprite layer, or shows the tile on a tile layer. */
  public void setFrame(int layer, int cell) {
    if (sprites[layer] != null) {
      sprites[layer].select(cell);
    } else {
      tile[layer] = cell;
    }
  }

  /** The frame shown now: the bank frame a sprite's cell has reached, or a tile layer's tile. */
  public int getFrame(int layer) {
    return sprites[layer] != null ? sprites[layer].getImageIndex() : tile[layer];
  }

  public void setLayerVariant(int layer, int flip) {
    // Sprite layers only; a tile layer has no sprite to carry the variant.
    sprites[layer].flipMode = (byte) flip;
  }

  public int getLayerVariant(int layer) {
    return sprites[layer].flipMode;
  }

  /** While false, the group is not painted until every allocated layer has been added. */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /** Advances every sprite by the current scene's frame time. */
  public void update() {
    // With no scene, sprites advance by 0 ticks.
    int ticks = SceneManager.scene != null ? SceneManager.scene.frameTicks : 0;
    for (int i = 0; i < count; i++) {
      if (sprites[i] != null) {
        sprites[i].advance(ticks);
      }
    }
  }

  public void paint(Graphics g) {
    // A hidden group still paints once it is full, so hiding only holds back a group that is still
    // being built.
    if (!visible && count < sprites.length) {
      return;
    }
    for (int i = 0; i < count; i++) {
      if (sprites[i] != null) {
        sprites[i].paint(g);
      } else {
        tiles[i][tile[i]].draw(g, tileX[i], tileY[i], 0);
      }
    }
  }

  public void release() {
    // Every other method needs allocate to run again after this.
    sprites = null;
    banks = null;
    tiles = null;
    count = 0;
  }
}
