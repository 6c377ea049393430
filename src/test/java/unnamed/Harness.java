package unnamed;

/**
 * Starts the game's MIDlet headless in MicroEmulator, in this JVM, then stops its frame loop so a
 * test steps frames itself, with the frame time it chooses, and hands the Canvas pointer and key
 * events as a player would.
 */
public class Harness {
  static Parser midlet;

  /** Starts the MIDlet; returns once the loop has built the SceneManager, the loop stopped. */
  static void start() throws Exception {
    System.setProperty("java.awt.headless", "true");
    org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "480", "800", "unnamed.Parser"});
    long end = System.currentTimeMillis() + 20000;
    // Waits up to 20 seconds for the loop to create the SceneManager.
    while (SceneManager.instance == null && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    // Stops the game's own loop; the 200 ms sleep lets its last frame finish before tests step
    // frames themselves.
    GameEngine.running = false;
    Thread.sleep(200);
    midlet = GameEngine.platform;
  }

  /** One frame that took ms milliseconds. */
  static void step(int ms) {
    // Backdating the last frame makes the frame measure exactly ms elapsed.
    midlet.lastFrame = System.currentTimeMillis() - ms;
    midlet.frame();
  }

  static void steps(int frames, int ms) {
    for (int i = 0; i < frames; i++) {
      step(ms);
    }
  }

  /** Steps 40 ms frames until the scene is of the class and done loading, at most 500 of them. */
  static void until(Class scene) {
    // The scene must also be done loading, since a scene of the class may still be busy.
    for (int i = 0; i < 500 && !(scene.isInstance(SceneManager.scene) && !SceneManager.scene.busy); i++) {
      step(40);
    }
    if (!scene.isInstance(SceneManager.scene) || SceneManager.scene.busy) {
      throw new AssertionError("no " + scene.getName() + " but " + SceneManager.scene);
    }
  }

  /** A tap: pressed and released at x, y, a frame each. */
  static void tap(int x, int y) {
    midlet.canvas.pointerPressed(x, y);
    step(40);
    midlet.canvas.pointerReleased(x, y);
    step(40);
    step(40);
  }

  /** A tap in the middle of the box x, y, width, height. */
  static void tap(int[] box) {
    // E.g. the box 10, 20, 30, 40 is tapped at 25, 40.
    tap(box[0] + box[2] / 2, box[1] + box[3] / 2);
  }

  /** A key pressed for one frame, then let go. */
  static void key(int code) {
    midlet.canvas.keyPressed(code);
    step(40);
    midlet.canvas.keyReleased(code);
    step(40);
  }

  /** Opens a game's scene, skips its tutorial (key 13) and steps through the countdown to play. */
  static BaseScene play(int scene, Class type) {
    SceneManager.instance.setScene((short) scene);
    until(type);
    BaseScene game = (BaseScene) SceneManager.scene;
    key(-7);
    // Allows up to 200 frames for the countdown to reach phase 2.
    for (int i = 0; i < 200 && game.phase < 2; i++) {
      step(40);
    }
    return game;
  }
}
