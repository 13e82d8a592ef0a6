/*
 * Drives firework particles: spawn puts a particle back at its emitter's origin with a random
 * speed and direction, a slowing acceleration and either blended colors or first-frame texture
 * coordinates; update ages it by its decay, fades its scale in and out, moves it, advances its
 * color or sprite frame, and respawns it when its life runs out. params holds, in order, minimum
 * and maximum speed, decay, direction in degrees, direction spread, fade-in and fade-out
 * fractions, starting life and a target speed.
 */
package app.geom.particle;

import app.math.TrigTable;
import java.util.Random;

/**
 * Firework particle.
 *
 */
public final class FireworkParticle extends ParticleBase 
{

    private Random random;
    private float[] params;
    private int[][] colorSet;
    private float[] colorRatio;

    public FireworkParticle(int verticesPerInk, byte blueprint, 
		String filename, 
		int compositingMode, float scale, int widthA, 
		int widthB, int widthOffset, int count) 
	{
        // The base always receives blueprint 1, which selects the replacing texture handle and
        // mode 1, texture coordinates.
        super(verticesPerInk, (byte) 1, filename, compositingMode, scale, widthA, widthB, widthOffset, count);
        random = new Random();

        this.params = new float[9];

        // Three rows of three RGB colors; a particle blends two neighbouring rows, row index - 1
        // toward row index.
        colorSet = new int[][]
        {
            {
                0xff0000, 0xffff00, 0xffffff
            },
            {
                0x00ff00, 0x0000ff, 0xffffff
            },
            {
                0xff0000, 0xffff00, 0xffffff
            },
        };

        colorRatio = new float[]
        {
            0f, 0.5F, 1f
        };

        // params[8] is not set here and stays 0 unless setParams gives a ninth value.
        params[0] = 0.1f; // minVelocity
        params[1] = 0.1f; // maxVelocity
        params[2] = 0.01f;	// decay
        params[3] = 90;	// rotation
        params[4] = 15;	// rotationVariance
        params[5] = 0.25f; // fadein
        params[6] = 0.25f; // fadeout
        params[7] = 1.0f;	// initial life
    }

    public final void spawn(Particle particle, float emitterPreviousPhase) 
    {
		// reset the cycle of the particle
        float[] fg = new float[3];
        int angle;
        float speed;

        particle.setDead(false);
        particle.setLife(params[7]);

        particle.setPosition(particle.getEmitter().getOrigin()[0], particle.getEmitter().getOrigin()[1], particle.getEmitter().getOrigin()[2]);
        // Speed is uniform between the two bounds; with both at 0.1 it is always 0.1.
        speed = random.nextFloat() * (params[1] - params[0]) + params[0];
        particle.setDecay(params[2]);

        // Direction is rotation ± spread, cast down to whole degrees: with 90 and 15 it lies in 75
        // to 105.
        angle = (int) (params[3] + random.nextFloat() * (params[4]) * 2f - (params[4]));

        float sin = TrigTable.sin(angle) / 10000.0F;
        float cos = TrigTable.cos(angle) / 10000.0F;

        fg[0] = speed * cos;
        fg[1] = speed * sin;
        fg[2] = 0;
        particle.setVelocity(fg);

        // With params[8] at 0 the acceleration opposes the velocity: speed 0.1 and decay 0.01 give
        // 0.001 less per update.
        float velocity = (params[8] - speed) * params[2];
        float deltaX = velocity * cos;
        float deltaY = velocity * sin;
        float deltaZ = 0;

        particle.setAcceleration(new float[]
        {
            deltaX, deltaY, deltaZ
        });

        if (mode == 0) 
        {
			// choose the color set by phase
            int index;
            float scaleRatio;
			
            // Below phase 0.5 rows 0 and 1 are blended with ratio phase / 0.5, otherwise rows 1
            // and 2 with (phase - 0.5) / 0.5; phase 0.25 blends 0xff0000 halfway to 0x00ff00,
            // giving 0x807f00.
            if (emitterPreviousPhase < colorRatio[1]) 
			{
                index = 1;
                scaleRatio = (emitterPreviousPhase - colorRatio[0]) * (1f / (colorRatio[1] - colorRatio[0]));
            } else 
			{
                index = 2;
                scaleRatio = (emitterPreviousPhase - colorRatio[1]) * (1f / (colorRatio[2] - colorRatio[1]));
            }
            int[] colors = new int[colorSet[index].length];
            for (int c = 0; c < colorSet[index].length; ++c) 
            {
                colors[c] = lerpColor(colorSet[index - 1][c], colorSet[index][c], scaleRatio);
            }
            particle.setColors(colors);
            particle.setColor(colors[0]);
        } 
		else if (mode == 1) 
		{
            // Four u,v pairs for the first sprite frame, laid out as in ParticleBase's frame
            // coordinates, each frame offset wide.
            short[] temp = particle.texCoords;
            temp[0] = this.widthA;
            temp[1] = (short) (this.widthB + this.offset);

            temp[2] = (short) (this.widthA + this.offset);
            temp[3] = (short) (this.widthB + this.offset);

            temp[4] = this.widthA;
            temp[5] = this.widthB;

            temp[6] = (short) (this.widthA + this.offset);
            temp[7] = this.widthB;

        }
        // Scale 0 hides the new particle until the fade-in grows it, and frame 0 restarts the
        // sprite animation.
        particle.setScale(0);
        particle.frame = 0;
    }

    /**
     * updates the particle every frame and decides the Ink particle life.
     */
    public final void update(Particle particle, float deltaTime) 
    {

        // Life falls by the decay on every update; from 1.0 with decay 0.01 it falls below -0.001
        // after about 101 updates.
        particle.setLife(particle.getLife() - particle.getDecay());

        // kill particle
        if ((particle.getLife() < -0.001F)) 
        {
            // The dead particle is reused at once and skips the rest of this update.
            spawn(particle, deltaTime);
            return;
        }

		// calculate fadein or fadoff depending on emitter life
        if (1 - particle.getLife() < params[5]) 
        {
            // Fade-in is checked first: life 0.9 with fade-in 0.25 gives 0.4 of full scale; in
            // fade-out, life 0.1 with 0.25 also gives 0.4.
            particle.setScale(this.scale * ((1 - particle.getLife()) / params[5]));
        } 
        else if (particle.getLife() < params[6]) 
        {
            particle.setScale(this.scale * (particle.getLife() / params[6]));
        } else 
        {
            particle.setScale(this.scale);
        }
		// movement of the particle
        float[] fg = particle.getPosition();
        float[] mov = particle.getVelocity();
        // Position moves by the velocity before the acceleration is added, so each step uses the
        // velocity from before this update.
        fg[0] += mov[0];
        fg[1] += mov[1];
        fg[2] += mov[2];

        mov[0] += particle.getAcceleration()[0];
        mov[1] += particle.getAcceleration()[1];
        mov[2] += particle.getAcceleration()[2];

        if (mode == 0) 
        {
            int index;
            float ratio;

            // Above life 0.5 colors 0 and 1 are blended with (1 - life) * 2, below it colors 1 and
            // 2; life 0.75 gives the midpoint of the first pair.
            if (particle.getLife() > 0.5f) 
            {
                index = 1;
                ratio = (1 - particle.getLife()) * 2f;
            } else 
            {
                index = 2;
                ratio = (0.5f - particle.getLife()) * 2f;
            }
            int color = lerpColor(particle.getColors()[index - 1], particle.getColors()[index], ratio);

            // fully opaque
            particle.setColor((color & 0x00ffffff) | (255 << 24));
        } else if (mode == 1) 
        {
			
            short[] texCoords = particle.texCoords;

            // Frames are spread evenly over life: with 4 frames, life 0.5 gives frame 2; the u
            // values shift by one offset only when this number grows and stays below the frame
            // count.
            int count = (int) ((1 - particle.getLife()) * this.count);
            if (count > particle.frame && count < this.count) 
            {
                for (int i = 0; i < texCoords.length; i += 2) 
                {
                    texCoords[i] += this.offset;
                }
                particle.frame = count;
            }
        }

    }

    public final void setParams(float[] params) 
    {
        // Copies as many values as given, so fewer than nine keeps the rest; more than nine throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i++) 
        {
            this.params[i] = params[i];
        }

    }

    /**
     * Helper function for color blending.
     */
    private static int lerpColor(int firstColor, int secondColor, float ratio) 
    {
        int mask = 0xff;
        // Only the low 24 bits count, so the result has alpha 0 and callers add it; each channel
        // moves toward the second color by ratio and is cut toward zero.
        int red = (firstColor >> 16) & mask;
        int green = (firstColor >> 8) & mask;
        int blue = (firstColor) & mask;

        red = red + (int) (((((secondColor >> 16) & mask) - red) * ratio));
        green = green + (int) (((((secondColor >> 8) & mask) - green) * ratio));
        blue = blue + (int) (((((secondColor) & mask) - blue) * ratio));

        red = red << 16;
        green = green << 8;

        return red | green | blue;
    }
}
