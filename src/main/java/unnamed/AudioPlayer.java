package unnamed;

/**
 * Plays the sounds of a bank: tracks are put in slots, and a channel plays one slot at a time.
 */
public interface AudioPlayer {
  /** Puts the sound resource in the slot, to play loops times (-1: for ever). */
  void addTrack(int slot, int resourceId, int loops, int priority);

  /**
   * Plays the track held in slot on the channel; a channel plays one slot at a time.
   */
  void play(int channel, int slot);

  void stop(int channel);

  /** Stops and frees every track. */
  void shutdown();
}
