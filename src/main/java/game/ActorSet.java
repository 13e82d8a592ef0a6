/*
 * Runs three one-shot particle effects that share one sprite sheet. The constructor pairs each
 * FireworkParticle with a SpriteLayer at the same index, built from parallel static tables. play
 * arms a layer with new frame data and marks it playing, and update and render then touch only the
 * layers whose flag is set. stopAll only clears the flags and leaves each layer's state as it was.
 */
package game;

import app.geom.particle.FireworkParticle;
import app.geom.particle.SpriteLayer;
import render.m3g.Renderer;

public final class ActorSet {

    private static int particleCount = 10;
    private static float[][] particleParams = new float[][]{{12.1F, 20.07F, 0.037F, 90.0F, 13.0F, 0.999F, 0.879F, 1.0F, 0.119F}, {12.79F, 13.899F, 0.028F, 90.0F, 8.0F, 0.019F, 0.019F, 1.0F, 0.099F}, {12.1F, 20.07F, 0.037F, 90.0F, 13.0F, 0.999F, 0.879F, 1.0F, 0.119F}};
    private static float[][] layerParams = new float[][]{{0.0F, 0.679F, 1.0F, 0.1F}, {0.0F, 1.0F, 1.0F, 0.1F}, {0.0F, 0.679F, 0.679F, 0.1F}};
    private static float[] scales = new float[]{10.0F, 10.0F, 10.0F};
    private static int[] compositingModes = new int[]{2, 3, 2};
    private static int[][] frameRects = new int[][]{{0, 48, 16, 4}, {0, 32, 16, 4}, {0, 16, 16, 4}};
    /**
     * Static, so the playing flags are shared by every ActorSet instance rather than kept per
     * object.
     */
    private static boolean[] playing = new boolean[]{false, false, false};
    private SpriteLayer[] layers;
    private FireworkParticle[] sprites;

    public ActorSet() {
        this.sprites = new FireworkParticle[particleParams.length];
        this.layers = new SpriteLayer[layerParams.length];

        // The loop bound is the particle table length. layerParams, scales, compositingModes and
        // frameRects are read at the same index, so each needs at least as many rows.
        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i] = new FireworkParticle(particleCount, (byte) 1, "/res/3.png", compositingModes[i], scales[i], frameRects[i][0], frameRects[i][1], frameRects[i][2], frameRects[i][3]);
            this.sprites[i].setParams(particleParams[i]);
            this.layers[i] = new SpriteLayer(this.sprites[i], particleCount, layerParams[i], null);
            this.layers[i].setLooping(false);
        }

    }

    final SpriteLayer getLayer(int index) {
        return this.layers[index];
    }

    public final void play(int layerIdx, float[] params, boolean looping) {
        // Each call passes the static row for this index together with the caller's params.
        this.layers[layerIdx].setFrames(layerParams[layerIdx], params);
        this.layers[layerIdx].setLooping(looping);
        playing[layerIdx] = true;
    }

    public final void update() {
        for (int i = 0; i < this.layers.length; ++i) {
            if (playing[i]) {
                this.layers[i].update();
            }
        }

    }

    public final void stopAll() {
        for (int i = 0; i < this.layers.length; ++i) {
            playing[i] = false;
        }

    }

    public final void render(Renderer renderer) {
        for (int i = 0; i < this.layers.length; ++i) {
            if (playing[i]) {
                SpriteLayer layer = this.layers[i];

                // The particle builds geometry for its own paired layer, so sprites and layers
                // must stay index-aligned.
                layer.getParticle().build(renderer, layer);
            }
        }

    }
}
