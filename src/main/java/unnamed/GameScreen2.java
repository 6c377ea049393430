/*
 * Base for a screen that runs a three-step load and then updates and paints an optional overlay,
 * menu widget and soft-key sprites. The load runs either all at once in init or one step per
 * update call while busy is true, and render shows an animated title during it. In update, step
 * goes from 0 to 3: stepFirst repeats until pending0 is zero, stepSecond until pending1 is zero,
 * stepLast runs once, and step 3 clears busy. The title, the soft-key label codes and altKeyLayout
 * are static, so every instance shares them; release clears the title and loadTitle reads it
 * again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen2 {
  public Parser platform;
  /**
   * When true, update runs loading steps instead of updating widgets, and render draws the loading
   * title instead of the screen.
   */
  public boolean busy = false;
  /**
   * Loading step from 0 to 3, advanced by update and reset to 0 by setRunning.
   */
  public int step;
  /**
   * Sum of platform frame ticks since init; render divides it by 100 to pick the highlighted title
   * character.
   */
  public int ticks = 0;
  public int frameTicks;
  /**
   * Time of the previous update, or of init or construction, from which frameMillis is measured.
   */
  public long lastTimeMillis = System.currentTimeMillis();
  public int elapsedMillis = 0;
  public int frameMillis;
  public SpriteGroup overlay = null;
  public MenuWidget hud = null;
  public Level strings = null;
  public boolean enabled = true;
  /**
   * Static, so the labels last given to setSoftKeys by any screen are shared.
   */
  public static int leftKey = -1;
  public static int rightKey = -1;
  public SpriteGroup softKeys = null;
  public static String title;
  /**
   * Set by stepFirst; a nonzero value makes init and update run stepFirst again.
   */
  public int pending0;
  public int pending1;
  public int pending2;
  public Touchable[] softKeyButtons;
  /**
   * Dropped by clearLayers, which reset calls before loading again.
   */
  public int[][] cachedLayers;
  /**
   * Selects which key group key codes 12 and 13 map to.
   */
  public static boolean altKeyLayout = true;

  /**
   * First loading step; repeated until {@link #pending0} is zero.
   */
  protected abstract void stepFirst();

  /**
   * Second loading step; repeated until {@link #pending1} is zero.
   */
  protected abstract void stepSecond();

  /**
   * Final loading step.
   */
  protected abstract void stepLast();

  /**
   * Paints the current state of the screen.
   */
  protected abstract void paint(Graphics g);

  /**
   * Every new screen resets the shared altKeyLayout to false, which swaps key codes 12 and 13, and
   * takes the platform and strings that GameEngine holds at that moment.
   */
  public GameScreen2() {
    altKeyLayout = false;
    platform = GameEngine.platform;
    strings = GameEngine.strings;
    loadTitle();
  }

  public void onStart() {
  }

  /**
   * Sets the soft key labels, creating the soft key sprites and touch regions on first use.
   */
  public void setSoftKeys(int leftKey, int rightKey) {
    // Stores to the static fields, not to the parameters, which shadow them.
    GameScreen2.leftKey = leftKey;
    GameScreen2.rightKey = rightKey;
    // On first use, both sprites come from the same resource: sprite 0 at x = 480 minus bounds[2],
    // sprite 1 at x = 0, both at y = 800 minus bounds[3]. The two touch regions are registered
    // with RegionStore and the array is then dropped, so this screen keeps no reference to them.
    if (softKeys == null) {
      softKeys = new SpriteGroup();
      softKeys.allocate(2);
      softKeys.addSprite(2066, 2054, 1, 0, 0);
      softKeys.addSprite(2066, 2054, 1, 0, 0);
      int[] bounds = softKeys.getBounds(0);
      softKeys.setPosition(0, 480 - bounds[2], 800 - bounds[3]);
      softKeys.setPosition(1, 0, 800 - bounds[3]);
      softKeys.setFrame(0, 0);
      softKeys.setFrame(1, 0);
      softKeyButtons = new Touchable[2];
      softKeyButtons[0] = Touchable.create((byte) 27, 0, 800 - bounds[2], bounds[3], bounds[2]);
      softKeyButtons[1] = Touchable.create((byte) 29, 480 - bounds[3], 800 - bounds[2],
        bounds[3], bounds[2]);
      RegionStore.register(softKeyButtons[0]);
      RegionStore.register(softKeyButtons[1]);
      softKeyButtons[0] = null;
      softKeyButtons[1] = null;
      softKeyButtons = null;
    }
    // Maps a label code to a frame of sprite 0, for example 0x21 to frame 3 and 0x26 to frame 1; a
    // code not listed leaves the current frame unchanged.
    switch (leftKey) {
      case 0:
        softKeys.setFrame(0, 0);
        break;
      case 0x20:
        softKeys.setFrame(0, 2);
        break;
      case 0x21:
        softKeys.setFrame(0, 3);
        break;
      case 0x22:
        softKeys.setFrame(0, 5);
        break;
      case 0x25:
        softKeys.setFrame(0, 4);
        break;
      case 0x26:
        softKeys.setFrame(0, 1);
        break;
    }
    // Same code-to-frame mapping, applied to sprite 1.
    switch (rightKey) {
      case 0:
        softKeys.setFrame(1, 0);
        break;
      case 0x20:
        softKeys.setFrame(1, 2);
        break;
      case 0x21:
        softKeys.setFrame(1, 3);
        break;
      case 0x22:
        softKeys.setFrame(1, 5);
        break;
      case 0x25:
        softKeys.setFrame(1, 4);
        break;
      case 0x26:
        softKeys.setFrame(1, 1);
        break;
    }
  }

  /**
   * Reads string 31 as the title on every call; only when the title is null and no string table is
   * loaded does it load table 17408 first.
   */
  public void loadTitle() {
    if (title == null) {
      if (GameEngine.strings == null) {
        // Loads the string table first when none is loaded, since the title is read from it.
        GameEngine.instance.loadStrings(17408);
        strings = GameEngine.strings;
      }
      title = strings.getString(31);
    } else {
      title = strings.getString(31);
    }
    // Pad the title with dots to at least 10 characters.
    int n = title.length();
    // For example, a 7-character title gains three dots; a title of 10 or more characters is left
    // as it is.
    if (n < 10) {
      for (int i = n; i < 10; i++) {
        title += ".";
      }
    }
  }

  public void paintSoftKeys(Graphics g) {
    if (softKeys != null) {
      // Undoes any translation that paint left on g, so the soft keys are drawn in screen
      // coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      platform.prepareGraphics(g);
      softKeys.paint(g);
    }
  }

  /**
   * Must be called once per frame; the timers advance on every call, busy or not.
   */
  public void update() {
    frameTicks = platform.getFrameTicks();
    ticks += frameTicks;
    // Milliseconds since the previous update; elapsedMillis is the sum of these since init.
    frameMillis = (int) (System.currentTimeMillis() - lastTimeMillis);
    elapsedMillis += frameMillis;
    lastTimeMillis = System.currentTimeMillis();
    // One step per call: if stepFirst leaves pending0 at 2, step stays 0 and stepFirst runs again
    // next frame. Step 3 only clears busy, so the screen first shows one update after stepLast.
    if (busy) {
      switch (step) {
        case 0:
          stepFirst();
          if (pending0 == 0) {
            step++;
          }
          break;
        case 1:
          stepSecond();
          if (pending1 == 0) {
            step++;
          }
          break;
        case 2:
          stepLast();
          step++;
          break;
        case 3:
          busy = false;
      }
    } else {
      // Widgets are updated only after loading has finished.
      if (overlay != null) {
        overlay.update();
      }
      if (hud != null) {
        hud.refresh();
      }
      if (softKeys != null) {
        softKeys.update();
      }
    }
  }

  /**
   * Returns true if the key with ID <code>code</code> is held.<br>
   * <p>
   * Codes 12 and 13 depend on the value of <code>altKeyLayout</code>.
   */
  protected boolean isKeyHeld(int code) {
    // Codes 0 to 9 test platform ids 16 to 25, code 10 tests id 10 and code 11 tests id 3; codes
    // 14 to 19 accept any of several ids, and code 20 and unknown codes return false. With
    // altKeyLayout true, code 12 tests ids 27, 7 and 15 and code 13 tests 29, 8 and 34; false
    // swaps them.
    switch (code) {
      case 0:
        return platform.isHeld((byte) 16);
      case 1:
        return platform.isHeld((byte) 17);
      case 2:
        return platform.isHeld((byte) 18);
      case 3:
        return platform.isHeld((byte) 19);
      case 4:
        return platform.isHeld((byte) 20);
      case 5:
        return platform.isHeld((byte) 21);
      case 6:
        return platform.isHeld((byte) 22);
      case 7:
        return platform.isHeld((byte) 23);
      case 8:
        return platform.isHeld((byte) 24);
      case 9:
        return platform.isHeld((byte) 25);
      case 10:
        return platform.isHeld((byte) 10);
      case 11:
        return platform.isHeld((byte) 3);
      case 12:
        if (altKeyLayout) {
          return platform.isHeld((byte) 27) || platform.isHeld((byte) 7) || platform.isHeld((byte) 15);
        }
        else {
          return platform.isHeld((byte) 29) || platform.isHeld((byte) 8) || platform.isHeld((byte) 34);
        }
      case 13:
        if (!altKeyLayout) {
          return platform.isHeld((byte) 27) || platform.isHeld((byte) 7) || platform.isHeld((byte) 15);
        }
        else {
          return platform.isHeld((byte) 29) || platform.isHeld((byte) 8) || platform.isHeld((byte) 34);
        }
      case 14:
        return platform.isHeld((byte) 5) || platform.isHeld((byte) 33) || platform.isHeld((byte) 22);
      case 15:
        return platform.isHeld((byte) 2) || platform.isHeld((byte) 32) || platform.isHeld((byte) 20);
      case 16:
        return platform.isHeld((byte) 1) || platform.isHeld((byte) 30) || platform.isHeld((byte) 18);
      case 17:
        return platform.isHeld((byte) 6) || platform.isHeld((byte) 31) || platform.isHeld((byte) 24);
      case 18:
        return platform.isHeld((byte) 8) || platform.isHeld((byte) 34);
      case 19:
        return platform.isHeld((byte) 4) || platform.isHeld((byte) 15);
      case 21:
        return platform.isHeld((byte) 7);
      case 22:
        return platform.isHeld((byte) 15);
      default:
        return false;
    }
  }

  /**
   * Returns true if the key with ID <code>code</code> is pressed.<br>
   * <p>
   * Codes 12 and 13 depend on the value of <code>altKeyLayout</code>.
   */
  protected boolean isKeyPressed(int code) {
    // Same mapping as isKeyHeld except that the 27 group of codes 12 and 13 uses id 4 in place of
    // 7, and codes 14 to 18 also accept some of ids 17 to 25; for example, id 17 counts as codes
    // 1, 15 and 16.
    switch (code) {
      case 0:
        return platform.isPressed((byte) 16);
      case 1:
        return platform.isPressed((byte) 17);
      case 2:
        return platform.isPressed((byte) 18);
      case 3:
        return platform.isPressed((byte) 19);
      case 4:
        return platform.isPressed((byte) 20);
      case 5:
        return platform.isPressed((byte) 21);
      case 6:
        return platform.isPressed((byte) 22);
      case 7:
        return platform.isPressed((byte) 23);
      case 8:
        return platform.isPressed((byte) 24);
      case 9:
        return platform.isPressed((byte) 25);
      case 10:
        return platform.isPressed((byte) 10);
      case 11:
        return platform.isPressed((byte) 3);
      case 12:
        if (altKeyLayout) {
          return platform.isPressed((byte) 27) || platform.isPressed((byte) 4) || platform.isPressed((byte) 15);
        }
        else {
          return platform.isPressed((byte) 29) || platform.isPressed((byte) 8) || platform.isPressed((byte) 34);
        }
      case 13:
        if (!altKeyLayout) {
          return platform.isPressed((byte) 27) || platform.isPressed((byte) 4) || platform.isPressed((byte) 15);
        }
        else {
          return platform.isPressed((byte) 29) || platform.isPressed((byte) 8) || platform.isPressed((byte) 34);
        }
      case 14:
        return platform.isPressed((byte) 5) || platform.isPressed((byte) 33) || platform.isPressed((byte) 19) || platform.isPressed((byte) 22) || platform.isPressed((byte) 25);
      case 15:
        return platform.isPressed((byte) 2) || platform.isPressed((byte) 32) || platform.isPressed((byte) 17) || platform.isPressed((byte) 20) || platform.isPressed((byte) 23);
      case 16:
        return platform.isPressed((byte) 1) || platform.isPressed((byte) 30) || platform.isPressed((byte) 17) || platform.isPressed((byte) 18) || platform.isPressed((byte) 19);
      case 17:
        return platform.isPressed((byte) 6) || platform.isPressed((byte) 31) || platform.isPressed((byte) 23) || platform.isPressed((byte) 24) || platform.isPressed((byte) 25);
      case 18:
        return platform.isPressed((byte) 8) || platform.isPressed((byte) 34) || platform.isPressed((byte) 21);
      case 19:
        return platform.isPressed((byte) 4) || platform.isPressed((byte) 15);
      case 21:
        return platform.isPressed((byte) 7);
      case 22:
        return platform.isPressed((byte) 15);
      default:
        return false;
    }
  }

  public void clearLayers() {
    cachedLayers = null;
  }

  /**
   * Turns the loading mode on or off and restarts it at the first step.
   */
  public void setRunning(boolean active) {
    // With active true, a later init returns early and update runs the steps one per frame; with
    // false, render draws the screen.
    busy = active;
    step = 0;
  }

  /**
   * Restarts the timers; then, unless busy, runs every step now. Each do-while runs its step at
   * least once, and pending0 and pending1 are cleared first so a step must set them nonzero to ask
   * for another pass.
   */
  public void init() {
    ticks = 0;
    elapsedMillis = 0;
    lastTimeMillis = System.currentTimeMillis();
    if (busy)
      return;
    pending0 = 0;
    do {
      stepFirst();
    }
    while (pending0 != 0);
    pending1 = 0;
    do {
      stepSecond();
    }
    while (pending1 != 0);
    stepLast();
  }

  public void reset() {
    // Releases widgets and the shared title before loading again, so init starts from a clean
    // screen; the title is read again for the loading screen.
    release();
    clearLayers();
    loadTitle();
    // Loads synchronously only when busy is false; when busy, update carries out the steps.
    init();
  }

  public void render(Graphics g) {
    if (busy) {
      // Loading screen: the title is drawn vertically with one highlighted character.
      g.setColor(16510928);
      g.fillRect(0, 0, 480, 800);
      // The title has at least 10 characters; with 10 characters and ticks 1250, (12 + 10) % 10
      // gives index 2, the third character.
      int index = (ticks / 100 + title.length()) % title.length();
      // The title is drawn as prefix, highlighted character and suffix, each placed by the summed
      // widths before it; the highlighted part uses (480 - h) / 2 and the rest (480 - h * 3 / 2) /
      // 2, so with h = 20 it sits at 230 and the rest at 225.
      if (index == 0) {
        int incr1 = GameEngine.menuRenderer.substringWidth(title, index, 1);
        GameEngine.menuRenderer.drawSubstring(g, title, index, 1, (480 - GameEngine.menuRenderer.getHeight()) / 2, (800 - GameEngine.menuRenderer.stringWidth(title)) / 2, Graphics.TOP);
        GameEngine.menuRenderer.drawSubstring(g, title, index + 1, title.length() - index - 1, (480 - GameEngine.menuRenderer.getHeight() * 3 / 2) / 2, (800 - GameEngine.menuRenderer.stringWidth(title)) / 2 + incr1, Graphics.TOP);
      } else if (index == title.length() - 1) {
        int incr1 = GameEngine.menuRenderer.substringWidth(title, 0, index);
        GameEngine.menuRenderer.drawSubstring(g, title, 0, index, (480 - GameEngine.menuRenderer.getHeight() * 3 / 2) / 2, (800 - GameEngine.menuRenderer.stringWidth(title)) / 2, Graphics.TOP);
        GameEngine.menuRenderer.drawSubstring(g, title, index, 1, (480 - GameEngine.menuRenderer.getHeight()) / 2, (800 - GameEngine.menuRenderer.stringWidth(title)) / 2 + incr1, Graphics.TOP);
      } else {
        int incr1 = GameEngine.menuRenderer.substringWidth(title, 0, index);
        int incr2 = GameEngine.menuRenderer.substringWidth(title, index, 1);
        GameEngine.menuRenderer.drawSubstring(g, title, 0, index, (480 - GameEngine.menuRenderer.getHeight() * 3 / 2) / 2, (800 - GameEngine.menuRenderer.stringWidth(title)) / 2, Graphics.TOP);
        GameEngine.menuRenderer.drawSubstring(g, title, index, 1, (480 - GameEngine.menuRenderer.getHeight()) / 2, (800 - GameEngine.menuRenderer.stringWidth(title)) / 2 + incr1, Graphics.TOP);
        GameEngine.menuRenderer.drawSubstring(g, title, index + 1, title.length() - index - 1, (480 - GameEngine.menuRenderer.getHeight() * 3 / 2) / 2, (800 - GameEngine.menuRenderer.stringWidth(title)) / 2 + incr1 + incr2, Graphics.TOP);
      }
    } else {
      // Paint order overlay, subclass content, hud, soft keys puts the soft keys on top.
      if (overlay != null) {
        overlay.paint(g);
      }
      paint(g);
      if (hud != null) {
        hud.paint(g);
      }
      paintSoftKeys(g);
    }
  }

  public void onRelease() {
  }

  public void release() {
    if (overlay != null) {
      overlay.release();
      overlay = null;
    }
    // Runs after the overlay is released but before the hud and soft keys are.
    onRelease();
    if (hud != null) {
      hud.release();
      hud = null;
    }
    if (softKeys != null) {
      softKeys.release();
      softKeys = null;
    }
    // Nulling the static title makes the next loadTitle go through the branch that can load the
    // string table.
    if (title != null) {
      title = null;
    }
  }
}
