package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts: a full-screen Canvas, the frame loop, and the state of the engine's
 * key bytes (MIDP game actions 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN, 8 FIRE; 16..25 the digits 0..9; 34
 * and 15 the left and right soft keys, 4 clear, 10 star, 3 pound; a touch inside a registered
 * Touchable holds the byte of its group).
 */
public class Parser extends MIDlet implements Runnable {
  private GameEngine engine;
  Screen canvas;
  long lastFrame;
  private int frameTicks;
  private final boolean[] down = new boolean[40];
  private final boolean[] hit = new boolean[40];
  private final boolean[] held = new boolean[40];
  private final boolean[] pressed = new boolean[40];
  private boolean pointerDown;
  private int pointerX;
  private int pointerY;
  private boolean tapped;
  private int tapX;
  private int tapY;

  protected void startApp() {
    if (engine == null) {
      engine = new GameEngine(this);
      canvas = new Screen();
      Display.getDisplay(this).setCurrent(canvas);
      lastFrame = System.currentTimeMillis();
      new Thread(this).start();
    } else {
      // A later startApp, after pauseApp, resumes the engine instead of building it again.
      engine.resume();
    }
  }

  protected void pauseApp() {
    engine.pause();
  }

  protected void destroyApp(boolean unconditional) {
    // The run loop sees this and stops after the frame it is in.
    GameEngine.running = false;
    GameEngine.destroy();
  }

  public void run() {
    while (GameEngine.running) {
      long start = System.currentTimeMillis();
      frame();
      // Aims at one frame every 33 ms, about 30 a second; a slow frame still sleeps 1 ms.
      long rest = 33 - (System.currentTimeMillis() - start);
      try {
        Thread.sleep(rest > 1 ? rest : 1);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  /** One frame: the time since the last one, the key state, the update and the paint. */
  void frame() {
    long now = System.currentTimeMillis();
    // Wall time since the last frame, sleep included; the first frame counts from startApp.
    frameTicks = (int) (now - lastFrame);
    lastFrame = now;
    // Key and pointer callbacks run on another thread and take the same lock.
    synchronized (this) {
      Touchable[] regions = new Touchable[RegionStore.count((byte) 0)];
      RegionStore.copyInto(regions, (byte) 0);
      // A press since the last frame holds its regions' bytes for this frame, even if let go.
      for (int j = 0; j < regions.length && tapped; j++) {
        // Only groups 1..39 can index the key arrays; the rest are skipped.
        if (regions[j].contains(tapX, tapY) && regions[j].group > 0 && regions[j].group < hit.length) {
          hit[regions[j].group] = true;
        }
      }
      tapped = false;
      for (int i = 0; i < held.length; i++) {
        // A key is held if it is down, was pressed and let go since the last frame, or the pointer
        // is inside a region of its group.
        boolean now1 = down[i] || hit[i];
        for (int j = 0; j < regions.length && !now1; j++) {
          now1 = pointerDown && regions[j].group == i && regions[j].contains(pointerX, pointerY);
        }
        // Pressed is true only on the first frame of a hold.
        pressed[i] = now1 && !held[i];
        held[i] = now1;
        // Clearing the latch makes a quick tap count for one frame only.
        hit[i] = false;
      }
    }
    // The update runs outside the lock, so input callbacks do not wait on it.
    engine.update();
    canvas.repaint();
    canvas.serviceRepaints();
  }

  public int getFrameTicks() {
    return frameTicks;
  }

  public static long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  /** Down now (or pressed and let go since the last frame). */
  public boolean isHeld(byte key) {
    // key must be 0..39, or the array index throws.
    return held[key];
  }

  /** Went down since the last frame. */
  public boolean isPressed(byte key) {
    return pressed[key];
  }

  /** Drawing starts on the whole screen. */
  public void prepareGraphics(Graphics g) {
    g.setClip(0, 0, 480, 800);
  }

  /** Ends a panel that paintBox began: drawing goes back to the whole screen. */
  public void paintOverlay(Graphics g) {
    g.setClip(0, 0, 480, 800);
  }

  /** A text panel: a filled box with an outline; what is drawn next stays inside it. */
  public void paintBox(Graphics g, int x, int y, int w, int h) {
    g.setColor(0xFBEFD0);
    g.fillRect(x, y, w, h);
    g.setColor(0x82451A);
    g.drawRect(x, y, w - 1, h - 1);
    // The clip stays on the panel until paintOverlay or prepareGraphics resets it.
    g.setClip(x, y, w, h);
  }

  private synchronized void key(int code, boolean isDown) {
    int b;
    if (code >= '0' && code <= '9') {
      b = 16 + code - '0';
    } else if (code == -6) {
      b = 34;
    } else if (code == -7) {
      b = 15;
    } else if (code == -8) {
      b = 4;
    } else if (code == '*') {
      b = 10;
    } else if (code == '#') {
      b = 3;
    } else {
      b = canvas.getGameAction(code);
    }
    // Game action 0 (none) and bytes past 39 are dropped.
    if (b > 0 && b < down.length) {
      down[b] = isDown;
      // The latch keeps a press that is let go before the next frame.
      hit[b] |= isDown;
    }
  }

  private synchronized void touch(int type, int x, int y) {
    // Type 1 is a press, 2 a drag and 3 a release.
    pointerDown = type != 3;
    pointerX = x;
    pointerY = y;
    if (type == 1) {
      tapped = true;
      tapX = x;
      tapY = y;
    }
    TouchInput.post(0, type, x, y);
  }

  class Screen extends Canvas {
    Screen() {
      setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
      engine.render(g);
    }

    protected void keyPressed(int code) {
      key(code, true);
    }

    protected void keyReleased(int code) {
      key(code, false);
    }

    protected void pointerPressed(int x, int y) {
      touch(1, x, y);
    }

    protected void pointerDragged(int x, int y) {
      touch(2, x, y);
    }

    protected void pointerReleased(int x, int y) {
      touch(3, x, y);
    }
  }
}
