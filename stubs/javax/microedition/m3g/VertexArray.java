/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

/**
 * Stores components as shorts for component size 2 and as bytes otherwise; M3G rejects sizes other
 * than 1 or 2.
 */
public class VertexArray extends Object3D {
    private int components;
    private short[] shorts;
    private byte[] bytes;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        components = numComponents;
        if (componentSize == 2) {
            shorts = new short[numVertices * numComponents];
        } else {
            bytes = new byte[numVertices * numComponents];
        }
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, shorts, firstVertex * components, numVertices * components);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, bytes, firstVertex * components, numVertices * components);
    }
}
