/*
 * Holds the single active scene and the shared InputHandler in static fields that other classes
 * read directly. setScene swaps scenes only when the id changes. It releases the old scene, clears
 * input and empties SpriteCache. createScene then builds the new scene, picks its sound set and
 * starts it. update steps the scene before the input handler.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneManager {
    private short sceneId;
    public static GameScreen2 scene;
    public static SceneManager instance;
    public static InputHandler engine;
    public SceneManager() {
        instance = this;
        sceneId = -1;
        engine = new InputHandler();
        setScene((short)0);
    }
    public void setScene(short id) {
        // Requesting the current id again does nothing, so the scene keeps its state.
        if (sceneId != id) {
            if (scene != null) {
                scene.release();
                scene = null;
            }
            if (engine != null)
                engine.clearAll();
            // Every cached sprite is dropped on a switch, so each scene loads its own.
            SpriteCache.release();
            sceneId = id;
            createScene();
        }
    }
    private void createScene() {
        switch (sceneId) {
        case 0:
            scene = new MenuScene();
            break;
        // Scene 2 switches sound, then falls through to share the PageController build of 1, 10
        // and 11.
        case 2:
            GameEngine.instance.switchSound(0);
            // fall through
        case 1:
        case 10:
        case 11:
            scene = new PageController(sceneId);
            break;
        case 3:
            scene = new ReelScene();
            GameEngine.instance.switchSound(0);
            break;
        // Ids 13 to 20 are the eight games ReelScene opens as 13 + reel, each given level sceneId
        // - 13 (0 to 7) and its own sound.
        case 13:
            scene = new GameScreen3(sceneId - 13);
            GameEngine.instance.switchSound(1);
            break;
        case 14:
            scene = new SlotScene(sceneId - 13);
            GameEngine.instance.switchSound(2);
            break;
        case 15:
            scene = new GameScreen(sceneId - 13);
            GameEngine.instance.switchSound(3);
            break;
        case 16:
            scene = new StageOneScene(sceneId - 13);
            GameEngine.instance.switchSound(4);
            break;
        case 17:
            scene = new StageTwoScene(sceneId - 13);
            GameEngine.instance.switchSound(5);
            break;
        case 18:
            scene = new SpinScene(sceneId - 13);
            GameEngine.instance.switchSound(6);
            break;
        case 19:
            scene = new RunnerScene(sceneId - 13);
            GameEngine.instance.switchSound(7);
            break;
        case 20:
            scene = new HelpScene(sceneId - 13);
            GameEngine.instance.switchSound(8);
            break;
        case 22:
            scene = new CreditsScene();
            break;
        }
        // Every scene but the menu (id 0) is set running; init runs only when the new scene is not
        // busy.
        if (sceneId != 0)
            scene.setRunning(true);
        if (!scene.busy)
            scene.init();
    }
    public void update() {
        if (scene != null)
            scene.update();
        if (engine != null)
            engine.update();
    }
    public void drawScene(Graphics gfx) {
        if (scene != null) {
            scene.render(gfx);
        }
    }
    public void tickScene() {
        if (scene != null)
            scene.onStart();
    }
    public void clearScene() {
        switch (sceneId) {
        default:
            return;
        }
    }
}
