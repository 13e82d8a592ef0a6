/*
 * Drives a camera rig from eye, target and up vectors. It writes the rig's matrix through lookAt
 * and sizes the projection from the configured view. It reads the camera's axes back from that
 * matrix, and Renderer obtains the rig through getData.
 */
package render.m3g;

import app.geom.Settings;
import app.geom.Transform2;

final public class CameraController extends Transform2 {
   private CameraRig view = new CameraRig();
   private int width, height;

   public CameraController() {
      this.width = Settings.viewWidth;
      this.height = Settings.viewHeight;
      // The eye sits at the origin, so the target point (0,0,-1) is passed on directly as the view
      // direction toward negative z.
      final float[] eye = {0, 0, 0}, ref = {0, 0, -1}, up = {0, 1, 0};//z轴朝向人
      this.view.transform.lookAt( eye, ref, rotate90( up ) );
   }

   /**
    * Turns the target point into a direction, which MatrixTransform.lookAt expects; e.g. eye
    * (0,0,5) and ref (0,0,0) give d = (0,0,-5).
    */
   public void lookAt(float[] eye, float[] ref, float[] up) {
      final MatrixTransform t = this.view.transform;
      up = rotate90( up );
      final float[] d = new float[3];
      for (int i = 0; i < 3; i++) {
         d[i] = ref[i] - eye[i];
      }
      t.lookAt( eye, d, up );
   }

   public void setPerspective(float near, float far, float fovy) {
      // The aspect ratio comes from the view size read at construction, and fovy is moved to the
      // first argument Camera expects.
      this.view.camera.setPerspective( fovy, (float) this.width / this.height,
            near, far );
   }

   public Object getData() {
      return this.view;
   }

   //y
   public void getUpAxis(float[] a) {
      // Reads column 1 of the row-major array that only lookAt fills, so later rotations or
      // translations of the transform are not reflected here.
      a[0] = this.view.transform.matrix[1];
      a[1] = this.view.transform.matrix[5];
      a[2] = this.view.transform.matrix[9];
      final float d = (float) Math
            .sqrt( a[0] * a[0] + a[1] * a[1] + a[2] * a[2] );
      a[0] /= d;
      a[1] /= d;
      a[2] /= d;
   }

   //x
   public void getRightAxis(float[] b) {
      // Column 0 of the same array holds the right axis, divided by its length to return a unit
      // vector.
      b[0] = this.view.transform.matrix[0];
      b[1] = this.view.transform.matrix[4];
      b[2] = this.view.transform.matrix[8];
      final float d = (float) Math
            .sqrt( b[0] * b[0] + b[1] * b[1] + b[2] * b[2] );
      b[0] /= d;
      b[1] /= d;
      b[2] /= d;
   }
}
