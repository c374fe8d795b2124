/*
 * Walks the main menu: the cursor wraps between items 1 and 6 both ways, each of the first five
 * items opens its screen, and the soft key -7 closes each back to screen 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void upAndDownWrapAndFireOpensEachItem() throws Exception {
        Phone.startStepping();
        assertEquals(1, Phone.game.menuIndex);
        Phone.key(-1);
        assertEquals(6, Phone.game.menuIndex);
        Phone.key(-2);
        assertEquals(1, Phone.game.menuIndex);
        // Play, Options, Manual, Hi-Score, Credits; the soft key leaves each
        int[] screens = {14, 3, 10, 9, 11};
        for (int item = 1; item <= 5; item++) {
            Phone.menu(item);
            assertEquals(screens[item - 1], Phone.game.screen);
            Phone.key(-7);
            assertEquals(1, Phone.game.screen);
        }
    }
}
