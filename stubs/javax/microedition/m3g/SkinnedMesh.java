/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

public class SkinnedMesh extends Mesh {
    /**
     * Takes no skeleton Group, unlike M3G's SkinnedMesh.
     */
    public SkinnedMesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        super(vertices, submesh, appearance);
    }
}
