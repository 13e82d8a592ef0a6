/*
 * Checks GameData's saved level flags, the text and menu tables built by initTexts, the per-round
 * shuffle and the card trait lookup, with the headless emulator supplying a working RecordStore.
 * The private flags array is reached by reflection and zeroed between a save and a load, which
 * shows that loadState alone refills it. All tests share GameData's static state, so tables built
 * by one test remain for the next.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameDataTest {

    @BeforeClass
    public static void startEmulator() {
        Emulator.init();
    }

    @Test
    public void wonLevelsAreSavedAndReadBackThroughTheRecordStore() throws Exception {
        byte[] flags = (byte[]) Emulator.field(GameData.class, "flags");

        // A flag set at index n reads back at n + 1: setFlag(1, false) is seen as isFlagSet(2,
        // false), and setFlag(0, true) as isFlagSet(1, true). The extra flag also reads as set
        // afterwards.
        GameData.setFlag(1, false);
        GameData.setFlag(0, true);
        GameData.saveState();
        // This relies on the save's store being the first one listed.
        String name = RecordStore.listRecordStores()[0];
        java.util.Arrays.fill(flags, (byte) 0);
        GameData.loadState();
        assertTrue(GameData.isFlagSet(2, false));
        assertFalse(GameData.isFlagSet(1, false));
        assertTrue(GameData.isFlagSet(1, true));
        assertTrue(GameData.isExtraFlagSet());
        // A record of another size leaves the flags as they are.
        SaveStore.getInstance().clear();
        SaveStore.getInstance().write(name, new byte[]{1, 1, 1});
        // The extra flag is cleared first, so its staying false shows that loadState took nothing
        // from the three-byte record.
        GameData.clearExtraFlag();
        GameData.loadState();
        assertFalse(GameData.isExtraFlagSet());
        assertFalse(GameData.allFlagsSet());
    }

    @Test
    public void initTextsPrefixesTheAboutTextAndMapsTheMenu() {
        // Both texts are read before initTexts runs again, because the call rewrites the body text
        // in place as header + "\n" + body.
        String title = GameData.texts[0];
        String body = GameData.texts[TalkScript.bodyTextId];

        GameData.initTexts(true, "9.8");
        assertTrue(GameData.texts[TalkScript.aboutTextId].startsWith("<" + title + ">\nversion 9.8\n"));
        assertEquals(GameData.texts[TalkScript.headerTextId] + "\n" + body, GameData.texts[TalkScript.bodyTextId]);
        // Passing true adds menu entry 3, giving five entries in indexMapB instead of four. Each
        // indexMapA slot holds the menuEntries text id for the matching indexMapB entry.
        assertArrayEquals(new int[]{0, 2, 3, 4, 5}, GameData.indexMapB);
        for (int i = 0; i < GameData.indexMapA.length; i++) {
            assertEquals(TalkScript.menuEntries[GameData.indexMapB[i]], GameData.indexMapA[i]);
        }
        GameData.initTexts(false, "9.8");
        assertArrayEquals(new int[]{0, 2, 4, 5}, GameData.indexMapB);
        assertEquals(TalkScript.menuEntries[4], GameData.indexMapA[2]);
    }

    @Test
    public void theShuffleKeepsEachHalfAPermutationAndClearsTheMarks() {
        GameData.initTexts(false, "1");
        GameData.getMarkedFlags()[3][7] = true;
        GameData.resetShuffle();
        assertFalse(GameData.getMarkedFlags()[3][7]);
        assertEquals(41, GameData.countUnmarked());
        // The order is cloned so that GameData's own array is not reordered. Sorting 0–11 and
        // 12–23 separately and finding 0..23 shows that each half holds its own twelve indices and
        // no index crosses halves.
        int[] order = (int[]) GameData.getOrder().clone();
        java.util.Arrays.sort(order, 0, 12);
        java.util.Arrays.sort(order, 12, 24);
        for (int i = 0; i < 24; i++) {
            assertEquals(i, order[i]);
        }
    }

    @Test
    public void traitBitsAreReadFromTheCardTable() {
        // Card 1 has 0x82 in column 3: bits 1 and 7.
        assertTrue(GameData.hasTraitBit(1, 3, 7));
        assertTrue(GameData.hasTraitBit(1, 3, 1));
        assertFalse(GameData.hasTraitBit(1, 3, 0));
        assertEquals(GameData.getTable(false)[9].length, GameData.getTable(true)[9].length);
    }
}
