/*
 * Boots the game to its main menu, then checks that pressing down moves the menu cursor from the
 * first entry.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void midletReachesTheMainMenu() {
        GameCanvas c = Emu.toMainMenu();
        assertEquals(1, GameCanvas.mode);
        assertEquals(0, Emu.getInt(c, "cursorIndex"));
        Emu.press(Emu.DOWN);
        assertEquals(1, Emu.getInt(c, "cursorIndex"));
    }
}
