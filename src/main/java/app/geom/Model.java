package app.geom;

/**
 * Base class for models.
 *
 */
public abstract class Model 
{
	
    protected Handle handle;

    public abstract Object getData();

    public abstract void attach(Handle handle);
}
