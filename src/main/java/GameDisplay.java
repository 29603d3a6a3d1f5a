import com.eltetec.darkchess.DarkChessConfig;
import com.eltetec.lib.MGIECanvas;
import com.eltetec.lib.MGIESoundAdvance;
import com.eltetec.ui.UIHelper;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the screen for each gameState on a 240x260 canvas. Each state's draw method may use only
 * image indexes that loadImage loads for that state. Anchors are standard Graphics flags: 20 =
 * TOP|LEFT, 17 = TOP|HCENTER, 24 = TOP|RIGHT, 36 = BOTTOM|LEFT, 40 = BOTTOM|RIGHT, 3 =
 * HCENTER|VCENTER.
 */
public class GameDisplay extends MGIECanvas implements GameConfig, DarkChessConfig {
	private final GameControl game;
	public GameRes res = null;

	public static final int THEME_COLOR_TEXT = 0XFFFFFF;
	public static final int THEME_COLOR_TEXT_BORDER = 0X000000;
	public static final int THEME_COLOR_PAD_BG = 0XA0E9;

	public GameDisplay(GameControl game) {
		super(GameMidlet.midlet);
		this.game = game;
		this.res = this.game.res;
	}

	/** 依目前遊戲狀態繪製畫面 */
	private void drawCanvasCore(Graphics g) {
		g.setFont(res.font);
		// Clears to black first, so states that draw only part of the screen, such as the main
		// menu, sit on black. State 15 draws nothing but this black fill.
		fillEmptyBG(g, 0);
		final int draw_state = game.gameState;
		switch (draw_state) {
		case 1:
			drawLogo(g);
			break;
		case 2:
			drawAnyKey(g);
			break;
		case 3:
			drawEnableSound(g);
			break;
		case 4:
			drawMainMenu(g);
			break;
		case 5:
			drawQuit(g);
			break;
		case 6:
		case 13:
			drawGame(g);
			break;
		case 7:
			drawIntroduction(g);
			break;
		case 8:
			drawSetting(g);
			break;
		case 9:
			drawCredit(g);
			break;
		case 10:
			drawSelectRole(g);
			break;
		case 11:
			drawBalance(g);
			break;
		case 12:
			drawGameExitThanks(g);
			break;
		case 14:
			drawSave(g);
			break;
		case 15:
			fillRect(g, 0, 0, 240, 260, 0);
			break;
		default:
			break;
		}
	}

	// =============各個狀態繪圖=============
	/** 公司 Logo 繪圖 */
	private void drawLogo(Graphics g) {
		fillEmptyBG(g, 0XFFFFFF);
		drawImage(g, images[21], 120, 130, 3);
	}

	private void drawAnyKey(Graphics g) {
		fillEmptyBG(g, THEME_COLOR_PAD_BG);
		drawImage(g, images[11], 0, 0, 20);
		// Blinks the prompt: shown for 6 ticks out of every 10.
		if (game.runTick % 10 < 6) {
			drawRoundString(g, GameRes.gameText[0], 120, 195, 17, 0, THEME_COLOR_TEXT);
		}
	}

	private void drawEnableSound(Graphics g) {
		fillEmptyBG(g, THEME_COLOR_PAD_BG);
		drawImage(g, images[11], 0, 0, 20);
		drawRoundString(g, GameRes.gameText[1], 120, 195, 17, 0, THEME_COLOR_TEXT);
		drawImgButton(g, true, true, false);
	}

	private void drawIntroduction(Graphics g) {
		drawAlertPage(g, 3);
	}

	private void drawCredit(Graphics g) {
		drawAlertPage(g, 1);
	}

	private void drawQuit(Graphics g) {
		fillImageBG(g, 2);
		drawImgButton(g, true, true, false);
		drawRoundString(g, GameRes.gameText[7], 120, 86, 17, 0, THEME_COLOR_TEXT);
	}

	private void drawSave(Graphics g) {
		fillImageBG(g, 2);
		if (res.game_saving) {
			drawRoundString(g, GameRes.gameText[31], 120, 86, 17, 0, THEME_COLOR_TEXT);
		} else {
			drawRoundString(g, GameRes.gameText[30], 120, 86, 17, 0, THEME_COLOR_TEXT);
		}
		drawImgButton(g, true, true, false);
	}

	private void drawGameExitThanks(Graphics g) {
		fillImageBG(g, 2);
		int y = 109;
		for (int i = 0; i < game.displayTexts.length; i++) {
			drawString(g, game.displayTexts[i], 120, y, 17, THEME_COLOR_TEXT);
			// Lines are 21 px apart from y 109, so the third line is at 151.
			y += 21;
		}
	}

	private void fillEmptyBG(Graphics g, int color) {
		g.setColor(color);
		fillRect(g, 0, 0, 240, 260);
	}

	private void fillImageBG(Graphics g, int resIndex) {
		// Draws the image at every x from 0 to 239, one pixel apart, so an image of any width
		// covers the full width. This costs 240 draws per call.
		for (int i = 0; i < 240; i++) {
			drawImage(g, images[resIndex], i, 0, 20);
		}
	}

	private void drawImgButton(Graphics g, boolean leftKey, boolean rightKey, boolean gToSelect) 
	{
		if (leftKey) {
			// Soft-key images sit in the bottom corners at (0,260) and (240,260). The gToSelect
			// image uses the same spot as the right key.
			drawImage(g, images[20], 0, 260, 36);
		}
		if (rightKey) {
			drawImage(g, images[19], 240, 260, 40);
		}
		if (gToSelect) {
			drawImage(g, images[18], 240, 260, 40);
		}
	}

	private void drawAlertPage(Graphics g, int imgTitle) {
		fillImageBG(g, 2);
		UIHelper.setDrawRegion(9, 41, 226, 201);
		g.setColor(THEME_COLOR_TEXT);
		UIHelper.drawText(g, game.displayTexts, game.menuIdx, 22, 20, null);
		drawScrollBar(g, game.menuIdx, game.displayTexts.length, 22, 201, 36);
		drawImageTitle(g, imgTitle);
		// Restores the full clip before the buttons, which lie outside the text region.
		resetClip(g);
		drawImgButton(g, false, false, true);
	}

	private void drawImageTitle(Graphics g, int titleIdx) {
		// Title frames are stacked 33 px tall in one image, so title 2 starts at y 66.
		drawClipImage(g, images[29], 0, 0, 0, titleIdx * 33, 240, 33);
		resetClip(g);
	}

	private void drawScrollBar(Graphics g, int idx, int max, int x, int height, int scroll_y) {
		// A 7 px wide bar at x 233 ends exactly at the right edge.
		UIHelper.setDrawRegion(233, scroll_y, 7, height);
		UIHelper.drawScrollBar(g, max, idx, x, 0, 0X8EE052, THEME_COLOR_TEXT, 0X999999, false, 10);
	}

	private void drawMainMenu(Graphics g) {
		try {
			drawImage(g, images[11], 0, 0, 20);
			int h = getStringHeight(g.getFont());
			fillRect(g, 0, 195, 240, h, 0);
			drawRoundString(g, GameRes.gameText[game.menuTextIdx[game.menuIdx]], 120, 195, 17, 0,
					THEME_COLOR_TEXT);
			int w = getStringWidth(GameRes.gameText[game.menuTextIdx[game.menuIdx]], g.getFont());
			int arrow_w = 5;
			// Centers the arrows on the text line. With h 14 and an arrow 8 px tall, ay is 3.
			int ay = (h - getImageHeight(images[3])) / 2;
			// Arrows sit 5 px outside the text. For w 60 the left arrow ends at x 85 and the right
			// one starts at 155.
			drawImage(g, images[3], (240 - w) / 2 - arrow_w, 195 + ay, 24);
			drawImage(g, images[4], (240 + w) / 2 + arrow_w, 195 + ay, 20);
			drawImgButton(g, true, true, false);
		} catch (RuntimeException re) {
			// If a lookup throws, menuIdx goes back to 0 so the next frame draws the first entry.
			// The rest of this frame is skipped.
			game.menuIdx = 0;
		}
		
	}

	private void drawSelectRole(Graphics g) {
		fillEmptyBG(g, 0);
		drawImageTitle(g, 0);
		drawImage(g, images[28], 0, 260, 36);

		for (int i = 0; i < PLAYER_IMAGE_LIST.length; i++) {
			// Portraits are 80 px apart, so index 2 is at x 160. The selected one gets frame image
			// 26, the others image 10.
			drawImage(g, images[PLAYER_IMAGE_LIST[i]], 80 * i, 49, 20);
			if (i == game.menuIdx) {
				drawImage(g, images[26], 80 * i, 49, 20);
			} else {
				drawImage(g, images[10], 80 * i, 49, 20);
			}
		}
		drawRoundString(g, GameRes.gameText[game.menuTextIdx[game.menuIdx]], 120, 217, 17, 0,
				THEME_COLOR_TEXT);
		drawImgButton(g, true, true, false);
	}

	private void drawGame(Graphics g) {
		// Action state 15 replaces the board with the quit dialog.
		if (game.play_action_state == 15) {
			drawQuit(g);
			return;
		}
		fillEmptyBG(g, THEME_COLOR_PAD_BG);
		drawDarkChess(g);
		switch (game.play_action_state) {
		case -3:
		case 3:
			// Places the effect 24 px left of and 17 px above the piece cell. Effect frames are 71
			// px wide, and frame 3 starts at x 213.
			int ex = 48 + res.lastChess.col * 36;
			int ey = -15 + res.lastChess.row * 32;
			int cnt = game.counter;
			drawClipImage(g, images[0], ex, ey, 71 * cnt, 0, 71, 63);
			// The banner image holds 51 px tall rows at y 0, 51, 102 and 153, and each action
			// state picks one row.
			drawClipImage(g, images[1], 38, 104, 0, 51, 164, 51);
			resetClip(g);
			break;
		case 10:
			drawSelectFirst(g);
			break;
		case 13:
			if (res.player_winner) {
				drawClipImage(g, images[1], 38, 104, 0, 0, 164, 51);
			} else {
				drawClipImage(g, images[1], 38, 104, 0, 102, 164, 51);
			}
			resetClip(g);
			break;
		case 14:
			drawGamePause(g);
			break;
		case 16:
			drawClipImage(g, images[1], 38, 104, 0, 153, 164, 51);
			resetClip(g);
			break;
		default:
			break;
		}
		resetClip(g);
	}

	private void drawGamePause(Graphics g) {
		int h = getStringHeight(g.getFont());
		int box_h = h + 4;
		// Three nested fills give a 2 px outer and 1 px inner border above and below the menu
		// rows.
		fillRect(g, 0, 67, 240, box_h * game.menuTextIdx.length + 6, 0X396E48);
		fillRect(g, 0, 69, 240, box_h * game.menuTextIdx.length + 2, 0XA7EA36);
		fillRect(g, 0, 70, 240, box_h * game.menuTextIdx.length, 0X0A4961);

		for (int i = 0; i < game.menuTextIdx.length; i++) {
			// Rows are h+4 apart, but the highlight covers only h, leaving a 4 px gap.
			int by = 70 + i * box_h;
			if (i == game.menuIdx) {
				fillRect(g, 0, by, 240, h, 0X92FBFE);
				drawString(g, GameRes.gameText[game.menuTextIdx[i]], 120, by, 17, 0);
			} else {
				drawString(g, GameRes.gameText[game.menuTextIdx[i]], 120, by, 17, 0XFFFFFF);
			}
		}
	}

	private void drawSelectFirst(Graphics g) {
		fillImageBG(g, 2);
		drawImageTitle(g, 2);

		if (res.player_first) {
			drawImage(g, images[14], 38, 104, 20);
			drawClipImage(g, images[12], 70, 93, 0, 0, 106, 39);// 先攻
			drawClipImage(g, images[12], 70, 139, 0, 3 * 39, 106, 39);// 後攻
		} else {
			drawImage(g, images[14], 38, 143, 20);
			drawClipImage(g, images[12], 70, 93, 0, 2 * 39, 106, 39);// 先攻
			drawClipImage(g, images[12], 70, 139, 0, 39, 106, 39);// 後攻
		}
		resetClip(g);
		drawImgButton(g, true, true, false);
	}

	private void drawDarkChess(Graphics g) {
		byte[] map = null;
		drawImage(g, images[13], 0, 0, 20);
		drawImage(g, images[GameConfig.HEAD_IMAGE_LIST[res.player_rival]], 0, 260, 36);
		map = res.display_chess_map;
		// With no map yet, only the board and the rival head are drawn: no pieces, counts or
		// cursor.
		if (map == null) {
			return;
		}
		byte obj_index = 0;
		// The map is 8 rows by 4 columns, row-major, so row 3, col 2 is index 14.
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 4; col++) {
				drawChessUnit(g, row, col, obj_index);
				obj_index++;
			}
		}
		// 顯示紅黑子數據

		for (int i = 0; i < res.delete_chess_total.length - 1; i++) {
			byte count = getChessNumber(i, res.delete_chess_total[i + 1]);
			int state = -1;
			// Colour 0 means no side assigned yet. Those rows use image 6 and show 0.
			if (res.player_chess_color == -1) {
				if (count > 0) {
					state = 0;// 紅
				} else {
					state = 2;// 黑
				}
			} else if (res.player_chess_color == 1) {
				if (count > 0) {
					state = 1;// 黑色
				} else {
					state = 3;// 對手為紅色
				}
			}
			if (state == -1) {
				count = 0;
				drawImage(g, images[6], 4, 22 + i * 23, 20);
			} else {
				// The state picks an 18 px row of image 8, and the kind picks a 17 px column.
				drawClipImage(g, images[8], 4, 22 + i * 23, i * 17, state * 18, 17, 18);
			}
			drawClipImage(g, images[22], 23, 30 + i * 23, 0, 0, 7, 8); // 先畫冒號
			// Glyphs are 7 px wide: frame 0 is the colon and digit n is frame n+1. A count of 4
			// reads x 35.
			drawClipImage(g, images[22], 30, 30 + i * 23, (count + 1) * 7, 0, 7, 8);
			resetClip(g);
		}

		if (game.play_action_state == 2) {
			drawImage(g, images[9], 71 + res.attack_chess_col * 36, 1 + res.attack_chess_row * 32, 20);
		}
		// 游標
		drawImage(g, images[27], 51 + res.game_col * 36, 1 + res.game_row * 32, 20);
	}

	/**
	 * Returns the pieces of one kind still on the board. Totals per kind 0..6 are 1,2,2,2,2,5,2.
	 * For example, kind 6 with 1 removed gives 4.
	 */
	private byte getChessNumber(int state, byte count) {
		byte ret = 0;
		switch (state) {// 1 2 2 2 2 5 2
		case 0:
			ret = (byte) (1 - count);
			break;
		case 6:
			ret = (byte) (5 - count);
			break;
		default:
			ret = (byte) (2 - count);
			break;
		}
		return ret;
	}

	private void drawChessUnit(Graphics g, int row, int col, byte tmp) {
		// Cell values: 0 is empty and is not drawn, and 10 is face down. Otherwise the sign gives
		// the colour and the magnitude gives a 1-based frame. For example, -3 reads x 60, y 30.
		if (res.display_chess_map[tmp] == 0) {
			return;
		}
		int x = 72 + col * 36;
		int y = 2 + row * 32;
		if (res.display_chess_map[tmp] == 10) {
			drawImage(g, images[7], x, y, 20);
		} else {
			byte b = res.display_chess_map[tmp];
			if (res.lastChess != null && res.lastChess.row == row && res.lastChess.col == col) {
				// 正在變化中的最後一顆，閃爍顯示
				if (game.runTick % 10 > 6) {
					return;
				} 
			}
			if (b > 0) { // 紅子
				drawClipImage(g, images[5], x, y, (b - 1) * 30, 0, 30, 30);
			} else { // 黑子
				drawClipImage(g, images[5], x, y, (Math.abs(b) - 1) * 30, 30, 30, 30);
			}
			resetClip(g);
		}

	}

	private void drawBalance(Graphics g) {
		fillImageBG(g, 2);
		drawImageTitle(g, 5);
		int X = 50, Y = 50, H = 30;
		drawString(g, GameRes.gameText[15], 120, Y, 17, THEME_COLOR_TEXT);
		drawString(g, GameRes.gameText[16], 190, Y, 17, THEME_COLOR_TEXT);

		for (int i = 0; i < res.winner_count.length; i++) {
			// Rows are 30 px apart below the header, so row 0 is at y 80. menuTextIdx must have at
			// least as many entries as winner_count.
			drawString(g, GameRes.gameText[game.menuTextIdx[i]], X, Y + H * (i + 1), 17, THEME_COLOR_TEXT);
			drawString(g, "" + (res.winner_count[i] + res.loser_count[i]), 120, Y + H * (i + 1), 17,
					THEME_COLOR_TEXT);
			drawString(g, "" + res.winner_count[i], 190, Y + H * (i + 1), 17, THEME_COLOR_TEXT);
		}
		drawString(g, GameRes.gameText[26], X, 200, 17,
				THEME_COLOR_TEXT);
		int bh = getStringHeight(g.getFont());
		// The highlight is filled before the labels so the text stays on top.
		if (res.delete_store) {
			fillRect(g, 120, 200,
					getStringWidth(GameRes.gameText[27], g.getFont()), bh, 0X8EE052);
		} else {
			fillRect(g, 190, 200,
					getStringWidth(GameRes.gameText[28], g.getFont()), bh, 0X8EE052);
		}
		drawString(g, GameRes.gameText[27], 120, 200,
				20, 0XFFFFFF);
		drawString(g, GameRes.gameText[28], 190, 200,
				20, 0XFFFFFF);
		drawImgButton(g, true, true, false);
	}

	private void drawSetting(Graphics g) {
		fillImageBG(g, 2);
		drawImageTitle(g, 4);
		drawRoundString(g, GameRes.gameText[13], 110, 90, 24, 0, THEME_COLOR_TEXT);
		// Cases fall through on purpose: level n fills the n lowest bars, and 0 fills none. Each
		// bar is 3 px taller, and all bottoms sit at y 103.
		switch (game.menuIdx) {
		case 5:
			fillRect(g, 181, 78, 12, 25, 0XD25400);
		case 4:
			fillRect(g, 168, 81, 12, 22, 0XF66E00);
		case 3:
			fillRect(g, 155, 84, 12, 19, 0XFF890A);
		case 2:
			fillRect(g, 142, 87, 12, 16, 0XFFA748);
		case 1:
			fillRect(g, 129, 90, 12, 13, 0XFFC280);
			break;
		default:
			break;
		}

		drawRect(g, 181, 78, 12, 25, 1, 1, THEME_COLOR_TEXT);
		drawRect(g, 168, 81, 12, 22, 1, 1, THEME_COLOR_TEXT);
		drawRect(g, 155, 84, 12, 19, 1, 1, THEME_COLOR_TEXT);
		drawRect(g, 142, 87, 12, 16, 1, 1, THEME_COLOR_TEXT);
		drawRect(g, 129, 90, 12, 13, 1, 1, THEME_COLOR_TEXT);

		drawImgButton(g, true, true, false);
	}

	// =============end 各個狀態繪圖=============

	public void changeState() {
		final int state = game.gameState;
		switch (state) {
		// Every state loads its images and then clears isLoading.
		default:
			loadImage();
			isLoading = false;
			break;
		}
	}

	public void canvasPaused() {
		if (MGIESoundAdvance.soundBuffer != null) {
			res.mgsound.stop();
		}
	}

	public void canvasResumed() {
	}

	public void drawCanvas(Graphics g) {
		drawCanvasCore(g);
	}

	// =============讀檔=============
	/** 依據目前的遊戲狀態，決定要讀取哪些圖檔 */
	public void loadImage() {
		try {
			final int state = game.gameState;
			int[] iLoad = null;
			switch (state) {
			case 1:// Logo
				iLoad = new int[] { 21 };
				break;
			case 2:// 任意鍵
			case 3:// 確定開啟 Sound
			case 4:// 主選單
				iLoad = new int[] { 11, 3, 4, 19, 20 };
				break;
			case 5:// 離開選單
			case 14:
				iLoad = new int[] { 19, 20, 2 };
				break;
			case 6:// 棋藝比武
			case 13:
				iLoad = new int[] { 13, 5, 7, 29, 1, 0, 12, 15, 16, 17, 27, 9, 8, 22, 6, 14, 19, 20, 2 };
				break;
			case 7:
			case 9:// 介紹、關於
				iLoad = new int[] { 29, 2, 18 };
				break;
			case 8:// 聲音設定
			case 11:// 戰績資訊
				iLoad = new int[] { 29, 19, 20, 2 };
				break;
			case 10:// 選擇角色
				iLoad = new int[] { 23, 24, 25, 26, 10, 29, 28, 19, 20, 2 };
				break;
			case 12:
				iLoad = new int[] { 2 };
				break;
			}
			if (iLoad != null) {
				loadImage(iLoad);
			}
		} catch (Exception r) {
			r.printStackTrace();
			System.out.println("loadImage " + game.gameState + " Error");
		}

		game.stateChangeAction_AfterLoad();
		isLoading = false;
	}
	// =============end 讀檔=============
}
