/*
 * Launches the game MIDlet from the built JAD and waits half a second. It then checks that the
 * menu is shown, the about text carries the JAD's MIDlet-Version, the menu size follows the extra
 * flag, and interruptible music is playing.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import org.junit.Test;

public class StartTest {

    @Test
    public void theMidletStartsToTheMenuWithItsTextsAndMusic() throws Exception {
        Main main = Emulator.start();
        String version = main.getAppProperty("MIDlet-Version");

        assertNotNull(version);
        Thread.sleep(500);
        assertSame(main.ui, Display.getDisplay(main).getCurrent());
        assertEquals(0, main.ui.state);
        assertTrue(GameData.texts[TalkScript.aboutTextId].startsWith("<" + GameData.texts[0] + ">\nversion " + version + "\n"));
        assertEquals(GameData.isExtraFlagSet() ? 5 : 4, GameData.indexMapA.length);
        assertEquals("New game", GameData.texts[GameData.indexMapA[0]]);
        assertTrue(main.ui.sound.isPlaying());
        assertTrue(main.ui.sound.isInterruptible());
    }
}
