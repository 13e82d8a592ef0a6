/*
 * Loads one named node from an M3G file. An XML index beside the file maps model names to user
 * IDs; the file is loaded, its World is searched for that ID, and a mesh's first appearance is
 * wrapped as the model's handle. Index tables are cached per file path, but the M3G file is loaded
 * again for each instance, so every ModelNode gets its own object graph. attach swaps in another
 * appearance.
 */
package render.m3g;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.World;

import app.geom.Handle;
import app.geom.Model;
import app.geom.Settings;

final public class ModelNode extends Model {
    /**
     * Maps each file path to its ResourceIndex and is filled on first use.
     */
    private static Hashtable m3ds = new Hashtable();
    private Node node;

    public ModelNode(String file, String model) {
        ResourceIndex resFile = null;
        if ((resFile = (ResourceIndex) ModelNode.m3ds.get(file)) == null) {
            resFile = new ResourceIndex(file);
            ModelNode.m3ds.put(file, resFile);
            Settings.log("load m3g file-> " + file);
        }

        Integer i = null;
        // -1 marks a name missing from the index; in that case nothing is loaded and the node
        // stays null.
        int nodeId = -1;
        if ((i = (Integer) resFile.indices.get(model)) != null)
            nodeId = i.intValue();

        if (nodeId >= 0) {
            World world = null;
            Object3D[] objects = null;
            try {
                // Scans from the end of the array and keeps the last World it holds; an IO error
                // is printed and leaves world null.
                for (int j = (objects = Loader.load(file)).length - 1; j >= 0; j--) {
                    if (objects[j] instanceof World) {
                        world = (World) objects[j];
                        break;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (world != null) {
                try {
                    // find looks the node up by user ID, and for a mesh the appearance of submesh
                    // 0 becomes the handle.
                    node = (Node) world.find(nodeId);
                    if (node instanceof Mesh || node instanceof SkinnedMesh)  //TODO 可能没有
                        this.handle = new MaterialAppearance
                                (((Mesh) node).getAppearance(0));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    public Object getData() {
        return this.node;
    }

    /**
     * Stores the handle, then puts its Appearance on submesh 0; a non-mesh or missing node only
     * prints the exception, but the handle stays stored.
     */
    public void attach(Handle handle) {
        this.handle = handle;
        try {
            ((Mesh) node).setAppearance(0, (Appearance) this.handle.getData());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
