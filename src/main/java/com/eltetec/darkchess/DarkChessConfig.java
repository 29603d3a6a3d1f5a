/*
 * Holds the shared constants for a dark chess game on an 8-row, 4-column board: piece codes and
 * the full set of pieces, board sizes, direction codes, and the numeric codes for game, player,
 * CPU and AI actions. The interface declares only constants, with no state or methods, so other
 * classes just read these values.
 */
package com.eltetec.darkchess;

public interface DarkChessConfig {
    
    public static final boolean PING_TEST = false;
    
    
    
    //STORE
    public static final String  SAVE_STORE = "SAVE__STORE";
    
    
    //DIRECTION
    public static final int NULL = -1;
    /**
     * The four directions are 0 to 3, so they can index a four-entry array; NULL (-1) lies outside
     * that range and marks no direction.
     */
    public static final int UP = 0;     //上
    public static final int DOWN = 1;   //下
    public static final int LEFT = 2;   //左
    public static final int RIGHT = 3;  //右
    
    //CHESS_TYPE
    public static final byte CHESS_HIDE = 10;  //非翻開棋子(作為旗子狀態的判斷用)
    /**
     * Piece types run from 0 (empty) to 7. CHESS_HIDE (10) lies outside both that range and its
     * negatives, so a face-down square never matches a piece code, and it must not be used to
     * index CHESS_TYPE_VALUE.
     */
    public static final byte CHESS_NOTHING = 0;//無棋子
    public static final byte CHESS_G = 1;      //帝王
    public static final byte CHESS_S = 2;      //大臣
    public static final byte CHESS_X = 3;      //象
    public static final byte CHESS_C = 4;      //車
    public static final byte CHESS_M = 5;      //馬
    public static final byte CHESS_P = 6;      //包 
    public static final byte CHESS_Z = 7;      //卒
    /**
     * FINAL_CHESS_MAP holds all 32 pieces, 16 positive codes and 16 negated ones. CHESS_TYPE_VALUE
     * has one entry per type code 0 to 7; for example, index 4 (CHESS_C) holds 60.
     */
    public static final byte[] FINAL_CHESS_MAP = { 
            CHESS_G,CHESS_S,CHESS_S,CHESS_X,CHESS_X,CHESS_C,CHESS_C,CHESS_M,
            CHESS_M,CHESS_P,CHESS_P,CHESS_Z,CHESS_Z,CHESS_Z,CHESS_Z,CHESS_Z,
            -CHESS_G,-CHESS_S,-CHESS_S,-CHESS_X,-CHESS_X,-CHESS_C,-CHESS_C,-CHESS_M,
            -CHESS_M,-CHESS_P,-CHESS_P,-CHESS_Z,-CHESS_Z,-CHESS_Z,-CHESS_Z,-CHESS_Z, 
           };
    //棋子價值表
    public static final byte[] CHESS_TYPE_VALUE = new byte[]{ 
            0,100,90,70,60,40,80,50
           };
    
    /**
     * 8 rows times 4 columns gives the 32 squares, the same as the number of entries in
     * FINAL_CHESS_MAP.
     */
    public static final int CHESS_MAP_SIZE = 32;
    public static final int CHESS_MAP_ROW = 8;
    public static final int CHESS_MAP_COL = 4;
    /**
     * Multiplying a type code by a color gives its signed entry in FINAL_CHESS_MAP. For example,
     * CHESS_M (5) times BLACK (-1) is -5.
     */
    public static final int CHESS_COLOR_RED = 1;
    public static final int CHESS_COLOR_BLACK = -1;
    
    public static final int GAME_ACTION_SELECT_FIRST = 10;      //選擇先攻
    public static final int GAME_ACTION_CONTROLLOR_CHANGE = 11; //交換控制權
    public static final int GAME_ACTION_CONTINUE_GAME = 12;     //繼續下盤
    public static final int GAME_ACTION_RESULT = 13;            //遊戲結果
    public static final int GAME_ACTION_PAUSE = 14;             //遊戲選項
    public static final int GAME_ACTION_QUIT = 15;              //結束遊戲
    public static final int GAME_ACTION_STANDOFF = 16;          //和局  
    
    public static final int PLAY_ACTION_MOVE = 1;   //移動
    public static final int PLAY_ACTION_CHOOSE = 2; //選子
    public static final int PLAY_ACTION_ATTACK = 3; //攻擊
    
    // 戰鬥時的動作
    public static final int CPU_ACTION_MOVE = -1; // 移動
    /**
     * The CPU action codes are the negatives of PLAY_ACTION_MOVE, PLAY_ACTION_CHOOSE and
     * PLAY_ACTION_ATTACK, so the sign separates CPU actions from player actions.
     */
    public static final int CPU_ACTION_CHOOSE = -2; // 選子
    public static final int CPU_ACTION_ATTACK = -3; // 攻擊
    
    public static final int AI_ACTION_ATTACK = 20; // 攻擊
    public static final int AI_ACTION_MOVE_RANDOM = 21; // 隨機移動
    public static final int AI_ACTION_MOVE_ATTACK = 22; // 移動吃棋
    public static final int AI_ACTION_TURN = 23; // 換手
    public static final int AI_ACTION_NULL = 24; // 不動作
    public static final int AI_ACTION_CHECK = 25; // 檢查是否可以動作
    public static final int AI_ACTION_GAMEOVER = 26;
    public static final int AI_ACTION_DEFEND_ATTACK = 27;
    
    public static final int AI_CHECK_ATTACK = 1; // 檢查 是否可以攻擊
    public static final int AI_CHECK_DEFEND = 2;
    public static final int AI_CHECK_MOVE = 3;

}
