/*
 * Shows an NPC's talk bubble. state selects both a line of text, through TalkScript.talkIds and
 * GameData.texts, and a portrait id in spriteIds. Each setter picks a state and calls loadTalk,
 * which measures the text, selects the portrait, stamps the start time and chooses how long the
 * line stays up. The two trigger checks raise one-shot lines from the idle count and two counts
 * read from Ui, remembered in bit flags until reset. render draws the bubble and returns to state
 * 0 once a timed line has run its course.
 */
package game;

import anim.NpcSheet;
import app.geom.Settings;
import javax.microedition.lcdui.Graphics;

public final class TalkBubble {

    private NpcSheet sheet;
    private int state;
    private long displayMillis;
    private int[] textPos;
    private int spokenFlags;
    private int reactionFlags;
    int idleCount;
    private long startTime;
    long elapsedMillis;
    private static int[] spriteIds = new int[]{0, 5, 9, 3, 5, 1, 10, 7, 4, 6, 1, 5, 7, 2, 2, 2, 1, 4, 10, 8, 11, 2};
    private static long delayLong = 3000L;
    private static long delayMedium = 2000L;
    private static long delayShort = 1000L;
    private static int pausedState = 19;
    /**
     * These are the final two indices of spriteIds, 21 and 20 with the table shown, and are set in
     * the static block.
     */
    private static int lastState;
    private static int penultimateState;

    public TalkBubble() {
        this.state = 0;
        this.idleCount = 0;
        this.textPos = new int[]{5, 0};
        // A length mismatch is only reported on stderr; construction continues.
        if (TalkScript.talkIds.length != spriteIds.length) {
            System.err.println("npc talk define error");
        }

        this.sheet = new NpcSheet("/res/common/NPC.dat", "/res/common/NPC.png");
        this.loadTalk();
    }

    public final void reset() {
        this.spokenFlags = 0;
        this.reactionFlags = 0;
        this.idleCount = 0;
    }

    private void loadTalk() {
        // textPos holds the text's x start and its pixel width, and it is handed to
        // DrawUtil.drawText on every render.
        this.textPos[0] = Settings.baseWidth - 60;
        this.textPos[1] = 0;

        try {
            String s = GameData.texts[TalkScript.talkIds[this.state]];

            this.textPos[1] = Ui.fonts[0].stringWidth(s);
            // Text narrower than half the screen starts at x 5 instead of baseWidth - 60.
            if (this.textPos[1] < Settings.baseWidth >> 1) {
                this.textPos[0] = 5;
            }

            this.sheet.setId(spriteIds[this.state]);
            this.startTime = System.currentTimeMillis();
            int i = s.length();

            // Display time follows text length: over 5 characters gives 3000 ms, 1 to 5 characters
            // gives 2000 ms, and empty text gives 1000 ms.
            if (i > 5) {
                this.displayMillis = delayLong;
            } else if (i > 0) {
                this.displayMillis = delayMedium;
            } else {
                this.displayMillis = delayShort;
            }
        } catch (Exception exception) {
        }

    }

    final void clearIdle() {
        this.idleCount = 0;
    }

    final void enterPause() {
        this.state = pausedState;
        this.loadTalk();
    }

    final void leavePause() {
        if (this.state == pausedState) {
            this.state = 0;
            this.loadTalk();
        }

    }

    final void setGreeting(boolean first) {
        this.state = first ? penultimateState : lastState;
        this.loadTalk();
    }

    final void returnToIdle() {
        this.state = 0;
        this.loadTalk();
    }

    final void setReaction(boolean yes, boolean onlyMatch) {
        if (yes) {
            if (onlyMatch) {
                this.state = 17;
            } else {
                // The unsigned shift makes the random value non-negative before the modulo, giving
                // states 7 to 12. For example, nextInt -1 becomes 2147483647, which leaves 1 and
                // so gives state 8.
                this.state = 7 + (Ui.random.nextInt() >>> 1) % 6;
            }
        } else {
            // The same method gives state 13 or 14.
            this.state = 13 + (Ui.random.nextInt() >>> 1) % 2;
        }

        this.loadTalk();
    }

    final void checkFirstTrigger(Ui gameui) {
        int i = -1;

        // At most one line fires per call, in priority order: the idle line first, then the two
        // count checks. Each bit is set when its line fires, so each line fires once until reset
        // clears the flags.
        if ((this.spokenFlags & 1) == 0 && this.idleCount >= 3) {
            i = 1;
            this.spokenFlags |= 1;
        } else if ((this.spokenFlags & 2) == 0 || (this.spokenFlags & 4) == 0) {
            int j = gameui.getFirstCount();
            int k = gameui.getSecondCount();

            // State 2 needs the second count at 12 or below. State 3 needs it under 5 while the
            // first count exceeds 5.
            if ((this.spokenFlags & 2) == 0 && k <= 12) {
                i = 2;
                this.spokenFlags |= 2;
            } else if ((this.spokenFlags & 4) == 0 && k < 5 && j > 5) {
                i = 3;
                this.spokenFlags |= 4;
            }
        }

        if (i > 0) {
            this.state = i;
            this.loadTalk();
        }

    }

    final void checkSecondTrigger(Ui gameui) {
        int i = -1;

        // Mirrors checkFirstTrigger on reactionFlags with the roles of the two counts swapped,
        // giving states 4, 5 and 6.
        if ((this.reactionFlags & 1) == 0 && this.idleCount >= 3) {
            i = 4;
            this.reactionFlags |= 1;
        } else if ((this.reactionFlags & 2) == 0 || (this.reactionFlags & 4) == 0) {
            int j = gameui.getFirstCount();
            int k = gameui.getSecondCount();

            if ((this.reactionFlags & 2) == 0 && j <= 12 && k > 12) {
                i = 5;
                this.reactionFlags |= 2;
            } else if ((this.reactionFlags & 4) == 0 && j < 5 && k > 5) {
                i = 6;
                this.reactionFlags |= 4;
            }
        }

        if (i > 0) {
            this.state = i;
            this.loadTalk();
        }

    }

    final void setResult(boolean flag, boolean flag1, boolean flag2) {
        // State 16 when both flag and flag2 are false; otherwise flag1 chooses 18 over 15.
        if (!flag && !flag2) {
            this.state = 16;
        } else if (flag1) {
            this.state = 18;
        } else {
            this.state = 15;
        }

        this.loadTalk();
    }

    final void render(Graphics graphics, Ui gameui) {
        try {
            String s = GameData.texts[TalkScript.talkIds[this.state]];
            // i is the y just above the Ui's images[1]. The bubble, one text line high plus 8
            // pixels, is drawn right above it.
            int i = Settings.baseHeight - gameui.images[1].getHeight();

            // Text is drawn only when the sheet holds the portrait loadTalk chose for this state
            // and the line is not empty.
            if (this.sheet.getId() == spriteIds[this.state] && s.length() > 0) {
                graphics.setColor(0);
                graphics.setClip(0, 0, Settings.baseWidth, Settings.baseHeight);
                int j = Ui.fonts[0].getAscent() + Ui.fonts[0].getDescent() + 8;
                int k = i - j;

                Ui.drawPanel(graphics, k, Settings.baseWidth, j);
                DrawUtil.drawText(graphics, Ui.fonts[0], Ui.fonts[1], s, this.textPos, 5, k + 4 + 2, 0, j - 5, Settings.baseWidth - 10, 6, false);
                if (this.textPos[1] < Settings.baseWidth >> 1) {
                    this.textPos[0] = 5;
                }
            }

            if (this.state != 0) {
                // On screens narrower than 176 pixels the portrait is inset 20 pixels from the
                // right edge; on others it is inset 30.
                this.sheet.draw(graphics, Settings.baseWidth - (Settings.baseWidth < 176 ? 20 : 30), i);
            }

            // 台词显示足够久后回到默认状态（暂停与结尾台词除外）
            if (this.state != pausedState && this.state != 0 && this.state != penultimateState && this.state != lastState && (this.textPos[1] < Settings.baseWidth >> 1 || this.textPos[0] + this.textPos[1] < 0) && System.currentTimeMillis() - this.startTime > this.displayMillis) {
                // A line counts as shown once it fits in half the screen or its right end has
                // passed x 0, and the time picked in loadTalk has run out.
                this.state = 0;
                this.loadTalk();
            }

        } catch (Exception exception) {
        }
    }

    static {
        // Both closing states follow the spriteIds length, so adding states to the table moves the
        // two closing lines.
        lastState = spriteIds.length - 1;
        penultimateState = lastState - 1;
    }
}
