/*
 * Builds a drawable mesh of independent triangles or quads from short positions, normals and
 * texture coordinates and byte colors. These are held in M3G vertex arrays inside a BufferPair,
 * which Renderer draws with the handle's Appearance. setup sizes every array for a fixed vertex
 * count and builds one 3- or 4-vertex strip per face. addVertices appends blocks in order while
 * the set methods overwrite from vertex 0, and texture coordinates are scaled by the inverse of
 * the texture's larger side.
 */
package render.m3g;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

import app.geom.Handle;
import app.geom.VertexBuffer2;

final public class StripMesh extends VertexBuffer2 {
    private VertexArray positions, normals, colors, texCoords;
    private int vertexCount;
    /**
     * Starts at 1 and, when the handle's appearance has a texture, becomes 1 over its larger side,
     * so pixel coordinates map into 0 to 1; a 256 by 128 texture gives 1/256.
     */
    private float texScale = 1;
    private BufferPair buffers;
    private int mode;//0=Triangles;1=Quads

    public StripMesh(int kind, Handle material, int vertexCount) {
        setup(kind, material, vertexCount);
    }

    public StripMesh(short[] positions,
                     short[] normals,
                     byte[] colors,
                     short[] texCoords, int index, Handle material) {

        // The vertex count comes from the position array, and the mesh is built in quad mode.
        setup(1, material, positions.length / 3);
        this.addVertices(positions, normals, colors, texCoords);
    }

    private void setup(int mode, Handle texture, int vertexCount) {
        this.mode = mode;
        this.setHandle(texture);

        int max = 0;

        int[] indices0 = null;

        final Appearance appearance = (Appearance) this.handle.getData();
        Texture2D t = null;
        if (appearance != null &&
                (t = appearance.getTexture(0)) != null)
            max = Math.max(t.getImage().getWidth(),
                    t.getImage().getHeight());

        if (max > 0)
            this.texScale /= max;

        this.vertexCount = vertexCount;
        this.buffers = new BufferPair();
        this.buffers.vertexBuffer = new VertexBuffer();
        int i = 0;

        // Each face is its own strip with implicit indices counting from 0. Mode 0 gives strips of
        // 3, and mode 1 gives strips of 4, which draw each quad as two triangles. Leftover
        // vertices are dropped: 10 vertices in mode 1 make 2 strips covering 8.
        if (mode == 0) {
            indices0 = new int[this.vertexCount / 3];
            for (i = 0; i < indices0.length; i++)
                indices0[i] = 3;
        } else if (mode == 1) {
            indices0 = new int[this.vertexCount / 4];
            for (i = 0; i < indices0.length; i++)
                indices0[i] = 4;
        }

        buffers.indexBuffer = new TriangleStripArray
                (0, indices0);

        // Positions and texture coordinates use 16-bit components and exist from the start;
        // normals and colors are created on first use.
        this.positions = new VertexArray
                (this.vertexCount, 3, 2);

        this.texCoords = new VertexArray
                (this.vertexCount, 2, 2);
        //TODO 不是所有顶点都有法线，颜色，纹理坐标
    }

    public int addVertices(short[] positions, short[] normals,
                           byte[] colors, short[] texCoords) {

        // Returns the index of the first vertex written, or -1 when positions are missing or the
        // block would overflow the capacity set in setup.
        if (positions == null) return -1;

        int count = (positions.length / 3);

        if (filledCount + count > this.vertexCount) return -1;

        this.positions.set(filledCount, count, positions);
        // Positions are registered again on every call, with scale 1 and no bias.
        buffers.vertexBuffer.setPositions(this.positions, 1, null);

        if (normals != null) {
            if (this.normals == null) this.normals = new VertexArray
                    (this.vertexCount, 3, 2);
            // Per-vertex normals, three values per vertex, are copied as given.
            if (normals.length == count * 3)
                this.normals.set(filledCount, count, normals);
            // In quad mode, one normal per face is expanded to that face's four vertices; e.g. 8
            // vertices with 6 normal values give a 24-value array.
            if ((mode == 0 && normals.length == count)
                    || (mode == 1 &&
                    normals.length / 3 == count / 4)) {
                // 每个面的法线复制到它的4个顶点
                short[] normals_ = new short[normals.length << 2];
                int i;
                short x, y, z;
                for (i = 0; i < normals_.length; i += 4 * 3) {
                    x = normals[i / 4];
                    y = normals[i / 4 + 1];
                    z = normals[i / 4 + 2];
                    normals_[i] = x;
                    normals_[i + 1] = y;
                    normals_[i + 2] = z;
                    normals_[i + 3] = x;
                    normals_[i + 4] = y;
                    normals_[i + 5] = z;
                    normals_[i + 6] = x;
                    normals_[i + 7] = y;
                    normals_[i + 8] = z;
                    normals_[i + 9] = x;
                    normals_[i + 10] = y;
                    normals_[i + 11] = z;
                }
                this.normals.set(filledCount, count, normals_);
            }
            buffers.vertexBuffer.setNormals(this.normals);
        }

        // Colors are accepted only at four bytes per vertex, so colors.length must equal 4 times
        // the vertex count; otherwise they are skipped.
        if (colors != null && colors.length * 3 == positions.length << 2) {//每个顶点4分量
            if (this.colors == null) this.colors = new VertexArray
                    (this.vertexCount, 4, 1);
            this.colors.set(filledCount, count, colors);
            buffers.vertexBuffer.setColors(this.colors);
        }

        if (texCoords != null) {
            // Texture coordinates must be two per vertex, or they are skipped.
            if (texCoords.length / 2 == count) {
                this.texCoords.set(filledCount, count, texCoords);
                buffers.vertexBuffer.setTexCoords
                        (0, this.texCoords, this.texScale, null);
            }
        }

        filledCount += count;
        return filledCount - count;
    }

    //TODO 也可对法线，顶点色赋值
    public void setUvs(int index, short[] uv) {
        // Overwrites coordinates starting at vertex index, two values per vertex, and applies the
        // scale again.
        this.texCoords.set(index, uv.length / 2, uv);
        buffers.vertexBuffer.setTexCoords
                (0, this.texCoords, this.texScale, null);
    }

    public Object getData() {
        return this.buffers;
    }

    public void setHandle(Handle texture) {
        this.handle = texture;
    }


    /**
     * Counts the vertices appended so far by addVertices; the set methods do not change it.
     */
    private int filledCount;

    public void setPositions(short[] positions) {

        // An array longer than the capacity is ignored, while a shorter one overwrites only the
        // leading vertices.
        if (positions.length > this.vertexCount * 3) return;

        this.positions.set(0, positions.length / 3, positions);
        buffers.vertexBuffer.setPositions(this.positions, 1, null);
    }

    public void setTexCoords(short[] texCoords) {
        this.texCoords.set(0, texCoords.length / 2, texCoords);
        buffers.vertexBuffer.setTexCoords
                (0, this.texCoords, this.texScale, null);
    }

    public void setColors(byte[] colors) {

        if (colors == null) return;

        if (this.colors == null) this.colors = new VertexArray
                (this.vertexCount, 4, 1);

        // A full per-vertex array replaces the colors. A single RGBA quadruple becomes the default
        // color instead, packed as ARGB with 0xFF masks so negative bytes don't spread sign bits:
        // R 0xFF, G 0, B 0, A 0x80 give 0x80FF0000.
        if (colors.length == this.vertexCount << 2) {
            this.colors.set(0, colors.length / 4, colors);
            buffers.vertexBuffer.setColors(this.colors);
        } else if (colors.length == 4) {
            int color = 0;
            color = (colors[3] & 0xFF) << 24 | (colors[0] & 0xFF) << 16 |
                    (colors[1] & 0xFF) << 8 | (colors[2] & 0xFF);
            buffers.vertexBuffer.setDefaultColor(color);
        }
    }
}
