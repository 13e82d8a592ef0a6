package game;

/**
 * Tuning values read by the game parts.
 */
final class Config {

    /**
     * Degrees an Avatar turns per update while it flips.
     */
    static int frameStep = 15;
    /**
     * Whether a track plays again from its start rather than from where it stopped.
     */
    static boolean rewindOnPlay = true;
}
