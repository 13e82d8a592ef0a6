package game;

import javax.microedition.lcdui.Font;

/**
 * An lcdui Font with the ascent and descent that MIDP 2.0 fonts don't report.
 */
final class GameFont {

    final Font font;

    GameFont(int style) {
        this.font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
    }

    final int stringWidth(String text) {
        return this.font.stringWidth(text);
    }

    final int getAscent() {
        // The baseline position is the height above the baseline, so it serves as ascent; the rest
        // of the height is descent.
        return this.font.getBaselinePosition();
    }

    final int getDescent() {
        return this.font.getHeight() - this.font.getBaselinePosition();
    }
}
