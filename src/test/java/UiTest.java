/*
 * Draws with UIHelper into an off-screen Image and reads single pixels back to check row fills,
 * records, the scroll bar and question text. It also checks trimString, getScrollStep and the
 * getText cache, StringFunction's split and wrapping against FONT widths, and how
 * MGIECanvas.handleKey maps host key codes to direction flags and schKeyIdx.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.eltetec.lib.MGIECanvas;
import com.eltetec.tools.StringFunction;
import com.eltetec.ui.UIHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 18, UIHelper's calls, and the text and key rules of StringFunction and MGIECanvas. */
public class UiTest {
    private static GameControl game;
    private static final Font FONT = GameRes.font;

    @BeforeClass
    public static void startHost() {
        game = Host.start();
    }

    /**
     * Masks off the alpha byte that getRGB returns, so results compare as plain 0xRRGGBB values.
     */
    private static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void uiHelperDrawsRowsRecordsQuestionsAndAScrollBar() {
        Image img = Image.createImage(240, 260);
        Graphics g = img.getGraphics();
        g.setFont(FONT);
        // A region 60 high with 20-pixel rows holds 3 lines. Pixel x 90 lies right of the
        // one-letter text, so it shows only the row fill: green, red, then green again for the
        // third row, which has no data.
        UIHelper.setDrawRegion(0, 0, 100, 60);
        assertEquals(3, UIHelper.getNumberOfLine(20));
        UIHelper.drawText(g, new String[] {"a", "b", "c"}, 1, 20, 20, new int[] {0xff0000, 0x00ff00});
        assertEquals(0x00ff00, pixel(img, 90, 10));
        assertEquals(0xff0000, pixel(img, 90, 30));
        assertEquals("stripes fill the region past the data", 0x00ff00, pixel(img, 90, 50));

        UIHelper.setDrawRegion(0, 100, 100, 40);
        UIHelper.drawRecord(g, new String[] {"a", "1", "b", "2"}, 0, 2, 20,
                new int[] {0, 0, 20, 0, 0, 50, 0, 20, 0, 0}, new int[] {0x0000ff, UIHelper.IGNORE_FILL});
        // The second record row uses IGNORE_FILL, so it keeps the image's initial white.
        assertEquals(0x0000ff, pixel(img, 90, 110));
        assertEquals("an ignored row keeps what was there", 0xffffff, pixel(img, 90, 130));

        UIHelper.setDrawRegion(233, 150, 7, 100);
        // The scroll bar is 7 wide at the image's right edge. The mover colour must show at y 245
        // near the bottom, and the track colour at y 160.
        UIHelper.drawScrollBar(g, 20, 10, 10, 0x0000ff, 0x0000ff, 0xffff00, 0xffff00, false, 10);
        assertEquals("the mover at the end", 0xffff00, pixel(img, 236, 245));
        assertEquals(0x0000ff, pixel(img, 236, 160));

        g.setColor(0);
        UIHelper.drawQuestion(g, "Quit the game now?", 120, 40, 60, 20, 17);
        boolean drawn = false;
        for (int y = 0; y < 80 && !drawn; y++) {
            for (int x = 100; x < 180 && !drawn; x++) {
                drawn = pixel(img, x, y) == 0;
            }
        }
        assertTrue(drawn);
    }

    @Test
    public void trimStringFitsTheWidthAndGetTextKeepsItsLinesUntilClear() {
        String s = "abcdefghijklmnopqrstuvwxyz";
        // The trimmed string must end in the suffix, fit 60 pixels and keep a prefix of the input;
        // a string that already fits comes back as the same object.
        String trimmed = UIHelper.trimString(s, FONT, 60, "..");
        assertTrue(trimmed.endsWith(".."));
        assertTrue(FONT.stringWidth(trimmed) <= 60);
        assertTrue(s.startsWith(trimmed.substring(0, trimmed.length() - 2)));
        assertSame("a string that fits", "abc", UIHelper.trimString("abc", FONT, 60, ".."));

        assertEquals(3, UIHelper.getScrollStep(20, 100, 7));
        assertEquals(1, UIHelper.getScrollStep(20, 100, 2));

        // The same text, font and width return the identical array until UIHelper.clear() drops
        // the cached lines.
        String[] lines = UIHelper.getText("one two three four five six", FONT, 50);
        assertSame(lines, UIHelper.getText("one two three four five six", FONT, 50));
        UIHelper.clear();
        assertNotSame(lines, UIHelper.getText("one two three four five six", FONT, 50));
    }

    @Test
    public void splitKeepsEmptyPiecesAndWrappingBreaksAtSpacesOrInsideLongWords() {
        // split keeps empty pieces between and after separators, accepts a separator longer than
        // one character, and returns the whole string when the separator is absent.
        assertArrayEquals(new String[] {"a", "", "b"}, StringFunction.split("a\n\nb", "\n"));
        assertArrayEquals(new String[] {"abc"}, StringFunction.split("abc", "\n"));
        assertArrayEquals(new String[] {"a", "b", ""}, StringFunction.split("a, b, ", ", "));

        String text = "dark chess is played by flipping pieces";
        // The width is exactly that of the first three words, so the first line must end at "is".
        // Every line must fit, with no space at either end, and joining the lines with single
        // spaces must restore the text.
        int width = FONT.stringWidth("dark chess is");
        String[] lines = StringFunction.stringToDisplayArray(FONT, text, width);
        assertEquals("dark chess is", lines[0]);
        for (String line : lines) {
            assertTrue(line, FONT.stringWidth(line) <= width);
            assertFalse(line, line.startsWith(" ") || line.endsWith(" "));
        }
        assertEquals(text, String.join(" ", lines));

        String word = "abcdefghijklmnopqrstuvwxyz";
        // A word wider than the limit is cut inside itself into at least three pieces that rejoin
        // without spaces. Empty text gives no lines.
        lines = StringFunction.stringToDisplayArray(FONT, word, FONT.stringWidth("abcdefgh"));
        assertTrue(lines.length >= 3);
        assertEquals(word, String.join("", lines));
        assertEquals(0, StringFunction.stringToDisplayArray(FONT, "", 100).length);
    }

    @Test
    public void handleKeyGivesTheFlagsAndKeyIndexOfTheHostsKeyCodes() {
        // The game is paused first so that, while nothing is pressed, handleKey returns false.
        game.isPause = true;
        Host.sleep(300);
        MGIECanvas canvas = game.gameDisplay;
        assertFalse(canvas.handleKey());
        // Codes -1 to -7 give indexes 14 to 20 and set only the flag at index minus 14 among up,
        // down, left, right, fire, softL and softR. '0' and '9' give 0 and 9, '*' gives 10 and '#'
        // gives 11, with no flag set. A second handleKey call returns false.
        int[][] cases = {{-1, 14}, {-2, 15}, {-3, 16}, {-4, 17}, {-5, 18}, {-6, 19}, {-7, 20},
            {'0', 0}, {'9', 9}, {'*', 10}, {'#', 11}};
        for (int[] c : cases) {
            Host.press(canvas, c[0]);
            assertTrue(canvas.handleKey());
            assertEquals("key " + c[0], c[1], canvas.schKeyIdx);
            boolean[] flags = {canvas.up, canvas.down, canvas.left, canvas.right, canvas.fire, canvas.softL, canvas.softR};
            for (int i = 0; i < flags.length; i++) {
                assertEquals("key " + c[0] + " flag " + i, c[1] == 14 + i, flags[i]);
            }
            assertFalse("a key is taken once", canvas.handleKey());
        }
    }
}
