/*
 * Runs the MIDlet lifecycle for the game and a trial-mode play counter. The first startApp builds
 * GameRes, loads shared resources, creates and starts GameControl and loads the game. It then sets
 * up pasClient with the game display, builds the TrialForm purchase page, resets playerCount and
 * registers the key map; later startApp calls only resume the controller. pauseApp stops sound,
 * marks the controller paused and keeps the current screen. The static helpers share pasClient and
 * playerCount, and playerCount counts down only while the product is not activated.
 */
import com.bpi.pas.client.PASClient;
import com.eltetec.lib.MGIESoundAdvance;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {
	private boolean firstRun = true;
	private GameControl gameControl = null;
	public GameRes res; // 遊戲資源類別
	public static MIDlet midlet = null;
	public static PASClient pasClient;
	public static TrialForm trialform;
	public static Display display_;

	public GameMidlet() {
		pasClient = new PASClient(); // 初始化 PASClient 物件
	}

	protected void destroyApp(boolean conditional)
			throws MIDletStateChangeException {
	}

	protected void pauseApp() {
		if (MGIESoundAdvance.soundBuffer != null) {
			res.mgsound.stop();
		}
		gameControl.isPause = true;
		// resume shows this screen again.
		gameControl.lastDisplay = Display.getDisplay(this).getCurrent();
	}

	protected void startApp() throws MIDletStateChangeException {
		// Assigned before anything else, because GameDisplay passes GameMidlet.midlet to its
		// superclass constructor.
		midlet = this;
		try {
			// firstRun is cleared after the first pass, so later startApp calls, which follow
			// pauseApp, resume instead of rebuilding everything.
			if (!firstRun && gameControl != null) {
				gameControl.resume();
			} else {
				res = new GameRes(); // 遊戲資源類別
				GameRes.initRes();

				gameControl = new GameControl(res); // 主遊戲進程 Game controller 類別
				gameControl.startControl();
				gameControl.loadGame(); // 載入模擬器運行分頁
				/* 試用版 */
				try {
					// 初始化 PAS: 參數 1 為 Midlet 物件; 參數 2 為 Displayable 子類別; 參數 3 為
					// 用於顯示試用版邀購頁面及限制頁面的 Displayable 子類別

					display_ = Display.getDisplay(this);
					pasClient.initPASClient(this, gameControl.gameDisplay, null);

					// 初始化邀購頁: 參數 1 為 Midlet 物件, 參數 2 為 PASClient 物件, 參數 3 為
					// Display 物件, 參數 4 為 Displayable 子類別
					trialform = new TrialForm(this, pasClient, display_,
							gameControl.gameDisplay);
					playerCount = PLAYER_COUNT_INIT_MAX;
					setMapKey();

				} catch (RuntimeException re) {
					// Trial setup errors are only logged; the controller has already been started
					// and loaded by this point.
					re.printStackTrace();
				}
				/* 試用版end */
			}

			firstRun = false;
		} catch (RuntimeException r) {
			r.printStackTrace();
		}
	}

	/*--------------試用版相關-----------------*/

	public static final String SAVE_STORE = "MgieRs_sgdc";// rms紀錄店名

	public static final int PLAYER_COUNT_INIT_MAX = 15;
	public static int playerCount = PLAYER_COUNT_INIT_MAX;
	public static final int[] pas_Magic_Key_map = { 10, 11, 12, 13, 14, 15, 16,
			17, 18, 19, 20, 21, 22, 23, 24, 25 };

	public static void showActivationMainMenu() {
		try {
			pasClient.showActivationMainMenu();
		} catch (Exception re) {

		}
	}

	public static boolean productIsActivated() {
		return pasClient.productIsActivated();
	}

	public static void showPlatformRequest() {
		pasClient.showPlatformRequest();// 啟示購買頁面
	}

	public static void showBuyPage() {
		try {
			// A count below zero is clamped to 0 before it is shown.
			if (playerCount < 0) {
				playerCount = 0;
			}
			if (!pasClient.productIsActivated()) {
				trialform.showBuyPage(PLAYER_COUNT_INIT_MAX, playerCount);
			}
		} catch (Exception re) {

		}
	}

	public static void deductPlayerCount() {
		if (!pasClient.productIsActivated()) {
			// Only an unactivated product loses a play; the count can drop below zero until
			// showBuyPage clamps it.
			playerCount--;
		}
	}

	public static void resetPlayerCount(boolean isFirst) {
		if (isFirst) {
			playerCount = PLAYER_COUNT_INIT_MAX;
		} else {
			// A reset that is not the first starts one play lower, 14 instead of 15.
			playerCount = PLAYER_COUNT_INIT_MAX - 1;
		}
	}

	public static void setMapKey() {
		for (int i = 0; i < pas_Magic_Key_map.length; i++) {
			// Registers each value with its position, so index 3 is paired with 13.
			pasClient.mapKey(pas_Magic_Key_map[i], i);
		}
	}

	public static void keyPressed(int key) {
		// key must be 0 to 15, since it indexes pas_Magic_Key_map; the mapped value is what gets
		// forwarded.
		pasClient.keyPressed(pas_Magic_Key_map[key]);
	}
	/*--------------end 試用版相關-----------------*/
}
