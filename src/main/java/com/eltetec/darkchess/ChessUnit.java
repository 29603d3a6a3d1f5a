package com.eltetec.darkchess;

/**
 * A piece that stands face up on the board.
 */
public class ChessUnit {
    public byte type;   //棋子 (positive red, negative black)
    public int row;
    public int col;
    /**
     * Fixed for the unit's life: DarkChessAI tells one unit from another by it.
     */
    public final int id;

    public ChessUnit(byte type, int row, int col, int id){
        this.type = type;
        this.row = row;
        this.col = col;
        this.id = id;
    }
}
