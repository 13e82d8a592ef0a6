/*
 * Starts the game: the first start builds the Ui, shows it and runs its loop on a new thread;
 * later starts only show and resume it. Pausing pauses the Ui; destroying saves game state and
 * closes all sounds.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the game screen once and runs its loop.
 */
public final class Main extends MIDlet {

    Ui ui;

    protected final void startApp() {
        if (this.ui == null) {
            this.ui = new Ui(this.getAppProperty("MIDlet-Version"));
            Display.getDisplay(this).setCurrent(this.ui);
            new Thread(this.ui).start();
        } else {
            Display.getDisplay(this).setCurrent(this.ui);
            this.ui.resume();
        }
    }

    protected final void pauseApp() {
        this.ui.pause();
    }

    protected final void destroyApp(boolean unconditional) {
        GameData.saveState();
        this.ui.sound.closeAll();
    }
}
