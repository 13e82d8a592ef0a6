/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

/**
 * Cannot parse M3G files: the named resource is a placeholder listing one user ID a line, and
 * each ID becomes a Mesh with one submesh and a new Appearance inside one World.
 */
public class Loader {
    /**
     * A non-numeric line throws NumberFormatException here, where M3G reports bad files with
     * IOException.
     */
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        World world = new World();
        StringBuffer line = new StringBuffer();
        int c;
        do {
            c = in.read();
            if (c == '\n' || c == -1) {
                String id = line.toString().trim();
                if (id.length() > 0) {
                    Mesh mesh = new Mesh(new VertexBuffer(), new TriangleStripArray(0, new int[] {3}), new Appearance());
                    mesh.setUserID(Integer.parseInt(id));
                    world.addChild(mesh);
                }
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        } while (c != -1);
        in.close();
        return new Object3D[] {world};
    }
}
