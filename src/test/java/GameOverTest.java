/*
 * Loses the ship with a chosen score and checks both exits from the game-over screen. LSOFT puts
 * the ship back in battle mode 3, and RSOFT returns to the menu list. Both exits submit the score
 * to rankScores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest extends InBattle {
    /**
     * One health and a bullet resting on the ship make the next frame fatal. animCounter reaching
     * 18 marks the game-over picture, when the soft keys are read.
     */
    private static void loseTheShip(int score) {
        Emu.quietField(c);
        Emu.set(c, "score", new Integer(score));
        Emu.set(c, "playerHp", new Integer(1));
        Emu.enemyBullet(c, i("playerX"), i("playerY"));
        Emu.waitFor("the game-over picture", new Emu.Check() {
            public boolean ok() {
                return i("animCounter") >= 18;
            }
        }, 8000);
        assertFalse(flag("playerAlive"));
    }

    /**
     * Linear search of the whole rank table for an exact score.
     */
    private static boolean ranked(int score) {
        int[] rank = (int[]) Emu.get(c, "rankScores");
        for (int i = 0; i < rank.length; i++) {
            if (rank[i] == score) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lostShipRestartsWithLeftKeyAndLeavesWithRightKeySubmittingTheScore() {
        loseTheShip(1234);
        Emu.press(Emu.LSOFT);
        Emu.waitFor("the ship back in play", new Emu.Check() {
            public boolean ok() {
                return flag("playerAlive");
            }
        }, 8000);
        assertEquals(3, GameCanvas.mode);
        assertTrue(ranked(1234));

        // A different score in each round lets the two submissions be told apart in rankScores.
        loseTheShip(4321);
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(1, 2000);
        assertEquals(1, i("menuState"));
        assertTrue(ranked(4321));
    }
}
