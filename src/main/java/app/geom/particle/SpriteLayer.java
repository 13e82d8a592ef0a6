package app.geom.particle;

/**
 * Emits the particles of one ParticleBase. Its four parameters are the spawn origin (x, y, z) and
 * the step by which the phase runs from 0 to 1 each update; the offset is the translation the
 * particles are drawn with. A layer that doesn't loop plays one burst: once the phase has reached
 * 1, a particle whose life runs out is laid dead instead of spawned again.
 */
public final class SpriteLayer 
{

    private ParticleBase particle;
    private Particle[] particles;
    private float[] origin = new float[3];
    private float[] offset;
    private float step;
    private float phase;
    private boolean looping = true;

    public SpriteLayer(ParticleBase particle, int count, float[] params, float[] offset) 
    {
        this.particle = particle;
        this.particles = new Particle[count];
        for (int i = 0; i < count; i++) 
        {
            this.particles[i] = new Particle(this);
        }
        setParams(params, offset);
    }

    private void setParams(float[] params, float[] offset) 
    {
        this.origin[0] = params[0];
        this.origin[1] = params[1];
        this.origin[2] = params[2];
        this.step = params[3];
        this.offset = offset;
        // Phase restarts at 0 on every setFrames, so all particles spawn at the start of the
        // cycle.
        this.phase = 0;
    }

    /**
     * Restarts the layer and spawns every particle.
     */
    public void setFrames(float[] params, float[] offset) 
    {
        setParams(params, offset);
        for (int i = 0; i < particles.length; i++) 
        {
            particle.spawn(particles[i], phase);
        }
    }

    public void setLooping(boolean looping) 
    {
        this.looping = looping;
    }

    public void update() 
    {
        for (int i = 0; i < particles.length; i++) 
        {
            Particle p = particles[i];
            // A dead particle is neither updated nor spawned here; only setFrames brings it back.
            if (p.isDead()) 
            {
                continue;
            }
            if (!looping && phase >= 1 && p.getLife() < p.getDecay()) 
            {
                // Scale drops to 0 together with the dead flag.
                p.setDead(true);
                p.setScale(0);
            } 
            else 
            {
                particle.update(p, phase);
            }
        }
        // Particles see the phase from before this step. Looping keeps the overshoot: with step
        // 0.3 the phase runs 0, 0.3, 0.6, 0.9, 0.2. Without looping it grows past 1 and stays
        // there.
        phase += step;
        if (phase >= 1 && looping) 
        {
            phase -= 1;
        }
    }

    public ParticleBase getParticle() 
    {
        return particle;
    }

    public Particle[] getParticles() 
    {
        return particles;
    }

    public float[] getOrigin() 
    {
        return origin;
    }

    public float[] getOffset() 
    {
        return offset;
    }
}
