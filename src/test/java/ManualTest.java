/*
 * Opens the manual, the third main menu item, and scrolls down once. It then compares a 156 by 90
 * pixel band of the painted frame with the same five Help.txt lines drawn directly on the manual's
 * background colour.
 */
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ManualTest {

    @Test
    public void scrollingDownShowsHelpTxtFromTheScrolledLine() throws Exception {
        Phone.startStepping();
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals(10, Phone.game.screen);
        Phone.key(-2);
        assertEquals(10, Phone.game.screen);
        assertEquals(5, Phone.game.menuIndex);
        Phone.frames(1);

        // the same five lines, drawn as the manual draws them on its background
        BufferedReader help = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/Help.txt")));
        // menuIndex is 5, so the manual's first shown line is the sixth of the file, and the first
        // five are skipped.
        for (int i = 0; i < 5; i++)
            help.readLine();
        Image expected = Image.createImage(176, 208);
        Graphics g = expected.getGraphics();
        g.setColor(0x282846);
        g.fillRect(0, 0, 176, 208);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(255, 255, 255);
        // Anchor 20 is TOP|LEFT, and lines sit 17 pixels apart from y 90, so the five lines span y
        // 90 to about 175.
        for (int i = 0; i < 5; i++)
            g.drawString(help.readLine(), 4, 90 + 17 * i, 20);
        int[] want = new int[156 * 90];
        int[] got = new int[156 * 90];
        // Rows 86 to 175 and columns 0 to 155 hold the text.
        expected.getRGB(want, 0, 156, 0, 86, 156, 90);
        Phone.image.getRGB(got, 0, 156, 0, 86, 156, 90);
        for (int i = 0; i < got.length; i++)
            assertEquals("pixel " + i, want[i] & 0xffffff, got[i] & 0xffffff);
    }
}
