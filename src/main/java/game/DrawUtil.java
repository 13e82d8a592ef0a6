package game;

import app.geom.Settings;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 2D drawing helpers.
 */
final class DrawUtil {

    /**
     * Draws the w by h part of the image at (x, y) with its top left corner at (dx, dy).
     */
    static void drawRegion(Graphics g, Image image, int x, int y, int w, int h, int dx, int dy) {
        g.drawRegion(image, x, y, w, h, Sprite.TRANS_NONE, dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws one line inside the box at (x, y) of width by height, at x textPos[0]; textPos[1] is
     * the line's width. A line at least half the screen wide runs leftwards by step each call.
     */
    static void drawText(Graphics g, GameFont font, GameFont boldFont, String text, int[] textPos, int x, int y, int color, int height, int width, int step, boolean bold) {
        // The clip is saved and restored so the box limits only this line.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        g.setFont((bold ? boldFont : font).font);
        g.setColor(color);
        g.setClip(x, y, width, height);
        // textPos[0] is an absolute x, not one relative to the box.
        g.drawString(text, textPos[0], y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        // baseWidth >> 1 is half the screen. Narrower lines never scroll; the offset only
        // decreases here and is never reset.
        if (textPos[1] >= Settings.baseWidth >> 1) {
            textPos[0] -= step;
        }
    }
}
