/*
 * Loads every track of a SoundManager and drives play, pause, resume, sound on and off, and
 * closeAll. The private players array is read to check each Player's state. loadTrack and
 * nextTrack alternate until loadTrack returns false, and by then the last player checked, track 7,
 * is prefetched.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.media.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class SoundManagerTest {

    @BeforeClass
    public static void startEmulator() {
        Emulator.init();
    }

    @Test
    public void tracksPlayStopPauseAndResumeOnTheirPlayers() throws Exception {
        SoundManager sound = new SoundManager();
        Player[] players = (Player[]) Emulator.field(sound, "players");

        while (sound.loadTrack()) {
            sound.nextTrack();
        }
        assertEquals(Player.PREFETCHED, players[7].getState());
        sound.setSoundOn(true);
        sound.play(0);
        assertEquals(Player.STARTED, players[0].getState());
        assertTrue(sound.isInterruptible());
        sound.play(2);
        // Starting track 2 sends track 0 back to PREFETCHED rather than closing it.
        assertEquals(Player.PREFETCHED, players[0].getState());
        assertEquals(Player.STARTED, players[2].getState());
        assertFalse(sound.isInterruptible());

        sound.pause();
        assertTrue(SoundManager.isPaused());
        assertFalse(sound.isPlaying());
        sound.resume();
        assertFalse(SoundManager.isPaused());
        assertEquals(Player.STARTED, players[2].getState());

        sound.setSoundOn(false);
        assertFalse(sound.isPlaying());
        // While sound is off, play(3) starts nothing. Once sound is on again, resume starts track
        // 3, so the requested track is kept.
        sound.play(3);
        assertFalse(sound.isPlaying());
        sound.setSoundOn(true);
        sound.resume();
        assertEquals(Player.STARTED, players[3].getState());

        // closeAll empties the player slots, and later play calls start nothing.
        sound.closeAll();
        assertNull(players[3]);
        sound.play(4);
        assertFalse(sound.isPlaying());
    }
}
