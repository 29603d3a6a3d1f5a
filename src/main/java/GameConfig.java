/**
 * Collects the game's shared constants in one interface. Its fields are implicitly public, static
 * and final, so a class that implements it can use them unqualified. The integer groups serve as
 * identifiers for images, sounds, strings, screen states and titles, and each group is numbered
 * from its own base. The remaining values are pixel positions, sizes, colors and timings for
 * drawing. Several values are derived from others, so changing one coordinate often means changing
 * its partners too.
 */
public interface GameConfig {
	/**
	 * The key's value equals its own name, and any code that reads stored data back must use the
	 * same text.
	 */
	final String SAVE_BALANCE_STORE = "SAVE_BALANCE_STORE";
	
	/**
	 * Image identifiers run from 0 to 29 with no gaps, so a 30-entry table can be indexed by them
	 * directly; inserting a new one means renumbering the rest.
	 */
	final int IMAGE_ACTION = 0;
	final int IMAGE_ACTION_STRING = 1;
	final int IMAGE_BG = 2;
	final int IMAGE_BTN_LEFT = 3;
	final int IMAGE_BTN_RIGHT = 4;
	final int IMAGE_CHESS = 5;
	final int IMAGE_CHESS_EMPTY = 6;
	final int IMAGE_CHESS_HIDE = 7;
	final int IMAGE_CHESS_TOTAL = 8;
	final int IMAGE_CHOOSE = 9;
	final int IMAGE_CHOOSE_PLAYER_MASK = 10;
	final int IMAGE_COVER = 11;
	final int IMAGE_FIRST_LAST = 12;
	final int IMAGE_GAME_BG = 13;
	final int IMAGE_HAND = 14;
	final int IMAGE_HEAD_1 = 15;
	final int IMAGE_HEAD_2 = 16;
	final int IMAGE_HEAD_3 = 17;
	final int IMAGE_ICON_BACK = 18;
	final int IMAGE_ICON_CROSS = 19;
	final int IMAGE_ICON_TICK = 20;
	final int IMAGE_LOGO = 21;
	final int IMAGE_NUMBER = 22;
	final int IMAGE_PLAYER_1 = 23;
	final int IMAGE_PLAYER_2 = 24;
	final int IMAGE_PLAYER_3 = 25;
	final int IMAGE_PLAYER_CHOOSE = 26;
	final int IMAGE_SELECT = 27;
	final int IMAGE_SELECT_PLAYER_BAR = 28;
	final int IMAGE_TITLE = 29;

	/**
	 * Maps a role slot to its image: slot 1 gives IMAGE_PLAYER_2, which is 24. This list and
	 * HEAD_IMAGE_LIST both hold three entries, matching the three STR_ROLE_NAME ids.
	 */
	final int PLAYER_IMAGE_LIST[] =  { IMAGE_PLAYER_1, IMAGE_PLAYER_2, IMAGE_PLAYER_3};
	
	final int HEAD_IMAGE_LIST[] = {IMAGE_HEAD_1, IMAGE_HEAD_2, IMAGE_HEAD_3};
	
	final int SOUND_EAT = 0;
	final int SOUND_LOSE = 1;
	final int SOUND_OPENING = 2;
	final int SOUND_WIN = 3;
	/**
	 * There are five volume levels, matching the five SOUND_VOLUMN_COLOR values and the five
	 * setting bars below; the system maximum is a separate scale of 100.
	 */
	final int SOUND_VOLUMN_MAX = 5;
	final int SOUND_VOLUMN_SYSTEM_MAX = 100;
	
	/**
	 * String identifiers run from 0 to 35 without gaps.
	 */
	final int STR_ANY_KEY = 0;
	final int STR_ENABLE_SOUND = 1;
	final int STR_START_GAME = 2;
	final int STR_INTRODUCTION = 3;
	final int STR_SETTING = 4;
	final int STR_CREDIT = 5;
	final int STR_QUIT = 6;
	final int STR_QUIT_SURE = 7;
	final int STR_INTRODUCTION_TEXT = 8;
	final int STR_CREDIT_TEXT = 9;
	final int STR_ROLE_NAME_1 = 10;
	final int STR_ROLE_NAME_2 = 11;
	final int STR_ROLE_NAME_3 = 12;
	final int STR_SOUND_VOL = 13;
	final int STR_MENU_BALANCE = 14;
	final int STR_BALANCE_TOTAL = 15;
	final int STR_BALANCE_WIN = 16;
	final int STR_SELECT_FIRST_LOSE_START = 17;
	final int STR_SELECT_FIRST_START = 18;
	final int STR_SELECT_LOSE_START = 19;
	final int STR_PAUSE_CONTINUE = 20;
	final int STR_PAUSE_RETURN = 21;
	final int STR_PAUSE_QUIT = 22;
	final int STR_THANKS = 23;
	final int STR_YOU_WIN = 24;
	final int STR_YOU_LOSE = 25;
	final int STR_DELETE_STORE = 26;
	final int STR_YES = 27;
	final int STR_NO = 28;
	final int STR_CONTINUE_GAME = 29;
	final int STR_SAVEGAME = 30;
	final int STR_SAVING = 31;
	final int STR_STANDOFF = 32;
	final int STR_PURCHASE = 33;
	final int STR_MORE_GAMES = 34;
	final int STR_MAGIC_KEY = 35;
	
	/**
	 * Colors are 0xRRGGBB integers with no alpha byte; written in full, COLOR_PAD_BG is 0x00a0e9.
	 */
	final int COLOR_TEXT = 0xffffff;
	final int COLOR_ROUND_TEXT_OUT = 0;
	final int COLOR_ROUND_TEXT_IN = 0xffffff;
	final int COLOR_PAD_BG = 0xa0e9;
		
	/**
	 * Screen states start at 1 rather than 0, unlike the other id groups, and run up to 15.
	 */
	final int STATE_LOGO = 1;
	final int STATE_ANYKEY = 2;
	final int STATE_ENABLE_SOUND = 3;
	final int STATE_MAIN_MENU = 4;
	final int STATE_QUIT = 5;
	final int STATE_GAME = 6;
	
	final int STATE_INTRODUCTION = 7;
	final int STATE_SETTING = 8;
	final int STATE_CREDIT = 9;
	final int STATE_SELECT_ROLE = 10;
	final int STATE_BALANCE = 11;
	final int STATE_THANKS = 12;
	
	final int STATE_CONTINUE_GAME = 13;
	final int STATE_SAVE_GAME = 14;
	
	final int STATE_PAS_MAGIC_KEY = 15;
	
	final int LOGOTIMEOUT = 10;
	final int INITTIMEOUT = 8;
	final int ACTION_TIMEOUT = 4;
	
	final int SLEEP_PAUSE = 1000;
	final int SLEEP_RUN_GAME = 150;
	
	final int TITLE_SELECT_PLAYER = 0;
	final int TITLE_CREDIT = 1;
	final int TITLE_SELECT_FIRST = 2;
	final int TITLE_INFO = 3;
	final int TITLE_SETTING = 4;
	final int TITLE_BALANCE = 5;
	
	
	/**
	 * START_X and START_Y sit 5 pixels right of and below ALERT_BOX_X and ALERT_BOX_Y. The alert
	 * box is 10 pixels wider and taller than the dialog (226 vs 216, 201 vs 191), so the dialog
	 * ends at 9 + 216 = 225 and the box at 4 + 226 = 230, leaving a 5-pixel margin on every side.
	 */
	final int START_X = 9;
	final int START_Y = 41;
	final int TAILER_H = 20;
	final int HEADER_H = 20;
	final int DETAIL_DATA_ROW_H = 17;
	final int DIALOG_W = 216;
	final int DIALOG_H = 191;
	final int ALERT_BOX_W = 226;
	final int ALERT_BOX_H = 201;
	final int DISPLAY_LINE_PER_PAGE = 9;
	final int DISPLAY_DETAIL_PER_PAGE = 11;
	
	final int ALERT_BOX_X = 4;
	final int ALERT_BOX_Y = 36;
	
	final int SCROLL_BAR_X = 231;
	final int SCROLL_BAR_Y_SPACE = 5;
	final int SCROLL_BALL_H = 18;
	
	final int SOUND_VOLUMN_COLOR1 = 0xffc280;
	final int SOUND_VOLUMN_COLOR2 = 0xffa748;
	final int SOUND_VOLUMN_COLOR3 = 0xff890a;
	final int SOUND_VOLUMN_COLOR4 = 0xf66e00;
	final int SOUND_VOLUMN_COLOR5 = 0xd25400;
	
	/**
	 * Setting rows step by SETTING_SPACE: 90, 117, 144 and 171 each add 27 to the one before.
	 * SETTING_YES_X equals the first sound bar's x, and SETTING_SOUND_Y equals its y.
	 */
	final int SETTING_TAB_X = 11;
	final int SETTING_YES_X = 129;
	final int SETTING_NO_X = 144;
	final int SETTING_SPACE = 27;
	final int SETTING_SOUND_Y = 90;
	final int SETTING_NICKNAME_Y = 117;
	final int SETTING_LOCATION_Y = 144;
	final int SETTING_ID_Y = 171;
	final int SETTING_TAB_H = 25;
	final int SETTING_TAB_TEXT_Y_DIF = 2;
	
	/**
	 * Bar n has x = 129 + 13*(n-1), y = 90 - 3*(n-1) and height 13 + 3*(n-1), so every bar ends at
	 * y 103; for example, bar 5 is 78 + 25. The 13-pixel step leaves a 1-pixel gap after each
	 * 12-pixel bar.
	 */
	final int SETTING_SOUND_BAR_W = 12;
	final int SETTING_SOUND_BAR_X_DIF = 13;
	final int SETTING_SOUND_BAR_X1 = 129;
	final int SETTING_SOUND_BAR_X2 = 142;
	final int SETTING_SOUND_BAR_X3 = 155;
	final int SETTING_SOUND_BAR_X4 = 168;
	final int SETTING_SOUND_BAR_X5 = 181;
	final int SETTING_SOUND_BAR_Y_DIF = 3;
	final int SETTING_SOUND_BAR_Y1 = 90;
	final int SETTING_SOUND_BAR_Y2 = 87;
	final int SETTING_SOUND_BAR_Y3 = 84;
	final int SETTING_SOUND_BAR_Y4 = 81;
	final int SETTING_SOUND_BAR_Y5 = 78;
	final int SETTING_SOUND_BAR_H1 = 13;
	final int SETTING_SOUND_BAR_H2 = 16;
	final int SETTING_SOUND_BAR_H3 = 19;
	final int SETTING_SOUND_BAR_H4 = 22;
	final int SETTING_SOUND_BAR_H5 = 25;
	
	final int CHESS_WIDTH = 20;
	final int CHESS_SPACE_X = 71;
	final int CHESS_SPACE_Y = 1;
	final int CHESS_OFFSET_X = 1;
	final int CHESS_OFFSET_Y = 1;
	final int CHESS_SPACE_W = 36;
	final int CHESS_SPACE_H = 32;
	final int CHESS_W = 30;
	final int CHESS_H = 30;
	final int SELECT_CHESS_OFFSET_X = -20;
	
	final int NUMBER_W = 7;
	final int NUMBER_H = 8;
	
	final int CHESS_TOTAL_W = 17;
	final int CHESS_TOTAL_H = 18;
	final int CHESS_TOTAL_START_X = 4;
	final int CHESS_TOTAL_START_NUM_X_X = 23;
	final int CHESS_TOTAL_START_NUM_X_NUM = 30;
	final int CHESS_TOTAL_START_Y = 22;
	final int CHESS_TOTAL_NUM_START_Y = 30;
	final int CHESS_TOTAL_START_Y_OFFSET = 23;
	
	final int PLAYER_IMAGE_LIST_START_Y = 49;
	final int PLAYER_IMAGE_WIDTH = 80;
	final int CHOOSE_PLAYER_NAME_Y = 217;
	
	final int DRAW_TITLE_W = 240;
	final int DRAW_TITLE_H = 33;
	final int DRAW_TITLE_Y = 8;
	
	final int STRING_LENE_H_OFFSET = 30;
	/**
	 * Balance columns start at 50 and step by BALANCE_STRING_X_OFFSET, giving 120 and 190 for the
	 * next two.
	 */
	final int BALANCE_STRING0_X = 50;
	final int BALANCE_STRING_X_OFFSET = 70;
	final int BALANCE_STRING_Y_OFFSET = 30;
	final int BALANCE_STRING1_X = 120;
	final int BALANCE_STRING2_X = 190;
	final int BALANCE_STRING1_Y = 50;
	
	final int DELETE_STORE_STRING_Y = 200;
	
	final int PAUSE_MENU_Y = 70;

	final int IMAGE_ACTION_WIDTH = 71;
	final int IMAGE_ACTION_HEIGHT = 63;
	final int CHESS_ACTION_SPACE_X = 48;
	final int CHESS_ACTION_SPACE_Y = -15;
	final int IMAGE_ACTION_STRING_W = 164;
	final int IMAGE_ACTION_STRING_H = 51;
	final int IMAGE_ACTION_STRING_X = 38;
	final int IMAGE_ACTION_STRING_Y = 104;
	
	final int SELECT_FIRST_LOSE_W = 106;
	final int SELECT_FIRST_LOSE_H = 39;
	/**
	 * Derived from the player image width: 80 - 10 = 70.
	 */
	final int SELECT_FIRST_LOSE_X = PLAYER_IMAGE_WIDTH - 10;
	final int SELECT_FIRST_Y = 93;
	final int SELECT_LOSE_Y = 139;
	

	/**
	 * These share their values with IMAGE_ACTION_STRING_X and IMAGE_ACTION_STRING_Y (38 and 104)
	 * but are separate constants, so changing one pair leaves the other unchanged.
	 * SELECT_PLAYER_HAND_Y2 lies 39 pixels lower.
	 */
	final int SELECT_PLAYER_HAND_X = 38;
	final int SELECT_PLAYER_HAND_Y = 104;
	final int SELECT_PLAYER_HAND_Y2 = 143;

}
