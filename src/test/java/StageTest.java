import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageTest extends InBattle {
    /** Runs the wave script of the stage to its end and keeps the ship out of harm's way. */
    private static void endOfScript() {
        Emu.quietField(c);
        untouchable();
        Emu.set(c, "scriptInterval", new Integer(40));
        Emu.waitFor("the stage's script loaded", new Emu.Check() {
            public boolean ok() {
                return flag("dataLoaded");
            }
        }, 5000);
        Emu.set(c, "scriptIndex", new Integer(((int[]) Emu.get(c, "pattern")).length));
    }

    /** The stage-clear summary, then select, the star map and the loading of the next stage. */
    private static void summaryToNextStage(int phase) {
        Emu.waitForMode(20, 10000);
        String summary = ((String[]) Emu.get(c, "aboutLines"))[0];
        assertTrue(summary.indexOf(String.valueOf(i("energyBlockCount"))) > 0);
        Emu.press(Emu.FIRE);
        Emu.waitForMode(18, 15000);
        assertEquals(phase, i("phase"));
        Emu.waitFor("the star map takes keys", new Emu.Check() {
            public boolean ok() {
                return i("idleTimer") > 30;
            }
        }, 5000);
        Emu.press(Emu.FIRE);
        Emu.waitForMode(3, 15000);
    }

    @Test
    public void bossFallsAndClearedStagesLeadToTheNextOnes() {
        endOfScript();
        Emu.waitFor("the boss in position", new Emu.Check() {
            public boolean ok() {
                return flag("bossMode") && ((Hero) Emu.get(c, "currentMonster")).mode == 1;
            }
        }, 10000);
        final Hero boss = (Hero) Emu.get(c, "currentMonster");
        final int full = boss.health;
        Emu.set(c, "playerX", new Integer(boss.x));
        Emu.waitFor("the boss hit by the ship's shots", new Emu.Check() {
            public boolean ok() {
                return boss.health < full;
            }
        }, 10000);
        int score = i("score");
        boss.health = 10;
        Emu.waitFor("the boss destroyed", new Emu.Check() {
            public boolean ok() {
                return flag("stageClear");
            }
        }, 15000);
        assertFalse(boss.active);
        assertFalse(flag("bossMode"));
        assertTrue(i("score") >= score + boss.scoreValue);

        // stage 1 cleared: on to stage 2 with the ship's weapon and counters kept (the boss's
        // drops are cleared first, so that the ship collects none on its way out)
        java.util.Arrays.fill((boolean[]) Emu.get(c, "itemAlive"), false);
        Emu.set(c, "weaponLevel", new Integer(4));
        Emu.set(c, "energyBlockCount", new Integer(7777));
        Emu.set(c, "bombCount", new Integer(2));
        summaryToNextStage(2);
        assertEquals(4, i("weaponLevel"));
        assertEquals(7777, i("energyBlockCount"));
        // the 7-key uses left are kept, and the new stage adds one
        assertEquals(3, i("bombCount"));
        assertTrue(flag("playerAlive"));

        // stage 2 has no boss: it is cleared when its script has run out and no enemy is left
        endOfScript();
        Emu.waitFor("stage 2 cleared", new Emu.Check() {
            public boolean ok() {
                return flag("stageClear");
            }
        }, 10000);
        summaryToNextStage(3);
        assertEquals(0, i("scriptIndex"));
    }
}
