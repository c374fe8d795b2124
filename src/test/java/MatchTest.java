/*
 * Plays a match opening with seed 1: the computer, players[1], holds the ball, moves up the court
 * and shoots. It scores 2 before the human side gets the ball, and a second of real time takes one
 * off the clock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class MatchTest {

    @Test
    public void theComputerWalksShootsAndScoresWhileTheClockRuns() throws Exception {
        Phone.startStepping();
        Phone.newMatch();
        assertEquals(5, Phone.game.screen);
        Phone.game.rng = new Random(1);
        MoveState computer = Phone.game.players[1];
        int y = computer.posY;
        Phone.frames(3);
        assertTrue(computer.hasBall);
        // posY falls, so the computer moves up the screen.
        assertTrue(computer.posY < y);
        for (int i = 0; i < 100 && computer.hasBall; i++)
            Phone.frames(1);
        assertFalse(computer.hasBall);
        for (int i = 0; i < 100 && !Phone.game.players[0].hasBall; i++)
            Phone.frames(1);
        assertEquals(2, computer.score);
        assertEquals(0, Phone.game.players[0].score);
        assertEquals(1, Phone.game.activePlayer);

        int time = Phone.game.timeLeft;
        // Sleeping past one second makes the next frame count timeLeft down by exactly one.
        Thread.sleep(1100);
        Phone.frames(1);
        assertEquals(time - 1, Phone.game.timeLeft);
    }
}
