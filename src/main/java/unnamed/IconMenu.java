/*
 * Lays out and draws a horizontal strip of text menu items, using cells from a cached sprite image
 * as the highlight and scroll arrows. onUpdate must run before paint: it loads the image the first
 * time, sizes the item slots from cell 0, resets scrolling and selection, and gives the selector
 * its touch regions and scroll limits. paint places items from the right edge of the box toward
 * the left, shifted by scrollY, and restores the current cell after drawing each arrow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class IconMenu extends MenuWidget {

  public void onUpdate() {
    this.iconList = true;
    // The state check loads the sprite and records its slots only on the first update; later calls
    // reuse the cached cell.
    if (this.state != 2068) {
      this.state = 2068;
      SpriteCache.loadCached(this.state, 2056);
      this.tileSlot = SpriteCache.getLastTileSlot();
      this.bankSlot = SpriteCache.getLastImageSlot();
      this.iconSet = SpriteCache.images[this.bankSlot].getCell(0);
    }

    // The gap comes from cell 0's size, so the icon set must already be loaded here.
    this.setGap(this.iconSet.getWidth(0), this.iconSet.getHeight(0));
    // Counts the whole slots that fit across the box, e.g. boxWidth 240 and gapX 50 give 4.
    this.windowStart = this.boxWidth / this.gapX;
    this.scrollIndex = 0;
    this.selected = 0;
    // Splits the leftover width into windowStart + 1 equal spaces: (240 - 4*50) / 5 = 8.
    this.colWidth = (this.boxWidth - this.gapX * this.windowStart) / (this.windowStart + 1);
    this.rowHeight = (this.boxHeight - this.gapY) / 2;
    this.scrollY = 0;
    this.inputState = 0;
    int[] bounds = new int[]{this.offsetX, this.offsetY, this.boxWidth, this.boxHeight};
    this.selector.reset();
    this.selector.resetTouch();
    this.selector.addRegion0(this.getUpBounds());
    this.selector.addRegion1(this.getDownBounds());
    this.selector.addRegion2(this.getLeftBounds());
    this.selector.addRegion3(this.getRightBounds());
    this.selector.setRegions(this.itemCount, this.getItemBounds(), bounds);
    int rangeX = 0;
    // A negative scroll limit, used only when items overflow the window: 6 items with 4 visible,
    // colWidth 8 and gapX 50 give -(2 * 58) = -116.
    int rangeY = (this.itemCount > this.windowStart ? (this.itemCount - this.windowStart) * (this.colWidth + this.gapX) * -1 : 0);
    this.selector.setBounds(0, rangeX, 0, rangeY);
  }

  public void paint(Graphics graphics) {
    graphics.setColor(8537370);
    if (this.iconList) {
      // Scroll indicators, drawn with cells 1 and 2 of the icon set
      if (this.windowStart < this.itemCount) {
        if (this.scrollY > 0) {
          // Keeps the current cell index so the icon set can be switched back after the arrow is
          // drawn. Otherwise the selection highlight would be drawn with the arrow cell.
          int savedIndex = this.iconSet.getIndex();
          this.iconSet = SpriteCache.images[this.bankSlot].getCell(1);
          this.iconSet.drawFrame(graphics, this.offsetX + this.colWidth + this.boxWidth, this.offsetY + this.rowHeight, 0);
          this.iconSet = SpriteCache.images[this.bankSlot].getCell(savedIndex);
        }

        // Cell 2 is drawn at the left edge while content still extends past the box width after
        // scrolling.
        if ((this.colWidth + this.gapX) * this.itemCount - this.scrollY > this.boxWidth) {
          int savedIndex = this.iconSet.getIndex();
          this.iconSet = SpriteCache.images[this.bankSlot].getCell(2);
          this.iconSet.drawFrame(graphics, this.offsetX, this.offsetY + this.rowHeight, 0);
          this.iconSet = SpriteCache.images[this.bankSlot].getCell(savedIndex);
        }
      }

      this.paintFrame(graphics, this.offsetX, this.offsetY, this.boxWidth, this.boxHeight);

      for (int i = 0; i < this.itemCount; ++i) {
        if (i < this.itemCount) {
          // The highlight cell appears behind the selected item only while InputHandler.pressed is
          // set.
          if (i == this.selected && InputHandler.pressed) {
            this.iconSet.drawFrame(graphics, this.offsetX + this.boxWidth + this.scrollY - (this.colWidth + this.gapX) * i, this.offsetY, 0);
          }

          GameEngine.menuRenderer.drawString(graphics, GameEngine.strings.getString(this.items[i]), this.offsetX + this.boxWidth + this.scrollY - (this.gapX - GameEngine.menuRenderer.getHeight()) / 2 - (this.colWidth + this.gapX) * i, this.offsetY + (this.boxHeight - GameEngine.menuRenderer.stringWidth(GameEngine.strings.getString(this.items[i]))) / 2, Graphics.TOP | Graphics.LEFT);
        }
      }

      this.renderer.paintOverlay(graphics);
    }

    // The base widget paints last, so its output lies over the items.
    super.paint(graphics);
  }
}
