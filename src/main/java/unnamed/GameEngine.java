/*
 * Keeps the game's shared services in static fields and drives the scene manager, the menu
 * renderer's frame sets and a sound bank. The constructor fills the statics and publishes itself
 * as instance. update creates the SceneManager on its first unpaused call and forwards to it after
 * that; pause and resume gate update and notify the scene; destroy drops the statics. The sound
 * methods share player, soundActive, soundPaused and soundId: startSoundBank builds a player,
 * playSound and resumeSound start playback of track 0, pauseSound stops it and stopSound discards
 * the player.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameEngine {

    public static Parser platform;
    public static GameEngine instance = null;
    public static SceneManager screen;
    public static SaveData saveData;
    public static SpriteCache cache;
    /**
     * Ids of the frame sets last loaded for the three menu modes, -1 until loaded; setMenuMode
     * reloads a set only when its id differs.
     */
    public static int lastLayout;
    public static int stringsId;
    public static int secondaryMode;
    public static int tertiaryMode;
    /**
     * Bank last requested through startSoundBank, -1 after stopSound.
     */
    public static int soundId;
    public static int lastReel;
    public static FastRandom random;
    public static MenuRenderer menuRenderer;
    public static Level strings;
    private TileSet[] primaryItems = null;
    private TileSet[] secondaryItems = null;
    private TileSet[] tertiaryItems = null;
    /**
     * While set, update does nothing.
     */
    private boolean paused;
    public static boolean running;
    /**
     * soundActive is true while a built player exists; soundPaused is set true by the play calls
     * and false by pauseSound, so it is true while playing.
     */
    public static boolean soundActive;
    public static boolean soundPaused;
    private AudioPlayer player;

    public GameEngine(Parser midlet) {
        GameEngine.platform = midlet;
        GameEngine.saveData = new SaveData();
        GameEngine.cache = new SpriteCache();
        GameEngine.menuRenderer = new MenuRenderer();
        GameEngine.random = new FastRandom(System.currentTimeMillis());
        GameEngine.instance = this;
        GameEngine.running = true;
        GameEngine.lastReel = 0;
        lastLayout = -1;
        secondaryMode = -1;
        tertiaryMode = -1;
        soundId = -1;
        paused = false;
        soundActive = false;
        soundPaused = false;
    }

    public void update() {
        if (!this.paused) {
            // The first unpaused update only creates the manager; updating starts on the next
            // call.
            if (screen == null) {
                screen = new SceneManager();
            } else {
                screen.update();
            }
        }
    }

    /**
     * The SceneManager statics are touched only when a screen was created, since instance and
     * engine are dereferenced there.
     */
    public static void destroy() {
        GameEngine.platform = null;
        SpriteCache.release();
        GameEngine.cache = null;
        if (GameEngine.screen != null) {
            if (SceneManager.instance.scene != null) {
                SceneManager.instance.scene.release();
                SceneManager.instance.scene = null;
            }
            SceneManager.instance = null;
            SceneManager.engine.pendingRegions = null;
            SceneManager.engine.regions = null;
            SceneManager.engine = null;
        }
        GameEngine.screen = null;

        GameEngine.saveData = null;
        GameEngine.menuRenderer = null;
        GameEngine.strings = null;
        GameEngine.random = null;
    }

    public void setMenuMode(int mode) {
        // Mode 5 is set on every call, whatever mode is passed.
        menuRenderer.setMode(5);
        if (mode == 1) {
            // Frame set 3072 is loaded only on first use and reused afterwards; flushCache follows
            // each load, as it does for the other two sets.
            if (GameEngine.lastLayout != 3072) {
                primaryItems = null;
                GameEngine.lastLayout = 3072;
                primaryItems = ResourceLoader.loadFramesById(GameEngine.lastLayout);
                ResourceLoader.flushCache();
            }
            menuRenderer.setFrames(primaryItems);
        } else if (mode == 0) {
            if (GameEngine.secondaryMode != 3074) {
                secondaryItems = null;
                GameEngine.secondaryMode = 3074;
                secondaryItems = ResourceLoader.loadFramesById(GameEngine.secondaryMode);
                ResourceLoader.flushCache();
            }
            menuRenderer.setFrames(secondaryItems);
        } else if (mode == 3) {
            if (GameEngine.tertiaryMode != 3073) {
                tertiaryItems = null;
                GameEngine.tertiaryMode = 3073;
                tertiaryItems = ResourceLoader.loadFramesById(GameEngine.tertiaryMode);
                ResourceLoader.flushCache();
            }
            menuRenderer.setFrames(tertiaryItems);
        } else {
            // Any other mode shows frame 0 of whatever frames the renderer holds.
            menuRenderer.showFrame(0);
        }
    }

    public static int nextRandom() {
        return Math.abs(random.nextInt());
    }

    public void pause() {
        this.paused = true;
        // tickScene runs on pause and clearScene on resume, each only when a screen exists.
        if (screen != null) {
            screen.tickScene();
        }
    }

    public void loadStrings(int stringsId) {
        GameEngine.stringsId = stringsId;
        // The reader is kept in the static strings field, where the pages look up their text.
        strings = ResourceLoader.openReader(stringsId);
        ResourceLoader.flushCache();
    }

    public void resume() {
        this.paused = false;
        if (screen != null) {
            screen.clearScene();
        }
    }

    public void render(Graphics gc) {
        if (screen != null) {
            screen.drawScene(gc);
        }
    }

    public void startSoundBank(int sound) {
        // A bank is built only when no player exists; otherwise only soundId changes, so a
        // different bank needs stopSound first, as switchSound does.
        if (player == null) {
            player = new SoundPlayer(platform, 10);
            switch (sound) {
                case 0:
                    player.addTrack(1, 16393, 1, 0);
                    break;
                case 1:
                    player.addTrack(1, 16389, 1, 0);
                    player.addTrack(2, 16397, 1, 0);
                    player.addTrack(3, 16396, 1, 0);
                    break;
                case 2:
                    player.addTrack(1, 16395, 1, 0);
                    player.addTrack(2, 16389, 1, 0);
                    break;
                case 3:
                    player.addTrack(1, 16390, 1, 0);
                    player.addTrack(2, 16391, 1, 0);
                    player.addTrack(3, 16392, 1, 0);
                    player.addTrack(4, 16393, 1, 0);
                    break;
                case 4:
                    player.addTrack(1, 16387, 1, 0);
                    player.addTrack(2, 16388, 1, 0);
                    break;
                case 5:
                    player.addTrack(1, 16397, 1, 0);
                    player.addTrack(2, 16389, 1, 0);
                    break;
                case 6:
                    player.addTrack(1, 16394, 1, 0);
                    player.addTrack(2, 16389, 1, 0);
                    break;
                case 7:
                    player.addTrack(1, 16395, -1, 0);
                    player.addTrack(2, 16389, 1, 0);
                    break;
                case 8:
                    player.addTrack(1, 16384, 1, 0);
                    player.addTrack(2, 16385, 1, 0);
                    player.addTrack(3, 16389, 1, 0);
                    break;
                // Any unlisted id, such as the 100 passed by the touch panel page, gets a single
                // track in slot 0.
                default:
                    player.addTrack(0, 16386, -1, 0);
                    break;
            }
            ResourceLoader.flushCache();
            soundActive = true;
            soundPaused = false;
        }
        soundId = sound;
    }

    public void resumeSound() {
        // Starts track 0 only when a bank exists and it is not already playing.
        if (soundActive == true) {
            if (soundPaused == false) {
                player.play(0, 0);
                soundPaused = true;
            }
        }
    }

    public void playSound(int sound) {
        // Stops current playback first, so the new sound replaces it.
        pauseSound();
        if (soundActive == true) {
            player.play(0, sound);
            soundPaused = true;
        }
    }

    public void pauseSound() {
        if (soundActive == true && soundPaused == true) {
            player.stop(0);
            soundPaused = false;
        }
    }

    public void stopSound() {
        // soundPaused is left as it is; pauseSound and resumeSound test soundActive first, and a
        // new bank resets the flag to false.
        if (player != null) {
            player.shutdown();
            player = null;
            soundActive = false;
            soundId = -1;
        }
    }

    public void switchSound(int sound) {
        if (soundActive == true) {
            // A different id rebuilds the bank; the same id resumes playback only if it is
            // stopped. Nothing happens while no bank is active.
            if (sound != soundId) {
                stopSound();
                startSoundBank(sound);
            } else {
                if (!soundPaused) {
                    resumeSound();
                }
            }
        }
    }
}
