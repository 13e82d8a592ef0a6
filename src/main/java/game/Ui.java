/*
 * Runs the whole game on one full-screen Canvas. The constructor loads saved state, texts, sounds,
 * the card rows, the Avatars and the 3D renderer; a thread that Main starts then calls update and
 * repaint about every 50 ms. The state number picks the screen. Moves into MENU, PAGE and PLAY go
 * through changeState, which covers the screen with a wipe and switches once it ends; ASK and
 * RESULT are set directly. In a round the player's board is the FoldingPanels' open flags and the
 * opponent's is the Avatars. Each player question starts a countdown whose end runs opponentTurn,
 * which asks back, lays Avatars down and may end the round.
 */
package game;

import app.geom.Settings;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import render.m3g.CameraController;
import render.m3g.Renderer;

/**
 * The game screen. It loads every part, then one loop updates and repaints the menu, the text
 * pages and the rounds. A round: the player lays down cards, asks questions about the opponent's
 * secret card and guesses it; after each question the opponent asks back and lays down the
 * Avatars the answer rules out, and guesses once one is left.
 */
public final class Ui extends Canvas implements Runnable {

    static Random random = new Random();
    static GameFont[] fonts = new GameFont[]{new GameFont(Font.STYLE_PLAIN), new GameFont(Font.STYLE_BOLD)};
    /**
     * Screen states; update and paint test state >= PLAY, so PLAY, ASK and RESULT all animate and
     * draw the board and must stay the highest values.
     */
    private static final int MENU = 0;
    private static final int PAGE = 1;
    private static final int PLAY = 2;
    private static final int ASK = 3;
    private static final int RESULT = 4;
    /**
     * Updates between a player question and the opponent's turn, about two seconds at the loop's
     * 50 ms pace.
     */
    private static final int OPPONENT_DELAY = 40;
    /**
     * images[0] is the bar at the top of the screen that shows the last question, images[1] the
     * bar at its foot with the counts.
     */
    Image[] images = new Image[2];
    SoundManager sound;
    private boolean soundOn = true;
    /**
     * Four rows of six player cards: board position i is rows[i / 6] side i % 6, and open[side]
     * true means that card is laid down.
     */
    FoldingPanels[] rows = new FoldingPanels[4];
    /**
     * The opponent's cards, indexed by card number; isStanding decides which still count.
     */
    Avatar[] avatars = new Avatar[24];
    private ParticleScene scene;
    ActorSet fireworks;
    TalkBubble talk;
    private WipeTransition wipe;
    private Renderer renderer;
    int state = MENU;
    /**
     * State to enter once the covering wipe ends, -1 when none is pending; keyPressed ignores keys
     * while one is.
     */
    private int nextState = -1;
    private boolean paused;
    private int menuIndex;
    private int pageText;
    int cursor;
    int playerCard;
    int opponentCard;
    /**
     * Text id shown in the top bar, -1 for none.
     */
    private int questionText = -1;
    /**
     * Questions offered in ASK, each packed as trait << 3 | bit, so bit must stay below 8.
     */
    private int[] questions;
    private int questionIndex;
    int opponentDelay;
    /**
     * The player's standing count at the last question, 24 at round start; an unchanged count
     * marks an idle turn.
     */
    private int standingAtQuestion;
    /**
     * True when the round was started from menu action 3; picks which set of progress flags the
     * round reads and writes.
     */
    private boolean second;
    /**
     * From 0 to 2, raised in newRound while the next level's flag is set; a win sets the flag of
     * this level.
     */
    private int level;
    private boolean firstRound = true;

    Ui(String version) {
        this.setFullScreenMode(true);
        Settings.reset();
        Settings.setViewport(0, Settings.baseHeight);
        // Loaded before initTexts, whose argument comes from isExtraFlagSet.
        GameData.loadState();
        GameData.initTexts(GameData.isExtraFlagSet(), version);
        this.sound = new SoundManager();
        while (this.sound.loadTrack()) {
            this.sound.nextTrack();
        }
        FoldingPanels.loadImages();
        GameData.resetShuffle();
        for (int i = 0; i < this.rows.length; ++i) {
            this.rows[i] = new FoldingPanels(i);
        }
        for (int i = 0; i < this.avatars.length; ++i) {
            this.avatars[i] = new Avatar(i);
        }
        this.scene = new ParticleScene(0);
        this.fireworks = new ActorSet();
        this.talk = new TalkBubble();
        this.wipe = new WipeTransition(Settings.baseWidth, Settings.baseHeight);
        this.renderer = new Renderer();
        CameraController camera = new CameraController();
        // Camera at height 600 and depth 900 looking toward (0, 0, -500) with y up; clipping from
        // 1 to 5000 with a 60 degree field of view.
        camera.lookAt(new float[]{0.0F, 600.0F, 900.0F}, new float[]{0.0F, 0.0F, -500.0F}, new float[]{0.0F, 1.0F, 0.0F});
        camera.setPerspective(1.0F, 5000.0F, 60.0F);
        this.renderer.setController(camera);
        for (int i = 0; i < this.images.length; ++i) {
            // Each bar is one plain text line tall plus 4 pixels, drawn once here so paint only
            // blits it.
            this.images[i] = Image.createImage(Settings.baseWidth, fonts[0].font.getHeight() + 4);
            drawPanel(this.images[i].getGraphics(), 0, Settings.baseWidth, this.images[i].getHeight());
        }
        this.sound.setSoundOn(true);
        this.sound.play(0);
    }

    public final void run() {
        while (true) {
            long start = System.currentTimeMillis();

            this.update();
            this.repaint();
            // Waits for paint to finish, so update never runs during a paint.
            this.serviceRepaints();
            try {
                // Aims at 50 ms per frame: a frame that took 30 ms sleeps 20, and even a slow one
                // sleeps 10 ms so other threads get time.
                Thread.sleep(Math.max(10L, 50L - (System.currentTimeMillis() - start)));
            } catch (InterruptedException exception) {
            }
        }
    }

    static void reportError(Exception exception) {
        exception.printStackTrace();
    }

    /**
     * Draws a light panel with a dark one-pixel border inside width by height, leaving black set
     * for text drawn on it.
     */
    static void drawPanel(Graphics g, int y, int width, int height) {
        g.setColor(0xFFF4D0);
        g.fillRect(0, y, width, height);
        g.setColor(0x806040);
        g.drawRect(0, y, width - 1, height - 1);
        g.setColor(0);
    }

    /**
     * The player's cards still standing.
     */
    final int getFirstCount() {
        int count = 0;

        for (int i = 0; i < 24; ++i) {
            // Board position i lies at row i / 6, side i % 6; for example 13 is row 2, side 1.
            if (!this.rows[i / 6].open[i % 6]) {
                ++count;
            }
        }
        return count;
    }

    /**
     * The opponent's cards still standing.
     */
    final int getSecondCount() {
        int count = 0;

        for (int i = 0; i < 24; ++i) {
            if (this.isStanding(i)) {
                ++count;
            }
        }
        return count;
    }

    private boolean isStanding(int card) {
        // An Avatar counts as standing only when not moving and its timer holds 105; one set
        // moving in opponentTurn stops counting at once.
        return !this.avatars[card].moving && this.avatars[card].timer == 105;
    }

    final void pause() {
        // Guarded so repeated calls from hideNotify and pauseApp pause the talk and the sound only
        // once.
        if (!this.paused) {
            this.paused = true;
            this.talk.enterPause();
            this.sound.pause();
            this.repaint();
        }
    }

    final void resume() {
        if (this.paused) {
            this.paused = false;
            this.talk.leavePause();
            this.sound.resume();
        }
    }

    protected final void hideNotify() {
        this.pause();
    }

    /**
     * Covers the screen and goes to the state once it is covered.
     */
    private void changeState(int state) {
        this.nextState = state;
        this.wipe.startReverse();
    }

    final void update() {
        // While paused the loop still repaints, but nothing moves.
        if (this.paused) {
            return;
        }
        // A pending state is taken only after the covering wipe ends; start then plays the wipe to
        // uncover the new screen.
        if (this.nextState >= 0 && !this.wipe.isActive()) {
            this.state = this.nextState;
            this.nextState = -1;
            this.wipe.start();
            // Entering PLAY sets up a round; MENU and PAGE stop the fireworks and play track 0 or
            // 1.
            if (this.state == PLAY) {
                this.newRound();
            } else {
                this.fireworks.stopAll();
                this.sound.play(this.state == MENU ? 0 : 1);
            }
        }
        this.scene.update();
        if (this.state >= PLAY) {
            for (int i = 0; i < this.avatars.length; ++i) {
                this.avatars[i].update();
            }
            this.fireworks.update();
            // Runs opponentTurn once when the count reaches zero; 0 means no turn is pending.
            if (this.opponentDelay > 0 && --this.opponentDelay == 0) {
                this.opponentTurn();
            }
        }
    }

    private void newRound() {
        GameData.resetShuffle();
        for (int i = 0; i < this.rows.length; ++i) {
            this.rows[i].resetCards();
        }
        for (int i = 0; i < this.avatars.length; ++i) {
            this.avatars[i].setIdle(true);
        }
        // >>> 1 clears the sign bit so the remainder lies in 0 to 23.
        this.playerCard = (random.nextInt() >>> 1) % 24;
        this.opponentCard = (random.nextInt() >>> 1) % 24;
        this.cursor = 0;
        this.rows[0].drawSide(0);
        this.questionText = -1;
        this.opponentDelay = 0;
        this.standingAtQuestion = 24;
        this.level = 0;
        // For example, flag 1 set and flag 2 not gives level 1.
        while (this.level < 2 && GameData.isFlagSet(this.level + 1, this.second)) {
            ++this.level;
        }
        // Track 0 is the menu music, started when the menu was entered.
        this.sound.stop(0);
        this.talk.reset();
        this.talk.setGreeting(this.firstRound);
        this.firstRound = false;
    }

    /**
     * Plays an effect unless one that must not be cut is still playing.
     */
    private void playEffect(int track) {
        // Plays when nothing is playing or the current sound may be cut.
        if (this.sound.isInterruptible() || !this.sound.isPlaying()) {
            this.sound.play(track);
        }
    }

    private void ask(int trait, int bit) {
        // Answered against the opponent's secret card.
        boolean yes = GameData.hasTraitBit(this.opponentCard, trait, bit);
        int matching = 0;
        int standing = this.getFirstCount();

        // Marked so ASK no longer offers it.
        GameData.getMarkedFlags()[trait][bit] = true;
        this.questionText = GameData.getTable(false)[trait][bit];
        for (int i = 0; i < 24; ++i) {
            // Counts the player's standing cards, taking the card at each board position, that
            // have the asked bit; a yes with exactly one match is reported to TalkBubble.
            if (!this.rows[i / 6].open[i % 6] && GameData.hasTraitBit(GameData.orderAt(i), trait, bit)) {
                ++matching;
            }
        }
        // A turn that laid no card down is an idle one.
        if (standing == this.standingAtQuestion) {
            ++this.talk.idleCount;
        } else {
            this.talk.clearIdle();
        }
        this.standingAtQuestion = standing;
        this.talk.setReaction(yes, yes && matching == 1);
        this.playEffect(yes ? 4 : 5);
        // update turns the end of this countdown into opponentTurn; keys 1 and 3 wait for it.
        this.opponentDelay = OPPONENT_DELAY;
    }

    /**
     * Asks the question that best splits the opponent's standing cards, lays down the cards the
     * answer rules out, and guesses when one is left or no question splits them.
     */
    private void opponentTurn() {
        // Counts are cleared each turn and refilled from standing Avatars only.
        int[][] counts = GameData.clearAndGetCounts();
        boolean[][] known = GameData.getKnownFlags();
        int standing = this.getSecondCount();
        int bestTrait = -1;
        int bestBit = 0;
        int bestSplit = standing;

        for (int card = 0; card < 24; ++card) {
            if (this.isStanding(card)) {
                for (int t = 0; t < counts.length; ++t) {
                    for (int b = 0; b < counts[t].length; ++b) {
                        if (GameData.hasTraitBit(card, t, b)) {
                            ++counts[t][b];
                        }
                    }
                }
            }
        }
        for (int t = 0; t < counts.length; ++t) {
            for (int b = 0; b < counts[t].length; ++b) {
                // split is how far the bit is from halving the standing cards: with 10 standing, a
                // bit on 5 gives 0 and one on 2 gives 6. Strict < keeps the first of equal splits.
                int split = Math.abs(2 * counts[t][b] - standing);

                // A bit already asked, or held by none or all of the standing cards, tells
                // nothing; any other has a split below standing, so it beats the start value.
                if (!known[t][b] && counts[t][b] > 0 && counts[t][b] < standing && split < bestSplit) {
                    bestSplit = split;
                    bestTrait = t;
                    bestBit = b;
                }
            }
        }
        if (bestTrait >= 0) {
            boolean yes = GameData.hasTraitBit(this.playerCard, bestTrait, bestBit);

            known[bestTrait][bestBit] = true;
            this.questionText = GameData.getTable(true)[bestTrait][bestBit];
            for (int card = 0; card < 24; ++card) {
                // Lays down each standing card whose answer differs from the player's card, so the
                // player's own card is never laid down here.
                if (this.isStanding(card) && GameData.hasTraitBit(card, bestTrait, bestBit) != yes) {
                    this.avatars[card].moving = true;
                }
            }
            this.talk.checkFirstTrigger(this);
            this.talk.checkSecondTrigger(this);
            // Moving Avatars no longer count, so this already reflects the cards laid down this
            // turn.
            standing = this.getSecondCount();
        }
        // Guesses the first standing card when one is left or no question splits them; the player
        // wins if that guess misses.
        if (standing == 1 || bestTrait < 0) {
            int guess = 0;

            while (!this.isStanding(guess)) {
                ++guess;
            }
            this.endRound(guess != this.playerCard);
        }
    }

    private void endRound(boolean won) {
        // Set directly, not through changeState, so the board stays in view; the next key returns
        // to the menu.
        this.state = RESULT;
        this.opponentDelay = 0;
        if (won) {
            // Progress for this level and mode is saved at once.
            GameData.setFlag(this.level, this.second);
            GameData.saveState();
            this.fireworks.play(0, new float[]{-200.0F, 200.0F, -600.0F}, false);
            this.fireworks.play(1, new float[]{0.0F, 250.0F, -600.0F}, false);
            this.fireworks.play(2, new float[]{200.0F, 200.0F, -600.0F}, false);
        }
        this.talk.setResult(won, won && this.level == 2, false);
        this.sound.play(won ? 6 : 7);
    }

    protected final void keyPressed(int keyCode) {
        int action = this.getGameAction(keyCode);

        // Any key while paused only resumes.
        if (this.paused) {
            this.resume();
            return;
        }
        if (this.nextState >= 0) {
            return;
        }
        switch (this.state) {
            case MENU:
                this.menuKey(action);
                break;
            case PLAY:
                this.playKey(keyCode, action);
                break;
            case ASK:
                if (action == UP || action == DOWN) {
                    // UP adds length - 1, stepping back with wrap: with 5 questions, index 0 goes
                    // to 4.
                    this.questionIndex = (this.questionIndex + (action == UP ? this.questions.length - 1 : 1)) % this.questions.length;
                } else {
                    if (action == FIRE) {
                        // Unpacks trait and bit from the entry; any key besides UP and DOWN leaves
                        // the list, but only FIRE asks.
                        this.ask(this.questions[this.questionIndex] >> 3, this.questions[this.questionIndex] & 7);
                    }
                    this.state = PLAY;
                }
                break;
            // In PAGE and RESULT any key goes back to the menu.
            default:
                this.changeState(MENU);
        }
    }

    private void menuKey(int action) {
        // indexMapA holds each entry's text id and indexMapB its action.
        int entries = GameData.indexMapA.length;

        if (action == UP || action == DOWN) {
            this.menuIndex = (this.menuIndex + (action == UP ? entries - 1 : 1)) % entries;
        } else if (action == FIRE) {
            switch (GameData.indexMapB[this.menuIndex]) {
                case 0:
                case 3:
                    // Actions 0 and 3 both start a round; 3 sets second.
                    this.second = GameData.indexMapB[this.menuIndex] == 3;
                    this.changeState(PLAY);
                    break;
                case 2:
                    this.soundOn = !this.soundOn;
                    this.sound.setSoundOn(this.soundOn);
                    this.sound.play(0);
                    break;
                case 4:
                    this.pageText = TalkScript.bodyTextId;
                    this.changeState(PAGE);
                    break;
                // Any other action opens the about page.
                default:
                    this.pageText = TalkScript.aboutTextId;
                    this.changeState(PAGE);
            }
        }
    }

    private void playKey(int keyCode, int action) {
        int row = this.cursor / 6;
        int side = this.cursor % 6;

        if (action == LEFT || action == RIGHT) {
            // Moves wrap: LEFT from side 0 gives 5, UP from row 0 gives 3.
            side = (side + (action == LEFT ? 5 : 1)) % 6;
        } else if (action == UP || action == DOWN) {
            row = (row + (action == UP ? 3 : 1)) % 4;
        } else if (action == FIRE) {
            // FIRE lays the card under the cursor down or stands it up again; tracks 2 and 3 tell
            // which.
            this.rows[row].open[side] = !this.rows[row].open[side];
            this.playEffect(this.rows[row].open[side] ? 2 : 3);
        } else if (this.opponentDelay == 0 && keyCode == KEY_NUM1 && GameData.countUnmarked() > 0) {
            this.questions = new int[GameData.countUnmarked()];
            int n = 0;
            boolean[][] marked = GameData.getMarkedFlags();

            for (int t = 0; t < marked.length; ++t) {
                for (int b = 0; b < marked[t].length; ++b) {
                    if (!marked[t][b]) {
                        this.questions[n++] = t << 3 | b;
                    }
                }
            }
            this.questionIndex = 0;
            this.state = ASK;
        } else if (this.opponentDelay == 0 && keyCode == KEY_NUM3 && !this.rows[row].open[side]) {
            // Key 3 guesses the standing card under the cursor, looked up through the shuffled
            // order; a right guess wins the round.
            this.endRound(GameData.orderAt(this.cursor) == this.opponentCard);
        }
        // Redraws only when the cursor moved.
        if (row * 6 + side != this.cursor) {
            this.cursor = row * 6 + side;
            this.rows[row].drawSide(side);
        }
    }

    protected final void paint(Graphics g) {
        int width = Settings.baseWidth;
        int height = Settings.baseHeight;
        int lineHeight = fonts[0].font.getHeight();

        // Fills the background, then draws the 3D layers between bindTarget and releaseTarget, the
        // 2D text over them, and the wipe last.
        g.setClip(0, 0, width, height);
        g.setColor(0x102040);
        g.fillRect(0, 0, width, height);
        this.renderer.bindTarget(g, true);
        this.scene.render(this.renderer);
        if (this.state >= PLAY) {
            for (int i = 0; i < this.rows.length; ++i) {
                this.rows[i].render(this.renderer);
            }
            this.rows[this.cursor / 6].renderFront(this.renderer, this.cursor % 6);
            for (int i = 0; i < this.avatars.length; ++i) {
                this.avatars[i].render(this.renderer);
            }
            this.fireworks.render(this.renderer);
        }
        this.renderer.releaseTarget();
        g.setClip(0, 0, width, height);
        g.setFont(fonts[1].font);
        g.setColor(0xFFFFFF);
        if (this.state == MENU) {
            g.drawString(GameData.texts[0], width / 2, 20, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < GameData.indexMapA.length; ++i) {
                // The sound entry shows the sound-off text while sound is off.
                int text = GameData.indexMapB[i] == 2 && !this.soundOn ? TalkScript.menuEntries[1] : GameData.indexMapA[i];

                g.setFont(fonts[i == this.menuIndex ? 1 : 0].font);
                g.setColor(i == this.menuIndex ? 0xFFFF00 : 0xFFFFFF);
                g.drawString(GameData.texts[text], width / 2, 60 + i * (lineHeight + 4), Graphics.TOP | Graphics.HCENTER);
            }
        } else if (this.state == PAGE) {
            String text = GameData.texts[this.pageText];
            int y = 20;

            // Splits at each newline; start <= length gives a text ending in a newline an empty
            // last line.
            for (int start = 0, end; start <= text.length(); start = end + 1, y += lineHeight) {
                end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                g.drawString(text.substring(start, end), width / 2, y, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            // In PLAY, ASK and RESULT the top bar shows the last question and the bottom bar the
            // player and opponent standing counts.
            g.drawImage(this.images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            if (this.questionText >= 0) {
                g.setColor(0);
                g.drawString(GameData.texts[this.questionText], width / 2, 2, Graphics.TOP | Graphics.HCENTER);
            }
            g.drawImage(this.images[1], 0, height - this.images[1].getHeight(), Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.drawString(this.getFirstCount() + " : " + this.getSecondCount(), width / 2, height - this.images[1].getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
            if (this.state == ASK) {
                int lines = Math.min(8, this.questions.length);
                // Shows at most 8 questions, keeping the selection on the fourth line without
                // running past the end: 12 questions at index 10 give first 4.
                int first = Math.max(0, Math.min(this.questionIndex - 3, this.questions.length - lines));

                drawPanel(g, 30, width, lines * lineHeight + 8);
                for (int i = 0; i < lines; ++i) {
                    int q = this.questions[first + i];

                    g.setFont(fonts[first + i == this.questionIndex ? 1 : 0].font);
                    g.drawString(GameData.texts[GameData.getTable(false)[q >> 3][q & 7]], 6, 34 + i * lineHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        this.talk.render(g, this);
        if (this.wipe.isActive()) {
            this.wipe.drawFrame(g);
        } else {
            this.wipe.paint(g);
        }
    }
}
