/*
 * Returns integer sine and cosine of whole degrees, times 10000, from a table of 0 to 90 degrees
 * filled once when the class loads; other angles fold onto it by symmetry.
 */
package app.math;

/**
 * Sine and cosine of whole degrees, scaled by 10000, read from a table of one quadrant.
 */
public final class TrigTable 
{

    private static short[] quarter = new short[91];

    static 
    {
        for (int i = 0; i <= 90; i++) 
        {
            // Adding 0.5 before floor rounds to nearest, so 30 degrees stores 5000.
            quarter[i] = (short) Math.floor(Math.sin(Math.toRadians(i)) * 10000 + 0.5);
        }
    }

    public static int sin(int degrees) 
    {
        // Java's % keeps the sign, so -30 stays -30, becomes 330 below and gives -quarter[30].
        degrees %= 360;
        if (degrees < 0) 
        {
            degrees += 360;
        }
        if (degrees <= 90) 
        {
            return quarter[degrees];
        }
        if (degrees <= 180) 
        {
            return quarter[180 - degrees];
        }
        if (degrees <= 270) 
        {
            return -quarter[degrees - 180];
        }
        return -quarter[360 - degrees];
    }

    public static int cos(int degrees) 
    {
        return sin(degrees + 90);
    }
}
