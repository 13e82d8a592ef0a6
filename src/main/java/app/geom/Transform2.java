package app.geom;

/**
 * Base class for transforms.
 *
 */
public abstract class Transform2 
{
    
    public abstract Object getData();

    /**
     * Returns a copy of the vector rotated in the xy plane according to Settings.mode.
     */
    protected static float[] rotate90(float[] radiants) 
    {
        // Starts as a copy of the input so z always passes through unchanged and the caller's
        // array is never modified.
        float[] angles = new float[3];
        angles[0] = radiants[0];
        angles[1] = radiants[1];
        angles[2] = radiants[2];
        // Mode 0 turns the xy vector a quarter turn one way, 1 a half turn, 2 a quarter turn the
        // other way; any other mode, including the default -1, returns the plain copy.
        switch (Settings.mode) 
		{
            case 0:
                // Example for mode 0: (1, 2, z) becomes (-2, 1, z).
                angles[0] = -radiants[1];
                angles[1] = radiants[0];
                break;
            case 1:
                angles[0] = -radiants[0];
                angles[1] = -radiants[1];
                break;
            case 2:
                angles[0] = radiants[1];
                angles[1] = -radiants[0];
                break;
        }
        return angles;
    }
	
    public abstract void setScale(float sx, float sy, float sz);
    
	public abstract void setBasis(float[] normalVct, float[] riseVct, float[] runVct);
	
	public abstract void setAxisA(float[] riseVct);
	
	public abstract void setAxisB(float[] runVct);
}
