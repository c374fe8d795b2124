/*
 * Pins down BasketGame's key and screen rules. A released key reads as pressed only for the next
 * frame, and setScreen switches at most once a frame. NAME_ASCENDING runs the key test first,
 * which starts the MIDlet and leaves state the screen test reuses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {

    @Test
    public void a_aReleasedKeyReadsAsPressedForOneFrame() throws Exception {
        Phone.startStepping();
        BasketGame game = Phone.game;
        Phone.screen.keyPressed(-2);
        assertTrue(game.isKeyHeld(Canvas.DOWN));
        assertFalse(game.isKeyPressed(Canvas.DOWN));
        Phone.frames(1);
        // Holding down does not move the cursor; it moves on the frame after the release.
        assertEquals(1, game.menuIndex);
        Phone.screen.keyReleased(-2);
        assertFalse(game.isKeyHeld(Canvas.DOWN));
        assertTrue(game.isKeyPressed(Canvas.DOWN));
        // A code no key maps to also reads as pressed until that frame passes.
        assertTrue(game.isKeyPressed(999));
        Phone.frames(1);
        assertEquals(2, game.menuIndex);
        assertFalse(game.isKeyPressed(999));
        Phone.frames(1);
        assertEquals(2, game.menuIndex);
        // both soft keys, and raw codes of keys with no game action
        Phone.screen.keyPressed(-7);
        Phone.screen.keyPressed(21);
        Phone.screen.keyPressed(35);
        // Between them, -7 and 21 hold codes 120 and 121, and 35 holds KEY_POUND.
        assertTrue(game.isKeyHeld(120) && game.isKeyHeld(121) && game.isKeyHeld(Canvas.KEY_POUND));
    }

    @Test
    public void b_oneScreenSwitchPerFrame() throws Exception {
        BasketGame game = Phone.game;
        // clearKeys drops the keys the first test left held, so they cannot act on the next frame.
        game.clearKeys();
        Phone.frames(1);
        game.setScreen(9);
        // The second call in the same frame is ignored, but after a frame the same call switches.
        game.setScreen(3);
        assertEquals(9, game.screen);
        Phone.frames(1);
        game.setScreen(3);
        assertEquals(3, game.screen);
    }
}
