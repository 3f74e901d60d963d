import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet the way MicroEmulator's headless launcher does and talks to it as a player
 * would: key presses go through the emulator's display, and the game state is read back from the
 * canvas. Each test class gets its own JVM (see the surefire settings), so each starts afresh.
 */
final class Emu {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;

    private Emu() {
    }

    static GameCanvas start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "Main"});
        waitFor("the game canvas is shown", new Check() {
            public boolean ok() {
                return current() instanceof GameCanvas;
            }
        }, 10000);
        return (GameCanvas) current();
    }

    static Displayable current() {
        if (MIDletBridge.getMIDletAccess() == null || display() == null) {
            return null;
        }
        return display().getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Holds the key for three frames, as a player's press does, then lets it go. */
    static void press(int key) {
        display().keyPressed(key);
        sleep(180);
        display().keyReleased(key);
        sleep(120);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    interface Check {
        boolean ok();
    }

    static void waitFor(String what, Check check, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            sleep(30);
        }
    }

    static void waitForMode(final int mode, long ms) {
        waitFor("mode " + mode, new Check() {
            public boolean ok() {
                return GameCanvas.mode == mode;
            }
        }, ms);
    }

    /** Reads a field of the canvas, private ones included. */
    static Object get(Object o, String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int getInt(Object o, String name) {
        return ((Number) get(o, name)).intValue();
    }

    static void set(Object o, String name, Object value) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logo, sound prompt (sound off), title intro, then any key: the main menu list. */
    static GameCanvas toMainMenu() {
        final GameCanvas c = start();
        waitForMode(10, 15000);
        press(RSOFT);
        waitForMode(1, 5000);
        waitFor("the title intro ends", new Check() {
            public boolean ok() {
                return getInt(c, "hintTimer") == 3;
            }
        }, 20000);
        press(FIRE);
        waitFor("the menu list", new Check() {
            public boolean ok() {
                return getInt(c, "menuState") == 1;
            }
        }, 5000);
        return c;
    }
}
