/*
 * Draws the pause overlay on top of the game scene, handles its three-item menu, and saves or
 * loads game state and options in MIDP record stores. renderMenu is meant to be called once per
 * frame: it returns -1 while the menu stays open, or 0, 1 or 2 for Save, Resume or Exit. Choosing
 * Save only sets savePending, so the save runs at the start of the next renderMenu call and is
 * followed by a timed "Saving" screen that ignores keys. saveState and loadState must write and
 * read the same fields in the same order. The options use a second store whose name is storeName
 * plus "OPTIONS", and each store keeps its data in record 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PauseMenu {

    public BasketGame game;
    public String storeName;

    /**
     * Menu cursor: 0 is Save, 1 is Resume, 2 is Exit; key handling wraps it within that range.
     */
    public int selected;
    /**
     * Time in milliseconds of the last step of the Saving animation, compared against 500 ms
     * intervals.
     */
    public long lastTick;
    /**
     * Set when Save is chosen and cleared by the next renderMenu call, which then performs the
     * save.
     */
    public boolean savePending;
    /**
     * Countdown for the Saving screen: it is set to 7 and decremented toward 0, and any non-zero
     * value replaces the menu.
     */
    public int saveFrame;

    public PauseMenu(BasketGame game) {
        selected = 0;
        lastTick = 0;
        savePending = false;
        saveFrame = 0;
        this.game = game;
        storeName = "BasketBall";
    }

    /**
     * Draws text in black at the four diagonal one-pixel offsets, then in the given colour on top,
     * which gives an outline. Mode 1 selects bold, any other value plain. When centered is true, x
     * is ignored and the text is centred on the canvas width. Anchor 20 is Graphics.TOP |
     * Graphics.LEFT.
     */
    private void drawOutlinedText(Graphics g, String text, int x, int y, int r, int gg, int b, boolean centered, int mode) {
        if (mode == 1) {
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        } else {
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        }
        int w = g.getFont().stringWidth(text);
        // Used for centring: text 36 pixels wide on a 176-wide canvas starts at 88 - 18 = 70.
        int halfWidth = w / 2;

        g.setColor(0, 0, 0);
        if (centered) {
            int cx = game.canvas.getWidth() / 2;
            g.drawString(text, cx - halfWidth - 1, y - 1, 20);
            g.drawString(text, cx - halfWidth - 1, y + 1, 20);
            g.drawString(text, cx - halfWidth + 1, y - 1, 20);
            g.drawString(text, cx - halfWidth + 1, y + 1, 20);
            g.setColor(r, gg, b);
            g.drawString(text, cx - halfWidth, y, 20);
        } else {
            g.drawString(text, x - 1, y - 1, 20);
            g.drawString(text, x - 1, y + 1, 20);
            g.drawString(text, x + 1, y - 1, 20);
            g.drawString(text, x + 1, y + 1, 20);
            g.setColor(r, gg, b);
            g.drawString(text, x, y, 20);
        }
    }

    public final int renderMenu(Graphics g) {
        // Runs a save requested by the previous call. saveFrame = 7 and lastTick start the Saving
        // screen, which this same call then draws.
        if (savePending) {
            System.out.println(" meme " + Runtime.getRuntime().freeMemory());
            savePending = false;
            saveFrame = 7;
            lastTick = System.currentTimeMillis();
            saveState();
        }

        // Repaints the game scene through the game's own draw calls so the overlay sits on the
        // current frame.
        game.drawCourt();
        game.drawPlayer(0);
        game.drawPlayer(1);
        game.drawBall();
        game.drawHud();

        // The clip is fixed at 176x208, while the darkening loop below uses the canvas's own size.
        g.setClip(0, 0, 176, 208);
        g.setColor(0, 0, 0);
        // Drawing a black line on every second row dims the scene underneath the menu text.
        for (int y = 0; y < game.canvas.getHeight(); y += 2) {
            g.drawLine(0, y, game.canvas.getWidth(), y);
        }

        // While saving, draws 7 - saveFrame dots, so 0 dots at 7 and 6 dots at 1. The counter
        // drops at most once per call and only after more than 500 ms, so the screen lasts at
        // least about 3.5 seconds. Returning -1 here skips the menu and all key handling.
        if (saveFrame != 0) {
            drawOutlinedText(g, "Saving", 0, game.canvas.getHeight() / 2 - 4, 255, 255, 0, true, 1);
            int x = game.canvas.getWidth() / 2 - 20;
            for (int i = 0; i < 7 - saveFrame; i++) {
                drawOutlinedText(g, ".", x + i * 7, game.canvas.getHeight() / 2, 255, 255, 255, false, 1);
            }
            if (System.currentTimeMillis() - lastTick > 500L) {
                saveFrame--;
                lastTick = System.currentTimeMillis();
            }
            return -1;
        }

        drawOutlinedText(g, "PAUSED", 0, game.canvas.getHeight() / 2 - 25, 255, 255, 0, true, 1);

        drawOutlinedText(g, "Save", 0, game.canvas.getHeight() / 2 - 10, 255, 255, 0, true, selected == 0 ? 1 : 0);
        drawOutlinedText(g, "Resume", 0, game.canvas.getHeight() / 2 + 3, 255, 255, 0, true, selected == 1 ? 1 : 0);
        drawOutlinedText(g, "Exit", 0, game.canvas.getHeight() / 2 + 16, 255, 255, 0, true, selected == 2 ? 1 : 0);

        // The cursor y of h/2 + 13*selected - 10 gives -10, +3 and +16 for selections 0, 1 and 2,
        // matching the offsets of the three item rows.
        drawOutlinedText(g, ">", game.canvas.getWidth() / 2 - 45, game.canvas.getHeight() / 2 + 13 * selected - 10, 255, 255, 0, false, 1);

        // Only one of up, down or fire is acted on per call. Both the directional keys and the
        // number keys 2, 8 and 5 are checked.
        if (game.isKeyPressed(Canvas.UP) || game.isKeyPressed(Canvas.KEY_NUM2)) {
            selected--;
            if (selected < 0) selected = 2;
        } else if (game.isKeyPressed(Canvas.DOWN) || game.isKeyPressed(Canvas.KEY_NUM8)) {
            selected++;
            if (selected > 2) selected = 0;
        } else if (game.isKeyPressed(Canvas.FIRE) || game.isKeyPressed(Canvas.KEY_NUM5)) {
            // Save returns 0 and leaves the save itself to the next renderMenu call. Resume and
            // Exit are returned directly for the caller to act on.
            switch (selected) {
                case 0:
                    savePending = true;
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
            }
        }
        return -1;
    }

    /**
     * Returns 0 on success and 2 if the store cannot be opened, read or closed. If record 1 is
     * absent, no game field changes and the result is still 0. If the data ends early, the
     * IOException is swallowed, so the fields read before that point keep their new values and 0
     * is returned.
     */
    public final int loadState() {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException e) {
            return 2;
        }

        try {
            // A next record ID of 2 is taken to mean that record 1 exists.
            if (rs.getNextRecordID() == 2) {
                byte[] data = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    game.difficulty = dis.readInt();
                    // Reads the two players in the exact order and with the exact types that
                    // saveState writes them; any change must be made in both methods.
                    for (int i = 0; i <= 1; i++) {
                        game.players[i].posX = dis.readInt();
                        game.players[i].posY = dis.readInt();
                        game.players[i].pose = dis.readInt();
                        game.players[i].facing = dis.readByte();
                        game.players[i].animFrame = dis.readByte();
                        game.players[i].step = dis.readByte();
                        game.players[i].hasBall = dis.readBoolean();
                        game.players[i].frames = dis.readInt();
                        game.players[i].hit = dis.readBoolean();
                        game.players[i].score = dis.readInt();
                    }
                    game.timeLeft = dis.readInt();
                    game.courtX = dis.readInt();
                    game.courtY = dis.readInt();
                    game.shotPhase = dis.readInt();
                    game.shotMade = dis.readBoolean();
                    game.isDunking = dis.readBoolean();
                    game.bounceFrame = dis.readByte();
                    game.ballX = dis.readInt();
                    game.ballY = dis.readInt();
                    game.targetX = dis.readInt();
                    game.targetY = dis.readInt();
                    game.activePlayer = dis.readInt();
                } catch (IOException e) {
                    // ignore
                }
            }
        } catch (RecordStoreException e) {
            return 2;
        }
        try {
            rs.closeRecordStore();
            return 0;
        } catch (RecordStoreException e) {
            return 2;
        }
    }

    /**
     * Works the same way as loadState but on the options store. That store also holds difficulty,
     * so a later loadState overwrites the difficulty value loaded here.
     */
    public final int loadOptions() {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore(storeName + "OPTIONS", true);
        } catch (RecordStoreException e) {
            return 2;
        }
        try {
            if (rs.getNextRecordID() == 2) {
                byte[] data = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    game.soundSetting = dis.readInt();
                    game.soundOn = dis.readBoolean();
                    game.difficulty = dis.readInt();
                } catch (IOException e) {
                    // ignore
                }
            }
        } catch (RecordStoreException e) {
            return 2;
        }
        try {
            rs.closeRecordStore();
            return 0;
        } catch (RecordStoreException e) {
            return 2;
        }
    }

    /**
     * Serialises the same field sequence that loadState reads into one byte array, then stores it
     * as record 1. Returns 0 on success and 2 on any stream or record store failure.
     */
    public final int saveState() {
        byte[] data = null;
        ByteArrayOutputStream baos;
        RecordStore rs;

        try {
            rs = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException e) {
            return 2;
        }

        baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(game.difficulty);
            for (int i = 0; i <= 1; i++) {
                dos.writeInt(game.players[i].posX);
                dos.writeInt(game.players[i].posY);
                dos.writeInt(game.players[i].pose);
                dos.writeByte(game.players[i].facing);
                dos.writeByte(game.players[i].animFrame);
                dos.writeByte(game.players[i].step);
                dos.writeBoolean(game.players[i].hasBall);
                dos.writeInt(game.players[i].frames);
                dos.writeBoolean(game.players[i].hit);
                dos.writeInt(game.players[i].score);
            }
            dos.writeInt(game.timeLeft);
            dos.writeInt(game.courtX);
            dos.writeInt(game.courtY);
            dos.writeInt(game.shotPhase);
            dos.writeBoolean(game.shotMade);
            dos.writeBoolean(game.isDunking);
            dos.writeByte(game.bounceFrame);
            dos.writeInt(game.ballX);
            dos.writeInt(game.ballY);
            dos.writeInt(game.targetX);
            dos.writeInt(game.targetY);
            dos.writeInt(game.activePlayer);
        } catch (IOException e) {
            return 2;
        }

        data = baos.toByteArray();
        try {
            // On a new store the next ID is 1, so addRecord creates record 1. Once that record
            // exists the next ID is 2, and setRecord overwrites it in place.
            if (rs.getNextRecordID() != 2) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            // Closes the store before reporting a failed write, so the store opened above is not
            // left open.
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException e2) {
            }
            return 2;
        }

        try {
            rs.closeRecordStore();
            return 0;
        } catch (RecordStoreException e) {
            return 2;
        }
    }

    /**
     * Mirrors saveState for the options store, writing soundSetting, soundOn and difficulty in the
     * order loadOptions reads them.
     */
    public final int saveOptions() {
        byte[] data = null;
        ByteArrayOutputStream baos;
        RecordStore rs;

        try {
            rs = RecordStore.openRecordStore(storeName + "OPTIONS", true);
        } catch (RecordStoreException e) {
            return 2;
        }

        baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(game.soundSetting);
            dos.writeBoolean(game.soundOn);
            dos.writeInt(game.difficulty);
        } catch (Exception e) {
            return 2;
        }

        data = baos.toByteArray();
        try {
            if (rs.getNextRecordID() != 2) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException e2) {
            }
            return 2;
        }

        try {
            rs.closeRecordStore();
            return 0;
        } catch (RecordStoreException e) {
            return 2;
        }
    }

    /**
     * Puts the cursor back on Save and cancels a save that has been requested but not yet run. A
     * Saving countdown already under way is left running.
     */
    public final void resetSelection() {
        selected = 0;
        savePending = false;
    }
}
