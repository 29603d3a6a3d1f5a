/*
 * Holds the state shared by the controller and the display: loaded text, match flags, the board
 * map and removal tallies, cursor and attack positions, per-rival win and loss counts, the font
 * and the sound player. initRes is static and runs once at startup: it points the image loader at
 * the image archive, loads the sound buffer and splits the text file into gameText by newline.
 * initText wraps one gameText entry to a given width and stores the lines in introText.
 */
import com.eltetec.darkchess.ChessUnit;
import com.eltetec.darkchess.DarkChessControl;
import com.eltetec.lib.MGIECanvas;
import com.eltetec.lib.MGIESoundAdvance;
import com.eltetec.tools.StringFunction;

import java.io.IOException;

import javax.microedition.lcdui.Font;

/**
 * 遊戲資源類別。
 */
public class GameRes {
	/** 該 flag 為 true 表示進入除錯模式 */
	public static final boolean DEBUG_All = false;

	/** JAR 中的資源檔位置 */
	public static final String TEXT_DAT = "/text.dat";
	public static final String IMG_DAT = "data://res.dat";
	public static final String SND_DAT = "/sound.dat";

	// ---遊戲文字---
	public static String[] gameText = {};
	public static String[] introText = {};
	DarkChessControl darkChessControl = null;// 引用 darkChessControl 用
	public boolean continue_game = false;// 延伸可否讀取遊戲紀錄
	public boolean game_saving = false;// 儲存遊戲狀態
	public boolean game_loading = false;// 讀取紀錄狀態
	public boolean player_first = true;// 玩家是否先手
	/**
	 * GameDisplay uses this flag to pick the banner for a player win rather than the other result.
	 */
	public boolean player_winner = false;// rpc 是否先手並獲勝
	public boolean delete_store = false;// 清除儲存狀態
	public int player_chess_color = 0;// 玩家顏色

	/**
	 * GameDisplay reads this from index 1 on and subtracts each entry from a per-rank total.
	 */
	public byte[] delete_chess_total = null;// 已清掉的棋子狀態 [紅子 1 2 2 黑子 0 2 2 5]
	public int game_row = 0; // 游標位置
	public int game_col = 0;
	public int attack_chess_row = 0; // 攻擊的棋子指標
	public int attack_chess_col = 0;
	/**
	 * Row-major board codes: positive and negative codes are the two sides, besides CHESS_HIDE and
	 * CHESS_NOTHING; GameDisplay draws no board while this is null.
	 */
	byte[] display_chess_map = null; // 棋子目前顯示狀態的資訊

	public ChessUnit lastChess = null;
	public int player_rival = 0;// 對手名稱索引值
	/**
	 * Both arrays run parallel by rival, and their length sets how many rows the balance screen
	 * shows.
	 */
	public int[] winner_count = { 0, 0, 0 };// 對手贏我的次數
	public int[] loser_count = { 0, 0, 0 };// 對手輸給我的次數

	// =============遊戲可存取的資源=============
	// 字體
	public static final Font font = MGIECanvas.F_SMALL;
	// 聲音相關
	public MGIESoundAdvance mgsound;
	public int soundVol = 0;

	// =============end遊戲可存取的資源=============
	public GameRes() {
		this.mgsound = new MGIESoundAdvance();
		this.darkChessControl = new DarkChessControl();
	}

	// =============各種 Init=============
	public static void initRes() {
		// An IOException from any step is swallowed; if the text load fails, gameText stays an
		// empty array and any lookup into it throws.
		try {
			MGIECanvas.setImageFile(IMG_DAT);
			MGIESoundAdvance.initSoundBuffer(SND_DAT);
			// 文字
			String txts = StringFunction.convertToUTF(GameDisplay
					.readFile(TEXT_DAT));

			gameText = StringFunction.split(txts, "\n");
		} catch (IOException e) {
		}
	}

	public static void initText(Font font, int w, int index) {
		// Wraps to w - 5 pixels, leaving a 5-pixel margin; index must be a valid gameText entry.
		introText = StringFunction.stringToDisplayArray(font,gameText[index],w-5);
	}

	// =============end 各種 Init=============

}
