import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The Class GameMIDlet.
 */
public class GameMIDlet extends MIDlet {
    
    /** The display. */
    public Display display;
    
    /** The game screen. */
    public GameScreen gameScreen;

    /**
     * Instantiates a new game MIDlet.
     */
    public GameMIDlet() {
        // The screen is built here so it exists before the platform first calls startApp.
        display = Display.getDisplay(this);
        gameScreen = new GameScreen(display);
        // The screen constructor takes only the display, so its midlet link is set afterwards.
        gameScreen.midlet = this;
    }

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    public final void destroyApp(boolean unconditional) {
        gameScreen.timer.cancel();
        notifyDestroyed();
    }

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    public final void pauseApp() {
        gameScreen.pauseGame();
    }

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    public final void startApp() {
       display.setCurrent(gameScreen);
       gameScreen.resumeGame();
    }
}
