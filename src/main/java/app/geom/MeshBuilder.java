/*
 * Keeps an indexed strip mesh and local copies of its positions and texture coordinates, and turns
 * a list of ink centers into one quad each. Vertices are first reserved with appendVertices; each
 * frame build then recomputes every quad's four corners from the transform's up and right axes,
 * converts them to shorts and uploads them, and render draws the buffer with meshTransform. build
 * writes twelve position values per ink, so the buffer must have been made with four vertices per
 * ink, as ParticleBase does by passing verticesPerInk << 2.
 */
package app.geom;

import render.m3g.MatrixTransform;
import render.m3g.Renderer;

public final class MeshBuilder 
{

    private MatrixTransform meshTransform = null;
    private VertexBuffer2 vertexBuffer = null;
    /**
     * Three shorts per vertex, sized from the constructor's vertex count; build overwrites the
     * whole range each frame.
     */
    private short[] ps;
    private short[] texCoords;
    private byte mode = 0;
    /**
     * Scratch vectors reused by every build call: normal takes the transform's up axis and serif
     * its right axis.
     */
    private float[] normal = new float[3];
    private float[] serif = new float[3];
	
    private short[] idxTemp = new short[6 * 2];
    
    public MeshBuilder(byte big, Handle handle, int vertsPerInk) 
    {
        meshTransform = new MatrixTransform();
        mode = 0;
        init(handle, vertsPerInk);
    }

    private void init(Handle handle, int verticesPerInk) 
    {
        // The vertex count passed here is the buffer's capacity; appendVertices reports a negative
        // index once it is used up.
        vertexBuffer = BufferFactory.createIndexedBuffer(handle, verticesPerInk);
        ps = new short[verticesPerInk * 3];
        texCoords = new short[verticesPerInk * 2];
        // init index
        for (int i = 0; i < idxTemp.length; ++i) 
        {
            idxTemp[i] = 0;
        }
    }

    /**
     * Adds the vertices to the buffer and returns their start index,
     * or a negative value when the buffer is full.
     */
    public final int appendVertices(short[] vertices, short[] texCoords) 
    {
        int index = vertexBuffer.addVertices(vertices, null, null, texCoords);
        if (index < 0) 
        {
            System.out.println("vertex buffer full");
            return index;
        }
		
        // copy temporal vertices
        for (int i = index * 3; i < index * 3 + vertices.length; ++i) 
        {
            this.ps[i] = vertices[i - index * 3];
        }
		
        // copy texture coordinates
        for (int i = index * 2; i < index * 2 + texCoords.length; ++i) 
        {
            this.texCoords[i] = texCoords[i - index * 2];
        }

        return index;
    }

    /**
     * updates the vertices ps according to the ink param.
     * Each ink becomes a quad around its center (ps) spanned by the
     * transform's axes, sized by k and s and optionally translated by t.
     */
    public final void build(Transform2 transform, float[] k, float[] s, float[] ps, float[] t, short[] texCoords, byte[] colors) 
    {
        // The transform is reset only when an offset is given; with t null the mesh keeps the
        // translation from an earlier call.
        if (t != null) 
        {
            meshTransform.setIdentity();
            meshTransform.prependTranslation(t[0], t[1], t[2]);
        }

        transform.getUpAxis(normal);
        transform.getRightAxis(serif);
		
        // The ink count comes from k, so s must be at least as long and the centers array three
        // times as long.
        int count = k.length;
        for (int g = 0; g < count; g++) 
		{
            float cx = ps[g * 3];
            float cy = ps[g * 3 + 1];
            float cz = ps[g * 3 + 2];
            float x1 = 0;
            float y1 = 0;
            float z1 = 0;
            float x2 = 0;
            float y2 = 0;
            float z2 = 0;
            float x3 = 0;
            float y3 = 0;
            float z3 = 0;
            float x4 = 0;
            float y4 = 0;
            float z4 = 0;
            // Mode 0 centers the quad: with right (1,0,0), up (0,1,0), k 1, s 1 and center at the
            // origin, the corners are (-2,-2), (2,-2), (-2,2) and (2,2).
            if (mode == 0) 
			{
                x1 = cx - (serif[0] * k[g] + normal[0] * s[g]) * 2.0F;
                y1 = cy - (serif[1] * k[g] + normal[1] * s[g]) * 2.0F;
                z1 = cz - (serif[2] * k[g] + normal[2] * s[g]) * 2.0F;
		    
                x2 = cx + (serif[0] * k[g] - normal[0] * s[g]) * 2.0F;
                y2 = cy + (serif[1] * k[g] - normal[1] * s[g]) * 2.0F;
                z2 = cz + (serif[2] * k[g] - normal[2] * s[g]) * 2.0F;
		    
                x3 = cx - (serif[0] * k[g] - normal[0] * s[g]) * 2.0F;
                y3 = cy - (serif[1] * k[g] - normal[1] * s[g]) * 2.0F;
                z3 = cz - (serif[2] * k[g] - normal[2] * s[g]) * 2.0F;
		    
                x4 = cx + (serif[0] * k[g] + normal[0] * s[g]) * 2.0F;
                y4 = cy + (serif[1] * k[g] + normal[1] * s[g]) * 2.0F;
                z4 = cz + (serif[2] * k[g] + normal[2] * s[g]) * 2.0F;
            } 
			else if (mode == 1) 
			{
                // Mode 1 puts the bottom edge through the center, 2k wide, and raises the top edge
                // by 2s along the up axis.
                x1 = cx - serif[0] * k[g];
                y1 = cy - serif[1] * k[g];
                z1 = cz - serif[2] * k[g];
		    
                // Move along the Widter Side
                x2 = cx + serif[0] * k[g];
                y2 = cy + serif[1] * k[g];
                z2 = cz + serif[2] * k[g];
		    
                x3 = cx - serif[0] * k[g] + normal[0] * s[g] * 2.0F;
                y3 = cy - serif[1] * k[g] + normal[1] * s[g] * 2.0F;
                z3 = cz - serif[2] * k[g] + normal[2] * s[g] * 2.0F;
		    
                x4 = cx + serif[0] * k[g] + normal[0] * s[g] * 2.0F;
                y4 = cy + serif[1] * k[g] + normal[1] * s[g] * 2.0F;
                z4 = cz + serif[2] * k[g] + normal[2] * s[g] * 2.0F;
            }
            // A corner beyond ±32767 makes toShort throw, which leaves the buffer without this
            // frame's positions.
            this.ps[g * 12] = BufferFactory.toShort(x1);
            this.ps[g * 12 + 1] = BufferFactory.toShort(y1);
            this.ps[g * 12 + 2] = BufferFactory.toShort(z1);
		    
            this.ps[g * 12 + 3] = BufferFactory.toShort(x2);
            this.ps[g * 12 + 4] = BufferFactory.toShort(y2);
            this.ps[g * 12 + 5] = BufferFactory.toShort(z2);
		    
            this.ps[g * 12 + 6] = BufferFactory.toShort(x3);
            this.ps[g * 12 + 7] = BufferFactory.toShort(y3);
            this.ps[g * 12 + 8] = BufferFactory.toShort(z3);
	    	
            this.ps[g * 12 + 9] = BufferFactory.toShort(x4);
            this.ps[g * 12 + 10] = BufferFactory.toShort(y4);
            this.ps[g * 12 + 11] = BufferFactory.toShort(z4);
        }
        // Positions are always sent; texture coordinates and colors only when given, otherwise
        // the buffer keeps its earlier ones.
        this.vertexBuffer.setPositions(this.ps);
        if (texCoords != null) 
        {
            this.vertexBuffer.setTexCoords(texCoords);
        }
        if (colors != null) 
        {
            this.vertexBuffer.setColors(colors);
        }
    }

    /**
     * renders Ink according to ink param built before.
     */
    public final void render(Renderer renderer) 
    {
        // The buffer is drawn with meshTransform, which holds the last offset given to build.
        renderer.renderMesh(vertexBuffer, meshTransform);
    }
}
