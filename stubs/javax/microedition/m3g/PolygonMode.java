/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    public static final int CULL_BACK = 160;
    public static final int CULL_FRONT = 161;
    public static final int CULL_NONE = 162;
    public static final int SHADE_SMOOTH = 165;
    private int culling = CULL_BACK;

    public int getCulling() {
        return culling;
    }

    public void setCulling(int culling) {
        this.culling = culling;
    }

    /**
     * Shading is ignored here; M3G stores it.
     */
    public void setShading(int shading) {
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
    }
}
