/*
 * Animates card rows and avatars one frame at a time in the headless emulator and checks their
 * angles, timers and matrices against worked values. startEmulator has to run first because it
 * loads texts, the shuffle, the panel images and the renderer's camera controller. Private arrays
 * and transforms are read through Emulator.field.
 */
package game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import render.m3g.CameraController;
import render.m3g.MatrixTransform;
import render.m3g.Renderer;

public class BoardTest {

    private static Renderer renderer = new Renderer();

    @BeforeClass
    public static void startEmulator() {
        Emulator.init();
        GameData.initTexts(false, "1");
        GameData.resetShuffle();
        FoldingPanels.loadImages();
        renderer.setController(new CameraController());
    }

    @Test
    public void aCardFoldsDownToMinus45AndBackUpTo90ByItsSteps() throws Exception {
        FoldingPanels row = new FoldingPanels(2);
        int[] angles = (int[]) Emulator.field(row, "angles");
        // With stepSize 40, card 4 falls from 90 by 40 a frame (50, 10, -30) and is clamped at
        // -45. Rising, it goes -45, -5, 35, 75 and stops at 90.
        int[] down = {50, 10, -30, -45, -45};
        int[] up = {-5, 35, 75, 90, 90};

        GameData.stepSize = 40;
        row.open[4] = true;
        for (int i = 0; i < down.length; i++) {
            row.render(renderer);
            assertEquals(down[i], angles[4]);
        }
        assertEquals(90, angles[3]);
        row.open[4] = false;
        for (int i = 0; i < up.length; i++) {
            row.render(renderer);
            assertEquals(up[i], angles[4]);
        }
        // One frame at step 15 leaves the angle at 75, far from -45, yet isOpen(4) already holds.
        GameData.stepSize = 15;
        row.open[4] = true;
        row.render(renderer);
        assertTrue(row.isOpen(4));
        row.resetCards();
        assertFalse(row.open[4]);
    }

    @Test
    public void anAvatarFlipsBy105DegreesAndSetIdleUndoesIt() throws Exception {
        Avatar avatar = new Avatar(7);
        float[] before = new float[16];
        float[] after = new float[16];
        MatrixTransform transform = (MatrixTransform) Emulator.field(avatar, "transform");

        transform.getMatrix(before);
        Config.frameStep = 20;
        avatar.moving = true;
        for (int i = 0; i < 5; i++) {
            avatar.update();
        }
        // The timer holds the degrees still to turn: 105 - 5 × 20 = 5 after five updates. The
        // sixth update turns the last 5 and stops the avatar.
        assertEquals(5, avatar.timer);
        avatar.update();
        assertEquals(0, avatar.timer);
        assertFalse(avatar.moving);
        // Turning a copy back by -105 about x gives the starting matrix, so the six updates turned
        // exactly 105 degrees about x.
        MatrixTransform flipped = new MatrixTransform();
        flipped.multiply(transform);
        flipped.rotateX(-105);
        flipped.getMatrix(after);
        assertArrayEquals(before, after, 1e-3F);

        avatar.setIdle(false);
        transform.getMatrix(after);
        assertArrayEquals(before, after, 1e-3F);
        assertEquals(105, avatar.timer);
        // setIdle also undoes a partial turn of one update, not only a full one.
        avatar.moving = true;
        avatar.update();
        avatar.setIdle(false);
        transform.getMatrix(after);
        assertArrayEquals(before, after, 1e-3F);
        Config.frameStep = 15;
    }
}
