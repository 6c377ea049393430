/*
 * Draws a panel made of positioned labels, an optional box or sprite frame, and wrapped text that
 * scrolls a line at a time, plus an item list whose selection comes from an InputHandler's pressed
 * and released regions. Setup runs in order: setCapacity sizes the label arrays before addLabel,
 * addText or addPlainText fill them; placeImage or placeImageCentered fixes the frame and the text
 * area; setText wraps text into that area and sets the selector's scroll bounds. Key handlers then
 * either move the list selection or scroll the text, refresh turns the selector's regions into
 * selected and selectedIndex, and paint draws frame, text and labels in that order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuWidget {

   protected InputHandler selector;
   protected Parser renderer;
   private boolean ready;


   /**
    * capacity bounds the label arrays; count is how many entries are filled and drawn, and add
    * calls past capacity are dropped.
    */
   private int capacity = 0;
   private int count = 0;

   /**
    * Per label there are x and y in positions, the text, and an align flag. A positive flag is a
    * span along y within which paint centres the string, and zero draws it from its top-left
    * point.
    */
   private int positions[][];
   private String[] labels;
   private int[] alignFlags;

   protected boolean hasLayout = false;
   protected boolean dirty = false;
   protected int x, y, width, height, textWidth, textHeight, textY, textX;

   protected TextWrapper textLayout;
   /**
    * lineCount is the wrapped line total, visibleLines how many fit in textHeight, and
    * scrollOffset the first shown line, kept between 0 and lineCount - visibleLines.
    */
   private int lineCount, visibleLines, scrollOffset;
   
   /**
    * scrollY starts at textY in setText and moves by one line height per text scroll, or by
    * rowHeight + gapX per list step; it is also passed to the selector as its offset.
    */
   protected int scrollY;
   protected int tileSlot, bankSlot;
   protected SpriteFrame image;
   
   protected boolean iconList = false;
   protected boolean textList = false;
   protected boolean keyFireHeld = false;
   
   protected int offsetX = 0;
   protected int offsetY = 0;
   protected int boxWidth = 480;
   protected int boxHeight = 800;
   
   protected int gapX = 0;
   protected int gapY = 0;

   protected int itemCount, buttonWidth, buttonHeight;

   protected SpriteFrame iconSet;
   protected int state, items[], scrollIndex, colWidth, rowHeight;
   protected int inputState, windowStart;
   /**
    * selected is the pressed region when it indexes items, else -1. selectedIndex is the released
    * region as reported, which getSelectedValue maps through items.
    */
   protected int selected = -1;
   protected int selectedIndex = -1;





   public MenuWidget() {
      super();
      // renderer is the shared platform Parser used for the box, the overlay and text wrapping.
      renderer = GameEngine.platform;
      selector = new InputHandler();
      ready = true;
      state = 0;
   }





   /**
    * Replaces all arrays, so earlier labels are dropped and count restarts at 0. Until the first
    * call, capacity is 0 and every add is ignored.
    */
   public void setCapacity(int capacity) {
      this.capacity = capacity;
      positions = new int[this.capacity][2];
      labels = new String[this.capacity];
      alignFlags = new int[this.capacity];
      for (int i = 0; i < alignFlags.length; i++)
         alignFlags[i] = 0;
      count = 0;
   }
   
   
   public void addLabel(int id, int x, int y, int align) {
      if (count < capacity) {
         labels[count] = GameEngine.strings.getString(id);
         alignFlags[count] = align;
         positions[count][0] = x;
         positions[count][1] = y;
         count++;
      }
   }
   
   public void addText(String str, int x, int y, int align) {
      if (count < capacity) {
         labels[count] = str;
         alignFlags[count] = align;
         positions[count][0] = x;
         positions[count][1] = y;
         count++;
      }
   }

   /**
    * Leaves the slot's align flag at the 0 that setCapacity stored, so this text is drawn from its
    * top-left point.
    */
   public void addPlainText(String str, int x, int y) {
      if (count < capacity) {
         labels[count] = str;
         positions[count][0] = x;
         positions[count][1] = y;
         count++;
      }
   }
   
   /**
    * Only the upper bound is checked; an index at or past count is stored but not drawn until adds
    * reach it.
    */
   public void setLabel(int idx, String text) {
      if (idx < capacity)
         labels[idx] = text;
   }

   /**
    * Centres the frame inside the w by h box. For example, x=0, w=200 and a frame 120 wide gives
    * this.x = 40. The sprite sheet is loaded only on the first call and later calls reuse bankSlot.
    * Region 0 of the frame supplies the text area, as an offset plus a size, which also becomes
    * the box bounds.
    */
   public void placeImage(int idx, int x, int y, int w, int h) {
      int[] boundsBuffer;

      if (this.image == null) {
         SpriteCache.loadCached(2065, 2053);
         this.tileSlot = SpriteCache.getLastTileSlot();
         this.bankSlot = SpriteCache.getLastImageSlot();
      }

      this.image = SpriteCache.images[this.bankSlot].getCell(idx);

      boundsBuffer = new int[5];
      this.image.collide(0, boundsBuffer, 0);

      width = w;
      height = h;
      // A frame larger than the box gives a negative offset: w=100 with a frame 120 wide puts x 10
      // left of the given x.
      this.x = x + (w - this.image.getWidth(0)) / 2;
      this.y = y + (h - this.image.getHeight(0)) / 2;
      this.hasLayout = true;

      textX = this.x + boundsBuffer[0];
      textY = this.y + boundsBuffer[1];
      textWidth = boundsBuffer[2];
      textHeight = boundsBuffer[3];

      setBounds(textX, textY, textWidth, textHeight);

   }

   /**
    * Unlike placeImage, the cell is picked only when no image is loaded yet, so later calls keep
    * the first idx. The frame is centred on a 480 by 800 area, so a frame 200 wide gets x 140, and
    * the text area comes from region 3 with its x moved 480 further right.
    */
   public void placeImageCentered(int idx) {
      if (this.image == null) {
         SpriteCache.loadCached(2065, 2053);
         this.tileSlot = SpriteCache.getLastTileSlot();
         this.bankSlot = SpriteCache.getLastImageSlot();
         this.image = SpriteCache.images[this.bankSlot].getCell(idx);
      }

      int[] boundsBuffer = new int[5];
      this.image.collide(0, boundsBuffer, 3);

      this.width = this.image.getWidth(0);
      this.height = this.image.getHeight(0);
      this.x = (480 - this.width) / 2;
      this.y = (800 - this.height) / 2;
      this.hasLayout = true;

      textX = 480 + this.x + boundsBuffer[0];
      textY = this.y + boundsBuffer[1];
      textWidth = boundsBuffer[2];
      textHeight = boundsBuffer[3];

      setBounds(textX, textY, textWidth, textHeight);
   }
   
   





   
   public void setText(String text) {
      this.scrollY = textY;
      scrollOffset = 0;

      textLayout = new TextWrapper(renderer);
      textLayout.wrap(GameEngine.menuRenderer, text, textHeight);
      lineCount = textLayout.getLineCount();
      // visibleLines is the smaller of lineCount and textHeight/lineHeight: a 200-high area with
      // 20-high lines fits 10, so 14 lines show 10.
      visibleLines = textLayout.getLineCount() >= (textHeight / textLayout.getTotalHeight())
            ? (textHeight / textLayout.getTotalHeight()) : lineCount;

      // The selector's state and touch are reset and its offset zeroed, so earlier presses do not
      // carry over to the new text.
      selector.reset();
      selector.resetTouch();
      
      selector.setOffset(0);
      int startY = this.scrollY;
      // The scroll runs from scrollY down to -(lineCount - visibleLines)*(rowHeight + lineHeight);
      // for 14 lines with 10 visible and 20-high lines that is -4*(rowHeight+20), and 0 when all
      // lines fit.
      int endY = (lineCount > visibleLines)
            ? (lineCount - visibleLines) * (rowHeight + textLayout.getTotalHeight()) * -1 :
                  0;

      selector.setBounds(0, startY, 0, endY );
   }

   public void drawText(Graphics g) {
      if (textLayout != null) {
         for (int i = 0; i < textLayout.getLineCount(); i++) {
            int lineStart = textLayout.getLineStart(i);
            int length = (i == textLayout.getLineCount() - 1)
                  ? textLayout.getText().length()
                  : textLayout.getLineStart(i + 1);

                  // In a list, y is measured from textY. Otherwise scrollY alone is used as the y
                  // value.
                  if (iconList || textList || keyFireHeld) {
                     GameEngine.menuRenderer.drawString(g, textLayout.getText(), lineStart, length - lineStart,
                           textX + textWidth - (textLayout.getTotalHeight() * i),
                           textY + scrollY,
                           Graphics.TOP | Graphics.LEFT);

                  } else {

                     GameEngine.menuRenderer.drawString(g, textLayout.getText(), lineStart, length - lineStart,
                           textX + textWidth - (textLayout.getTotalHeight() * i),
                           scrollY,
                           Graphics.TOP | Graphics.LEFT);
                  }
         }
      }
   }

   public void setItemCount(int count) {
      itemCount = count;
      // Replaces items with a zero-filled array of that length.
      items = new int[itemCount]; // initialize items array
   }

   public void setBounds(int x, int y, int width, int height) {
      offsetX = x;
      offsetY = y;
      boxWidth = width;
      boxHeight = height;
   }
   
   public void setItems(int items[]) {
      this.items = items;
   }
   
   public void setGap(int gx, int gy) {
      gapX = gx;
      gapY = gy;
   }
   
   public void onUpdate() {
   }

   /**
    * Region 1 of iconSet frame 0, moved out from the box's right edge (offsetX + boxWidth) and
    * down by rowHeight; getDownBounds, getLeftBounds and getRightBounds do the same with regions
    * 2, 3 and 4. Without iconSet the array stays all zero.
    */
   public int[] getUpBounds() {
      
      int[] b = new int[5];
      
      if (iconSet != null) {
         iconSet.collide(0, b, 1);
         b[0] = b[0] + offsetX + boxWidth;
         b[1] = b[1] + offsetY + rowHeight;
      }
      
      return b;
   }
   
   public int[] getDownBounds() {
      
      int[] b = new int[5];
      
      if (iconSet != null) {
         iconSet.collide(0, b, 2);
         b[0] = b[0] + offsetX + boxWidth;
         b[1] = b[1] + offsetY + rowHeight;
      }
      
      return b;
   }

   public int[] getLeftBounds() {
      
      int[] b = new int[5];
      
      if (iconSet != null) {
         iconSet.collide(0, b, 3);
         b[0] = b[0] + offsetX + boxWidth;
         b[1] = b[1] + offsetY + rowHeight;
      }
      return b;
   }
   
   public int[] getRightBounds() {
      
      int[] b = new int[5];      

      if (iconSet != null) {
         iconSet.collide(0, b, 4);
         b[0] = b[0] + offsetX + boxWidth;
         b[1] = b[1] + offsetY + rowHeight;
      }
      
      return b;
      
   }
   
   public int[][] getItemBounds() {
      

      // Needs iconSet whenever itemCount is above 0. Every item uses region 5, shifted left by
      // (colWidth + gapX) per index: with colWidth 60 and gapX 10, item 2 sits 140 left of item 0.
      int[][] b = new int[itemCount][5]; 

      for (int i = 0; i < itemCount; i++) {
         iconSet.collide(0, b[i], 5);
         b[i][0] = b[i][0] + offsetX + boxWidth - ((colWidth + gapX) * i);
         b[i][1] = b[i][1] + offsetY + rowHeight;
      }
      
      return b;
   }
   
   /**
    * Returns -1 when nothing has been released, when items has not been set, or when the region
    * released is not one of the items.
    */
   public int getSelectedValue() {
      if ((items != null) && (selectedIndex != -1) && (selectedIndex < items.length)) {
         return items[selectedIndex];
      }
      return -1;
   }
   
   public void refresh() {
      // The offset is applied first, so the pressed and released regions are read against the
      // current scroll.
      selector.setOffset(scrollY);
      updateSelection();
      syncSelectedIndex();
   }
   
   public void updateSelection() {
      if (items != null) {
         int pressed = selector.getPressedRegion();
         if ((pressed >= 0) && (pressed < items.length) ) {
            selected = pressed;
         } else {
            selected = -1;
         }
      } else {
         selected = -1;
      }
   }
   
   public void syncSelectedIndex() {
      selectedIndex = selector.getReleasedRegion();
   }

   /**
    * In a list this moves the selection. Otherwise it scrolls the text, but only for an image
    * layout.
    */
   public void handleUpKey() {
      inputState = 0;
      if (iconList || textList) {
         selectPrevious();
      } else {
         if (hasLayout)
            scrollTextUp();
      }
   }
   
   public void handleDownKey() {
      inputState = 0;
      if (iconList || textList) {
         selectNext();
      } else {
         if (hasLayout)
            scrollTextDown();
      }
   }
   
   public void scrollTextUp() {
      // Up is allowed while scrollOffset is above 0 and moves the text down by one line height.
      if (scrollOffset > 0) { 
         scrollOffset--;
         scrollY += textLayout.getTotalHeight();
      }
   }
   
   public void scrollTextDown() {
      // Down stops once the last line is visible: 14 lines with 10 visible allow offsets 0 to 4.
      if (scrollOffset + visibleLines + 1 <= lineCount) {
         scrollOffset++;
         scrollY -= textLayout.getTotalHeight();
      }
   }

   public void selectNext() {
      // List steps move scrollY by rowHeight + gapX and pass it to the selector, so its regions
      // follow the scrolled rows.
      if ((this.scrollIndex + this.windowStart) < itemCount) {
         this.scrollIndex++;
         this.scrollY += rowHeight + gapX;
         selector.setOffset(scrollY);
      }
   }

   public void selectPrevious() {
      if (this.scrollIndex > 0) {
         this.scrollY -= rowHeight + gapX;
         this.scrollIndex--;
         selector.setOffset(scrollY);
      }
   }


   /**
    * An image layout draws its image from the box's right edge, or without an image a filled and
    * outlined rectangle. Without an image layout, the frame and text are drawn only once setText
    * has run.
    */
   public void paint(Graphics g) {
      
      g.setColor(0x82451A);


      if (this.hasLayout) {
         if (image == null) {
            g.setColor(0x82451A);
            g.fillRect(this.x, this.y, this.width, this.height);
            g.setColor(0xFBEFD0);
            g.drawRect(this.x, this.y, this.width, this.height);
         } else {
            image.drawFrame(g, this.x + this.width, this.y, 0);
         }

         g.setColor(0x82451A);
         drawText(g);

      } else {

         if (textLayout != null) {
            paintFrame(g, this.textX, this.textY, this.textWidth, this.textHeight);
            g.setColor(0x82451A);
            drawText(g);
            renderer.paintOverlay(g);
         }

      }


      // Labels come after the frame and text so they draw over them. A positive flag centres along
      // y: y 100, flag 200 and a string 120 wide give y 140, anchored at the string's bottom-left.
      for (int i = 0; i < this.count; i++) {

         if (alignFlags[i] > 0) {
            GameEngine.menuRenderer.drawString(g, labels[i], positions[i][0], positions[i][1] + ((alignFlags[i] - GameEngine.menuRenderer.stringWidth(labels[i])) / 2), Graphics.BOTTOM | Graphics.LEFT);
         } else {
            GameEngine.menuRenderer.drawString(g, labels[i], positions[i][0], positions[i][1], Graphics.TOP | Graphics.LEFT);
         }

      }






   }

   public void paintFrame(Graphics g, int x, int y, int width, int height) { renderer.paintBox(g, x, y, width, height); }

   public void release() {
      // The four arrow regions are computed from iconSet, so they are removed before iconSet is
      // cleared; once it is null the bounds would all be zero.
      selector.removeRegion0(this.getUpBounds());
      selector.removeRegion1(this.getDownBounds());
      selector.removeRegion2(this.getLeftBounds());
      selector.removeRegion3(this.getRightBounds());

      if (this.image != null) { 
         this.image = null;
      }

      if (this.iconSet != null) {
         this.iconSet = null;
      }
   }

}
