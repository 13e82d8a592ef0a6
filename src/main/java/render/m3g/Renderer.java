/*
 * Draws into an LCDUI Graphics through the shared Graphics3D. bindTarget sets the clip and clears
 * depth, renderNode and renderMesh draw with the controller's camera, and releaseTarget ends the
 * frame. A controller whose getData returns a CameraRig must be set before any render call.
 * Lighting is a single ambient light added at construction.
 */
package render.m3g;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

import app.geom.Model;
import app.geom.Settings;
import app.geom.Transform2;
import app.geom.VertexBuffer2;

final public class Renderer {
    private Transform2 controller;
    private Graphics3D graphics3D = Graphics3D.getInstance();
    private Background background;

    public Renderer() {

        final Light light = new Light();

        // The ambient light at intensity 2 is added with no transform to the Graphics3D singleton,
        // so each Renderer constructed adds one more.
        light.setMode(Light.AMBIENT);
        light.setIntensity(2.0f);

        graphics3D.addLight(light, null);

        background = new Background();
        // Color is not cleared, so earlier 2D drawing stays visible; only depth is reset each
        // frame.
        background.setColorClearEnable(false);
        background.setDepthClearEnable(true);
    }

    public void bindTarget(Object graph, boolean clip) {
        // The clip is set before binding because the 3D viewport follows the Graphics clip.
        // Clipped mode uses the view area shifted down by offsetY; otherwise the whole base screen
        // is used.
        if (clip)
            ((Graphics) graph).setClip(0, Settings.offsetY,
                    Settings.viewWidth, Settings.viewHeight);
        else ((Graphics) graph).setClip(0, 0,
                Settings.baseWidth, Settings.baseHeight);

        // Settings.enabled is passed as the depth-buffer flag, with no rendering hints.
        graphics3D.bindTarget
                (graph, Settings.enabled, 0);
        graphics3D.clear(background);
    }

    public void releaseTarget() {

        graphics3D.releaseTarget();
    }

    public void renderNode(Model node, MatrixTransform transform) {
        final CameraRig rig = (CameraRig)
                this.controller.getData();
        // The camera is set on every call, so controller changes made between calls take effect at
        // once.
        graphics3D.setCamera(rig.camera,
                (Transform) rig.transform.getTransform());
        graphics3D.render
                ((Node) node.getData(),
                        (Transform) transform.getTransform());
    }

    public void renderMesh(VertexBuffer2 mesh,
                           MatrixTransform transform) {
        final CameraRig rig = (CameraRig)
                this.controller.getData();
        graphics3D.setCamera(rig.camera,
                (Transform) rig.transform.getTransform());
        final Appearance appearance = (Appearance)
                mesh.getHandle().getData();

        // The mesh data must be a BufferPair and its handle data an Appearance, as StripMesh
        // provides.
        final BufferPair buffers = (BufferPair) mesh.getData();

        graphics3D.render(buffers.vertexBuffer,
                buffers.indexBuffer, appearance,
                (Transform) transform.getTransform());
    }

    public void setController(Transform2 transform) {
        this.controller = transform;
    }

    public Transform2 getController() {
        return this.controller;
    }
}
