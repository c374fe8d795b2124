/*
 * Runs a two-player basketball game and its menus on a MIDP canvas, one frame per paint call.
 * paint dispatches on the screen number to an update-and-draw routine and then ends one-frame key
 * releases. setScreen unloads the old screen's images and loads the new one; switching and
 * screenPending allow only one change per frame, plus a nested change from inside a load routine.
 * In a match, player 0 follows held keys and player 1 follows a timer-driven AI. The ball flies
 * along a step vector toward a target chosen when it is released, and players and ball are drawn
 * offset by the court scroll courtX/courtY. Scratch positions ownX/ownY/otherX/otherY and the
 * keyState table are shared by many methods, so any call that refills them changes what later
 * checks in the same frame see.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BasketGame
{

    /**
     * Sets counters and lookup tables only. The players array, sprites and canvas are not created
     * here: initCourt builds players, startNewGame loads sprites, and initGame reads canvas, which
     * no code in this class assigns.
     */
    public BasketGame()
    {
        splashTicks = 0;
        aiDelay = 10;
        aiTimer = 0;
        ownX = ownY = otherX = otherY = 0;
        timeLeft = 240;
        lastSecond = 0L;
        shotPhase = 0;
        shotMade = true;
        isDunking = false;
        bounceFrame = 0;
        ballX = ballY = targetX = targetY = 0;
        // Ball drop below the player's top for each dribble frame. It goes 30, 25, 17 and back, so
        // one full bounce takes five frames.
        bounceY = new int[] {
            30, 25, 17, 25, 30
        };
        // Horizontal offset of the dribbled ball from the player's x, one entry per facing 0..3.
        // Facing 3 keeps the ball at +2, near the sprite's left edge.
        playerOffX = new int[] {
            19, 16, 16, 2
        };
        // Upward sprite shifts for poses 17 to 19, peaking at -30 px on frame 2.
        bounceOffsets = new int[] {
            -22, -28, -30, -24, -15, -10
        };
        // Entries 0..2 are the difficulty labels read as levelNames[difficulty]. Entries 3 and 4
        // are the sound labels read as levelNames[3 + soundSetting].
        levelNames = (new String[] {
            "<EASY>", "<MEDIUM>", "<HARD>", "<OFF>", "<ON>", "", "", "", ""
        });
        // Indexed directly by key code, so setKeyDown, setKeyUp and the key tests accept only
        // codes 0..127. Anything else throws ArrayIndexOutOfBoundsException.
        keyState = new int[128];
        soundOn = true;
        // Kept in step with soundOn: 1 shows "<ON>" and 0 shows "<OFF>" on the options screen.
        soundSetting = 1;
        highNames = new String[5];
        highScores = new int[5];
        // Seeded from the clock, so AI choices and shot misses differ from run to run.
        rng = new Random(System.currentTimeMillis());
        // loadMatch clears this. While it is true, updateMatch only draws the pause overlay.
        paused = true;
    }

    /**
     * Gives the AI player a chance to go for the ball after player 0 releases it. The chance is
     * 31, 51 or 71 in 100 by difficulty, since randomPercent(100) is 0..99 and the test is <=. The
     * catch can still fail inside attemptCatch's range checks.
     */
    public final void aiAttemptCatch()
    {
        int aiChance[] = {
            30, 50, 70
        };
        if(randomPercent(100) <= aiChance[difficulty])
            attemptCatch(1);
    }

    /**
     * Leaving screen 5 runs finishGame, which copies the score before clearing sprites. Victory
     * and game over depend on it for the high-score check.
     */
    public final void setScreen(int newScreen)
    {
        // Unloading is skipped on the very first call, when initGame has left screen at -1. It is
        // also skipped in a call nested inside an outer call that has already unloaded and set
        // switching.
        if(screen != -1 && !switching)
        {
            switching = true;
            switch(screen)
            {
            case 0:
                unloadSplash();
                break;

            case 1:
                unloadMainMenu();
                break;

            case 5:
                finishGame();
                break;

            case 8:
                unloadGameOver();
                break;

            case 10:
                unloadScrollMenu();
                break;

            case 7:
                unloadVictory();
                break;

            case 3:
                unloadOptionsMenu();
                break;

            case 9:
                unloadHighScoreTable();
                break;

            case 13:
                unloadMenuBackground();
                break;

            case 14:
                unloadNewGameMenu();
                break;

            case 11:
                unloadCredits();
                break;
            }
        }
        // paint clears screenPending at the start of each frame. A later call in the same frame,
        // after the flag is set, loads nothing and leaves screen unchanged.
        if(!screenPending)
        {
            // screen is assigned before the load routine runs. A nested setScreen from that
            // routine overwrites it, and the nested screen then wins.
            screen = newScreen;
            switch(newScreen)
            {
            case 0:
                loadSplash();
                break;

            case 1:
                loadMainMenu();
                break;

            case 3:
                loadOptionsMenu();
                break;

            // These screens have no load routine, and paint draws nothing for them.
            case 2:
            case 4:
            case 6:
            case 12:
            default:
                break;

            case 13:
                loadNameEntry();
                break;

            case 14:
                loadNewGameMenu();
                break;

            case 5:
                loadMatch();
                break;

            case 9:
                loadHighScoreTable();
                break;

            case 7:
                loadVictory();
                break;

            case 8:
                loadGameOver();
                break;

            case 10:
                loadScrollMenu();
                break;

            case 11:
                loadCredits();
                break;
            }
            // Set after the load, so that a load routine can still send the game to another
            // screen.
            screenPending = true;
            // Cleared here so that the next frame's setScreen unloads normally.
            switching = false;
        }
    }

    /**
     * Drops held and released states alike. Each load routine that calls this stops a key from the
     * previous screen acting on the new one.
     */
    public final void clearKeys()
    {
        for(int i = 0; i < keyState.length; i++)
            keyState[i] = 0;

    }

    /**
     * Each box is trimmed to three quarters of its size with its top-left corner kept. Half sizes
     * are w/2 - w/8 by shifts, and the trimmed centres are compared. The test is strict, so
     * trimmed boxes that only touch do not overlap. Example: two 26x36 boxes at x 0 and 20 give
     * half widths of 10, centres 10 and 30 and dx 20, which is not < 20, so the result is false.
     */
    public final boolean boxesOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        // For w1 = 26 this gives 13 - 3 = 10. For h1 = 36 it gives 18 - 4 = 14.
        int halfW1 = (w1 >> 1) - (w1 >> 3);
        int halfH1 = (h1 >> 1) - (h1 >> 3);
        int halfW2 = (w2 >> 1) - (w2 >> 3);
        int halfH2 = (h2 >> 1) - (h2 >> 3);
        x1 += halfW1;
        y1 += halfH1;
        x2 += halfW2;
        y2 += halfH2;
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        if(dx < halfW1 + halfW2 && dy < halfH1 + halfH2)
            return true;
        else
            return false;
    }

    /**
     * Puts the player into a reach pose when the other player's feet box lies inside a wide 76x69
     * zone that starts 38 px left of this player. animFrame is reset first, so even a failed
     * attempt restarts the current animation.
     */
    public final void attemptCatch(int player)
    {
        players[player].animFrame = 0;
        // The zone is compared with the other player's 38x17 box placed 33 px down at foot level.
        if(!boxesOverlap(otherX, otherY + 33, 38, 17, ownX - 38, ownY, 76, 69))
            return;
        // Refreshes the scratch positions for this player before the vertical and side tests that
        // follow.
        computeRelativePos(player);
        // Larger y is further down, so this gives up when the player is more than 18 px below the
        // other one.
        if(ownY > otherY + 18)
            return;
        // Every outcome sets pose 9..13, the only poses in which checkBallCatch lets a player
        // take the ball. The side chosen depends on a 13 px horizontal margin.
        if(ownX <= otherX - 13)
        {
            // Example: ownY 80 and otherY 100 gives 80 < 84, so the high pose 12 is chosen. This
            // side tests strictly, but the right side below uses <=, so exactly 16 px above gives
            // pose 13 here and pose 10 there.
            if(ownY < otherY - 16)
            {
                players[player].pose = 12;
                players[player].animFrame = 0;
                players[player].facing = 1;
            } else
            {
                players[player].pose = 13;
                players[player].animFrame = 0;
                players[player].facing = 1;
            }
            return;
        }
        // Example: ownX 105 and otherX 90 gives 105 >= 103, so the player stands right of the
        // other one and turns left to facing 3.
        if(ownX >= otherX + 13)
        {
            if(ownY <= otherY - 16)
            {
                players[player].pose = 10;
                players[player].animFrame = 0;
                players[player].facing = 3;
            } else
            {
                players[player].pose = 9;
                players[player].animFrame = 0;
                players[player].facing = 3;
            }
            return;
        } else
        {
            // Within 12 px either way, the player reaches straight down with facing 2.
            players[player].pose = 11;
            players[player].animFrame = 0;
            players[player].facing = 2;
            return;
        }
    }

    /**
     * Pose 1 draws the standing frame plus the dribbling ball, and pose 0 the plain standing
     * frame.
     */
    public final void setStandPose(int player)
    {
        if(!players[player].hasBall)
            players[player].pose = 0;
        else
            players[player].pose = 1;
    }

    /**
     * Starts a match with both players at the same x, centerX + 8 (96 on a 176 px canvas). Player
     * 0 is placed at restY and player 1 at altRestY with true as reset's third argument. The court
     * image is centred horizontally under centerX.
     */
    public final void initCourt()
    {
        players = new MoveState[2];
        players[0] = new MoveState();
        players[1] = new MoveState();
        int x0 = (centerX + 13) - 5;
        int x1 = (centerX + 13) - 5;
        players[0].reset(x0, restY, false);
        players[1].reset(x1, altRestY, true);
        aiTimer = 0;
        // courtX is the left edge of the court on screen. Every court-space x is drawn at posX +
        // courtX.
        courtX = centerX - court.image.getWidth() / 2;
        // heldBallY and freeBallY currently hold the same value, so courtY starts at -95 whichever
        // branch is taken.
        if(!players[0].hasBall)
            courtY = freeBallY;
        else
            courtY = heldBallY;
    }

    /**
     * Picks the release animation from the current court scroll and then launches the ball. Player
     * 1's release goes to placeBallForShot with a fixed target, and player 0's goes to
     * placeBallForPass with a target relative to centerX.
     */
    public final void releaseBall(int player)
    {
        // No release while facing 2 (down).
        if(players[player].facing == 2)
            return;
        // Cleared before the pose choice. updateBall and drawBall only treat the ball as free once
        // neither player has it.
        players[player].hasBall = false;
        players[player].animFrame = 0;
        // Far left scroll (courtX <= -76) turns the player to face 3. courtY above -25 then
        // selects pose 4, otherwise pose 5.
        if(courtX <= -76)
        {
            players[player].facing = 3;
            if(courtY > -25)
                players[player].pose = 4;
            else
                players[player].pose = 5;
        } else
        if(courtX >= -2)
        {
            // Scrolled to the right edge (courtX >= -2), the player faces 1 and uses pose 8 or 7
            // by the same courtY test.
            players[player].facing = 1;
            if(courtY > -25)
                players[player].pose = 8;
            else
                players[player].pose = 7;
        } else
        {
            // Between the two scroll limits, the release uses pose 6 facing up.
            players[player].pose = 6;
            players[player].facing = 0;
        }
        // A new release always starts in the flight phase, not in the net drop.
        shotPhase = 0;
        if(player == 1)
            placeBallForShot(player);
        else
            placeBallForPass(player);
    }

    /**
     * Releases every match image and the players. finishGame calls it when leaving the match
     * screen.
     */
    public final void clearSprites()
    {
        digitStrip = null;
        playerShadow = null;
        ballShadow = null;
        ball = null;
        court = null;
        clearHud();
        // Only nulls the entries, and it needs players to already exist. The next match rebuilds
        // them through initCourt, called from startNewGame.
        clearPlayerArray();
        clearPlayerSprites();
    }

    public final void clearHud()
    {
        hud = null;
    }

    public final void clearPlayerSprites()
    {
        playerSprites = null;
    }

    public final void clearPlayerArray()
    {
        for(int i = 0; i < players.length; i++)
            players[i] = null;

    }

    public final void goToTitle()
    {
        setScreen(0);
    }

    /**
     * Hands the ball to the player who did not release it, if that player's 26x36 body overlaps
     * the 11x10 ball and the player is in a reach pose.
     */
    public final void checkBallCatch()
    {
        // activePlayer is the releaser, so the catcher is always the other index.
        int catcher = activePlayer != 1 ? 1 : 0;
        computeRelativePos(catcher);
        // ballX and ownX both subtract courtX, so the scroll cancels out and only court-space
        // distance counts.
        if(boxesOverlap(ownX, ownY, 26, 36, ballX - courtX, ballY - courtY, 11, 10) && players[catcher].pose >= 9 && players[catcher].pose <= 13)
        {
            // Once hasBall is set, updateBall and drawBall return early. The flight vectors are
            // nulled as they are no longer read.
            players[catcher].hasBall = true;
            setStandPose(catcher);
            ballPos = null;
            aimPoint = null;
        }
    }

    /**
     * Shows seven credit pages in turn over the menu background, each for 4.5 s and then wrapping
     * to page 0. Any released key returns to the main menu. Anchor 20 in these calls is
     * Graphics.TOP | Graphics.LEFT.
     */
    public final void drawDevCredits()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvasGraphics.setFont(font);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        // The credit panel is centred and pushed 10 px below the middle. The text rows sit 28, 45
        // and 62 px below its top.
        canvasGraphics.drawImage(creditImage, canvas.getWidth() / 2 - creditImage.getWidth() / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 10, 20);
        canvasGraphics.setColor(255, 255, 255);
        // loadCredits sets creditTimer, so the first page gets its full 4.5 s.
        if(System.currentTimeMillis() - creditTimer > 4500L)
        {
            creditPage++;
            if(creditPage > 6)
                creditPage = 0;
            creditTimer = System.currentTimeMillis();
        }
        switch(creditPage)
        {
        case 0:
            canvasGraphics.drawString("Developed By", canvas.getWidth() / 2 - font.stringWidth("Developed By") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 28, 20);
            canvasGraphics.drawString("Northfield Studio", canvas.getWidth() / 2 - font.stringWidth("Northfield Studio") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 45, 20);
            break;

        case 1:
            canvasGraphics.drawString("Game Design", canvas.getWidth() / 2 - font.stringWidth("Game Design") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 28, 20);
            canvasGraphics.drawString("Alex Reed", canvas.getWidth() / 2 - font.stringWidth("Alex Reed") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 45, 20);
            canvasGraphics.drawString("Sam Porter", canvas.getWidth() / 2 - font.stringWidth("Sam Porter") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 62, 20);
            break;

        case 2:
            canvasGraphics.drawString("Producer", canvas.getWidth() / 2 - font.stringWidth("Producer") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 28, 20);
            canvasGraphics.drawString("Jamie Cole", canvas.getWidth() / 2 - font.stringWidth("Jamie Cole") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 45, 20);
            break;

        case 3:
            canvasGraphics.drawString("Artwork By", canvas.getWidth() / 2 - font.stringWidth("Artwork By") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 28, 20);
            canvasGraphics.drawString("Chris Lane", canvas.getWidth() / 2 - font.stringWidth("Chris Lane") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 45, 20);
            canvasGraphics.drawString("Robin Hale", canvas.getWidth() / 2 - font.stringWidth("Robin Hale") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 62, 20);
            break;

        case 4:
            canvasGraphics.drawString("Coding By", canvas.getWidth() / 2 - font.stringWidth("Coding By") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 28, 20);
            canvasGraphics.drawString("Taylor Moss", canvas.getWidth() / 2 - font.stringWidth("Taylor Moss") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 45, 20);
            canvasGraphics.drawString("Jordan Pike", canvas.getWidth() / 2 - font.stringWidth("Jordan Pike") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 62, 20);
            break;

        case 5:
            canvasGraphics.drawString("Sound By", canvas.getWidth() / 2 - font.stringWidth("Sound By") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 28, 20);
            canvasGraphics.drawString("Casey Wren", canvas.getWidth() / 2 - font.stringWidth("Casey Wren") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 45, 20);
            break;

        case 6:
            canvasGraphics.drawString("Quality Control", canvas.getWidth() / 2 - font.stringWidth("Quality Control") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 28, 20);
            canvasGraphics.drawString("Morgan Vale", canvas.getWidth() / 2 - font.stringWidth("Morgan Vale") / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 45, 20);
            break;
        }
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.drawString("Press Any Key", canvas.getWidth() / 2 - font.stringWidth("Press Any Key") / 2, canvas.getHeight() - 17, 20);
        // Key 999 means any key. Since isKeyPressed sees releases, the screen changes when a key
        // is let go.
        if(isKeyPressed(999))
            setScreen(1);
    }

    /**
     * Edits an 8-letter name in highNames[scoreSlot], which loadNameEntry filled with eight
     * spaces. nameCursor 0..7 selects a letter and 8 or 9 selects a button. Fire on Clear blanks
     * the last letter; fire on End writes the score and returns to the main menu.
     */
    public final void drawHighScoreEntry()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvasGraphics.setFont(font);
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.drawString("You Have A High Score", 5, (canvas.getHeight() / 2 - font.getHeight() * 2) - 5, 20);
        canvasGraphics.drawString("Enter Your Name", 5, canvas.getHeight() / 2 - font.getHeight() * 1, 20);
        // The button row is right-aligned 37 px in from the right edge, and its width is reused
        // for both highlight boxes.
        int buttonsWidth = font.stringWidth("Clear   End");
        canvasGraphics.drawString("Clear   End", (canvas.getWidth() - 5 - 32) - buttonsWidth, canvas.getHeight() / 2 + font.getHeight() * 3 + 2, 20);
        // Cursor positions 8 and 9 select the Clear and End buttons
        if(nameCursor == 8)
        {
            canvasGraphics.drawRect((((canvas.getWidth() - 8) - 32) - buttonsWidth) + 1, canvas.getHeight() / 2 + font.getHeight() * 3, font.stringWidth("Clear") + 2, font.getHeight());
        } else
        {
            if(nameCursor == 9)
                canvasGraphics.drawRect(((canvas.getWidth() - 7) - 32) - buttonsWidth + font.stringWidth("Clear   "), canvas.getHeight() / 2 + font.getHeight() * 3, font.stringWidth("End") + 2, font.getHeight());
        }
        // Each of the eight cells is as wide as 'W' plus a gap of one 'I'. The row starts four
        // cells left of the centre, so the cells are centred on screen.
        int cellWidth = font.charWidth('W');
        int gapWidth = font.charWidth('I');
        // Two adjacent lines, 1 px apart, form a 2 px underline under each cell.
        for(int cell = 0; cell < 8; cell++)
            canvasGraphics.drawLine(canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth), canvas.getHeight() / 2 + font.getHeight() * 2 + 3, canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth, canvas.getHeight() / 2 + font.getHeight() * 2 + 3);

        for(int cell = 0; cell < 8; cell++)
            canvasGraphics.drawLine(canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth), canvas.getHeight() / 2 + font.getHeight() * 2 + 4, canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth, canvas.getHeight() / 2 + font.getHeight() * 2 + 4);

        for(int cell = 0; cell < highNames[scoreSlot].length(); cell++)
        {
            // The glyph is shifted by half the difference between its width and a 'W', which
            // centres narrow letters in the cell.
            canvasGraphics.drawString(String.valueOf(highNames[scoreSlot].charAt(cell)), (canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) - (font.charWidth(highNames[scoreSlot].charAt(cell)) - cellWidth) / 2) + 0, canvas.getHeight() / 2 + (font.getHeight() + 3), 20);
            // The selected cell gets an up triangle above and a down triangle below, drawn as
            // three lines each.
            if(cell == nameCursor)
            {
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth), canvas.getHeight() / 2 + 5 + 9, canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth / 2, (canvas.getHeight() / 2 - 2) + 9);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth / 2, (canvas.getHeight() / 2 - 2) + 9, canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth, canvas.getHeight() / 2 + 5 + 9);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth), canvas.getHeight() / 2 + 5 + 9, canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth, canvas.getHeight() / 2 + 5 + 9);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth), canvas.getHeight() / 2 + font.getHeight() * 2 + 6, canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth / 2, canvas.getHeight() / 2 + font.getHeight() * 2 + 13);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth / 2, canvas.getHeight() / 2 + font.getHeight() * 2 + 13, canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth, canvas.getHeight() / 2 + font.getHeight() * 2 + 6);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth), canvas.getHeight() / 2 + font.getHeight() * 2 + 6, canvas.getWidth() / 2 - (cellWidth + gapWidth) * 4 + cell * (cellWidth + gapWidth) + cellWidth, canvas.getHeight() / 2 + font.getHeight() * 2 + 6);
            }
        }

        // The nameCursor < 8 guard keeps letter edits off the two button positions, which have no
        // character.
        if((isKeyPressed(Canvas.UP) || isKeyPressed(Canvas.KEY_NUM2)) && nameCursor < 8)
        {
            // The name is always 8 characters here, so indexes 0..7 are in range.
            char letters[] = highNames[scoreSlot].toCharArray();
            // A blank cell (space is below 'A') becomes 'A' on the first up press. After that the
            // letter cycles A..Z and wraps.
            if(letters[nameCursor] < 'A')
            {
                letters[nameCursor] = 'A';
            } else
            {
                letters[nameCursor]++;
                if(letters[nameCursor] > 'Z')
                    letters[nameCursor] = 'A';
            }
            highNames[scoreSlot] = String.valueOf(letters);
        }
        if((isKeyPressed(Canvas.DOWN) || isKeyPressed(Canvas.KEY_NUM8)) && nameCursor < 8)
        {
            char letters[] = highNames[scoreSlot].toCharArray();
            // A space is not above 'Z', so it takes the decrement path: 32 drops below 'A' and
            // wraps to 'Z'. The first down press on a blank cell therefore gives 'Z'.
            if(letters[nameCursor] > 'Z')
            {
                letters[nameCursor] = 'Z';
            } else
            {
                letters[nameCursor]--;
                if(letters[nameCursor] < 'A')
                    letters[nameCursor] = 'Z';
            }
            highNames[scoreSlot] = String.valueOf(letters);
        }
        // The cursor moves through 0..9 and wraps, so the two buttons sit at the end of the row.
        if(isKeyPressed(Canvas.RIGHT) || isKeyPressed(Canvas.KEY_NUM6))
        {
            nameCursor++;
            if(nameCursor > 9)
                nameCursor = 0;
        }
        if(isKeyPressed(Canvas.LEFT) || isKeyPressed(Canvas.KEY_NUM4))
        {
            nameCursor--;
            if(nameCursor < 0)
                nameCursor = 9;
        }
        if(isKeyPressed(Canvas.FIRE) || isKeyPressed(Canvas.KEY_NUM5))
        {
            if(nameCursor == 8)
            {
                char letters[] = highNames[scoreSlot].toCharArray();
                // Scans from the right, so each Clear press erases only the last non-blank letter.
                // An all-blank name is unchanged.
                for(int cell = letters.length - 1; cell >= 0; cell--)
                    if(letters[cell] != ' ')
                    {
                        letters[cell] = ' ';
                        break;
                    }

                highNames[scoreSlot] = String.valueOf(letters);
                return;
            }
            if(nameCursor == 9)
            {
                // HighScores errors are ignored, and the menu still opens without the score saved.
                try
                {
                    HighScores table = new HighScores();
                    table.refresh();
                    table.insertScore(highScores[scoreSlot], highNames[scoreSlot]);
                }
                catch(Exception _ex)
                {
                }
                setScreen(1);
            }
        }
    }

    /**
     * While paused, the overlay menu is drawn and its choice handled, but the match is not
     * advanced. Choice 1 resumes and choice 2 leaves for the main menu.
     */
    public final void updateMatch()
    {
        int choice = 0;
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        canvasGraphics.setFont(font);
        if(paused)
        {
            choice = overlay.renderMenu(canvasGraphics);
            if(choice == 1)
                paused = !paused;
            if(choice == 2)
                setScreen(1);
            return;
        }
        // checkTimeUp runs only inside this call, so the clock does not tick during a pause. On
        // resume it takes at most one tick, because it compares against lastSecond once.
        updateFrame();
        // Key codes 121 and 120 toggle pause when released. The frame is simulated before the
        // toggle, so the pausing frame still moves the game.
        if(isKeyPressed(121) || isKeyPressed(120))
        {
            paused = !paused;
            if(paused)
                overlay.resetSelection();
        }
    }

    public final void updateGameOver()
    {
        int lowest = 0;
        canvasGraphics.setColor(0, 0, 0);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(splashImage, 0, 0, 20);
        // timeLeft is reused as a countdown, set to 4 on entry. The first tick can come right away
        // if more than 1 s has passed since the match's last tick.
        if(System.currentTimeMillis() - lastSecond > 1000L)
        {
            timeLeft--;
            lastSecond = System.currentTimeMillis();
        }
        // Reached after the 4-second countdown set on entry. High-score entry opens when
        // playerScore is above the lowest stored score, the value loadScores returns.
        if(timeLeft == 0)
        {
            HighScores table = new HighScores();
            lowest = table.loadScores();
            if(playerScore > lowest)
            {
                setScreen(13);
                return;
            } else
            {
                setScreen(9);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Shows five lines of the help text from line menuIndex onward, with a scroll bar cut from
     * scrollImage. Up and down move five lines at a time within 0..52.
     */
    public final void drawManual()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        canvasGraphics.setFont(font);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.setColor(255, 255, 255);
        showHelp(menuIndex, 4, 90);
        // scrollImage is a vertical strip of 8 px tiles. Each 11x8 clip shows one tile: the image
        // top at 71 gives the up arrow, the image top at 153 under the 161 clip gives the next
        // tile, and the thumb is drawn 16 px higher to reach the third tile.
        canvasGraphics.setClip((canvas.getWidth() - 4) - scrollImage.getWidth(), 70, 11, 8);
        canvasGraphics.drawImage(scrollImage, (canvas.getWidth() - 4) - scrollImage.getWidth(), 71, 20);
        canvasGraphics.setClip((canvas.getWidth() - 4) - scrollImage.getWidth(), 161, 11, 8);
        canvasGraphics.drawImage(scrollImage, (canvas.getWidth() - 4) - scrollImage.getWidth(), 153, 20);
        // Maps 0..52 to a thumb offset of 0..74 px, so menuIndex 25 places the thumb at 78 + 36 =
        // 114.
        int thumbY = 144 * menuIndex / 100;
        canvasGraphics.setClip((canvas.getWidth() - 4) - scrollImage.getWidth(), 78 + thumbY, 11, 8);
        canvasGraphics.drawImage(scrollImage, (canvas.getWidth() - 4) - scrollImage.getWidth(), (78 + thumbY) - 16, 20);
        // The clip must be reset, otherwise the "Back" label would be cut to the thumb's 11x8
        // window.
        canvasGraphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawString("Back", 160 - font.stringWidth("Back"), canvas.getHeight() - 17, 20);
        if(isKeyPressed(Canvas.DOWN) || isKeyPressed(Canvas.KEY_NUM8))
        {
            menuIndex += 5;
            if(menuIndex > 52)
                menuIndex = 52;
            // Wipes the released scroll key so that the any-key test below does not also see it
            // and leave the manual.
            clearKeys();
        } else
        if(isKeyPressed(Canvas.UP) || isKeyPressed(Canvas.KEY_NUM2))
        {
            menuIndex -= 5;
            if(menuIndex < 0)
                menuIndex = 0;
            clearKeys();
        }
        if(isKeyPressed(999))
            setScreen(1);
    }

    /**
     * Draws the five rows loaded by loadHighScoreTable, 17 px apart, with names left at x 15 and
     * scores right-aligned at x 166.
     */
    public final void drawHighScores()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvasGraphics.setFont(font);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.setColor(255, 255, 255);
        for(int i = 0; i < 5; i++)
        {
            canvasGraphics.drawString(highScoreTable.names[i], 15, 75 + 17 * i, 20);
            canvasGraphics.drawString(String.valueOf(highScoreTable.scores[i]), 166 - font.stringWidth(String.valueOf(highScoreTable.scores[i])), 75 + 17 * i, 20);
        }

        canvasGraphics.drawString("Press Any Key", canvas.getWidth() / 2 - font.stringWidth("Press Any Key") / 2, canvas.getHeight() - 17, 20);
        if(isKeyPressed(999))
            setScreen(1);
    }

    /**
     * Draws the held ball at its current bounce height plus a shadow at foot level, and steps the
     * bounce frame 0..4 once per call while the game is not paused.
     */
    public final void drawDribble(int player)
    {
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        int x = 0;
        int y = 0;
        int shadowY = 0;
        // This draws the ball being dribbled. playerOffX is indexed by facing (0..3) and bounceY by
        // bounceFrame (0..4), with the shadow at foot level, posY + 32.
        x = players[player].posX + playerOffX[players[player].facing];
        y = players[player].posY + bounceY[bounceFrame];
        shadowY = (players[player].posY + 36) - 4;
        x += courtX;
        y += courtY;
        shadowY += courtY;
        if(!paused)
        {
            bounceFrame++;
            if(bounceFrame > 4)
                bounceFrame = 0;
        }
        ballShadow.draw(x - 1, shadowY, canvasGraphics);
        ball.draw(x, y, canvasGraphics);
    }

    /**
     * paint calls this after every frame. A released key therefore reads as pressed for exactly
     * one frame, while held keys (1) are kept.
     */
    public final int releaseKeys()
    {
        for(int i = 0; i < keyState.length; i++)
            if(keyState[i] == -1)
                keyState[i] = 0;

        return 1;
    }

    /**
     * Repeats updateGameOver's 4-second countdown and high-score branch, without first clearing
     * the screen to black.
     */
    public final void updateVictory()
    {
        int lowest = 0;
        canvasGraphics.drawImage(splashImage, 0, 0, 20);
        if(System.currentTimeMillis() - lastSecond > 1000L)
        {
            timeLeft--;
            lastSecond = System.currentTimeMillis();
        }
        if(timeLeft == 0)
        {
            HighScores table = new HighScores();
            lowest = table.loadScores();
            if(playerScore > lowest)
            {
                setScreen(13);
                return;
            } else
            {
                setScreen(9);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Six entries, with menuIndex kept 1..6 and wrapping both ways. The selector icon is drawn at
     * 77 + 17 * menuIndex, so entry 2 puts it at 111, 5 px below the "Options" text at 106.
     */
    public final void updateMainMenu()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvasGraphics.setFont(font);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.drawImage(selectIcon, 150, 77 + menuIndex * 17, 20);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.drawString("Play", 138 - font.stringWidth("Play"), 89, 20);
        canvasGraphics.drawString("Options", 138 - font.stringWidth("Options"), 106, 20);
        canvasGraphics.drawString("Manual", 138 - font.stringWidth("Manual"), 123, 20);
        canvasGraphics.drawString("Hi-Score", 138 - font.stringWidth("Hi-Score"), 140, 20);
        canvasGraphics.drawString("Credits", 138 - font.stringWidth("Credits"), 157, 20);
        canvasGraphics.drawString("Quit", 138 - font.stringWidth("Quit"), 174, 20);
        if(isKeyPressed(Canvas.DOWN) || isKeyPressed(Canvas.KEY_NUM8))
        {
            menuIndex++;
            if(menuIndex > 6)
                menuIndex = 1;
        }
        if(isKeyPressed(Canvas.UP) || isKeyPressed(Canvas.KEY_NUM2))
        {
            menuIndex--;
            if(menuIndex < 1)
                menuIndex = 6;
        }
        // Fire maps 1 to the new-game menu (14), 2 to options (3), 3 to the manual (10), 4 to high
        // scores (9), 5 to credits (11) and 6 to quitting.
        if(isKeyPressed(Canvas.KEY_NUM5) || isKeyPressed(Canvas.FIRE))
            switch(menuIndex)
            {
            case 1:
                setScreen(14);
                break;

            case 3:
                setScreen(10);
                break;

            case 2:
                setScreen(3);
                break;

            case 4:
                setScreen(9);
                break;

            case 5:
                setScreen(11);
                break;

            case 6:
                canvasGraphics.setColor(0, 0, 0);
                canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
                // destroyApp(false) is the MIDlet lifecycle call, and the screen is blacked out
                // around it.
                canvas.midlet.destroyApp(false);
                canvasGraphics.setColor(0, 0, 0);
                canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
                break;
            }
    }

    /**
     * The if/else chain handles at most one key per frame, so a move and a select cannot happen
     * together.
     */
    public final void updateOptions()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvasGraphics.setFont(font);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.drawImage(selectIcon, 150, 77 + menuIndex * 17, 20);
        // difficulty 0..2 indexes the level labels. soundSetting 0 or 1 is offset by 3 to reach
        // "<OFF>" or "<ON>".
        canvasGraphics.drawString("Level " + levelNames[difficulty], 138 - font.stringWidth("Level " + levelNames[difficulty]), 89, 20);
        canvasGraphics.drawString("Sound    " + levelNames[3 + soundSetting], 138 - font.stringWidth("Sound    " + levelNames[3 + soundSetting]), 106, 20);
        canvasGraphics.drawString("Back", 138 - font.stringWidth("Back"), 123, 20);
        if(isKeyPressed(Canvas.DOWN) || isKeyPressed(Canvas.KEY_NUM8))
        {
            menuIndex++;
            if(menuIndex > 3)
                menuIndex = 1;
        } else
        if(isKeyPressed(Canvas.UP) || isKeyPressed(Canvas.KEY_NUM2))
        {
            menuIndex--;
            if(menuIndex < 1)
                menuIndex = 3;
        } else
        if(isKeyPressed(Canvas.KEY_NUM5) || isKeyPressed(Canvas.FIRE))
        {
            // Difficulty cycles 0, 1, 2, 0. It takes effect in startNewGame's AI delay, in
            // aiAttemptCatch and in the miss chances of both ball placements.
            if(menuIndex == 1)
            {
                difficulty++;
                if(difficulty > 2)
                    difficulty = 0;
            } else
            if(menuIndex == 2)
            {
                // soundOn and soundSetting always flip together, so the label matches the flag.
                if(soundOn)
                {
                    soundOn = false;
                    soundSetting = 0;
                    canvas.sound.stop(0);
                } else
                {
                    soundOn = true;
                    soundSetting = 1;
                }
            } else
            if(menuIndex == 3)
            {
                // Options are saved through the overlay only on leaving the screen, either with
                // Back or with key 120.
                overlay.saveOptions();
                setScreen(1);
            }
        } else
        if(isKeyPressed(120))
        {
            overlay.saveOptions();
            setScreen(1);
        }
    }

    /**
     * Both start choices build a match before switching to screen 5. loadMatch only clears keys
     * and unpauses, so sprites and players must already exist when the next paint runs
     * updateMatch.
     */
    public final void updateNewGameMenu()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvasGraphics.setFont(font);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.drawImage(selectIcon, 150, 77 + menuIndex * 17, 20);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.drawString("New Game", 138 - font.stringWidth("New Game"), 89, 20);
        canvasGraphics.drawString("Load Game", 138 - font.stringWidth("Load Game"), 106, 20);
        canvasGraphics.drawString("Back", 138 - font.stringWidth("Back"), 123, 20);
        if(isKeyPressed(Canvas.DOWN) || isKeyPressed(Canvas.KEY_NUM8))
        {
            menuIndex++;
            if(menuIndex > 3)
                menuIndex = 1;
        } else
        if(isKeyPressed(Canvas.UP) || isKeyPressed(Canvas.KEY_NUM2))
        {
            menuIndex--;
            if(menuIndex < 1)
                menuIndex = 3;
        } else
        if(isKeyPressed(Canvas.KEY_NUM5) || isKeyPressed(Canvas.FIRE))
        {
            if(menuIndex == 1)
            {
                startNewGame();
                setScreen(5);
            } else
            if(menuIndex == 2)
            {
                // Load Game builds a fresh match and then restores saved state over it.
                restartGame();
                setScreen(5);
            } else
            if(menuIndex == 3)
                setScreen(1);
        }
        // This test sits outside the else chain, so key 120 can leave the screen in the same frame
        // as another key.
        if(isKeyPressed(120))
            setScreen(1);
    }

    /**
     * Walk frames cycle 1..4, skipping 0, which is the standing column. Pose 2 therefore draws
     * columns 1..4 and pose 3 draws columns 5..8.
     */
    public final void advanceAnim(int player)
    {
        players[player].animFrame++;
        if(players[player].animFrame > 4)
            players[player].animFrame = 1;
    }

    /**
     * The shadow is drawn 24 px below the player's top, under the feet of the 36 px tall cell.
     */
    public final void drawPlayerShadowAt(int x, int y)
    {
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        playerShadow.draw(x, (y + 36) - 12, canvasGraphics);
    }

    /**
     * State 0 shows the logo until a key is released or 90 frames pass, then starts sound 0, loads
     * the splash picture and moves to state 1. State 1 shows a flashing prompt until any key,
     * which leads to the main menu.
     */
    public final void updateSplashScreen()
    {
        String prompt = "Press Any Key";
        canvasGraphics.drawImage(splashImage, 0, 0, 20);
        if(splashState == 1)
        {
            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            canvasGraphics.setFont(font);
            canvasGraphics.setColor(0, 0, 0);
            // Four black copies offset by one pixel diagonally outline the prompt before the
            // coloured copy goes on top.
            canvasGraphics.drawString(prompt, (canvas.getWidth() / 2 - font.stringWidth(prompt) / 2) - 1, (canvas.getHeight() - font.getHeight() * 2) - 1, 20);
            canvasGraphics.drawString(prompt, (canvas.getWidth() / 2 - font.stringWidth(prompt) / 2) - 1, (canvas.getHeight() - font.getHeight() * 2) + 1, 20);
            canvasGraphics.drawString(prompt, (canvas.getWidth() / 2 - font.stringWidth(prompt) / 2) + 1, (canvas.getHeight() - font.getHeight() * 2) - 1, 20);
            canvasGraphics.drawString(prompt, (canvas.getWidth() / 2 - font.stringWidth(prompt) / 2) + 1, (canvas.getHeight() - font.getHeight() * 2) + 1, 20);
            // All three channels use the same value from the millisecond clock, so the prompt
            // flickers through greys from black to near white.
            canvasGraphics.setColor((int)(System.currentTimeMillis() % 255L), (int)(System.currentTimeMillis() % 255L), (int)(System.currentTimeMillis() % 255L));
            canvasGraphics.drawString(prompt, canvas.getWidth() / 2 - font.stringWidth(prompt) / 2, canvas.getHeight() - font.getHeight() * 2, 20);
            if(isKeyPressed(999))
            {
                if(soundOn)
                    canvas.sound.stop(99);
                setScreen(1);
            }
            return;
        }
        // Any splashState other than 0 or 1 draws only the image.
        if(splashState != 0)
            return;
        splashTicks++;
        if(isKeyPressed(999) || splashTicks > 90)
        {
            // Sound 0 is started only when the splash moves from the logo to the prompt, and
            // stopped with id 99 when the prompt is dismissed.
            if(soundOn)
                canvas.sound.play(0);
            splashState = 1;
            splashImage = null;
            try
            {
                splashImage = Image.createImage("/graphics/splash.png");
                return;
            }
            catch(IOException _ex)
            {
                return;
            }
        }
        else
        {
            return;
        }
    }

    /**
     * Does nothing unless the other player's hit flag is set. When it is, the flag is cleared, the
     * AI timer restarts and that player is put into walking pose 2.
     */
    public final void setPlayerAction(int player, int facing)
    {
        // Acts on the other player. Each key turns that player to the opposite facing, so pressing
        // down (facing 2) gives it facing 0.
        int other = player != 1 ? 1 : 0;
        if(players[other].hit)
        {
            aiTimer = 0;
            players[other].hit = false;
            players[other].facing = (byte)facing;
            players[other].pose = 2;
        }
    }

    public final void showHelp(int firstLine, int x, int y)
    {
        try
        {
            InputStream inputstream = this.getClass().getResourceAsStream("/Help.txt");
            byte oneByte[] = new byte[1];
            String line = "";
            String text = null;
            int lineNo = 0;
            // Skip to the requested starting line
            while(lineNo != firstLine)
                if(inputstream.read(oneByte) != -1)
                {
                    // Byte 10 is the newline, so lines are counted on '\n' alone.
                    if(oneByte[0] == 10)
                        lineNo++;
                } else
                {
                    return;
                }
            int shown = 0;
            do
            {
                if(inputstream.read(oneByte) == -1)
                    break;
                // One byte is turned into a one-char String, so the text is read byte by byte as
                // single characters.
                text = new String(oneByte);
                if(!text.endsWith(String.valueOf('\n')))
                {
                    line = line.concat(text);
                } else
                {
                    // The newline itself is never added to line, and the last byte collected
                    // before it is dropped as well.
                    text = line.substring(0, line.length() - 1);
                    canvasGraphics.drawString(text, x, y + shown * 17, 20);
                    line = "";
                    shown++;
                    // Stops after the fifth line, so at most five rows are drawn.
                    if(shown > 4)
                        break;
                }
            } while(true);
            inputstream.close();
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Unload routines only drop image references so that memory can be reclaimed. The next load
     * routine reloads what it needs.
     */
    public final void unloadCredits()
    {
        menuBackground = null;
        creditImage = null;
    }

    public final void unloadMenuBackground()
    {
        menuBackground = null;
    }

    /**
     * Runs as screen 5's unload. playerScore must be copied before clearSprites nulls the player
     * entries, because victory and game over compare it with the stored scores.
     */
    public final void finishGame()
    {
        playerScore = players[0].score;
        ballPos = null;
        aimPoint = null;
        clearSprites();
        // Starts the 4-second post-match countdown. loadGameOver and loadVictory set it again.
        timeLeft = 4;
    }

    public final void unloadGameOver()
    {
        splashImage = null;
    }

    public final void unloadScrollMenu()
    {
        menuBackground = null;
        scrollImage = null;
    }

    public final void unloadHighScoreTable()
    {
        menuBackground = null;
    }

    public final void unloadVictory()
    {
        splashImage = null;
    }

    public final void unloadMainMenu()
    {
        menuBackground = null;
        selectIcon = null;
    }

    public final void unloadOptionsMenu()
    {
        menuBackground = null;
        selectIcon = null;
    }

    public final void unloadNewGameMenu()
    {
        menuBackground = null;
        selectIcon = null;
    }

    /**
     * splashTicks is reset so that a later visit to the splash counts its 90 frames from zero.
     */
    public final void unloadSplash()
    {
        splashImage = null;
        splashTicks = 0;
    }

    /**
     * Fills the shared scratch positions from this player's point of view. Both players subtract
     * the same scroll, so differences between own and other values equal court-space differences,
     * which is all the overlap tests use. Any later call overwrites them.
     */
    public final void computeRelativePos(int player)
    {
        int other = player != 1 ? 1 : 0;
        otherX = players[other].posX - courtX;
        otherY = players[other].posY - courtY;
        ownX = players[player].posX - courtX;
        ownY = players[player].posY - courtY;
    }

    public final int randomPercent(int range)
    {
        // Multiplication binds tighter than the shift, so this is (range * low byte) >> 8 and the
        // result is 0..range-1. For range = 100: byte 255 gives 25500 >> 8 = 99, and byte 128 gives 50.
        // Every "randomPercent(100) >= 60" test below is therefore true 40 times in 100.
        return range * (rng.nextInt() & 0xff) >> 8;
    }

    /**
     * Resets the page and its timer so that the credits always open on page 0 for a full 4.5 s.
     */
    public final void loadCredits()
    {
        clearKeys();
        try
        {
            menuBackground = Image.createImage("/graphics/menu.png");
            creditImage = Image.createImage("/graphics/creditscreen.png");
        }
        catch(IOException _ex) { }
        menuIndex = 0;
        creditPage = 0;
        creditTimer = System.currentTimeMillis();
    }

    /**
     * Copies the stored table, finds the first row the player's score beats, shifts lower rows
     * down one place with the last row dropped, and blanks that row's name for editing. Example:
     * stored 50, 40, 30, 20, 10 and playerScore 30 gives slot 3 and the table 50, 40, 30, 30, 20,
     * because a tie does not beat the existing 30.
     */
    public final void loadNameEntry()
    {
        clearKeys();
        try
        {
            menuBackground = Image.createImage("/graphics/menu.png");
        }
        catch(IOException _ex) { }
        try
        {
            // On any HighScores failure the arrays keep their earlier contents, which start out as
            // null names and zero scores.
            HighScores table = new HighScores();
            table.refresh();
            for(int i = 0; i < table.scores.length; i++)
            {
                highNames[i] = table.names[i];
                highScores[i] = table.scores[i];
            }

        }
        catch(Exception _ex) { }
        int slot;
        for(slot = 0; slot < 5; slot++)
            if(playerScore > highScores[slot])
            {
                // Runs from the bottom up so that each row is copied before it is overwritten.
                for(int k = 4; k > slot; k--)
                {
                    highNames[k] = highNames[k - 1];
                    highScores[k] = highScores[k - 1];
                }

                scoreSlot = slot;
                nameCursor = 0;
                // Eight spaces match the eight cells drawn and edited by drawHighScoreEntry.
                highNames[slot] = "        ";
                highScores[slot] = playerScore;
                break;
            }

        // No row was beaten, so the game goes straight to the main menu through a nested
        // setScreen, which takes over this frame's screen change.
        if(slot == 5)
            setScreen(1);
    }

    /**
     * Builds nothing. startNewGame or restartGame must already have run, as updateNewGameMenu
     * ensures.
     */
    public final void loadMatch()
    {
        clearKeys();
        paused = false;
    }

    public final void loadGameOver()
    {
        try
        {
            splashImage = Image.createImage("/gameover.png");
        }
        catch(IOException _ex) { }
        timeLeft = 4;
    }

    public final void loadScrollMenu()
    {
        clearKeys();
        try
        {
            menuBackground = Image.createImage("/graphics/menu.png");
            scrollImage = Image.createImage("/graphics/scrollgfx.png");
        }
        catch(IOException _ex) { }
        menuIndex = 0;
    }

    /**
     * The table object is kept in highScoreTable for drawHighScores to read every frame.
     */
    public final void loadHighScoreTable()
    {
        clearKeys();
        try
        {
            menuBackground = Image.createImage("/graphics/menu.png");
        }
        catch(IOException _ex) { }
        highScoreTable = new HighScores();
        highScoreTable.refresh();
    }

    public final void loadVictory()
    {
        try
        {
            splashImage = Image.createImage("/victory.png");
        }
        catch(IOException _ex) { }
        timeLeft = 4;
    }

    public final void loadMainMenu()
    {
        clearKeys();
        try
        {
            menuBackground = Image.createImage("/graphics/menu.png");
            selectIcon = Image.createImage("/graphics/selecticon.png");
        }
        catch(IOException _ex) { }
        menuIndex = 1;
    }

    /**
     * Loads the match sprites, places the players, and sets the AI decision interval by
     * difficulty. updatePlayer acts once aiTimer exceeds aiDelay, so easy decides every 9 frames,
     * medium every 7 and hard every 4.
     */
    public final void startNewGame()
    {
        court = new ImageSprite("/court.png");
        ball = new ImageSprite("/basketball.png");
        ballShadow = new ImageSprite("/BallShadow.png");
        playerShadow = new ImageSprite("/PlayerShadow.png");
        digitStrip = new ImageSprite("/scorel.png");
        // Players are built after the sprites and before loadHud. initCourt reads court's image
        // width, so court must be loaded first.
        loadPlayerSprites();
        initCourt();
        loadHud();
        if(difficulty == 0)
            aiDelay = 8;
        else
        if(difficulty == 1)
            aiDelay = 6;
        else
            aiDelay = 3;
        // Overrides initCourt's zero so that the AI's first update already passes the delay test
        // and makes a decision.
        aiTimer = aiDelay;
        // 240 ticks at one per second is a 4-minute match. drawClock shows it as 12:00.
        timeLeft = 240;
        canvas.sound.stop(99);
    }

    public final void loadOptionsMenu()
    {
        clearKeys();
        try
        {
            menuBackground = Image.createImage("/graphics/menu.png");
            selectIcon = Image.createImage("/graphics/selecticon.png");
        }
        catch(IOException _ex) { }
        menuIndex = 1;
    }

    public final void loadNewGameMenu()
    {
        clearKeys();
        try
        {
            menuBackground = Image.createImage("/graphics/menu.png");
            selectIcon = Image.createImage("/graphics/selecticon.png");
        }
        catch(IOException _ex) { }
        menuIndex = 1;
    }

    public final void loadSplash()
    {
        clearKeys();
        splashState = 0;
        try
        {
            splashImage = Image.createImage("/graphics/maxlogo.png");
        }
        catch(IOException _ex) { }
        creditTimer = System.currentTimeMillis();
    }

    /**
     * Prepares the game before the first paint and opens the splash. screen -1 makes that first
     * setScreen skip unloading. Options are loaded through the overlay before any screen reads
     * difficulty or sound.
     */
    public final void initGame()
    {
        screen = -1;
        switching = false;
        screenPending = false;
        running = true;
        overlay = new PauseMenu(this);
        overlay.resetSelection();
        overlay.loadOptions();
        screenWidth = canvas.getWidth();
        // Height is fixed at 208 while width comes from the canvas. drawHud places the HUD at the
        // bottom of these 208 px.
        screenHeight = 208;
        System.out.println("screen size " + screenWidth + " " + screenHeight);
        // centerX is half the screen width, and it anchors player start positions, court centring
        // and scroll limits.
        centerX = screenWidth >> 1;
        goToTitle();
    }

    /**
     * Key 999 asks whether any code 0..127 is held, through one recursive check per code.
     */
    public final boolean isKeyHeld(int key)
    {
        if(key == 999)
        {
            for(int code = 0; code < keyState.length; code++)
                if(isKeyHeld(code))
                    return true;

            return false;
        }
        if(keyState[key] == 1)
            return true;
        else
            return false;
    }

    /**
     * True only in the frame of the release, because releaseKeys turns -1 back to 0 at the end of
     * each paint. A press and release within one frame reads as pressed but never as held.
     */
    public final boolean isKeyPressed(int key)
    {
        if(key == 999)
        {
            for(int code = 0; code < keyState.length; code++)
                if(isKeyPressed(code))
                    return true;

            return false;
        }
        if(keyState[key] == -1)
            return true;
        else
            return false;
    }

    public final void drawDigit(int digit, int x, int y)
    {
        canvasGraphics.setClip(x, y, 11, 17);
        // The digit strip is 11 px per glyph. Clipping to one cell and shifting the strip left by
        // digit*11 leaves only that digit visible, so digit 7 draws the strip at x - 77.
        digitStrip.draw(x - digit * 11, y, canvasGraphics);
    }

    /**
     * Aims player 1's released ball at a fixed point, possibly moved sideways for a miss, and
     * builds the step vector updateBall follows. The ball starts 6 px right of and 6 px above the
     * player's corner.
     */
    public final void placeBallForShot(int player)
    {
        int roll = 0;
        ballX = players[player].posX + 6;
        ballY = players[player].posY - 6;
        // These subtractions and the additions after them cancel, so ballX and ballY stay in the
        // same space as posX and posY.
        ballX -= courtX;
        ballY -= courtY;
        ballX += courtX;
        ballY += courtY;
        activePlayer = player;
        shotMade = true;
        // The courtY terms below also cancel, so the target ends at (108, 38). A miss moves it to
        // 85 or 131.
        targetX = 108;
        targetY = 30;
        targetY += courtY + 8;
        targetY -= courtY;
        roll = randomPercent(100);
        // Forcing roll to 100 makes the shot always land.
        if(shotPhase == 1)
            roll = 100;
        // roll is 0..99, so the miss chance is 31 in 100 on easy, 21 on medium and 11 on hard. A miss
        // moves the target 23 px left or right at random.
        if(difficulty == 0)
        {
            if(roll <= 30)
            {
                shotMade = false;
                if(randomPercent(100) >= 50)
                    targetX -= 23;
                else
                    targetX += 23;
            }
        } else
        if(difficulty == 1)
        {
            if(roll <= 20)
            {
                shotMade = false;
                if(randomPercent(100) >= 50)
                    targetX -= 23;
                else
                    targetX += 23;
            }
        } else
        if(roll <= 10)
        {
            shotMade = false;
            if(randomPercent(100) >= 50)
                targetX -= 23;
            else
                targetX += 23;
        }
        // updateBall adds ballStep to ballPos every frame, so both vectors must be rebuilt
        // whenever the target changes.
        ballPos = new Vector2(ballX, ballY);
        aimPoint = new Vector2(targetX, targetY);
        aimPoint.subtract(ballPos);
        ballStep = aimPoint.normalized();
    }

    /**
     * Aims player 0's released ball at centerX + 20, which is 108 on a 176 px canvas, and applies
     * the miss chance from maxRoll by difficulty. The AI then gets its chance to reach for the
     * ball.
     */
    public final void placeBallForPass(int player)
    {
        int roll = 0;
        // A miss happens when roll is above the entry, so higher difficulties miss more often
        // here, unlike placeBallForShot.
        int maxRoll[] = {
            60, 50, 40
        };
        // While dunking, a player facing right releases from 26 px right of its corner instead of
        // 6.
        if(!isDunking)
        {
            ballX = players[player].posX + 6;
        } else
        {
            if(players[player].facing == 1)
                ballX = players[player].posX + 26;
            else
                ballX = players[player].posX + 6;
        }
        ballY = players[player].posY - 6;
        ballX -= courtX;
        ballY -= courtY;
        ballX += courtX;
        ballY += courtY;
        activePlayer = player;
        shotMade = true;
        targetX = centerX + 20;
        targetY = 30;
        targetY += courtY + 8;
        targetY -= courtY;
        // A dunk starts the ball 30 px higher and sets the target 80 px lower, at y 118 instead of
        // 38.
        if(isDunking)
        {
            ballY -= 30;
            targetY += 80;
        }
        // Misses when roll exceeds the table value: 39 in 100 on easy, 49 on medium, 59 on hard.
        // shotPhase 1 forces roll to 0 and a hit.
        roll = randomPercent(100);
        if(shotPhase == 1)
            roll = 0;
        if(roll > maxRoll[difficulty])
        {
            shotMade = false;
            // The direction test is <= here, so 51 in 100 misses go left, where placeBallForShot
            // sends 50 in 100 left.
            if(randomPercent(100) <= 50)
                targetX -= 23;
            else
                targetX += 23;
        }
        ballPos = new Vector2(ballX, ballY);
        aimPoint = new Vector2(targetX, targetY);
        aimPoint.subtract(ballPos);
        ballStep = aimPoint.normalized();
        aiAttemptCatch();
    }

    public final void loadHud()
    {
        hud = new ImageSprite("/hud.png");
    }

    /**
     * Index 0 is player 0's sheet and index 1 is player 1's, matching the index drawPlayer uses.
     */
    public final void loadPlayerSprites()
    {
        playerSprites = new ImageSprite[2];
        playerSprites[0] = new ImageSprite("/player.png");
        playerSprites[1] = new ImageSprite("/player2.png");
    }

    /**
     * Tests only against the other player's 22x14 foot box, placed 2 px in and 36 px down. Court
     * limits are checked separately by the movers.
     */
    public final boolean isBlocked(int player, int dx, int dy)
    {
        computeRelativePos(player);
        // The probe box is this player's feet box shifted by (dx, dy) and resized by twice each. For
        // dx = 2 it is 30 px wide, starting 2 px right.
        if(boxesOverlap(ownX + dx, ownY + 33 + dy, 26 + dx * 2, 17 + dy * 2, otherX + 2, otherY + 36, 22, 14))
            return true;
        else
            return false;
    }

    /**
     * One match frame: move both players, move the ball and test catches, then draw the court,
     * players, ball and HUD, and finally tick the clock. checkTimeUp may switch screens after this
     * frame's drawing.
     */
    public final void updateFrame()
    {
        // Player 0 is updated first, so its catch attempts and movement are settled before the AI
        // reads the positions.
        updatePlayerAnim(0);
        updatePlayerAnim(1);
        updateBall();
        drawCourt();
        // Draw the player further up the court first
        if(players[0].posY + courtY <= players[1].posY + courtY)
        {
            drawPlayer(0);
            drawPlayer(1);
        } else
        {
            drawPlayer(1);
            drawPlayer(0);
        }
        drawBall();
        drawHud();
        checkTimeUp();
    }

    /**
     * Drives the AI player. A decision runs only once aiTimer passes aiDelay, setting pose and
     * facing, and movement then happens every frame from whatever pose and facing are current.
     */
    public final void updatePlayer(int player)
    {
        int other = player != 1 ? 1 : 0;
        // A hit player stands still and restarts the AI timer, so its next decision waits a full
        // interval.
        if(players[player].hit)
        {
            aiTimer = 0;
            setStandPose(player);
            return;
        }
        computeRelativePos(player);
        aiTimer++;
        if(aiTimer > aiDelay)
        {
            aiTimer = 0;
            if(players[player].hasBall)
            {
                players[player].pose = 3;
                // Holding the ball, the AI walks facing 0 until ownY drops below 110 and then
                // releases. A further 20 in 100 roll can release early.
                if(ownY >= 110)
                    players[player].facing = 0;
                else
                    releaseBall(player);
                if(randomPercent(100) >= 80)
                    releaseBall(player);
            } else
            {
                players[player].pose = 2;
                // Example: ownY 130 and otherY 140 gives 140 < 146, so the other is above or at
                // most 15 px below. Since ownY >= 126 the AI walks up.
                if(otherY < ownY + 16)
                {
                    if(ownY >= 126)
                        players[player].facing = 0;
                    else
                        attemptCatch(player);
                } else
                if(ownX >= otherX - 18 && ownX <= otherX + 18)
                {
                    // Within 18 px horizontally, the AI keeps walking down half the time, stands a
                    // quarter of the time, and tries to catch a quarter of the time.
                    players[player].facing = 2;
                    if(randomPercent(100) >= 50)
                        players[player].facing = 2;
                    else
                    if(randomPercent(100) >= 50)
                        setStandPose(player);
                    else
                        attemptCatch(player);
                } else
                if(ownX < otherX - 18)
                    players[player].facing = 1;
                else
                if(ownX > otherX + 18)
                    players[player].facing = 3;
                // After any decision without the ball, there is a further 40 in 100 catch attempt.
                if(randomPercent(100) >= 60)
                    attemptCatch(player);
            }
        }
        // Only the walking poses 2 and 3 move the player. Each step is 2 px in the direction given
        // by facing.
        if(players[player].pose != 2 && players[player].pose != 3)
            return;
        if(players[player].facing == 2)
        {
            if(!isBlocked(player, 0, 2))
            {
                advanceAnim(player);
                players[player].posY += 2;
            } else
            {
                setStandPose(player);
            }
            return;
        }
        if(players[player].facing == 0)
        {
            if(!isBlocked(player, 0, -2))
            {
                advanceAnim(player);
                players[player].posY -= 2;
            } else
            if(!players[player].hasBall)
            {
                // When blocked going up without the ball, the AI turns toward centre 40 times in
                // 100: right if the other player is at or left of centerX, left otherwise. The
                // rest of the time it stands.
                if(randomPercent(100) >= 60)
                {
                    if(otherX <= centerX)
                        players[player].facing = 1;
                    else
                        players[player].facing = 3;
                } else
                {
                    setStandPose(player);
                }
            } else
            if(randomPercent(100) >= 60)
            {
                if(otherX <= centerX)
                    players[player].facing = 1;
                else
                    players[player].facing = 3;
            } else
            {
                releaseBall(player);
            }
            return;
        }
        // Sideways moves ignore the block while the other player is hit, so the AI can walk
        // through a hit player.
        if(players[player].facing == 3)
        {
            if(isBlocked(player, -2, 0) && !players[other].hit)
            {
                setStandPose(player);
            } else
            {
                advanceAnim(player);
                players[player].posX -= 2;
            }
            return;
        }
        if(players[player].facing == 1)
            if(isBlocked(player, 2, 0) && !players[other].hit)
            {
                setStandPose(player);
            } else
            {
                advanceAnim(player);
                players[player].posX += 2;
                return;
            }
    }

    /**
     * Handles one direction per frame, in the order down, up, left, right, then fire. Moving
     * scrolls the court opposite to the player while limits allow, so the player stays roughly in
     * place on screen. No key sets the standing pose.
     */
    public final void updatePlayerInput(int player)
    {
        // step is the per-frame step size for the human player.
        int step = players[player].step;
        // Down moves the player 2 facings away, which setPlayerAction turns into facing 0 for the
        // other player.
        if(isKeyHeld(Canvas.DOWN) || isKeyHeld(Canvas.KEY_NUM8))
        {
            setPlayerAction(player, 0);
            if(!isBlocked(player, 0, 2))
            {
                players[player].facing = 2;
                setWalkPose(player);
                advanceAnim(player);
                // Scrolling and moving together keep the screen position posY + courtY fixed. The
                // court stops scrolling past -98 and the player stops at y 235.
                if(courtY > -98)
                    courtY -= step;
                if(players[player].posY < 235)
                    players[player].posY += step;
            } else
            {
                setStandPose(player);
            }
        } else
        if(isKeyHeld(Canvas.UP) || isKeyHeld(Canvas.KEY_NUM2))
        {
            setPlayerAction(player, 2);
            if(!isBlocked(player, 0, -2))
            {
                players[player].facing = 0;
                setWalkPose(player);
                advanceAnim(player);
                // Above courtY -8 the court is near its top, and only the player moves, down to
                // posY 72. Below that the court follows unless the player is at or below 192.
                if(courtY < -8)
                    if(players[player].posY >= 192)
                    {
                        players[player].posY -= step;
                    } else
                    {
                        players[player].posY -= step;
                        courtY += step;
                    }
                else
                if(players[player].posY >= 72)
                    players[player].posY -= step;
            } else
            {
                setStandPose(player);
            }
        } else
        if(isKeyHeld(Canvas.LEFT) || isKeyHeld(Canvas.KEY_NUM4))
        {
            setPlayerAction(player, 1);
            if(!isBlocked(player, -2, 0))
            {
                players[player].facing = 3;
                setWalkPose(player);
                advanceAnim(player);
                // While courtX < 0, a player more than 16 px right of centre on screen walks
                // alone. Otherwise the court scrolls with the player. At courtX >= 0 the player
                // walks until posX reaches 12.
                if(courtX < 0)
                    if(players[player].posX + courtX > centerX + 16)
                    {
                        players[player].posX -= step;
                    } else
                    {
                        players[player].posX -= step;
                        courtX += step;
                    }
                else
                if(players[player].posX > 12)
                    players[player].posX -= step;
            } else
            {
                setStandPose(player);
            }
        } else
        if(isKeyHeld(Canvas.RIGHT) || isKeyHeld(Canvas.KEY_NUM6))
        {
            setPlayerAction(player, 3);
            if(!isBlocked(player, 2, 0))
            {
                players[player].facing = 1;
                setWalkPose(player);
                advanceAnim(player);
                // Mirrors the left case: the court scrolls until courtX reaches -44, and then the
                // player walks up to posX 180.
                if(courtX > -44)
                    if(players[player].posX + courtX <= centerX - 16)
                    {
                        players[player].posX += step;
                    } else
                    {
                        players[player].posX += step;
                        courtX -= step;
                    }
                else
                if(players[player].posX < 180)
                    players[player].posX += step;
            } else
            {
                setStandPose(player);
            }
        } else
        if(isKeyHeld(Canvas.FIRE) || isKeyHeld(Canvas.KEY_NUM5))
        {
            // Fire is tested as held, so holding it repeats the catch attempt every frame, and
            // keeps the reach pose, until the ball is caught or fire is let go.
            if(players[player].hasBall)
                releaseBall(player);
            else
                attemptCatch(player);
        } else
        {
            setStandPose(player);
        }
    }

    /**
     * Draws one player at its court position plus scroll. The pose selects a cell from that
     * player's sheet. Poses with no case here, 14 and above, draw no body; 17 to 19 draw only the
     * shadow.
     */
    public final void drawPlayer(int player)
    {
        int x = players[player].posX + courtX;
        int y = players[player].posY + courtY;
        // The shadow is drawn before the cell clip is set, because drawPlayerShadowAt resets the
        // clip to the full screen.
        if(players[player].pose == 18 || players[player].pose == 19 || players[player].pose == 17)
        {
            drawPlayerShadowAt(x, y);
            // animFrame indexes bounceOffsets (0..5). updatePlayerAnim keeps it at 0..3 for these
            // poses.
            y += bounceOffsets[players[player].animFrame];
        }
        // Sheets are laid out in 26x36 cells. Clipping to one cell and offsetting the whole sheet
        // selects a frame: columns come from animFrame*26 plus a base, and rows from facing*36 or the
        // fixed rows 144 and 180.
        canvasGraphics.setClip(x, y, 26, 36);
        switch(players[player].pose)
        {
        default:
            break;

        case 0:
            playerSprites[player].draw(x - 0, y - players[player].facing * 36, canvasGraphics);
            break;

        case 1:
            playerSprites[player].draw(x - 0, y - players[player].facing * 36, canvasGraphics);
            drawDribble(player);
            break;

        case 2:
            playerSprites[player].draw(x - players[player].animFrame * 26, y - players[player].facing * 36, canvasGraphics);
            break;

        case 3:
            // Example: animFrame 2 gives x offset 104 + 52 = 156, which is column 6 of the row for the
            // current facing.
            playerSprites[player].draw(x - (104 + players[player].animFrame * 26), y - players[player].facing * 36, canvasGraphics);
            break;

        case 4:
            playerSprites[player].draw(x - players[player].animFrame * 26, y - 144, canvasGraphics);
            break;

        case 5:
            playerSprites[player].draw(x - (104 + players[player].animFrame * 26), y - 144, canvasGraphics);
            break;

        case 6:
            playerSprites[player].draw(x - (156 + players[player].animFrame * 26), y - 144, canvasGraphics);
            break;

        case 7:
            playerSprites[player].draw(x - (0 + players[player].animFrame * 26), y - 180, canvasGraphics);
            break;

        case 8:
            playerSprites[player].draw(x - (78 + players[player].animFrame * 26), y - 180, canvasGraphics);
            break;

        // Poses 9 to 13 are single fixed reach frames and ignore animFrame.
        case 9:
            playerSprites[player].draw(x - 52, y - 144, canvasGraphics);
            break;

        case 10:
            playerSprites[player].draw(x - 156, y - 180, canvasGraphics);
            break;

        case 11:
            playerSprites[player].draw(x - 182, y - 180, canvasGraphics);
            break;

        case 12:
            playerSprites[player].draw(x - 208, y - 180, canvasGraphics);
            break;

        case 13:
            playerSprites[player].draw(x - 130, y - 180, canvasGraphics);
            break;
        }
    }

    /**
     * Moves the free ball one step per frame and ends the flight. A made shot first switches to
     * phase 1, a drop through the net. A miss, a finished drop or a ball leaving x 0..166 resets
     * the players and scores 2 for activePlayer if the shot was made.
     */
    public final void updateBall()
    {
        System.out.println(ballX + " " + ballY);
        // hasBall is true while that player holds the ball. The ball flies and is drawn only when
        // neither player holds it.
        if(players[0].hasBall || players[1].hasBall)
            return;
        ballPos.add(ballStep);
        // In phase 1 ballX is not updated, so the drop is drawn straight down from where the ball
        // met the rim.
        if(shotPhase == 0)
            ballX = FixedMath.toInt(ballPos.xFixed);
        // While the ball flies, the view scrolls up 9 px a frame until courtY is above -8. From
        // -95 that takes 10 frames, ending at -5.
        if(courtY < -8)
            courtY += 9;
        ballY = FixedMath.toInt(ballPos.yFixed);
        // In phase 0 the flight ends at y 40, just short of the target's 38. A ball leaving the
        // court horizontally ends it in either phase.
        if(ballY <= 40 && shotPhase == 0 || ballY >= targetY && shotPhase == 1 || ballX > 166 || ballX < 0)
            if(shotPhase == 0 && shotMade)
            {
                // Ball reached the rim: drop it through the net
                shotPhase = 1;
                // With shotMade still set, the out-of-court case in phase 0 also leads into the
                // drop, not to scoring.
                targetX = centerX - 16;
                targetY = 20;
                targetY += courtY + 15;
                targetY -= courtY;
                ballPos = null;
                aimPoint = null;
                // The drop starts 30 px above the rim contact point and targets y 70 (20 + 15 +
                // 35).
                ballY -= 30;
                targetY += 35;
                ballPos = new Vector2(ballX, ballY);
                aimPoint = new Vector2(targetX, targetY);
                aimPoint.subtract(ballPos);
                ballStep = aimPoint.normalized();
            } else
            {
                ballPos = null;
                aimPoint = null;
                // resetPlayers reads activePlayer to decide who gets the ball next, and
                // activePlayer still names the releaser when the score is added below.
                resetPlayers();
                if(shotMade)
                {
                    players[activePlayer].score += 2;
                    if(soundOn)
                    {
                        canvas.sound.stop(99);
                        canvas.sound.play(3);
                    }
                } else
                if(soundOn)
                {
                    canvas.sound.stop(99);
                    canvas.sound.play(4);
                }
            }
        // Skipped during a dunk, so a dunked ball cannot be caught in flight.
        if(!isDunking)
            checkBallCatch();
    }

    /**
     * Chooses per pose: poses 0 to 3 take control input or the AI, throw poses run out after a few
     * frames, and reach and special poses time out into standing or holding.
     */
    public final void updatePlayerAnim(int player)
    {
        switch(players[player].pose)
        {
        case 0:
        case 1:
        case 2:
        case 3:
            if(player == 0)
                updatePlayerInput(player);
            else
            if(!players[player].hit)
                updatePlayer(player);
            break;

        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            // Throw poses advance animFrame 1, 2, 3 and return to pose 0 on the third frame.
            players[player].animFrame++;
            if(players[player].animFrame > 2)
            {
                players[player].animFrame = 0;
                players[player].pose = 0;
            }
            break;

        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
            // The human player's reach pose lasts only while input keeps it. Input sets a stand or
            // walk pose on the next frame unless fire is still held.
            if(player == 0)
            {
                if(!players[player].hit)
                    updatePlayerInput(player);
                break;
            }
            // The AI holds its reach pose for 11 frames before returning to pose 0.
            players[player].animFrame++;
            if(players[player].animFrame > 10)
            {
                players[player].animFrame = 0;
                players[player].pose = 0;
            }
            break;

        case 17:
        case 18:
        case 19:
            players[player].animFrame++;
            if(players[player].animFrame > 3)
            {
                players[player].animFrame = 0;
                players[player].pose = 0;
            }
            break;

        // These poses end in pose 1, standing with the ball, instead of pose 0.
        case 14:
        case 15:
        case 16:
            players[player].animFrame++;
            if(players[player].animFrame > 3)
            {
                players[player].animFrame = 0;
                players[player].pose = 1;
            }
            break;
        }
    }

    /**
     * Ticks the match clock once a second and, half a second after it reaches zero, ends the
     * match. Win or tie plays sound 1 and goes to screen 7. A loss plays sound 2 and goes to
     * screen 8.
     */
    public final void checkTimeUp()
    {
        if(timeLeft > 0 && System.currentTimeMillis() - lastSecond > 1000L)
        {
            timeLeft--;
            lastSecond = System.currentTimeMillis();
        }
        // Waits 500 ms after the last tick. The clock stops at zero, so a pause in those 500 ms
        // does not take timeLeft below zero. A tied score goes to screen 7.
        if(timeLeft == 0 && System.currentTimeMillis() - lastSecond > 500L)
        {
            if(players[0].score >= players[1].score)
            {
                if(soundOn)
                {
                    canvas.sound.stop(99);
                    canvas.sound.play(1);
                }
                setScreen(7);
            } else
            {
                if(soundOn)
                {
                    canvas.sound.stop(99);
                    canvas.sound.play(2);
                }
                setScreen(8);
            }
        }
    }

    public final void drawBall()
    {
        if(players[0].hasBall || players[1].hasBall)
            return;
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        // The shadow stays 36 px below the ball whatever its height, and it is left out during a
        // dunk.
        if(!isDunking)
            ballShadow.draw(ballX + courtX, ballY + courtY + 36, canvasGraphics);
        ball.draw(ballX + courtX, ballY + courtY, canvasGraphics);
    }

    public final void drawCourt()
    {
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        court.draw(courtX, courtY, canvasGraphics);
    }

    /**
     * The HUD strip is anchored to the bottom of the 208 px play area. Both scores and the clock
     * are drawn on it at y 189, with player 0's digits ending at x 99 and player 1's at x 163.
     */
    public final void drawHud()
    {
        int hudHeight = hud.image.getHeight();
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        hud.draw(0, screenHeight - hudHeight, canvasGraphics);
        drawScore(0, 99, 189);
        drawScore(1, 163, 189);
        drawClock();
    }

    public final void drawScore(int player, int x, int y)
    {
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        int score = players[player].score;
        for(int place = 0; place < 3; place++)
        {
            // Draws three digits right to left, 14 px apart, ending at x. Only the last three
            // digits of a score above 999 appear.
            drawDigit(score % 10, x - 14 * place, y);
            score /= 10;
        }

    }

    /**
     * Shows minutes and seconds as four digits at x 5, 19, 34 and 48. Example: timeLeft 37 gives
     * 111 s, 1 min 51 s, drawn as 0 1 5 1. At most 240 ticks gives 12:00, so the minutes never
     * need three digits.
     */
    public final void drawClock()
    {
        int minutes = 0;
        int seconds = 0;
        // Each tick of timeLeft shows as three seconds on the clock
        int total = timeLeft * 3;
        minutes = total / 60;
        seconds = total - minutes * 60;
        // For minutes 0..9 both branches draw the same digits, since the tens digit is 0.
        if(minutes <= 9)
        {
            drawDigit(0, 5, 189);
            drawDigit(minutes, 19, 189);
        } else
        {
            int tens = minutes / 10;
            int ones = minutes - tens * 10;
            drawDigit(tens, 5, 189);
            drawDigit(ones, 19, 189);
        }
        if(seconds <= 9)
        {
            drawDigit(0, 34, 189);
            drawDigit(seconds, 48, 189);
            return;
        } else
        {
            int tens = seconds / 10;
            int ones = seconds - tens * 10;
            drawDigit(tens, 34, 189);
            drawDigit(ones, 48, 189);
            return;
        }
    }

    /**
     * Starts the next possession after a flight ends. Both players return to the shared start x,
     * the releaser goes to restY, the other player goes to altRestY with the ball, and the AI
     * timer and court scroll are reset as in initCourt.
     */
    public final void resetPlayers()
    {
        int x0 = (centerX + 13) - 5;
        int x1 = (centerX + 13) - 5;
        aiTimer = 0;
        if(activePlayer == 0)
        {
            // The player who did not release restarts at altRestY with pose 1, which
            // setStandPose uses for holding the ball.
            players[0].reset(x0, restY, false);
            players[1].reset(x1, altRestY, true);
            players[1].pose = 1;
        } else
        {
            players[0].reset(x0, altRestY, true);
            players[1].reset(x1, restY, false);
            players[0].pose = 1;
        }
        // Cleared on every reset, so a dunk lasts only one possession.
        isDunking = false;
        courtX = centerX - court.image.getWidth() / 2;
        if(!players[0].hasBall)
            courtY = freeBallY;
        else
            courtY = heldBallY;
    }

    public final void restartGame()
    {
        // startNewGame resets sprites, players, clock and scroll first. loadState runs after it,
        // so what it restores is not overwritten by those fresh values.
        startNewGame();
        overlay.loadState();
        // Rebuilds the flight vectors from the restored ball and target. updateBall dereferences
        // ballPos whenever neither player holds the ball.
        ballPos = new Vector2(ballX, ballY);
        aimPoint = new Vector2(targetX, targetY);
        aimPoint.subtract(ballPos);
        ballStep = aimPoint.normalized();
    }

    /**
     * Held keys read 1 until setKeyUp. The key code must be 0..127.
     */
    public final void setKeyDown(int key)
    {
        keyState[key] = 1;
    }

    /**
     * The -1 state lasts until the end of the current or next paint, where releaseKeys clears it.
     */
    public final void setKeyUp(int key)
    {
        keyState[key] = -1;
    }

    /**
     * Pose 3 is walking with the ball, which drawPlayer takes from columns 5..8, and pose 2 is
     * walking without it.
     */
    public final void setWalkPose(int player)
    {
        if(players[player].hasBall)
            players[player].pose = 3;
        else
            players[player].pose = 2;
    }

    /**
     * Per-frame entry point: stores the Graphics for every draw routine, allows one screen change
     * this frame, runs the current screen, and then expires released keys. It returns running.
     */
    public final boolean paint(Graphics g)
    {
        canvasGraphics = g;
        // Must be cleared before dispatch so that a screen routine can call setScreen this frame.
        screenPending = false;
        switch(screen)
        {
        case 0:
            updateSplashScreen();
            break;

        case 1:
            updateMainMenu();
            break;

        case 5:
            updateMatch();
            break;

        case 7:
            updateVictory();
            break;

        case 8:
            updateGameOver();
            break;

        case 3:
            updateOptions();
            break;

        case 10:
            drawManual();
            break;

        case 9:
            drawHighScores();
            break;

        case 14:
            updateNewGameMenu();
            break;

        case 13:
            drawHighScoreEntry();
            break;

        case 11:
            drawDevCredits();
            break;

        case 2:
        case 4:
        case 6:
        case 12:
        default:
            break;
        }
        // Runs after the screen routine, so each release is seen by exactly one frame's handlers.
        releaseKeys();
        return running;
    }

    public boolean running;
    public Random rng;
    public GameScreen canvas;
    public Graphics canvasGraphics;
    /**
     * -1 before the first setScreen. Otherwise 0 splash, 1 main menu, 3 options, 5 match, 7 win or
     * tie, 8 loss, 9 high-score table, 10 manual, 11 credits, 13 name entry, 14 new-game menu.
     */
    public int screen;
    /**
     * Time the current credit page started.
     */
    public long creditTimer;
    /**
     * Frames spent in splash state 0, reset on unloading the splash.
     */
    public int splashTicks;
    /**
     * 0 while the logo shows, 1 while the key prompt shows.
     */
    public int splashState;
    public Image splashImage;
    public Image menuBackground;
    public Image selectIcon;
    /**
     * Shared by all menus and reset by each load routine: 1-based selection in the menus, and the
     * first help line (0..52) in the manual.
     */
    public int menuIndex;
    public Image creditImage;
    /**
     * Current credit page, 0..6.
     */
    public int creditPage;
    public boolean soundOn;
    public int soundSetting;
    public final String levelNames[];
    /**
     * 0..2. It indexes aiChance, maxRoll and the level labels and sets aiDelay.
     */
    public int difficulty;
    public boolean screenPending;
    public boolean switching;
    /**
     * Scratch positions written by computeRelativePos and read by the overlap and AI tests that
     * follow it.
     */
    public int ownX;
    public int ownY;
    public int otherX;
    public int otherY;
    /**
     * Frames between AI decisions, set by startNewGame from difficulty.
     */
    public int aiDelay;
    /**
     * Frames since the last AI decision. Hits, resets and setPlayerAction set it back to 0.
     */
    public int aiTimer;
    public MoveState players[];
    /**
     * Table row being named in the high-score entry screen.
     */
    public int scoreSlot;
    /**
     * 0..7 letter cells, 8 Clear, 9 End.
     */
    public int nameCursor;
    /**
     * Match clock in ticks of one second, shown as three seconds each. It is reused as the
     * 4-second countdown on the win and loss screens.
     */
    public int timeLeft;
    /**
     * Time of the last clock tick, shared by the match clock and the post-match countdowns.
     */
    public long lastSecond;
    /**
     * 0 while the ball flies to the rim, 1 while a made shot drops through the net.
     */
    public int shotPhase;
    /**
     * Player 0's final score, copied by finishGame for the high-score checks.
     */
    public int playerScore;
    /**
     * Decided at release. A made shot drops through the net and scores 2, a miss scores nothing.
     */
    public boolean shotMade;
    public boolean isDunking;
    /**
     * Dribble frame 0..4, indexing bounceY.
     */
    public byte bounceFrame;
    public int bounceY[];
    public int playerOffX[];
    public int bounceOffsets[];
    /**
     * Ball position in the same court space as posX/posY, drawn at +courtX/+courtY.
     */
    public int ballX;
    public int ballY;
    /**
     * Point the current flight aims at. Each phase or release replaces it.
     */
    public int targetX;
    public int targetY;
    /**
     * Player who last released the ball. A made shot scores for them, and resetPlayers gives the
     * ball to the other player.
     */
    public int activePlayer;
    /**
     * Ball position in fixed point, read back with FixedMath.toInt. updateBall advances it by
     * ballStep each frame, and it is null while someone holds the ball.
     */
    public Vector2 ballPos;
    /**
     * Holds the target minus the start after subtract, and is used only to derive ballStep.
     */
    public Vector2 aimPoint;
    public Vector2 ballStep;
    public ImageSprite court;
    public ImageSprite ball;
    public ImageSprite hud;
    public ImageSprite playerShadow;
    public ImageSprite ballShadow;
    public ImageSprite playerSprites[];
    public ImageSprite digitStrip;
    /**
     * Pause menu, also used to save and load options and game state.
     */
    public PauseMenu overlay;
    public boolean paused;
    /**
     * courtY start values chosen by whether player 0 holds the ball after a reset.
     */
    public static int heldBallY = -95;
    public static int freeBallY = -95;
    /**
     * Start y for the releasing player (restY) and for the player who takes the ball next
     * (altRestY).
     */
    public static int restY = 150;
    public static int altRestY = 230;
    /**
     * Scroll offset added to every court-space position when drawing. User movement keeps courtX
     * near -44..0 and courtY near -98..-8, and flight scrolling moves courtY up.
     */
    public int courtX;
    public int courtY;
    /**
     * Half the screen width, used for start positions, court centring and the scroll dead zone.
     */
    public int centerX;
    public int screenWidth;
    public int screenHeight;
    // 1 while a key is held, -1 once released until the frame ends
    public int keyState[];
    /**
     * Table shown by the high-score screen, rebuilt on each visit.
     */
    public HighScores highScoreTable;
    /**
     * Working copy of the stored table, shifted and edited during name entry before End saves the
     * new row.
     */
    public String highNames[];
    public int highScores[];
    public Image scrollImage;
}
