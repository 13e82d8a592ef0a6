/*
 * Exercises the particle effects: ActorSet plays, updates and stops sprite layers; ParticleScene
 * turns its camera and moves models along z until they wrap; XmlParser returns element texts. Each
 * test builds its own objects after startEmulator has loaded the panel images. deadCount tallies
 * the dead particles so a layer's end can be checked. The scene's private positions, vertices and
 * transforms are read by reflection.
 */
package game;

import static org.junit.Assert.*;

import app.geom.particle.Particle;
import app.geom.particle.SpriteLayer;
import app.xml.XmlParser;
import org.junit.BeforeClass;
import org.junit.Test;
import render.m3g.MatrixTransform;

public class ParticlesTest {

    @BeforeClass
    public static void startEmulator() {
        Emulator.init();
        FoldingPanels.loadImages();
    }

    /**
     * Counts every particle slot of the layer; a layer with an empty particle array gives 0.
     */
    private static int deadCount(SpriteLayer layer) {
        int dead = 0;
        Particle[] particles = layer.getParticles();

        for (int i = 0; i < particles.length; i++) {
            if (particles[i].isDead()) {
                dead++;
            }
        }
        return dead;
    }

    @Test
    public void playedFireworksMoveAndStepTheirTextureFrames() {
        ActorSet actors = new ActorSet();
        // The particle is fetched before play, so the checks below show that play updates the
        // layer's existing particle objects in place.
        Particle particle = actors.getLayer(1).getParticles()[0];

        actors.play(1, new float[]{0, 0, 0}, false);
        assertArrayEquals(new float[]{0, 1, 1}, particle.getPosition(), 0);
        short u = particle.texCoords[0];
        for (int i = 0; i < 10; i++) {
            actors.update();
        }
        // Upward, from 75 to 105 degrees.
        assertTrue(particle.getPosition()[1] > 50);
        assertTrue(particle.frame > 0);
        // Each texture frame moves the first u coordinate by 16, so frame n gives the start u plus
        // 16 × n. For example, frame 3 gives u + 48.
        assertEquals(u + 16 * particle.frame, particle.texCoords[0]);
        assertTrue(particle.getScale() > 0);
    }

    @Test
    public void aLayerThatDoesNotLoopEndsAndOneThatLoopsGoesOn() {
        ActorSet actors = new ActorSet();

        // Layer 0 runs once and layer 2 loops. After 100 updates ten particles of layer 0 are
        // dead, a dead particle has scale 0, and the looping layer still has none dead.
        actors.play(0, new float[]{0, 0, 0}, false);
        actors.play(2, new float[]{0, 0, 0}, true);
        for (int i = 0; i < 100; i++) {
            actors.update();
        }
        assertEquals(10, deadCount(actors.getLayer(0)));
        assertEquals(0, actors.getLayer(0).getParticles()[0].getScale(), 0);
        assertEquals(0, deadCount(actors.getLayer(2)));
        // A new play restarts the ended layer.
        actors.play(0, new float[]{0, 0, 0}, false);
        assertEquals(0, deadCount(actors.getLayer(0)));
    }

    @Test
    public void stopAllStopsEveryLayer() {
        ActorSet actors = new ActorSet();
        Particle particle = actors.getLayer(2).getParticles()[0];

        actors.play(2, new float[]{0, 0, 0}, true);
        // The update before stopAll lets the layer run one frame, so the check is made on a layer
        // that was playing.
        actors.update();
        actors.stopAll();
        float y = particle.getPosition()[1];
        actors.update();
        assertEquals(y, particle.getPosition()[1], 0);
    }

    @Test
    public void theSceneTurnsItsCloudAndResetsAModelPastTheLimit() throws Exception {
        ParticleScene scene = new ParticleScene(0);
        float[] m = new float[16];
        int[] zPos = (int[]) Emulator.field(scene, "zPos");
        int start = ((int[]) Emulator.field(scene, "startZ"))[1];
        short[] vertices = (short[]) Emulator.field(scene, "vertices");

        for (int i = 0; i < 90; i++) {
            scene.update();
        }
        ((MatrixTransform) Emulator.field(scene, "camera")).getMatrix(m);
        // The camera's first column now reads (0, -1, …), so its x axis maps to -y after 90
        // updates.
        assertEquals(0, m[0], 1e-4F);
        assertEquals(-1, m[4], 1e-4F);
        // zPos[1] falls by 2 per update plus a further 200. A start of 0 would give -200 - 180 =
        // -380.
        assertEquals(start - 200 - 2 * 90, zPos[1]);
        short[] before = (short[]) vertices.clone();
        // The loop runs until model 1 passes -500. By then its vertices differ from the copy taken
        // at update 90. The next update puts zPos[1] back at its start and its transform back to a
        // pure z translation of start.
        while (zPos[1] >= -500) {
            scene.update();
        }
        assertFalse(java.util.Arrays.equals(before, vertices));
        scene.update();
        assertEquals(start, zPos[1]);
        ((MatrixTransform[]) Emulator.field(scene, "transforms"))[1].getMatrix(m);
        assertArrayEquals(new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, start}, new float[]{m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9], m[10], m[11]}, 1e-4F);
    }

    @Test
    public void xmlGivesTheTextOfEachInnermostElementInOrder() {
        // An empty innermost element gives an empty string rather than being skipped, so result
        // positions follow element order.
        assertArrayEquals(new String[]{"one", "", "two words"}, new XmlParser().parse("/xml/small.xml"));
        assertArrayEquals(new String[]{"obj", "7"}, new XmlParser().parse("/res/T_2.xml"));
    }
}
