/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * The renderer: keeps the target, lights and camera it is handed and draws nothing.
 */
public class Graphics3D {
    private static Graphics3D instance;
    private Object target;
    private Vector lights = new Vector();
    private Camera camera;
    private Transform cameraTransform;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void clear(Background background) {
    }

    public int addLight(Light light, Transform transform) {
        lights.addElement(light);
        return lights.size() - 1;
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        this.cameraTransform = transform;
    }

    /**
     * Draws nothing here; M3G renders to the bound target.
     */
    public void render(Node node, Transform transform) {
    }

    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
    }
}
