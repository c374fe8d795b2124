/*
 * Holds right during a match, then calls hideNotify and showNotify as the platform does when the
 * canvas is covered and uncovered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HideShowTest {

    @Test
    public void hidingDuringAMatchPausesAndDropsHeldKeys() throws Exception {
        Phone.startStepping();
        Phone.newMatch();
        MoveState me = Phone.game.players[0];
        Phone.screen.keyPressed(-4);
        Phone.frames(1);
        Phone.screen.hideNotify();
        assertTrue(Phone.game.paused);
        assertFalse(Phone.game.isKeyHeld(Canvas.RIGHT));
        int x = me.posX;
        // The match stays paused after showNotify, and the held key was dropped, so two frames
        // leave the player where it stood.
        Phone.screen.showNotify();
        Phone.frames(2);
        assertEquals(x, me.posX);
        assertTrue(Phone.game.paused);
    }
}
