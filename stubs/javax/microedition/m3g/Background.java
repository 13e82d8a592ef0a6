/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

public class Background extends Object3D {
    /**
     * Ignored here; M3G stores both clear flags.
     */
    public void setColorClearEnable(boolean enable) {
    }

    public void setDepthClearEnable(boolean enable) {
    }
}
