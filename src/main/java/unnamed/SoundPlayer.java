package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The AudioPlayer on MMAPI: each track is a Player of a WAV resource. A track whose Player cannot
 * be made or realized (no audio device) stays silent, and the game goes on.
 */
public class SoundPlayer implements AudioPlayer {
  private final Player[] tracks;
  /**
   * Only channel 0 exists.
   */
  private final Player[] playing = new Player[1];

  public SoundPlayer(Parser midlet, int slots) {
    tracks = new Player[slots];
  }

  public void addTrack(int slot, int resourceId, int loops, int priority) {
    try {
      // Any failure while making, realizing or setting the loops leaves the slot null, so play
      // skips it.
      Player p = Manager.createPlayer(new ByteArrayInputStream(ResourceLoader.loadBytes(resourceId)), "audio/x-wav");
      p.realize();
      p.setLoopCount(loops);
      tracks[slot] = p;
    } catch (Exception e) {
      tracks[slot] = null;
    }
  }

  public void play(int channel, int slot) {
    // Stopping first rewinds whatever the channel was playing, which may be this same track.
    stop(channel);
    if (tracks[slot] != null) {
      try {
        tracks[slot].start();
        playing[channel] = tracks[slot];
      } catch (Exception e) {
        playing[channel] = null;
      }
    }
  }

  public void stop(int channel) {
    if (playing[channel] != null) {
      try {
        playing[channel].stop();
        // Rewinds so the next start plays from the beginning.
        playing[channel].setMediaTime(0);
      } catch (Exception e) {
        // A player that cannot stop is closed with the bank.
      }
      playing[channel] = null;
    }
  }

  public void shutdown() {
    for (int i = 0; i < playing.length; i++) {
      stop(i);
    }
    // Channels are stopped before their players are closed.
    for (int i = 0; i < tracks.length; i++) {
      if (tracks[i] != null) {
        tracks[i].close();
        tracks[i] = null;
      }
    }
  }
}
