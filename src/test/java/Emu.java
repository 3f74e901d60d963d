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

    /** Another screen covers the canvas for a moment, as an incoming call would, then it returns. */
    static void coverAndReturn() {
        Displayable canvas = current();
        display().getDisplay().setCurrent(new javax.microedition.lcdui.Form(""));
        sleep(300);
        display().getDisplay().setCurrent(canvas);
        sleep(300);
    }

    /** Touches the screen at (x, y), drags there for a few frames and lets go. */
    static void drag(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerDragged(x, y);
        sleep(300);
        display().pointerReleased(x, y);
        sleep(100);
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

    /**
     * Waits for a scene and then for the frame that entered it to end: that frame may still be
     * loading images, and key events queued behind it would reach the game pressed and released
     * at once, which the game does not see.
     */
    static void waitForMode(final int mode, long ms) {
        waitFor("mode " + mode, new Check() {
            public boolean ok() {
                return GameCanvas.mode == mode;
            }
        }, ms);
        sleep(200);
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
                return getInt(c, "introStage") == 3;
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

    /** From the main menu through a new game to the start of stage 1, still in its tutorial. */
    static GameCanvas toStageOne(boolean rightAircraft) {
        return toStageOne(toMainMenu(), rightAircraft);
    }

    /** From the main menu c shows through a new game to the start of stage 1. */
    static GameCanvas toStageOne(final GameCanvas c, boolean rightAircraft) {
        press(DOWN);
        press(FIRE);
        waitForMode(13, 15000);
        press(RSOFT);
        waitForMode(17, 5000);
        waitFor("the robot screen's counter", new Check() {
            public boolean ok() {
                return getInt(c, "robotIntroFrame") > 10;
            }
        }, 5000);
        press(FIRE);
        press(FIRE);
        waitForMode(11, 2000);
        if (rightAircraft) {
            press(RIGHT);
        }
        press(FIRE);
        press(FIRE);
        waitForMode(18, 2000);
        waitFor("the stage map takes keys", new Check() {
            public boolean ok() {
                return getInt(c, "idleTimer") > 30;
            }
        }, 5000);
        press(FIRE);
        waitForMode(3, 2000);
        return c;
    }

    /** Stage 1 with the battle keys live: the tutorial's hints and the story dialogue skipped. */
    static GameCanvas toBattle() {
        GameCanvas c = toStageOne(false);
        set(c, "gameTime", new Integer(7 * 60));
        waitForMode(14, 3000);
        press(FIRE);
        waitForMode(3, 2000);
        set(c, "storyPending", Boolean.FALSE);
        return c;
    }

    /** An enemy bullet of type 0 resting at (x, y), in the first free slot; returns the slot. */
    static int enemyBullet(GameCanvas c, int x, int y) {
        boolean[] used = (boolean[]) get(c, "enemyBulletActive");
        for (int k = 0; k < used.length; k++) {
            if (!used[k]) {
                ((int[]) get(c, "enemyBulletType"))[k] = 0;
                ((int[]) get(c, "enemyBulletX"))[k] = x * 10;
                ((int[]) get(c, "enemyBulletY"))[k] = y * 10;
                ((int[]) get(c, "enemyBulletDx"))[k] = 0;
                ((int[]) get(c, "enemyBulletDy"))[k] = 0;
                ((int[]) get(c, "enemyBulletTimer"))[k] = 0;
                used[k] = true;
                return k;
            }
        }
        throw new AssertionError("no free bullet slot");
    }

    /** Stops the wave script and clears the field, so only what a test sets up can touch the ship. */
    static void quietField(GameCanvas c) {
        set(c, "scriptInterval", new Integer(Integer.MAX_VALUE));
        boolean[][] slots = {(boolean[]) get(c, "enemyAlive"), (boolean[]) get(c, "enemyBulletActive"),
                (boolean[]) get(c, "itemAlive"), (boolean[]) get(c, "wingActive"), (boolean[]) get(c, "specialActive")};
        for (int i = 0; i < slots.length; i++) {
            java.util.Arrays.fill(slots[i], false);
        }
        set(c, "wingmanState", new Integer(0));
        set(c, "blinkTimer", new Integer(0));
        set(c, "shieldCharges", new Integer(0));
        sleep(100);
        waitForMode(3, 1000);
    }
}
