/*
 * Checks the launch. The logo state gives way to the title after more than 1200 ms, with the text
 * table, images and sound buffers loaded, and a key on the title opens the trial form. From that
 * form, Try returns to the game at gameState 3, and Buy opens the activation page, whose Back
 * returns to the game.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;

import com.eltetec.lib.MGIESoundAdvance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1, the start, and job 2, the trial invitation. */
public class StartTest {
    private static Form trialForm(GameControl game) {
        // Fire on the title moves the display away from gameDisplay. The form must carry the title
        // Trial Version and the commands Buy and Try, in that order.
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.current() != game.gameDisplay, "the trial form");
        Form form = (Form) Host.current();
        assertEquals("Trial Version", form.getTitle());
        assertEquals("Buy Try", Host.labels());
        return form;
    }

    @Test
    public void theLogoTurnsIntoTheTitleAndAKeyOpensTheTrialForm() {
        GameControl game = Host.launch();
        assertEquals(1, game.gameState);
        long logo = System.currentTimeMillis();
        Host.waitFor(() -> game.gameState == 2, "the title");
        assertTrue(System.currentTimeMillis() - logo > 1200);
        assertEquals(36, GameRes.gameText.length);
        Host.waitFor(() -> game.gameDisplay.images[GameConfig.IMAGE_ICON_TICK] != null, "the title's images");
        assertNotNull(game.gameDisplay.images[GameConfig.IMAGE_LOGO]);
        assertNotNull(game.gameDisplay.images[GameConfig.IMAGE_COVER]);
        assertEquals(4, MGIESoundAdvance.soundBuffer.length);

        trialForm(game);
        Host.command("Try");
        Host.waitFor(() -> Host.current() == game.gameDisplay, "the game");
        assertEquals(3, game.gameState);
    }

    @Test
    public void buyOpensTheActivationMenuWhoseBackReturnsToTheGame() {
        GameControl game = Host.start();
        trialForm(game);
        Host.command("Buy");
        Host.waitFor(() -> "Activation".equals(Host.current().getTitle()), "the activation menu");
        Host.command("Back");
        Host.waitFor(() -> Host.current() == game.gameDisplay, "the game");
    }
}
