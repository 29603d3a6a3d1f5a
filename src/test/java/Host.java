import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.eltetec.lib.MGIECanvas;
import com.eltetec.lib.MGIESoundAdvance;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Runs GameMidlet in MicroEmulator's headless host and gives it keys as the host does. */
public final class Host {
    /** The host's key codes. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, TICK = -6, CROSS = -7;

    private Host() {
    }

    /** Starts the game in a new host, after ending the one that ran before, and waits for the title. */
    public static GameControl start() {
        launch();
        return title();
    }

    /** Starts the game in a new host, after ending the one that ran before: its logo shows. */
    public static GameControl launch() {
        stop();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
        return GameControl.instance;
    }

    /** Ends the game and starts it again in the same host, with the same record stores. */
    public static GameControl restart() {
        stop();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return title();
    }

    private static GameControl title() {
        waitFor(() -> GameControl.instance != null && GameControl.instance.gameState == 2, "the title");
        return GameControl.instance;
    }

    private static void stop() {
        GameControl before = GameControl.instance;
        if (before == null) {
            return;
        }
        before.isRunning = false;
        before.currentThread.interrupt(); // out of a wait on the screen of an ended app
        try {
            before.currentThread.join(5000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertTrue("the game before still runs", !before.currentThread.isAlive());
        GameControl.instance = null;
    }

    /** From the title, through the trial form's Try and the sound prompt, to the main menu. */
    public static GameControl startToMenu(int soundKey) {
        GameControl game = start();
        key(FIRE);
        waitFor(() -> current() != game.gameDisplay, "the trial form");
        command("Try");
        waitFor(() -> current() == game.gameDisplay && game.gameState == 3, "the sound prompt");
        key(soundKey);
        waitFor(() -> game.gameState == 4, "the menu");
        return game;
    }

    /** From the menu, a new game against rival 0 with the player moving first, to its first turn. */
    public static GameControl newGame() {
        GameControl game = GameControl.instance;
        choose(2);
        key(FIRE);
        key(FIRE);
        waitFor(() -> game.play_action_state == 1, "the player's turn");
        return game;
    }

    /** Chooses the main menu item of that text: right until it shows, then fire. */
    public static void choose(int textId) {
        GameControl game = GameControl.instance;
        for (int i = 0; game.menuTextIdx[game.menuIdx] != textId; i++) {
            assertTrue("no menu item " + textId, i < game.menuTextIdx.length);
            key(RIGHT);
        }
        key(FIRE);
    }

    /** Puts a sound player in the game that records what it is asked to play. */
    public static Sound recordSound() {
        Sound sound = new Sound();
        GameControl.instance.res.mgsound = sound;
        return sound;
    }

    public static class Sound extends MGIESoundAdvance {
        public int index = -1;
        public int loops;
        public int volume;

        public void play(int index, int loopCount, int volume) {
            this.index = index;
            this.loops = loopCount;
            this.volume = volume;
        }
    }

    /** Presses a key on the game canvas and waits until a frame has taken it. */
    public static void key(int keyCode) {
        MGIECanvas canvas = GameControl.instance.gameDisplay;
        press(canvas, keyCode);
        try {
            Field waiting = MGIECanvas.class.getDeclaredField("keyWaiting");
            waiting.setAccessible(true);
            waitFor(() -> {
                try {
                    return !waiting.getBoolean(canvas);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }, "the key to be taken");
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
        sleep(400); // the frame that applies a state switch
    }

    /** Gives the canvas a key as the host does: its keyPressed with the host's key code. */
    public static void press(MGIECanvas canvas, int keyCode) {
        try {
            Method pressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
            pressed.setAccessible(true);
            pressed.invoke(canvas, keyCode);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Chooses the command of that label on the screen shown, as the host's soft key does. */
    public static void command(String label) {
        Displayable screen = current();
        for (Command c : commands()) {
            if (c.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    /** The labels of the commands on the screen shown. */
    public static String labels() {
        StringBuilder s = new StringBuilder();
        for (Command c : commands()) {
            s.append(s.length() > 0 ? " " : "").append(c.getLabel());
        }
        return s.toString();
    }

    private static List<Command> commands() {
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            List<Command> commands = new ArrayList<>();
            for (Object c : (Vector<?>) getCommands.invoke(current())) {
                commands.add((Command) c);
            }
            return commands;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Displayable current() {
        return Display.getDisplay(GameMidlet.midlet).getCurrent();
    }

    /** True once the app has ended and the host's launcher runs in its place. */
    public static boolean ended() {
        return MIDletBridge.getMIDletContext().isLauncher();
    }

    public static byte[] record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
