/*
 * Starts the MIDlet on the main menu list once for the class and drives it with key presses. One
 * test checks the notice shown for Continue without a save. The other covers the screen, then
 * checks pause mode 26 and the return to the same menu row.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    private static GameCanvas c;

    @BeforeClass
    public static void startOnTheMenu() {
        c = Emu.toMainMenu();
    }

    @Test
    public void continueWithoutASaveSaysSo() {
        // Presses up until row 0, the Continue entry, whatever row an earlier test left.
        while (Emu.getInt(c, "cursorIndex") != 0) {
            Emu.press(Emu.UP);
        }
        Emu.press(Emu.FIRE);
        assertEquals(2, Emu.getInt(c, "menuState"));
        // menuState 2 is the no-save notice, and a second FIRE returns to the list, still in mode
        // 1.
        Emu.press(Emu.FIRE);
        assertEquals(1, Emu.getInt(c, "menuState"));
        assertEquals(1, GameCanvas.mode);
    }

    @Test
    public void hiddenMenuPausesAndTheRightKeyReturnsToIt() {
        int row = Emu.getInt(c, "cursorIndex");
        Emu.press(Emu.DOWN);
        Emu.press(Emu.DOWN);
        Emu.coverAndReturn();
        assertEquals(26, GameCanvas.mode);
        Emu.press(Emu.FIRE);
        // In mode 26, FIRE is ignored; only RSOFT leaves it.
        assertEquals(26, GameCanvas.mode);
        Emu.press(Emu.RSOFT);
        assertEquals(1, GameCanvas.mode);
        assertEquals(1, Emu.getInt(c, "menuState"));
        // Two downs from row, wrapped over seven rows; for example row 6 ends on row 1. This shows
        // that covering the screen kept the cursor.
        assertEquals((row + 2) % 7, Emu.getInt(c, "cursorIndex"));
    }
}
