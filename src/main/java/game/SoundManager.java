/*
 * Loads a fixed list of MIDI tracks as MMAPI players and keeps at most one of them running,
 * tracked by currentTrack (-1 when none). Loading is incremental: the caller alternates loadTrack,
 * which builds the player at trackIndex, with nextTrack, which advances it, until loadTrack
 * returns false. play stops the current track before starting another. pause and resume keep
 * currentTrack across the stop so the same track restarts, and closeAll releases every player and
 * stream. The sound switch and the pause flag are static, while the players belong to the
 * instance.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

    private static int skipStep;
    private static boolean soundOn;
    private Player[] players;
    private InputStream[] streams;
    private static String[] trackNames;
    private static byte[] trackTypes;
    private int currentTrack;
    private static boolean paused;
    private int trackIndex;

    /**
     * True when the current track is 0, 1 or above 5; false when none is set (-1) or the track is
     * 2 to 5.
     */
    final boolean isInterruptible() {
        return this.currentTrack == 0 || this.currentTrack == 1 || this.currentTrack > 5;
    }

    /**
     * Every slot starts null. play, stop and isStarted skip null slots, so tracks not yet loaded
     * are ignored.
     */
    public SoundManager() {
        this.currentTrack = -1;
        this.trackIndex = 0;
        this.players = new Player[trackNames.length];
        this.streams = new InputStream[this.players.length];

        for (int i = 0; i < trackNames.length; ++i) {
            this.players[i] = null;
            this.streams[i] = null;
        }

    }

    public final void nextTrack() {
        if (this.trackIndex < trackNames.length) {
            // Steps by skipStep while that stays inside the list, otherwise by 1, so trackIndex
            // stops exactly at the track count. With skipStep 1, every track is visited.
            int i = this.trackIndex + skipStep < trackNames.length ? skipStep : 1;

            this.trackIndex += i;
        }
    }

    /**
     * Creates the player of trackIndex and keeps its stream. Returns false once every track has
     * been loaded.
     */
    public final boolean loadTrack() {
        // loadTrack does not advance trackIndex, so repeated calls without nextTrack rebuild the
        // same slot.
        if (this.trackIndex >= trackNames.length) {
            return false;
        }
        try {
            this.streams[this.trackIndex] = this.getClass().getResourceAsStream(trackNames[this.trackIndex]);
            this.players[this.trackIndex] = Manager.createPlayer(this.streams[this.trackIndex], "audio/midi");
            this.players[this.trackIndex].realize();
            this.players[this.trackIndex].prefetch();
        } catch (Exception exception) {
            // A failed load is reported and still returns true, so loading moves on to the next
            // track.
            Ui.reportError(exception);
        }
        return true;
    }

    public final void play(int trackIdx) {
        // A track already in the STARTED state is left running rather than restarted.
        if (!this.isStarted(trackIdx)) {
            this.stop(this.currentTrack);
            if (trackIdx >= 0 && trackIdx < this.players.length) {
                if (this.players[trackIdx] == null) {
                    return;
                }
                try {
                    // Every entry of the type table is 0, so loaded tracks take this branch. Any
                    // other type value would leave currentTrack unchanged.
                    switch (trackTypes[trackIdx]) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            if (soundOn) {
                                try {
                                    // The player is stopped first so that the rewind and start
                                    // happen from a known state. Failures here are ignored, and
                                    // start still runs.
                                    this.players[trackIdx].stop();
                                } catch (Exception exception) {
                                }

                                if (Config.rewindOnPlay) {
                                    try {
                                        this.players[trackIdx].setMediaTime(0L);
                                    } catch (Exception exception) {
                                    }
                                }

                                this.players[trackIdx].start();
                            }

                            // This is set even when sound is off, so a later resume replays this
                            // track.
                            this.currentTrack = trackIdx;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }

            }
        }
    }

    public static boolean isPaused() {
        return paused;
    }

    public final boolean isPlaying() {
        // Reads the player state rather than trusting currentTrack alone, so a track that has
        // ended by itself counts as not playing.
        return this.currentTrack != -1 ? this.isStarted(this.currentTrack) : false;
    }

    public final void setSoundOn(boolean on) {
        soundOn = on;
        if (!on) {
            this.stop(this.currentTrack);
        }

    }

    public final void closeAll() {
        // Player and stream are released in separate try blocks, so a failure on one does not stop
        // the other.
        for (int i = 0; i < this.players.length; ++i) {
            if (this.players[i] != null) {
                try {
                    this.players[i].stop();
                    this.players[i].close();
                    this.players[i] = null;
                } catch (MediaException mediaexception) {
                }
            }

            if (this.streams[i] != null) {
                try {
                    this.streams[i].close();
                    this.streams[i] = null;
                } catch (IOException ioexception) {
                }
            }
        }

    }

    /**
     * stop clears currentTrack, so it is saved and restored here so that resume replays the same
     * track.
     */
    public final void pause() {
        int track = this.currentTrack;

        this.stop(this.currentTrack);
        this.currentTrack = track;
        paused = true;
    }

    public final void resume() {
        paused = false;
        // With currentTrack at -1, play finds no player and nothing starts.
        this.play(this.currentTrack);
    }

    public final void stop(int trackIdx) {
        // currentTrack is cleared only when a loaded player of type 0 to 3 is stopped. An index of
        // -1 or an empty slot does nothing.
        if (trackIdx >= 0 && trackIdx < this.players.length && this.players[trackIdx] != null) {
            try {
                switch (trackTypes[trackIdx]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        this.players[trackIdx].stop();
                        this.currentTrack = -1;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }

        }
    }

    private boolean isStarted(int trackIdx) {
        boolean started = false;

        if (trackIdx >= 0 && trackIdx < this.players.length && this.players[trackIdx] != null) {
            try {
                if (this.players[trackIdx].getState() == Player.STARTED) {
                    started = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return started;
    }

    static {
        soundOn = false;
        paused = false;
        // trackTypes needs the same length as trackNames, since both are indexed by track number.
        trackNames = new String[]{"/res/common/main.mid", "/res/common/option.mid", "/res/common/card_down.mid", "/res/common/card_up.mid", "/res/common/right.mid", "/res/common/wrong.mid", "/res/common/win.mid", "/res/common/fail.mid"};
        trackTypes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        skipStep = 1;
    }
}
