package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene 22: the credits text on the page background, with the back soft key; the keys the about
 * page reads return to the main menu.
 */
public class CreditsScene extends GameScreen2 {
  protected void stepFirst() {
    overlay = new SpriteGroup();
    overlay.allocate(1);
    overlay.addSprite(0x0816, 0x080a, 0, 0, 0);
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
    if (!busy && (isKeyHeld(22) || isKeyHeld(19) || isKeyHeld(21) || isKeyHeld(13))) {
      SceneManager.instance.setScene((short) 2);
    }
  }
}
