package app.geom.particle;

import app.geom.BufferFactory;
import app.geom.Handle;
import app.geom.MeshBuilder;
import render.m3g.Renderer;

/**
 * Base for any rendered particle object.
 * Vertex colors or texture coordinates.
 *
 */
public abstract class ParticleBase 
{
	/** 0 for vertex colors, 1 for texture coordinates**/
    byte mode = 0;
	/** builder to render mesh.**/
    private MeshBuilder meshBuilder = null;
    /** size along the first axis.**/
    private float[] radii;
    /** size along the second axis.**/ 
    private float[] heights;
    /** particle centers, three floats each.**/
    private float[] centers;
    protected float scale = 1.0F;
    protected short widthA, widthB, offset;
    /** number of animation frames**/
    protected int count;
    /** texture coordinates of every particle vertex**/
    private short[] texCoords;
    /** vertexColors.**/
    private byte[] vertexColors;

    public ParticleBase(int verticesPerInk, byte blueprint, String filename, int compositingMode, float scale, int widthA, int widthB, int offset, int count) 
    {
        Handle textureHandle = null;

        // Blueprint 0 makes a handle whose texture adds (textureEnv 2), blueprint 1 one whose
        // texture replaces (textureEnv 0); any other value leaves the handle null.
        if (blueprint == 0) 
        {
            textureHandle = BufferFactory.createHandle(filename, 2, compositingMode, 0);
        } 
        else if (blueprint == 1) 
        {
            textureHandle = BufferFactory.createHandle(filename, 0, compositingMode, 0);
        }
		
        initialize(verticesPerInk, blueprint, textureHandle, scale, widthA, widthB, offset, count);
    }

    private void initialize(int verticesPerInk, byte mode, Handle handle, float scale, int widthA, int widthB, int widthOffset, int count) 
    {
        this.mode = mode;
        this.widthA = (short) widthA;
        this.widthB = (short) widthB;
        this.offset = (short) widthOffset;
        this.count = count;

        // Four vertices per particle, one for each quad corner.
        meshBuilder = new MeshBuilder((byte) 0, handle, verticesPerInk << 2);
        this.radii = new float[verticesPerInk];
        this.heights = new float[verticesPerInk];
        // Three floats per particle for the x, y, z centre.
        this.centers = new float[verticesPerInk * 3];

        // Eight shorts per particle: two texture coordinates for each of its four corners.
        this.texCoords = new short[(verticesPerInk << 2) << 1];
        // Sixteen bytes per particle: r, g, b, a for each of its four corners.
        this.vertexColors = new byte[(verticesPerInk << 2) << 2];
        short[] temp = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        // The default texture coordinates of one frame: the cell from widthA to widthA + offset
        // and widthB to widthB + offset, one u, v pair per corner.
        short[] frameUvs =
        {
            this.widthA, (short) (this.widthB + this.offset), (short) (this.widthA + this.offset),
            (short) (this.widthB + this.offset), this.widthA, this.widthB, (short) (this.widthA + this.offset),
            this.widthB
        };
		
        for (int i = 0; i < verticesPerInk; ++i) 
        {
            // Every particle slot is appended up front so the buffer is full-sized before the
            // first build.
            meshBuilder.appendVertices(temp, frameUvs);
            for (int j = 0; j < frameUvs.length; j++) 
            {
                texCoords[(i << 3) + j] = frameUvs[j];
            }
        }
        this.scale = scale;
    }

    /**
     * sets Vertex for Ink.
     * Copies the colors or texture coordinates of the current particles and renders them.
     */
    public final void build(Renderer renderer, SpriteLayer emitter) 
    {
        Particle[] particles = emitter.getParticles();
        // The emitter must not hold more particles than verticesPerInk, or the arrays overflow.
        for (int i = 0; i < particles.length; ++i) 
        {
            // Particles are square: the same scale is used for both quad sizes.
            this.radii[i] = this.heights[i] = particles[i].getScale();
            this.centers[i * 3] = particles[i].getPosition()[0];
            this.centers[i * 3 + 1] = particles[i].getPosition()[1];
            this.centers[i * 3 + 2] = particles[i].getPosition()[2];

            int v;
            int r;
            int g;
            int b;
            int a;

            int idx;
            if (mode == 0) 
            {
                // Sixteen color bytes per particle; the same color goes to all four corners.
                idx = i << 2 << 2;
                v = particles[i].getColor();
                // Alpha comes from the top byte of an ARGB int; the shift keeps the sign, but the
                // byte cast when stored drops it.
                a = v >> 24;
                r = (byte) (v >> 16);
                g = (byte) (v >> 8);
                b = (byte) (v);

                for (int c = idx; c < idx + 16; c += 4) 
                {
                    this.vertexColors[c] = (byte) r;
                    this.vertexColors[c + 1] = (byte) g;
                    this.vertexColors[c + 2] = (byte) b;
                    this.vertexColors[c + 3] = (byte) a;
                }
            } 
            else if (mode == 1) 
            {
                // Eight texture shorts per particle, copied from the particle's own coordinates.
                idx = i << 3;
                Particle particle = particles[i];
                short[] tmp = particle.texCoords;
                // 8 texture coordinates
                for (int k = idx; k < idx + 8; ++k) 
                {
                    texCoords[k] = tmp[k - idx];
                }
            }
        }

        this.meshBuilder.build(renderer.getController(), this.radii, this.heights, this.centers, emitter.getOffset(), this.texCoords, this.vertexColors);
        this.meshBuilder.render(renderer);
    }

    /**
     * updates the particle every frame and decides the Ink particle life.
     */
    public abstract void update(Particle particle, float deltaTime);

    public abstract void spawn(Particle particle, float emitterPreviousPhase);

}
