/*
 * Drives the running game in the headless host through Host, which presses keys and commands and
 * waits until a frame has taken each one. The tests then check gameState, menuIdx, soundVol and
 * displayTexts, and what a recording sound player was asked to play. States seen are 3 for the
 * sound prompt, 4 for the menu, 5 for the quit prompt, 7, 8 and 9 for the screens opened by texts
 * 3, 4 and 5, and 12 for the thanks shown before the app ends.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 3, 4, 12, 13 and 14: the sound prompt, the main menu and the screens it opens. */
public class MenuTest {
    @Test
    public void theSoundPromptTurnsSoundOnOrOffAndTheMenuMusicStarts() {
        GameControl game = Host.start();
        Host.key(Host.FIRE);
        Host.command("Try");
        Host.waitFor(() -> game.gameState == 3, "the sound prompt");
        // The recorder goes in after the prompt shows, so the only call it records is the menu
        // music.
        Host.Sound sound = Host.recordSound();
        Host.key(Host.TICK);
        assertEquals(4, game.gameState);
        assertEquals(5, game.res.soundVol);
        // Sound 2 loops 200 times at volume 100, which is soundVol 5 times 20, as soundVol 3 gives
        // 60 below.
        assertEquals(2, sound.index);
        assertEquals(200, sound.loops);
        assertEquals(100, sound.volume);

        assertEquals(0, Host.startToMenu(Host.CROSS).res.soundVol);
    }

    @Test
    public void theMenuCyclesItsItemsAndOpensPurchaseMoreGamesAndQuit() {
        GameControl game = Host.startToMenu(Host.CROSS);
        assertArrayEquals(new int[] {2, 3, 14, 4, 5, 33, 34, 6}, game.menuTextIdx);
        // Left from item 0 wraps round to item 7, the last of the eight, and right wraps back to
        // 0.
        Host.key(Host.LEFT);
        assertEquals(7, game.menuIdx);
        Host.key(Host.RIGHT);
        assertEquals(0, game.menuIdx);

        Host.choose(34);
        Host.waitFor(() -> Host.current() instanceof Form, "the store page");
        assertEquals("More Games", Host.current().getTitle());
        Host.command("Back");
        Host.waitFor(() -> Host.current() == game.gameDisplay, "the game");
        Host.choose(33);
        Host.waitFor(() -> Host.current() instanceof Form, "the activation menu");
        assertEquals("Activation", Host.current().getTitle());
        Host.command("Back");
        Host.waitFor(() -> Host.current() == game.gameDisplay, "the game");

        Host.key(Host.CROSS);
        assertEquals(5, game.gameState);
    }

    @Test
    public void quitAsksThenThanksAndEndsTheApp() {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.key(Host.CROSS);
        assertEquals(5, game.gameState);
        // Cross on the quit prompt goes back to the menu; fire on it below confirms.
        Host.key(Host.CROSS);
        assertEquals(4, game.gameState);
        Host.key(Host.CROSS);
        Host.key(Host.FIRE);
        assertEquals(12, game.gameState);
        // The wrapped lines, joined with single spaces, give back text 23.
        assertEquals(GameRes.gameText[23], String.join(" ", game.displayTexts));
        Host.waitFor(Host::ended, "the app to end");
    }

    @Test
    public void introductionAndCreditsScrollWithWrapAroundAndByPage() {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.choose(3);
        assertEquals(7, game.gameState);
        // Nine lines show at once, so tops counts the top-line positions: with 20 lines it is 12,
        // tops 0 to 11.
        int tops = game.displayTexts.length - 9 + 1;
        assertTrue(tops > 10);
        // Up from the first line wraps round to the last top.
        Host.key(Host.UP);
        assertEquals(tops - 1, game.menuIdx);
        Host.key(Host.DOWN);
        assertEquals(0, game.menuIdx);
        Host.key(Host.RIGHT);
        // Right pages down by nine lines; the second page step stops at the last top when 18 would
        // go past it.
        assertEquals(9, game.menuIdx);
        Host.key(Host.RIGHT);
        assertEquals(Math.min(18, tops - 1), game.menuIdx);
        Host.key(Host.LEFT);
        Host.key(Host.LEFT);
        assertEquals(0, game.menuIdx);
        Host.key(Host.CROSS);
        assertEquals(4, game.gameState);

        Host.choose(5);
        assertEquals(9, game.gameState);
        assertTrue(game.displayTexts.length > 9);
        Host.key(Host.DOWN);
        assertEquals(1, game.menuIdx);
        Host.key(Host.CROSS);
        assertEquals(4, game.gameState);
    }

    @Test
    public void settingsKeepTheVolumeThatSoundsThenPlayAt() {
        GameControl game = Host.startToMenu(Host.TICK);
        Host.choose(4);
        assertEquals(8, game.gameState);
        // The settings open at the current volume, 5 after the tick; right at 5 stays there.
        assertEquals(5, game.menuIdx);
        Host.key(Host.RIGHT);
        assertEquals(5, game.menuIdx);
        Host.key(Host.LEFT);
        Host.key(Host.LEFT);
        Host.Sound sound = Host.recordSound();
        // Fire keeps volume 3 and goes back to the menu, whose music then plays at 3 times 20,
        // that is 60.
        Host.key(Host.FIRE);
        assertEquals(4, game.gameState);
        assertEquals(3, game.res.soundVol);
        assertEquals(2, sound.index);
        assertEquals(60, sound.volume);
    }
}
