/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGBA = 100;
    private int width;
    private int height;

    /**
     * The format is ignored; M3G converts the pixels to it.
     */
    public Image2D(int format, Object image) {
        width = ((Image) image).getWidth();
        height = ((Image) image).getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
