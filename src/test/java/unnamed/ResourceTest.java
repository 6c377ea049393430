/*
 * Checks that sprite sheets, banks, strings and the menu font, loaded through the game's own
 * loaders, match the text descriptions under src/data. describe() finds a frame's line in a
 * description file. The tests compare its numbers with what the loaded banks, the string table and
 * the font report. Harness.start() runs once before all tests so that the engine's statics exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped data decoded as the game reads it, against its description in src/data. */
public class ResourceTest {
  @BeforeClass
  public static void start() throws Exception {
    Harness.start();
  }

  /** The words of the first line after the line "start", then "frame n", that begins with word. */
  static String[] describe(String file, String start, int frame, String word) throws Exception {
    List<String> lines = Files.readAllLines(Paths.get("src/data", file));
    int at = lines.indexOf(start);
    // The frame line is searched from the start line onward, so a frame of an earlier block is not
    // matched. Adding at turns the sublist index back into a file index.
    at = lines.subList(at, lines.size()).indexOf("frame " + frame) + at;
    while (!lines.get(at).startsWith(word)) {
      at++;
    }
    return lines.get(at).split(" ");
  }

  @Test
  public void aTileSetAndABankGiveTheDescribedBoxesAndRegions() throws Exception {
    TileSet[] tiles = ResourceLoader.loadFramesById(2066);
    SpriteBank bank = ResourceLoader.loadBank(2054);
    bank.setSprites(tiles);
    // Tile set 2066 and bank 2054 are the pair named in the description header.
    String[] box = describe("common.txt", "sprites 2066 2054", 3, "box");
    SpriteFrame f = bank.getCell(3);
    // A box line reads "box x ? w h": fields 1, 3 and 4 are origin x, width and height, and field
    // 2 is not compared. getHeight(4) is expected to equal the box width.
    assertEquals(Integer.parseInt(box[1]), f.getOriginX(0));
    assertEquals(Integer.parseInt(box[3]), f.getWidth(0));
    assertEquals(Integer.parseInt(box[4]), f.getHeight(0));
    assertEquals(Integer.parseInt(box[3]), f.getHeight(4));

    TileSet[] panels = ResourceLoader.loadFramesById(2065);
    SpriteBank menus = ResourceLoader.loadBank(2053);
    menus.setSprites(panels);
    String[] region = describe("shared.txt", "sprites 2065 2053", 11, "region 2");
    int[] r = new int[5];
    // collide fills r from the cell's region 2 and returns 1. Region 9 gives 0 for the same cell.
    assertEquals(1, menus.getCell(11).collide(0, r, 2));
    for (int i = 0; i < 4; i++) {
      // In "region 2 a b c d", fields 2 to 5 are the four numbers after the id.
      assertEquals(Integer.parseInt(region[2 + i]), r[i]);
    }
    assertEquals(0, menus.getCell(11).collide(0, r, 9));
  }

  @Test
  public void aStringIsReadBackById() throws Exception {
    for (String line : Files.readAllLines(Paths.get("src/data/strings.txt"))) {
      if (line.startsWith("string 31 ")) {
        // The prefix "string 31 " is 10 characters long, so substring(10) is the string's text.
        assertEquals(line.substring(10).trim(), GameEngine.strings.getString(31));
      }
    }
    // Id 0 reads back as an empty string.
    assertEquals("", GameEngine.strings.getString(0));
  }

  @Test
  public void fontsMeasureTextAlongTheRun() {
    // Menu mode 1 is set first so that GameEngine.menuRenderer is the font measured below.
    GameEngine.instance.setMenuMode(1);
    MenuRenderer font = GameEngine.menuRenderer;
    assertTrue(font.getHeight() > 0);
    // The widths of A, B and C must add up to three widths of A.
    assertEquals(font.charWidth('A') * 3, font.stringWidth("ABC"));
    // Offset 1 and length 1 measure only "B".
    assertEquals(font.charWidth('B'), font.substringWidth("ABC", 1, 1));
    assertFalse(font.charWidth('\n') > 0);
  }
}
