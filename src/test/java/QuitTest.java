/*
 * Wraps up from the first main menu item to the last and chooses it, then polls for up to five
 * seconds until GameMIDlet is no longer the current MIDlet.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitDestroysTheMidlet() throws Exception {
        Phone.startStepping();
        Phone.key(-1);
        Phone.key(-5);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet; i++)
            Thread.sleep(50);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
