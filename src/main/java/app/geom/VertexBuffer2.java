/*
 * Base for vertex buffers that carry a Handle; subclasses upload positions, texture coordinates
 * and colors, and append vertices in blocks.
 */
package app.geom;

/**
 * The basic class for vertex Buffers.
 *
 */
public abstract class VertexBuffer2 
{

    protected Handle handle;

    public abstract Object getData();

    public abstract void setHandle(Handle handle);

    public final Handle getHandle() 
    {
        return handle;
    }

    public abstract void setPositions(short[] position);

    public abstract void setUvs(int index, short[] uv);

    abstract public void setTexCoords(short[] texCoords);

    public abstract void setColors(byte[] colors);

    /**
     * MeshBuilder reads the result as the start index of the new vertices, negative when the
     * buffer is full.
     */
    abstract public int addVertices(short[] positions, short[] normals, byte[] colors, short[] texCoords);
}
