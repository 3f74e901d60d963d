/*
 * Battle tests around pausing, with the ship kept untouchable: the F1 pause menu and its help,
 * sound and save rows, and the pause a covered screen causes. Music is checked through the two
 * Player fields. The last test saves stage 2, leaves to the menu and continues, expecting every
 * saved value back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class PauseTest extends InBattle {
    @Before
    public void keepTheShipSafe() {
        untouchable();
    }

    /** F1 in battle, then down to the given row of the pause menu. */
    private static void pauseAt(int row) {
        // pauseAt assumes the pause menu opens on row 0.
        Emu.press(Emu.LSOFT);
        Emu.waitForMode(8, 2000);
        for (int k = 0; k < row; k++) {
            Emu.press(Emu.DOWN);
        }
    }

    @Test
    public void pauseMenuResumesShowsHelpAndSwitchesSound() {
        // Row 2 opens help in mode 4, where RIGHT turns to the next page.
        pauseAt(2);
        Emu.press(Emu.FIRE);
        Emu.waitForMode(4, 2000);
        Emu.press(Emu.RIGHT);
        assertEquals(1, i("helpIndex"));
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(8, 2000);
        // Back in the pause menu from help, one down reaches row 3, which toggles musicOn.
        Emu.press(Emu.DOWN);
        boolean sound = ((Boolean) Emu.get(c, "musicOn")).booleanValue();
        Emu.press(Emu.FIRE);
        assertEquals(!sound, ((Boolean) Emu.get(c, "musicOn")).booleanValue());
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(3, 2000);
    }

    @Test
    public void hiddenBattlePausesAndTheRightKeyReturnsToIt() {
        int time = i("gameTime");
        Emu.coverAndReturn();
        assertEquals(26, GameCanvas.mode);
        Emu.sleep(500);
        // The delta of 2 lets gameTime tick at most twice while the screen is covered.
        assertEquals(time, i("gameTime"), 2);
        Emu.press(Emu.RSOFT);
        assertEquals(3, GameCanvas.mode);
        Emu.sleep(300);
        // After RSOFT, gameTime must run again, more than 2 ticks in 300 ms.
        assertTrue(i("gameTime") > time + 2);
    }

    @Test
    public void hidingStopsTheBattleMusicAndTheResumeStartsItAgain() {
        Emu.set(c, "musicOn", Boolean.TRUE);
        pauseAt(0);
        Emu.press(Emu.FIRE);
        Emu.waitForMode(3, 2000);
        Player battle = (Player) Emu.get(c, "battlePlayer");
        Player menu = (Player) Emu.get(c, "bgmPlayer");
        assertEquals(Player.STARTED, battle.getState());
        Emu.coverAndReturn();
        // Covering the screen stops the battle Player, and RSOFT restarts it without starting the
        // menu Player.
        assertTrue(battle.getState() != Player.STARTED);
        Emu.press(Emu.RSOFT);
        assertEquals(Player.STARTED, battle.getState());
        assertTrue(menu.getState() != Player.STARTED);
        // Row 3 toggles musicOn back off before returning to battle.
        pauseAt(3);
        Emu.press(Emu.FIRE);
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(3, 2000);
    }

    @Test
    public void savedStageTwoIsContinuedFromTheMainMenu() {
        Emu.set(c, "phase", new Byte((byte) 2));
        Emu.set(c, "score", new Integer(2345));
        Emu.set(c, "energyBlockCount", new Integer(4321));
        Emu.set(c, "weaponLevel", new Integer(3));
        Emu.set(c, "wingmanCount", new Integer(4));
        Emu.set(c, "chipPartCount", new Integer(1));
        // Row 1 saves. menuState 2 is the dialog its FIRE opens, and the next keys walk it until
        // the game leaves to the main menu.
        pauseAt(1);
        Emu.press(Emu.FIRE);
        assertEquals(2, i("menuState"));
        Emu.press(Emu.FIRE);
        Emu.press(Emu.DOWN);
        Emu.press(Emu.DOWN);
        Emu.press(Emu.DOWN);
        Emu.press(Emu.FIRE);
        assertEquals(1, i("menuState"));
        Emu.press(Emu.FIRE);
        Emu.waitForMode(1, 5000);
        // Leaving submits the score to rankScores and zeroes it.
        assertEquals(0, i("score"));
        assertEquals(2345, ((int[]) Emu.get(c, "rankScores"))[0]);

        Emu.press(Emu.FIRE);
        Emu.waitForMode(3, 15000);
        // Continue restores stage 2 and the saved values. tutorialStep 8 shows the tutorial is not
        // replayed.
        assertEquals(2, i("phase"));
        assertEquals(2345, i("score"));
        assertEquals(4321, i("energyBlockCount"));
        assertEquals(3, i("weaponLevel"));
        assertEquals(4, i("wingmanCount"));
        assertEquals(1, i("chipPartCount"));
        assertEquals(8, i("tutorialStep"));
    }
}
