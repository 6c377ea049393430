package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Saved progress: which pictures are unlocked (two a stage: stage and stage + 8) and the best score
 * of each stage, kept in the record store "progress" (record 1 the unlocks, record 2 the scores).
 */
public class SaveData {
  /**
   * Static arrays that each constructor replaces: every SaveData shares them, and building one
   * resets progress before reading.
   */
  public static boolean[] unlocked = new boolean[16];
  public static int[] bestScores = new int[8];

  /** Reads what was saved, if anything was. */
  public SaveData() {
    unlocked = new boolean[16];
    bestScores = new int[8];
    try {
      RecordStore store = RecordStore.openRecordStore("progress", true);
      // Fewer than two records means nothing was saved yet, and the arrays stay all false and
      // zero.
      if (store.getNumRecords() >= 2) {
        byte[] u = store.getRecord(1);
        for (int i = 0; i < unlocked.length; i++) {
          unlocked[i] = u[i] != 0;
        }
        byte[] s = store.getRecord(2);
        for (int i = 0; i < bestScores.length; i++) {
          // Four big-endian bytes per score, the same layout saveScores writes.
          bestScores[i] = (s[i * 4] & 0xFF) << 24 | (s[i * 4 + 1] & 0xFF) << 16 | (s[i * 4 + 2] & 0xFF) << 8 | s[i * 4 + 3] & 0xFF;
        }
      }
      store.closeRecordStore();
    } catch (Exception e) {
      // Nothing saved can be read: the game starts with nothing unlocked.
    }
  }

  public void saveUnlocks() {
    byte[] u = new byte[unlocked.length];
    for (int i = 0; i < u.length; i++) {
      u[i] = (byte) (unlocked[i] ? 1 : 0);
    }
    write(1, u);
  }

  public void saveScores() {
    byte[] s = new byte[bestScores.length * 4];
    for (int i = 0; i < bestScores.length; i++) {
      s[i * 4] = (byte) (bestScores[i] >> 24);
      s[i * 4 + 1] = (byte) (bestScores[i] >> 16);
      s[i * 4 + 2] = (byte) (bestScores[i] >> 8);
      s[i * 4 + 3] = (byte) bestScores[i];
    }
    write(2, s);
  }

  /** Writes one record; the first write of either creates both records. */
  private void write(int record, byte[] data) {
    try {
      RecordStore store = RecordStore.openRecordStore("progress", true);
      // Pads to two records so that setRecord finds both 1 and 2. A padding unlock record is 32
      // zero bytes, which reads back as all locked.
      while (store.getNumRecords() < 2) {
        store.addRecord(new byte[bestScores.length * 4], 0, bestScores.length * 4);
      }
      store.setRecord(record, data, 0, data.length);
      store.closeRecordStore();
    } catch (Exception e) {
      // The store cannot be written: progress lasts only for this run.
    }
  }
}
