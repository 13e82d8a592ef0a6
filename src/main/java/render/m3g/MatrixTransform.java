/*
 * Wraps an M3G Transform with post-multiplying rotate, translate and multiply operations, a
 * pre-multiplied translation, and a lookAt that builds a camera matrix from an eye position, view
 * direction and up vector. lookAt also keeps its last row-major result in matrix, which
 * CameraController reads for the camera's axes. Renderer passes the wrapped Transform to
 * Graphics3D through getTransform.
 */
package render.m3g;

import javax.microedition.m3g.Transform;

final public class MatrixTransform {
    /**
     * A row-major copy written only by lookAt; the other operations change the Transform without
     * updating it.
     */
    protected float[] matrix = new float[16];
    private float[] right = new float[3];
    private float[] forward = new float[3];
    private Transform transform = null;

    public MatrixTransform() {
        this.transform = new Transform();
    }

    public void setIdentity() {
        this.transform.setIdentity();
    }

    /**
     * Puts the translation in front of the existing transform, so it acts after it, in contrast to
     * postTranslate.
     */
    public void prependTranslation(float x, float y, float z) {
        // Builds T and then multiplies by the current transform, giving T times M; e.g. after
        // rotateY(90), prependTranslation(1,0,0) moves the result one unit along parent x, while
        // postTranslate would move along the rotated axis.
        Transform step = new Transform();

        step.postTranslate(x, y, z);
        step.postMultiply(this.transform);

        this.transform.set(step);
    }

    public void postTranslate(float x, float y, float z) {
        this.transform.postTranslate(x, y, z);
    }

    /**
     * Each rotation post-multiplies, so it turns about the object's current local axis; the angle
     * is in degrees.
     */
    public void rotateX(float degree) {
        this.transform.postRotate(degree, 1, 0, 0);
    }

    public void rotateY(float degree) {
        this.transform.postRotate(degree, 0, 1, 0);
    }

    public void rotateZ(float degree) {
        this.transform.postRotate(degree, 0, 0, 1);
    }

    public void multiply(MatrixTransform m) {
        this.transform.postMultiply(m.transform);
    }

    public Object getTransform() {
        return this.transform;
    }

    /**
     * The array must hold at least 16 floats and is filled row by row.
     */
    public void getMatrix(float[] array) {
        this.transform.get(array);
    }

    public String toString() {
        final float[] a = new float[16];
        getMatrix(a);

        return Float.toString(a[0]) + " " + Float.toString(a[1]) + " " + Float.toString(a[2]) + " " + Float.toString(a[3]) +
                "\n" + Float.toString(a[4]) + " " + Float.toString(a[5]) + " " + Float.toString(a[6]) + " " + Float.toString(a[7]) +
                "\n" + Float.toString(a[8]) + " " + Float.toString(a[9]) + " " + Float.toString(a[10]) + " " + Float.toString(a[11]) +
                "\n" + Float.toString(a[12]) + " " + Float.toString(a[13]) + " " + Float.toString(a[14]) + " " + Float.toString(a[15]);
    }

    /**
     * 相机变换矩阵
     *
     * @param eye    eye position
     * @param center view direction
     * @param up     view up vector, not parallel to the view direction
     */
    public void lookAt(float[] eye, float[] center, float[] up) {
        // Normalizes the view direction. A zero-length direction or up vector, or an up vector
        // parallel to the direction, produces infinities or NaN in the result.
        float f0 = (float) (1 / Math.sqrt(center[0] * center[0] + center[1] * center[1] + center[2] * center[2]));
        float f1 = center[0] * f0;
        float f2 = center[1] * f0;
        float f3 = center[2] * f0;
        f0 = (float) (1 / Math.sqrt(up[0] * up[0] + up[1] * up[1] + up[2] * up[2]));
        float f4 = up[0] * f0;
        float f5 = up[1] * f0;
        float f6 = up[2] * f0;
        // The right axis is the direction crossed with up, normalized next.
        float f7 = f2 * f6 - f3 * f5;
        float f8 = f3 * f4 - f1 * f6;
        float f9 = f1 * f5 - f2 * f4;
        f0 = (float) (1 / Math.sqrt(f7 * f7 + f8 * f8 + f9 * f9));
        float f10 = f7 * f0;
        float f11 = f8 * f0;
        float f12 = f9 * f0;
        this.right[0] = f10;
        this.right[1] = f11;
        this.right[2] = f12;
        this.forward[0] = f4;
        this.forward[1] = f5;
        this.forward[2] = f6;
        // Up is recomputed as right crossed with the direction, so all three axes are exactly
        // perpendicular even when the given up is tilted.
        f7 = f11 * f3 - f12 * f2;
        f8 = f12 * f1 - f10 * f3;
        f9 = f10 * f2 - f11 * f1;
        // The columns are right, corrected up and the negated direction, because an M3G camera
        // looks down its negative z axis, and the last column is the eye position; e.g. direction
        // (0,0,-1) with up (0,1,0) gives right (1,0,0) and an identity rotation.
        this.matrix[0] = f10;
        this.matrix[1] = f7;
        this.matrix[2] = -f1;
        this.matrix[3] = eye[0];
        this.matrix[4] = f11;
        this.matrix[5] = f8;
        this.matrix[6] = -f2;
        this.matrix[7] = eye[1];
        this.matrix[8] = f12;
        this.matrix[9] = f9;
        this.matrix[10] = -f3;
        this.matrix[11] = eye[2];
        this.matrix[12] = 0;
        this.matrix[13] = 0;
        this.matrix[14] = 0;
        this.matrix[15] = 1;
        this.transform.set(matrix);
    }
}
