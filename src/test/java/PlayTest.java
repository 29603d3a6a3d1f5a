/*
 * Drives GameControl with Host key presses and checks its state after each step. The tests cover
 * choosing the rival and who moves first, a flip, a move and a capture with the computer's reply,
 * the win, loss and standoff endings with their counts and stored record, and the pause menu.
 * Boards.load swaps in a known board so that one scripted move has a known outcome. Host.waitFor
 * polls while the computer or an animation runs.
 */
import org.junit.Test;

import com.eltetec.darkchess.DarkChessControl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 5 to 8: a new game, play, the game's end and the pause menu. */
public class PlayTest {
    /**
     * Callers put one or two four-cell rows in front and cut a row off with substring(4) when they
     * add one at the end, so every layout stays at 4 + 4 + 20 + 4 = 32 characters.
     */
    private static final String EMPTY = "........................"; // six rows

    /** Lays out the board in the running game and has the player take the piece at 0,0 to 0,1. */
    private static void playRight(GameControl game, String board) {
        Boards.load(game.res.darkChessControl, board);
        playRight(game);
    }

    private static void playRight(GameControl game) {
        Host.key(Host.FIRE);
        // The check that play_action_state is 2 makes sure Fire selected the piece before Right
        // and Fire move it to column 1.
        assertEquals(2, game.play_action_state);
        Host.key(Host.RIGHT);
        Host.key(Host.FIRE);
    }

    @Test
    public void aNewGameChoosesTheRivalThenWhoMovesFirst() {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.choose(2);
        assertEquals(10, game.gameState);
        Host.key(Host.CROSS);
        assertEquals(4, game.gameState);
        Host.choose(2);
        Host.key(Host.RIGHT);
        Host.key(Host.RIGHT);
        Host.key(Host.RIGHT);
        // Three presses of Right bring menuIdx back to 0, so the rival list wraps; Left then picks
        // the entry that is stored as rival 2.
        assertEquals(0, game.menuIdx);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        assertEquals(6, game.gameState);
        assertEquals(2, game.res.player_rival);
        assertEquals(10, game.play_action_state);
        Host.key(Host.UP);
        assertFalse(game.res.player_first);
        Host.key(Host.CROSS);
        assertEquals(4, game.gameState);

        // This pass takes Down on the first-mover screen, so the rival opens. Once the player's
        // turn comes, the AI counts exactly one piece of the rival's colour.
        Host.choose(2);
        Host.key(Host.FIRE);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        assertFalse(game.res.darkChessControl.getPlayerFirst());
        Host.waitFor(() -> game.play_action_state == 1, "the player's turn after the rival's");
        assertEquals(1, game.res.darkChessControl.ai.getMyChessSize(-game.res.player_chess_color));
    }

    @Test
    public void thePlayerFlipsMovesAndCapturesAndTheComputerAnswers() {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.newGame();
        Host.key(Host.UP);
        Host.key(Host.LEFT);
        assertEquals(0, game.res.game_row);
        assertEquals(0, game.res.game_col);
        Host.key(Host.FIRE);
        Host.waitFor(() -> game.play_action_state == 1, "the computer's answer");
        byte flipped = game.res.display_chess_map[0];
        // The first flip sets the player's colour: 1 when cell 0 is positive, otherwise -1.
        assertEquals(flipped > 0 ? 1 : -1, game.res.player_chess_color);
        int faceUp = 0;
        // Cells other than 10 count as face up. Two are expected, one from each side's turn.
        for (byte cell : game.res.display_chess_map) {
            faceUp += cell != 10 ? 1 : 0;
        }
        assertEquals(2, faceUp);

        playRight(game, "Cm.." + "...." + EMPTY.substring(4) + "...x");
        Host.waitFor(() -> game.play_action_state == 3, "the capture's animation");
        // The piece lands in column 1, and slot 5 of delete_chess_total records the capture.
        assertEquals(1, game.res.lastChess.col);
        assertEquals(1, game.res.delete_chess_total[5]);
        Host.waitFor(() -> game.play_action_state == 1, "the computer's answer");
        Host.key(Host.FIRE);
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        assertEquals("the chariot stepped back", 4, game.res.darkChessControl.getDisplayChessMap()[0]);
    }

    @Test
    public void aWinALossAndAStandoffEndTheGameAndCount() throws Exception {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.newGame();
        // This board has no extra last row, so the capture ends the game. The win goes to slot 0
        // of winner_count, and the stored SAVE_BALANCE_STORE must equal sequenceData().
        playRight(game, "Cm.." + "...." + EMPTY);
        Host.waitFor(() -> game.play_action_state == 13, "the result");
        assertTrue(game.res.player_winner);
        assertArrayEquals(new int[] {1, 0, 0}, game.res.winner_count);
        assertArrayEquals(game.sequenceData(), Host.record("SAVE_BALANCE_STORE"));
        Host.key(Host.FIRE);
        Host.waitFor(() -> game.play_action_state == 10, "the next game");

        Host.key(Host.FIRE);
        playRight(game, "Z..." + ".z.." + EMPTY);
        Host.waitFor(() -> game.play_action_state == 13, "the result");
        assertFalse(game.res.player_winner);
        assertArrayEquals(new int[] {1, 0, 0}, game.res.loser_count);
        Host.key(Host.FIRE);
        Host.waitFor(() -> game.play_action_state == 10, "the next game");

        Host.key(Host.FIRE);
        DarkChessControl control = game.res.darkChessControl;
        Boards.load(control, "Z..." + "...." + EMPTY.substring(4) + "...z");
        // emptyStepCount is raised to 100 before the move, so this one move brings the standoff.
        // The standoff counts as a second loss and raises slot 0 from 1 to 2.
        control.res.emptyStepCount = 100;
        playRight(game);
        Host.waitFor(() -> game.play_action_state == 16, "the standoff");
        assertArrayEquals(new int[] {2, 0, 0}, game.res.loser_count);
        assertArrayEquals(game.sequenceData(), Host.record("SAVE_BALANCE_STORE"));
    }

    @Test
    public void thePauseMenuContinuesCancelsOrQuitsAfterAsking() {
        GameControl game = Host.startToMenu(Host.CROSS);
        Host.newGame();
        Host.key(Host.CROSS);
        assertEquals(14, game.play_action_state);
        // Up gives menuIdx 2 and Down returns it to 0, so the pause list wraps over three entries.
        Host.key(Host.UP);
        assertEquals(2, game.menuIdx);
        Host.key(Host.DOWN);
        assertEquals(0, game.menuIdx);
        Host.key(Host.CROSS);
        assertEquals(1, game.play_action_state);
        Host.key(Host.CROSS);
        Host.key(Host.FIRE);
        assertEquals(1, game.play_action_state);

        // Up and Fire open the quit question in state 15. Cross cancels back to play, while Fire
        // answers it, which sets gameState 12 before the app ends.
        Host.key(Host.CROSS);
        Host.key(Host.UP);
        Host.key(Host.FIRE);
        assertEquals(15, game.play_action_state);
        Host.key(Host.CROSS);
        assertEquals(1, game.play_action_state);
        Host.key(Host.CROSS);
        Host.key(Host.FIRE);
        assertEquals(15, game.play_action_state);
        Host.key(Host.FIRE);
        assertEquals(12, game.gameState);
        Host.waitFor(Host::ended, "the app to end");
    }
}
