/*
 * Runs a stage with two touch regions: enemies start at y 800 (animations 13 to 17) or y 0 (18 to
 * 22), keys 14 and 15 start buttons animations 5 and 4, and touching an enemy sets buttons to
 * animation 9, whose end closes the round. Each enemy that leaves the screen while buttons is not
 * at 9 scores a point, and the spawn rules change every four points. stepFirst and stepSecond
 * build one piece per call through pending0 and pending1; stepSecond then runs a five-step
 * tutorial and resets the field in phase 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StageTwoScene extends BaseScene {

	/**
	 * Two slots: 13 to 17 are done once their bottom is above y 0, 18 to 22 once y minus frame
	 * height exceeds 800.
	 */
	private AnimatedSprite[] enemies;
	private int spawnTimer;
	
	public StageTwoScene(int stageIndex) {
		super(stageIndex);
	}

	public void checkBegin() {
		// update enemies
		updateEnemies();
		
		// highlight the touch area of a held key
		for (int i = 0; i < 2; i++) {
			// Both background sprites return to frames 12 and 13 each frame; a held key 14 or 15
			// switches one to 32 or 33.
			background.setFrame(i, 12 + i);
		}
		
		if (isKeyHeld(14)) {
			background.setFrame(0, 32);
		} else if (isKeyHeld(15)) {
			background.setFrame(1, 33);
		} 

		if (buttons != null) {
			// A press only takes effect while buttons is at index 0.
			if (buttons.getIndex() == 0) {
				if (isKeyPressed(14)) {
					buttons.select(5);
				} else if (isKeyPressed(15)) {
					buttons.select(4);
				}
			}
			
			if (isKeyPressed(12)) {
				buildResult();
			}
		}
	}

	public void stepFirst() {
		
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
								
								overlay = new SpriteGroup();
								// Sprites are added in call order, case 4 adding sprite 0 and case
								// 1 sprite 3, after which sprites 1 and 3 are centred vertically
								// at x 480.
								pending0 = 4;
								overlay.allocate(pending0);
							break;
							
							case 1:
								overlay.addSprite(4107, 4100, 1, 0, 0);
								overlay.setPosition(1, 480, (800 - overlay.getHeight(1)) / 2);
								overlay.setPosition(3, 480, (800 - overlay.getHeight(3)) / 2);
								
								pending0--;
							break;
														
							case 2:
								overlay.addSprite(4109, 4102, GameEngine.nextRandom() % 8, 0, 0);
								
								pending0--;
							break;

							case 3:
								overlay.addSprite(4107, 4100, 0, 0, 0);
								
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
	
	public void stepSecond() {
		int[] metrics = new int[5];
		
		switch (phase) {
			case 0:
				//Building
				switch (phaseTick) {
					case 0 :
						switch (pending1) {
							case 0:						
								// Cases then run 8 down to 1: enemy array, both enemies, their
								// placement, background, buttons, intro, and last phaseLimit 5 for
								// tutorial steps 1 to 5.
								pending1 = 8;
							break;
								
							case 1:
								phaseLimit = 5;
								setSoftKeys(34, 37);
								
								pending1--;
							break;

							case 2:
								if (intro == null) {
									intro = new SpriteGroup();
									intro.allocate(1);
									
									intro.addSprite(5123, 5121, 4, 480, 0);
								}

								pending1--;
							break;
					
							case 3:
								metrics = overlay.getRect(1, 0);
								
								if (buttons == null) {
									buttons = new AnimatedSprite();
									
									SpriteCache.loadFresh(5122, 5120, 5126);
									buttons.setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);
								}
								
								buttons.select(0);
								
								// buttons sits at rect 0's top-left corner, the x enemy 0 received
								// in case 5.
								buttons.setX(metrics[0]);
								buttons.setY(metrics[1]);
								pending1--;
							break;
							
							case 4:
								if (background == null) {
									background = new SpriteGroup();
									background.allocate(2);
									
									background.addSprite(2064, 2052, 12, 0, 0);
									background.addSprite(2064, 2052, 13, 0, 800);
								
									SceneManager.engine.addRegion0(background.getRect(0, 1));
									SceneManager.engine.addRegion1(background.getRect(1, 2));
								}
								
								pending1--;
								break;						
								
							case 5:
								// Both enemies take animation 13 at y 800, enemy 0 at rect 0's x
								// and enemy 1 at rect 1's x.
								enemies[0].select(13);
								metrics = overlay.getRect(1, 0);
								enemies[0].setX(metrics[0]);
								
								metrics = overlay.getRect(1, 1);
								enemies[0].setY(800);
								
								enemies[1].select(13);
								enemies[1].setX(metrics[0]);
								enemies[1].setY(enemies[0].getY());

								pending1--;
							break;
							
							case 6:
							case 7:
								// These run before case 3, whose loadFresh changes what
								// SpriteCache's last slot holds before buttons reads it.
								enemies[pending1 - 6] = new AnimatedSprite();
								enemies[pending1 - 6].setSheet(SpriteCache.images[SpriteCache.getLastImageSlot()]);

								pending1--;
							break;
							
							case 8:								
								if (enemies == null) {
									enemies = new AnimatedSprite[2];
									
									SpriteCache.loadCached(8195, 8193);
								}
								
								pending1--;
							break;
						}
					break;
					
					case 1:
						// Every step advances both enemies 500; steps 2 and 4 show buttons
						// animations 5 and 4, and step 3 turns enemy 1 into a top entrant in rect
						// 2's column.
						for (int i = 0; i < enemies.length; i++) {
							enemies[i].advance(500);
						}
						
						metrics = background.getRect(0, 1);
						intro.setFrame(0, 5);
						intro.setPosition(0,  metrics[0] + metrics[2] / 2, metrics[1] + metrics[3]);
					break;
					
					case 2:
						buttons.select(5);
						
						for (int i = 0; i < enemies.length; i++) {
							enemies[i].advance(500);
						}
						
						buttons.advance(500);
					break;
									
					case 3:	
						metrics = overlay.getRect(1, 2);
						enemies[1].select(18);
						enemies[1].setX(metrics[0]);
						enemies[1].setY(0);
						
						for (int i = 0; i < enemies.length; i++) {
							enemies[i].advance(500);
						}
						
						buttons.select(0);
						
						metrics = background.getRect(1, 2);
						intro.setFrame(0, 6);
						intro.setPosition(0,  metrics[0] + metrics[2] / 2, metrics[1]);
					break;
					
					case 4:
						buttons.select(4);
						
						for (int i = 0; i < enemies.length; i++) {
							enemies[i].advance(500);
						}
						
						buttons.advance(500);
					break;
					
					case 5:
						buttons.select(0);
						
						for (int i = 0; i < enemies.length; i++) {
							enemies[i].advance(500);
						}
					break;
				}
			break;
			
			case 2:
				metrics = overlay.getRect(1, 0);
				
				// Clears score and timers, drops the intro, and puts both enemies back to
				// animation 13 at y 800 and buttons idle at rect 0.
				spare = 0;
				spawnTimer = 0;
				
				total = 0;
				
				intro.release();
				intro = null;
				
				enemies[0].setY(800);
				enemies[1].setY(enemies[0].getY());
				enemies[0].select(13);
				enemies[1].select(13);
				enemies[0].setX(-enemies[0].getX());
				enemies[1].setX(enemies[0].getX());
				
				buttons.select(0);
				buttons.setX(metrics[0]);
				buttons.setY(metrics[1]);
			break;
		}
	}
	
	public void paint(Graphics graphics) {
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null) {
				enemies[i].paint(graphics);
			}
		}
		
		if (buttons != null) {
			buttons.paint(graphics);
		}
		
		super.paint(graphics);
	}
	
	public void stepLast() {
		
	}
	
	public void onStart() {
		if (phase == 2) {
			buildResult();
		}
	}
	
	private void updateEnemies() {
		int[] metrics = new int[5];
		int[] hitBox = new int[5];
		
		int enemy = -1;
		
		// difficulty tier grows every 4 points, capped at 2
		int tier = total / 4;
		// Total 0 to 3 gives tier 0, 4 to 7 tier 1, 8 and up tier 2.
		if (tier > 2) {
			tier = 2;
		}
		
		switch (tier) {
			case 0: 
				enemy = 0;
				
				// Tier 0 recycles enemy 0 only: once its bottom is above y 0 it returns at y 800
				// with a random animation 13 to 17 in rect 1 or 2's column.
				if (enemies[enemy].getIndex() != 0 &&
						enemies[enemy].getY() + enemies[enemy].getFrameHeight(0) < 0) {
					int judge = GameEngine.nextRandom();					

					enemies[enemy].select(judge % 5 + 13);
					
					metrics = overlay.getRect(1, ((GameEngine.nextRandom() % 2) + 1));
					enemies[enemy].setX(metrics[0]);
					
					enemies[enemy].setY(800);
					
					GameEngine.instance.playSound(1);
					
					if (buttons.getIndex() != 9) {
						total++;
					}
				}
			break;
			
			case 1:
				enemy = 0;
				
				if (enemies[enemy].getIndex() != 0) {
					// Tier 1 flips enemy 0's side: a top entrant past 800 returns from y 800 (13
					// to 17), a bottom entrant past y 0 returns from y 0 (18 to 22), in a random
					// column 1 to 3.
					if (enemies[enemy].getIndex() > 17) {
						if (enemies[enemy].getY() - enemies[enemy].getFrameHeight(0) > 800) {
							metrics = overlay.getRect(1, ((GameEngine.nextRandom() % 3) + 1));
							
							enemies[enemy].select(GameEngine.nextRandom() % 5 + 13);
							enemies[enemy].setX(metrics[0]);
							enemies[enemy].setY(800);
							
							GameEngine.instance.playSound(1);
							
							if (buttons.getIndex() != 9) {
								total++;
							}
						}
					} else {
						if (enemies[enemy].getY() + enemies[enemy].getFrameHeight(0) < 0) {
							metrics = overlay.getRect(1, ((GameEngine.nextRandom() % 3) + 1));
							
							enemies[enemy].select(GameEngine.nextRandom() % 5 + 18);
							enemies[enemy].setY(0);
							
							GameEngine.instance.playSound(1);
							
							enemies[enemy].setX(metrics[0]);
							
							if (buttons.getIndex() != 9) {
								total++;
							}
						}
					}	
				}
			break;
			
			case 2:
				for (int i = 0; i < 2; i++) {
					// index is the other slot; once enemy i has passed buttons vertically and the
					// other slot is free, the other enters from the opposite edge.
					int index = (i == 0) ? 1 : 0;
				
					if (enemies[i].getIndex() != 0) {
						if (enemies[i].getIndex() > 17) {
							if (enemies[i].getY() - enemies[i].getFrameHeight(0) > 800) {
								enemies[i].select(0);
								
								if (buttons.getIndex() != 9) {
									total++;
								}
							} else if (enemies[i].getY() > buttons.getY() + buttons.getFrameHeight(0) && enemies[index].getIndex() == 0) {
								metrics = overlay.getRect(1, ((GameEngine.nextRandom() % 3) + 1));
								
								enemies[index].select(GameEngine.nextRandom() % 5 + 13);
								enemies[index].setX(metrics[0]);
								enemies[index].setY(800);	
								
								GameEngine.instance.playSound(1);
							}
						} else {
							if (enemies[i].getY() + enemies[i].getFrameHeight(0) < 0) {
								enemies[i].select(0);

								if (buttons.getIndex() != 9) {
									total++;
								}
							} else if (enemies[i].getY() + enemies[i].getFrameHeight(0) < buttons.getY() && enemies[index].getIndex() == 0) {
								metrics = overlay.getRect(1, ((GameEngine.nextRandom() % 3) + 1));
								
								enemies[index].select(GameEngine.nextRandom() % 5 + 18);
								enemies[index].setX(metrics[0]);
								enemies[index].setY(0);
								
								GameEngine.instance.playSound(1);
							}
						}
					}
				}
			break;
		}
		
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null) {
				// Each enemy's box, offset to screen coordinates, is tested against buttons' box;
				// the first overlap while buttons is not at 9 plays sound 2 and selects 9.
				enemies[i].hitTestAt(metrics, 0);
				
				metrics[0] += enemies[i].getX();
				metrics[1] += enemies[i].getY();
				
				buttons.hitTestAt(hitBox, 0);
				hitBox[0] += buttons.getX();
				hitBox[1] += buttons.getY();
				
				if (buttons.getIndex() != 9 && Collision.intersects(metrics[0], metrics[1], metrics[2], metrics[3], hitBox[0], hitBox[1], hitBox[2], hitBox[3])) {
					GameEngine.instance.playSound(2);
					buttons.select(9);
				}
					
			}
		}
		
		if (buttons != null) {
			buttons.advance(frameTicks);
			
			// collected is total * 200, so 7 points give 1400.
			if (buttons.getIndex() == 9 && buttons.getLoopsLeft() == 0) {
				collected = total * 200;
				
				phase++;
				phaseTick = 0;
				buildWinScreen();
			}
			
			if (buttons.getLoopsLeft() == 0) {
				buttons.select(0);
			}
			
			for (int i = 0; i < enemies.length; i++) {
				if (enemies[i] != null) {
					enemies[i].advance(frameTicks);
				}
			}
		}
	}
}
