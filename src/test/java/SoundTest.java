/*
 * Checks the screen's sound players: all are realized at start, and player 0 plays over the title
 * and stops on the main menu. A basket starts player 3, a miss starts player 4, and turning sound
 * off in options stops player 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    /** Plays a new match until the computer's first shot lands or misses. */
    private static void firstShot(long seed) {
        Phone.newMatch();
        Phone.game.rng = new Random(seed);
        // The human side gains the ball after the computer's first shot, scored or missed, which
        // ends the loop.
        for (int i = 0; i < 200 && !Phone.game.players[0].hasBall; i++)
            Phone.frames(1);
    }

    @Test
    public void titleTuneBasketMissAndSoundOff() throws Exception {
        Phone.start();
        Phone.stopTimer();
        Player[] players = Phone.screen.sound.players;
        for (int i = 0; i < players.length; i++)
            assertEquals(Player.REALIZED, players[i].getState());
        Phone.key(-5);
        assertEquals(Player.STARTED, players[0].getState());
        Phone.key(-5);
        assertTrue(players[0].getState() != Player.STARTED);

        // Seed 1 makes the computer's shot score 2; seed 4 makes it miss.
        firstShot(1);
        assertEquals(2, Phone.game.players[1].score);
        assertEquals(Player.STARTED, players[3].getState());
        // Soft key, up and Fire leave the paused match for the main menu before the next match
        // starts.
        Phone.key(-7);
        Phone.key(-1);
        Phone.key(-5);
        firstShot(4);
        assertEquals(0, Phone.game.players[1].score);
        assertEquals(Player.STARTED, players[4].getState());
        Phone.key(-7);
        Phone.key(-1);
        Phone.key(-5);

        // Player 0 is started directly, so the last check shows that turning sound off stops a
        // playing tune.
        Phone.screen.sound.play(0);
        Phone.menu(2);
        Phone.key(-2);
        Phone.key(-5);
        assertTrue(players[0].getState() != Player.STARTED);
    }
}
