import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest {
    private static void loseTheShip(final GameCanvas c, int score) {
        Emu.quietField(c);
        Emu.set(c, "score", new Integer(score));
        Emu.set(c, "bonusTimer", new Integer(1));
        Emu.enemyBullet(c, Emu.getInt(c, "playerX"), Emu.getInt(c, "playerY"));
        Emu.waitFor("the game-over picture", new Emu.Check() {
            public boolean ok() {
                return Emu.getInt(c, "animCounter") >= 18;
            }
        }, 8000);
        assertTrue(!((Boolean) Emu.get(c, "active")).booleanValue());
    }

    private static boolean ranked(GameCanvas c, int score) {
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
        final GameCanvas c = Emu.toBattle();
        loseTheShip(c, 1234);
        Emu.press(Emu.LSOFT);
        Emu.waitFor("the ship back in play", new Emu.Check() {
            public boolean ok() {
                return ((Boolean) Emu.get(c, "active")).booleanValue();
            }
        }, 8000);
        assertEquals(3, GameCanvas.mode);
        assertTrue(ranked(c, 1234));

        loseTheShip(c, 4321);
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(1, 2000);
        assertEquals(1, Emu.getInt(c, "menuState"));
        assertTrue(ranked(c, 4321));
    }
}
