import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreTableTest {

    @Test
    public void insertsKeepFiveBestFirstAndTheScreenShowsThem() throws Exception {
        Phone.startStepping();
        HighScores table = new HighScores();
        table.insertScore(35, "Ann");
        // a tie goes below the entry already there; a score below the fifth drops off
        table.insertScore(40, "Bob");
        table.insertScore(5, "Low");
        Phone.menu(4);
        assertEquals(9, Phone.game.screen);
        assertArrayEquals(new String[] {"Max", "Maxima", "Bob", "Ann", "Hans"}, Phone.game.highScoreTable.names);
        assertArrayEquals(new int[] {50, 40, 40, 35, 30}, Phone.game.highScoreTable.scores);
    }
}
