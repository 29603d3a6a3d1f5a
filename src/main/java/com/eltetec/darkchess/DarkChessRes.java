/*
 * Holds the mutable game state as public fields, shared by DarkChessControl and the DarkChessAI
 * built with the same instance; it has no logic of its own. Board arrays are indexed row*4+col,
 * and piece values are signed, positive for red and negative for black, with 0 for an empty cell.
 */
package com.eltetec.darkchess;

import java.util.Vector;

public class DarkChessRes  implements DarkChessConfig{
    /**
     * Both colors are 0 until the first flip, when initGameReady assigns ±1.
     */
    public int player_chess_color = 0;      //(1:red, -1:black)
    public int running_chess_color = 0;     //(1:red, -1:black)
    
    /**
     * Set when the player selects a piece, and read by the move and capture checks.
     */
    public byte attack_chess_value = 0;      //selected chess value
    public int attack_chess_row = 0;
    public int attack_chess_col = 0;

    public boolean player_first = true;      //my first
    public boolean game_ready = false;       //game start

    public byte[] type_chess_map = null;       //actual chess values
    /**
     * CHESS_HIDE until a cell is flipped; a face-up cell holds the piece value, and importData
     * also recognises CHESS_NOTHING.
     */
    public byte[] display_chess_map = null;

    public int player_rival = 0;             //setupRival
    
    public int game_hide_total = 32;         //hide chess num
    public int game_hide_total_red = 16;     //hide chess red
    public int game_hide_total_black = 16;   //hide chess black
    
    /**
     * Face-up pieces per color, rebuilt by importData from the display map.
     */
    public Vector vt_chess_red = new Vector();
    public Vector vt_chess_black = new Vector();
    
    public ChessUnit lastChess = null;
    public ChessUnit lastChessRed = null;
    public ChessUnit lastChessBlack = null;
    public int lastChessRedCount = 0;
    public int lastChessBlackCount = 0;
    public int emptyStepCount = 0;
    
    /**
     * Eight slots per color; getRivalChessDeleteTotal hands out the opponent's array directly.
     */
    public byte[] delete_chess_red = new byte[8];
    public byte[] delete_chess_black = new byte[8];
    
    //AI
    public boolean attack_ready = false;

    public int attack_get_value = 0;
    public int attack_next_row = 0;
    public int attack_next_col = 0;
    public int attack_now_row = 0;			
    public int attack_now_col = 0;			
    
    public int defend_score = 0;
    public int defend_damage = 0;
    public int defend_score_next_row = 0;
    public int defend_score_next_col = 0;
    public int defend_score_now_row = 0;
    public int defend_score_now_col = 0;
    
    public int move_score = 0;
    public int move_damage = 0;
    
    public int move_get_value = 0;
    public int move_next_row = 0;
    public int move_next_col = 0;
    public int move_now_row = 0;
    public int move_now_col = 0;
    public int move_now_row_tmp = 0;		
    public int move_now_col_tmp = 0;		
    
    public int random_move_next_row = 0;
    public int random_move_next_col = 0;
    public int random_move_now_row = 0;
    public int random_move_now_col = 0;

    public int defend_get_value = 0;
    public int defend_need_row = 0;
    public int defend_need_col = 0;
    public int defend_atk_row = 0;
    public int defend_atk_col = 0;
    
    public int byeat_atk_row = 0;
    public int byeat_atk_col = 0;
    public int byeat_dmg_row = 0;
    public int byeat_dmg_col = 0;
}
