/*
 * Checks the credits screen, the fifth main menu item: the first page holds until 4.5 seconds have
 * passed on its timer, then the page turns, and a number key returns to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CreditsTest {

    @Test
    public void thePageTurnsAfterFourAndAHalfSecondsAndAKeyReturns() throws Exception {
        Phone.startStepping();
        Phone.menu(5);
        assertEquals(11, Phone.game.screen);
        // Backdating the timer by 4400 ms stays under the page time, while 4600 ms passes it.
        Phone.game.creditTimer = System.currentTimeMillis() - 4400;
        Phone.frames(1);
        assertEquals(0, Phone.game.creditPage);
        Phone.game.creditTimer = System.currentTimeMillis() - 4600;
        Phone.frames(1);
        assertEquals(1, Phone.game.creditPage);
        Phone.key(49);
        assertEquals(1, Phone.game.screen);
    }
}
