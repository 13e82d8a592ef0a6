package app.geom;

import render.m3g.MatrixTransform;

/**
 * Base class for models.
 *
 */
public abstract class Model 
{
	
    protected Handle handle;

    public Model() 
    {
        // The new transform is not stored anywhere.
        new MatrixTransform();
    }
	
    public abstract Object getData();

    public abstract void attach(Handle handle);
}
