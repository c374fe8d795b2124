/*
 * Drives the human player, players[0], with the keys: right moves it while the court scrolls the
 * other way, held Fire near the computer catches, and Fire facing the basket shoots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class HumanControlTest {

    @Test
    public void directionsMoveAndScrollFireCatchesAndReleases() throws Exception {
        Phone.startStepping();
        Phone.newMatch();
        // A fixed seed makes the computer's play repeatable, and with it whether the catch lands
        // within 100 frames.
        Phone.game.rng = new Random(3);
        MoveState me = Phone.game.players[0];
        int x = me.posX;
        int courtX = Phone.game.courtX;
        Phone.hold(-4, 3);
        // Three frames held move the player 9 pixels, 3 a frame, and courtX moves the same 9 the
        // opposite way.
        assertEquals(x + 9, me.posX);
        assertEquals(courtX - 9, Phone.game.courtX);

        // without the ball, held Fire near the computer takes a catch pose
        Phone.hold(-2, 9);
        Phone.screen.keyPressed(-5);
        Phone.frames(1);
        assertTrue(me.pose >= 9 && me.pose <= 13);
        assertFalse(me.hasBall);
        for (int i = 0; i < 100 && !me.hasBall; i++)
            Phone.frames(1);
        Phone.screen.keyReleased(-5);
        assertTrue(me.hasBall);

        // with the ball, facing the basket, Fire releases it
        Phone.hold(-1, 1);
        Phone.screen.keyPressed(-5);
        Phone.frames(1);
        assertFalse(me.hasBall);
        assertTrue(me.pose >= 4 && me.pose <= 8);
        assertNotNull(Phone.game.ballPos);
    }
}
