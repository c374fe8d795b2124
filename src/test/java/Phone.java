import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's Headless runner, once per test JVM, and plays it
 * one frame at a time.
 */
public final class Phone {

    public static GameMIDlet midlet;
    public static GameScreen screen;
    public static BasketGame game;
    public static Image image;
    public static Graphics g;

    /** Starts the MIDlet and waits until its screen and sounds exist; the timer still runs. */
    public static void start() throws Exception {
        if (midlet != null)
            return;
        new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
            }
        }).start();
        for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet); i++)
            Thread.sleep(50);
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        screen = midlet.gameScreen;
        game = screen.game;
        while (screen.sound == null)
            Thread.sleep(50);
        image = Image.createImage(176, 208);
        g = image.getGraphics();
    }

    /**
     * Starts the MIDlet, stops its timer so that the test paints each frame, and passes the logo
     * and the title to the main menu.
     */
    public static void startStepping() throws Exception {
        start();
        stopTimer();
        key(-5);
        key(-5);
    }

    public static void stopTimer() throws InterruptedException {
        screen.timer.cancel();
        Thread.sleep(300);
    }

    /** Opens a main menu item, counted from 1, with the cursor on the first. */
    public static void menu(int item) {
        for (int i = 1; i < item; i++)
            key(-2);
        key(-5);
    }

    /** From the main menu: Play, New Game. */
    public static void newMatch() {
        key(-5);
        key(-5);
    }

    /** Lets the match's clock run out with these scores, up to the first frame of the ending. */
    public static void endMatch(int mine, int theirs) throws InterruptedException {
        game.players[0].score = mine;
        game.players[1].score = theirs;
        game.timeLeft = 1;
        game.lastSecond = 0;
        frames(1);
        Thread.sleep(600);
        frames(1);
    }

    /** Runs the ending's four-second countdown a second a frame. */
    public static void skipEnding() {
        for (int i = 0; i < 4; i++) {
            game.lastSecond = 0;
            frames(1);
        }
    }

    /** The colour of a pixel of the last frame painted by the test. */
    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Paints n frames, each with the whole screen as its clip, as the platform's repaint gives. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            g.setClip(0, 0, 176, 208);
            screen.paint(g);
        }
    }

    /** A press and release, then the frame that reads it. */
    public static void key(int code) {
        screen.keyPressed(code);
        screen.keyReleased(code);
        frames(1);
    }

    /** Holds a key for n frames, then releases it on the frame after. */
    public static void hold(int code, int n) {
        screen.keyPressed(code);
        frames(n);
        screen.keyReleased(code);
        frames(1);
    }
}
