/*
 * Menu widget that lays out its text list from collision boxes of its image and draws item strings
 * side by side from the right edge, each centred by its width on the other axis. placeImage sets
 * the widget and text bounds from box 1. onUpdate relies on the image and offsets placed there: it
 * takes box 2, loads the icon set, derives column sizes, and registers touch regions and the
 * scroll range with the selector. paint then uses those values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextListView extends MenuWidget{
   
    /**
     * The image is always placed at 0,0. An image larger than 480 by 800 gets a negative offset
     * that centres it; a width of 560, for example, gives x = -40. The text bounds come from
     * collision box 1, shifted by 480 plus that offset.
     */
    @Override
    public void placeImage(final int idx, final int x, final int y, final int w, final int h) {
        super.placeImage(idx, 0, 0, w, h);
        final int[] box = new int[5];
        this.image.collide(0, box, 1);
        this.width = this.image.getWidth(0);
        this.height = this.image.getHeight(0);
        this.x = ((this.width > 480) ? ((480 - this.width) / 2) : 0);
        this.y = ((this.height > 800) ? ((800 - this.height) / 2) : 0);
        this.hasLayout = true;
        this.textX = 480 + box[0] + this.x;
        this.textY = box[1] + this.y;
        this.textWidth = box[2];
        this.textHeight = box[3];
        this.setBounds(this.textX, this.textY, this.textWidth, this.textHeight);
    }
    
    @Override
    public void onUpdate() {
        this.textList = true;
        final int[] box = new int[5];
        this.image.collide(0, box, 2);
        box[0] += 480 + this.x;
        this.setBounds(this.x + box[0], this.y + box[1], box[2], box[3]);
        // The icon set is loaded only when state does not already hold 2068, so repeated updates
        // reuse the cached cell.
        if(state!=2068){
            state =2068;
            SpriteCache.loadCached(state, 2056);
            this.tileSlot = SpriteCache.getLastTileSlot();
            this.bankSlot = SpriteCache.getLastImageSlot();
            this.iconSet = SpriteCache.images[this.bankSlot].getCell(0);
        }
        this.setGap(this.iconSet.getWidth(0), this.iconSet.getHeight(0));
        // windowStart is how many icon gaps fit across boxWidth, and colWidth shares what is left
        // among windowStart + 1 spaces; boxWidth 400 and gapX 90, for example, give 4 and (400 -
        // 360) / 5 = 8.
        this.windowStart = this.boxWidth / this.gapX;
        this.scrollIndex = 0;
        this.selected = 0;
        this.colWidth = (this.boxWidth - this.gapX * this.windowStart) / (this.windowStart + 1);
        this.rowHeight = (this.boxHeight - this.gapY) / 2;
        this.scrollY = 0;
        this.inputState = 0;
        final int[] bounds = { this.offsetX, this.offsetY, this.boxWidth, this.boxHeight };
        // The selector's previous drag and touch state is cleared before the four arrow regions
        // and the item regions are registered.
        this.selector.resetDrag();
        this.selector.resetTouch();
        this.selector.addRegion0(this.getUpBounds());
        this.selector.addRegion1(this.getDownBounds());
        this.selector.addRegion2(this.getLeftBounds());
        this.selector.addRegion3(this.getRightBounds());
        this.selector.setRegions(this.itemCount, this.getItemBounds(), bounds);
        int rangeX = 0;
        int rangeY;
        // items beyond the visible window can be scrolled into view
        if (this.itemCount > this.windowStart) {
            // The range is negative: one row height plus gap for each item beyond the window. For
            // example, 6 items, a window of 4, rows of 50 and a gap of 20 give -140.
            rangeY = (this.itemCount - this.windowStart) * (this.rowHeight + this.gapY) * -1;
        }
        else {
            rangeY = 0;
        }
        this.selector.setBounds(0, rangeX, 0, rangeY);
    }
    
    /**
     * Items are drawn right to left, with item i placed gapX * i from the right edge. The icon
     * marks the selected item only while InputHandler.pressed is set. While keyFireHeld is set,
     * the selected item is moved by inputState, and the others are drawn at offsetY, spaced by
     * rowHeight + gapX.
     */
    @Override
    public void paint(final Graphics graphics) {
        graphics.setColor(8537370);
        super.paint(graphics);
        if (this.textList) {
            for (int i = 0; i < this.itemCount; ++i) {
                if (i < this.itemCount) {
                    if (i == this.selected && InputHandler.pressed) {
                        this.iconSet.drawFrame(graphics, this.offsetX + this.boxWidth - this.gapX * i, this.offsetY + (this.boxHeight - this.gapY) / 2, 0);
                    }
                    final int baseline = GameEngine.menuRenderer.getBaselinePosition();
                    if (this.keyFireHeld) {
                        if (this.scrollIndex + i == this.selected) {
                            GameEngine.menuRenderer.drawString(graphics, GameEngine.strings.getString(this.items[this.scrollIndex + i]), this.offsetX + this.boxWidth - (this.iconSet.getWidth(0) - baseline) / 2 - this.gapX * i, this.offsetY + (this.boxHeight - GameEngine.menuRenderer.stringWidth(GameEngine.strings.getString(this.items[this.scrollIndex + i]))) / 2 + this.inputState, Graphics.TOP | Graphics.LEFT);
                        }
                        else {
                            GameEngine.menuRenderer.drawString(graphics, GameEngine.strings.getString(this.items[this.scrollIndex + i]), this.offsetX + this.boxWidth - (this.iconSet.getWidth(0) - baseline) / 2 - (this.rowHeight + this.gapX) * i, this.offsetY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    else {
                        GameEngine.menuRenderer.drawString(graphics, GameEngine.strings.getString(this.items[this.scrollIndex + i]), this.offsetX + this.boxWidth - (this.iconSet.getWidth(0) - baseline) / 2 - this.gapX * i, this.offsetY + (this.boxHeight - GameEngine.menuRenderer.stringWidth(GameEngine.strings.getString(this.items[this.scrollIndex + i]))) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }
}
