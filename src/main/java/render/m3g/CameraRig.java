/*
 * Bundles the M3G camera with the transform that places it.
 */
package render.m3g;

import javax.microedition.m3g.Camera;

final public class CameraRig {
   protected Camera camera = new Camera();
   protected MatrixTransform transform = new MatrixTransform();
}
