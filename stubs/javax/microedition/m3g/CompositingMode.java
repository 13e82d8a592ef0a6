/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    public static final int MODULATE = 66;
    public static final int MODULATE_X2 = 67;
    public static final int REPLACE = 68;
    private int blending = REPLACE;

    /**
     * Any value is accepted; M3G throws on others.
     */
    public void setBlending(int blending) {
        this.blending = blending;
    }
}
