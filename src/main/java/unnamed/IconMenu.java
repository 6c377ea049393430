package unnamed;

import javax.microedition.lcdui.Graphics;

public class IconMenu extends MenuPanel {

  public void onUpdate() {
    this.keyUpHeld = true;
    // Loads the resources only once; later calls reuse the slots and icon set found here.
    if (this.state != 2068) {
      this.state = 2068;
      Resources.loadCached(this.state, 2056);
      this.extentA = Resources.getLastTileSlot();
      this.extentB = Resources.getLastImageSlot();
      this.iconSet = Resources.images[this.extentB].getCell(0);
    }

    this.setGap(this.iconSet.getWidth(0), this.iconSet.getHeight(0));
    // The number of whole gaps that fit across the box, e.g. box width 100 and gap 30 give 3.
    this.windowStart = this.boxWidth / this.gapX;
    this.scrollIndex = 0;
    this.selected = 0;
    // Spreads the leftover width over one more column than fit, e.g. (100 - 90) / 4 = 2.
    this.colWidth = (this.boxWidth - this.gapX * this.windowStart) / (this.windowStart + 1);
    this.rowHeight = (this.boxHeight - this.gapY) / 2;
    this.scrollY = 0;
    this.inputState = 0;
    int[] bounds = new int[]{this.offsetX, this.offsetY, this.boxWidth, this.boxHeight};
    this.selector.reset();
    this.selector.clear();
    this.selector.setUpBounds(this.getUpBounds());
    this.selector.setDownBounds(this.getDownBounds());
    this.selector.setLeftBounds(this.getLeftBounds());
    this.selector.setRightBounds(this.getRightBounds());
    this.selector.setItems(this.itemCount, this.getItemBounds(), bounds);
    int rangeX = 0;
    // Negative range covering the items past the visible count, zero when all of them fit.
    int rangeY = (this.itemCount > this.windowStart ? (this.itemCount - this.windowStart) * (this.rowHeight + this.gapY) * -1 : 0);
    this.selector.setScrollRange(0, rangeX, 0, rangeY);
  }

  public void paint(Graphics graphics) {
    graphics.setColor(8537370);
    if (this.keyUpHeld) {
      // Scroll indicators, drawn with cells 1 and 2 of the icon set
      if (this.windowStart < this.itemCount) {
        if (this.scrollY > 0) {
          // The icon set is swapped to cell 1 or 2 for an arrow and then restored to the cell it
          // held.
          int savedIndex = this.iconSet.getIndex();
          this.iconSet = Resources.images[this.extentB].getCell(1);
          this.iconSet.drawFrame(graphics, this.offsetX + this.colWidth + this.boxWidth, this.offsetY + this.rowHeight, 0);
          this.iconSet = Resources.images[this.extentB].getCell(savedIndex);
        }

        if ((this.colWidth + this.gapX) * this.itemCount - this.scrollY > this.boxWidth) {
          int savedIndex = this.iconSet.getIndex();
          this.iconSet = Resources.images[this.extentB].getCell(2);
          this.iconSet.drawFrame(graphics, this.offsetX, this.offsetY + this.rowHeight, 0);
          this.iconSet = Resources.images[this.extentB].getCell(savedIndex);
        }
      }

      this.paintFrame(graphics, this.offsetX, this.offsetY, this.boxWidth, this.boxHeight);

      for (int i = 0; i < this.itemCount; ++i) {
        if (i < this.itemCount) {
          // The highlight is drawn only for the selected item while input is pressed.
          if (i == this.selected && Input.pressed) {
            this.iconSet.drawFrame(graphics, this.offsetX + this.boxWidth + this.scrollY - (this.colWidth + this.gapX) * i, this.offsetY, 0);
          }

          // Items are laid out from the right edge leftward, one column step per index, and
          // shifted by scrollY.
          Game.menuRenderer.drawText(graphics, Game.currentMap.lookup(this.items[i]), this.offsetX + this.boxWidth + this.scrollY - (this.gapX - Game.menuRenderer.getHeight()) / 2 - (this.colWidth + this.gapX) * i, this.offsetY + (this.boxHeight - Game.menuRenderer.textWidth(Game.currentMap.lookup(this.items[i]))) / 2, 20);
        }
      }

      Overlay.draw(graphics);
    }

    super.paint(graphics);
  }
}
