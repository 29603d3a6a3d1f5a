/*
 * Renders every screen of a hidden-piece chess game with red and black pieces onto a 240 by 260
 * area, choosing what to draw from GameControl's gameState and, during a match, its
 * play_action_state. drawCanvas is the entry point: it clears the screen, then sends each state to
 * its own routine. Those routines share helpers for tiled backgrounds, bottom-corner soft-key
 * icons, title strips from a sprite sheet and scroll bars. All drawing reads live values from
 * GameControl (menu index, tick and frame counters, display texts) and from the shared GameRes
 * (board map, cursor, tallies, flags). loadImage picks the image set for the current state, then
 * notifies GameControl through stateChangeAction_AfterLoad.
 */
import com.eltetec.darkchess.DarkChessConfig;
import com.eltetec.lib.MGIECanvas;
import com.eltetec.lib.MGIESoundAdvance;
import com.eltetec.ui.UIHelper;

import javax.microedition.lcdui.Graphics;

/**
 * The unqualified state, image and layout constants used below come from these two interfaces or
 * from MGIECanvas, as do images, isLoading and the draw helpers.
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
		// res is read once from the controller, so GameControl must already hold its GameRes when
		// this runs; super receives GameMidlet.midlet, which startApp assigns first.
		this.res = this.game.res;
	}

	/** 依目前遊戲狀態繪製畫面 */
	private void drawCanvasCore(Graphics g) {
		g.setFont(res.font);
		// Clears the whole 240 by 260 area first, so states that draw only part of the screen, and
		// unknown states that reach default, leave no pixels from the previous frame.
		fillEmptyBG(g, 0);
		final int draw_state = game.gameState;
		switch (draw_state) {
		case STATE_LOGO:
			drawLogo(g);
			break;
		case STATE_ANYKEY:
			drawAnyKey(g);
			break;
		case STATE_ENABLE_SOUND:
			drawEnableSound(g);
			break;
		case STATE_MAIN_MENU:
			drawMainMenu(g);
			break;
		case STATE_QUIT:
			drawQuit(g);
			break;
		case STATE_GAME:
		case STATE_CONTINUE_GAME:
			drawGame(g);
			break;
		case STATE_INTRODUCTION:
			drawIntroduction(g);
			break;
		case STATE_SETTING:
			drawSetting(g);
			break;
		case STATE_CREDIT:
			drawCredit(g);
			break;
		case STATE_SELECT_ROLE:
			drawSelectRole(g);
			break;
		case STATE_BALANCE:
			drawBalance(g);
			break;
		case STATE_THANKS:
			drawGameExitThanks(g);
			break;
		case STATE_SAVE_GAME:
			drawSave(g);
			break;
		case STATE_PAS_MAGIC_KEY:
			// This state only blanks the screen with colour 0; nothing else is drawn for it.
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
		// Anchor 3 equals Graphics.HCENTER|Graphics.VCENTER, so the logo is centred on (120, 130),
		// the middle of the canvas.
		drawImage(g, images[IMAGE_LOGO], 120, 130, 3);
	}

	private void drawAnyKey(Graphics g) {
		fillEmptyBG(g, THEME_COLOR_PAD_BG);
		drawImage(g, images[IMAGE_COVER], 0, 0, 20);
		// Blinks the prompt: runTick % 10 runs 0 to 9 and the text shows for 0 to 5, so it is
		// visible six ticks and hidden four in each cycle.
		if (game.runTick % 10 < 6) {
			drawRoundString(g, GameRes.gameText[STR_ANY_KEY], 120, 195, 17, 0, THEME_COLOR_TEXT);
		}
	}

	private void drawEnableSound(Graphics g) {
		fillEmptyBG(g, THEME_COLOR_PAD_BG);
		drawImage(g, images[IMAGE_COVER], 0, 0, 20);
		drawRoundString(g, GameRes.gameText[STR_ENABLE_SOUND], 120, 195, 17, 0, THEME_COLOR_TEXT);
		drawImgButton(g, true, true, false);
	}

	private void drawIntroduction(Graphics g) {
		drawAlertPage(g, TITLE_INFO);
	}

	private void drawCredit(Graphics g) {
		drawAlertPage(g, TITLE_CREDIT);
	}

	private void drawQuit(Graphics g) {
		fillImageBG(g, IMAGE_BG);
		drawImgButton(g, true, true, false);
		drawRoundString(g, GameRes.gameText[STR_QUIT_SURE], 120, 86, 17, 0, THEME_COLOR_TEXT);
	}

	private void drawSave(Graphics g) {
		fillImageBG(g, IMAGE_BG);
		// game_saving switches the message while a save is in progress, so the same screen serves
		// as both the question and the progress notice.
		if (res.game_saving) {
			drawRoundString(g, GameRes.gameText[STR_SAVING], 120, 86, 17, 0, THEME_COLOR_TEXT);
		} else {
			drawRoundString(g, GameRes.gameText[STR_SAVEGAME], 120, 86, 17, 0, THEME_COLOR_TEXT);
		}
		drawImgButton(g, true, true, false);
	}

	private void drawGameExitThanks(Graphics g) {
		fillImageBG(g, IMAGE_BG);
		// Lines start at y 109 and step 21 pixels, so with four lines the last one is drawn at
		// 172; nothing wraps or scrolls if there are more.
		int y = 109;
		for (int i = 0; i < game.displayTexts.length; i++) {
			drawString(g, game.displayTexts[i], 120, y, 17, THEME_COLOR_TEXT);
			y += 21;
		}
	}

	private void fillEmptyBG(Graphics g, int color) {
		g.setColor(color);
		fillRect(g, 0, 0, 240, 260);
	}

	private void fillImageBG(Graphics g, int resIndex) {
		// Draws the image 240 times, moving one pixel right each time, so it is repeated at every
		// x across the 240-pixel width from the top edge.
		for (int i = 0; i < 240; i++) {
			drawImage(g, images[resIndex], i, 0, 20);
		}
	}

	/**
	 * Icons sit on the bottom edge at y 260: anchor 36 is Graphics.BOTTOM|Graphics.LEFT for the
	 * tick at x 0, and 40 is Graphics.BOTTOM|Graphics.RIGHT at x 240. The back icon uses the same
	 * corner as the cross, so passing rightKey and gToSelect together draws one over the other.
	 */
	private void drawImgButton(Graphics g, boolean leftKey, boolean rightKey, boolean gToSelect) 
	{
		if (leftKey) {
			drawImage(g, images[IMAGE_ICON_TICK], 0, 260, 36);
		}
		if (rightKey) {
			drawImage(g, images[IMAGE_ICON_CROSS], 240, 260, 40);
		}
		if (gToSelect) {
			drawImage(g, images[IMAGE_ICON_BACK], 240, 260, 40);
		}
	}

	private void drawAlertPage(Graphics g, int imgTitle) {
		fillImageBG(g, IMAGE_BG);
		// Limits UIHelper drawing to the text box at (9, 41), 226 by 201 pixels. Here menuIdx acts
		// as the scroll position within displayTexts, and the scroll bar receives the same index
		// and the line count.
		UIHelper.setDrawRegion(9, 41, 226, 201);
		g.setColor(THEME_COLOR_TEXT);
		UIHelper.drawText(g, game.displayTexts, game.menuIdx, 22, 20, null);
		drawScrollBar(g, game.menuIdx, game.displayTexts.length, 22, 201, 36);
		drawImageTitle(g, imgTitle);
		resetClip(g);
		drawImgButton(g, false, false, true);
	}

	private void drawImageTitle(Graphics g, int titleIdx) {
		// Titles are stacked vertically in one sheet and titleIdx picks the strip at y = titleIdx
		// * DRAW_TITLE_H, so index 2 copies the third strip to the top-left corner. resetClip
		// follows so later drawing is not confined to the copied area.
		drawClipImage(g, images[IMAGE_TITLE], 0, 0, 0, titleIdx * DRAW_TITLE_H, DRAW_TITLE_W,
				DRAW_TITLE_H);
		resetClip(g);
	}

	private void drawScrollBar(Graphics g, int idx, int max, int x, int height, int scroll_y) {
		// The bar is a column 7 pixels wide at x 233, beside the text box, starting at scroll_y
		// and running height pixels down.
		UIHelper.setDrawRegion(233, scroll_y, 7, height);
		UIHelper.drawScrollBar(g, max, idx, x, 0, 0X8EE052, THEME_COLOR_TEXT, 0X999999, false, 10);
	}

	private void drawMainMenu(Graphics g) {
		try {
			drawImage(g, images[IMAGE_COVER], 0, 0, 20);
			// A band of colour 0, one text line tall at y 195, goes under the label so it stands
			// out from the cover image.
			int h = getStringHeight(g.getFont());
			fillRect(g, 0, 195, 240, h, 0);
			drawRoundString(g, GameRes.gameText[game.menuTextIdx[game.menuIdx]], 120, 195, 17, 0,
					THEME_COLOR_TEXT);
			int w = getStringWidth(GameRes.gameText[game.menuTextIdx[game.menuIdx]], g.getFont());
			int arrow_w = 5;
			// Arrows are centred on the text line with ay = (line height - arrow height) / 2;
			// heights 16 and 10 give 3. The left arrow is anchored top-right (24) 5 pixels before
			// the centred label, the right one top-left (20) 5 pixels after it; for a label 60
			// wide they meet x 85 and x 155.
			int ay = (h - getImageHeight(images[IMAGE_BTN_LEFT])) / 2;
			drawImage(g, images[IMAGE_BTN_LEFT], (240 - w) / 2 - arrow_w, 195 + ay, 24);
			drawImage(g, images[IMAGE_BTN_RIGHT], (240 + w) / 2 + arrow_w, 195 + ay, 20);
			drawImgButton(g, true, true, false);
		} catch (RuntimeException re) {
			// An out-of-range menuIdx makes the array lookups throw; resetting it to 0 lets the
			// next frame show the first entry instead of failing on every frame.
			game.menuIdx = 0;
		}
		
	}

	private void drawSelectRole(Graphics g) {
		fillEmptyBG(g, 0);
		drawImageTitle(g, TITLE_SELECT_PLAYER);
		drawImage(g, images[IMAGE_SELECT_PLAYER_BAR], 0, 260, 36);

		// Portraits are placed 80 pixels apart from x 0. The entry equal to menuIdx gets the
		// highlight frame and each other one the mask, so exactly one is marked while menuIdx is
		// in range.
		for (int i = 0; i < PLAYER_IMAGE_LIST.length; i++) {
			drawImage(g, images[PLAYER_IMAGE_LIST[i]], 80 * i, 49, 20);
			if (i == game.menuIdx) {
				drawImage(g, images[IMAGE_PLAYER_CHOOSE], PLAYER_IMAGE_WIDTH * i,
						PLAYER_IMAGE_LIST_START_Y, 20);
			} else {
				drawImage(g, images[IMAGE_CHOOSE_PLAYER_MASK], PLAYER_IMAGE_WIDTH * i,
						PLAYER_IMAGE_LIST_START_Y, 20);
			}
		}
		drawRoundString(g, GameRes.gameText[game.menuTextIdx[game.menuIdx]], 120, 217, 17, 0,
				THEME_COLOR_TEXT);
		drawImgButton(g, true, true, false);
	}

	private void drawGame(Graphics g) {
		// A quit request during play replaces the board completely with the quit dialog.
		if (game.play_action_state == GAME_ACTION_QUIT) {
			drawQuit(g);
			return;
		}
		fillEmptyBG(g, THEME_COLOR_PAD_BG);
		drawDarkChess(g);
		switch (game.play_action_state) {
		case CPU_ACTION_ATTACK:
		case PLAY_ACTION_ATTACK:
			// The effect is placed on the square of res.lastChess, so lastChess must be set before
			// an attack state is drawn. counter picks the frame: frame n is copied from x = n *
			// IMAGE_ACTION_WIDTH of the strip.
			int ex = CHESS_ACTION_SPACE_X + res.lastChess.col * CHESS_SPACE_W;
			int ey = CHESS_ACTION_SPACE_Y + res.lastChess.row * CHESS_SPACE_H;
			int cnt = game.counter;
			drawClipImage(g, images[IMAGE_ACTION], ex, ey, IMAGE_ACTION_WIDTH * cnt, 0,
					IMAGE_ACTION_WIDTH, IMAGE_ACTION_HEIGHT);
			// The banner sheet holds one banner per row of height IMAGE_ACTION_STRING_H: row 1 for
			// attacks, row 0 when player_winner is set, row 2 for the other result, row 3 for a
			// standoff.
			drawClipImage(g, images[IMAGE_ACTION_STRING], IMAGE_ACTION_STRING_X,
					IMAGE_ACTION_STRING_Y, 0, IMAGE_ACTION_STRING_H, IMAGE_ACTION_STRING_W,
					IMAGE_ACTION_STRING_H);
			resetClip(g);
			break;
		case GAME_ACTION_SELECT_FIRST:
			drawSelectFirst(g);
			break;
		case GAME_ACTION_RESULT:
			if (res.player_winner) {
				drawClipImage(g, images[IMAGE_ACTION_STRING], IMAGE_ACTION_STRING_X,
						IMAGE_ACTION_STRING_Y, 0, 0, IMAGE_ACTION_STRING_W, IMAGE_ACTION_STRING_H);
			} else {
				drawClipImage(g, images[IMAGE_ACTION_STRING], IMAGE_ACTION_STRING_X,
						IMAGE_ACTION_STRING_Y, 0, 2 * IMAGE_ACTION_STRING_H, IMAGE_ACTION_STRING_W,
						IMAGE_ACTION_STRING_H);
			}
			resetClip(g);
			break;
		case GAME_ACTION_PAUSE:
			drawGamePause(g);
			break;
		case GAME_ACTION_STANDOFF:
			drawClipImage(g, images[IMAGE_ACTION_STRING], IMAGE_ACTION_STRING_X,
					IMAGE_ACTION_STRING_Y, 0, 3 * IMAGE_ACTION_STRING_H, IMAGE_ACTION_STRING_W,
					IMAGE_ACTION_STRING_H);
			resetClip(g);
			break;
		default:
			break;
		}
		// Resets the clip once more so the next frame starts unclipped, whichever branch ran.
		resetClip(g);
	}

	private void drawGamePause(Graphics g) {
		int h = getStringHeight(g.getFont());
		// Each menu row is the text height plus 4. Three nested fills, 3 pixels and then 1 pixel
		// larger above and below, give the box a two-band border; with h 12 and three items the
		// inner box spans y 70 to 118 and the outer one 67 to 121.
		int box_h = h + 4;
		fillRect(g, 0, 67, 240, box_h * game.menuTextIdx.length + 6, 0X396E48);
		fillRect(g, 0, 69, 240, box_h * game.menuTextIdx.length + 2, 0XA7EA36);
		fillRect(g, 0, 70, 240, box_h * game.menuTextIdx.length, 0X0A4961);

		for (int i = 0; i < game.menuTextIdx.length; i++) {
			int by = 70 + i * box_h;
			// The selected row gets its own filled band one text line tall and text colour 0;
			// other rows use 0XFFFFFF on the box colour.
			if (i == game.menuIdx) {
				fillRect(g, 0, by, 240, h, 0X92FBFE);
				drawString(g, GameRes.gameText[game.menuTextIdx[i]], 120, by, 17, 0);
			} else {
				drawString(g, GameRes.gameText[game.menuTextIdx[i]], 120, by, 17, 0XFFFFFF);
			}
		}
	}

	private void drawSelectFirst(Graphics g) {
		fillImageBG(g, IMAGE_BG);
		drawImageTitle(g, TITLE_SELECT_FIRST);

		// player_first moves the hand to the upper or lower choice and swaps sheet rows: with the
		// player first the rows are 0 and 3, otherwise 2 and 1.
		if (res.player_first) {
			drawImage(g, images[IMAGE_HAND], SELECT_PLAYER_HAND_X, SELECT_PLAYER_HAND_Y, 20);
			drawClipImage(g, images[IMAGE_FIRST_LAST], SELECT_FIRST_LOSE_X, SELECT_FIRST_Y, 0, 0,
					SELECT_FIRST_LOSE_W, SELECT_FIRST_LOSE_H);// 先攻
			drawClipImage(g, images[IMAGE_FIRST_LAST], SELECT_FIRST_LOSE_X, SELECT_LOSE_Y, 0,
					3 * SELECT_FIRST_LOSE_H, SELECT_FIRST_LOSE_W, SELECT_FIRST_LOSE_H);// 後攻
		} else {
			drawImage(g, images[IMAGE_HAND], SELECT_PLAYER_HAND_X, SELECT_PLAYER_HAND_Y2, 20);
			drawClipImage(g, images[IMAGE_FIRST_LAST], SELECT_FIRST_LOSE_X, SELECT_FIRST_Y, 0,
					2 * SELECT_FIRST_LOSE_H, SELECT_FIRST_LOSE_W, SELECT_FIRST_LOSE_H);// 先攻
			drawClipImage(g, images[IMAGE_FIRST_LAST], SELECT_FIRST_LOSE_X, SELECT_LOSE_Y, 0,
					SELECT_FIRST_LOSE_H, SELECT_FIRST_LOSE_W, SELECT_FIRST_LOSE_H);// 後攻
		}
		resetClip(g);
		drawImgButton(g, true, true, false);
	}

	private void drawDarkChess(Graphics g) {
		byte[] map = null;
		drawImage(g, images[IMAGE_GAME_BG], 0, 0, 20);
		// The rival portrait is chosen by player_rival through HEAD_IMAGE_LIST and is drawn even
		// before a board map exists.
		drawImage(g, images[GameConfig.HEAD_IMAGE_LIST[res.player_rival]], 0, 260, 36);
		map = res.display_chess_map;
		// Without a map nothing more is drawn: no pieces, tallies, choose marker or cursor.
		if (map == null) {
			return;
		}
		// obj_index walks the map in row-major order, so square (row, col) is element row *
		// CHESS_MAP_COL + col.
		byte obj_index = 0;
		for (int row = 0; row < CHESS_MAP_ROW; row++) {
			for (int col = 0; col < CHESS_MAP_COL; col++) {
				drawChessUnit(g, row, col, obj_index);
				obj_index++;
			}
		}
		// 顯示紅黑子數據

		for (int i = 0; i < res.delete_chess_total.length - 1; i++) {
			// The i-th tally reads element i + 1, which is why the loop stops one short of the
			// array length. getChessNumber subtracts that entry from the rank's total: 1 for rank
			// 0, 5 for rank 6, 2 for the others, so rank 3 with element 4 equal to 1 gives 1.
			byte count = getChessNumber(i, res.delete_chess_total[i + 1]);
			// The sprite row depends on the player's colour and whether the count is positive:
			// rows 0 or 2 for a black player, 1 or 3 for a red one. Any other colour keeps -1,
			// which forces the count to 0 and draws the empty placeholder.
			int state = -1;
			if (res.player_chess_color == CHESS_COLOR_BLACK) {
				if (count > 0) {
					state = 0;// 紅
				} else {
					state = 2;// 黑
				}
			} else if (res.player_chess_color == CHESS_COLOR_RED) {
				if (count > 0) {
					state = 1;// 黑色
				} else {
					state = 3;// 對手為紅色
				}
			}
			if (state == -1) {
				count = 0;
				drawImage(g, images[IMAGE_CHESS_EMPTY], CHESS_TOTAL_START_X,
						CHESS_TOTAL_START_Y + i * CHESS_TOTAL_START_Y_OFFSET, 20);
			} else {
				drawClipImage(g, images[IMAGE_CHESS_TOTAL], CHESS_TOTAL_START_X,
						CHESS_TOTAL_START_Y + i * CHESS_TOTAL_START_Y_OFFSET, i * CHESS_TOTAL_W,
						state * CHESS_TOTAL_H, CHESS_TOTAL_W, CHESS_TOTAL_H);
			}
			// Column 0 of the number sheet holds the separator, so digit d sits at column d + 1; a
			// count of 2 copies from x = 3 * NUMBER_W.
			drawClipImage(g, images[IMAGE_NUMBER], CHESS_TOTAL_START_NUM_X_X,
					CHESS_TOTAL_NUM_START_Y + i * CHESS_TOTAL_START_Y_OFFSET, 0, 0, NUMBER_W,
					NUMBER_H); // 先畫冒號
			drawClipImage(g, images[IMAGE_NUMBER], CHESS_TOTAL_START_NUM_X_NUM,
					CHESS_TOTAL_NUM_START_Y + i * CHESS_TOTAL_START_Y_OFFSET,
					(count + 1) * NUMBER_W, 0, NUMBER_W, NUMBER_H);
			resetClip(g);
		}

		// In the choose state this marker sits on the attacking piece chosen earlier, apart from
		// the cursor drawn next.
		if (game.play_action_state == PLAY_ACTION_CHOOSE) {
			drawImage(g, images[IMAGE_CHOOSE], CHESS_SPACE_X + res.attack_chess_col * CHESS_SPACE_W,
					CHESS_SPACE_Y + res.attack_chess_row * CHESS_SPACE_H, 20);
		}
		// 游標
		drawImage(g, images[IMAGE_SELECT],
				CHESS_SPACE_X + SELECT_CHESS_OFFSET_X + res.game_col * CHESS_SPACE_W,
				CHESS_SPACE_Y + res.game_row * CHESS_SPACE_H, 20);
	}

	/**
	 * state here is the tally index, not a game state; for example index 6 with count 2 returns 3.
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
		// tmp is the row-major index passed from drawDarkChess; empty squares draw nothing and
		// every face-down piece uses the same image.
		if (res.display_chess_map[tmp] == CHESS_NOTHING) {
			return;
		}
		int x = CHESS_SPACE_X + CHESS_OFFSET_X + col * CHESS_SPACE_W;
		int y = CHESS_SPACE_Y + CHESS_OFFSET_Y + row * CHESS_SPACE_H;
		if (res.display_chess_map[tmp] == CHESS_HIDE) {
			drawImage(g, images[IMAGE_CHESS_HIDE], x, y, 20);
		} else {
			byte b = res.display_chess_map[tmp];
			// The last piece to change blinks: it is skipped when runTick % 10 is 7, 8 or 9, three
			// ticks in every ten.
			if (res.lastChess != null && res.lastChess.row == row && res.lastChess.col == col) {
				// 正在變化中的最後一顆，閃爍顯示
				if (game.runTick % 10 > 6) {
					return;
				} 
			}
			// Piece codes are signed: positive codes come from the sheet's first row, negative
			// from the second, and the size of the code picks the column, so -3 copies from x 2 *
			// CHESS_W, y CHESS_H.
			if (b > 0) { // 紅子
				drawClipImage(g, images[IMAGE_CHESS], x, y, (b - 1) * CHESS_W, 0, CHESS_W, CHESS_H);
			} else { // 黑子
				drawClipImage(g, images[IMAGE_CHESS], x, y, (Math.abs(b) - 1) * CHESS_W, CHESS_H,
						CHESS_W, CHESS_H);
			}
			resetClip(g);
		}

	}

	private void drawBalance(Graphics g) {
		fillImageBG(g, IMAGE_BG);
		drawImageTitle(g, TITLE_BALANCE);
		// Rows sit H pixels apart below the header at Y, so three rivals land at y 80, 110 and
		// 140. Names come from menuTextIdx, which must have at least as many entries as
		// winner_count.
		int X = 50, Y = 50, H = 30;
		drawString(g, GameRes.gameText[STR_BALANCE_TOTAL], BALANCE_STRING1_X, Y, 17,
				THEME_COLOR_TEXT);
		drawString(g, GameRes.gameText[STR_BALANCE_WIN], BALANCE_STRING2_X, Y, 17,
				THEME_COLOR_TEXT);

		for (int i = 0; i < res.winner_count.length; i++) {
			drawString(g, GameRes.gameText[game.menuTextIdx[i]], X, Y + H * (i + 1), 17, THEME_COLOR_TEXT);
			drawString(g, "" + (res.winner_count[i] + res.loser_count[i]), 120, Y + H * (i + 1), 17,
					THEME_COLOR_TEXT);
			drawString(g, "" + res.winner_count[i], 190, Y + H * (i + 1), 17, THEME_COLOR_TEXT);
		}
		drawString(g, GameRes.gameText[STR_DELETE_STORE], X, DELETE_STORE_STRING_Y, 17,
				THEME_COLOR_TEXT);
		int bh = getStringHeight(g.getFont());
		// The highlight marks the current answer: at the yes position when delete_store is set,
		// otherwise at the no position, sized to that label's width and the line height.
		if (res.delete_store) {
			fillRect(g, 120, 200,
					getStringWidth(GameRes.gameText[STR_YES], g.getFont()), bh, 0X8EE052);
		} else {
			fillRect(g, 190, 200,
					getStringWidth(GameRes.gameText[STR_NO], g.getFont()), bh, 0X8EE052);
		}
		drawString(g, GameRes.gameText[STR_YES], BALANCE_STRING1_X, DELETE_STORE_STRING_Y,
				20, 0XFFFFFF);
		drawString(g, GameRes.gameText[STR_NO], BALANCE_STRING2_X, DELETE_STORE_STRING_Y,
				20, 0XFFFFFF);
		drawImgButton(g, true, true, false);
	}

	private void drawSetting(Graphics g) {
		fillImageBG(g, IMAGE_BG);
		drawImageTitle(g, TITLE_SETTING);
		drawRoundString(g, GameRes.gameText[STR_SOUND_VOL], 110, 90, 24, 0, THEME_COLOR_TEXT);
		// The cases fall through, so level n fills bars n down to 1; menuIdx 3 fills the bars at x
		// 155, 142 and 129, while 0 or any value outside 1 to 5 fills none.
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

		// All five outlines are drawn at every level. Each bar is 3 pixels taller and starts 3
		// higher than the one to its left, so every bottom lines up at y 103.
		drawRect(g, 181, 78, 12, 25, 1, 1, THEME_COLOR_TEXT);
		drawRect(g, 168, 81, 12, 22, 1, 1, THEME_COLOR_TEXT);
		drawRect(g, 155, 84, 12, 19, 1, 1, THEME_COLOR_TEXT);
		drawRect(g, 142, 87, 12, 16, 1, 1, THEME_COLOR_TEXT);
		drawRect(g, 129, 90, 12, 13, 1, 1, THEME_COLOR_TEXT);

		drawImgButton(g, true, true, false);
	}

	// =============end 各個狀態繪圖=============

	public void changeState() {
		// Every state takes the default branch, so each state change reloads images; loadImage
		// also clears isLoading itself.
		final int state = game.gameState;
		switch (state) {
		default:
			loadImage();
			isLoading = false;
			break;
		}
	}

	public void canvasPaused() {
		// The check skips stopping when no sound buffer was loaded.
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
			// States not listed, such as STATE_PAS_MAGIC_KEY, leave iLoad null and load nothing.
			final int state = game.gameState;
			int[] iLoad = null;
			switch (state) {
			case STATE_LOGO:// Logo
				iLoad = new int[] { IMAGE_LOGO };
				break;
			case STATE_ANYKEY:// 任意鍵
			case STATE_ENABLE_SOUND:// 確定開啟 Sound
			case STATE_MAIN_MENU:// 主選單
				iLoad = new int[] { IMAGE_COVER, IMAGE_BTN_LEFT, IMAGE_BTN_RIGHT, IMAGE_ICON_CROSS,
						IMAGE_ICON_TICK };
				break;
			case STATE_QUIT:// 離開選單
			case STATE_SAVE_GAME:
				iLoad = new int[] { IMAGE_ICON_CROSS, IMAGE_ICON_TICK, IMAGE_BG };
				break;
			case STATE_GAME:// 棋藝比武
			case STATE_CONTINUE_GAME:
				iLoad = new int[] { IMAGE_GAME_BG, IMAGE_CHESS, IMAGE_CHESS_HIDE, IMAGE_TITLE,
						IMAGE_ACTION_STRING, IMAGE_ACTION, IMAGE_FIRST_LAST, IMAGE_HEAD_1,
						IMAGE_HEAD_2, IMAGE_HEAD_3, IMAGE_SELECT, IMAGE_CHOOSE, IMAGE_CHESS_TOTAL,
						IMAGE_NUMBER, IMAGE_CHESS_EMPTY, IMAGE_HAND, IMAGE_ICON_CROSS,
						IMAGE_ICON_TICK, IMAGE_BG };
				break;
			case STATE_INTRODUCTION:
			case STATE_CREDIT:// 介紹、關於
				iLoad = new int[] { IMAGE_TITLE, IMAGE_BG, IMAGE_ICON_BACK };
				break;
			case STATE_SETTING:// 聲音設定
			case STATE_BALANCE:// 戰績資訊
				iLoad = new int[] { IMAGE_TITLE, IMAGE_ICON_CROSS, IMAGE_ICON_TICK, IMAGE_BG };
				break;
			case STATE_SELECT_ROLE:// 選擇角色
				iLoad = new int[] { IMAGE_PLAYER_1, IMAGE_PLAYER_2, IMAGE_PLAYER_3,
						IMAGE_PLAYER_CHOOSE, IMAGE_CHOOSE_PLAYER_MASK, IMAGE_TITLE,
						IMAGE_SELECT_PLAYER_BAR, IMAGE_ICON_CROSS, IMAGE_ICON_TICK, IMAGE_BG };
				break;
			case STATE_THANKS:
				iLoad = new int[] { IMAGE_BG };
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
