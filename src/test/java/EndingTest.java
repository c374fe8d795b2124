/*
 * Ends two matches through Phone.endMatch. A level score shows screen 7 and a trailing score shows
 * screen 8, each with its own backdrop colour. Both give way to the high score table, screen 9.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest {

    @Test
    public void levelShowsVictoryBehindShowsGameOverThenTheTable() throws Exception {
        Phone.startStepping();
        Phone.newMatch();
        Phone.endMatch(4, 4);
        assertEquals(7, Phone.game.screen);
        Phone.frames(1);
        assertEquals(0x006e28, Phone.pixel(5, 5));
        long start = System.currentTimeMillis();
        // Real time drives this ending, so the loop sleeps and repaints until screen 7 is left.
        // The eight-second cap makes a hang fail instead of blocking.
        while (Phone.game.screen == 7 && System.currentTimeMillis() - start < 8000) {
            Thread.sleep(50);
            Phone.frames(1);
        }
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(9, Phone.game.screen);

        Phone.key(-5);
        Phone.newMatch();
        Phone.endMatch(2, 4);
        assertEquals(8, Phone.game.screen);
        Phone.frames(1);
        assertEquals(0x5a0000, Phone.pixel(5, 5));
        // skipEnding backdates lastSecond before each frame, so the countdown runs without
        // waiting.
        Phone.skipEnding();
        assertEquals(9, Phone.game.screen);
    }
}
