/*
 * Saves a match from the pause menu and loads it back through the main menu. It compares twelve
 * values before and after: positions, scores, ball holders, clock, court offset and active player.
 * It also reads the BasketBall record directly to check its 93-byte layout.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest {

    /**
     * Packs the compared fields into one array, so assertArrayEquals checks them all at once.
     */
    private static int[] state() {
        BasketGame game = Phone.game;
        MoveState a = game.players[0];
        MoveState b = game.players[1];
        return new int[] {a.posX, a.posY, a.score, a.hasBall ? 1 : 0, b.posX, b.posY, b.score, b.hasBall ? 1 : 0,
            game.timeLeft, game.courtX, game.courtY, game.activePlayer};
    }

    @Test
    public void aSavedMatchComesBackThroughLoadGame() throws Exception {
        Phone.startStepping();
        Phone.newMatch();
        Phone.game.rng = new Random(1);
        for (int i = 0; i < 200 && !Phone.game.players[0].hasBall; i++)
            Phone.frames(1);
        Phone.hold(-4, 4);
        int[] saved = state();
        Phone.key(-7);
        Phone.key(-5);
        // Zeroing overlay.lastTick before each frame lets the save overlay advance a step per
        // frame without waiting. Nine frames bring saveFrame back to 0.
        for (int i = 0; i < 9; i++) {
            Phone.game.overlay.lastTick = 0;
            Phone.frames(1);
        }
        assertEquals(0, Phone.game.overlay.saveFrame);

        // the record: difficulty, two 25-byte player blocks, then the match
        RecordStore store = RecordStore.openRecordStore("BasketBall", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(93, record.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        // Difficulty takes 4 bytes, so player 1's block starts at 4 + 25 = 29 with posX. 21 more
        // bytes end that block at 54, where timeLeft starts, and activePlayer is the last int,
        // bytes 89 to 92.
        in.skipBytes(29);
        assertEquals(saved[4], in.readInt());
        in.skipBytes(21);
        assertEquals(saved[8], in.readInt());
        in.skipBytes(31);
        assertEquals(saved[11], in.readInt());

        // Up and Fire leave the pause menu. Fire, down and Fire then pick Play and its second
        // item, which loads the save.
        Phone.key(-1);
        Phone.key(-5);
        assertEquals(1, Phone.game.screen);
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals(5, Phone.game.screen);
        assertArrayEquals(saved, state());
    }
}
