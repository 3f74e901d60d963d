import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Tests that play on one running MIDlet in stage 1 with the battle keys live. Before each test the
 * wave script is stopped and the field cleared, so only what the test sets up can touch the ship.
 */
abstract class InBattle {
    static GameCanvas c;

    @BeforeClass
    public static void startBattle() {
        c = Emu.toBattle();
    }

    @Before
    public void quietField() {
        Emu.quietField(c);
    }

    static int i(String name) {
        return Emu.getInt(c, name);
    }

    static boolean flag(String name) {
        return ((Boolean) Emu.get(c, name)).booleanValue();
    }

    /** Keeps the ship out of harm's way for a test that is not about hits. */
    static void untouchable() {
        Emu.set(c, "blinkTimer", new Integer(1000000));
    }
}
