/*
 * Chooses and applies moves for a computer player in a face-down chess variant on an 8-row by
 * 4-column board kept in the shared DarkChessRes. Each cell index is row*4+col, display value 10
 * marks a hidden piece, 0 marks an empty cell, and the sign of a type gives its colour. checking
 * runs the decision steps in a fixed order (complexion, then defend, attack, move-then-attack,
 * random) and returns a status code. Each step leaves its chosen squares in res fields, which
 * chessAttack, chessCounterattack, chessMoveAttack, chessRandomMove or chessTurn then apply. The
 * scans share result fields such as attack_get_value, which callers reset to -1 and which keep
 * only a strictly higher score.
 */
package com.eltetec.darkchess;

import java.util.Vector;

public class DarkChessAI implements DarkChessConfig{
	

	/**
	 * Shared board state; every scan and move in this class reads and writes its fields directly,
	 * so the results of one call are inputs to the next.
	 */
	private DarkChessRes res = null;
	public boolean running = false;
	
	public DarkChessAI(DarkChessRes res){
		this.res = res;
	}
	
	/**
	*  初始化AI使用的数据
	*/
	public void initAI(){
		
		// Only the revealed-piece vectors are cleared; hidden counts, capture counts and repeat
		// counters in res are left as they are.
		res.vt_chess_red.removeAllElements();
		res.vt_chess_black.removeAllElements();
		
	}
	
	/**
	 * Draws random cells until one is face-down (display 10), flips it and returns its index;
	 * returns -1 without drawing when game_hide_total is 0. The loop can only end if
	 * game_hide_total agrees with the number of hidden cells on the board.
	 */
	public int chessTurn(){
		// 翻暗棋
		// 一直random到可以翻棋为止 game_hide_total==0不可翻棋
		int index = -1;
		while(chessTurnAble()){
			index = GameFunction.random(0, 32);
			if(res.display_chess_map[index]==10){
				chessTurnSucceed(index);
				return index;
			}
		}	
		return index;
	}
	
	/**
	 * Like chessTurn, but accepts only a hidden cell whose stored type has the running colour;
	 * once that colour has no hidden pieces left it falls back to chessTurn, which may flip either
	 * colour.
	 */
	public int chessTurn_cheat(){
		// 翻暗棋
		// 一直random到可以翻到己方颜色的棋为止, 否则按普通方式翻棋

		int index = -1;
		while(chessTurnAble(res.running_chess_color)){
			index = GameFunction.random(0, 32);
			byte display = res.display_chess_map[index];
			byte type = res.type_chess_map[index];
			if(display==10 && isMyColor(res.running_chess_color, type)){
				chessTurnSucceed(index);
				return index;
			}
		}

		return chessTurn();		
	}
	
	
	public boolean chessTurnAble(){
		if(res.game_hide_total>0){
			return true;
		}
		return false;
	}
	
	/**
	 * A color greater than 0 means red, otherwise black.
	 */
	public boolean chessTurnAble(int color){
		if(color>0){
			// 红子的行动
			if(res.game_hide_total_red>0){
				return true;
			}
		}else{
			// 黑子的行动
			if(res.game_hide_total_black>0){
				return true;
			}
		}
		return false;
	}
	
	/**
	*  检测一次可攻击处
	*/
	public boolean chessAttackAble(int color){
		// Stops at the first piece whose scan records any capture; attack_get_value is reset only
		// once, so a later piece could only have replaced it with a higher score.
		if(getMyChessSize(color)>0){
			res.attack_get_value = -1;
			for(int j=0;j<getMyChessVector(color).size();j++){
				// 依次将所有的棋子对齐可攻击处进行一次强制换算
				ChessUnit u = (ChessUnit)getMyChessVector(color).elementAt(j);
				ai_check_each_chess(u.row,u.col,u.type,1);
				
				if(res.attack_get_value!=-1){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True as soon as any revealed piece of color has an empty orthogonal neighbour; the private
	 * overload leaves that piece and neighbour in the random_move fields, which chessRandomMove
	 * applies.
	 */
	public boolean chessMoveAble(int color){
		if(getMyChessSize(color)>0){
			for(int j=0;j<getMyChessVector(color).size();j++){
				ChessUnit u = (ChessUnit)getMyChessVector(color).elementAt(j);
				if(chessMoveAble(u.row, u.col)){
					return true;
				}
			}
		}
		return false;
	}
	private boolean chessMoveAble(int random_move_now_row,int random_move_now_col){
		res.random_move_now_col = random_move_now_col;
		res.random_move_now_row = random_move_now_row;
		
		// Neighbours are tried up, down, left, right, and the first empty one wins.
		if(moveUseable(random_move_now_row-1,random_move_now_col)){
			return true;
		}else if(moveUseable(random_move_now_row+1,random_move_now_col)){
			return true;
		}else if(moveUseable(random_move_now_row,random_move_now_col-1)){
			return true;
		}else if(moveUseable(random_move_now_row,random_move_now_col+1)){
			return true;
		}else{
			return false;
		}
	}
		
	/**
	*  翻棋成功后的数据换算
	*  从ChessMap出来添加一个新的ChessUnit到ChessVector
	*/
	
	public void chessTurnSucceed(int index){
		
		byte chess_type = res.type_chess_map[index];
		
		// Cells are numbered row*4+col, so index 13 gives row 3, column 1.
		int after_turn_chess_row = index / 4;
		int after_turn_chess_col = index % 4;
		
		// The fourth argument is the hidden count before this flip; it falls by one on each flip,
		// so no two flipped pieces receive the same value.
		ChessUnit addChess = new ChessUnit(chess_type, after_turn_chess_row, after_turn_chess_col,res.game_hide_total);
		if(chess_type>0){
			// 红子装载到ChessVector
			res.vt_chess_red.addElement(addChess);
			res.game_hide_total_red--;
		}else{
			// 黑子装载到ChessVector
			res.vt_chess_black.addElement(addChess);
			res.game_hide_total_black--;			
		}
		
		// A flip breaks the running colour's streak of moving one piece, so its repeat counter
		// returns to 0.
		resetLastMoveChessCount(res.running_chess_color);
		// Revealing copies the type from type_chess_map into the display map, replacing the hidden
		// marker 10.
		res.display_chess_map[index] = chess_type;
		// 暗棋减少1颗
		res.game_hide_total--;
		
		// 成功翻棋后将刚才翻到的棋子赋值到lastChess
		res.lastChess = addChess;
	}
	
	/**
	 * Colour 1 selects red; any other value selects black.
	 */
	public int getMyChessSize(int color){
		if(color==1){
			return res.vt_chess_red.size();
		}else{
			return res.vt_chess_black.size();
		}
	}

	private Vector getMyChessVector(int color){
		if(color==1){
			return res.vt_chess_red;
		}else{
			return res.vt_chess_black;
		}
	}
	
	/**
	 * Negating running_chess_color gives the opponent, so colours are expected to be 1 and -1.
	 */
	public int getRivalChessSize(){
		return getMyChessSize(-res.running_chess_color);
	}

	public int getMyChessSize(){
		return getMyChessSize(res.running_chess_color);
	}
	/**
	 * Per-type capture counts for pieces of color, indexed by absolute type and incremented in
	 * deleteChessTotal.
	 */
	public byte[] getChessDeleteTotal(int color){
		if(color==1){
			return res.delete_chess_red;
		}else{
			return res.delete_chess_black;
		}		
	}
		
	/**
	 * emptyStepCount grows on every move and resets on every capture, so this reports a draw after
	 * more than 100 moves without a capture.
	 */
	public boolean checkStandoff(){
		if(res.emptyStepCount>100){
			return true;
		}
		return false;
	}
	
	/**
	 * Runs before the ordinary steps and returns 20, 21 or 23 for special situations, or 24 to let
	 * checking continue.
	 */
	private int complexion(){
		// Condition: the opponent has lost no type-1 piece and this side has lost fewer than 5
		// type-7 pieces.
		if(getChessDeleteTotal(-res.running_chess_color)[1]==0 && getChessDeleteTotal(res.running_chess_color)[7]<5){
			// 对方的类型1棋子未被吃, 己方的类型7棋子还有剩余
			res.attack_get_value = -1;
			for(int j=0;j<getMyChessVector(res.running_chess_color).size();j++){
				ChessUnit u = (ChessUnit)getMyChessVector(res.running_chess_color).elementAt(j);
				if(Math.abs(u.type)==7){
					ai_check_each_chess(u.row,u.col,u.type,1);
				}
			}
			// Only a strictly positive score counts here, so a capture scored 0 does not give 20,
			// unlike checking_attack, which accepts any recorded score.
			if(res.attack_get_value>0){
				// 己方类型7的棋子有可攻击的目标
				return 20;
			}
		}
		// A count above 3 means the opponent moved the same piece at least five times in a row,
		// since moving a different piece sets the count to 0.
		if(getLastMoveChessCount(-res.running_chess_color)>3){
			// 对方连续走了同一个棋子
			// 需要防御
			// 看看自己的棋子都可以攻击对方哪些棋子
			// 不能逃跑
			int status = checking_attack();
			if(status!=24) return status;
			
			// Collects own pieces whose rank lets them take lastChess by adjacency, then tries
			// them in random order, removing each failure, so each is tried at most once.
			Vector vt_rand_move_test = new Vector();
			for(int j=0;j<getMyChessVector(res.running_chess_color).size();j++){
				ChessUnit u = (ChessUnit)getMyChessVector(res.running_chess_color).elementAt(j);
				
				if(eatUseable_by_side(u.type, res.lastChess.type)){
					// 与对方的lastChess能组成攻击的棋子
					vt_rand_move_test.addElement(u);
				}
			}
			int rand = -1;
			while(vt_rand_move_test.size()>0){
				rand = GameFunction.random(0, vt_rand_move_test.size());
				if(moveApproachCheck((ChessUnit)vt_rand_move_test.elementAt(rand),res.lastChess)){

					return 21;
				}else{
					vt_rand_move_test.removeElementAt(rand);
				}
			}
			// No safe approach was found, so flip one of this side's hidden pieces if any remain;
			// otherwise fall through to the own-repeat check.
			if(chessTurnAble(res.running_chess_color)){
				return 23;
			}		
			
		}
		// The same threshold applied to this side's repeated piece: capture if possible, else
		// flip.
		if(getLastMoveChessCount(res.running_chess_color)>3){
			// 自己连续走了同一个棋子
			// 需要寻求破解 攻击对方的棋子 或者翻开新棋
			// 看看自己的棋子都可以攻击对方哪些棋子
			
			int status = checking_attack();
			if(status!=24) return status;
			
			if(chessTurnAble(res.running_chess_color)){
				return 23;
			}			
		}
		return 24;

	}
	

	/**
	 * Tries to step my one cell towards rival onto an empty square that no revealed enemy can
	 * capture, first horizontally if the columns differ, then vertically, moving down when the
	 * rows are equal. For my at (5,2) and rival at (3,0) it tries (5,1), then (4,2). A success
	 * leaves the step in the random_move fields.
	 */
	private boolean moveApproachCheck(ChessUnit my, ChessUnit rival){

		int random_move_now_col = my.col;
		int random_move_now_row = my.row;
		boolean success = false;
		// 靠近lastChess 后 是否安全
		res.random_move_now_col = random_move_now_col;
		res.random_move_now_row = random_move_now_row;
		byte my_chess_type = getChessType(random_move_now_row, random_move_now_col);
		
		if(random_move_now_col>rival.col){
			success = moveUseable_byEat(random_move_now_row,random_move_now_col-1,my_chess_type);
		}else if(random_move_now_col<rival.col){
			success = moveUseable_byEat(random_move_now_row,random_move_now_col+1,my_chess_type);
		}
		
		if(success){
			return true;
		}
		
		if(random_move_now_row > rival.row){
			return moveUseable_byEat(random_move_now_row-1,random_move_now_col,my_chess_type);
		}else{
			return moveUseable_byEat(random_move_now_row+1,random_move_now_col,my_chess_type);	
		}
		
	}
	/**
	 * Returns 20 attack, 21 random move, 22 move then attack, 23 flip, 25 when every step failed,
	 * 26 resign, 27 counterattack, or 24 when nothing was chosen; any exception in the steps is
	 * printed and also yields 24.
	 */
	public int checking(){

		try{
			// 开始检测具体的行动
			if(getMyChessSize()==0){
				// With no revealed pieces, the only options are flipping one of this side's hidden
				// pieces or resigning.
				if(this.chessTurnAble(res.running_chess_color)){
					// 存在暗棋,翻开一个看看
					return 23;
				}
				// 没有明棋,也没有暗棋 不存在任何可走的可能, 认输
				return 26;
			}
			
			int status = 24;
			
			status = this.complexion();
			if(status!=24) return status;
					
			status = this.checking_common();
			if(status==24) return 24;
			return status;

		}catch(Exception e){
			e.printStackTrace();
		}
		return 24;
	}
	
	/**
	 * Tries the steps in priority order and returns the first status other than 24.
	 */
	private int checking_common(){
		int status = 24;
		// 检查对方这次走了什么？
		// 1.是否攻击了我们的棋子
		//    1.既然被攻击了,有没有易位或者反击的可能 有的话先定义为最优项  
		//    2.不能易位,是否其他棋子还可以攻击其他敌对棋子 有的话考虑兑子？
		//    3.不能攻击其他,是否自己的棋子还能逃跑 有的话考虑逃跑？
		//    4.不能逃跑,那么是否能换子 有的话 （换谁?） 1.是否能赢 2.是否能兑子 3.随机
		//    5.不能换子,那么自己的棋子还能随便移动吗 有的话移动到一个安全的空地
		//    6.不能移动,自己的棋子全都陷入死亡 那么不如翻开看看
		//    no choice 认输吧
		// 2.没有攻击我们的棋子
		//    1.对方走的这个棋子下次是否能吃到我们的棋子 有的话先干掉他？
		//    2.其他的逻辑同1之后
		
		// 该走棋了，开始分析
		status = checking_defend();
		if(status!=24) return status;
		
		status = this.checking_attack();
		if(status!=24) return status;
		
		status = this.checking_move();
		if(status!=24) return status;
		
		status = this.checking_random();
		if(status!=24) return status;
		
		return 25;
	}
	

	
	/**
	 * Last-resort chain: up to 20 random picks of a revealed piece with a safe random step, then
	 * flipping an own hidden piece, then any step into an empty cell even if unsafe, then flipping
	 * a hidden piece of either colour.
	 */
	private int checking_random(){
		// random
		int player_my_chess_size = this.getMyChessSize();
		if(player_my_chess_size==0 && !this.chessTurnAble(res.running_chess_color)){
			// 没有明棋 也没有暗棋可以翻 认输
			return 26;
		}else if(player_my_chess_size>0){
			// 有明棋 最多随机尝试移动20次
			for(int i=0;i<20;i++){
				// Picks may repeat, so 20 draws do not guarantee that every piece is tried.
				int rand_player = GameFunction.random(0, player_my_chess_size);
				ChessUnit u = (ChessUnit)this.getMyChessVector(res.running_chess_color).elementAt(rand_player);
				
				if(this.moveRandomCheck(u.row,u.col)){
					return 21;
				}
			}
		}
		
		if(this.chessTurnAble(res.running_chess_color)){
			// 翻开己方的暗棋
			return 23;
		}else if(this.chessMoveAble(res.running_chess_color)){
			// 最后的救险 哪怕走个无攻击力的子
			return 21;
		}else if(this.chessTurnAble()){
			// 兜底的法子
			return 23;
		}
		
		return 24;
	}
	
	/**
	 * For every own piece, scans the captures available after one safe step into an empty
	 * neighbour; the best score over all pieces and steps is kept in the move fields, and 22 is
	 * returned only if it is above 0.
	 */
	private int checking_move(){
		res.move_get_value = -1;
		for(int j=0;j<getMyChessVector(res.running_chess_color).size();j++){

			ChessUnit u = (ChessUnit)getMyChessVector(res.running_chess_color).elementAt(j);
			this.moveChessCheck(u.row, u.col, 3);
			
		}
		if(res.move_get_value>0){
			return 22;
		}

		return 24;
	} 
	
	/**
	 * Scans captures from every own piece; the highest score wins, and ties keep the first piece
	 * scanned because setWillAttackChess needs a strictly greater value.
	 */
	private int checking_attack(){
		
		res.attack_get_value = -1;
		
		for(int j=0;j<getMyChessVector(res.running_chess_color).size();j++){
			// 依次将所有的己方棋子对齐可攻击处进行一次强制换算
			ChessUnit u = (ChessUnit)getMyChessVector(res.running_chess_color).elementAt(j);
			ai_check_each_chess(u.row,u.col,u.type,1);
			
		}
		if(res.attack_get_value!=-1){
			return 20;
		}	
		return 24;
	}
	/**
	 * Reacts to lastChess, the piece most recently flipped or moved by either side. If it is ours
	 * and capturable, it captures with it or steps it away safely; if it is the opponent's and
	 * threatens one of ours, it tries in order: capture it (27), capture with the threatened piece
	 * (20), move that piece and capture (22), or move it away safely (21).
	 */
	private int checking_defend(){
		// 看看lastChess是谁
		if(isMyColor(res.running_chess_color, res.lastChess.type)){
			// 攻击
			// 己方的lastChess会被对方吃掉时, 先找攻击方案, 没有的话随机移动
			if(eatChess_counterattack(res.lastChess.row,res.lastChess.col,res.lastChess.type)){
				// defend_damage and the defend_score fields are written only here in this class.
				res.defend_damage = CHESS_TYPE_VALUE[Math.abs(res.lastChess.type)];
				res.attack_get_value = -1;
				ai_check_each_chess(res.lastChess.row,res.lastChess.col,res.lastChess.type,1);
				if(res.attack_get_value!=-1){	
					res.defend_score = res.attack_get_value;
					res.defend_score_next_row = res.attack_next_row;
					res.defend_score_next_col = res.attack_next_col;
					res.defend_score_now_row = res.attack_now_row;
					res.defend_score_now_col = res.attack_now_col;
					return 20;
				}else{
					// 随机移动
					if(moveRandomCheck(res.lastChess.row,res.lastChess.col)) return 21;
				}
			}
		}else{
			// 防守 检测敌方的最后的棋子会不会直接威胁到我方的其他棋子
			res.defend_get_value = -1;
			// A mode 2 scan from the opponent's piece stores in defend_need the most valuable of
			// our pieces it could capture.
			ai_check_each_chess(res.lastChess.row,res.lastChess.col,res.lastChess.type,2);
			if(res.defend_get_value!=-1){
				// 检查是否存在直接反击方案？
				if(eatChess_counterattack(res.lastChess.row,res.lastChess.col,res.lastChess.type)){
					// 必杀
					res.byeat_dmg_row = res.lastChess.row;
					// The threat check run with the opponent's type finds our attacker and stores
					// it in byeat_atk, so chessCounterattack moves that piece onto the opponent's
					// square.
					res.byeat_dmg_col = res.lastChess.col;

					return 27; 
				}else{
					// 检查被威胁棋子的攻击方案
					res.attack_get_value = -1;
					// defend_need comes from the mode 2 scan above, which found a threatened piece
					// before this branch is reached.
					ai_check_each_chess(res.defend_need_row,res.defend_need_col,getChessType(res.defend_need_row,res.defend_need_col),1);
					if(res.attack_get_value!=-1){

						return 20;
					}
					else{
						// 使用移动后攻击的方案
						res.move_get_value = -1;
						this.moveChessCheck(res.defend_need_row, res.defend_need_col,3);
						if(res.move_get_value>0){

							return 22;
						}else{
							if(moveRandomCheck(res.defend_need_row, res.defend_need_col)){
								return 21;
							}
						}
					}
				}
			}
		}
		return 24;
	}
	
	/**
	 * Pieces of absolute type 6 capture by jumping over exactly one screen; every other type
	 * captures an adjacent piece. ai_type chooses the result fields: 1 attack, 2 defend, 3 move
	 * then attack.
	 */
	private void ai_check_each_chess(int row,int col,byte type,int ai_type){
		if(Math.abs(type)!=6){
			// 非炮兵
			this.eatChessCheck(row, col, type, ai_type);
		}else{
			// 炮兵
			this.eatChessCheck_cannon(row, col, ai_type);
		}
	}

	
	/**
	 * Applies the capture chosen under status 27, using the attacker stored by the last successful
	 * threat check.
	 */
	public void chessCounterattack(){
		chessAttackSucceed(res.byeat_atk_row,res.byeat_atk_col,res.byeat_dmg_row,res.byeat_dmg_col);
	}
	public void chessAttack(){
		this.chessAttackSucceed(res.attack_now_row,res.attack_now_col,res.attack_next_row,res.attack_next_col);
	}
	public void chessMoveAttack(){
		this.chessMoveSucceed(res.move_now_row,res.move_now_col,res.move_next_row,res.move_next_col);
	}
	
	public void chessRandomMove(){
			this.chessMoveSucceed(res.random_move_now_row,res.random_move_now_col,res.random_move_next_row,res.random_move_next_col);
	}

	/**
	 * Tries the four directions in random order, each at most once, and takes the first empty cell
	 * no revealed enemy could capture, storing it in random_move_next; returns false once all four
	 * fail. The loop relies on draws from GameFunction.random(0, 4) matching the UP, DOWN, LEFT
	 * and RIGHT constants.
	 */
	private boolean moveRandomCheck(int random_move_now_row,int random_move_now_col){
		res.random_move_now_col = random_move_now_col;
		res.random_move_now_row = random_move_now_row;
		
		int triedUp=0;
		int triedDown=0;
		int triedLeft=0;
		int triedRight=0;
		// 随机走一步
		boolean success = false;
		byte my_chess_type = getChessType(random_move_now_row, random_move_now_col);
		while(!success){
			int rand = GameFunction.random(0, 4);
			switch(rand){
			case UP:
				// 上
				if(triedUp==0){
					triedUp = 1;
					success = moveUseable_byEat(random_move_now_row-1,random_move_now_col,my_chess_type);
				}
				break;
			case DOWN:
				// 下
				if(triedDown==0){
					triedDown = 1;
					success = moveUseable_byEat(random_move_now_row+1,random_move_now_col,my_chess_type);	
				}
				break;
			case LEFT:
				// 左
				if(triedLeft==0){
					triedLeft = 1;
					success = moveUseable_byEat(random_move_now_row,random_move_now_col-1,my_chess_type);
				}
				break;
			case RIGHT:
				// 右
				if(triedRight==0){
					triedRight = 1;
					success = moveUseable_byEat(random_move_now_row,random_move_now_col+1,my_chess_type);
				}
				break;
			}
			
			if(triedUp!=0&&triedDown!=0&&triedLeft!=0&&triedRight!=0){
				// 四个方向都试过了
				return success;
			}
			
			if(success) return true;
			
		}
		
		return true;
	}
	
	
	
	// mode 3 move by attack
	private void moveChessCheck(int move_now_row_tmp,int move_now_col_tmp,int mode){
		// The origin is saved in the tmp fields because mode 3 records the move from there to the
		// neighbour being scanned; neighbours are scanned left, right, up, down.
		res.move_now_col_tmp = move_now_col_tmp;
		res.move_now_row_tmp = move_now_row_tmp;
		byte type = getChessType(move_now_row_tmp, move_now_col_tmp);
		moveUseable(move_now_row_tmp,move_now_col_tmp-1,type,mode);
		moveUseable(move_now_row_tmp,move_now_col_tmp+1,type,mode);
		moveUseable(move_now_row_tmp-1, move_now_col_tmp,type,mode);
		moveUseable(move_now_row_tmp+1, move_now_col_tmp,type,mode);
	}
	
	// 用于简单移动棋子
	private boolean moveUseable(int random_move_next_row,int random_move_next_col){
		// The board has 8 rows and 4 columns; an in-board empty cell becomes the pending random
		// move target.
		if(random_move_next_row<0 || random_move_next_row>=8 || random_move_next_col<0 ||random_move_next_col>=4){
			return false;
		}else if(isEmpty(random_move_next_row,random_move_next_col)){
			res.random_move_next_col = random_move_next_col;
			res.random_move_next_row = random_move_next_row;
			return true;
		}
		return false;
	}
	
	/**
	 * Also rejects a cell where a revealed enemy could capture a piece of type, so a true result
	 * is a safe step.
	 */
	private boolean moveUseable_byEat(int random_move_next_row,int random_move_next_col,byte type){
		if(random_move_next_row<0 || random_move_next_row>=8 || random_move_next_col<0 ||random_move_next_col>=4){
			return false;
		}else if(isEmpty(random_move_next_row,random_move_next_col)){
			if(!this.eatChess_counterattack(random_move_next_row, random_move_next_col,type)){
				// 移动后不会陷入被吃的境地
				res.random_move_next_col = random_move_next_col;
				res.random_move_next_row = random_move_next_row;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans captures from a position the piece would step to; only in-board, empty cells that no
	 * revealed enemy threatens are scanned.
	 */
	private void moveUseable(int row, int col, byte type,int ai_type){
		if(row<0 || row>=8 || col<0 ||col>=4){
			return;
		}else {
			if(eatChess_counterattack(row, col, type)){
				return;
			}else{
				if(isEmpty(row, col)){
					ai_check_each_chess(row,col,type,ai_type);
				}else{
					return;
				}
			}
		}
	}
	


	private void eatChessCheck(int row,int col,byte type,int ai_type){
		setWillStateChess(row,col,row-1,col,type,ai_type);
		setWillStateChess(row,col,row+1,col,type,ai_type);
		setWillStateChess(row,col,row,col-1,type,ai_type);
		setWillStateChess(row,col,row,col+1,type,ai_type);
	}
	
	/**
	 * In each direction, walks outward counting occupied cells, hidden ones included: the first is
	 * the screen and the second is the only cell a cannon can hit. A hidden target is skipped and
	 * a revealed enemy is scored. With a cannon at row 5, row 4 empty, row 3 occupied and an enemy
	 * at row 2, the target is row 2.
	 */
	private void eatChessCheck_cannon(int row,int col,int ai_type){
		// 以炮形式检测
		byte type = getChessType(row, col);
		// 上
		int count = 0;
		// A direction needs at least two cells to hold both a screen and a target, which is what
		// row>=2, row<6, col>=2 and col<2 check.
		if(row>=2){
			for(int i=1;i<=row;i++){
				byte display = getChessDisplay(row-i,col);
				if(display!=0){
					count++;
					if(count==2){
						if(display == 10){
							break;
						}
						if(isEnemy(row-i, col, type)){
							setWillStateChess(row,col,row-i,col,type,ai_type);
						}
						break;
					}
				}
			}
		}
		// 下		
		count = 0;
		if(row<6){	
			for(int i=1;i<8-row;i++){
				byte display = getChessDisplay(row+i,col);
				if(display!=0){
					count++;
					if(count==2){
						if(display == 10){
							break;
						}
						if(isEnemy(row+i, col, type)){
							setWillStateChess(row,col,row+i,col,type,ai_type);
						}
						break;
					}
					
				}
			}
		}			
		// 左
		count = 0;
		if(col>=2){ 
			for(int i=1;i<=col;i++){
				byte display = getChessDisplay(row,col-i);
				if(display!=0){
					count++;
					if(count==2){
						if(display == 10){
							break;
						}
						if(isEnemy(row, col-i, type)){
							setWillStateChess(row,col,row,col-i,type,ai_type);
						}
						break;
					}					
				}
			}
		}
		// 右
		count = 0;
		if(col<2){
			for(int i=1;i<4-col;i++){
				byte display = getChessDisplay(row,col+i);
				if(display!=0){
					count++;
					if(count==2){
						if(display == 10){
							break;
						}
						if(isEnemy(row, col+i, type)){
							setWillStateChess(row,col,row,col+i,type,ai_type);
						}
						break;
					}					
				}
			}
		}
	}
	
	/**
	 * Modes 1 and 2 record a capture from now to next; mode 3 records the step from the saved
	 * origin to now, scored by the capture at next.
	 */
	private void setWillStateChess(int now_row,int now_col,int next_row,int next_col,byte now_type,int ai_type){
		
		switch(ai_type){
		case 1:
			// 攻击
			setWillAttackChess(now_row,now_col,next_row,next_col,eatChess_attack(next_row,next_col,now_type));
			break;
		case 2:
			// 防守
			setWillDefendChess(now_row,now_col,next_row,next_col,eatChess_attack(next_row,next_col,now_type));
			break;
		case 3:
			// 移动后攻击
			setWillMoveAttackChess(res.move_now_row_tmp,res.move_now_col_tmp,now_row,now_col,eatChess_attack(next_row,next_col,now_type));
			break;
		}
	}
	/**
	 * All three setters keep a candidate only when its score is strictly above the stored one,
	 * which callers reset to -1, so illegal captures scored -1 are never stored.
	 */
	private void setWillMoveAttackChess(int move_now_row,int move_now_col,int move_next_row,int move_next_col,int get_value){

		if(get_value>res.move_get_value){
			res.move_get_value = get_value;
			res.move_next_col = move_next_col;
			res.move_next_row = move_next_row;
			res.move_now_col = move_now_col;
			res.move_now_row = move_now_row;
		}
	}
	
	private void setWillDefendChess(int now_row,int now_col,int next_row,int next_col,int get_value){
		if(get_value>res.defend_get_value){
			res.defend_get_value = get_value;
			res.defend_atk_col = now_col;
			res.defend_atk_row = now_row;
			res.defend_need_col = next_col;
			res.defend_need_row = next_row;
		}
	}
	private void setWillAttackChess(int now_row,int now_col,int next_row,int next_col,int get_value){
		if(get_value>res.attack_get_value){
			res.attack_get_value = get_value;
			res.attack_next_row = next_row;
			res.attack_next_col = next_col;
			res.attack_now_row = now_row;
			res.attack_now_col = now_col;
		}
	}

	
	/**
	 * Scores taking the piece at row,col with a piece of type: -1 when illegal, otherwise the
	 * target's value, minus the attacker's value when an enemy covers that square. With values 30
	 * and 50 a covered capture scores -20 and is never stored.
	 */
	private int eatChess_attack(int row, int col, byte type){
		if(Math.abs(type)!=6){
			// 非炮吃
			return eatChess_attack_side(row,col,type);
		}else{
			// 炮吃
			return eatChess_attack_cannon(row,col,type);
		}
	}

	/**
	 * 
	 * @param row 吃子的位置row
	 * @param col 吃子的位置col
	 * @param type 吃子类型
	 * @return 可攻击的最高的分数
	 */
	private int eatChess_attack_cannon(int row,int col,byte type){
		// A cannon may take any revealed enemy type, so unlike the side version there is no rank
		// check.
		if(!isUseable(row,col)) return -1;
		if(!isEnemy(row, col, type)) return -1;
		
		int score = getChessValue(row,col);
		if(eatChess_counterattack(row,col,type)){
			// 可以反击的情况下	
			return score-CHESS_TYPE_VALUE[Math.abs(type)];
		}else{
			return score;
		}
	}
	
	private int eatChess_attack_side(int row, int col, byte type){
		if(!isUseable(row,col)) return -1;
		if(!isEnemy(row, col, type)) return -1;
		if(!eatUseable_by_side(type,getChessType(row, col))) return -1;
		
		int score = getChessValue(row,col);
		if(eatChess_counterattack(row,col,type)){
			// 可以反击的情况下	
			return score-CHESS_TYPE_VALUE[Math.abs(type)];
		}else{
			return score;
		}
	}
	
	// 己方棋子是否可以吃掉目标棋子(除炮兵)
	private boolean eatUseable_by_side(byte my_chess,byte rival_chess){
		// Rank rule on absolute types: 6 never captures by adjacency, 1 takes all but 7, 7 takes
		// only 1 and 7, and any other type takes the same or a higher number, so 3 takes 3 through
		// 7 but not 2.
		if(Math.abs(my_chess)==6){
			// 炮不以相邻的方式吃子
			return false;
		}else if(Math.abs(my_chess)==1){
			// 类型1可以吃除类型7以外的棋子
			if(Math.abs(rival_chess)!=7) return true;
		}else if(Math.abs(my_chess)==7){
			// 类型7只能吃类型1和类型7
			if(Math.abs(rival_chess)==1 || Math.abs(rival_chess)==7) return true;
		}else{
			if(Math.abs(my_chess) <= Math.abs(rival_chess)) return true;
		}
		return false;
	}

	/**
	 * Whether a piece of type at row,col could be captured by a revealed enemy, adjacent first and
	 * then by cannon; the attacker found is stored in byeat_atk. Exceptions are printed and count
	 * as no threat.
	 */
	private boolean eatChess_counterattack(int row,int col,byte type){
		try{
			// 检测该位置是否会被敌方棋子吃掉
			if(this.checkByEat(row, col, type)) return true;
			else if(this.checkByEat_cannon(row, col, type)) return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The same second-occupied-cell walk as eatChessCheck_cannon, but looking for a revealed enemy
	 * cannon that could land on row,col.
	 */
	private boolean checkByEat_cannon(int row,int col,byte type){
		// 以炮形式检测		
		int count = 0;
		// 上
		count = 0;
		if(row>=2){
			for(int i=1;i<=row;i++){
				byte display = getChessDisplay(row-i,col);
				if(display!=0){
					count++;
					if(count==2){
						if(display == 10){
							break;
						}
						if(byEat_cannon(row-i, col, type,display)){
							return true;
						}
						break;
					}
				}
			}
		}
		// 下		
		count = 0;
		if(row<6){	
			for(int i=1;i<8-row;i++){
				byte display = getChessDisplay(row+i,col);
				if(display!=0){
					count++;
					if(count==2){
						if(display == 10){
							break;
						}
						if(byEat_cannon(row+i, col, type,display)){
							return true;
						}
						break;	
					}
					
				}
			}
		}			
		// 左
		count = 0;
		if(col>=2){ 
			for(int i=1;i<=col;i++){
				byte display = getChessDisplay(row,col-i);
				if(display!=0){
					count++;
					if(count==2){
						if(display == 10){
							break;
						}
						if(byEat_cannon(row, col-i, type,display)){
							return true;
						}
						break;
					}					
				}
			}
		}
		// 右
		count = 0;
		if(col<2){
			for(int i=1;i<4-col;i++){
				byte display = getChessDisplay(row,col+i);
				if(display!=0){
					count++;
					if(count==2){
						if(display == 10){
							break;
						}
						if(byEat_cannon(row, col+i, type,display)){
							return true;
						}
						break;
					}					
				}
			}
			return false;
		}
		return false;
	}
	/**
	 * next_type is the display value, which equals the type for a revealed piece because flips and
	 * moves write both maps together.
	 */
	private boolean byEat_cannon(int now_row,int now_col,byte now_type,byte next_type){
		if(Math.abs(next_type)==6 && isEnemy(now_row,now_col,now_type)){
			res.byeat_atk_col = now_col;
			res.byeat_atk_row = now_row;
			return true;
		}
		return false;
	}
	private boolean checkByEat(int row,int col,byte type){
		if(byEat(row,col-1,type)) return true;
		if(byEat(row,col+1,type)) return true;
		if(byEat(row-1,col,type)) return true;
		if(byEat(row+1,col,type)) return true;	
		return false;
	}
	
	/**
	 * An adjacent revealed enemy is a threat only if its rank rule lets it take type.
	 */
	private boolean byEat(int row,int col,byte type){
		if(!isUseable(row,col)) return false;
		
		if(isEnemy(row, col, type) && eatUseable_by_side(getChessType(row, col),type)){
			res.byeat_atk_col = col;
			res.byeat_atk_row = row;
			return true;
		}
		return false;
	}
	
	/**
	 * A hidden piece is never an enemy even if its stored type has the opposite sign, and an empty
	 * cell holds type 0, which never matches. There is no bounds check, so callers check first.
	 */
	private boolean isEnemy(int row,int col,byte type){
		int index = row*4+col;
		byte display = res.display_chess_map[index];
		byte rival_type = res.type_chess_map[index];
		if(display != 10 && ((type>0&&rival_type<0)||(type<0&&rival_type>0))){
			return true;
		}
		return false;
	}
	private byte getChessType(int row,int col){
		return res.type_chess_map[(row*4+col)];
	}
	private byte getChessDisplay(int row,int col){
		return res.display_chess_map[(row*4+col)];
	}
	private boolean isHide(int row,int col){
		if(res.display_chess_map[(row*4+col)]==10) return true;
		return false;
	}
	private boolean isEmpty(int row,int col){
		if(res.display_chess_map[(row*4+col)]==0) return true;
		return false;
	}
	/**
	 * A cell is a valid target only when it is on the board, occupied and face up.
	 */
	private boolean isUseable(int row,int col){
		if(row<0 || row>=8 || col<0 ||col>=4) return false;
		if(isEmpty(row,col)) return false;
		if(isHide(row,col)) return false;	
		return true;
	}	
	
	/**
	 * Type 0 matches neither colour.
	 */
	private boolean isMyColor(int flag,byte rival_chess_type){
		if((flag<0&&rival_chess_type<0)||(flag>0&&rival_chess_type>0)){
			return true;
		}
		return false;
	}
	
	/**
	 * The value is looked up by absolute type, so both colours share CHESS_TYPE_VALUE.
	 */
	private int getChessValue(int row,int col){
		byte type = res.type_chess_map[(row*4+col)];
		return CHESS_TYPE_VALUE[Math.abs(type)];
	}
	
	/**
	*  移动成功后时的数据换算
	*  
	*  输入为firstPoint -> secondPoint
	*  情况大致的有4种
	*  1.移动到空位
	*  2.移动后吃子
	*  3.炮兵吃子
	*  4.吃暗子???
	*/
	
	public void chessMoveSucceed(int fstRow,int fstCol,int sndRow,int sndCol){
		// Counts toward the no-capture limit in checkStandoff; for a capture, deleteChess resets
		// it right after.
		res.emptyStepCount++;
		int sndIndex = sndRow*4+sndCol;
		int fstIndex = fstRow*4+fstCol;

		byte fstType = getChessType(fstRow,fstCol);
		// The moving type overwrites the destination in both maps, so a captured piece leaves the
		// maps here and leaves its vector only in deleteChess.
		res.display_chess_map[sndIndex] = fstType;
		res.type_chess_map[sndIndex] = fstType;
		
		res.display_chess_map[fstIndex] = 0;
		res.type_chess_map[fstIndex] = 0;
		
		// Only the running colour's vector is searched, so the piece at the first square must
		// belong to the side whose turn it is.
		moveChess(fstRow, fstCol, sndRow, sndCol,res.running_chess_color);
	}
	
	/**
	 * The move must come first: moveChess finds the mover by its old square, then deleteChess
	 * finds the victim, still listed at the destination, in the opponent's vector and resets
	 * emptyStepCount.
	 */
	public void chessAttackSucceed(int fstRow, int fstCol, int sndRow,int sndCol){
		this.chessMoveSucceed(fstRow, fstCol, sndRow, sndCol);
		// 删除被吃掉的棋子
		deleteChess(sndRow, sndCol,-res.running_chess_color);
	}
	/**
	 * 吃掉敌方棋子
	 * @param row 删除的棋子位置row
	 * @param col 删除的棋子位置col
	 * @param color 被吃掉的棋子的颜色
	 */
	private void deleteChess(int row,int col,int color){
		// Only the first unit found at row,col is removed.
		res.emptyStepCount = 0;
		for(int j=0;j<getMyChessVector(color).size();j++){
			ChessUnit u = (ChessUnit)getMyChessVector(color).elementAt(j);
			if(row==u.row && col==u.col){
				deleteChessTotal(u.type);
				getMyChessVector(color).removeElementAt(j);
				return;
			}
		}
	}
	
	// 杀死了一个棋子的时候
	private void deleteChessTotal(byte type){
		
		// Red types are positive and index the array directly; black types are negated first.
		if(type>0) res.delete_chess_red[type]++;
		else res.delete_chess_black[Math.abs(type)]++;
		
		// Set on every capture and never cleared in this class.
		res.attack_ready = true;
	}
	
	
	/**
	 * 移动成功后换位
	 * @param fstRow 移动前的row
	 * @param fstCol 移动前的col
	 * @param sndRow 移动后的row
	 * @param sndCol 移动后的col
	 * @param color 移动的棋子的颜色
	 */
	private void moveChess(int fstRow,int fstCol,int sndRow,int sndCol,int color){
		// Also makes the moved unit lastChess, which checking_defend examines on the next
		// decision.
		for(int j=0;j<getMyChessVector(color).size();j++){
			ChessUnit u = (ChessUnit)getMyChessVector(color).elementAt(j);
			if(fstRow==u.row && fstCol==u.col){
				u.row = sndRow;
				u.col = sndCol;
				res.lastChess = u;
				setLastMoveChess(u);
				return;
			}
		}
	}
	
	/**
	 * Counts consecutive moves of one unit per colour by id: moving one red unit five times in a
	 * row, after another red unit was last moved, gives counts 0, 1, 2, 3, 4.
	 */
	private void setLastMoveChess(ChessUnit u){
		int id = u.id;
		if(u.type>0){
			if(res.lastChessRed!=null){
				if(res.lastChessRed.id==id)
					res.lastChessRedCount++;
				else res.lastChessRedCount = 0;
			}
			res.lastChessRed = u;
		}else{
			if(res.lastChessBlack!=null){
				if(res.lastChessBlack.id==id)
					res.lastChessBlackCount++;
				else res.lastChessBlackCount=0;
			}
			res.lastChessBlack = u;
		}
	}
	
	
	/**
	 * Colour 1 reads red; any other value reads black.
	 */
	private int getLastMoveChessCount(int color){
		if(color == 1){
			return res.lastChessRedCount;
		}
		return res.lastChessBlackCount;
	}
	
	private void resetLastMoveChessCount(int color){
		if(color == 1){
			res.lastChessRedCount = 0;
		}
		else{
			res.lastChessBlackCount = 0;
		}
	}

}
