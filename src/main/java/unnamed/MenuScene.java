package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene 0, the first scene: loads the menu font and hands the game on to scene 1, the splash.
 */
public class MenuScene extends GameScreen2 {
  protected void stepFirst() {
  }

  protected void stepSecond() {
  }

  protected void stepLast() {
    GameEngine.instance.setMenuMode(1);
  }

  protected void paint(Graphics g) {
  }

  public void update() {
    super.update();
    // This runs after super.update(), so the base update has already run this frame.
    SceneManager.instance.setScene((short) 1);
  }
}
