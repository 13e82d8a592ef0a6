/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

public class Camera extends Node {
    private float[] perspective = new float[4];

    /**
     * No argument checks here, unlike M3G.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        perspective[0] = fovy;
        perspective[1] = aspectRatio;
        perspective[2] = near;
        perspective[3] = far;
    }
}
