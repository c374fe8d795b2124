/*
 * Reaches name entry with 35 points, which lands in slot 2, and edits the name with the arrow keys
 * and Fire. A fresh HighScores reads the stored table back to confirm the entry and the shift
 * below it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameEntryTest {

    @Test
    public void lettersCursorClearAndEndStoreTheEntryInItsPlace() throws Exception {
        Phone.startStepping();
        Phone.newMatch();
        Phone.endMatch(35, 0);
        Phone.skipEnding();
        assertEquals(13, Phone.game.screen);
        assertEquals(2, Phone.game.scoreSlot);
        // From a space, up twice gives B and down once wraps to Z. Right moves to the next letter,
        // so the keys spell BZA.
        Phone.key(-1);
        Phone.key(-1);
        Phone.key(-4);
        Phone.key(-2);
        Phone.key(-4);
        Phone.key(-1);
        assertEquals("BZA     ", Phone.game.highNames[2]);
        // Left from the first letter wraps to End, then Clear
        Phone.key(-3);
        Phone.key(-3);
        Phone.key(-3);
        Phone.key(-3);
        assertEquals(8, Phone.game.nameCursor);
        // Fire on Clear, cursor 8, removes the last letter, A. Right then moves to End, and Fire
        // leaves for the main menu.
        Phone.key(-5);
        assertEquals("BZ      ", Phone.game.highNames[2]);
        Phone.key(-4);
        Phone.key(-5);
        assertEquals(1, Phone.game.screen);

        // A new table reloads from storage, so these checks prove the entry was saved and Hans
        // moved down one place.
        HighScores table = new HighScores();
        table.refresh();
        assertEquals("BZ      ", table.names[2]);
        assertEquals(35, table.scores[2]);
        assertEquals("Hans", table.names[3]);
        assertEquals(20, table.scores[4]);
    }
}
