/*
 * Checks the render layer: vertex buffers filling to their size, MatrixTransform read-back after
 * lookAt, rotations and translations, MaterialAppearance textures and culling, model loading with
 * handle attachment, and the range of BufferFactory.toShort. getMatrix writes 16 floats in
 * row-major order, so m[3], m[7] and m[11] hold the translation.
 */
package render.m3g;

import static org.junit.Assert.*;

import app.geom.BufferFactory;
import app.geom.Handle;
import app.geom.VertexBuffer2;
import game.Emulator;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import org.junit.BeforeClass;
import org.junit.Test;

public class RenderLayerTest {

    @BeforeClass
    public static void startEmulator() {
        Emulator.init();
    }

    @Test
    public void aMeshTakesVerticesUpToItsSizeAndRefusesPastIt() {
        Handle handle = BufferFactory.createHandle("/res/wen.png", 0, 0, 0);
        VertexBuffer2 mesh = BufferFactory.createIndexedBuffer(handle, 8);
        short[] quad = new short[12];
        short[] uvs = new short[8];

        // With room for 8 vertices, each four-vertex quad returns the index of its first vertex:
        // 0, then 4, then -1 once a third quad would need 12.
        assertEquals(0, mesh.addVertices(quad, null, null, uvs));
        assertEquals(4, mesh.addVertices(quad, null, null, uvs));
        assertEquals(-1, mesh.addVertices(quad, null, null, uvs));
        assertEquals(-1, mesh.addVertices(null, null, null, uvs));
        // A buffer made from positions is full from the start.
        assertEquals(-1, BufferFactory.createVertexBuffer(quad, null, null, uvs, handle).addVertices(quad, null, null, uvs));
    }

    @Test
    public void matricesReadBackAfterLookAtRotationsAndTranslations() {
        MatrixTransform t = new MatrixTransform();
        float[] m = new float[16];

        // The second argument acts as a direction, not a point. (0, 0, -5) points down -z, so the
        // rotation stays identity even with the eye at (1, 2, 3), and the translation is the eye.
        // An up vector of length 3 works like a unit one.
        t.lookAt(new float[]{1, 2, 3}, new float[]{0, 0, -5}, new float[]{0, 3, 0});
        t.getMatrix(m);
        assertArrayEquals(new float[]{1, 0, 0, 1, 0, 1, 0, 2, 0, 0, 1, 3, 0, 0, 0, 1}, m, 1e-5F);
        // Looking along +x, the right axis is +z and the third column is the reversed direction.
        t.lookAt(new float[]{0, 0, 0}, new float[]{1, 0, 0}, new float[]{0, 1, 0});
        t.getMatrix(m);
        assertArrayEquals(new float[]{0, 0, 1}, new float[]{m[0], m[4], m[8]}, 1e-5F);
        assertArrayEquals(new float[]{-1, 0, 0}, new float[]{m[2], m[6], m[10]}, 1e-5F);

        t.setIdentity();
        t.rotateZ(90);
        // postTranslate multiplies after the rotation, so (5, 0, 0) is turned by the 90° z
        // rotation into (0, 5, 0), giving m[3] = 0 and m[7] = 5.
        t.postTranslate(5, 0, 0);
        t.getMatrix(m);
        assertArrayEquals(new float[]{0, -1, 0, 0, 1, 0, 0, 5}, new float[]{m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7]}, 1e-5F);
        // A prepended translation is not turned by the rotation.
        t.setIdentity();
        t.rotateZ(90);
        t.prependTranslation(5, 0, 0);
        t.getMatrix(m);
        assertEquals(5, m[3], 1e-5F);
        assertEquals(0, m[7], 1e-5F);

        t.setIdentity();
        t.rotateX(90);
        t.rotateY(90);
        t.getMatrix(m);
        // Y then X: the x axis goes to -z, then to +y.
        assertArrayEquals(new float[]{0, 1, 0}, new float[]{m[0], m[4], m[8]}, 1e-5F);
    }

    @Test
    public void aMaterialIsBuiltFromATexturePathAndItsLevelSetsTheCulling() {
        // Level 0 gives CULL_BACK. The appearances built with last argument 2 and 1 give CULL_NONE
        // and CULL_FRONT.
        MaterialAppearance material = new MaterialAppearance(1, "/res/1.png", 1, 1, 2);
        Appearance appearance = (Appearance) material.getData();

        assertEquals(256, appearance.getTexture(0).getImage().getWidth());
        assertEquals(PolygonMode.CULL_NONE, appearance.getPolygonMode().getCulling());
        material.setLevel(0);
        assertEquals(PolygonMode.CULL_BACK, appearance.getPolygonMode().getCulling());
        // Textures are shared by path.
        assertSame(appearance.getTexture(0), ((Appearance) new MaterialAppearance(1, "/res/1.png", 0, 0, 0).getData()).getTexture(0));
        // A missing image leaves no texture but a usable appearance.
        Appearance missing = (Appearance) new MaterialAppearance(1, "/res/none.png", 0, 0, 1).getData();
        assertNull(missing.getTexture(0));
        assertEquals(PolygonMode.CULL_FRONT, missing.getPolygonMode().getCulling());
    }

    @Test
    public void aModelIsLoadedByItsNameAndTakesAHandle() {
        // createModel returns a ModelNode whose data is the mesh named "obj" in the file. A name
        // not in the file gives null data rather than an exception.
        ModelNode model = (ModelNode) BufferFactory.createModel("/res/T_2.mesh", "obj");
        Mesh mesh = (Mesh) model.getData();
        Handle handle = BufferFactory.createHandle("/res/3.png", 0, 2, 2);

        assertNotNull(mesh);
        // attach puts the handle's appearance on the mesh's first submesh.
        model.attach(handle);
        assertSame(handle.getData(), mesh.getAppearance(0));
        assertNull(new ModelNode("/res/T_2.mesh", "nothing").getData());
    }

    @Test
    public void toShortKeepsTheShortRangeAndDropsTheFraction() {
        // toShort truncates toward zero, so -2.9 gives -2, not -3. It throws ArithmeticException
        // for both 32768 and -32768.
        assertEquals(32767, BufferFactory.toShort(32767F));
        assertEquals(-2, BufferFactory.toShort(-2.9F));
        float[] outside = {32768F, -32768F};

        for (int i = 0; i < outside.length; i++) {
            try {
                BufferFactory.toShort(outside[i]);
                fail("accepted " + outside[i]);
            } catch (ArithmeticException expected) {
            }
        }
    }
}
