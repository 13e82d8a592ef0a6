/*
 * Holds the mutable state of one particle. A SpriteLayer builds a fixed set of them bound to
 * itself and hands each to its ParticleBase to spawn and update. The layer also reads life and
 * decay itself to lay a particle dead once a non-looping layer has finished. The array getters
 * return the live arrays, so callers change position, velocity and the rest in place.
 */
package app.geom.particle;

/**
 * The state of one particle of a SpriteLayer.
 */
public final class Particle 
{

    /** texture coordinates of the particle's four corners, one u, v pair each.**/
    public short[] texCoords = new short[8];
    /** the animation frame shown.**/
    public int frame;
    /**
     * A new particle is dead, so SpriteLayer.update skips it until something sets it alive.
     */
    private boolean dead = true;
    private float life;
    private float decay;
    private float scale;
    private float[] position = new float[3];
    private float[] velocity = new float[3];
    private float[] acceleration = new float[3];
    private int[] colors;
    private int color;
    private SpriteLayer emitter;

    /**
     * Package-private, so particles are made only inside this package; the emitter is never
     * changed afterwards.
     */
    Particle(SpriteLayer emitter) 
    {
        this.emitter = emitter;
    }

    public SpriteLayer getEmitter() 
    {
        return emitter;
    }

    public boolean isDead() 
    {
        return dead;
    }

    public void setDead(boolean dead) 
    {
        this.dead = dead;
    }

    public float getLife() 
    {
        return life;
    }

    public void setLife(float life) 
    {
        this.life = life;
    }

    public float getDecay() 
    {
        return decay;
    }

    public void setDecay(float decay) 
    {
        this.decay = decay;
    }

    public float getScale() 
    {
        return scale;
    }

    public void setScale(float scale) 
    {
        this.scale = scale;
    }

    public float[] getPosition() 
    {
        return position;
    }

    public void setPosition(float x, float y, float z) 
    {
        position[0] = x;
        position[1] = y;
        position[2] = z;
    }

    public float[] getVelocity() 
    {
        return velocity;
    }

    /**
     * Keeps the given array itself, so caller and particle share it; setAcceleration and setColors
     * do the same.
     */
    public void setVelocity(float[] velocity) 
    {
        this.velocity = velocity;
    }

    public float[] getAcceleration() 
    {
        return acceleration;
    }

    public void setAcceleration(float[] acceleration) 
    {
        this.acceleration = acceleration;
    }

    public int[] getColors() 
    {
        return colors;
    }

    public void setColors(int[] colors) 
    {
        this.colors = colors;
    }

    public int getColor() 
    {
        return color;
    }

    public void setColor(int color) 
    {
        this.color = color;
    }
}
