package anim;

import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The NPC portraits: one image and, in the .dat file, a count followed by x, y, width and height
 * of each portrait, all as shorts.
 */
public final class NpcSheet {

    private Image image;
    private short[][] frames;
    private int id;

    public NpcSheet(String datPath, String pngPath) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(datPath));
            // The first short sizes the table; each portrait then takes four shorts, read in the
            // x, y, width, height order that draw uses.
            frames = new short[in.readShort()][4];
            for (int i = 0; i < frames.length; ++i) {
                for (int j = 0; j < 4; ++j) {
                    frames[i][j] = in.readShort();
                }
            }
            in.close();
            image = Image.createImage(pngPath);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Draws the current portrait standing on y, centred on x.
     */
    public void draw(Graphics g, int x, int y) {
        // id must lie between 0 and the portrait count minus 1; setId takes any value.
        short[] frame = frames[id];
        g.drawRegion(image, frame[0], frame[1], frame[2], frame[3], Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
