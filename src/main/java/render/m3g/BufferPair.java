/*
 * Pairs a vertex buffer with the index buffer that draws it.
 */
package render.m3g;

import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.VertexBuffer;

final public class BufferPair {
   public VertexBuffer vertexBuffer;
   public IndexBuffer indexBuffer;
}
