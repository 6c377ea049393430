package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene 22: the credits text on the page background and panel, with the back soft key; the keys the
 * about page reads return to the main menu.
 */
public class CreditsScene extends GameScreen2 {
  protected void stepFirst() {
    overlay = new SpriteGroup();
    overlay.allocate(2);
    overlay.addSprite(0x0816, 0x080a, 0, 0, 0);
    overlay.addSprite(0x0811, 0x0805, 2, 0, 0);
    // Places overlay sprite 1 at x 480, centred vertically on the 800-pixel-high screen.
    overlay.setPosition(1, 480, (800 - overlay.getHeight(1)) / 2);
    setSoftKeys(0, 0x0026);
  }

  protected void stepSecond() {
  }

  protected void stepLast() {
    hud = new MenuWidget();
    hud.placeImageCentered(2);
    hud.setText(strings.getString(63));
  }

  protected void paint(Graphics g) {
  }

  public void update() {
    super.update();
    // Keys are ignored while busy; then any of these four goes back to scene 2.
    if (!busy && (isKeyHeld(22) || isKeyHeld(19) || isKeyHeld(21) || isKeyHeld(13))) {
      SceneManager.instance.setScene((short) 2);
    }
  }
}
