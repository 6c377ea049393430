/*
 * Exercises the engine's sound player. A bank is started and resumed, and switching to a new id
 * replaces the player held in GameEngine's private player field. A track plays to its end, and
 * stopSound drops the player and the track. Reflection reads the player and its private tracks
 * array.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundTest {
  @BeforeClass
  public static void start() throws Exception {
    Harness.start();
  }

  static Object player() throws Exception {
    Field f = GameEngine.class.getDeclaredField("player");
    f.setAccessible(true);
    return f.get(GameEngine.instance);
  }

  static Object[] tracks() throws Exception {
    Field f = SoundPlayer.class.getDeclaredField("tracks");
    f.setAccessible(true);
    return (Object[]) f.get(player());
  }

  @Test
  public void switchingBanksBuildsTracksThatPlayAndSoundOffLeavesNoPlayer() throws Exception {
    GameEngine engine = GameEngine.instance;
    engine.startSoundBank(100);
    engine.resumeSound();
    assertTrue(GameEngine.soundActive);
    Object first = player();
    // Switching to an id other than the current one builds a new player.
    engine.switchSound(1);
    assertNotSame(first, player());
    assertEquals(1, GameEngine.soundId);
    Object second = player();
    // Switching to the id already loaded keeps the same player object.
    engine.switchSound(1);
    assertSame(second, player());
    // The host's Player always answers getState() with 0, so its end of media tells it played.
    Object[] slots = tracks();
    // The tracks array is kept so slot 2 can be checked after stopSound. The one-element array
    // lets the listener hand its event back to the test thread.
    final String[] heard = new String[1];
    ((Player) slots[2]).addPlayerListener(new PlayerListener() {
      public void playerUpdate(Player p, String event, Object data) {
        heard[0] = event;
      }
    });
    engine.playSound(2);
    // Waits up to 100 × 20 ms = 2 s for the listener to hear an event.
    for (int i = 0; i < 100 && heard[0] == null; i++) {
      Thread.sleep(20);
    }
    assertEquals(PlayerListener.END_OF_MEDIA, heard[0]);
    engine.stopSound();
    // After stopSound the engine holds no player, and slot 2 of the array taken earlier is cleared
    // too.
    assertNull(player());
    assertNull(slots[2]);
    assertFalse(GameEngine.soundActive);
  }
}
