/*
 * Base for camera transforms: subclasses set the projection and view and report the up and right
 * axes that MeshBuilder.build uses to span each quad.
 */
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
    protected static float[] rotate90(float[] vector) 
    {
        // x and y are replaced below while z is kept; mode 0 turns (1,0) into (0,1), mode 1 into
        // (-1,0), mode 2 into (0,-1), and any other mode, such as the initial -1, returns an
        // unchanged copy.
        float[] rotated = new float[3];
        rotated[0] = vector[0];
        rotated[1] = vector[1];
        rotated[2] = vector[2];
        switch (Settings.mode) 
		{
            case 0:
                rotated[0] = -vector[1];
                rotated[1] = vector[0];
                break;
            case 1:
                rotated[0] = -vector[0];
                rotated[1] = -vector[1];
                break;
            case 2:
                rotated[0] = vector[1];
                rotated[1] = -vector[0];
                break;
        }
        return rotated;
    }
	
    public abstract void setPerspective(float near, float far, float fovy);
    
	public abstract void lookAt(float[] eye, float[] ref, float[] up);
	
	public abstract void getUpAxis(float[] up);
	
	public abstract void getRightAxis(float[] right);
}
