/*
 * Plays one whole round through key events on a fresh Ui, stepping update and paint on an
 * off-screen 176×208 image. The round runs from the menu through the player's turn, the opponent's
 * turn and a winning guess, then the result screen with fireworks, and back to the menu. Finally
 * the test checks that hiding pauses the music and a key restarts it. Game actions are sent as the
 * key codes the Ui maps them to; number keys are sent directly.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class RoundTest {

    private Ui ui;
    private Graphics g;

    private void step(int frames) {
        for (int i = 0; i < frames; i++) {
            this.ui.update();
            this.ui.paint(this.g);
        }
    }

    private void press(int gameAction) {
        // Canvas.getKeyCode turns a game action into the device key code that keyPressed expects.
        this.ui.keyPressed(this.ui.getKeyCode(gameAction));
    }

    @Test
    public void aRoundIsPlayedToAResultThroughTheKeys() throws Exception {
        Emulator.init();
        this.ui = new Ui("1");
        this.g = Image.createImage(176, 208).getGraphics();

        press(Canvas.FIRE);
        step(30);
        assertEquals(2, this.ui.state);
        assertEquals(24, this.ui.getSecondCount());

        this.ui.keyPressed(Canvas.KEY_NUM1);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertTrue(GameData.getMarkedFlags()[0][1]);
        step(40);
        int standing = this.ui.getSecondCount();
        assertTrue(standing < 24 && standing > 0);
        // The opponent laid down only cards that differ from the player's secret card.
        for (int card = 0; card < 24; card++) {
            // A card counts as laid down when its avatar is still moving or its timer is below
            // 105, the value setIdle leaves. Each such card must differ from playerCard.
            if (this.ui.avatars[card].moving || this.ui.avatars[card].timer < 105) {
                assertTrue(card != this.ui.playerCard);
            }
        }

        press(Canvas.FIRE);
        step(20);
        assertEquals(23, this.ui.getFirstCount());

        // target is the grid index of the opponent's card. The cursor reaches it with target % 6
        // RIGHT presses and target / 6 DOWN presses; index 14, for example, takes 2 RIGHT and 2
        // DOWN.
        int target = 0;
        while (GameData.orderAt(target) != this.ui.opponentCard) {
            target++;
        }
        if (target == 0) {
            press(Canvas.FIRE);
        }
        for (int i = 0; i < target % 6; i++) {
            press(Canvas.RIGHT);
        }
        for (int i = 0; i < target / 6; i++) {
            press(Canvas.DOWN);
        }
        assertEquals(target, this.ui.cursor);
        this.ui.keyPressed(Canvas.KEY_NUM3);
        assertEquals(4, this.ui.state);
        // The flags are zeroed and then reloaded, to show that the win was already written to the
        // record store when state 4 was reached.
        byte[] flags = (byte[]) Emulator.field(GameData.class, "flags");
        java.util.Arrays.fill(flags, (byte) 0);
        GameData.loadState();
        assertEquals(1, flags[0]);
        step(5);
        assertTrue(this.ui.fireworks.getLayer(0).getParticles()[0].getPosition()[1] > 0);

        press(Canvas.FIRE);
        step(30);
        assertEquals(0, this.ui.state);
        // Pausing holds the music until a key goes on.
        this.ui.hideNotify();
        assertTrue(SoundManager.isPaused());
        press(Canvas.DOWN);
        assertFalse(SoundManager.isPaused());
        assertTrue(this.ui.sound.isPlaying());
    }
}
