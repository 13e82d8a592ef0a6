/*
 * Draws a WipeTransition onto a 176×208 off-screen image and samples the centre column at x 88 to
 * see how far the cover reaches. clear fills the image white before a frame, so a white sample is
 * uncovered and COVER is covered. startReverse with drawFrame grows the cover; start with paint
 * shrinks it.
 */
package game;

import static org.junit.Assert.*;

import app.geom.Settings;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class WipeTransitionTest {

    /**
     * getRGB returns pixels with full alpha, so the wipe colour is compared with the alpha byte
     * set.
     */
    private static final int COVER = 0xFF000000 | WipeTransition.wipeColor;
    private static Image screen;

    @BeforeClass
    public static void startEmulator() {
        Emulator.init();
        Settings.reset();
        screen = Image.createImage(176, 208);
    }

    private static Graphics clear() {
        Graphics g = screen.getGraphics();

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 176, 208);
        return g;
    }

    private static int pixel(int y) {
        int[] rgb = new int[1];

        screen.getRGB(rgb, 0, 1, 88, y, 1, 1);
        return rgb[0];
    }

    @Test
    public void theCoverGrowsDownUntilTheScreenIsFull() {
        WipeTransition wipe = new WipeTransition(176, 208);
        Graphics g = clear();
        int frames = 0;

        wipe.startReverse();
        assertTrue(wipe.drawFrame(g));
        assertEquals(0xFFFFFFFF, pixel(200));
        // drawFrame returns true while frames remain. The loop counts the frames after the first
        // one, so the cover takes 14 frames in all.
        while (wipe.drawFrame(g)) {
            frames++;
        }
        assertEquals(13, frames);
        assertFalse(wipe.isActive());
        assertEquals(COVER, pixel(0));
        assertEquals(COVER, pixel(207));
    }

    @Test
    public void theUncoverShrinksDownwardsAndStops() {
        WipeTransition wipe = new WipeTransition(176, 208);

        wipe.start();
        // Each paint gets a freshly cleared image, so a sample shows that frame alone.
        wipe.paint(clear());
        assertEquals(COVER, pixel(20));
        wipe.paint(clear());
        wipe.paint(clear());
        wipe.paint(clear());
        // The fourth paint covers 15 steps of 8 pixels, the first 8 of them by the edge image.
        assertEquals(0xFFFFFFFF, pixel(95));
        assertEquals(COVER, pixel(96));
        assertEquals(COVER, pixel(207));
        for (int i = 0; i < 3; i++) {
            wipe.paint(clear());
        }
        assertEquals(0xFFFFFFFF, pixel(191));
        assertEquals(COVER, pixel(207));
        // The eighth paint uncovers the last row, so all 208 rows are clear after eight paints.
        wipe.paint(clear());
        assertEquals(0xFFFFFFFF, pixel(207));
    }
}
