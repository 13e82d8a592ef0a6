/*
 * Checks which line TalkBubble picks, read from its private state, in answer to triggers,
 * reactions, results, greetings and pause. The Ui built in startEmulator is shared; the first test
 * leaves its first 20 cards open. The second test backdates the private startTime so that render
 * treats a line's time as used up without waiting.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class TalkBubbleTest {

    private static Ui ui;
    private static Graphics g;

    @BeforeClass
    public static void startEmulator() {
        Emulator.init();
        ui = new Ui("1");
        g = Image.createImage(176, 208).getGraphics();
    }

    private static int state(TalkBubble talk) throws Exception {
        // Field.get boxes the int, hence the Integer cast.
        return ((Integer) Emulator.field(talk, "state")).intValue();
    }

    @Test
    public void triggersSpeakEachLineOnceOnIdleTurnsAndCounts() throws Exception {
        TalkBubble talk = new TalkBubble();

        talk.idleCount = 3;
        talk.checkFirstTrigger(ui);
        assertEquals(1, state(talk));
        talk.checkSecondTrigger(ui);
        assertEquals(4, state(talk));
        talk.returnToIdle();
        talk.checkFirstTrigger(ui);
        assertEquals(0, state(talk));
        for (int i = 0; i < 20; i++) {
            ui.avatars[i].moving = true;
        }
        // With 20 avatars moving, repeated first triggers go on to states 2 and then 3.
        talk.checkFirstTrigger(ui);
        assertEquals(2, state(talk));
        talk.checkFirstTrigger(ui);
        assertEquals(3, state(talk));
        for (int i = 0; i < 20; i++) {
            ui.avatars[i].moving = false;
            // open[i % 6] of rows[i / 6] opens card i in a grid six wide; card 13, for example, is
            // row 2, slot 1.
            ui.rows[i / 6].open[i % 6] = true;
        }
        talk.checkSecondTrigger(ui);
        assertEquals(5, state(talk));
        talk.checkSecondTrigger(ui);
        assertEquals(6, state(talk));
        // After reset the second trigger starts over at 5 instead of giving 6 again.
        talk.reset();
        talk.checkSecondTrigger(ui);
        assertEquals(5, state(talk));
    }

    @Test
    public void aLineReturnsToIdleWhenItsTimeIsUpButGreetingsAndPauseStay() throws Exception {
        TalkBubble talk = new TalkBubble();

        talk.setReaction(false, false);
        int no = state(talk);
        // setReaction(false, false) may pick either of two lines, so both are accepted.
        assertTrue(no == 13 || no == 14);
        talk.render(g, ui);
        assertEquals(no, state(talk));
        java.lang.reflect.Field start = TalkBubble.class.getDeclaredField("startTime");
        start.setAccessible(true);
        // Moving startTime back 5000 ms makes the line's time look spent, so the next render
        // returns to 0.
        start.setLong(talk, System.currentTimeMillis() - 5000L);
        talk.render(g, ui);
        assertEquals(0, state(talk));

        talk.setReaction(true, true);
        assertEquals(17, state(talk));
        talk.setResult(false, false, false);
        assertEquals(16, state(talk));
        talk.setResult(true, true, false);
        assertEquals(18, state(talk));
        talk.setGreeting(true);
        // Even with startTime at 0, render moves these lines to 20 and then 19 rather than back to
        // 0. Only leavePause returns to idle.
        start.setLong(talk, 0L);
        talk.render(g, ui);
        assertEquals(20, state(talk));
        talk.enterPause();
        start.setLong(talk, 0L);
        talk.render(g, ui);
        assertEquals(19, state(talk));
        talk.leavePause();
        assertEquals(0, state(talk));
    }
}
