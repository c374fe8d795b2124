/*
 * Starts the MIDlet without stepping and lets its own timer carry the logo to the title; a key
 * then opens the main menu, checked by backdrop colour. pauseApp and startApp are then called as
 * the platform would, stopping and restarting the screen and making it current again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoPassesToTitleAndAKeyOpensTheMainMenu() throws Exception {
        Phone.start();
        assertEquals(0, Phone.game.screen);
        // GameScreen's timer alone passes the logo to the title after 90 frames
        for (int i = 0; i < 300 && Phone.game.splashState != 1; i++)
            Thread.sleep(50);
        assertEquals(1, Phone.game.splashState);
        Phone.stopTimer();
        Phone.frames(1);
        assertEquals(0x8c141e, Phone.pixel(5, 5));
        // 53 is KEY_NUM5, not the Fire code -5, so a plain number key also leaves the title.
        Phone.key(53);
        assertEquals(1, Phone.game.screen);
        Phone.frames(1);
        assertEquals(0x282846, Phone.pixel(5, 5));

        // the platform's pause and start
        assertTrue(Phone.screen.running);
        Phone.midlet.pauseApp();
        assertFalse(Phone.screen.running);
        Phone.midlet.startApp();
        assertTrue(Phone.screen.running);
        assertSame(Phone.screen, Phone.midlet.display.getCurrent());
    }
}
