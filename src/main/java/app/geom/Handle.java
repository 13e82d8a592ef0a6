package app.geom;

/**
 * Base class for a handle.
 *
 */
public abstract class Handle 
{
    /**
     * Returns the backing object for this handle.
     */
    public abstract Object getData();
    
    public abstract void setLevel(int level);
}
