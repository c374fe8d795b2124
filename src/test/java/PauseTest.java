/*
 * Pauses a match with the soft key and checks the computer freezes while the court shows between
 * dimming lines. Down and Fire resume; up and Fire leave for the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class PauseTest {

    @Test
    public void softKeyPausesOverTheMatchResumeAndExit() throws Exception {
        Phone.startStepping();
        Phone.newMatch();
        Phone.game.rng = new Random(3);
        Phone.frames(2);
        Phone.key(-7);
        assertTrue(Phone.game.paused);
        MoveState computer = Phone.game.players[1];
        int y = computer.posY;
        Phone.frames(5);
        assertEquals(y, computer.posY);
        // the frozen court shows between the dimming lines
        assertEquals(0, Phone.pixel(2, 0));
        assertEquals(0xcdaa6e, Phone.pixel(2, 1));

        Phone.key(-2);
        Phone.key(-5);
        assertFalse(Phone.game.paused);
        Phone.frames(5);
        assertTrue(computer.posY != y);

        Phone.key(-7);
        Phone.key(-1);
        Phone.key(-5);
        assertEquals(1, Phone.game.screen);

        // the clock hits zero just before a pause, and play resumes over a second later
        Phone.newMatch();
        // With the clock at 0 and lastSecond fresh, pausing does not end the match. Backdating
        // lastSecond by 1.5 s while paused lets the first frame after resuming end it, and 0 to 0
        // is level, so the screen is 7.
        Phone.game.timeLeft = 0;
        Phone.game.lastSecond = System.currentTimeMillis();
        Phone.key(-7);
        Phone.game.lastSecond -= 1500;
        Phone.key(-2);
        Phone.key(-5);
        Phone.frames(1);
        assertEquals(7, Phone.game.screen);
    }
}
