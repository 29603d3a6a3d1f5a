/*
 * Checks saving from the pause menu, continuing a saved game, the records screen and its wipe, and
 * that the records and the saved board outlast a restart. Each test reaches its screen through
 * Host key presses. It then compares the GameControl and DarkChessControl fields, and their
 * sequenceData(), with the bytes that Host.record reads from SAVE__STORE or SAVE_BALANCE_STORE.
 */
import org.junit.Test;

import com.eltetec.darkchess.DarkChessControl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 9, 10, 11 and 17: saving, continuing, the records and the record stores. */
public class SaveTest {
    /**
     * Reports whether the main menu lists text index 29, the same index that Host.choose(29) uses
     * to continue a saved game.
     */
    private static boolean offersContinue(GameControl game) {
        for (int item : game.menuTextIdx) {
            if (item == 29) {
                return true;
            }
        }
        return false;
    }

    /** From play, the pause menu's Save and Return, to the save screen. */
    private static void pauseAndSave(GameControl game) {
        Host.key(Host.CROSS);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        assertEquals(14, game.gameState);
    }

    @Test
    public void saveAndContinueRestoreTheGameOrClearTheFlag() throws Exception {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.choose(2);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.waitFor(() -> game.play_action_state == 1, "the player's turn");
        DarkChessControl control = game.res.darkChessControl;
        // The board and colour are captured before saving, so the continued game can be compared
        // with them after initGame has reset the live control.
        byte[] board = control.getDisplayChessMap();
        int colour = control.getPlayerChessColor();
        pauseAndSave(game);
        // Tick on the save screen saves the game and returns to the menu. It also sets
        // continue_game, which adds the continue entry.
        Host.key(Host.TICK);
        assertEquals(4, game.gameState);
        assertTrue(game.res.continue_game);
        assertTrue(offersContinue(game));
        assertArrayEquals(control.sequenceData(), Host.record("SAVE__STORE"));

        // initGame and rival 0 overwrite the live state. Matching board, colour, rival 2 and
        // player_first after continuing therefore shows that these values came from the store.
        control.initGame();
        control.setPlayerRivalID(0);
        Host.choose(29);
        assertEquals(13, game.gameState);
        assertEquals(1, game.play_action_state);
        assertArrayEquals(board, game.res.display_chess_map);
        assertEquals(colour, game.res.player_chess_color);
        assertEquals(2, game.res.player_rival);
        assertFalse(game.res.player_first);
        assertTrue(control.checkMyTurn());

        pauseAndSave(game);
        // Cross leaves without saving and clears continue_game, so the continue entry disappears.
        // The balance record is still written.
        Host.key(Host.CROSS);
        assertEquals(4, game.gameState);
        assertFalse(game.res.continue_game);
        assertFalse(offersContinue(game));
        assertArrayEquals(game.sequenceData(), Host.record("SAVE_BALANCE_STORE"));
    }

    @Test
    public void recordsShowEachRivalAndYesWipesThem() throws Exception {
        GameControl game = Host.startToMenu(Host.CROSS);
        game.res.winner_count = new int[] {2, 0, 1};
        game.res.loser_count = new int[] {1, 3, 0};
        game.res.continue_game = true;
        Host.choose(14);
        assertEquals(11, game.gameState);
        Host.key(Host.RIGHT);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        assertEquals(4, game.gameState);
        assertArrayEquals(new int[] {2, 0, 1}, game.res.winner_count);

        Host.choose(14);
        // Right sets delete_store, and Tick then zeroes both count arrays, clears the continue
        // flag and rewrites SAVE_BALANCE_STORE.
        assertFalse(game.res.delete_store);
        Host.key(Host.RIGHT);
        assertTrue(game.res.delete_store);
        Host.key(Host.TICK);
        assertArrayEquals(new int[] {0, 0, 0}, game.res.winner_count);
        assertArrayEquals(new int[] {0, 0, 0}, game.res.loser_count);
        assertFalse(game.res.continue_game);
        assertArrayEquals(game.sequenceData(), Host.record("SAVE_BALANCE_STORE"));
    }

    @Test
    public void theRecordsAndTheSavedBoardOutlastARestart() throws Exception {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.newGame();
        Host.key(Host.FIRE);
        Host.waitFor(() -> game.play_action_state == 1, "the computer's answer");
        // Slot 1 is set by hand before saving. The restarted game can therefore only show 4 there
        // by reading the store.
        game.res.winner_count[1] = 4;
        pauseAndSave(game);
        Host.key(Host.TICK);
        byte[] board = game.res.darkChessControl.getDisplayChessMap();
        assertArrayEquals(game.sequenceData(), Host.record("SAVE_BALANCE_STORE"));

        // Host.restart gives a new GameControl, checked by reference. Fire, Try and Cross then
        // pass the trial form and the sound prompt to reach the menu, where 29 continues the game.
        GameControl restarted = Host.restart();
        assertTrue(restarted != game);
        assertArrayEquals(new int[] {0, 4, 0}, restarted.res.winner_count);
        assertTrue(restarted.res.continue_game);
        Host.key(Host.FIRE);
        Host.command("Try");
        Host.waitFor(() -> restarted.gameState == 3, "the sound prompt");
        Host.key(Host.CROSS);
        Host.choose(29);
        assertArrayEquals(board, restarted.res.display_chess_map);
    }
}
