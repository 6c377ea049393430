/*
 * Walks the menu pages as a player would, tapping at points and regions and checking the private
 * pageId of the current PageController, read by reflection. mainMenu() restarts at scene 0 and
 * reaches page 2 before a test goes on, so each test starts from the main menu whatever the one
 * before left. tapItem finds a list item by the string id it shows and taps its box.
 * SaveData.unlocked is static and shared with the rest of the run, so the tests that depend on it
 * set it themselves.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menu pages as a player reaches them: from the start, each item of the main menu and back. */
public class MenuTest {
  @BeforeClass
  public static void start() throws Exception {
    Harness.start();
  }

  static Object field(Class c, Object o, String name) throws Exception {
    java.lang.reflect.Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  static int page() throws Exception {
    return ((Integer) field(PageController.class, SceneManager.scene, "pageId")).intValue();
  }

  /** Starts again at scene 0: the splash, a tap, the sound panel, sound off: the main menu. */
  static void mainMenu() throws Exception {
    // Pages go 1, then a tap in the middle gives 10, then region 2 of overlay layer 2 gives 2.
    SceneManager.instance.setScene((short) 0);
    Harness.until(PageController.class);
    assertEquals(1, page());
    Harness.tap(240, 400);
    assertEquals(10, page());
    Harness.tap(SceneManager.scene.overlay.getRect(2, 2));
    assertEquals(2, page());
  }

  /** A tap on the list item that shows the string id. */
  static void tapItem(int id) {
    MenuWidget hud = SceneManager.scene.hud;
    for (int i = 0; i < hud.items.length; i++) {
      if (hud.items[i] == id) {
        Harness.tap(hud.getItemBounds()[i]);
        return;
      }
    }
    throw new AssertionError("no item " + id);
  }

  static void back() {
    Harness.tap(50, 750);
  }

  @Test
  public void theSplashAndTheSoundPanelLeadToTheMainMenuWithoutTheGalleryWhileNothingIsUnlocked() throws Exception {
    SaveData.unlocked = new boolean[16];
    SceneManager.instance.setScene((short) 0);
    Harness.until(PageController.class);
    Harness.tap(240, 400);
    // Region 1 of the same layer also leads to page 2.
    Harness.tap(SceneManager.scene.overlay.getRect(2, 1));
    assertEquals(2, page());
    // With nothing unlocked the list lacks item 5, which the gallery test below taps once two
    // pictures are unlocked.
    assertArrayEquals(new int[] {2, 4, 6, 8, 9}, SceneManager.scene.hud.items);
  }

  @Test
  public void playOpensTheCarousel() throws Exception {
    mainMenu();
    tapItem(2);
    Harness.until(ReelScene.class);
  }

  @Test
  public void creditsShowTheTextAndBackReturns() throws Exception {
    mainMenu();
    tapItem(4);
    Harness.until(CreditsScene.class);
    assertTrue(SceneManager.scene.hud.textLayout.getLineCount() > 1);
    back();
    Harness.until(PageController.class);
    assertEquals(2, page());
  }

  @Test
  public void optionsOpenTheSoundPanelAndBackReturns() throws Exception {
    mainMenu();
    tapItem(6);
    assertEquals(5, page());
    // Item 25 of page 5 opens page 10, whose region 1 returns to page 2; item 38 returns to page 2
    // directly.
    tapItem(25);
    assertEquals(10, page());
    Harness.tap(SceneManager.scene.overlay.getRect(2, 1));
    assertEquals(2, page());
    tapItem(6);
    tapItem(38);
    assertEquals(2, page());
  }

  @Test
  public void aboutAndBack() throws Exception {
    mainMenu();
    tapItem(8);
    assertEquals(7, page());
    assertEquals(GameEngine.strings.getString(49), SceneManager.scene.hud.textLayout.getText());
    // The text's panel is drawn under it: beside the text box, the hud alone covers the screen.
    javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(480, 800);
    SceneManager.scene.hud.paint(img.getGraphics());
    int[] px = new int[1];
    // Mutable images start white in MIDP, so a pixel at 20, 400 that is not white after the hud
    // paints alone shows the hud covers that point; alpha is masked off before the compare.
    img.getRGB(px, 0, 1, 20, 400, 1, 1);
    assertNotEquals(0xFFFFFF, px[0] & 0xFFFFFF);
    back();
    assertEquals(2, page());
  }

  @Test
  public void helpShowsItsTextWithBackAndPlay() throws Exception {
    mainMenu();
    tapItem(9);
    assertEquals(8, page());
    assertEquals(GameEngine.strings.getString(27), SceneManager.scene.hud.textLayout.getText());
    tapItem(36);
    assertEquals(2, page());
    tapItem(9);
    tapItem(35);
    Harness.until(ReelScene.class);
  }

  @Test(timeout = 5000)
  public void aCharacterWiderThanTheLineStandsOnALineOfItsOwn() {
    TextWrapper w = new TextWrapper(Harness.midlet);
    // At width 1 neither letter fits, so each takes a line of its own: two lines, the second
    // starting at index 1, and the timeout fails the test if wrap never returns.
    assertEquals(2, w.wrap(GameEngine.menuRenderer, "AB", 1));
    assertEquals(1, w.getLineStart(1));
  }

  static String counter() throws Exception {
    return ((String[]) field(MenuWidget.class, SceneManager.scene.hud, "labels"))[0];
  }

  @Test
  public void theGalleryBrowsesTheUnlockedPicturesOneATap() throws Exception {
    // Pictures 2 and 13 are unlocked: the counter shows index plus one of 16, so "3/16", then
    // "14/16", and next wraps back to "3/16".
    SaveData.unlocked = new boolean[16];
    SaveData.unlocked[2] = true;
    SaveData.unlocked[13] = true;
    mainMenu();
    tapItem(5);
    assertEquals(21, page());
    SpriteGroup page = SceneManager.scene.overlay;
    // Both decorations hang from the placed panel's region 4.
    assertEquals(page.getRect(1, 4)[0], page.getX(2));
    assertEquals(page.getX(2), page.getX(3));
    assertEquals("3/16", counter());
    int[] next = page.getRect(1, 3);
    int[] previous = page.getRect(1, 2);
    Harness.tap(next);
    assertEquals("14/16", counter());
    Harness.tap(next);
    assertEquals("3/16", counter());
    // A touch held for several frames moves one picture.
    Harness.midlet.canvas.pointerPressed(previous[0] + 5, previous[1] + 5);
    Harness.steps(4, 33);
    Harness.midlet.canvas.pointerReleased(previous[0] + 5, previous[1] + 5);
    Harness.steps(2, 33);
    assertEquals("14/16", counter());
    back();
    assertEquals(2, page());
    // Reset so later tests see nothing unlocked.
    SaveData.unlocked = new boolean[16];
  }
}
