/*
 * Runs a dark chess match on a 4-column by 8-row board of 32 face-down pieces, keeping all state
 * in one DarkChessRes that the DarkChessAI also receives. initGame shuffles the pieces. Player
 * taps go through checkInputForMoveState (flip or select) and then checkInputForChooseState (move
 * or capture); each returns an action code that tells the caller which state comes next. AIRunning
 * plays the rival's turn. The first flip fixes both sides' colors, and running_chess_color is
 * negated after each later completed action. sequenceData and importData define the save format
 * that saveGame and loadGame keep as record 1 of a record store.
 */
package com.eltetec.darkchess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class DarkChessControl implements DarkChessConfig {
    //控制相关
    public DarkChessRes res = null;
    
    //AI
    public DarkChessAI ai = null;
    
    /**
     * 初始化
     */
    public DarkChessControl(){
        // The AI is built with this same DarkChessRes, so whatever either side writes there is
        // seen by the other; res has to exist before the AI is created.
        res = new DarkChessRes();
        ai = new DarkChessAI(res);
    }
    
    /**
     * 游戏初始化
     */
    public void initGame(){
        //game初始化
        res.game_ready = false;
        // Clearing attack_ready keeps getTurnState from reporting an attack left over from a
        // previous game.
        res.attack_ready = false;
        
        //ai初始化
        ai.initAI();
        
        //hide
        res.game_hide_total = 32;
        res.game_hide_total_red = 16;
        res.game_hide_total_black = 16;
        
        // Colors stay 0 until the first flip, and turnControl leaves 0 unchanged, so checkMyTurn
        // falls back on player_first until then.
        res.player_chess_color = 0;
        res.running_chess_color = 0;
        
        res.lastChessRedCount = 0;
        res.lastChessBlackCount = 0;
        res.emptyStepCount = 0;
        
        //棋盘上已经被吃掉的棋子
        res.delete_chess_red = new byte[]{0,0,0,0,0,0,0,0};
        res.delete_chess_black = new byte[]{0,0,0,0,0,0,0,0};
        
        //生产棋子
        Vector vt = new Vector();
        byte[] chess = new byte[32];
        byte[] status = new byte[32];       //棋盘目前型态
        // Every cell starts CHESS_HIDE, and the vector receives one Byte for each of the first 32
        // entries of FINAL_CHESS_MAP.
        for(int i=0; i<32; i++){
            status[i] = CHESS_HIDE;         //未翻开
            vt.addElement(new Byte(DarkChessConfig.FINAL_CHESS_MAP[i]));
        }
        // For each cell, a remaining element is drawn at random and then removed, so no entry can
        // be placed twice; the bound passed to GameFunction.random follows vt.size(), which
        // shrinks by one on each pass.
        for(int i=0; i<chess.length; i++){  //4X8
            int random = GameFunction.random(0, vt.size());
            // The Byte goes back through its decimal string, and Byte.parseByte also accepts the
            // negative values used for the black side.
            chess[i] = Byte.parseByte(vt.elementAt(random).toString());
            vt.removeElementAt(random);
        }
        res.display_chess_map = status;
        res.type_chess_map = chess;
    }
    
    /**
     * 取得根对应的值
     */
    public byte[] getGameChessMap(){
        // Returns a copy, so the caller can change the array without changing the board.
        return copyChessMap(res.type_chess_map);
    }
    
    //儲存敵人ID，以前敵人ID，區分敵人式AI or 某人
    public void setPlayerRivalID(int tid){
        res.player_rival = tid;
    }
    
    public int getPlayerRivalID(){
        return res.player_rival;
    }
    
    /**
     * 取得根对应的值
     */
    public byte[] getDisplayChessMap(){
        return copyChessMap(res.display_chess_map);
    }
    
    /**
     * Returns the live array, not a copy: the black tally when the player is red (1), and the red
     * tally otherwise, including color 0 before the first flip.
     */
    public byte[] getRivalChessDeleteTotal(){
        if(res.player_chess_color == 1)
            return res.delete_chess_black;
        else
            return res.delete_chess_red;
    }
    
    private byte[] copyChessMap(byte[] refmap){
        byte[] map = new byte[refmap.length];
        for(int i=0; i<refmap.length; i++){
            map[i] = refmap[i];
        }
        return map;
    }
    
    /**
     * 已选棋子后，移动或攻击
     */
    public int checkInputForChooseState(int row, int col){
        // Cells are stored row by row, 4 per row: row 2, col 3 gives index 11.
        int index = row*4+col;
        byte chess_status = res.display_chess_map[index];
        byte chess_value = res.type_chess_map[index];
        
        if(chess_value == 0){   //空子时
            return checkMove(row, col);
        }else{  //有子时
            // Only a face-up piece whose negated value passes the player's color test, meaning an
            // opposing piece, can be captured. A hidden piece or one of the player's own pieces
            // returns PLAY_ACTION_MOVE with nothing done.
            if(chess_status != CHESS_HIDE && checkMyChessColor(-chess_value)){     //攻擊狀態
                return checkAttack(chess_value, row, col);
            }else{
                return PLAY_ACTION_MOVE;
            }
        }
    }
    
    //移動狀態
    private int checkMove(int row, int col){
        // A failed move returns PLAY_ACTION_MOVE and changes nothing. A successful move is
        // recorded through the AI and then hands the turn over.
        if(!checkMoveSpace(row, col)){
            return PLAY_ACTION_MOVE;
        }
        moveSucceed(row, col);
        return GAME_ACTION_CONTROLLOR_CHANGE;
    }
    
    /**
     * Accepts only the four orthogonal neighbours of the selected cell. From row 3, col 1, the
     * cell at row 3, col 2 gives x=0, y=1 and passes; row 4, col 2 gives x=1, y=1 and fails.
     */
    private boolean checkMoveSpace(int row, int col){
        int x = Math.abs(row - res.attack_chess_row);
        int y = Math.abs(col - res.attack_chess_col);
        if((x == 0 && y == 1) || (x==1 && y==0)){
            return true;
        }
        return false;
    }
    
    private void moveSucceed(int row, int col){
        // The selected cell is the source and (row, col) the destination; turnControl runs only
        // after the AI has recorded the move.
        ai.chessMoveSucceed(res.attack_chess_row, res.attack_chess_col, row, col);
        turnControl();
    }
    
    //攻擊狀態
    private int checkAttack(int value, int row, int col){
        // The reach check comes first. Rank rules keyed on the attacker's absolute value then
        // decide, and any case they do not allow falls through to PLAY_ACTION_MOVE.
        if(!checkAttackSpace(row, col)){
            return PLAY_ACTION_MOVE;
        }
        
        //炮可吃任何子
        if(Math.abs(res.attack_chess_value) == CHESS_P){
            attackSucceed(row, col);
            return GAME_ACTION_CONTROLLOR_CHANGE;
        }
        //吃頂尖
        else if(Math.abs(res.attack_chess_value) == CHESS_G){
            // CHESS_G takes every piece except CHESS_Z.
            if(Math.abs(value) != CHESS_Z){
                attackSucceed(row, col);
                return GAME_ACTION_CONTROLLOR_CHANGE;
            }
        }
        //卒可吃將
        else if(Math.abs(res.attack_chess_value) == CHESS_Z){
            // CHESS_Z takes only CHESS_G or another CHESS_Z.
            if(Math.abs(value) == CHESS_G || Math.abs(value) == CHESS_Z){
                attackSucceed(row, col);
                return GAME_ACTION_CONTROLLOR_CHANGE;
            }
        }
        //一般狀況
        else if(Math.abs(res.attack_chess_value) - Math.abs(value) <= 0){
            attackSucceed(row, col);
            return GAME_ACTION_CONTROLLOR_CHANGE;
        }
        
        return PLAY_ACTION_MOVE;
    }
    
    private void attackSucceed(int row, int col){
        ai.chessAttackSucceed(res.attack_chess_row, res.attack_chess_col, row, col);
        turnControl();
    }
    
    /**
     * A cannon must share the row or column with its target and have exactly one nonzero cell
     * strictly between them. Hidden cells hold a nonzero piece in type_chess_map, so face-down
     * pieces count as screens. All other pieces need orthogonal adjacency.
     */
    private boolean checkAttackSpace(int row, int col){
        //炮
        if(Math.abs(res.attack_chess_value) == CHESS_P){
            int n = 0;
            if(res.attack_chess_row == row){    //同行
                // dis is attacker minus target, and the scan starts at the target and steps toward
                // the attacker over |dis|-1 cells. With the attacker at col 0 and the target at
                // col 3, dis is -3, so cols 2 and 1 are checked.
                int dis = res.attack_chess_col - col;
                int index = col;
                if(dis > 1){
                    for(int i=1; i<Math.abs(dis); i++){
                        index++;
                        if(res.type_chess_map[row*4+index] != 0){
                            n += 1;
                        }
                    }
                }else if(dis < -1){
                    for(int i=1; i<Math.abs(dis); i++){
                        index--;
                        if(res.type_chess_map[row*4+index] != 0){
                            n += 1;
                        }
                    }
                }
                // Adjacent or identical positions leave n at 0, so a cannon can never capture
                // right next to itself.
                if(n == 1){
                    return true;
                }
            }else if(res.attack_chess_col == col){  //同列
                // Runs the same scan along the column, stepping one whole row of 4 cells at a
                // time.
                int dis = res.attack_chess_row - row;
                int index = row;
                if(dis > 1){
                    for(int i=1; i<Math.abs(dis); i++){
                        index++;
                        if(res.type_chess_map[index*4+col] != 0){
                            n += 1;
                        }
                    }
                }else if(dis < -1){
                    for(int i=1; i<Math.abs(dis); i++){
                        index--;
                        if(res.type_chess_map[index*4+col] != 0){
                            n += 1;
                        }
                    }
                }
                if(n == 1){
                    return true;
                }
            }
        }else{
            int x = Math.abs(row - res.attack_chess_row);
            int y = Math.abs(col - res.attack_chess_col);
            if((x == 0 && y == 1) || (x==1 && y==0)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * 翻棋子或选择棋子
     */
    public int checkInputForMoveState(int row, int col){
        int index = row*4+col;
        byte chess_status = res.display_chess_map[index];
        byte chess_value = res.type_chess_map[index];
        
        // Flipping any face-down cell is always allowed. The game's first flip goes through
        // initGameReady to assign colors instead of simply passing the turn.
        if(chess_status == CHESS_HIDE){    //翻子
            ai.chessTurnSucceed(index);
            if(!res.game_ready){
                return initGameReady(index);
            }else{
                turnControl();
                return GAME_ACTION_CONTROLLOR_CHANGE;
            }
        }else if(checkMyChessColor(chess_value)){   //可选
            res.attack_chess_value = chess_value;
            res.attack_chess_col = col;
            res.attack_chess_row = row;
            return PLAY_ACTION_CHOOSE;
        }
        return PLAY_ACTION_MOVE;
    }
    
    public ChessUnit getLastChess(){
        return res.lastChess;
    }
    
    public int getPlayerChessColor(){
        return res.player_chess_color;
    }
    
    //是否為自己的棋子
    private boolean checkMyChessColor(int chess_value){
        return checkSelfChessColor(chess_value, res.player_chess_color);
    }
    
    /**
     * Negates the side to move; a value of 0 before the first flip stays 0.
     */
    private void turnControl(){
        res.running_chess_color = -res.running_chess_color;
    }
    
    /**
     * Before the first flip, player_first decides whose turn it is; afterwards the side to move is
     * compared with the player's color.
     */
    public boolean checkMyTurn(){
        if(!res.game_ready && res.player_first){
            return true;
        }else if(res.game_ready && res.running_chess_color == res.player_chess_color){
            return true;
        }
        return false;
    }
    
    /**
     * attack_ready is cleared as it is read, so a pending attack is reported once. On the player's
     * turn this returns CPU_ACTION_ATTACK or PLAY_ACTION_MOVE; on the rival's turn,
     * PLAY_ACTION_ATTACK or CPU_ACTION_MOVE.
     */
    public int getTurnState(){
        if(checkMyTurn()){
            if(res.attack_ready){
                res.attack_ready = false;
                return CPU_ACTION_ATTACK;
            }
            return PLAY_ACTION_MOVE;
        }else{
            if(res.attack_ready){
                res.attack_ready = false;
                return PLAY_ACTION_ATTACK;
            }
            return CPU_ACTION_MOVE;
        }
    }
    
    public boolean getPlayerFirst(){
        if(res.player_first){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * The color comes from the sign: positive gives 1, negative gives -1, and 0 (an empty cell)
     * belongs to no side.
     */
    private boolean checkSelfChessColor(int chess_value, int self_color){
        int rcolor;
        if(Math.abs(chess_value) == 0){
            return false;
        }else if(chess_value > 0){
            rcolor = 1;
        }else{
            rcolor = -1;
        }
        if(rcolor == self_color){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * The first flip reveals the piece and fixes colors: whoever flipped takes that piece's color,
     * and the other side moves next. If the player starts and flips a negative value, running
     * becomes 1 and player_chess_color becomes -1, so the red rival plays next.
     */
    private int initGameReady(int index){
        byte chess_value = res.type_chess_map[index];
        // Writing the value into display_chess_map is what marks the cell face-up.
        res.display_chess_map[index] = chess_value;         //棋盘状态
        int running_chess_color = chess_value > 0 ? 1 : -1;
        res.running_chess_color = -running_chess_color;     //目前颜色
        res.game_ready = true;                              //游戏进行
        if(res.player_first){                               //轮流设定
            res.player_chess_color = running_chess_color;
        }else{
            res.player_chess_color = -running_chess_color;
        }
        return GAME_ACTION_CONTROLLOR_CHANGE;
    }
    
    //确认选择谁开始游戏
    public int selectFirstPlayer(boolean isFirst){
        // Returns the action state for whichever side starts.
        res.player_first = isFirst;
        if(res.player_first){
            return PLAY_ACTION_MOVE;        //Player
        }else{
            return CPU_ACTION_MOVE;         //Rival
        }
    }
    
    //ai執行
    public int AIRunning(int action_state){
        // Only CPU_ACTION_MOVE does anything; any other state just returns
        // GAME_ACTION_CONTROLLOR_CHANGE.
        switch(action_state){
            case CPU_ACTION_MOVE:
                // ai.checking() chooses the action, and each branch carries it out through the AI.
                // Every result, including AI_ACTION_CHECK, AI_ACTION_GAMEOVER and unknown codes,
                // ends with turnControl, except the opening flip.
                int k = ai.checking();
                switch(k){
                    case AI_ACTION_ATTACK:
                        ai.chessAttack();
                        break;
                    case AI_ACTION_MOVE_RANDOM:
                        ai.chessRandomMove();
                        break;
                    case AI_ACTION_MOVE_ATTACK:
                        ai.chessMoveAttack();
                        break;
                    case AI_ACTION_DEFEND_ATTACK:
                        ai.chessCounterattack();
                        break;
                    case AI_ACTION_TURN:
                        if(!res.game_ready){    //开始翻子
                            // The rival's opening flip returns early because initGameReady sets
                            // running_chess_color itself, so turnControl is skipped.
                            return initGameReady(ai.chessTurn());
                        }else{
                            // Later flips choose between chessTurn_cheat and chessTurn by a random
                            // draw, taking chessTurn_cheat when the draw exceeds 3.
                            int i = GameFunction.random(0, 8);
                            if(i > 3){
                                ai.chessTurn_cheat();
                            }else{
                                ai.chessTurn();
                            }
                        }
                        break;
                    case AI_ACTION_CHECK:
                        break;
                    case AI_ACTION_GAMEOVER:
                        break;
                    default:
                        System.out.println("doing....what....?");
                        break;
                }
                turnControl();
                break;
        }
        return GAME_ACTION_CONTROLLOR_CHANGE;
    }
    
    /**
     * Returns true only when, for the opposing color -check_color, chessTurnAble, chessMoveAble
     * and chessAttackAble all fail, and the pairing of a positive getMyChessSize with the
     * argument-free chessTurnAble() also fails.
     */
    public boolean checkWin(int check_color){
        int running_chess_color = -check_color;
        //系統檢查是否贏了
        if(ai.chessTurnAble(running_chess_color)){
            return false;
        }else if(ai.chessMoveAble(running_chess_color)){
            return false;
        }else if(ai.chessAttackAble(running_chess_color)){
            return false;
        }else if(ai.getMyChessSize(running_chess_color) > 0 && ai.chessTurnAble()){
            return false;
        }
        return true;
    }
    
    /**
     * Runs the same four tests as checkWin on check_color itself, so checkLost(c) always matches
     * checkWin(-c).
     */
    public boolean checkLost(int check_color){
        if(ai.chessTurnAble(check_color)){
            return false;
        }else if(ai.chessMoveAble(check_color)){
            return false;
        }else if(ai.chessAttackAble(check_color)){
            return false;
        }else if(ai.getMyChessSize(check_color) > 0 && ai.chessTurnAble()){
            return false;
        }
        return true;
    }
    
    public boolean checkStandoff(){
        return ai.checkStandoff();
    }
    
    /**
     * The layout is game_ready and player_first as booleans, then player_chess_color,
     * running_chess_color and player_rival as ints, then four int-length-prefixed byte arrays (red
     * captures, black captures, display map, type map), and last the red, black and total hide
     * counts. importData must read in this same order. Any exception is swallowed and null is
     * returned.
     */
    public byte[] sequenceData(){
        ByteArrayOutputStream           outByteStream = null;
        DataOutputStream outDataStream = null;
        byte[] writeByteArray = null;
        try {
            outByteStream = new ByteArrayOutputStream();
            outDataStream = new DataOutputStream(outByteStream);
            
            //START
            outDataStream.writeBoolean(res.game_ready);
            outDataStream.writeBoolean(res.player_first);

            outDataStream.writeInt(res.player_chess_color);
            outDataStream.writeInt(res.running_chess_color);
            outDataStream.writeInt(res.player_rival);
            
            //棋子消息
            outDataStream.writeInt(res.delete_chess_red.length);
            for(int i=0; i<res.delete_chess_red.length; i++){
                outDataStream.writeByte(res.delete_chess_red[i]);
            }
            outDataStream.writeInt(res.delete_chess_black.length);
            for(int i=0; i<res.delete_chess_black.length; i++){
                outDataStream.writeByte(res.delete_chess_black[i]);
            }
            
            outDataStream.writeInt(res.display_chess_map.length);
            for(int i=0; i<res.display_chess_map.length; i++){
                outDataStream.writeByte(res.display_chess_map[i]);
            }
            outDataStream.writeInt(res.type_chess_map.length);
            for(int i=0; i<res.type_chess_map.length; i++){
                outDataStream.writeByte(res.type_chess_map[i]);
            }
            
            outDataStream.writeInt(res.game_hide_total_red);
            outDataStream.writeInt(res.game_hide_total_black);
            outDataStream.writeInt(res.game_hide_total);

            writeByteArray = outByteStream.toByteArray();
            
        } catch (Exception ex) {
            
        } finally {
            try {
                if (outDataStream != null) {
                    outDataStream.close();
                    outDataStream = null;
                }
                if (outByteStream != null) {
                    outByteStream.close();
                    outByteStream = null;
                }
            } catch (IOException ex) {}
        }
        return writeByteArray;
    }
    
    /**
     * Resets the same counters initGame does, then reads in sequenceData's order. An exception
     * such as a truncated array is swallowed, leaving the fields read before it updated and the
     * later ones as they were.
     */
    public void importData(byte[] readByteArray){
        ByteArrayInputStream    inByteStream = new ByteArrayInputStream(readByteArray);
        DataInputStream        inDataStream = new DataInputStream(inByteStream);
        try {
            res.attack_ready = false;
            ai.initAI();
            res.game_hide_total = 32;
            res.game_hide_total_red = 16;
            res.game_hide_total_black = 16;
            res.lastChessRedCount = 0;
            res.lastChessBlackCount = 0;
            res.emptyStepCount = 0;
            
            //START
            res.game_ready = inDataStream.readBoolean();
            res.player_first = inDataStream.readBoolean();
            
            res.player_chess_color = inDataStream.readInt();
            res.running_chess_color = inDataStream.readInt();
            res.player_rival = inDataStream.readInt();
            
            //棋子消息
            int delete_chess_red_len = inDataStream.readInt();
            res.delete_chess_red = new byte[delete_chess_red_len];
            for(int i=0; i<res.delete_chess_red.length; i++){
                res.delete_chess_red[i] = inDataStream.readByte();
            }
            int delete_chess_black_len = inDataStream.readInt();
            res.delete_chess_black = new byte[delete_chess_black_len];
            for(int i=0; i<res.delete_chess_black.length; i++){
                res.delete_chess_black[i] = inDataStream.readByte();
            }
            
            int temp_len = inDataStream.readInt();
            res.display_chess_map = new byte[temp_len]; 
            for(int i=0; i<res.display_chess_map.length; i++){
                res.display_chess_map[i] = inDataStream.readByte();
            }
            
            temp_len = inDataStream.readInt();
            res.type_chess_map = new byte[temp_len]; 
            for(int i=0; i<res.type_chess_map.length; i++){
                res.type_chess_map[i] = inDataStream.readByte();
            }

            //hide處理
            for(int i=0; i<res.display_chess_map.length; i++){
                byte status;
                status = res.display_chess_map[i];
                if(status != CHESS_HIDE && status != CHESS_NOTHING){
                    int row = i/4;
                    int col = i%4;
                    ChessUnit chess = new ChessUnit(status, row, col, res.game_hide_total);
                    if(res.display_chess_map[i] > 0){
                        res.vt_chess_red.addElement(chess);
                    }else if(res.display_chess_map[i] < 0){
                        res.vt_chess_black.addElement(chess);
                    }
                    res.game_hide_total--;
                }
            }
             
            //hide紀錄
            res.game_hide_total_red = inDataStream.readInt();
            res.game_hide_total_black = inDataStream.readInt();
            res.game_hide_total = inDataStream.readInt();
        } catch (Exception ex) {}
        finally {
            try {
                if (inDataStream != null) {
                    inDataStream.close();
                    inDataStream = null;
                }
                if (inByteStream != null) {
                    inByteStream.close();
                    inByteStream = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public void saveGame(){
        byte data[] = sequenceData();
        RecordStore rs = null;
        try {
            // The store is created if missing. Record 1 is overwritten when any record exists, and
            // otherwise the first record is added; RMS record IDs start at 1, so one save slot is
            // kept.
            rs = RecordStore.openRecordStore(SAVE_STORE, true);
            if(rs.getNumRecords() > 0){
                rs.setRecord(1, data, 0, data.length);
            }else{
                rs.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotFoundException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }finally{
            if(rs != null){
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    public void loadGame(){
        RecordStore rs = null;
        try {
            // Opens without creating. A missing store lands in RecordStoreNotFoundException, where
            // saveGame creates it holding the current state.
            rs = RecordStore.openRecordStore(SAVE_STORE, false);
            if(rs != null && rs.getNumRecords() > 0){
                importData(rs.getRecord(1));
            }
        } catch (RecordStoreNotFoundException ex) {
            saveGame();
            ex.printStackTrace();
        }catch (RecordStoreException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            if(rs != null){
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
