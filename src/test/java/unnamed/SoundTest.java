package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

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
  public void switchingBanksBuildsTheNewTracksAndTheSameBankOnlyResumes() throws Exception {
    GameEngine engine = GameEngine.instance;
    engine.startSoundBank(100);
    engine.resumeSound();
    assertTrue(GameEngine.soundActive);
    Object first = player();
    engine.switchSound(1);
    assertNotSame(first, player());
    assertEquals(1, GameEngine.soundId);
    Object second = player();
    engine.switchSound(1);
    assertSame(second, player());
    engine.stopSound();
    assertNull(player());
    assertFalse(GameEngine.soundActive);
  }
}
