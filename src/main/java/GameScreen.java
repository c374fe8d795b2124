import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The Class GameScreen.
 */
public final class GameScreen extends FullCanvas {
    
    /** The display. */
    public Display display;
    
    /** The midlet. */
    public GameMIDlet midlet;

    /** The timer. */
    public Timer timer;
    
    /** The game. */
    public BasketGame game;
    
    /** The repaint task. */
    public RepaintTask repaintTask;
    
    /** The running. */
    public boolean running;
    
    /** The sound. */
    public SoundManager sound;

    /**
     * Instantiates a new game screen.
     * 
     * @param display
     *            the display
     */
    public GameScreen(Display display) {
        this.display = display;
        game = new BasketGame();
        // The game gets its canvas link before initGame runs and before any repaint is scheduled.
        game.canvas = this;
        timer = new Timer();
        game.initGame();
        repaintTask = new RepaintTask(this);
        // The first repaint runs immediately, then every 60 ms, which is about 16 frames per
        // second.
        timer.schedule(repaintTask, 0, 60);
        this.running = true;
        // Sounds load after the timer has started, so early frames can be painted before the
        // players exist.
        this.sound=new SoundManager();
          }
    
    /* (non-Javadoc)
     * @see com.nokia.mid.ui.FullCanvas#hideNotify()
     */
    public final void hideNotify() {
        // Screen 5 also drops all held keys and overlay keys, so no key stays pressed across the
        // hide.
        game.paused = true;
        if(game.screen==5) {
            game.clearKeys();
            game.releaseKeys();
        }
    }

    /* (non-Javadoc)
     * @see com.nokia.mid.ui.FullCanvas#keyPressed(int)
     */
    public final void keyPressed(int keyCode) {
        System.out.println(keyCode);
        // soft keys are passed on as codes 120 and 121
        if (keyCode == -22 || keyCode == 22 || keyCode == -7) {
            game.setKeyDown(120);
            return;
        }
        if (keyCode == -21 || keyCode == 21) {
            game.setKeyDown(121);
            return;
        }
        // Game actions take priority over raw key codes. Any remaining non-positive codes are
        // dropped.
        if (getGameAction(keyCode) != 0) {
            game.setKeyDown(getGameAction(keyCode));
        } else {
            if (keyCode > 0)
                game.setKeyDown(keyCode);
        }
    }

    /* (non-Javadoc)
     * @see com.nokia.mid.ui.FullCanvas#keyReleased(int)
     */
    public final void keyReleased(int keyCode) {
        // This mapping must mirror keyPressed so that every press gets its matching release.
        if (keyCode == -22 || keyCode == 22 || keyCode == -7) {
            game.setKeyUp(120);
            return;
        }
        if (keyCode == -21 || keyCode == 21) {
            game.setKeyUp(121);
            return;
        }
        if (getGameAction(keyCode) != 0) {
            game.setKeyUp(getGameAction(keyCode));
        } else {
            if (keyCode > 0)
                game.setKeyUp(keyCode);
        }
    }

    /* (non-Javadoc)
     * @see com.nokia.mid.ui.FullCanvas#paint(javax.microedition.lcdui.Graphics)
     */
    public final void paint(Graphics g) {
        // Only the clip area is cleared to black before the game draws over it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setColor(0);
        g.fillRect(clipX, clipY, clipW, clipH);
        // An exception from the game's painting is printed and that frame is skipped, and the
        // timer keeps repainting.
        try {
            game.paint(g);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resume game.
     */
    public final void resumeGame() {
        // Only sets the flag and asks for one repaint; the timer is left as it is.
        if (!running) {
            running = true;
        }
        repaint();
    }

    /* (non-Javadoc)
     * @see com.nokia.mid.ui.FullCanvas#showNotify()
     */
    public final void showNotify() {
        game.paused = true;
        if(game.screen==5) {
            game.clearKeys();
            game.releaseKeys();
        }
    }

    /**
     * Pause game.
     */
    public final void pauseGame() {
        // Acts only while running. Keys are cleared so nothing counts as held after the pause.
        if (running) {
            running = false;
            game.clearKeys();
            display.setCurrent(this);
        }
    }
}
