import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BasketGame
{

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
        // Indexed by bounceFrame, which cycles 0..4.
        bounceY = new int[] {
            30, 25, 17, 25, 30
        };
        playerOffX = new int[] {
            19, 16, 16, 2
        };
        bounceOffsets = new int[] {
            -22, -28, -30, -24, -15, -10
        };
        levelNames = (new String[] {
            "<EASY>", "<MEDIUM>", "<HARD>", "<OFF>", "<ON>", "", "", "", ""
        });
        // Holds key codes 0..127.
        keyState = new int[128];
        soundOn = true;
        soundSetting = 1;
        highNames = new String[5];
        highScores = new int[5];
        rng = new Random(System.currentTimeMillis());
        paused = true;
    }

    public final void aiTryCatch()
    {
        int aiChance[] = {
            30, 50, 70
        };
        // difficulty must be 0..2 to index aiChance.
        if(randomPercent(100) <= aiChance[difficulty])
            tryCatch(1);
    }

    public final void setScreen(int i)
    {
        // The unload step runs only when there is a current screen (initGame sets -1) and no
        // switch is already in progress. A setScreen call made from inside a load routine
        // therefore skips it.
        if(screen != -1 && !switching)
        {
            switching = true;
            // Each case releases the images that the load case with the same screen id below
            // acquired. Keep the two switches paired by id when adding a screen.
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
        // paint clears screenPending at the start of every frame. After one switch in a frame,
        // later calls in that frame still run the unload step above but no longer change screen or
        // load anything.
        if(!screenPending)
        {
            screen = i;
            switch(i)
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
            switching = false;
        }
    }

    public final void clearKeys()
    {
        for(int i = 0; i < keyState.length; i++)
            keyState[i] = 0;

    }

    public final boolean boxesOverlap(int i, int j, int k, int l, int i1, int j1, int k1, int l1)
    {
        // Each half-extent is half the size minus an eighth, which is 3/8 of the size. A 26-wide
        // box gets 13 - 3 = 10 and a 17-high box gets 8 - 2 = 6, so the boxes must overlap well
        // inside their drawn edges to count.
        int i2 = (k >> 1) - (k >> 3);
        int j2 = (l >> 1) - (l >> 3);
        int k2 = (k1 >> 1) - (k1 >> 3);
        int l2 = (l1 >> 1) - (l1 >> 3);
        // Moves the corner by the reduced half-extent so that the distance test below compares box
        // centres. The test is strict, so boxes that only touch do not overlap.
        i += i2;
        j += j2;
        i1 += k2;
        j1 += l2;
        int i3 = Math.abs(i1 - i);
        int j3 = Math.abs(j1 - j);
        if(i3 < i2 + k2 && j3 < j2 + l2)
            return true;
        else
            return false;
    }

    public final void tryCatch(int i)
    {
        players[i].animFrame = 0;
        // Does nothing unless the other player's 38x17 feet box overlaps a 76x69 area centred on
        // this player.
        if(!boxesOverlap(otherX, otherY + 33, 38, 17, ownX - 38, ownY, 76, 69))
            return;
        computeRelativePos(i);
        if(ownY > otherY + 18)
            return;
        // Every outcome sets pose 9..13, the only poses in which checkBallCatch lets a player
        // take the ball. The side chosen depends on a 13 px horizontal margin.
        if(ownX <= otherX - 13)
        {
            if(ownY < otherY - 16)
            {
                players[i].pose = 12;
                players[i].animFrame = 0;
                players[i].facing = 1;
            } else
            {
                players[i].pose = 13;
                players[i].animFrame = 0;
                players[i].facing = 1;
            }
            return;
        }
        if(ownX >= otherX + 13)
        {
            if(ownY <= otherY - 16)
            {
                players[i].pose = 10;
                players[i].animFrame = 0;
                players[i].facing = 3;
            } else
            {
                players[i].pose = 9;
                players[i].animFrame = 0;
                players[i].facing = 3;
            }
            return;
        } else
        {
            players[i].pose = 11;
            players[i].animFrame = 0;
            players[i].facing = 2;
            return;
        }
    }

    public final void setStandPose(int i)
    {
        if(!players[i].hasBall)
            players[i].pose = 0;
        else
            players[i].pose = 1;
    }

    public final void initCourt()
    {
        players = new MoveState[2];
        players[0] = new MoveState();
        players[1] = new MoveState();
        // Both players start at the same x, centerX + 8, so with centerX 88 they start at 96. They
        // are separated vertically by restY 150 and altRestY 230.
        int i = (centerX + 13) - 5;
        int j = (centerX + 13) - 5;
        players[0].reset(i, restY, false);
        players[1].reset(j, altRestY, true);
        aiTimer = 0;
        courtX = centerX - court.image.getWidth() / 2;
        if(!players[0].hasBall)
            courtY = freeBallY;
        else
            courtY = heldBallY;
    }

    public final void releaseBall(int i)
    {
        // No release while facing 2 (down).
        if(players[i].facing == 2)
            return;
        players[i].hasBall = false;
        players[i].animFrame = 0;
        // The release pose follows how far the court has scrolled. courtX -76 or less and courtX
        // -2 or more select the two side poses, and anything between selects the centre pose.
        if(courtX <= -76)
        {
            players[i].facing = 3;
            if(courtY > -25)
                players[i].pose = 4;
            else
                players[i].pose = 5;
        } else
        if(courtX >= -2)
        {
            players[i].facing = 1;
            if(courtY > -25)
                players[i].pose = 8;
            else
                players[i].pose = 7;
        } else
        {
            players[i].pose = 6;
            players[i].facing = 0;
        }
        shotPhase = 0;
        // Player 1 releases through placeBallForShot and player 0 through placeBallForPass. The
        // two differ in target and miss odds.
        if(i == 1)
            placeBallForShot(i);
        else
            placeBallForPass(i);
    }

    public final void clearSprites()
    {
        digitStrip = null;
        playerShadow = null;
        ballShadow = null;
        ball = null;
        court = null;
        clearHud();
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

    public final void checkBallCatch()
    {
        int i = activePlayer != 1 ? 1 : 0;
        computeRelativePos(i);
        // Only the player who did not release the ball can catch it, and only while in a pose
        // 9..13.
        if(boxesOverlap(ownX, ownY, 26, 36, ballX - courtX, ballY - courtY, 11, 10) && players[i].pose >= 9 && players[i].pose <= 13)
        {
            players[i].hasBall = true;
            setStandPose(i);
            ballPos = null;
            aimPoint = null;
        }
    }

    public final void drawDevCredits()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvasGraphics.setFont(font);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.drawImage(creditImage, canvas.getWidth() / 2 - creditImage.getWidth() / 2, (canvas.getHeight() / 2 - creditImage.getHeight() / 2) + 10, 20);
        canvasGraphics.setColor(255, 255, 255);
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
        if(isKeyPressed(999))
            setScreen(1);
    }

    public final void drawHighScoreEntry()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvasGraphics.setFont(font);
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.drawString("You Have A High Score", 5, (canvas.getHeight() / 2 - font.getHeight() * 2) - 5, 20);
        canvasGraphics.drawString("Enter Your Name", 5, canvas.getHeight() / 2 - font.getHeight() * 1, 20);
        int i = font.stringWidth("Clear   End");
        canvasGraphics.drawString("Clear   End", (canvas.getWidth() - 5 - 32) - i, canvas.getHeight() / 2 + font.getHeight() * 3 + 2, 20);
        // Cursor positions 8 and 9 select the Clear and End buttons
        if(nameCursor == 8)
        {
            canvasGraphics.drawRect((((canvas.getWidth() - 8) - 32) - i) + 1, canvas.getHeight() / 2 + font.getHeight() * 3, font.stringWidth("Clear") + 2, font.getHeight());
        } else
        {
            if(nameCursor == 9)
                canvasGraphics.drawRect(((canvas.getWidth() - 7) - 32) - i + font.stringWidth("Clear   "), canvas.getHeight() / 2 + font.getHeight() * 3, font.stringWidth("End") + 2, font.getHeight());
        }
        int j = font.charWidth('W');
        int k = font.charWidth('I');
        for(int l = 0; l < 8; l++)
            canvasGraphics.drawLine(canvas.getWidth() / 2 - (j + k) * 4 + l * (j + k), canvas.getHeight() / 2 + font.getHeight() * 2 + 3, canvas.getWidth() / 2 - (j + k) * 4 + l * (j + k) + j, canvas.getHeight() / 2 + font.getHeight() * 2 + 3);

        for(int i1 = 0; i1 < 8; i1++)
            canvasGraphics.drawLine(canvas.getWidth() / 2 - (j + k) * 4 + i1 * (j + k), canvas.getHeight() / 2 + font.getHeight() * 2 + 4, canvas.getWidth() / 2 - (j + k) * 4 + i1 * (j + k) + j, canvas.getHeight() / 2 + font.getHeight() * 2 + 4);

        for(int j1 = 0; j1 < highNames[scoreSlot].length(); j1++)
        {
            canvasGraphics.drawString(String.valueOf(highNames[scoreSlot].charAt(j1)), (canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k) - (font.charWidth(highNames[scoreSlot].charAt(j1)) - j) / 2) + 0, canvas.getHeight() / 2 + (font.getHeight() + 3), 20);
            if(j1 == nameCursor)
            {
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k), canvas.getHeight() / 2 + 5 + 9, canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k) + j / 2, (canvas.getHeight() / 2 - 2) + 9);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k) + j / 2, (canvas.getHeight() / 2 - 2) + 9, canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k) + j, canvas.getHeight() / 2 + 5 + 9);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k), canvas.getHeight() / 2 + 5 + 9, canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k) + j, canvas.getHeight() / 2 + 5 + 9);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k), canvas.getHeight() / 2 + font.getHeight() * 2 + 6, canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k) + j / 2, canvas.getHeight() / 2 + font.getHeight() * 2 + 13);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k) + j / 2, canvas.getHeight() / 2 + font.getHeight() * 2 + 13, canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k) + j, canvas.getHeight() / 2 + font.getHeight() * 2 + 6);
                canvasGraphics.drawLine(canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k), canvas.getHeight() / 2 + font.getHeight() * 2 + 6, canvas.getWidth() / 2 - (j + k) * 4 + j1 * (j + k) + j, canvas.getHeight() / 2 + font.getHeight() * 2 + 6);
            }
        }

        // Up and down cycle A..Z with wrap. A blank slot jumps to A going up and to Z going down.
        // The name must stay 8 characters long, since the cursor indexes positions 0..7.
        if((isKeyPressed(Canvas.UP) || isKeyPressed(Canvas.KEY_NUM2)) && nameCursor < 8)
        {
            char ac1[] = highNames[scoreSlot].toCharArray();
            if(ac1[nameCursor] < 'A')
            {
                ac1[nameCursor] = 'A';
            } else
            {
                ac1[nameCursor]++;
                if(ac1[nameCursor] > 'Z')
                    ac1[nameCursor] = 'A';
            }
            highNames[scoreSlot] = String.valueOf(ac1);
        }
        if((isKeyPressed(Canvas.DOWN) || isKeyPressed(Canvas.KEY_NUM8)) && nameCursor < 8)
        {
            char ac[] = highNames[scoreSlot].toCharArray();
            if(ac[nameCursor] > 'Z')
            {
                ac[nameCursor] = 'Z';
            } else
            {
                ac[nameCursor]--;
                if(ac[nameCursor] < 'A')
                    ac[nameCursor] = 'Z';
            }
            highNames[scoreSlot] = String.valueOf(ac);
        }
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
        // Cursor 8 blanks the last non-space letter. Cursor 9 stores the entry and leaves, even if
        // storing throws.
        if(isKeyPressed(Canvas.FIRE) || isKeyPressed(Canvas.KEY_NUM5))
        {
            if(nameCursor == 8)
            {
                char ac2[] = highNames[scoreSlot].toCharArray();
                for(int k1 = ac2.length - 1; k1 >= 0; k1--)
                    if(ac2[k1] != ' ')
                    {
                        ac2[k1] = ' ';
                        break;
                    }

                highNames[scoreSlot] = String.valueOf(ac2);
                return;
            }
            if(nameCursor == 9)
            {
                try
                {
                    HighScores obj = new HighScores();
                    obj.refresh();
                    obj.insertScore(highScores[scoreSlot], highNames[scoreSlot]);
                }
                catch(Exception _ex)
                {
                }
                setScreen(1);
            }
        }
    }

    public final void updateMatch()
    {
        int i = 0;
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        canvasGraphics.setFont(font);
        if(paused)
        {
            // Menu result 1 resumes play and 2 returns to the main menu.
            i = overlay.renderMenu(canvasGraphics);
            if(i == 1)
                paused = !paused;
            if(i == 2)
                setScreen(1);
            return;
        }
        updateFrame();
        // Keys 120 and 121 toggle pause. Reopening resets the menu selection.
        if(isKeyPressed(121) || isKeyPressed(120))
        {
            paused = !paused;
            if(paused)
                overlay.resetSelection();
        }
    }

    public final void updateGameOver()
    {
        int i = 0;
        canvasGraphics.setColor(0, 0, 0);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(splashImage, 0, 0, 20);
        if(System.currentTimeMillis() - lastSecond > 1000L)
        {
            timeLeft--;
            lastSecond = System.currentTimeMillis();
        }
        // Reached after the 4-second countdown set on entry. High-score entry opens when
        // playerScore is above the lowest stored score, the value loadScores returns.
        if(timeLeft == 0)
        {
            HighScores obj = new HighScores();
            i = obj.loadScores();
            if(playerScore > i)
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

    public final void drawManual()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        canvasGraphics.setFont(font);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.setColor(255, 255, 255);
        showHelp(menuIndex, 4, 90);
        canvasGraphics.setClip((canvas.getWidth() - 4) - scrollImage.getWidth(), 70, 11, 8);
        canvasGraphics.drawImage(scrollImage, (canvas.getWidth() - 4) - scrollImage.getWidth(), 71, 20);
        canvasGraphics.setClip((canvas.getWidth() - 4) - scrollImage.getWidth(), 161, 11, 8);
        canvasGraphics.drawImage(scrollImage, (canvas.getWidth() - 4) - scrollImage.getWidth(), 153, 20);
        // The thumb moves 144/100 px per step of menuIndex, so the maximum of 52 puts it 74 px
        // below 78.
        int i = 144 * menuIndex / 100;
        canvasGraphics.setClip((canvas.getWidth() - 4) - scrollImage.getWidth(), 78 + i, 11, 8);
        canvasGraphics.drawImage(scrollImage, (canvas.getWidth() - 4) - scrollImage.getWidth(), (78 + i) - 16, 20);
        canvasGraphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawString("Back", 160 - font.stringWidth("Back"), canvas.getHeight() - 17, 20);
        if(isKeyPressed(Canvas.DOWN) || isKeyPressed(Canvas.KEY_NUM8))
        {
            menuIndex += 5;
            if(menuIndex > 52)
                menuIndex = 52;
            // Clearing keys stops the scroll key from also counting as "any key" below and leaving
            // the screen.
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

    public final void drawDribble(int i)
    {
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        int j = 0;
        int k = 0;
        int l = 0;
        // This draws the ball being dribbled. playerOffX is indexed by facing (0..3) and bounceY by
        // bounceFrame (0..4), with the shadow at foot level, posY + 32.
        j = players[i].posX + playerOffX[players[i].facing];
        k = players[i].posY + bounceY[bounceFrame];
        l = (players[i].posY + 36) - 4;
        j += courtX;
        k += courtY;
        l += courtY;
        if(!paused)
        {
            // The bounce pauses while the pause overlay is open.
            bounceFrame++;
            if(bounceFrame > 4)
                bounceFrame = 0;
        }
        ballShadow.draw(j - 1, l, canvasGraphics);
        ball.draw(j, k, canvasGraphics);
    }

    public final int releaseKeys()
    {
        for(int i = 0; i < keyState.length; i++)
            if(keyState[i] == -1)
                keyState[i] = 0;

        return 1;
    }

    public final void updateVictory()
    {
        int i = 0;
        canvasGraphics.drawImage(splashImage, 0, 0, 20);
        if(System.currentTimeMillis() - lastSecond > 1000L)
        {
            timeLeft--;
            lastSecond = System.currentTimeMillis();
        }
        if(timeLeft == 0)
        {
            HighScores obj = new HighScores();
            i = obj.loadScores();
            if(playerScore > i)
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
        if(isKeyPressed(Canvas.KEY_NUM5) || isKeyPressed(Canvas.FIRE))
            switch(menuIndex)
            {
            // Items map to screens: Play 14, Options 3, Manual 10, Hi-Score 9, Credits 11.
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
                canvas.midlet.destroyApp(false);
                canvasGraphics.setColor(0, 0, 0);
                canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
                break;
            }
    }

    public final void updateOptions()
    {
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvasGraphics.setFont(font);
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvasGraphics.drawImage(menuBackground, 0, 0, 20);
        canvasGraphics.drawImage(selectIcon, 150, 77 + menuIndex * 17, 20);
        // levelNames 0..2 are level labels and 3..4 are sound OFF/ON, indexed by 3 + soundSetting.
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
            if(menuIndex == 1)
            {
                difficulty++;
                if(difficulty > 2)
                    difficulty = 0;
            } else
            if(menuIndex == 2)
            {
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
                // Options are saved only when leaving this menu.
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
                restartGame();
                setScreen(5);
            } else
            if(menuIndex == 3)
                setScreen(1);
        }
        if(isKeyPressed(120))
            setScreen(1);
    }

    /**
     * Walking frames cycle 1..4, and frame 0 is skipped once walking starts.
     */
    public final void advanceAnim(int i)
    {
        players[i].animFrame++;
        if(players[i].animFrame > 4)
            players[i].animFrame = 1;
    }

    public final void drawPlayerShadowAt(int i, int j)
    {
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        playerShadow.draw(i, (j + 36) - 12, canvasGraphics);
    }

    public final void updateSplashScreen()
    {
        String s = "Press Any Key";
        canvasGraphics.drawImage(splashImage, 0, 0, 20);
        if(splashState == 1)
        {
            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            canvasGraphics.setFont(font);
            canvasGraphics.setColor(0, 0, 0);
            // Four black copies offset diagonally by 1 px give the prompt a dark outline.
            canvasGraphics.drawString(s, (canvas.getWidth() / 2 - font.stringWidth(s) / 2) - 1, (canvas.getHeight() - font.getHeight() * 2) - 1, 20);
            canvasGraphics.drawString(s, (canvas.getWidth() / 2 - font.stringWidth(s) / 2) - 1, (canvas.getHeight() - font.getHeight() * 2) + 1, 20);
            canvasGraphics.drawString(s, (canvas.getWidth() / 2 - font.stringWidth(s) / 2) + 1, (canvas.getHeight() - font.getHeight() * 2) - 1, 20);
            canvasGraphics.drawString(s, (canvas.getWidth() / 2 - font.stringWidth(s) / 2) + 1, (canvas.getHeight() - font.getHeight() * 2) + 1, 20);
            // Grey level pulses with the clock, 0..254.
            canvasGraphics.setColor((int)(System.currentTimeMillis() % 255L), (int)(System.currentTimeMillis() % 255L), (int)(System.currentTimeMillis() % 255L));
            canvasGraphics.drawString(s, canvas.getWidth() / 2 - font.stringWidth(s) / 2, canvas.getHeight() - font.getHeight() * 2, 20);
            if(isKeyPressed(999))
            {
                if(soundOn)
                    canvas.sound.stop(99);
                setScreen(1);
            }
            return;
        }
        if(splashState != 0)
            return;
        splashTicks++;
        // The logo shows for 90 frames or until a key is pressed. Then music starts and the title
        // image replaces it.
        if(isKeyPressed(999) || splashTicks > 90)
        {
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

    public final void setPlayerAction(int i, int j)
    {
        // Acts on the other player. Each key turns that player to the opposite facing, so pressing
        // down (facing 2) gives it facing 0.
        int k = i != 1 ? 1 : 0;
        if(players[k].hit)
        {
            aiTimer = 0;
            players[k].hit = false;
            players[k].facing = (byte)j;
            players[k].pose = 2;
        }
    }

    public final void showHelp(int i, int j, int k)
    {
        try
        {
            InputStream inputstream = this.getClass().getResourceAsStream("/Help.txt");
            byte abyte0[] = new byte[1];
            String s = "";
            String s1 = null;
            int j1 = 0;
            // Skip to the requested starting line
            while(j1 != i)
                if(inputstream.read(abyte0) != -1)
                {
                    if(abyte0[0] == 10)
                        j1++;
                } else
                {
                    return;
                }
            int k1 = 0;
            do
            {
                // Reads one byte at a time and splits lines on byte 10 only.
                if(inputstream.read(abyte0) == -1)
                    break;
                s1 = new String(abyte0);
                if(!s1.endsWith(String.valueOf('\n')))
                {
                    s = s.concat(s1);
                } else
                {
                    // Drops the last collected character, which assumes each line ends with a
                    // carriage return before the newline.
                    s1 = s.substring(0, s.length() - 1);
                    canvasGraphics.drawString(s1, j, k + k1 * 17, 20);
                    s = "";
                    k1++;
                    // Shows at most 5 lines, 17 px apart.
                    if(k1 > 4)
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

    public final void unloadCredits()
    {
        menuBackground = null;
        creditImage = null;
    }

    public final void unloadMenuBackground()
    {
        menuBackground = null;
    }

    public final void finishGame()
    {
        // Copies the score before clearSprites nulls the player array. timeLeft is then reused as
        // a 4-second countdown for the ending screens.
        playerScore = players[0].score;
        ballPos = null;
        aimPoint = null;
        clearSprites();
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

    public final void unloadSplash()
    {
        splashImage = null;
        splashTicks = 0;
    }

    public final void computeRelativePos(int i)
    {
        int j = i != 1 ? 1 : 0;
        otherX = players[j].posX - courtX;
        otherY = players[j].posY - courtY;
        ownX = players[i].posX - courtX;
        ownY = players[i].posY - courtY;
    }

    public final int randomPercent(int i)
    {
        // Multiplication binds tighter than the shift, so this is (i * low byte) >> 8 and the
        // result is 0..i-1. For i = 100: byte 255 gives 25500 >> 8 = 99, and byte 128 gives 50.
        // Every "randomPercent(100) >= 60" test below is therefore true 40 times in 100.
        return i * (rng.nextInt() & 0xff) >> 8;
    }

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
            HighScores obj = new HighScores();
            obj.refresh();
            for(int i = 0; i < obj.scores.length; i++)
            {
                highNames[i] = obj.names[i];
                highScores[i] = obj.scores[i];
            }

        }
        catch(Exception _ex) { }
        int j;
        for(j = 0; j < 5; j++)
            if(playerScore > highScores[j])
            {
                // Finds the first stored score strictly below playerScore, shifts the lower
                // entries down (dropping the fifth) and opens a blank 8-character name there.
                for(int k = 4; k > j; k--)
                {
                    highNames[k] = highNames[k - 1];
                    highScores[k] = highScores[k - 1];
                }

                scoreSlot = j;
                nameCursor = 0;
                // Eight spaces set the name length that the entry screen edits in place.
                highNames[j] = "        ";
                highScores[j] = playerScore;
                break;
            }

        if(j == 5)
            setScreen(1);
    }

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

    public final void startNewGame()
    {
        court = new ImageSprite("/court.png");
        ball = new ImageSprite("/basketball.png");
        ballShadow = new ImageSprite("/BallShadow.png");
        playerShadow = new ImageSprite("/PlayerShadow.png");
        digitStrip = new ImageSprite("/scorel.png");
        // Sprites load before initCourt, which reads the court image width to centre the court.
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
        // Starting at aiDelay lets the first updatePlayer call pass its timer test at once. Lower
        // delays, used on harder levels, make the AI re-decide more often.
        aiTimer = aiDelay;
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
        // Height is fixed at 208 regardless of the canvas. The HUD rows at y 189 depend on it.
        screenHeight = 208;
        System.out.println("screen size " + screenWidth + " " + screenHeight);
        centerX = screenWidth >> 1;
        goToTitle();
    }

    public final boolean isKeyHeld(int i)
    {
        if(i == 999)
        {
            // Any-key query, answered by checking every code 0..127.
            for(int j = 0; j < keyState.length; j++)
                if(isKeyHeld(j))
                    return true;

            return false;
        }
        // The key code must be 0..127 to index keyState. 999 is handled above as "any key".
        if(keyState[i] == 1)
            return true;
        else
            return false;
    }

    public final boolean isKeyPressed(int i)
    {
        if(i == 999)
        {
            for(int j = 0; j < keyState.length; j++)
                if(isKeyPressed(j))
                    return true;

            return false;
        }
        if(keyState[i] == -1)
            return true;
        else
            return false;
    }

    public final void drawDigit(int i, int j, int k)
    {
        canvasGraphics.setClip(j, k, 11, 17);
        // The digit strip is 11 px per glyph. Clipping to one cell and shifting the strip left by
        // i*11 leaves only digit i visible, so digit 7 draws the strip at j - 77.
        digitStrip.draw(j - i * 11, k, canvasGraphics);
    }

    public final void placeBallForShot(int i)
    {
        int j = 0;
        ballX = players[i].posX + 6;
        ballY = players[i].posY - 6;
        ballX -= courtX;
        ballY -= courtY;
        ballX += courtX;
        ballY += courtY;
        activePlayer = i;
        shotMade = true;
        targetX = 108;
        targetY = 30;
        // The courtY terms cancel, so targetY is 30 + 8 = 38.
        targetY += courtY + 8;
        targetY -= courtY;
        j = randomPercent(100);
        // Forcing j to 100 makes the shot always land.
        if(shotPhase == 1)
            j = 100;
        // j is 0..99, so the miss chance is 31 in 100 on easy, 21 on medium and 11 on hard. A miss
        // moves the target 23 px left or right at random.
        if(difficulty == 0)
        {
            if(j <= 30)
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
            if(j <= 20)
            {
                shotMade = false;
                if(randomPercent(100) >= 50)
                    targetX -= 23;
                else
                    targetX += 23;
            }
        } else
        if(j <= 10)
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

    public final void placeBallForPass(int i)
    {
        int j = 0;
        int ai[] = {
            60, 50, 40
        };
        if(!isDunking)
        {
            ballX = players[i].posX + 6;
        } else
        {
            if(players[i].facing == 1)
                ballX = players[i].posX + 26;
            else
                ballX = players[i].posX + 6;
        }
        ballY = players[i].posY - 6;
        ballX -= courtX;
        ballY -= courtY;
        ballX += courtX;
        ballY += courtY;
        activePlayer = i;
        shotMade = true;
        targetX = centerX + 20;
        targetY = 30;
        targetY += courtY + 8;
        targetY -= courtY;
        // Starts the ball 30 px higher and aims 80 px lower, at targetY 118.
        if(isDunking)
        {
            ballY -= 30;
            targetY += 80;
        }
        // Misses when j exceeds the table value: 39 in 100 on easy, 49 on medium, 59 on hard.
        // shotPhase 1 forces j to 0 and a hit.
        j = randomPercent(100);
        if(shotPhase == 1)
            j = 0;
        if(j > ai[difficulty])
        {
            shotMade = false;
            if(randomPercent(100) <= 50)
                targetX -= 23;
            else
                targetX += 23;
        }
        ballPos = new Vector2(ballX, ballY);
        aimPoint = new Vector2(targetX, targetY);
        aimPoint.subtract(ballPos);
        ballStep = aimPoint.normalized();
        // After the ball is released, player 1 gets a chance to react: 31, 51 or 71 in 100 by
        // difficulty, because randomPercent is 0..99.
        aiTryCatch();
    }

    public final void loadHud()
    {
        hud = new ImageSprite("/hud.png");
    }

    public final void loadPlayerSprites()
    {
        playerSprites = new ImageSprite[2];
        playerSprites[0] = new ImageSprite("/player.png");
        playerSprites[1] = new ImageSprite("/player2.png");
    }

    public final boolean isBlocked(int i, int j, int k)
    {
        computeRelativePos(i);
        // The probe box is this player's feet box shifted by (j, k) and resized by twice each. For
        // j = 2 it is 30 px wide, starting 2 px right.
        if(boxesOverlap(ownX + j, ownY + 33 + k, 26 + j * 2, 17 + k * 2, otherX + 2, otherY + 36, 22, 14))
            return true;
        else
            return false;
    }

    public final void updateFrame()
    {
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
        // Must stay last. A time-up switch to screen 7 or 8 unloads screen 5, which nulls the
        // players and sprites the calls above use.
        checkTimeUp();
    }

    public final void updatePlayer(int i)
    {
        int j = i != 1 ? 1 : 0;
        // A player flagged hit stops deciding and goes idle until the flag is cleared.
        if(players[i].hit)
        {
            aiTimer = 0;
            setStandPose(i);
            return;
        }
        computeRelativePos(i);
        aiTimer++;
        // Re-decides only once every aiDelay + 1 frames. Movement below still runs every frame.
        if(aiTimer > aiDelay)
        {
            aiTimer = 0;
            if(players[i].hasBall)
            {
                players[i].pose = 3;
                // Holding the ball, the AI walks facing 0 until ownY drops below 110 and then
                // releases. A further 20 in 100 roll can release early.
                if(ownY >= 110)
                    players[i].facing = 0;
                else
                    releaseBall(i);
                if(randomPercent(100) >= 80)
                    releaseBall(i);
            } else
            {
                players[i].pose = 2;
                // Without the ball, the AI reacts by the relative position of the other player. It
                // tries to catch when the other is within 16 px below it and it is above y 126. It
                // chases vertically when they are within 18 px sideways, and otherwise steps
                // sideways toward them.
                if(otherY < ownY + 16)
                {
                    if(ownY >= 126)
                        players[i].facing = 0;
                    else
                        tryCatch(i);
                } else
                if(ownX >= otherX - 18 && ownX <= otherX + 18)
                {
                    players[i].facing = 2;
                    if(randomPercent(100) >= 50)
                        players[i].facing = 2;
                    else
                    if(randomPercent(100) >= 50)
                        setStandPose(i);
                    else
                        tryCatch(i);
                } else
                if(ownX < otherX - 18)
                    players[i].facing = 1;
                else
                if(ownX > otherX + 18)
                    players[i].facing = 3;
                if(randomPercent(100) >= 60)
                    tryCatch(i);
            }
        }
        // Only the walking poses 2 and 3 move the player. Each step is 2 px in the direction given
        // by facing.
        if(players[i].pose != 2 && players[i].pose != 3)
            return;
        if(players[i].facing == 2)
        {
            if(!isBlocked(i, 0, 2))
            {
                advanceAnim(i);
                players[i].posY += 2;
            } else
            {
                setStandPose(i);
            }
            return;
        }
        if(players[i].facing == 0)
        {
            if(!isBlocked(i, 0, -2))
            {
                advanceAnim(i);
                players[i].posY -= 2;
            } else
            if(!players[i].hasBall)
            {
                if(randomPercent(100) >= 60)
                {
                    if(otherX <= centerX)
                        players[i].facing = 1;
                    else
                        players[i].facing = 3;
                } else
                {
                    setStandPose(i);
                }
            } else
            if(randomPercent(100) >= 60)
            {
                if(otherX <= centerX)
                    players[i].facing = 1;
                else
                    players[i].facing = 3;
            } else
            {
                releaseBall(i);
            }
            return;
        }
        if(players[i].facing == 3)
        {
            if(isBlocked(i, -2, 0) && !players[j].hit)
            {
                setStandPose(i);
            } else
            {
                advanceAnim(i);
                players[i].posX -= 2;
            }
            return;
        }
        if(players[i].facing == 1)
            if(isBlocked(i, 2, 0) && !players[j].hit)
            {
                setStandPose(i);
            } else
            {
                advanceAnim(i);
                players[i].posX += 2;
                return;
            }
    }

    public final void updatePlayerInput(int i)
    {
        // step is the per-frame step size for the human player.
        int j = players[i].step;
        if(isKeyHeld(Canvas.DOWN) || isKeyHeld(Canvas.KEY_NUM8))
        {
            setPlayerAction(i, 0);
            if(!isBlocked(i, 0, 2))
            {
                players[i].facing = 2;
                setWalkPose(i);
                advanceAnim(i);
                // Moving down scrolls the court until courtY reaches -98 and moves the player
                // until posY reaches 235.
                if(courtY > -98)
                    courtY -= j;
                if(players[i].posY < 235)
                    players[i].posY += j;
            } else
            {
                setStandPose(i);
            }
        } else
        if(isKeyHeld(Canvas.UP) || isKeyHeld(Canvas.KEY_NUM2))
        {
            setPlayerAction(i, 2);
            if(!isBlocked(i, 0, -2))
            {
                players[i].facing = 0;
                setWalkPose(i);
                advanceAnim(i);
                // While the court can still scroll up, below posY 192 the player and court move
                // together. Once courtY reaches -8, only the player moves, down to posY 72.
                if(courtY < -8)
                    if(players[i].posY >= 192)
                    {
                        players[i].posY -= j;
                    } else
                    {
                        players[i].posY -= j;
                        courtY += j;
                    }
                else
                if(players[i].posY >= 72)
                    players[i].posY -= j;
            } else
            {
                setStandPose(i);
            }
        } else
        if(isKeyHeld(Canvas.LEFT) || isKeyHeld(Canvas.KEY_NUM4))
        {
            setPlayerAction(i, 1);
            if(!isBlocked(i, -2, 0))
            {
                players[i].facing = 3;
                setWalkPose(i);
                advanceAnim(i);
                // Horizontal scroll keeps courtX in -44..0. The court follows only while the
                // player is within 16 px of the screen centre on the side it is moving toward.
                if(courtX < 0)
                    if(players[i].posX + courtX > centerX + 16)
                    {
                        players[i].posX -= j;
                    } else
                    {
                        players[i].posX -= j;
                        courtX += j;
                    }
                else
                if(players[i].posX > 12)
                    players[i].posX -= j;
            } else
            {
                setStandPose(i);
            }
        } else
        if(isKeyHeld(Canvas.RIGHT) || isKeyHeld(Canvas.KEY_NUM6))
        {
            setPlayerAction(i, 3);
            if(!isBlocked(i, 2, 0))
            {
                players[i].facing = 1;
                setWalkPose(i);
                advanceAnim(i);
                if(courtX > -44)
                    if(players[i].posX + courtX <= centerX - 16)
                    {
                        players[i].posX += j;
                    } else
                    {
                        players[i].posX += j;
                        courtX -= j;
                    }
                else
                if(players[i].posX < 180)
                    players[i].posX += j;
            } else
            {
                setStandPose(i);
            }
        } else
        if(isKeyHeld(Canvas.FIRE) || isKeyHeld(Canvas.KEY_NUM5))
        {
            // Fire releases the ball when holding it, and otherwise tries a catch.
            if(players[i].hasBall)
                releaseBall(i);
            else
                tryCatch(i);
        } else
        {
            setStandPose(i);
        }
    }

    public final void drawPlayer(int i)
    {
        int j = players[i].posX + courtX;
        int k = players[i].posY + courtY;
        if(players[i].pose == 18 || players[i].pose == 19 || players[i].pose == 17)
        {
            drawPlayerShadowAt(j, k);
            // animFrame indexes bounceOffsets (0..5). updatePlayerAnim keeps it at 0..3 for these
            // poses.
            k += bounceOffsets[players[i].animFrame];
        }
        // Sheets are laid out in 26x36 cells. Clipping to one cell and offsetting the whole sheet
        // selects a frame: columns come from animFrame*26 plus a base, and rows from facing*36 or the
        // fixed rows 144 and 180.
        canvasGraphics.setClip(j, k, 26, 36);
        switch(players[i].pose)
        {
        default:
            break;

        case 0:
            playerSprites[i].draw(j - 0, k - players[i].facing * 36, canvasGraphics);
            break;

        case 1:
            playerSprites[i].draw(j - 0, k - players[i].facing * 36, canvasGraphics);
            drawDribble(i);
            break;

        case 2:
            playerSprites[i].draw(j - players[i].animFrame * 26, k - players[i].facing * 36, canvasGraphics);
            break;

        case 3:
            // Example: animFrame 2 gives x offset 104 + 52 = 156, which is column 6 of the row for the
            // current facing.
            playerSprites[i].draw(j - (104 + players[i].animFrame * 26), k - players[i].facing * 36, canvasGraphics);
            break;

        case 4:
            playerSprites[i].draw(j - players[i].animFrame * 26, k - 144, canvasGraphics);
            break;

        case 5:
            playerSprites[i].draw(j - (104 + players[i].animFrame * 26), k - 144, canvasGraphics);
            break;

        case 6:
            playerSprites[i].draw(j - (156 + players[i].animFrame * 26), k - 144, canvasGraphics);
            break;

        case 7:
            playerSprites[i].draw(j - (0 + players[i].animFrame * 26), k - 180, canvasGraphics);
            break;

        case 8:
            playerSprites[i].draw(j - (78 + players[i].animFrame * 26), k - 180, canvasGraphics);
            break;

        case 9:
            playerSprites[i].draw(j - 52, k - 144, canvasGraphics);
            break;

        case 10:
            playerSprites[i].draw(j - 156, k - 180, canvasGraphics);
            break;

        case 11:
            playerSprites[i].draw(j - 182, k - 180, canvasGraphics);
            break;

        case 12:
            playerSprites[i].draw(j - 208, k - 180, canvasGraphics);
            break;

        case 13:
            playerSprites[i].draw(j - 130, k - 180, canvasGraphics);
            break;
        }
    }

    public final void updateBall()
    {
        System.out.println(ballX + " " + ballY);
        // hasBall is true while that player holds the ball. The ball flies and is drawn only when
        // neither player holds it.
        if(players[0].hasBall || players[1].hasBall)
            return;
        ballPos.add(ballStep);
        // In phase 1 the ball keeps its x and only drops.
        if(shotPhase == 0)
            ballX = FixedMath.toInt(ballPos.xFixed);
        // While the ball is in flight, the court pans 9 px per frame until courtY is no longer
        // below -8.
        if(courtY < -8)
            courtY += 9;
        ballY = FixedMath.toInt(ballPos.yFixed);
        // Ends phase 0 once the ball climbs to y 40 or less, ends phase 1 once it reaches targetY,
        // and ends either phase if x leaves 0..166.
        if(ballY <= 40 && shotPhase == 0 || ballY >= targetY && shotPhase == 1 || ballX > 166 || ballX < 0)
            if(shotPhase == 0 && shotMade)
            {
                // Ball reached the rim: drop it through the net
                shotPhase = 1;
                // The drop target works out to y 20 + 15 + 35 = 70 in court space, because the
                // courtY terms cancel. The restart point is 30 px above the current ball.
                targetX = centerX - 16;
                targetY = 20;
                targetY += courtY + 15;
                targetY -= courtY;
                ballPos = null;
                aimPoint = null;
                ballY -= 30;
                targetY += 35;
                ballPos = new Vector2(ballX, ballY);
                aimPoint = new Vector2(targetX, targetY);
                aimPoint.subtract(ballPos);
                ballStep = aimPoint.normalized();
            } else
            {
                // The drop has landed, or the shot missed in phase 0. Only a made shot scores its
                // 2 points.
                ballPos = null;
                aimPoint = null;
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
        if(!isDunking)
            checkBallCatch();
    }

    public final void updatePlayerAnim(int i)
    {
        switch(players[i].pose)
        {
        case 0:
        case 1:
        case 2:
        case 3:
            if(i == 0)
                updatePlayerInput(i);
            else
            if(!players[i].hit)
                updatePlayer(i);
            break;

        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            players[i].animFrame++;
            // Release poses hold for 3 frames and then return to standing.
            if(players[i].animFrame > 2)
            {
                players[i].animFrame = 0;
                players[i].pose = 0;
            }
            break;

        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
            if(i == 0)
            {
                if(!players[i].hit)
                    updatePlayerInput(i);
                break;
            }
            // Only the AI times out of a catch pose, after 11 frames. Player 0 stays in it under
            // input control.
            players[i].animFrame++;
            if(players[i].animFrame > 10)
            {
                players[i].animFrame = 0;
                players[i].pose = 0;
            }
            break;

        case 17:
        case 18:
        case 19:
            players[i].animFrame++;
            if(players[i].animFrame > 3)
            {
                players[i].animFrame = 0;
                players[i].pose = 0;
            }
            break;

        case 14:
        case 15:
        case 16:
            players[i].animFrame++;
            if(players[i].animFrame > 3)
            {
                players[i].animFrame = 0;
                players[i].pose = 1;
            }
            break;
        }
    }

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
        if(!isDunking)
            ballShadow.draw(ballX + courtX, ballY + courtY + 36, canvasGraphics);
        ball.draw(ballX + courtX, ballY + courtY, canvasGraphics);
    }

    public final void drawCourt()
    {
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        court.draw(courtX, courtY, canvasGraphics);
    }

    public final void drawHud()
    {
        int i = hud.image.getHeight();
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        hud.draw(0, screenHeight - i, canvasGraphics);
        drawScore(0, 99, 189);
        drawScore(1, 163, 189);
        drawClock();
    }

    public final void drawScore(int i, int j, int k)
    {
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
        int i1 = players[i].score;
        for(int j1 = 0; j1 < 3; j1++)
        {
            // Draws three digits right to left, 14 px apart, ending at x = j. Only the last three
            // digits of a score above 999 appear.
            drawDigit(i1 % 10, j - 14 * j1, k);
            i1 /= 10;
        }

    }

    public final void drawClock()
    {
        int i = 0;
        int j = 0;
        // Each tick of timeLeft shows as three seconds on the clock
        int k = timeLeft * 3;
        // Example: timeLeft 240 gives 720 s and shows 12:00, and timeLeft 25 gives 75 s and shows
        // 01:15. Minutes stay two digits because timeLeft starts at 240.
        i = k / 60;
        j = k - i * 60;
        if(i <= 9)
        {
            drawDigit(0, 5, 189);
            drawDigit(i, 19, 189);
        } else
        {
            int l = i / 10;
            int i1 = i - l * 10;
            drawDigit(l, 5, 189);
            drawDigit(i1, 19, 189);
        }
        if(j <= 9)
        {
            drawDigit(0, 34, 189);
            drawDigit(j, 48, 189);
            return;
        } else
        {
            int j1 = j / 10;
            int k1 = j - j1 * 10;
            drawDigit(j1, 34, 189);
            drawDigit(k1, 48, 189);
            return;
        }
    }

    public final void resetPlayers()
    {
        int i = (centerX + 13) - 5;
        int j = (centerX + 13) - 5;
        aiTimer = 0;
        if(activePlayer == 0)
        {
            // The player who did not release restarts at altRestY with pose 1, which
            // setStandPose uses for holding the ball.
            players[0].reset(i, restY, false);
            players[1].reset(j, altRestY, true);
            players[1].pose = 1;
        } else
        {
            players[0].reset(i, altRestY, true);
            players[1].reset(j, restY, false);
            players[0].pose = 1;
        }
        isDunking = false;
        courtX = centerX - court.image.getWidth() / 2;
        if(!players[0].hasBall)
            courtY = freeBallY;
        else
            courtY = heldBallY;
    }

    public final void restartGame()
    {
        startNewGame();
        overlay.loadState();
        // Rebuilds the flight vectors from the restored ball and target. updateBall dereferences
        // ballPos whenever neither player holds the ball.
        ballPos = new Vector2(ballX, ballY);
        aimPoint = new Vector2(targetX, targetY);
        aimPoint.subtract(ballPos);
        ballStep = aimPoint.normalized();
    }

    public final void setKeyDown(int i)
    {
        keyState[i] = 1;
    }

    public final void setKeyUp(int i)
    {
        // Marks the key as released. isKeyPressed reports it until releaseKeys runs at the end of
        // paint.
        keyState[i] = -1;
    }

    public final void setWalkPose(int i)
    {
        if(players[i].hasBall)
            players[i].pose = 3;
        else
            players[i].pose = 2;
    }

    public final boolean paint(Graphics g)
    {
        canvasGraphics = g;
        // This allows one screen switch per frame. See setScreen.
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
        // Runs after the screen update so that a released key reads as pressed for exactly one
        // frame and is then cleared.
        releaseKeys();
        return running;
    }

    public boolean running;
    public Random rng;
    public GameScreen canvas;
    public Graphics canvasGraphics;
    public int screen;
    public long creditTimer;
    public int splashTicks;
    public int splashState;
    public Image splashImage;
    public Image menuBackground;
    public Image selectIcon;
    public int menuIndex;
    public Image creditImage;
    public int creditPage;
    public boolean soundOn;
    public int soundSetting;
    public final String levelNames[];
    public int difficulty;
    public boolean screenPending;
    public boolean switching;
    public int ownX;
    public int ownY;
    public int otherX;
    public int otherY;
    public int aiDelay;
    public int aiTimer;
    public MoveState players[];
    public int scoreSlot;
    public int nameCursor;
    public int timeLeft;
    public long lastSecond;
    public int shotPhase;
    public int playerScore;
    public boolean shotMade;
    public boolean isDunking;
    public byte bounceFrame;
    public int bounceY[];
    public int playerOffX[];
    public int bounceOffsets[];
    public int ballX;
    public int ballY;
    public int targetX;
    public int targetY;
    public int activePlayer;
    public Vector2 ballPos;
    public Vector2 aimPoint;
    public Vector2 ballStep;
    public ImageSprite court;
    public ImageSprite ball;
    public ImageSprite hud;
    public ImageSprite playerShadow;
    public ImageSprite ballShadow;
    public ImageSprite playerSprites[];
    public ImageSprite digitStrip;
    public PauseMenu overlay;
    public boolean paused;
    public static int heldBallY = -95;
    public static int freeBallY = -95;
    public static int restY = 150;
    public static int altRestY = 230;
    public int courtX;
    public int courtY;
    public int centerX;
    public int screenWidth;
    public int screenHeight;
    // 1 while a key is held, -1 once released until the frame ends
    public int keyState[];
    public HighScores highScoreTable;
    public String highNames[];
    public int highScores[];
    public Image scrollImage;
}
