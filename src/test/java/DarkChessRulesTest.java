/*
 * Checks the dark chess rules through DarkChessControl's public calls, on boards that Boards sets
 * up as 32 cells of four columns, row by row, with the player red. A tap goes first to
 * checkInputForMoveState, which gives 2 when it selects a piece and 11 when it flips one, and then
 * to checkInputForChooseState, which gives 1 for a rejected target and 11 for a move done.
 * AIRunning(-1) runs the computer's turn. Results are read back from the display map, where a
 * face-up cell holds a signed kind from 1 to 7 and a face-down cell holds 10.
 */
import org.junit.Test;

import com.eltetec.darkchess.ChessUnit;
import com.eltetec.darkchess.DarkChessControl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that play rests on, in DarkChessControl and DarkChessAI. */
public class DarkChessRulesTest {
    private static final String EMPTY_ROWS = "........................"; // rows 2 to 7

    /** The player's piece at row 0, col 0 tries to take row 0, col 1; true when it did. */
    private static boolean takes(String row0, int col) {
        DarkChessControl c = new DarkChessControl();
        // Row 0 is given, rows 1 to 6 are empty and a black horse stands in the last cell, so
        // black keeps a piece whatever row 0 holds: 4 + 4 + 20 + 4 cells.
        Boards.load(c, row0 + "...." + EMPTY_ROWS.substring(0, 20) + "...m");
        byte attacker = c.getDisplayChessMap()[0];
        // 2 means the tap selected the player's piece at cell 0.
        assertEquals(2, c.checkInputForMoveState(0, 0));
        c.checkInputForChooseState(0, col);
        // A capture puts the attacker's value on the target and clears cell 0; a refused one
        // leaves both as they were, so "Gz.." gives false.
        return c.getDisplayChessMap()[col] == attacker && c.getDisplayChessMap()[0] == 0;
    }

    @Test
    public void theFirstFlipDecidesTheColoursAndTheTurn() {
        DarkChessControl c = new DarkChessControl();
        c.initGame();
        // With true the player flips first: the call gives 1 and it is the player's turn.
        assertEquals(1, c.selectFirstPlayer(true));
        assertTrue(c.checkMyTurn());
        // Before the flip the game map already holds the hidden kind, so its sign tells the colour
        // the flip must give the player.
        byte flipped = c.getGameChessMap()[0];
        // The flip ends the turn, which passes to the rival: turn state -1.
        assertEquals(11, c.checkInputForMoveState(0, 0));
        assertEquals(flipped > 0 ? 1 : -1, c.getPlayerChessColor());
        assertFalse(c.checkMyTurn());
        assertEquals(-1, c.getTurnState());

        DarkChessControl rivalFirst = new DarkChessControl();
        rivalFirst.initGame();
        assertEquals(-1, rivalFirst.selectFirstPlayer(false));
        assertFalse("the rival flips first", rivalFirst.checkMyTurn());
        // The computer's first move is a flip; getLastChess gives the unit now standing there, and
        // the player takes the other colour.
        rivalFirst.AIRunning(-1);
        ChessUnit u = rivalFirst.getLastChess();
        assertEquals(u.type, rivalFirst.getDisplayChessMap()[u.row * 4 + u.col]);
        assertEquals(u.type > 0 ? -1 : 1, rivalFirst.getPlayerChessColor());
        assertTrue(rivalFirst.checkMyTurn());
    }

    @Test
    public void aMoveGoesOneStepAlongARowOrColumnAndTakesItsUnitAlong() {
        DarkChessControl c = new DarkChessControl();
        // A red soldier stands alone at cell 4, row 1 col 0.
        Boards.load(c, "....Z..." + EMPTY_ROWS);
        assertEquals(2, c.checkInputForMoveState(1, 0));
        // After a rejected target the piece has to be selected again, so each try starts with
        // checkInputForMoveState.
        assertEquals(1, c.checkInputForChooseState(2, 1)); // diagonal
        assertEquals(2, c.checkInputForMoveState(1, 0));
        assertEquals(1, c.checkInputForChooseState(1, 2)); // two steps
        assertEquals(2, c.checkInputForMoveState(1, 0));
        // One step right: cell 4 empties and cell 5 takes the soldier's 7.
        assertEquals(11, c.checkInputForChooseState(1, 1));
        assertEquals(0, c.getDisplayChessMap()[4]);
        assertEquals(7, c.getDisplayChessMap()[5]);
        ChessUnit unit = c.getLastChess();
        assertEquals(1, unit.row);
        assertEquals(1, unit.col);
        assertEquals(2, c.checkInputForMoveState(1, 1)); // the unit stands where the piece is
    }

    @Test
    public void capturesGoByRank() {
        // In the kind numbers of Boards, G 1 to Z 7, each case here takes a piece of equal or
        // higher number, save that the soldier takes the general and the general takes no soldier.
        assertFalse("general takes no soldier", takes("Gz..", 1));
        assertTrue("general takes an advisor", takes("Gs..", 1));
        assertTrue("soldier takes the general", takes("Zg..", 1));
        assertTrue("soldier takes a soldier", takes("Zz..", 1));
        assertFalse("soldier takes no advisor", takes("Zs..", 1));
        assertTrue("advisor takes an elephant", takes("Sx..", 1));
        assertTrue("chariot takes a chariot", takes("Cc..", 1));
        assertFalse("elephant takes no advisor", takes("Xs..", 1));
        assertFalse("no capture of an own piece", takes("XZ..", 1));
        assertFalse("horse takes no chariot", takes("Mc..", 1));

        DarkChessControl c = new DarkChessControl();
        Boards.load(c, "Mc.." + "...." + EMPTY_ROWS.substring(0, 20) + "...m");
        c.checkInputForMoveState(0, 0);
        assertEquals("a refused capture is a rejected tap", 1, c.checkInputForChooseState(0, 1));
        Boards.load(c, "Cm.." + "...." + EMPTY_ROWS.substring(0, 20) + "...m");
        c.checkInputForMoveState(0, 0);
        c.checkInputForChooseState(0, 1);
        // The chariot takes a horse, kind 5, so index 5 of the rival's losses goes to 1: the array
        // is indexed by kind.
        assertEquals("the captured kind is counted", 1, c.getRivalChessDeleteTotal()[5]);
        assertEquals("the capture passes the turn with its animation", 3, c.getTurnState());
    }

    @Test
    public void aCannonCapturesByJumpingExactlyOnePiece() {
        // The cannon jumps the face-down red soldier at cell 1 and lands on the black general at
        // cell 2, which the general's rank does not prevent.
        assertTrue("over a face-down piece, any rank", takes("P#g.", 2));
        // The empty cell 1 is passed over, the red advisor at cell 2 is the one piece jumped, and
        // the horse at cell 3 is taken.
        assertTrue("over a face-up piece, further on", takes("P.Sm", 3));
        assertFalse("over nothing", takes("P.m.", 2));
        assertFalse("next to it", takes("Pm..", 1));
        assertFalse("over two pieces", takes("PSsm", 3));

        DarkChessControl c = new DarkChessControl();
        // Cannon at cell 0, row 1 empty, a face-down black piece at cell 8 and a black horse at
        // cell 12, row 3 * 4 + col 0.
        Boards.load(c, "P......." + "*..." + "m..." + EMPTY_ROWS.substring(0, 16));
        c.checkInputForMoveState(0, 0);
        c.checkInputForChooseState(3, 0);
        assertEquals("along a column", 6, c.getDisplayChessMap()[12]);
    }

    @Test
    public void aSideThatCanDoNothingLoses() {
        DarkChessControl c = new DarkChessControl();
        // Only a red chariot is left and nothing is face down, so red has won and has not lost.
        Boards.load(c, "C..." + EMPTY_ROWS + "....");
        assertTrue(c.checkWin(1));
        assertFalse(c.checkLost(1));
        Boards.load(c, "C..*" + EMPTY_ROWS + "....");
        assertFalse("black can still flip", c.checkWin(1));
        // The red soldier at cell 0 can take neither the black elephant at cell 1 nor the black
        // advisor at cell 4, has no empty neighbour and no cell to flip.
        Boards.load(c, "Zx.." + "s..." + EMPTY_ROWS);
        assertTrue("red is boxed in", c.checkLost(1));
        assertFalse(c.checkWin(1));
        assertFalse(c.checkLost(-1));
    }

    @Test
    public void moreThan100MovesWithoutACaptureAreAStandoff() {
        DarkChessControl c = new DarkChessControl();
        Boards.load(c, "C..." + "m..." + EMPTY_ROWS);
        // Each pass is one move: even i takes the chariot from col 0 to col 1, odd i takes it
        // back, so after 100 passes it stands at col 0.
        for (int i = 0; i < 100; i++) {
            c.checkInputForMoveState(0, i % 2);
            c.checkInputForChooseState(0, (i + 1) % 2);
        }
        assertFalse(c.checkStandoff());
        c.checkInputForMoveState(0, 0);
        // The chariot takes the horse at cell 4 below it.
        c.checkInputForChooseState(1, 0); // a capture starts the count again
        assertFalse(c.checkStandoff());

        Boards.load(c, "C..." + "m..." + EMPTY_ROWS);
        // 101 moves, one more than the 100 above, are a standoff.
        for (int i = 0; i < 101; i++) {
            c.checkInputForMoveState(0, i % 2);
            c.checkInputForChooseState(0, (i + 1) % 2);
        }
        assertTrue(c.checkStandoff());
    }

    @Test
    public void theSavedBoardLoadsBackAsItWas() {
        DarkChessControl c = new DarkChessControl();
        c.initGame();
        c.setPlayerRivalID(2);
        c.selectFirstPlayer(false);
        c.AIRunning(-1);
        // The computer flipped one piece, so cell 0 or else cell 1 is still face down; the player
        // flips it, and the save holds two flips.
        int hidden = c.getDisplayChessMap()[0] == 10 ? 0 : 1;
        c.checkInputForMoveState(0, hidden);
        byte[] saved = c.sequenceData();

        DarkChessControl loaded = new DarkChessControl();
        loaded.importData(saved);
        assertArrayEquals(c.getDisplayChessMap(), loaded.getDisplayChessMap());
        assertArrayEquals(c.getGameChessMap(), loaded.getGameChessMap());
        assertEquals(c.getPlayerChessColor(), loaded.getPlayerChessColor());
        assertEquals(2, loaded.getPlayerRivalID());
        assertFalse(loaded.getPlayerFirst());
        assertEquals(c.checkMyTurn(), loaded.checkMyTurn());
        // Saving the loaded game again gives the same bytes.
        assertArrayEquals(saved, loaded.sequenceData());
        assertEquals(c.res.vt_chess_red.size(), loaded.res.vt_chess_red.size());
        assertEquals(c.res.vt_chess_black.size(), loaded.res.vt_chess_black.size());
    }

    @Test
    public void theComputerCapturesWhatItsRankAllowsAndNothingElse() {
        DarkChessControl c = new DarkChessControl();
        // A red soldier at cell 0, a black elephant at cell 5, row 1 col 1, and a black advisor at
        // cell 31.
        Boards.load(c, "Z..." + ".x.." + EMPTY_ROWS.substring(0, 20) + "...s");
        c.checkInputForMoveState(0, 0);
        // The soldier steps to cell 1, just above the elephant.
        c.checkInputForChooseState(0, 1);
        c.AIRunning(-1);
        // The elephant, kind 3, may take the soldier, kind 7, so the computer does, leaving -3 at
        // cell 1.
        assertEquals("the elephant takes the soldier", -3, c.getDisplayChessMap()[1]);
        assertEquals(0, c.res.vt_chess_red.size());

        Boards.load(c, "S..." + ".x.." + EMPTY_ROWS.substring(0, 20) + "...s");
        c.checkInputForMoveState(0, 0);
        c.checkInputForChooseState(0, 1);
        c.AIRunning(-1);
        // The elephant may not take the advisor, kind 2, so cell 1 keeps 2 and the turn still
        // comes back to the player.
        assertEquals("the elephant leaves the advisor", 2, c.getDisplayChessMap()[1]);
        assertTrue(c.checkMyTurn());
    }
}
