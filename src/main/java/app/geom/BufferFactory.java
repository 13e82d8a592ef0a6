/*
 * Builds the m3g render objects behind the app.geom base types, so callers get a ModelNode,
 * MaterialAppearance or StripMesh without naming those classes, and converts float coordinates to
 * the short values those buffers take.
 */
package app.geom;

import render.m3g.MaterialAppearance;
import render.m3g.ModelNode;
import render.m3g.StripMesh;

public final class BufferFactory 
{

    /** 
     * converts a float to a short for m3g format.
     **/
    public static short toShort(float f) 
    {
        // The bound is symmetric, so -32768 is rejected too; values in range are cut toward zero,
        // e.g. 2.9 gives 2 and -2.9 gives -2, and NaN passes both checks and casts to 0.
        if (f > Short.MAX_VALUE || f < -Short.MAX_VALUE) 
		{
            throw new ArithmeticException("Modeling number Overflow");
        } 
		else 
		{
            return (short) f;
        }
    }

    public static Model createModel(String type, String filename) 
    {
        return new ModelNode(type, filename);
    }

    public static Handle createHandle(String filename, int textureEnv, int compositingMode, int culling) 
    {
        return new MaterialAppearance(1, filename, textureEnv, compositingMode, culling);
    }

    public static VertexBuffer2 createVertexBuffer(short[] positions, short[] normals, byte[] colors, short[] texCoords, Handle handle) 
    {
        VertexBuffer2 buffer = new StripMesh(positions, normals, colors, texCoords, 1, handle);
        return buffer;
    }

    public static VertexBuffer2 createIndexedBuffer(Handle handle, int numVertices) 
    {
        StripMesh mesh = new StripMesh(1, handle, numVertices);
        return mesh;
    }
}
