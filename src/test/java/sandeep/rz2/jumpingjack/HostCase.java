package sandeep.rz2.jumpingjack;

import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless runtime, waits for the main menu and drives
 * the game by keys through the host.
 */
public abstract class HostCase {

    /**
     * Host key codes. play() relies on U, D, L, R being -1 to -4 in that order.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;
    FroggerQuest128 midlet;
    FroggerQuestCanvas128 canvas;

    @Before
    public void start() {
        // Static fields outlive a test in this JVM, so they are reset before each start.
        FroggerQuestCanvas128.musicPlayer = null;
        FroggerQuestCanvas128.language = 0;
        // The system class loader lets the MIDlet share classes and statics with the test, so the
        // cast below works. The two numbers set a 128 by 128 screen.
        Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "128", "128", FroggerQuest128.class.getName()});
        midlet = (FroggerQuest128) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        waitForMenu();
    }

    @After
    public void stop() {
        // Only destroy a MIDlet whose loop still runs. Tests that end it themselves leave timer
        // null.
        if (get("timer") != null) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }

    /** Writes record 1 of "JJDB", then builds a new canvas that reads it, as a new start does. */
    void restartWithRecord(int settings) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("JJDB", true);
        byte[] rec = {(byte) settings};
        // Update record 1 if it exists. In an empty store, the first added record becomes record
        // 1.
        if (rs.getNumRecords() > 0) {
            rs.setRecord(1, rec, 0, 1);
        } else {
            rs.addRecord(rec, 0, 1);
        }
        rs.closeRecordStore();
        midlet.destroyApp(true);
        // startApp keeps a canvas that is not null, so it is cleared to make startApp build a new
        // one that reads the record.
        midlet.canvas = null;
        midlet.startApp();
        canvas = midlet.canvas;
        waitForMenu();
    }

    int record() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("JJDB", true);
        // The byte is read signed, so settings above 127 would come back negative.
        int settings = rs.getRecord(1)[0];
        rs.closeRecordStore();
        return settings;
    }

    /** Waits until the menu takes keys, and past its first, slow frame. */
    void waitForMenu() {
        // The menu is not ready until traverseIndex has reached screenWidth.
        waitFor(() -> state() == MAINMENU_STATE && (int) get("traverseIndex") == screenWidth);
        sleep(300);
    }

    /**
     * Presses each key through the host, releases it once the host's event thread has handed it
     * to the canvas, and waits until a tick has taken it.
     */
    void press(int... keys) {
        for (int key : keys) {
            DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
            display.keyPressed(key);
            CountDownLatch delivered = new CountDownLatch(1);
            // callSerially runs after the events already queued. Once it has run, the press has
            // reached the canvas. Releasing earlier could lose the press.
            midlet.display.callSerially(delivered::countDown);
            waitFor(() -> delivered.getCount() == 0);
            display.keyReleased(key);
            waitFor(() -> (int) get("changeSelection") == 0);
            // Leaves a gap before the next key.
            sleep(110);
        }
    }

    /** Moves the highlight down to item index of the current menu and selects it. */
    void pick(int index) {
        // index must be a valid item. The highlight wraps, so an invalid index loops here forever.
        while (canvas.menuIndex != index) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Plays moves such as "L L F U" (arrows and fire), each once the player stands still. */
    void play(String moves) {
        for (String move : moves.split(" ")) {
            waitFor(() -> (int) get("playerState") == PS_IDLE_STATE);
            // For example, "L" gives -1 - 2 = -3, which is LEFT.
            press(move.equals("F") ? FIRE : -1 - "UDLR".indexOf(move));
        }
        // Also return when the move ended the level.
        waitFor(() -> (int) get("playerState") == PS_IDLE_STATE || state() != PLAYING_STATE);
    }

    /** Enters the map from the main menu, and starts the level under the cursor from there. */
    void startLevel(int level) {
        if (state() == MAINMENU_STATE) {
            pick(0);
        }
        waitFor(() -> state() == MAP_STATE);
        // The cursor moves only over unlocked levels, so level must be unlocked.
        while ((int) get("currentLevel") != level) {
            press((int) get("currentLevel") < level ? RIGHT : LEFT);
        }
        press(FIRE);
        waitFor(() -> state() == PLAYING_STATE);
    }

    int state() {
        return (int) get("gameState");
    }

    Object get(String name) {
        return field(canvas, name);
    }

    /** The game loop's own field, read through the timer that runs it. */
    Object loop(String name) {
        // The timer's task array. Slot 1 is the first used slot and holds the game loop.
        Object queue = field(field(get("timer"), "queue"), "queue");
        return field(((Object[]) queue)[1], name);
    }

    static Object field(Object target, String name) {
        // getDeclaredField sees no inherited fields, so each superclass is tried in turn.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static void waitFor(BooleanSupplier condition) {
        // Each wait gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
