/*
 * Runs a four-lane stage in which enemies appear right of x 480 in a random lane, and a pressed
 * key 14 to 17 starts buttons animation 27 to 24, which scores an enemy touching the matching lane
 * sprite. stepFirst and stepSecond build one piece per call by counting pending0 and pending1
 * down. stepSecond then plays an eight-step tutorial by phaseTick and resets the field in phase 2.
 * checkBegin drives each play frame through updateEnemies, which ends the round once an enemy's x
 * falls below buttons' x.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StageOneScene extends BaseScene {

	/**
	 * Eight slots, read by animation index: 0 is a free slot, 1 to 8 a live enemy and 9 to 12 a
	 * hit animation.
	 */
	private AnimatedSprite[] enemies;
	/**
	 * Accumulates frameTicks; on a spawn the interval is subtracted, so leftover time carries
	 * over.
	 */
	private int spawnTimer;
	
	public StageOneScene(int stageIndex) {
		super(stageIndex);
	}

	public void checkBegin() {
		if (overlay.getX(2) > 800) {
			overlay.setFrame(2, 0);
		}

		// update enemies
		updateEnemies();
		
		// highlight the touch area of a held key
		for (int i = 0; i < 4; i++) {
			// All four background sprites return to frames 4 to 7 every frame, so only one held
			// key keeps a highlight (24 to 27); the else-if chain gives key 14 priority.
			background.setFrame(i, 4 + i);
		}
		
		if (isKeyHeld(14)) {
			background.setFrame(0, 24);
		} else if (isKeyHeld(15)) {
			background.setFrame(1, 25);
		} else if (isKeyHeld(16)) {
			background.setFrame(2, 26);
		} else if (isKeyHeld(17)) {
			background.setFrame(3, 27);
		}

		if (buttons != null) {
			// Key 14 starts animation 27, which updateEnemies pairs with overlay sprite 4 and lane
			// 1; keys 15, 16 and 17 pair the same way with 26, 25 and 24.
			if (isKeyPressed(14)) {
				buttons.select(27);
			} else if (isKeyPressed(15)) {
				buttons.select(26);
			} else if (isKeyPressed(16)) {
				buttons.select(25);
			} else if (isKeyPressed(17)) {
				buttons.select(24);
			}
			
			if (isKeyPressed(12)) {
				buildResult();
			}
		}
	}

	/**
	 * Builds the sprite group one entry per call, so loading is spread over frames. pending0 is
	 * set to 8 and then counts down, so entries are added in the order of cases 8, 7, 6 and so on
	 * down to 1.
	 */
	public void stepFirst() {
		int[] metrics = new int[5];
		
		switch (phase) {
			case 0:
				//Building
				switch (phaseTick) {
					case 0:
						switch (pending0) {
							case 0:
								if (overlay != null) {
									overlay.release();
									overlay = null;
								}
								
								// Sprite indices follow call order: case 8 adds sprite 0 and case
								// 1 adds sprite 7, so case 5 can position sprites 1 and 3.
								overlay = new SpriteGroup();
								pending0 = 8;
								overlay.allocate(pending0);
							break;
							
							case 1:
								// Cases 4 to 1 put sprites 4 to 7 at the right edge (x + width)
								// and top of lane rects 1 to 4 of sprite 1.
								metrics = overlay.getRect(1, 4);
								overlay.addSprite(8194, 8192, 6, metrics[0] + metrics[2], metrics[1]);
								
								pending0--;
							break;
							
							case 2:
								metrics = overlay.getRect(1, 3);
								overlay.addSprite(8194, 8192, 0, metrics[0] + metrics[2], metrics[1]);
								
								pending0--;
							break;
							
							case 3:
								metrics = overlay.getRect(1, 2);
								overlay.addSprite(8194, 8192, 4, metrics[0] + metrics[2], metrics[1]);
								
								pending0--;
							break;
							
							case 4:
								metrics = overlay.getRect(1, 1);
								overlay.addSprite(8194, 8192, 2, metrics[0] + metrics[2], metrics[1]);
								
								pending0--;
							break;
							
							case 5:
								overlay.addSprite(4108, 4101, 1, 0, 0);
								// Centres sprites 1 and 3 vertically at x 480 in an 800-high area;
								// a 200-high sprite lands at y 300.
								overlay.setPosition(1, 480, (800 - overlay.getHeight(1)) / 2);
								overlay.setPosition(3, 480, (800 - overlay.getHeight(3)) / 2);
								
								pending0--;
							break;
							
							case 6:
								overlay.addSprite(4109, 4102, GameEngine.nextRandom() % 8, 0, 0);
								
								pending0--;
							break;

							case 7:
								overlay.addSprite(4108, 4101, 0, 0, 0);
								
								pending0--;
							break;
							
							case 8:
								overlay.addSprite(2070, 2058, 0, 0, 0);
								
								pending0--;
							break;
						}
					break;
				}
			break;
		}
		
	}
	
	/**
	 * Tutorial sequence. pending1 counts down from 16, so enemy slots are created first (cases
	 * 16..9), then buttons, background and intro, and the demo enemies are placed last (cases
	 * 5..2).
	 */
	public void stepSecond() {
		int[] metrics = new int[5];
		int[] hitBox = new int[5];
		
		// Indexed by enemy 0 to 3: the animation each demo enemy shows and how far it is advanced
		// before the tutorial.
		int[] spawned = {1, 8, 6, 3};
		int[] spcing = {2000, 1000, 900, 500};
		
		switch (phase) {
			case 0:
				//Building
				switch (phaseTick) {
					case 0:
						switch (pending1) {
							case 0:						
								if (enemies == null) {
									// Cases 16 to 9 give these slots the sheet in SpriteCache's
									// last slot; they must run before case 8, whose loadFresh
									// loads the buttons sheet and reads that slot again.
									enemies = new AnimatedSprite[8];
									
									SpriteCache.loadCached(8195, 8193);
								}
								
								pending1 = 16;
							break;
								
							case 1:
								phaseLimit = 8;
								setSoftKeys(34, 37);
								
								pending1--;
							break;

							case 2:		
							case 3:		
							case 4:		
							case 5:		
								// Here pending1 5..2 maps to enemy 3..0 and to lane 4..1. Each
								// enemy starts just right of x 480, offset by its own hit box.
								metrics = overlay.getRect(1, pending1 - 1);
								// With pending1 5, enemy 3 takes animation 3, is advanced 500 and
								// sits level with lane 4's top.
								enemies[pending1 - 2].select(spawned[pending1 - 2]);
								enemies[pending1 - 2].hitTestAll(hitBox); 
								
								enemies[pending1 - 2].setX(480 + hitBox[2]);
								enemies[pending1 - 2].setY(metrics[1]);
								enemies[pending1 - 2].advance(spcing[pending1 - 2]);
								
								pending1--;
							break;
							
							case 6:
								metrics = overlay.getRect(1, 3);
								
								if (intro == null) {
									intro = new SpriteGroup();
									intro.allocate(2);
									
									intro.addSprite(5123, 5121, 4, 480, 0);
									intro.addSprite(5123, 5121, 4, 480, 0);
								}

								pending1--;
							break;

							
							case 7:
								if (background == null) {
									background = new SpriteGroup();
									background.allocate(4);
									
									background.addSprite(2064, 2052, 4, 480, 0);
									background.addSprite(2064, 2052, 5, 480, 800);

									background.addSprite(2064, 2052, 6, 0, 0);
									background.addSprite(2064, 2052, 7, 0, 800);
								
									SceneManager.engine.addRegion0(background.getRect(0, 1));
									SceneManager.engine.addRegion1(background.getRect(1, 2));
									SceneManager.engine.addRegion2(background.getRect(2, 3));
									SceneManager.engine.addRegion3(background.getRect(3, 4));
								}
								
								pending1--;
							break;
						
							case 8:
								metrics = overlay.getRect(1, 0);
								
								// buttons sits at the right edge of rect 0 of overlay sprite 1;
								// updateEnemies compares enemy x against this x.
								if (buttons == null) {
									buttons = new AnimatedSprite();
									
									SpriteCache.loadFresh(5122, 5120, 5126);
									buttons.setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
								}
								
								
								buttons.select(0);
								
								buttons.setX(metrics[0] + metrics[2]);
								buttons.setY(metrics[1]);
								pending1--;
							break;
							
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
								if (enemies[pending1 - 9] == null) {
									enemies[pending1 - 9] = new AnimatedSprite();
									enemies[pending1 - 9].setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
									enemies[pending1 - 9].select(0);
								}
								
								pending1--;
							break;
						}
					break;
					
					case 1:
						// Odd steps 1, 3, 5 and 7 each park one demo enemy just left of lane
						// sprite 4 to 7, set that sprite to its hit frame and move the intro
						// sprites to that lane and its background sprite; each even step then
						// plays the matching buttons animation for 250.
						for (int i = 0; i < 4; i++) {
							enemies[i].advance(330);
						}
						
						overlay.setFrame(4, 3);
						
						metrics = overlay.getRect(1, 1);
						intro.setFrame(0, 0);
						enemies[0].setX(overlay.getX(4) - overlay.getWidth(4));
						
						intro.setPosition(0, metrics[0] + metrics[2] / 2, metrics[1] + metrics[3] / 2);
						// Intro sprite 1 alternates frame 5 at the bottom centre of background
						// sprites 0 and 2 with frame 6 at the top centre of sprites 1 and 3.
						metrics = background.getRect(0, 1);
						intro.setFrame(1, 5);
						intro.setPosition(1,  metrics[0] + metrics[2] / 2, metrics[1] + metrics[3]);
					break;
					
					case 2:
						buttons.select(27);
						buttons.advance(250);
					break;

					case 3:	
						enemies[0].select(0);
						buttons.select(0);
						
						for (int i = 1; i < 4; i++) {
							enemies[i].advance(500);
						}
						
						overlay.setFrame(4, 2);
						overlay.setFrame(5, 5);
						
						metrics = overlay.getRect(1, 2);
						enemies[1].setX(overlay.getX(5) - overlay.getWidth(5));
						
						intro.setPosition(0, metrics[0] + metrics[2] / 2, metrics[1] + metrics[3] / 2);						
						metrics = background.getRect(1, 2);
						intro.setPosition(1,  metrics[0] + metrics[2] / 2, metrics[1]);
						intro.setFrame(1, 6);
					break;
					
					case 4:	
						buttons.select(26);
						buttons.advance(250);
					break;

					case 5:	
						enemies[1].select(0);
						buttons.select(0);
						
						for (int i = 2; i < 4; i++) {
							enemies[i].advance(200);
						}
						
						overlay.setFrame(5, 4);
						overlay.setFrame(6, 1);
						
						metrics = overlay.getRect(1, 3);
						enemies[2].setX(overlay.getX(6) - overlay.getWidth(6));
						
						intro.setPosition(0, metrics[0] + metrics[2] / 2, metrics[1] + metrics[3] / 2);						
						metrics = background.getRect(2, 3);
						intro.setPosition(1,  metrics[0] + metrics[2] / 2, metrics[1] + metrics[3]);
						intro.setFrame(1, 5);
					break;
						
					case 6:	
						buttons.select(25);
						buttons.advance(250);
					break;

					case 7:	
						enemies[2].select(0);
						
						enemies[3].advance(200);
						buttons.select(0);
						
						overlay.setFrame(6, 0);	
						overlay.setFrame(7, 7);
						
						metrics = overlay.getRect(1, 4);
						enemies[3].setX(overlay.getX(7) - overlay.getWidth(7));
						
						intro.setPosition(0, metrics[0] + metrics[2] / 2, metrics[1] + metrics[3] / 2);						
						metrics = background.getRect(3, 4);
						intro.setPosition(1,  metrics[0] + metrics[2] / 2, metrics[1]);
						intro.setFrame(1, 6);
					break;
					
					case 8:	
						buttons.select(24);
						buttons.advance(250);
					break;

				}
			break;
			
			case 2:
				buttons.select(0);
				
				// Every slot is freed and set to 480 minus its frame width before play starts.
				for (int i = 0; i < enemies.length; i++) {
					enemies[i].select(0);
					enemies[i].setX(480 - enemies[i].getFrameWidth(0));
				}
				
				intro.release();
				intro = null;
				
				spare = 0;
				spawnTimer = 0;
				
				total = 0;
				// total was just cleared, so (0 + 1) / 4 is 0 and spawnTimer starts at 5000; since
				// updateEnemies spawns only above 10000 at that score, the first enemy waits about
				// 5000 more ticks.
				spawnTimer = ((10 - (total + 1) / 4) * 500 > 0) ? (((10 - (total + 1) / 4) * 500)) : 500;
			break;
		}
	}
	
	public void paint(Graphics graphics) {
		if (enemies != null) {
			for (int i = 0; i < enemies.length; i++) {
				if (enemies[i] != null) {
					enemies[i].paint(graphics);
				}
			}
		}
		
		if (buttons != null) {
			buttons.paint(graphics);
		}
		
		super.paint(graphics);
	}
	
	public void stepLast() {
		pending2 = 0;
	}
	
	protected void drawCount(Graphics graphics) {
		int[] metrics = new int[5];
		
		// The score is right-aligned to the left edge of background sprite 1's rect 2, its top at
		// the rect's vertical middle.
		metrics = background.getRect(1, 2);
		GameEngine.menuRenderer.drawString(graphics, total + "", metrics[0], metrics[1] + metrics[3] / 2, Graphics.TOP | Graphics.RIGHT);
	}
	
	public void onStart() {
		if (phase == 2) {
			buildResult();
		}
	}
	
	private void updateEnemies() {
		int[] metrics = new int[5];
		int[] hitBox = new int[5];
		
		spawnTimer += frameTicks;
		// spawn interval shrinks as the score grows
		int spwnInterval = ((10 - (total + 1) / 4) * 1000 > 0) ? (((10 - (total + 1) / 4) * 1000)) : 1000;
		
		// The interval is (10 - (total + 1) / 4) * 1000, floored at 1000: 10000 for total 0 to 2,
		// 9000 for 3 to 6, and 1000 from total 35 on.
		if (spawnTimer > spwnInterval) {
			spawnTimer -= spwnInterval;
			
			// doCmnd allows one spawn per interval, into the lowest free slot; the loop reads all
			// eight slots built in stepSecond.
			boolean doCmnd = false;
			
			for (int i = 0; i < enemies.length; i++) {
				if (!doCmnd && enemies[i].getIndex() == 0) {
					int judge = GameEngine.nextRandom();
					
					// Below total 31 the animation is (total + 1) / 4 + 1, so 1 for total 0 to 2
					// and 8 for 27 to 30; from 31 on a random one of 5 to 8 is picked.
					if ((total + 1) / 4 < 8) {
						enemies[i].select((total + 1) / 4 + 1);
					} else {
						enemies[i].select(judge % 4 + 5);
					}
					
					int pos = ((GameEngine.nextRandom() % 4) + 1);
					
					metrics = overlay.getRect(1, pos);
					
					enemies[i].hitTestAll(hitBox); 
					enemies[i].setX(480 + hitBox[2]);
					enemies[i].setY(metrics[1]);
					
					doCmnd = true;
				}
			}
		}
		
		
		// Lane sprites 4 to 7 go back to idle frames 2, 4, 0 and 6 each frame, so a hit frame set
		// below lasts for this frame only.
		overlay.setFrame(4, 2);
		overlay.setFrame(5, 4);
		overlay.setFrame(6, 0);	
		overlay.setFrame(7, 6);
		
		for (int i = 0; i < enemies.length; i++) {
			// Only live enemies, index 1 to 8, are tested; a scored enemy becomes 9 to 12 and is
			// skipped afterwards.
			if (enemies[i] != null && enemies[i].getIndex() < 9 && enemies[i].getIndex() != 0) {
				enemies[i].hitTestAt(metrics, 0);
				
				metrics[0] += enemies[i].getX();
				metrics[1] += enemies[i].getY();
				
				// The first lane whose sprite is idle and overlaps the enemy flips to its hit
				// frame, which blocks further tests on it this frame; a point also needs the
				// matching buttons animation at segment 1.
				if (overlay.getFrame(4) == 2 && 
						overlay.hitTest(4, 1, metrics)) {
					overlay.setFrame(4, 3);
					
					if (buttons.getIndex() == 27 && buttons.getSegment() == 1) {
						// Animations 1 to 4 play sound 2 and hit animation 10 (9 on lanes 2 and
						// 4); 5 to 8 play sound 1 and 12 (or 11).
						if (enemies[i].getIndex() < 5) {
							GameEngine.instance.playSound(2);
							enemies[i].select(10);
						} else {
							GameEngine.instance.playSound(1);
							enemies[i].select(12);
						}

						total++;
					}
				} else if (overlay.getFrame(5) == 4 && 
						overlay.hitTest(5, 2, metrics)) {
					overlay.setFrame(5, 5);
					
					if (buttons.getIndex() == 26 && buttons.getSegment() == 1) {
						if (enemies[i].getIndex() < 5) {
							GameEngine.instance.playSound(2);
							enemies[i].select(9);
						} else {
							GameEngine.instance.playSound(1);
							enemies[i].select(11);
						}
						
						total++;	
					}
				} else if (overlay.getFrame(6) == 0 && 
						overlay.hitTest(6, 3, metrics)) {
					overlay.setFrame(6, 1);
					
					if (buttons.getIndex() == 25 && buttons.getSegment() == 1) {
						if (enemies[i].getIndex() < 5) {
							GameEngine.instance.playSound(2);
							enemies[i].select(10);
						} else {
							GameEngine.instance.playSound(1);
							enemies[i].select(12);
						}
						
						total++;
					}
				} else if (overlay.getFrame(7) == 6 && 
						overlay.hitTest(7, 4, metrics)) {

					overlay.setFrame(7, 7);
					
					if (buttons.getIndex() == 24 && buttons.getSegment() == 1) {
						if (enemies[i].getIndex() < 5) {
							GameEngine.instance.playSound(2);
							enemies[i].select(9);
						} else {
							GameEngine.instance.playSound(1);
							enemies[i].select(11);
						}
						
						total++;
					}
				}
			}
		}
		
		if (buttons != null) {
			buttons.advance(frameTicks);
			
			// Animation 4 is set when an enemy passes buttons; when its loops run out, collected
			// is total * 200 (12 points give 2400) and the win screen is built.
			if (buttons.getIndex() == 4) {
				if (buttons.getLoopsLeft() == 0) {
					collected = total * 200;
					
					phase++;
					phaseTick = 0;
					buildWinScreen();
				}
			} else {
				if (buttons.getLoopsLeft() == 0) {
					buttons.select(0);
				}
				
				for (int i = 0; i < enemies.length; i++) {
					if (enemies[i] != null) {
						enemies[i].advance(frameTicks);
						
						// An enemy outside the vertical band 0 to 800 is freed; one whose x drops
						// below buttons' x starts animation 4.
						if (enemies[i].getY() + enemies[i].getFrameHeight(0) < 0 || enemies[i].getY() > 800) {
							enemies[i].select(0);
						} else if (enemies[i].getX() < buttons.getX()) { 
							buttons.select(4);
						}
					}
				}
			}
		}
	}
}
