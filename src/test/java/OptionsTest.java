/*
 * Changes settings on the options screen, then builds a second GameScreen that reads them back.
 * Fire on the first item steps difficulty 1, 2, 0, 1, and the second item turns sound off. The
 * third returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void levelCyclesSoundTogglesAndBackKeepsThemForTheNextStart() throws Exception {
        Phone.startStepping();
        Phone.menu(2);
        assertEquals(3, Phone.game.screen);
        int[] levels = {1, 2, 0, 1};
        for (int i = 0; i < levels.length; i++) {
            Phone.key(-5);
            assertEquals(levels[i], Phone.game.difficulty);
        }
        Phone.key(-2);
        Phone.key(-5);
        assertFalse(Phone.game.soundOn);
        assertEquals(0, Phone.game.soundSetting);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals(1, Phone.game.screen);

        GameScreen next = new GameScreen(Phone.midlet.display);
        // The second screen's timer is cancelled at once; only its settings are read.
        next.timer.cancel();
        assertEquals(1, next.game.difficulty);
        assertFalse(next.game.soundOn);
        assertEquals(0, next.game.soundSetting);
    }
}
