/*
 * Checks the trial's play counter GameMidlet.playerCount and the finished-trial form, that each
 * key reaches GameMidlet.pasClient, and the MIDlet's pause and resume. The pause test calls
 * MIDletAccess from MIDletBridge directly and shows another Form while paused, then expects
 * startApp to bring back the screen that was current before.
 */
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.bpi.pas.client.PASClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 15 and 16: the trial, and the host's pause and resume. */
public class TrialTest {
    @Test
    public void eachPlayerTurnUsesAPlayUntilTheTrialIsFinished() {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.choose(2);
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        // The count is 15 before the start and 14 at the player's first turn.
        assertEquals(15, GameMidlet.playerCount);
        Host.key(Host.FIRE);
        Host.waitFor(() -> game.play_action_state == 1, "the player's turn");
        assertEquals(14, GameMidlet.playerCount);

        // With the count forced to 0, the next player move shows the finished-trial form while the
        // game drops back to menu state 4 behind it. Back on that form ends the app.
        GameMidlet.playerCount = 0;
        Host.key(Host.RIGHT);
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.current() instanceof Form, "the finished trial");
        assertTrue(((StringItem) ((Form) Host.current()).get(0)).getText().startsWith("Trial Version is finished"));
        assertEquals("Buy Back", Host.labels());
        Host.waitFor(() -> game.gameState == 4, "the menu");
        Host.command("Back");
        Host.waitFor(Host::ended, "the app to end");
    }

    @Test
    public void aNewGameWithTheRivalFirstStartsWithOnePlayLess() {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.choose(2);
        Host.key(Host.FIRE);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.waitFor(() -> game.play_action_state == 1, "the player's turn");
        // With the rival opening, the count is 13 at the player's turn, one below the 14 reached
        // when the player moves first.
        assertEquals(13, GameMidlet.playerCount);
    }

    @Test
    public void everyKeyIsHandedToTheTrialKeyMap() {
        Host.startToMenu(Host.CROSS);
        List<Integer> keys = new ArrayList<>();
        // The replacement client records every code handed to keyPressed. The three keys must
        // arrive in order as 13, 20 and 25.
        GameMidlet.pasClient = new PASClient() {
            public void keyPressed(int keyCode) {
                keys.add(keyCode);
            }
        };
        Host.key('3');
        Host.key(Host.UP);
        Host.key(Host.CROSS);
        assertEquals("[13, 20, 25]", keys.toString());
    }

    @Test
    public void afterThePauseTheScreenBeforeShowsAgainAndTheMenuMusicPlays() throws Exception {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.Sound sound = Host.recordSound();
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        host.pauseApp();
        assertTrue(game.isPause);
        showAnotherApp();
        // While the game is paused, two runTick readings 600 ms apart must match.
        Host.sleep(1200);
        int tick = game.runTick;
        Host.sleep(600);
        assertEquals("the loop idles", tick, game.runTick);
        host.startApp();
        assertFalse(game.isPause);
        Host.waitFor(() -> Host.current() == game.gameDisplay, "the menu again");
        // After resume, the sound recorder must report index 2 as playing.
        assertEquals(2, sound.index);
        Host.waitFor(() -> game.runTick != tick, "the loop");

        Host.choose(33);
        Host.waitFor(() -> Host.current() instanceof Form, "the activation menu");
        Form form = (Form) Host.current();
        // Pausing while the activation form is current checks that resume restores that form
        // rather than the game.
        host.pauseApp();
        showAnotherApp();
        host.startApp();
        Host.waitFor(() -> Host.current() == form, "the activation menu again");
    }

    /** While the game is paused, the phone shows another app. */
    private static void showAnotherApp() {
        Form other = new Form("another app");
        Display.getDisplay(GameMidlet.midlet).setCurrent(other);
        Host.waitFor(() -> Host.current() == other, "another app");
    }
}
