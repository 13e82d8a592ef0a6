package app.geom;

/**
 * Settings for the Renderer engine
 *
 */
public final class Settings 
{
	/**
	 * Holds the rotation mode.
	 */
	public static byte mode=-1;
	/**
	 * Indicates the render Mode is enabled.
	 */
	public static boolean enabled=true;
	
	/**
	 * Hold the currently viewport rendered.
	 */
	public static int originY=0;
	public static int originX=0;
	public static int baseWidth=100;
	public static int baseHeight=100;
	public static int offsetX=0;
	public static int offsetY=0;
	public static int viewWidth=100;
	public static int viewHeight=100;
		
	/**
	 * Resets the device settings.
	 */
	public static void reset() 
	{
		// Only origin and base size are reset; the viewport values are set by setViewport.
		originY=0;
		originX=0;
		baseWidth=176;
		baseHeight=208;
	}
	
	public static void setViewport(int viewY, int viewHeight) 
	{
		// The viewport always starts at x 0 with a fixed width of 176; only the vertical offset
		// and height vary.
		offsetX=0;
		offsetY=viewY;
		viewWidth=176;
		Settings.viewHeight=viewHeight;
	}
	
	public static void log(String line) 
	{
		System.out.println(line);
	}
}
