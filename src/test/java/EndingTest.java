/*
 * Forces a stage-nine clear with a known score and follows it through mode 20, then FIRE into the
 * ending in mode 16, and RSOFT back to the menu list. It checks that the score was placed first in
 * rankScores and that the ending scroll advances.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest extends InBattle {
    @Test
    public void clearingStageNineShowsTheEndingAndReturnsToTheMenu() {
        Emu.set(c, "phase", new Byte((byte) 9));
        Emu.set(c, "score", new Integer(98765));
        Emu.set(c, "exitTimer", new Integer(100));
        Emu.set(c, "stageClear", Boolean.TRUE);
        Emu.waitForMode(20, 5000);
        Emu.press(Emu.FIRE);
        Emu.waitForMode(16, 15000);
        assertEquals(98765, ((int[]) Emu.get(c, "rankScores"))[0]);
        Emu.sleep(500);
        assertTrue(i("endingScroll") > 0);
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(1, 3000);
        assertEquals(1, i("menuState"));
    }
}
