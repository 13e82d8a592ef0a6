/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;

    /**
     * Ignored here; M3G stores both mode and intensity.
     */
    public void setMode(int mode) {
    }

    public void setIntensity(float intensity) {
    }
}
