/*
 * Ends matches with the player's score tied with, then one above, the lowest high score, 10. A tie
 * goes straight to the table, and 11 opens name entry, screen 13.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreTieTest {

    @Test
    public void aTieWithTheLowestShowsTheTableAndOnePointMoreOpensNameEntry() throws Exception {
        Phone.startStepping();
        Phone.newMatch();
        Phone.endMatch(10, 0);
        Phone.skipEnding();
        assertEquals(9, Phone.game.screen);
        assertEquals("Peter", Phone.game.highScoreTable.names[4]);
        assertEquals(10, Phone.game.highScoreTable.scores[4]);

        Phone.key(-5);
        // name entry opened for a tie goes back to the main menu
        Phone.frames(1);
        Phone.game.setScreen(13);
        assertEquals(1, Phone.game.screen);
        Phone.newMatch();
        Phone.endMatch(11, 0);
        Phone.skipEnding();
        assertEquals(13, Phone.game.screen);
        // 11 beats only the lowest entry, so it takes index 4. Mary stays above it, the new name
        // starts as eight spaces, and the score is stored at once.
        assertEquals(4, Phone.game.scoreSlot);
        assertEquals("        ", Phone.game.highNames[4]);
        assertEquals(11, Phone.game.highScores[4]);
        assertEquals("Mary", Phone.game.highNames[3]);
    }
}
