/*
 * Runs the game as a frame loop on its own thread. Each tick applies any scheduled state change,
 * then reads keys and advances the current screen, then asks GameDisplay to repaint. Screens are
 * integer states in gameState. During play a second integer, play_action_state, steps through the
 * turn cycle: choosing who starts, player move and choose, attack pauses, CPU move, result and
 * pause. switchState only schedules a change, and changeState applies it at the start of the next
 * tick, resetting the shared counters and menu before the display is told. Board rules live in
 * res.darkChessControl, and its results are copied into res here. A record of the save flag,
 * per-rival win and loss counts and the trial play count is kept in a RecordStore.
 */
import com.eltetec.darkchess.DarkChessConfig;
import com.eltetec.lib.MGIEConfig;
import com.eltetec.lib.MGIESoundAdvance;
import com.eltetec.tools.StringFunction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;


/**
 * Runnable supplies the frame loop. The other implemented interfaces supply the STATE_, STR_,
 * SOUND_ and timing constants that are used unqualified below.
 */
public class GameControl implements Runnable, GameConfig, DarkChessConfig, MGIEConfig {

    /**
     * Set by the constructor, so it refers to the most recently built controller.
     */
    public static GameControl instance;
    public GameRes res = null;
    public final GameDisplay gameDisplay;
    public Thread currentThread;
    /**
     * Starts at the logo screen. startControl loads images only in this state.
     */
    public int gameState = STATE_LOGO;
    /**
     * Sub-state used only while gameState is STATE_GAME or STATE_CONTINUE_GAME. updateGame drives
     * the timed phases and inputGame drives the key-driven ones.
     */
    public int play_action_state = GAME_ACTION_SELECT_FIRST;
    /**
     * Phase to return to when the pause menu or the quit prompt is cancelled. It is saved when
     * softR opens the pause menu.
     */
    public int last_action_state = GAME_ACTION_SELECT_FIRST;
    /**
     * Screen that resume puts back on the display.
     */
    public Displayable lastDisplay;
    /**
     * A pending change set by switchState. If several calls land in one tick, only the last
     * nextState survives.
     */
    public boolean schChangeState;
    public int lastState;
    public int nextState;

    public boolean isRunning = false;
    public boolean isPause = false;
    public int lastKey = 1;
    /**
     * Counts ticks since the last state change. stateChangeAction_BeforeLoad and initNewGame set
     * it back to zero.
     */
    public int runTick = 0;
    /**
     * Per-state tick timer shared by the logo, thanks and attack or CPU delays. Each state change
     * resets it to 0.
     */
    public int counter = 0;
    /**
     * Cursor shared by every menu and by text scrolling. In the settings screen it holds the
     * volume being chosen instead.
     */
    public int menuIdx;
    /**
     * Holds STR_ codes of the current menu's entries, not positions. Handlers switch on
     * menuTextIdx[menuIdx], so menuIdx must stay below its length.
     */
    public int[] menuTextIdx = new int[0];
    public String[] displayTexts;
    public int pageSize = 0;

    /**
     * While true, updateCore rebuilds the main menu on every tick in STATE_MAIN_MENU. Only
     * initMainMenu clears it, so the rebuilding stops once the product is activated.
     */
    private boolean tryAndBuy = true;

    public GameControl(GameRes res) {
        instance = this;
        this.res = res;
        gameDisplay = new GameDisplay(this);
    }

    public void run() {
        Thread t = Thread.currentThread();
        t.setPriority(Thread.MAX_PRIORITY);
        long current, cost;
        // Ends when isRunning is cleared or when another thread replaces currentThread. Either
        // way, the loop falls through to endMidlet.
        while (isRunning && currentThread == t) {
            // While paused, nothing is updated or drawn. The thread only sleeps SLEEP_PAUSE and
            // checks again.
            if (isPause) {
                try {
                    Thread.sleep(SLEEP_PAUSE);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                continue;
            }
            current = System.currentTimeMillis();

            try {
                updateCore();
                print();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // each frame lasts about 150 ms
            cost = SLEEP_RUN_GAME - (System.currentTimeMillis() - current);
            if (cost > 0) {
                try {
                    Thread.sleep(cost);
                } catch (Exception e) {
                    continue;
                }
            } else {
                Thread.yield();
            }
        }
        endMidlet();
    }

    public void startControl() {
        isRunning = true;
        // The thread starts before the canvas is shown, so the first ticks may run before the
        // display is visible.
        currentThread = new Thread(this);
        currentThread.start();
        if (gameState == STATE_LOGO) {
            gameDisplay.loadImage();
        }
        Display.getDisplay(GameMidlet.midlet).setCurrent(gameDisplay);
    }

    public void resume() {
        isPause = false;
        Display.getDisplay(GameMidlet.midlet).setCurrent(lastDisplay);

        // Resuming on the main menu restarts the opening music, because that is the screen where
        // stateChangeAction_AfterLoad plays it.
        if (MGIESoundAdvance.soundBuffer != null && gameState == STATE_MAIN_MENU) {
            // Volume is scaled with integer division. For example, soundVol 3 with
            // SOUND_VOLUMN_MAX 5 and SOUND_VOLUMN_SYSTEM_MAX 100 gives 3 * 100 / 5 = 60.
            res.mgsound.play(SOUND_OPENING, 200,
                    res.soundVol * SOUND_VOLUMN_SYSTEM_MAX / SOUND_VOLUMN_MAX);
        }
    }

    private void print() {
        gameDisplay.repaintCanvas();
    }

    private void endMidlet() {
        GameMidlet.midlet.notifyDestroyed();
    }

    private void updateCore() {
        runTick++;
        // A tick that applies a state change does nothing else. Input and logic resume on the next
        // tick, under the new state.
        if (changeState()) {
            return;
        }

        // While GameDisplay reports loading, keys and state logic are skipped entirely.
        if (gameDisplay.isLoading) {
            return;
        }

        // Keys are handled before the per-state timers below, so input can schedule a switch in
        // the same tick a timer does. The later switchState call wins.
        keyAction();

        switch (gameState) {
            case STATE_LOGO:
                // Post-increment comparison. With LOGOTIMEOUT 10, ticks seeing counter 0 to 10
                // fail, and the twelfth tick (counter 11) schedules the switch.
                if (counter++ > LOGOTIMEOUT) {
                    switchState(STATE_ANYKEY);
                }
                break;
            case STATE_MAIN_MENU:
                // Keeps the main menu matched to the activation status each tick, until
                // initMainMenu clears tryAndBuy.
                if (tryAndBuy) {
                    if (!GameMidlet.productIsActivated()) {
                        initMainMenu_();
                    } else {
                        initMainMenu();
                    }
                }
                break;
            case STATE_GAME:
            case STATE_CONTINUE_GAME:
                updateGame();
                break;
            case STATE_THANKS:
                // The thanks screen uses the same timeout as the logo, then ends the MIDlet
                // directly, not through a state change.
                if (counter++ > LOGOTIMEOUT) {
                    endMidlet();
                }
                break;
        }
    }

    private void updateGame() {
        switch (play_action_state) {
            case CPU_ACTION_ATTACK:
            case PLAY_ACTION_ATTACK:
                // counter is 0 only on the first tick of an attack phase, because every exit from
                // these phases resets it. The eat sound therefore plays once per attack.
                if (counter == 0 && MGIESoundAdvance.soundBuffer != null) {
                    res.mgsound.play(SOUND_EAT, 1,
                            res.soundVol * SOUND_VOLUMN_SYSTEM_MAX / SOUND_VOLUMN_MAX);
                }
                if (counter++ > ACTION_TIMEOUT) {
                    counter = 0;
                    // After the pause, a CPU attack hands the turn to the player, and a player
                    // attack hands it to the CPU.
                    if (play_action_state == CPU_ACTION_ATTACK) {
                        play_action_state = PLAY_ACTION_MOVE;
                        // The player's turn has just begun, so an unactivated copy is charged one
                        // play here.
                        tryAndBuy();
                    } else {
                        play_action_state = CPU_ACTION_MOVE;
                    }
                }
                break;
            case CPU_ACTION_MOVE:
                // The CPU waits until counter reaches 3, which is the fourth tick, before moving.
                // AIRunning then returns the next phase.
                if (counter++ > 2) {
                    counter = 0;
                    cpuPlay();
                }
                break;
            case GAME_ACTION_CONTROLLOR_CHANGE:
                updateController();
                break;
            case GAME_ACTION_CONTINUE_GAME:
                // Set after the result screen is dismissed. It starts a fresh board on the next
                // tick.
                initNewGame();
                break;
        }
    }

    /**
     * Copies the board view into res after each move, then checks the outcome. A win is checked
     * first, then a loss, then a standoff. When none applies, play goes to whatever turn phase the
     * board reports.
     */
    private void updateController() {
        res.display_chess_map = res.darkChessControl.getDisplayChessMap();
        res.delete_chess_total = res.darkChessControl.getRivalChessDeleteTotal();
        res.player_chess_color = res.darkChessControl.getPlayerChessColor();
        res.lastChess = res.darkChessControl.getLastChess();
        if (res.darkChessControl.checkWin(
                res.darkChessControl.getPlayerChessColor())) {
            res.player_winner = true;
            // Counts are indexed by rival id (0 to 2 from inputSelectRole). The record is saved at
            // once, so the tally survives even if the game is abandoned.
            res.winner_count[res.player_rival]++;
            saveGame();
            play_action_state = GAME_ACTION_RESULT;
            if (MGIESoundAdvance.soundBuffer != null) {
                res.mgsound.play(SOUND_WIN, 1,
                        res.soundVol * SOUND_VOLUMN_SYSTEM_MAX / SOUND_VOLUMN_MAX);
            }
            return;
        }
        if (res.darkChessControl.checkLost(
                res.darkChessControl.getPlayerChessColor())) {
            res.player_winner = false;
            res.loser_count[res.player_rival]++;
            saveGame();
            play_action_state = GAME_ACTION_RESULT;
            if (MGIESoundAdvance.soundBuffer != null) {
                res.mgsound.play(SOUND_LOSE, 1,
                        res.soundVol * SOUND_VOLUMN_SYSTEM_MAX / SOUND_VOLUMN_MAX);
            }
            return;
        }
        // A standoff is tallied in loser_count and plays the lose sound, but player_winner is left
        // as it was.
        if (res.darkChessControl.checkStandoff()) {
            res.loser_count[res.player_rival]++;
            saveGame();
            play_action_state = GAME_ACTION_STANDOFF;
            if (MGIESoundAdvance.soundBuffer != null) {
                res.mgsound.play(SOUND_LOSE, 1,
                        res.soundVol * SOUND_VOLUMN_SYSTEM_MAX / SOUND_VOLUMN_MAX);
            }
            return;
        }
        play_action_state = res.darkChessControl.getTurnState();
        tryAndBuy();
    }

    private void cpuPlay() {
        play_action_state = res.darkChessControl.AIRunning(play_action_state);
    }

    private void tryAndBuy() {
        // Applies only to unactivated copies at the start of a player move. Each call lowers the
        // remaining count. Once it goes below zero, the buy page is shown and the main menu is
        // scheduled.
        if (play_action_state == PLAY_ACTION_MOVE && !GameMidlet.productIsActivated()) {
            GameMidlet.deductPlayerCount();
            if (GameMidlet.playerCount < 0) {
                GameMidlet.showBuyPage();
                switchState(STATE_MAIN_MENU);
            }
        }
    }

    private void keyAction() {
        // handleKey decides whether a key is pending this tick. Without one, no input handler
        // runs.
        if (!gameDisplay.handleKey()) {
            return;
        }

        // In an unactivated copy, every handled key is also passed to inputMagicKey, whatever the
        // screen.
        if (!GameMidlet.productIsActivated()) {
            inputMagicKey();
        }

        switch (gameState) {
            case STATE_ANYKEY:
                inputPressAnyKey();
                break;
            case STATE_ENABLE_SOUND:
                inputEnableSound();
                break;
            case STATE_MAIN_MENU:
                inputMainMenu();
                break;
            case STATE_QUIT:
                inputQuit();
                break;
            case STATE_GAME:
            case STATE_CONTINUE_GAME:
                inputGame();
                break;
            case STATE_INTRODUCTION:
            case STATE_CREDIT:
                inputPage();
                break;
            case STATE_SETTING:
                inputSetting();
                break;
            case STATE_SELECT_ROLE:
                inputSelectRole();
                break;
            case STATE_BALANCE:
                inputBalance();
                break;
            case STATE_SAVE_GAME:
                inputSaveGame();
                break;
            case STATE_PAS_MAGIC_KEY:
                inputMagicKey();

                break;
        }
    }

    // passes the pressed key on to GameMidlet's key handling
    private void inputMagicKey() {
        // Key indices 0 to 4 and 7 to 9 pass through unchanged, and 5 and 6 are exchanged. 14 to
        // 17 become 10 to 13, and 19 and 20 become 14 and 15. Any other index is ignored.
        switch (gameDisplay.schKeyIdx) {
            case 0:
                GameMidlet.keyPressed(0);
                break;
            case 1:
                GameMidlet.keyPressed(1);
                break;
            case 2:
                GameMidlet.keyPressed(2);
                break;
            case 3:
                GameMidlet.keyPressed(3);
                break;
            case 4:
                GameMidlet.keyPressed(4);
                break;
            case 5:
                GameMidlet.keyPressed(6);
                break;
            case 6:
                GameMidlet.keyPressed(5);
                break;
            case 7:
                GameMidlet.keyPressed(7);
                break;
            case 8:
                GameMidlet.keyPressed(8);
                break;
            case 9:
                GameMidlet.keyPressed(9);
                break;
            case 14:
                GameMidlet.keyPressed(10);
                break;
            case 15:
                GameMidlet.keyPressed(11);
                break;
            case 16:
                GameMidlet.keyPressed(12);
                break;
            case 17:
                GameMidlet.keyPressed(13);
                break;
            case 19:
                GameMidlet.keyPressed(14);
                break;
            case 20:
                GameMidlet.keyPressed(15);
                break;
        }
    }

    private void inputGame() {
        switch (play_action_state) {
            case PLAY_ACTION_MOVE:
            case PLAY_ACTION_CHOOSE:
                // Keys are ignored during the CPU's turn even though the phase reads as a player
                // phase.
                if (!res.darkChessControl.checkMyTurn()) {
                    return;
                }
                // Only one key is acted on per tick, in this priority order: softR, fire or softL,
                // left, right, up, down.
                if (gameDisplay.softR) {
                    last_action_state = play_action_state;
                    play_action_state = GAME_ACTION_PAUSE;
                } else if (gameDisplay.fire || gameDisplay.softL) {
                    if (play_action_state == PLAY_ACTION_MOVE) {
                        // Selecting in the move phase asks the board whether the cursor cell can
                        // be picked. If the result is PLAY_ACTION_CHOOSE, that cell is kept as the
                        // attacking piece.
                        play_action_state = res.darkChessControl.checkInputForMoveState(
                                res.game_row, res.game_col);
                        if (play_action_state == PLAY_ACTION_CHOOSE) {
                            res.attack_chess_col = res.game_col;
                            res.attack_chess_row = res.game_row;
                        }
                    } else if (play_action_state == PLAY_ACTION_CHOOSE) {
                        // The second selection names the target. The board decides the next phase,
                        // such as an attack or a return to move.
                        play_action_state = res.darkChessControl.checkInputForChooseState(
                                res.game_row, res.game_col);
                    }
                } else if (gameDisplay.left) {
                    if (res.game_col > 0) {
                        res.game_col--;
                    }
                } else if (gameDisplay.right) {
                    // The cursor is clamped to a board of 4 columns (0 to 3) by 8 rows (0 to 7).
                    if (res.game_col < 3) {
                        res.game_col++;
                    }
                } else if (gameDisplay.up) {
                    if (res.game_row > 0) {
                        res.game_row--;
                    }
                } else if (gameDisplay.down) {
                    if (res.game_row < 7) {
                        res.game_row++;
                    }
                }
                break;
            case GAME_ACTION_SELECT_FIRST:
                if (gameDisplay.up || gameDisplay.down) {
                    // Up and down only toggle the choice. The board is told who starts only on
                    // confirm.
                    res.player_first = !res.player_first;
                } else if (gameDisplay.fire || gameDisplay.softL) {
                    play_action_state = res.darkChessControl.selectFirstPlayer(
                            res.player_first);
                    if (!GameMidlet.productIsActivated()) {
                        // The trial play count is reset on every new game in an unactivated copy,
                        // based on who moves first.
                        GameMidlet.resetPlayerCount(res.player_first);
                    }
                } else if (gameDisplay.softR) {
                    switchState(STATE_MAIN_MENU);
                }
                break;
            case GAME_ACTION_RESULT:
            case GAME_ACTION_STANDOFF:
                if (gameDisplay.fire || gameDisplay.softL) {
                    if (MGIESoundAdvance.soundBuffer != null) {
                        res.mgsound.stop();
                    }
                    // The next updateGame call sees GAME_ACTION_CONTINUE_GAME and runs
                    // initNewGame.
                    play_action_state = GAME_ACTION_CONTINUE_GAME;
                }
                break;
            case GAME_ACTION_PAUSE:
                if (gameDisplay.softR) {
                    // Cancelling the pause goes back to the move or choose phase saved when the
                    // pause opened.
                    play_action_state = last_action_state;
                    break;
                }
                if (gameDisplay.up) {
                    // Wraps around. With the three pause entries, up from 0 goes to 2 and down
                    // from 2 goes to 0.
                    menuIdx--;
                    if (menuIdx < 0) {
                        menuIdx = menuTextIdx.length - 1;
                    }
                    break;
                }
                if (gameDisplay.down) {
                    menuIdx++;
                    if (menuIdx > menuTextIdx.length - 1) {
                        menuIdx = 0;
                    }
                    break;
                }
                if (gameDisplay.fire || gameDisplay.softL) {
                    // The pause menu is the three-entry list set by stateChangeAction_BeforeLoad
                    // for the game states. menuIdx keeps its value between pauses within one game.
                    switch (menuTextIdx[menuIdx]) {
                        case STR_PAUSE_CONTINUE:
                            play_action_state = last_action_state;
                            break;
                        case STR_PAUSE_RETURN:
                            switchState(STATE_SAVE_GAME);
                            break;
                        case STR_PAUSE_QUIT:
                            play_action_state = GAME_ACTION_QUIT;
                            break;
                    }
                }
                break;
            case GAME_ACTION_QUIT:
                if (gameDisplay.softR) {
                    // Cancelling the quit prompt returns straight to play, not to the pause menu,
                    // because last_action_state still holds the phase from before the pause.
                    play_action_state = last_action_state;
                    break;
                }
                if (gameDisplay.fire || gameDisplay.softL) {
                    switchState(STATE_THANKS);
                }
                break;
        }
    }

    private void inputSaveGame() {
        if (gameDisplay.softR) {
            // softR discards the game. The save flag is cleared and written, so the main menu will
            // not offer to continue.
            res.continue_game = false;
            saveGame();
            switchState(STATE_MAIN_MENU);
        } else if (gameDisplay.fire || gameDisplay.softL) {
            // game_saving keeps a second confirm from saving again while one save is in progress.
            // The board is saved first, then the flag is set and written to the balance record.
            if (!res.game_saving) {
                res.game_saving = true;
                res.darkChessControl.saveGame();
                res.continue_game = true;
                saveGame();
                switchState(STATE_MAIN_MENU);
                res.game_saving = false;
            }
        }
    }

    private void inputBalance() {
        if (gameDisplay.softR) {
            switchState(STATE_MAIN_MENU);
        } else if (gameDisplay.left || gameDisplay.right) {
            // delete_store is set to false on entering this screen, so confirming straight away
            // keeps the tallies.
            res.delete_store = !res.delete_store;
        } else if (gameDisplay.softL || gameDisplay.fire) {
            if (res.delete_store) {
                // Zeroes the win and loss counts of all three rivals and clears the save flag.
                initSaveStore();
            }
            switchState(STATE_MAIN_MENU);
        }
    }

    private void inputPressAnyKey() {
        // Any handled key leaves the press-any-key screen. An unactivated copy shows the buy page
        // first.
        if (!GameMidlet.productIsActivated()) {
            GameMidlet.showBuyPage();
        }

        // The sound prompt appears only when a sound buffer exists. Otherwise the menu opens
        // directly.
        if (MGIESoundAdvance.soundBuffer != null) {
            switchState(STATE_ENABLE_SOUND);
        } else {
            switchState(STATE_MAIN_MENU);
        }
    }

    private void inputEnableSound() {
        if (gameDisplay.softL || gameDisplay.fire) {
            // Accepting sets full volume and declining sets 0. That value then scales every later
            // play call.
            res.soundVol = SOUND_VOLUMN_MAX;
            switchState(STATE_MAIN_MENU);
        }
        else if (gameDisplay.softR) {
            res.soundVol = 0;
            switchState(STATE_MAIN_MENU);
        }
    }

    private void inputQuit() {
        if (gameDisplay.softR) {
            switchState(STATE_MAIN_MENU);
        } else if (gameDisplay.fire || gameDisplay.softL) {
            switchState(STATE_THANKS);
        }
    }

    private void inputSelectRole() {
        if (gameDisplay.softR) {
            switchState(STATE_MAIN_MENU);
        }

        if (gameDisplay.left || gameDisplay.right) {
            if (gameDisplay.left) {
                menuIdx--;
                if (menuIdx < 0) {
                    menuIdx = menuTextIdx.length - 1;
                }
            } else if (gameDisplay.right) {
                menuIdx++;
                if (menuIdx > menuTextIdx.length - 1) {
                    menuIdx = 0;
                }
            }
        } else if ((gameDisplay.fire || gameDisplay.softL)) {
            switch (menuTextIdx[menuIdx]) {
                case STR_ROLE_NAME_1:
                case STR_ROLE_NAME_2:
                case STR_ROLE_NAME_3:
                    // The rival id is the menu position. This relies on menuTextIdx listing the
                    // three STR_ROLE_NAME_ codes in order, so ids 0 to 2 match the counter arrays.
                    res.player_rival = menuIdx;
                    res.darkChessControl.setPlayerRivalID(res.player_rival);
                    switchState(STATE_GAME);
                    break;
            }
        }
    }

    private void inputSetting() {
        if (gameDisplay.softR || gameDisplay.softL || gameDisplay.fire) {
            // softR, softL and fire all commit the volume shown. There is no cancel that keeps the
            // old value.
            res.soundVol = menuIdx;
            switchState(STATE_MAIN_MENU);
        }
        if (gameDisplay.right) {
            // Volume stays in the range 0 to SOUND_VOLUMN_MAX.
            if (menuIdx < SOUND_VOLUMN_MAX) {
                menuIdx++;
            }
        } else if (gameDisplay.left) {
            if (menuIdx > 0) {
                menuIdx--;
            }
        }
    }

    private void inputMainMenu() {
        // Same as in inputSelectRole: there is no return, so a later switchState in this call
        // wins.
        if (gameDisplay.softR) {
            switchState(STATE_QUIT);
        }

        if (gameDisplay.left || gameDisplay.right) {
            if (gameDisplay.left) {
                menuIdx--;
                if (menuIdx < 0) {
                    menuIdx = menuTextIdx.length - 1;
                }
            } else if (gameDisplay.right) {
                menuIdx++;
                if (menuIdx > menuTextIdx.length - 1) {
                    menuIdx = 0;
                }
            }
        } else if ((gameDisplay.fire || gameDisplay.softL)) {
            // Menu codes from menuTextIdx map to states. STR_PURCHASE appears only in the list
            // built by initMainMenu_.
            switch (menuTextIdx[menuIdx]) {
                case STR_START_GAME:
                    switchState(STATE_SELECT_ROLE);
                    break;
                case STR_INTRODUCTION:
                    switchState(STATE_INTRODUCTION);
                    break;
                case STR_SETTING:
                    switchState(STATE_SETTING);
                    break;
                case STR_CREDIT:
                    switchState(STATE_CREDIT);
                    break;
                case STR_QUIT:
                    switchState(STATE_QUIT);
                    break;
                case STR_MENU_BALANCE:
                    switchState(STATE_BALANCE);
                    break;
                case STR_CONTINUE_GAME:
                    switchState(STATE_CONTINUE_GAME);
                    break;
                case STR_PURCHASE:
                    if (!GameMidlet.productIsActivated()) {
                        GameMidlet.showActivationMainMenu();
                    }
                    break;
                case STR_MORE_GAMES:
                    GameMidlet.showPlatformRequest();
                    break;
                case STR_MAGIC_KEY:
                    switchState(STATE_PAS_MAGIC_KEY);
                    break;
            }
        }
    }

    private void inputPage() {
        if (gameDisplay.softR) {
            switchState(STATE_MAIN_MENU);
        } else {
            // Any key other than softR scrolls, one line per up or down and one page per left or
            // right.
            controlScroll(DISPLAY_LINE_PER_PAGE);
        }
    }

    private void controlScroll(int row) {
        // The line count comes from displayTexts, which initDisplayText fills when the page state
        // loads.
        controlScroll(row, displayTexts.length);
    }

    private void controlScroll(int row, int max) {
        // The number of valid top-line positions. For example, 12 lines with 5 per page gives
        // borderLen 8, so menuIdx ranges from 0 to 7.
        int borderLen = max - row + 1;
        // Text that fits on one page gives borderLen 1 or less, and no key moves it.
        if (borderLen > 1) {
            if (gameDisplay.up) {
                // Up and down wrap. In the 12-line example, up from 0 goes to 7 and down from 7
                // goes to 0.
                menuIdx = (menuIdx - 1 + borderLen) % borderLen;
            } else if (gameDisplay.down) {
                menuIdx = (menuIdx + 1) % borderLen;
            } else if (gameDisplay.left) {
                // Left and right jump a page and clamp instead of wrapping. In the 12-line
                // example, right from 6 gives 11, clamped to 7.
                menuIdx -= row;
                menuIdx = Math.max(0, menuIdx);
            } else if (gameDisplay.right) {
                menuIdx += row;
                menuIdx = Math.min(menuIdx, borderLen - 1);
            }
        }
    }

    /**
     * Only records the target. changeState applies it on the next tick, and a second call before
     * then overrides the first.
     */
    public void switchState(int newState) {
        schChangeState = true;
        nextState = newState;
    }

    public void stateChangeAction_BeforeLoad() {
        // Every state starts with fresh timers and the cursor at 0. The cases below then build
        // that state's menu or restore its cursor.
        counter = 0;
        menuIdx = 0;
        runTick = 0;
        switch (gameState) {
            case STATE_MAIN_MENU:
                if (!GameMidlet.productIsActivated()) {
                    initMainMenu_();
                } else {
                    initMainMenu();
                }
                break;
            case STATE_GAME:
            case STATE_CONTINUE_GAME:
                // The game states preload the pause menu, since GAME_ACTION_PAUSE indexes
                // menuTextIdx.
                menuTextIdx = new int[]{STR_PAUSE_CONTINUE, STR_PAUSE_RETURN, STR_PAUSE_QUIT};
                break;
            case STATE_SETTING:
                // The settings cursor starts at the current volume, so confirming at once keeps it
                // unchanged.
                menuIdx = res.soundVol;
                break;
            case STATE_SELECT_ROLE:
            case STATE_BALANCE:
                // The balance screen gets the same three rival names as role selection. For both
                // screens, the delete choice defaults to keep.
                menuTextIdx = new int[]{STR_ROLE_NAME_1, STR_ROLE_NAME_2, STR_ROLE_NAME_3};

                res.delete_store = false;
                break;
        }
    }

    public boolean changeState() {
        if (schChangeState) {
            // lastState keeps the previous screen. The new state is set up before GameDisplay is
            // notified.
            schChangeState = false;
            lastState = gameState;
            gameState = nextState;
            stateChangeAction_BeforeLoad();
            gameDisplay.changeState();
            return true;
        }
        return false;
    }

    public void stateChangeAction_AfterLoad() {
        // Any playing sound is stopped before the new screen's setup. Only the main menu starts
        // music again here.
        if (MGIESoundAdvance.soundBuffer != null) {
            res.mgsound.stop();
        }

        switch (gameState) {
            case STATE_MAIN_MENU:
                if (MGIESoundAdvance.soundBuffer != null) {
                    res.mgsound.play(SOUND_OPENING, 200,
                            res.soundVol * SOUND_VOLUMN_SYSTEM_MAX / SOUND_VOLUMN_MAX);
                }
                break;
            case STATE_GAME:
                // A new game and a continued game differ only here: one resets the board, the
                // other loads the saved board.
                initNewGame();
                break;
            case STATE_INTRODUCTION:
                initIntroduction();
                break;
            case STATE_CONTINUE_GAME:
                initLoadGame();
                break;
            case STATE_CREDIT:
                initCredit();
                break;
            case STATE_THANKS:
                initDisplayText(STR_THANKS);
                break;
        }
    }

    private void initMainMenu() {
        // Clearing the flag stops updateCore from rebuilding this menu on every tick.
        tryAndBuy = false;
        if (res.continue_game) {
            if (MGIESoundAdvance.soundBuffer != null) {
                // STR_CONTINUE_GAME appears only when a saved game exists, and STR_SETTING
                // only when sound is available.
                menuTextIdx = new int[]{STR_START_GAME, STR_CONTINUE_GAME, STR_INTRODUCTION,
                        STR_MENU_BALANCE, STR_SETTING, STR_CREDIT, STR_MORE_GAMES, STR_QUIT};
            } else {
                menuTextIdx = new int[]{STR_START_GAME, STR_CONTINUE_GAME, STR_INTRODUCTION,
                        STR_MENU_BALANCE, STR_CREDIT, STR_MORE_GAMES, STR_QUIT};
            }
        } else if (MGIESoundAdvance.soundBuffer != null) {
            // Without a saved game, the activated menu has 7 entries with sound and 6 without.
            menuTextIdx = new int[]{STR_START_GAME, STR_INTRODUCTION, STR_MENU_BALANCE, STR_SETTING,
                    STR_CREDIT, STR_MORE_GAMES, STR_QUIT};
        } else {
            menuTextIdx = new int[]{STR_START_GAME, STR_INTRODUCTION, STR_MENU_BALANCE, STR_CREDIT,
                    STR_MORE_GAMES, STR_QUIT};
        }
    }

    /**
     * The unactivated menu list adds STR_PURCHASE before STR_MORE_GAMES, giving 9, 8, 8 or 7
     * entries. It leaves tryAndBuy set, so it is rebuilt each tick.
     */
    private void initMainMenu_() {
        if (res.continue_game) {
            if (MGIESoundAdvance.soundBuffer != null) {
                menuTextIdx = new int[]{STR_START_GAME, STR_CONTINUE_GAME, STR_INTRODUCTION,
                        STR_MENU_BALANCE, STR_SETTING, STR_CREDIT, STR_PURCHASE, STR_MORE_GAMES,
                        STR_QUIT};
            } else {
                menuTextIdx = new int[]{STR_START_GAME, STR_CONTINUE_GAME, STR_INTRODUCTION,
                        STR_MENU_BALANCE, STR_CREDIT, STR_PURCHASE, STR_MORE_GAMES, STR_QUIT};
            }
        } else if (MGIESoundAdvance.soundBuffer != null) {
            menuTextIdx = new int[]{STR_START_GAME, STR_INTRODUCTION, STR_MENU_BALANCE, STR_SETTING,
                    STR_CREDIT, STR_PURCHASE, STR_MORE_GAMES, STR_QUIT};
        } else {
            menuTextIdx = new int[]{STR_START_GAME, STR_INTRODUCTION, STR_MENU_BALANCE, STR_CREDIT,
                    STR_PURCHASE, STR_MORE_GAMES, STR_QUIT};
        }
    }

    private void initNewGame() {
        runTick = 0;
        // Starting over clears and writes the save flag, so an older saved board is no longer
        // offered to continue.
        res.continue_game = false;
        saveGame();

        res.darkChessControl.initGame();

        // The who-starts prompt opens with true selected, and GAME_ACTION_SELECT_FIRST shows that
        // prompt.
        res.player_first = true;
        res.display_chess_map = res.darkChessControl.getDisplayChessMap();
        res.delete_chess_total = res.darkChessControl.getRivalChessDeleteTotal();

        res.game_col = 0;
        res.game_row = 0;
        res.player_chess_color = 0;
        play_action_state = GAME_ACTION_SELECT_FIRST;
    }

    private void initLoadGame() {
        // game_loading keeps a second call from loading again while one load is in progress.
        if (!res.game_loading) {
            res.game_loading = true;
            res.darkChessControl.loadGame();

            res.player_first = res.darkChessControl.getPlayerFirst();

            res.display_chess_map = res.darkChessControl.getDisplayChessMap();
            res.delete_chess_total = res.darkChessControl.getRivalChessDeleteTotal();
            res.game_col = 0;
            res.game_row = 0;
            // The player's colour, rival and who started all come from the saved board. The cursor
            // resets to the top-left cell.
            res.player_chess_color = res.darkChessControl.getPlayerChessColor();
            res.player_rival = res.darkChessControl.getPlayerRivalID();
            // A loaded game always resumes on the player's move. The save flag is left set, so the
            // same save can be continued again.
            play_action_state = PLAY_ACTION_MOVE;
            res.game_loading = false;
        }
    }

    private void initDisplayText(int strIdx) {
        try {
            // Wraps the text into lines no wider than DIALOG_W using the game font.
            displayTexts = StringFunction.stringToDisplayArray(
                    GameRes.font, GameRes.gameText[strIdx],
                    DIALOG_W);
            menuIdx = 0;
            // Same count of top-line positions as controlScroll, floored at 1. For example, 3
            // lines with 5 per page gives -1, so it becomes 1.
            pageSize = displayTexts.length - DISPLAY_LINE_PER_PAGE + 1;
            if (pageSize < 1) {
                pageSize = 1;
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
    }

    private void initIntroduction() {
        initDisplayText(STR_INTRODUCTION_TEXT);
    }

    private void initCredit() {
        initDisplayText(STR_CREDIT_TEXT);
    }

    private void initSaveStore() {
        // Three zeros, one per rival id 0 to 2.
        res.winner_count = new int[]{0, 0, 0};
        res.loser_count = new int[]{0, 0, 0};
        res.continue_game = false;
        saveGame();
    }

    /**
     * Record layout: a boolean for the save flag, then each count array written as its length
     * followed by its ints, then playerCount. With three rivals this takes 1 + 4 + 12 + 4 + 12 + 4
     * = 37 bytes.
     */
    public byte[] sequenceData() {
        DataOutputStream os = null;
        ByteArrayOutputStream bos = null;
        // Stays null if any write throws, because the exception is swallowed.
        byte[] data = null;
        try {
            bos = new ByteArrayOutputStream();
            os = new DataOutputStream(bos);

            os.writeBoolean(res.continue_game);
            os.writeInt(res.winner_count.length);
            for (int i = 0; i < res.winner_count.length; i++) {
                os.writeInt(res.winner_count[i]);
            }
            os.writeInt(res.loser_count.length);
            for (int i = 0; i < res.loser_count.length; i++) {
                os.writeInt(res.loser_count[i]);
            }
            os.writeInt(GameMidlet.playerCount);

            data = bos.toByteArray();
        } catch (Exception ex) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                    os = null;
                } catch (IOException ex) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                    bos = null;
                } catch (IOException ex) {
                }
            }
        }
        return data;
    }

    /**
     * Reads back the layout written by sequenceData, in the same order. Array sizes come from the
     * stored lengths.
     */
    public void importData(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream is = new DataInputStream(bis);
        // Reading stops at the first failure. Fields already read keep their new values, and the
        // rest keep their old ones.
        try {
            res.continue_game = is.readBoolean();
            int cnt = is.readInt();
            res.winner_count = new int[cnt];
            for (int i = 0; i < cnt; i++) {
                res.winner_count[i] = is.readInt();
            }
            cnt = is.readInt();
            res.loser_count = new int[cnt];
            for (int i = 0; i < cnt; i++) {
                res.loser_count[i] = is.readInt();
            }
            GameMidlet.playerCount = is.readInt();
        } catch (Exception ex) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException ex) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                    bis = null;
                } catch (IOException ex) {
                }
            }
        }
    }

    public void saveGame() {
        RecordStore store = null;
        byte[] data = sequenceData();
        try {
            // Creates the store if it does not exist yet. The store holds a single record.
            store = RecordStore.openRecordStore(SAVE_BALANCE_STORE, true);
            if (store.getNumRecords() > 0) {
                // Record id 1 is the first record added to a new RecordStore, so later saves
                // overwrite it in place.
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotFoundException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException ex2) {
                }
            }
        }
    }

    public void loadGame() {
        RecordStore store = null;
        byte[] data = null;
        try {
            // Opens without creating. A missing store raises RecordStoreNotFoundException, which
            // is handled below.
            store = RecordStore.openRecordStore(SAVE_BALANCE_STORE, false);
            // An existing but empty store imports nothing, so the values already in res stay.
            if (store != null && store.getNumRecords() > 0) {
                data = store.getRecord(1);
                importData(data);
            }
        } catch (RecordStoreNotFoundException ex) {
            // On first run, the defaults currently in res are written, which creates the store for
            // later loads.
            saveGame();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException ex2) {
                }
            }
        }
    }

}
