/*
 * Runs a tap game in which figures rise from y 800 up the screen, and a key press clears a figure
 * of the matching column while it overlaps a target band. Loading is spread over calls: stepFirst
 * and stepSecond each count a pending counter down, one asset per call, and phase 0 ticks 1 to 8
 * then walk a demo that brings the four starting figures into the band and clears them. Phase 2
 * resets the counters. checkBegin then calls updateSpawner, which spawns and moves figures, before
 * updateTargets, which scores hits. Overlay sprite rects give the band and text positions, and a
 * figure showing cell 0 counts as cleared or free.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameScreen extends BaseScene {
   
   /**
    * sideSprites holds three figures that play a random cell after a hit and fall back to cell 0
    * once their loops run out. enemies has ten slots; a null slot or one showing cell 0 is free
    * for spawnRow to reuse, and cells 1 to 12 encode column (index-1)%4 and group (index-1)/4.
    */
   private AnimatedSprite sideSprites[], enemies[];
   /**
    * spawnTick accumulates frameTicks until it passes spawnInterval. rowGroup is the current group
    * (0 to 2), added as rowGroup*4 to new cells. spawnCountdown counts the spawns left before
    * total is next checked against the group.
    */
   private int spawnTick, rowGroup, spawnInterval, spawnCountdown;
   
   public GameScreen(int id) {
      super(id);
   }

   @Override
   public void stepFirst() {
      int[] b = new int[5];
      
      switch (this.phase) {
      case 0:
         switch (this.phaseTick) {
         case 0:
            // Each call performs one loading step: case 0 builds the overlay and sets the counter
            // to 4, and later calls run cases 4 down to 1, so sprites are added in the order 4, 3,
            // 2 and case 1 runs last.
            switch (this.pending0) {
            case 0:
               if (overlay != null) {
                  overlay.release();
                  overlay = null;
               }
               overlay = new SpriteGroup();
               pending0 = 4;
               overlay.allocate(pending0); 
               break;
            case 1: 
               // Case 1 runs after sprites 1 and 2 exist and centres them vertically on the
               // 800-high screen at x 480; a sprite 200 high gets y (800-200)/2 = 300. The last
               // sprite is then placed at the right edge (x plus width) of region 2 of sprite 2.
               overlay.setPosition(1, 480, (800 - overlay.getHeight(1)) / 2);
               overlay.setPosition(2, 480, (800 - overlay.getHeight(2)) / 2);
               b = overlay.getRect(2, 2);
               overlay.addSprite(7171, 7169, 0, b[0] + b[2], b[1]);
               pending0--;
               break;
            case 2:
               overlay.addSprite(2065, 2053, 0, 0, 0);
               pending0--;
               break;
            
            case 3:
               overlay.addSprite(4105, 4098, 0, 0, 0);
               pending0--;
               break;
            case 4:
               overlay.addSprite(2070, 2058, 0, 0, 0);
               pending0--;
               break;
            
            }
            break; 
         }
         break;
      }
   }

   @Override
   public void stepSecond() {
      int[] b = new int[5];
      int[] b2 = new int[5];
      
      switch (this.phase) {
      case 0:
         switch (this.phaseTick) {
         case 0:
            // Same countdown pattern as stepFirst: case 0 sets 12, and later calls run 12 down to
            // 1. The order matters: case 12 needs the overlay from stepFirst, 11 allocates
            // sideSprites and loads the sheet that 10 to 8 take through getLastImageSlot, and 6
            // allocates enemies before 5 to 2 fill it.
            switch (this.pending1) {
            case 0:
               pending1 = 12;
               break;
            case 1:
               // Last loading step; phaseLimit 8 equals the last demo tick handled below.
               this.phaseLimit = 8;
               this.setSoftKeys(34, 37);
               pending1--;
               break;
               
            case 2:      
            case 3:   
            case 4:
            case 5:
               b = overlay.getRect(3, 0);
               
               // Cases 5 down to 2 create enemies[3] down to enemies[0] with cells 4 to 1, one per
               // column, centred horizontally in region 0 of overlay sprite 3 and started at y
               // 800. advance offsets each animation: enemies[3] by 500, enemies[0] by 2000.
               this.enemies[pending1 - 2] = new AnimatedSprite();
               SpriteCache.loadCached(2060, 2048);
               this.enemies[pending1 - 2].setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
               enemies[pending1 - 2].select(1 + (pending1 - 2));
               enemies[pending1 - 2].setX(b[0] + ((b[2] - enemies[pending1 - 2].getFrameWidth(0)) / 2));
               enemies[pending1 - 2].setY(800);
               enemies[pending1 - 2].advance(500 * (4 - (pending1 - 2)));
               pending1--;
               break;
            case 6:
               if (this.enemies == null) {
                  this.enemies = new AnimatedSprite[10];
               }
               pending1--;
               break;
               
               
            case 7:
               if (intro == null) {
                  intro = new SpriteGroup();
                  intro.allocate(1);
                  intro.addSprite(5123, 5121, 8, 0, 0);
               }
               pending1--;
               break;
               
               
            case 8:  
            case 9:
            case 10:
               b = overlay.getRect(2, 3 + (pending1 - 8));
               this.sideSprites[pending1 - 8] = new AnimatedSprite();
               this.sideSprites[pending1 - 8].setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
               this.sideSprites[pending1 - 8].setX(b[0] + b[2]);
               this.sideSprites[pending1 - 8].setY(b[1]);
               this.sideSprites[pending1 - 8].select(0);
               pending1--;
               break;
            case 11:
               if (this.sideSprites == null) {
                  this.sideSprites = new AnimatedSprite[3];
                  SpriteCache.loadCached(7170, 7168);
               }
               pending1--;
               break;  
            case 12:
               if (background == null) {
                  background = new SpriteGroup();
                  background.allocate(4);
                  b = overlay.getRect(2, 1);
                  // Four key sprites with frames 14 to 17, two at x 480 and two at the right edge
                  // of region 1 of overlay sprite 2, at y 0 and y 800. Each one's rect is then
                  // registered with the engine through addRegion0 to addRegion3.
                  background.addSprite(2064, 2052, 14, 480, 0);
                  background.addSprite(2064, 2052, 15, 480, 800);
                  background.addSprite(2064, 2052, 16, b[0] + b[2], 0);
                  background.addSprite(2064, 2052, 17, b[0] + b[2], 800);
                  
                  SceneManager.engine.addRegion0(background.getRect(0, 1));
                  SceneManager.engine.addRegion1(background.getRect(1, 2));
                  SceneManager.engine.addRegion2(background.getRect(2, 3));
                  SceneManager.engine.addRegion3(background.getRect(3, 4));
               }
               pending1--;
               break;
               
               
            }
            break;
         case 1:
            // Odd ticks 1, 3, 5 and 7 bring demo enemy k (0 to 3) into the band. The shift that
            // puts its top at the band's vertical middle is applied to it and to every later
            // enemy, which keeps their spacing. With the enemy at y 800, band y 100 and height
            // 200, the shift is 800-100-100 = 600, moving it to 200. The intro pointer then goes
            // to background rect k: frame 5 at its bottom edge or frame 6 at its top edge.
            b = overlay.getRect(3, 0);
            for (int i = 3; i >= 0; i--) {
               enemies[i].setY(enemies[i].getY() - (enemies[0].getY() - b[1] - b[3] / 2));
            }
            b2 = background.getRect(0, 1);           
            intro.setFrame(0, 5); 
            intro.setPosition(0, b2[0] + b2[2] / 2, b2[1] + b2[3]);
            break;
         case 2:
            // Even ticks set the demo enemy to cell 0, the cleared look used in play.
            enemies[0].select(0);
            break;
         case 3:
            b = overlay.getRect(3, 0);
            for (int i = 3; i > 0; i--) {
               enemies[i].setY(enemies[i].getY() - (enemies[1].getY() - b[1] - b[3] / 2));
            }
            b2 = background.getRect(1, 2);           
            intro.setFrame(0, 6);
            intro.setPosition(0, b2[0] + b2[2] / 2, b2[1]);
            break;
         case 4:
            enemies[1].select(0);
            break;
         case 5:
            b = overlay.getRect(3, 0);
            for (int i = 3; i > 1; i--) {
               enemies[i].setY(enemies[i].getY() - (enemies[2].getY() - b[1] - b[3] / 2));
            }
            b2 = background.getRect(2, 3);           
            intro.setFrame(0, 5); 
            intro.setPosition(0, b2[0] + b2[2] / 2, b2[1] + b2[3]);
            break;
         case 6:
            enemies[2].select(0);
            break;
         case 7:
            b = overlay.getRect(3, 0);
            for (int i = 3; i > 2; i--) {
               enemies[i].setY(enemies[i].getY() - (enemies[3].getY() - b[1] - b[3] / 2));
            }
            b2 = background.getRect(3, 4);           
            intro.setFrame(0, 6);
            intro.setPosition(0, b2[0] + b2[2] / 2, b2[1]);
            break;
         case 8:
            enemies[3].select(0);
            break;
      
         
         }
         break;
      case 2:
         /*reset the counters*/
         spare = 0;
         total = 0;
         
         rowGroup = 0;
         spawnTick = 0;
         spawnInterval = 500;
         // 4 plus nextRandom() % 8, so 4 to 11 when the random value is non-negative.
         spawnCountdown = 4 + (GameEngine.nextRandom() % 8);
         /*all enemies are reset and moved back below the screen*/ 
         for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) {
               enemies[i].select(0);
               enemies[i].setY(800);
            }
         }
         /*get rid of the tutorial sprite*/ 
         this.intro.release();
         this.intro = null;
         break;
      }
   }

   @Override
   public void stepLast() {
      
   }
   
   protected void drawCount(Graphics g) {
      int[] b = new int[5];
      
      b = overlay.getRect(2, 4);
      // Draws total just right of region 4 of overlay sprite 2, centred in its height: a rect at y
      // 50, 40 high, with font height 20 gives y 60.
      GameEngine.menuRenderer.drawString(g, total + "", b[0] + b[2], b[1] + (b[3] - GameEngine.menuRenderer.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
   }

   @Override
   public void onStart() {
      if (this.phase == 2) {
         buildResult();
      }
   }
   
   /**
    * Adds at most one enemy, in the first slot that is null or shows cell 0, with a random column
    * in rowGroup at y 800. Only an added enemy lowers spawnCountdown, so with all ten slots active
    * nothing changes. With reset, every active enemy keeps its column but moves into rowGroup:
    * cell 7 with rowGroup 2 becomes ((7-1)%4)+1+8 = 11.
    */
   private void spawnRow(boolean reset) {
      int[] b = new int[5];
      
      boolean added = false;
      b = overlay.getRect(3, 0);
      for (int i = 0; i < enemies.length; i++) {
         if (enemies[i] != null) {
            if (reset) {
               if (enemies[i].getIndex() != 0)
                  enemies[i].select((((enemies[i].getIndex() - 1) % 4) + 1) + (rowGroup * 4));
            }
         }
         if (!added) {
            if (enemies[i] == null) {
               enemies[i] = new AnimatedSprite();
               SpriteCache.loadCached(2060, 2048);
               enemies[i].setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
               enemies[i].select((GameEngine.nextRandom() % 4) + 1 + (rowGroup * 4));
               enemies[i].setX(b[0] + ((b[2] - enemies[i].getFrameWidth(0)) / 2));
               enemies[i].setY(800);
               added = true;
            } else if (enemies[i].getIndex() == 0) {
               enemies[i].select((GameEngine.nextRandom() % 4) + 1 + (rowGroup * 4));
               enemies[i].setX(b[0] + ((b[2] - enemies[i].getFrameWidth(0)) / 2));
               enemies[i].setY(800);
               added = true;
            }
         } 
      }
      if (added)
         spawnCountdown--;
   }

   /**
    * Values 0 to 2 select that group and set spawnInterval to 500, 400 or 300. 3 sets a 3000 gap
    * and keeps rowGroup. 4, 5 and 6 recurse with a random group from 0-1, 0-2 or 1-2, and any
    * other value recurses as 6 does.
    */
   private int pickRowType(int i) {
      switch (i) {
      case 0:
         spawnInterval = 500;
      
         return 0;
      case 1:
         spawnInterval = 400;
         return 1;
      case 2:
         spawnInterval = 300;
         return 2;
      case 3:
         spawnInterval = 3000;
         return rowGroup;
      
      case 4:
         return pickRowType((GameEngine.nextRandom() % 2));
      case 5:
         return pickRowType((GameEngine.nextRandom() % 3));
      case 6:
         return pickRowType((GameEngine.nextRandom() % 2) + 1);
      
      }
      return pickRowType((GameEngine.nextRandom() % 2) + 1);
   }

   private void updateSpawner() {
      
      
      spawnTick += frameTicks;

      // The remainder is kept by subtracting spawnInterval, so a tick total of 520 against 500
      // leaves 20 toward the next spawn.
      if (spawnTick > spawnInterval) {
         spawnTick -= spawnInterval;
         if (spawnCountdown == 0) {
            
            // The group changes every 20 hits: total 19 gives 1 and total 39 gives 2. A new group
            // takes two intervals: the first sets the 3000 gap through pickRowType(3) with
            // spawnCountdown 0, and the next, seeing that gap, switches rowGroup and remaps the
            // live enemies.
            int sections = (total + 1) / 20;
            
            spawnCountdown = 4 + (GameEngine.nextRandom() % 8);

            if (sections == rowGroup) {
              // Spawn chance: nextRandom()%4 must not exceed (total+1)/10. With non-negative
              // random values that is 1 in 4 up to total 8, 2 in 4 from 9, 3 in 4 from 19 and
              // certain from 29.
              if ((GameEngine.nextRandom() % 4) <= ((total + 1) / 10)) {
                 spawnRow(false);
              }
            } else {
              if (spawnInterval == 3000) {
                 if (sections <= 2) { 
                    rowGroup = pickRowType(sections);
                    if ((GameEngine.nextRandom() % 4) <= ((total + 1) / 10)) {
                       spawnRow(true);
                    }
                 } else if (sections > 2) {
                    rowGroup = pickRowType(sections);
                    if ((GameEngine.nextRandom() % 4) <= ((total + 1) / 10)) {
                       spawnRow(true);
                    }
                 }
                 System.out.println("d = " + spawnInterval);
              } else {
                 this.pickRowType(3);
                 spawnCountdown = 0;
              }
            }
         } else {
            if ((GameEngine.nextRandom() % 4) <= ((total + 1) / 10)) {
               spawnRow(false);
            }
         }
      }

      for (int i = 0; i < sideSprites.length; i++) {
         // A side figure whose animation loops are used up returns to cell 0.
         if (sideSprites[i].getLoopsLeft() == 0) {
            sideSprites[i].select(0);
         }
            sideSprites[i].advance(frameTicks);
      }

      for (int i = 0; i < enemies.length; i++) {
         
         if (enemies[i] != null) {
            // The rise is frameTicks*group/5, with integer division after the multiply: frameTicks
            // 50 on cell 6 (group 2) rises 20.
            enemies[i].advance(frameTicks);
            // Figures rise by speed group (cells 1..4, 5..8, 9..12), cleared ones (cell 0) stay.
            enemies[i].setY(enemies[i].getY() - frameTicks * ((enemies[i].getIndex() + 3) / 4) / 5);

            // Once an enemy's top is a full frame height above the screen, the phase advances and
            // collected becomes total*100, so 37 hits give 3700; the loop still goes on through
            // the remaining slots.
            if (enemies[i].getY() <= 0 - enemies[i].getFrameHeight(0)) {
               collected = total * 100;
               phase++;
               phaseTick = 0;
               this.buildWinScreen();
            }
         }
      }
   }
   
   

   /**
    * Keys 14 to 17 match column (index-1)%4 = 0 to 3. Only enemies that vertically overlap the
    * target band count, at most one is hit per press, and each hit adds 1 to total.
    */
   private void updateTargets() {
      int target;
      int[] o = new int[5];
      int[] b2 = new int[5];

      target = -1;
      b2 = overlay.getRect(3, 0);

      for (int i = 0; i < enemies.length; i++) {
         if (enemies[i] != null) {
    
            boolean collision = true;
  
            // hitTestAt fills o with box 0 relative to the sprite, so x and y are added to get
            // screen coordinates. Only the vertical range is compared with region 0 of overlay
            // sprite 3.
            enemies[i].hitTestAt(o, 0);
            o[0] += enemies[i].getX();
            o[1] += enemies[i].getY();

            if (o[1] > (b2[1] + b2[3])) { // top > bottom
               collision = false;
            } else if (o[1] + o[3] < b2[1]) { // bottom < top
               collision = false;
            }
           
            if (collision && (((isKeyPressed(14) && (((enemies[i].getIndex() - 1) % 4) == 0))
                               || (isKeyPressed(15) && (((enemies[i].getIndex() - 1) % 4) == 1))
                               || (isKeyPressed(16) && (((enemies[i].getIndex() - 1) % 4) == 2))
                               || (isKeyPressed(17) && (((enemies[i].getIndex() - 1) % 4) == 3))))) {
               
                 // keep the leftmost matching enemy
                 if ((target == -1) || (enemies[i].getX() <  enemies[target].getX())) {              
                  // The strict comparison keeps the lower slot when two matching enemies share an
                  // x.
                  target = i;
                 }
            }
         }   
      }
      if (target != -1) {
         for (int i = 0; i < 3; i++) {
            // Each side figure starts a random cell, 1 to 3 for non-negative random values, which
            // updateSpawner resets to cell 0 when its loops finish.
            sideSprites[i].select((GameEngine.nextRandom() % 3) + 1);
         }
            // update enemy sprite 
         enemies[target].select(0);
         // Cell 0 is a still figure (also a button elsewhere): a cleared one goes below the screen.
         enemies[target].setY(800);
         // The sound follows isKeyHeld, not isKeyPressed, checked in the order 14 to 17, so the
         // first held key wins.
         if (isKeyHeld(14)) {
            GameEngine.instance.playSound(1);
         } else if (isKeyHeld(15)) {
            GameEngine.instance.playSound(2);
         } else if (isKeyHeld(16)) {
            GameEngine.instance.playSound(3);
         } else if (isKeyHeld(17)) {
            GameEngine.instance.playSound(4);
         }
         total++;
      }
      
   }

   @Override
   public void checkBegin() {

      // Spawning and movement run before input, so a hit is tested against this frame's positions.
      updateSpawner();
      
      // Frames are reset to 14 to 17 on each call, so a key's highlight (34 to 37) shows only in
      // calls where it is pressed. Only the first pressed key in the order 14 to 17 is lit, while
      // updateTargets checks all four.
      for (int i = 0; i < 4; i++)
         background.setFrame(i, 14 + i);

      if (isKeyPressed(14)) {
         background.setFrame(0, 34);
      } else if (isKeyPressed(15)) {
         background.setFrame(1, 35);
      } else if (isKeyPressed(16)) {
         background.setFrame(2, 36);
      } else if (isKeyPressed(17)) {
         background.setFrame(3, 37);
      } 

      updateTargets();
      
      if (isKeyHeld(12)) {
         buildResult();
      }
   }

   @Override
   public void paint(Graphics g) {
      
      // Null checks cover paints before stepSecond has created the arrays. super.paint runs last,
      // so base-class drawing sits over the figures.
      if (sideSprites != null) {
         for (int i = 0; i < sideSprites.length; i++) {
            sideSprites[i].paint(g);
         }
      }
      
      if (enemies != null) {
         for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) {
               enemies[i].paint(g);
            }
         }
      }
      
      super.paint(g);
   }
   
}
